/*
 * Binds a class-and-subject entry and reports both taps and long presses. onBind splits the "::"
 * label into a subject name and a "Class" caption, shows the arrow, bolds the name and takes the
 * checked state from the item. onClick flips the holder's flag and sends it with the adapter
 * position to onChildClick. onLongClick sends only the position to onChildLongClick. This holder
 * never shows or hides the check icon.
 */
package tech.bravotec.vidya.viewholders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

public class MyClassesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
    private static final String TAG = "ClassViewHolder";

    //ui elements
    TextView name, caption;
    AppCompatImageView check, right_arrow;
    ImageView kids_image;

    private boolean isChecked = false;

    List<GenericListItemResponse> mList;

    //vars
    OnCustomListListener onSubjectListener;
    public MyClassesViewHolder(View itemView, OnCustomListListener onSubjectListener, List<GenericListItemResponse> mList ) {
        super(itemView);
        this.onSubjectListener = onSubjectListener;
        this.mList = mList;

        name = itemView.findViewById(R.id.select_subject_item_name);
        caption= itemView.findViewById(R.id.select_subject_item_caption);
        check = itemView.findViewById(R.id.select_subject_item_check_enable);
        right_arrow = itemView.findViewById(R.id.select_subject_arrow);
        kids_image = itemView.findViewById(R.id.kids_item_image);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void onBind(GenericListItemResponse item){
        if(item!=null){

            setChecked(item.isSelected());

            // label format: grade::section::subject
            String itemLabel = item.getLabel();
            // Grade and section are joined with no space: "5::B::Science" gives the caption "Class
            // 5B" and the name "Science". A label with fewer than three parts throws
            // ArrayIndexOutOfBoundsException, and a null label throws NullPointerException.
            String className ="Class "+itemLabel.split("::")[0] +""+itemLabel.split("::")[1] ;
            String subjectName = itemLabel.split("::")[2];


            kids_image.setVisibility(View.GONE);

            name.setText(subjectName);
            caption.setText(className);
            caption.setVisibility(View.VISIBLE);
            right_arrow.setVisibility(View.VISIBLE);
            name.setTypeface(null,Typeface.BOLD);
        }
    }

    @Override
    public void onClick(View v) {

            // The flipped flag lives only in this holder until the next onBind, which resets it
            // from item.isSelected(). A bound unselected row reports true on its first tap.
            setChecked(!isChecked());
            onSubjectListener.onChildClick(getAdapterPosition(),isChecked());


    }

    @Override
    public boolean onLongClick(View v) {
        // A long press sends no checked state and does not flip isChecked.
        onSubjectListener.onChildLongClick(getAdapterPosition());
        // Consumed, so that releasing the long press delivers no click.
        return true;
    }
}
