/*
 * Binds an assignment Post into a list row that shows its text, due date and subject label, and
 * passes taps anywhere on the row to the OnPostListener as the row's adapter position. The due
 * date and subject label are written only when the post's assignment has a subject.
 */
package tech.bravotec.vidya.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnPostListener;
import tech.bravotec.vidya.models.Post;

public class AssignmentSummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = "AssignmentSummaryViewHo";

    //UI Components
    private TextView mDueDate, mHwText, mAssignmentMoreInfoText;

    private String kidSection;
    private int kidGrade;

    //vars
    OnPostListener onPostListener;
    public AssignmentSummaryViewHolder(View itemView, OnPostListener onPostListener, int kidGrade , String kidSection) {
        super(itemView);

        this.onPostListener = onPostListener;
        this.kidSection = kidSection;
        this.kidGrade = kidGrade;
        this.mDueDate = itemView.findViewById(R.id.assignment_summary_due_date);
        this.mHwText = itemView.findViewById(R.id.assignment_summary_hw_text);
        this.mAssignmentMoreInfoText = itemView.findViewById(R.id.assignmentMoreInfoText);

        itemView.setOnClickListener(this);
    }

    /**
     * A null post leaves the row as it was last bound. The text is always set, but the due date
     * and subject are written only when getPostAssignment() has a subject, so a recycled row
     * without one keeps its old text in those two views.
     */
    public void onBind(Post post){
        if(post!=null){

            mHwText.setText(post.getPostText());
            if( post.getPostAssignment().getSubject()!=null){
                try {
                    // getDueDate() can throw ParseException. If it does, the stack trace is
                    // printed and neither the due date nor the subject label is updated.
                    String format = post.getDueDate();
                    mDueDate.setText(format);
                    mAssignmentMoreInfoText.setText( post.getPostAssignment().getSubject().getSubjectLabel());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the adapter position is sent; the holder keeps no reference to the bound Post.
        onPostListener.onPostClick(getAdapterPosition());
    }
}
