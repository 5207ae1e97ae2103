/*
 * Binds a child entry that shows the child's name, a caption naming the parent and an avatar
 * loaded with Glide, and lets the user toggle its selection. The checked state comes from the item
 * on bind and is flipped on tap. Both paths go through showCheckedState, so the check icon and the
 * bold name always match isChecked.
 */
package tech.bravotec.vidya.viewholders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

public class KidNamesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = "ClassViewHolder";

    //ui elements
    TextView name, caption;
    ImageView kids_image, check, right_arrow;

    private boolean isChecked = false;

    List<GenericListItemResponse> mList;

    //vars
    OnCustomListListener onCustomListListener;
    public KidNamesViewHolder(View itemView, OnCustomListListener onCustomListListener, List<GenericListItemResponse> mList) {
        super(itemView);
        this.onCustomListListener = onCustomListListener;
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
        // Rows with a null label are skipped entirely and keep whatever a recycled row showed
        // before.
        if(item!=null && item.getLabel()!=null){
            setChecked(item.isSelected());
            // Only parts 0 and 2 of the "::"-separated label are used: "A::B::C" gives the name
            // "A" and the caption "C's child". A label with fewer than three parts throws
            // ArrayIndexOutOfBoundsException.
            String childName = item.getLabel().split("::")[0];
            String parentName = item.getLabel().split("::")[2];

            // Glide loads the item's avatar into the image view asynchronously, so the picture can
            // appear after the text.
            Glide.with(itemView).load(item.getAvatar()).into(kids_image);

            name.setText(childName);
            caption.setText(parentName + "'s child");

            showCheckedState();



        }
    }

    @Override
    public void onClick(View v) {

        setChecked(!isChecked());
        // The listener gets the flipped value, and then the row restyles itself without a rebind.
        onCustomListListener.onChildClick(getAdapterPosition(), isChecked());
        showCheckedState();





    }

    /**
     * Keeps the check icon and the name's weight in step: checked means icon visible and bold
     * name, unchecked means icon gone and normal weight.
     */
    private void showCheckedState() {
        if (isChecked) {
            check.setVisibility(View.VISIBLE);
            name.setTypeface(null, Typeface.BOLD);
        } else {
            check.setVisibility(View.GONE);
            name.setTypeface(null, Typeface.NORMAL);

        }
    }
}
