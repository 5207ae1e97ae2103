/*
 * Binds one subject to a list row: its label as the name, a visible arrow, a hidden image, and a
 * caption built from the response's value. Taps on the row report the adapter position to
 * OnCustomListListener.onParentClick.
 */
package tech.bravotec.vidya.viewholders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

public class SubjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG  = "SubjectViewHolder";

    TextView name, caption;
    ImageView check, right_arrow;
    ImageView kids_image;
    View mItemView;

    OnCustomListListener onSubjectListener;

    /**
     * Views are found once here, so onBind changes only text, colour, typeface and visibility.
     */
    public SubjectViewHolder(@NonNull View itemView, final OnCustomListListener onSubjectListener) {
        super(itemView);
        this.onSubjectListener = onSubjectListener;
        name = itemView.findViewById(R.id.select_subject_item_name);
        caption = itemView.findViewById(R.id.select_subject_item_caption);
        check = itemView.findViewById(R.id.select_subject_item_check_enable);
        right_arrow = itemView.findViewById(R.id.select_subject_arrow);
        kids_image = itemView.findViewById(R.id.kids_item_image);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mItemView = itemView;

        // A View keeps a single click listener. This registration comes last, so it is the one
        // that runs on taps.
        itemView.setOnClickListener(this);
    }

    public void onBind(GenericListItemResponse response) {
        if (response != null) {

            kids_image.setVisibility(View.GONE);

            name.setText(response.getLabel());
            right_arrow.setVisibility(View.VISIBLE);

            // The value counts sections: 1 gives "Teaching in 1 section", 3 gives "Teaching in 3
            // sections". At 0 or below, the caption is cleared and the name is not bold.
            if (response.getValue() > 0 ) {
                caption.setVisibility(View.VISIBLE);
                caption.setTextColor(ContextCompat.getColor(caption.getContext(), R.color.colorPrimary));
                caption.setText("Teaching in " + response.getValue() + (response.getValue() > 1 ? " sections" : " section"));
                name.setTypeface(null, Typeface.BOLD);
            } else {
                caption.setText("");
                name.setTypeface(null, Typeface.NORMAL);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
        // removed, and the value is passed on as it is.
        onSubjectListener.onParentClick(getAdapterPosition());
    }

}
