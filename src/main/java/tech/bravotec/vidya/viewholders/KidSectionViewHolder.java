/*
 * Binds a section entry as a plain navigable row: the label becomes the name, the arrow is shown
 * and the image is hidden. A tap anywhere on the row sends its adapter position to onParentClick.
 * No selection state is kept.
 */
package tech.bravotec.vidya.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

public class KidSectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = "KidSectionViewHolder";

    //ui
    TextView name, caption;
    ImageView right_arrow, check, kids_image;

    View mItemView;

    OnCustomListListener onCustomListListener;
    public KidSectionViewHolder(View itemView, OnCustomListListener onCustomListListener) {
        super(itemView);

        this.onCustomListListener = onCustomListListener;
        this.mItemView = itemView;

        name = itemView.findViewById(R.id.select_subject_item_name);
        caption = itemView.findViewById(R.id.select_subject_item_caption);
        check = itemView.findViewById(R.id.select_subject_item_check_enable);
        right_arrow = itemView.findViewById(R.id.select_subject_arrow);
        kids_image = itemView.findViewById(R.id.kids_item_image);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position can be RecyclerView.NO_POSITION if the row is tapped while its item is
        // being removed. It is passed on without a check.
        onCustomListListener.onParentClick(getAdapterPosition());

    }

    public void onBind(GenericListItemResponse item){
        if(item!=null){

            kids_image.setVisibility(View.GONE);

            // Only the name, image and arrow are set on bind, so the caption and check keep
            // whatever the layout gives them.
            name.setText(item.getLabel());
            right_arrow.setVisibility(View.VISIBLE);

        }

    }
}
