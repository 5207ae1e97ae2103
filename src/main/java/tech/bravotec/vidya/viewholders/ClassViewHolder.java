/*
 * Binds a selectable class entry into a shared select-item row and toggles its check mark on tap.
 * onBind copies the item's selected flag into isChecked and sets the check icon. onClick flips
 * that flag, reports the new value with the adapter position through onChildClick, and redraws the
 * icon at once without waiting for a rebind. The image view is hidden on every bind, and the
 * caption and arrow are left untouched.
 */
package tech.bravotec.vidya.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

public class ClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private static final String TAG = "ClassViewHolder";

    //ui elements
    TextView name, caption;
    ImageView kids_image, check, right_arrow;

    /**
     * Holds the checked state last shown. onBind resets it from the item, so it does not carry
     * over when the holder is recycled.
     */
    private boolean isChecked = false;

    List<GenericListItemResponse> mList;

    //vars
    OnCustomListListener onCustomListListener;
    public ClassViewHolder(View itemView, OnCustomListListener onCustomListListener, List<GenericListItemResponse> mList) {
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

    /**
     * The checked state and the check icon come from the item's selected flag.
     */
    public void onBind(GenericListItemResponse item){
        if(item!=null){
            setChecked(item.isSelected());
            kids_image.setVisibility(View.GONE);

            // The label gets the prefix "Class ", so a label of "7" shows as "Class 7".
            name.setText("Class "+item.getLabel());

            if (isChecked){
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

            // The flag is flipped before the listener is told, so the listener gets the new state:
            // a row bound as unselected reports true on its first tap.
            setChecked(!isChecked());
            onCustomListListener.onChildClick(getAdapterPosition(),isChecked());

            //change the checkbox icon
            if(isChecked()){
                check.setVisibility(View.VISIBLE);
            }else{
                check.setVisibility(View.GONE);
            }


    }
}
