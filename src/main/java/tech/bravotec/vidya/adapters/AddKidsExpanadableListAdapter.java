/*
 * Backs an expandable list of school grades, each opening into its sections, with a label on each
 * row giving how many students it holds. Group rows read Grade objects from the list in order, and
 * child rows use that Grade as a key into the map to get its sections. Both row builders inflate a
 * layout only when no view is offered for reuse, then set every text and visibility again so that
 * a reused row shows nothing left over from its last use.
 */
package tech.bravotec.vidya.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.models.Grade;
import tech.bravotec.vidya.models.Section;

public class AddKidsExpanadableListAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "AddKidsExpanadableListAdapter";

    private Context context;

    private List<Grade> mListData;
    /**
     * Keyed by the Grade objects held in mListData, so getChild relies on Grade's equals and
     * hashCode matching those instances; a grade that has no map entry throws NullPointerException
     * in getChild.
     */
    private HashMap<Grade, List<Section>> mListChildData;

    public AddKidsExpanadableListAdapter(Context context, List<Grade> mListData, HashMap<Grade, List<Section>> mListChildData) {
        this.context = context;
        this.mListData = mListData;
        this.mListChildData = mListChildData;
    }

    @Override
    public int getGroupCount() {
        return this.mListData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the Grade's own sections list rather than the map entry, so the two must hold the
        // same sections in the same order, or getChild can index past the end of its list.
        return this.mListData.get(groupPosition).getSections().size();
    }

    @Override
    public Grade getGroup(int groupPosition) {
        return this.mListData.get(groupPosition);
    }

    @Override
    public Section getChild(int groupPosition, int childPosition) {
        return this.mListChildData.get(this.mListData.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, and because hasStableIds is false the list treats them as valid
        // only until the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root layout parameters from the XML are not applied;
            // a reused convertView skips this step.
            convertView = inflater.inflate(R.layout.layout_expandable_groupview, null);
        }

        Grade grade = getGroup(groupPosition);
        TextView gradeName = convertView.findViewById(R.id.tv_group_grade);
        TextView showStudentCount = convertView.findViewById(R.id.show_student_count);

        // A grade value of 5 shows as "Class 5".
        gradeName.setText("Class " + grade.getGrade());

        // The label appears only for a positive count: 1 gives "1 student" and 3 gives "3
        // students". A count of zero or less hides the label with GONE, so it takes no space.
        if (mListData.get(groupPosition).getStudent_count() > 0) {
            showStudentCount.setVisibility(View.VISIBLE);
            showStudentCount.setTextColor(ContextCompat.getColor( showStudentCount.getContext(),R.color.colorPrimary));
            if (grade.getStudent_count() != 0) {
                if (grade.getStudent_count() > 1) {
                    showStudentCount.setText(grade.getStudent_count() + " students");
                } else {
                    showStudentCount.setText(grade.getStudent_count() + " student");
                }
            } else {
                showStudentCount.setText("No students");
            }
        } else {
            showStudentCount.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_expandable_childview, null);
        }

        // The label here follows the same rule as the group row but uses the section's own count.
        Section section = getChild(groupPosition, childPosition);
        TextView childName = convertView.findViewById(R.id.tv_child_text);
        TextView showStudentCount = convertView.findViewById(R.id.show_student_count);
        // A section value of B shows as "Section B".
        childName.setText("Section " + section.getSection());
        if (section.getStudent_count() > 0) {
            showStudentCount.setVisibility(View.VISIBLE);
            showStudentCount.setTextColor(ContextCompat.getColor( showStudentCount.getContext(),R.color.colorPrimary));
            if (section.getStudent_count() != 0) {
                if (section.getStudent_count() > 1) {
                    showStudentCount.setText(section.getStudent_count() + " students");
                } else {
                    showStudentCount.setText(section.getStudent_count() + " student");
                }
            } else {
                showStudentCount.setText("No students");
            }
        } else {
            showStudentCount.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every section row is selectable, so the list's child click listeners receive taps.
        return true;
    }

}
