/*
 * Binds one child record to a selectable list row. The response label is split on "::" into a bold
 * full name, a "Class" caption and a verified flag, and that flag decides whether the row shows a
 * lock or an arrow. Each bind reloads the checked state from the response's selected flag. A tap
 * flips that state and reports the new value, with the adapter position, to OnCustomListListener.
 * A long tap reports only the position.
 */
package tech.bravotec.vidya.viewholders;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

public class MyKidsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    private static final String TAG = "ClassViewHolder";
    /**
     * Selection state of the row. A recycled holder keeps the last row's value until onBind resets
     * it, and onBind resets it only when the label is non-null.
     */
    private boolean isChecked = false;

    TextView name, caption;
    AppCompatImageView check, right_arrow;
    LinearLayout lock_layout;
    AppCompatImageView lock;
    TextView lock_text;
    ImageView kids_image;

    OnCustomListListener onCustomListListener;
    List<GenericListItemResponse> mList;

    /**
     * Views are looked up once here and clicks are routed to this holder, so onBind only sets text
     * and visibility.
     */
    public MyKidsViewHolder(@NonNull View itemView, final OnCustomListListener onCustomListListener, List<GenericListItemResponse> list) {

        super(itemView);
        this.onCustomListListener = onCustomListListener;
        this.mList = list;
        name = itemView.findViewById(R.id.select_subject_item_name);
        caption = itemView.findViewById(R.id.select_subject_item_caption);
        check = itemView.findViewById(R.id.select_subject_item_check_enable);
        right_arrow = itemView.findViewById(R.id.select_subject_arrow);
        lock_layout = itemView.findViewById(R.id.lock_layout);
        lock = itemView.findViewById(R.id.select_subject_lock);
        lock_text = itemView.findViewById(R.id.select_subject_lock_tv);
        kids_image = itemView.findViewById(R.id.kids_item_image);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean c) {
        isChecked = c;
    }

    public void onBind(GenericListItemResponse response) {

        if (response != null) {
            if (response.getLabel() != null) {

                // Reset from the data before any view work, so a later tap toggles from the bound
                // state and not from the previous row's.
                setChecked(response.isSelected());

                // The label holds "::"-separated fields: first name, last name, grade, section, verified flag
                String caption_ = "Class " + response.getLabel().split("::")[2]
                        + response.getLabel().split("::")[3].replace("nan", "");

                // Example: label "A::B::5::nan::1" gives the name "A B" and the caption "Class 5".
                // The "nan" in the section is removed, and grade and section are joined with no
                // space.
                String name_ = response.getLabel().split("::")[0].trim()
                        + " " + response.getLabel().split("::")[1].trim();

                // The label needs at least five "::" fields. With fewer, one of these index reads
                // throws before any view is updated.
                String isChildVerified = response.getLabel().split("::")[4].trim();
                Log.d(TAG, "onBind: isChildVerified: " + response.getLabel());

                kids_image.setVisibility(View.GONE);
                Glide.with(itemView).load(response.getAvatar()).into(kids_image);

                name.setText(name_);
                caption.setText(caption_);
                caption.setVisibility(View.VISIBLE);

                name.setTypeface(null, Typeface.BOLD);

                // Only the exact string "0" counts as unverified. Any other value, such as "1",
                // shows the arrow and hides the lock views.
                if (isChildVerified.equals("0")) {
                    lock_layout.setVisibility(View.VISIBLE);
                    lock.setVisibility(View.VISIBLE);
                    lock_text.setVisibility(View.VISIBLE);

                    right_arrow.setVisibility(View.GONE);
                } else {
                    lock_layout.setVisibility(View.GONE);
                    lock.setVisibility(View.GONE);
                    lock_text.setVisibility(View.GONE);
                    right_arrow.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    @Override
    public void onClick(View view) {
        setChecked(!isChecked());

        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being removed
        // or is not yet laid out, and that value reaches the listener unchanged.
        onCustomListListener.onChildClick(getAdapterPosition(), isChecked());
    }

    @Override
    public boolean onLongClick(View view) {

        onCustomListListener.onChildLongClick(getAdapterPosition());

        // Consumed, so lifting the finger does not also run onClick and open the kid.
        return true;
    }

}
