/*
 * ButterKnife.bind(this) in GroupChatSettingsActivity creates this binder, which looks up the
 * screen's five bound views by id and assigns them to its fields. unbind clears those fields
 * again.
 */
package tech.bravotec.vidya.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.bravotec.vidya.R;

public class GroupChatSettingsActivity_ViewBinding implements Unbinder {
  private GroupChatSettingsActivity target;

  public GroupChatSettingsActivity_ViewBinding(GroupChatSettingsActivity target) {
    // With no view given, the activity window's decor view is used as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public GroupChatSettingsActivity_ViewBinding(GroupChatSettingsActivity target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the layout lacks the id or the view has
    // another type.
    target.groupName = Utils.findRequiredViewAsType(source, R.id.groupName, "field 'groupName'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layoutAddParticipants = Utils.findRequiredViewAsType(source, R.id.layoutAddParticipants, "field 'layoutAddParticipants'", LinearLayout.class);
    target.txtParticipantsCount = Utils.findRequiredViewAsType(source, R.id.txtParticipantsCount, "field 'txtParticipantsCount'", TextView.class);
    target.btnBecomeAdmin = Utils.findRequiredViewAsType(source, R.id.btnBecomeAdmin, "field 'btnBecomeAdmin'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupChatSettingsActivity target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupName = null;
    target.recyclerView = null;
    target.layoutAddParticipants = null;
    target.txtParticipantsCount = null;
    target.btnBecomeAdmin = null;
  }
}
