/*
 * Shows one fixed-text row for any non-null response: a set title and caption, a visible arrow and
 * a hidden image. The listener is stored, and the whole row is registered with this holder for
 * taps.
 */
package tech.bravotec.vidya.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

public class PDFViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView name, caption;
    private AppCompatImageView right_arrow;
    private ImageView kids_image;

    private OnCustomListListener onCustomListListener;

    /**
     * Views are found once per holder, so onBind only changes their text and visibility.
     */
    public PDFViewHolder(@NonNull View itemView, OnCustomListListener onCustomListListener) {
        super(itemView);

        this.onCustomListListener = onCustomListListener;

        name = itemView.findViewById(R.id.select_subject_item_name);
        caption = itemView.findViewById(R.id.select_subject_item_caption);
        right_arrow = itemView.findViewById(R.id.select_subject_arrow);
        kids_image = itemView.findViewById(R.id.kids_item_image);

        itemView.setOnClickListener(this);

    }

    public void onBind(GenericListItemResponse response) {
        // A null response leaves the views as the previously bound row set them.
        if (response != null) {

            name.setText("PDF Test");
            caption.setText("Clckme");

            caption.setVisibility(View.VISIBLE);

            right_arrow.setVisibility(View.VISIBLE);
            kids_image.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {

    }
}
