/*
 * Binds the six views of a chat participant row into the fields of a UserViewHolder by id, and
 * clears them again on unbind. Each lookup throws if the id is missing or the view has the wrong
 * type, and the exception message names the field. unbind works once; a second call throws
 * IllegalStateException because target is already null.
 */
package tech.bravotec.vidya.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import tech.bravotec.vidya.R;

public class ChatParticipantsAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private ChatParticipantsAdapter.UserViewHolder target;

  @UiThread
  public ChatParticipantsAdapter$UserViewHolder_ViewBinding(ChatParticipantsAdapter.UserViewHolder target,
      View source) {
    this.target = target;

    target.userBlurb = Utils.findRequiredViewAsType(source, R.id.user_blurb, "field 'userBlurb'", TextView.class);
    target.userLayout = Utils.findRequiredViewAsType(source, R.id.userLayout, "field 'userLayout'", LinearLayout.class);
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'deleteLayout'", LinearLayout.class);
    target.userFullName = Utils.findRequiredViewAsType(source, R.id.user_full_name, "field 'userFullName'", TextView.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", CircleImageView.class);
    target.actionImage = Utils.findRequiredViewAsType(source, R.id.actionImage, "field 'actionImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatParticipantsAdapter.UserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the null check instead of clearing
    // them a second time.
    this.target = null;

    target.userBlurb = null;
    target.userLayout = null;
    target.deleteLayout = null;
    target.userFullName = null;
    target.userImage = null;
    target.actionImage = null;
  }
}
