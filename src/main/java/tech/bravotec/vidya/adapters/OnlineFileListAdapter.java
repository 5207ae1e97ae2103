/*
 * Lists OnlineFile entries, each row showing the file's title in bold, its description and an
 * arrow. A tap on a row is reported to an OnOnlineFileListListener with that file's URL and title.
 * setList supplies the data and redraws; until it is called, the list has no rows. Each holder
 * keeps the list reference it was given when created and reads the tapped item from it by adapter
 * position.
 */
package tech.bravotec.vidya.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnOnlineFileListListener;
import tech.bravotec.vidya.models.OnlineFile;

public class OnlineFileListAdapter extends RecyclerView.Adapter<OnlineFileListAdapter.OnlineFileViewHolder> {

    private static final String TAG = "OnlineFileListAdapter";
    /**
     * Null until setList is called; getItemCount treats null as zero rows.
     */
    private List<OnlineFile> mList;
    private OnOnlineFileListListener onOnlineFileListListener;
    /**
     * Holds the row view most recently inflated by onCreateViewHolder.
     */
    private View view;

    public OnlineFileListAdapter(OnOnlineFileListListener listener) {
        this.onOnlineFileListListener = listener;
    }

    @NonNull
    @Override
    public OnlineFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_list_item, parent, false);

        // The holder receives the list as it is at creation time; a later setList does not change
        // the reference already stored in this holder.
        return new OnlineFileViewHolder(view, mList, onOnlineFileListListener);
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineFileViewHolder holder, int position) {
        // Holders are marked not recyclable, so a bound row's holder is not reused for another
        // position.
        holder.setIsRecyclable(false);
        holder.onBind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list lets the adapter be attached before setList is called.
        if (mList != null)
            return mList.size();
        else
            return 0;
    }

    public void setList(List<OnlineFile> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public class OnlineFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title, description;
        private AppCompatImageView rightArrow;
        private OnOnlineFileListListener onOnlineFileListListener;
        private List<OnlineFile> mList;
        private ImageView kids_image;

        public OnlineFileViewHolder(@NonNull View itemView, List<OnlineFile> list, OnOnlineFileListListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.select_subject_item_name);
            description = itemView.findViewById(R.id.select_subject_item_caption);
            kids_image = itemView.findViewById(R.id.kids_item_image);
            rightArrow = itemView.findViewById(R.id.select_subject_arrow);
            this.onOnlineFileListListener = listener;
            this.mList = list;
            // The arrow is set visible and the whole row made clickable once per holder, so bind
            // does not need to repeat it.
            rightArrow.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);

        }

        /**
         * Description visibility, the bold title and the hidden image are reapplied on every bind
         * so each row of the shared layout looks the same.
         */
        public void onBind(final OnlineFile onlineFile) {
            title.setText(onlineFile.getFileTitle());
            description.setText(onlineFile.getFileDescription());
            description.setVisibility(View.VISIBLE);
            title.setTypeface(null, Typeface.BOLD);
            kids_image.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Reads the URL and title by the holder's current adapter position, not by the item
            // passed to onBind. A row without a position (the list changed, not yet laid out)
            // ignores the tap.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                onOnlineFileListListener.onFileClick(mList.get(getAdapterPosition()).getFileUrl(), mList.get(getAdapterPosition()).getFileTitle());
        }
    }


}
