/*
 * Binds a subject entry whose label packs grade, section and subject, and lets the user toggle its
 * selection. onBind splits the label into a subject name and a "Grade" caption and takes the
 * checked state from the item. onClick flips the holder's flag, reports it with the adapter
 * position through onChildClick and updates the check icon directly. The image view is always
 * hidden and the caption is always shown.
 */
package tech.bravotec.vidya.viewholders;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

public class HomeworkSubjectSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private static final String TAG = "ClassViewHolder";

    //ui elements
    TextView name, caption;
    ImageView kids_image, check, right_arrow;

    private boolean isChecked = false;

    List<GenericListItemResponse> mList;

    //vars
    OnCustomListListener onSubjectListener;
    public HomeworkSubjectSelectViewHolder(View itemView, OnCustomListListener onSubjectListener , List<GenericListItemResponse> mList) {
        super(itemView);
        this.onSubjectListener = onSubjectListener;
        this.mList = mList;

        name = itemView.findViewById(R.id.select_subject_item_name);
        caption= itemView.findViewById(R.id.select_subject_item_caption);
        check = itemView.findViewById(R.id.select_subject_item_check_enable);
        right_arrow = itemView.findViewById(R.id.select_subject_arrow);
        kids_image = itemView.findViewById(R.id.kids_item_image);

        itemView.setOnClickListener(this);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void onBind(GenericListItemResponse item){
        if(item!=null){

            Log.d(TAG, "onBind: item " + " selected "+ item.isSelected() + " checked "+ isChecked);
            // The checked state and the check icon follow item.isSelected(), so a tap on a
            // selected item reports false to onChildClick.
            setChecked(item.isSelected());
            check.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            // label format: grade::section::subject
            String itemLabel = item.getLabel();
            // Grade and section are joined with no space: "5::A::Maths" gives the caption "Grade
            // 5A" and the name "Maths". A label with fewer than three parts throws
            // ArrayIndexOutOfBoundsException, and a null label throws NullPointerException.
            String className ="Grade "+itemLabel.split("::")[0] +""+itemLabel.split("::")[1] ;
            String subjectName = itemLabel.split("::")[2];


            kids_image.setVisibility(View.GONE);

            name.setText(subjectName);
            caption.setText(className);
            caption.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

            // The logged value is the state before the flip.
            Log.d(TAG, "onClick: OnClickTriggered" + isChecked);
            setChecked(!isChecked());
            onSubjectListener.onChildClick(getAdapterPosition(), isChecked());

            //change the checkbox icon
            if(isChecked()){
                check.setVisibility(View.VISIBLE);
            }else{
                check.setVisibility(View.GONE);
            }




    }
}
