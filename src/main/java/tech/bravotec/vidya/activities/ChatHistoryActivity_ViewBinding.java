/*
 * Assigns the seven ButterKnife-annotated view fields of ChatHistoryActivity by id, failing at
 * once if a view is missing or of the wrong type. unbind sets them back to null and can run only
 * once.
 */
package tech.bravotec.vidya.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.bravotec.vidya.R;

public class ChatHistoryActivity_ViewBinding implements Unbinder {
  private ChatHistoryActivity target;

  public ChatHistoryActivity_ViewBinding(ChatHistoryActivity target) {
    // With no source given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChatHistoryActivity_ViewBinding(ChatHistoryActivity target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.progressFileName = Utils.findRequiredViewAsType(source, R.id.progressFileName, "field 'progressFileName'", TextView.class);
    target.btnAddFile = Utils.findRequiredViewAsType(source, R.id.addFile, "field 'btnAddFile'", ImageView.class);
    target.btnAddImage = Utils.findRequiredViewAsType(source, R.id.addImage, "field 'btnAddImage'", ImageView.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.inputText, "field 'inputText'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", LinearLayout.class);
    target.imgSend = Utils.findRequiredViewAsType(source, R.id.imgSend, "field 'imgSend'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatHistoryActivity target = this.target;
    // A second unbind call throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progressFileName = null;
    target.btnAddFile = null;
    target.btnAddImage = null;
    target.inputText = null;
    target.btnSend = null;
    target.imgSend = null;
  }
}
