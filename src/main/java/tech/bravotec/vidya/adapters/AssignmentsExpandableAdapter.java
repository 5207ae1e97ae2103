/*
 * Shows assignment posts grouped under titled headers in an expandable list and keeps every header
 * open. Each AssignmentGroup supplies a title for its header and a children list of Post rows.
 * Header rows reuse the grade group layout but hide its count label and arrow and restyle the
 * card. Child rows show a post's text, due date and subject label.
 */
package tech.bravotec.vidya.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.activities.SubjectAssignmentsActivity;
import tech.bravotec.vidya.models.AssignmentGroup;
import tech.bravotec.vidya.models.Post;

public class AssignmentsExpandableAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "AssignmentsExpandableAd";
    private List<AssignmentGroup> assignmentGroups;
    private Context context;
    /**
     * Set only by the four-argument constructor; the two-argument one leaves the grade at 0 and
     * the section at null.
     */
    private int kidGrade;
    private String kidSection;

    public AssignmentsExpandableAdapter(List<AssignmentGroup> assignmentGroups, Context context, int kidGrade, String kidSection) {
        this.assignmentGroups = assignmentGroups;
        this.context = context;
        this.kidGrade = kidGrade;
        this.kidSection = kidSection;
    }

    public AssignmentsExpandableAdapter(List<AssignmentGroup> assignmentGroups, SubjectAssignmentsActivity context) {
        this.assignmentGroups = assignmentGroups;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return this.assignmentGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return assignmentGroups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return assignmentGroups.get(groupPosition);
    }

    @Override
    public Post getChild(int groupPosition, int childPosition) {
        return assignmentGroups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, so two groups share the same child ids; with
        // hasStableIds false they hold only until the data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Expands its own group each time the header is drawn, so every group stays open and any
     * collapse is undone at the next redraw; the cast requires the parent to be an
     * ExpandableListView.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ((ExpandableListView) parent).expandGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_expandable_groupview, null);
        }


        CardView cardView = convertView.findViewById(R.id.cardView);
        TextView groupTitle = convertView.findViewById(R.id.tv_group_grade);
        AppCompatImageView arrowImage = convertView.findViewById(R.id.select_subject_arrow);
        TextView studentCount = convertView.findViewById(R.id.show_student_count);

        // The group layout is shared with the grade list, so the count label and arrow are hidden
        // again on every bind.
        studentCount.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);

        groupTitle.setText(assignmentGroups.get(groupPosition).title);
        // The size is in scale-independent pixels, the default unit of setTextSize(float).
        groupTitle.setTextSize(18);
        // This minimum height is in raw pixels, not dp.
        cardView.setMinimumHeight(20);
        cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAttachmentBackgroundColor));

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_assignment_summary_item, null);
        }

        // A null post only logs, which leaves the row's text views as they were last set.
        Post post = assignmentGroups.get(groupPosition).children.get(childPosition);

        TextView dueDate = convertView.findViewById(R.id.assignment_summary_due_date);
        TextView postText = convertView.findViewById(R.id.assignment_summary_hw_text);
        TextView subjectNameText = convertView.findViewById(R.id.assignmentMoreInfoText);

        if (post != null) {
            postText.setText(post.getPostText());
            // When there is no subject, both the due date and the subject label are cleared, but
            // the post text still shows.
            if (post.getPostAssignment().getSubject() != null) {
                // If getDueDate throws ParseException, the due date is left empty.
                try {
                    dueDate.setText(post.getDueDate());
                    subjectNameText.setText(post.getPostAssignment().getSubject().getSubjectLabel());
                } catch (ParseException e) {
                    e.printStackTrace();
                    dueDate.setText("");
                    // The subject label is still set when the due date fails to parse.
                    subjectNameText.setText(post.getPostAssignment().getSubject().getSubjectLabel());
                }
            } else {
                Log.d(TAG, "getChildView: ");
                dueDate.setText("");
                subjectNameText.setText("");
            }
        } else {
            Log.d(TAG, "getChildView: ");
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every post row is selectable, so the list's child click listeners receive taps.
        return true;
    }

}
