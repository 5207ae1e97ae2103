/*
 * Binds a class entry that has a student count into a navigable row, and reports taps as a parent
 * click. onBind hides the image, always shows the arrow, and styles the name and caption from the
 * item's value. onClick sends only the adapter position to onParentClick, with no checked state.
 */
package tech.bravotec.vidya.viewholders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

public class KidClassesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = "SubjectViewHolder";

    //ui
    TextView name, caption;
    ImageView right_arrow, check, kids_image;

    View mItemView;

    OnCustomListListener onSubjectListener;
    public KidClassesViewHolder(View itemView, OnCustomListListener onSubjectListener) {
        super(itemView);

        this.onSubjectListener = onSubjectListener;

        name = itemView.findViewById(R.id.select_subject_item_name);
        caption = itemView.findViewById(R.id.select_subject_item_caption);
        check = itemView.findViewById(R.id.select_subject_item_check_enable);
        right_arrow = itemView.findViewById(R.id.select_subject_arrow);
        kids_image = itemView.findViewById(R.id.kids_item_image);

        // The setOnClickListener(this) call below replaces this empty listener, so taps reach
        // onClick.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        this.mItemView =itemView;

        itemView.setOnClickListener(this);
    }

    public void onBind(GenericListItemResponse item){
        if(item!=null){

            kids_image.setVisibility(View.GONE);

            name.setText(item.getLabel());
            right_arrow.setVisibility(View.VISIBLE);
            // The caption and bold name appear only when the count is above zero. 1 gives "1
            // student" and 3 gives "3 students". A zero count clears the caption and the bold.
            if(item.getValue()>0){
                caption.setVisibility(View.VISIBLE);
                // The colour is resolved from the caption's own context on each bind.
                caption.setTextColor(ContextCompat.getColor(caption.getContext(),R.color.colorPrimary));
                caption.setText(item.getValue()>1?  item.getValue()+" students" : item.getValue()+" student");
                name.setTypeface(null,Typeface.BOLD);
            } else {
                caption.setText("");
                name.setTypeface(null,Typeface.NORMAL);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Unlike the selectable holders, a tap carries no checked flag and changes nothing in the
        // row.
        onSubjectListener.onParentClick(getAdapterPosition());
    }
}
