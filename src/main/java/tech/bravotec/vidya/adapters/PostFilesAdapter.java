/*
 * Shows the files attached to a post as rows with the file name, a size for local files and an
 * action icon. A local file's row gets a close icon, and a tap on that icon goes to the
 * OnPostFileClickListener. A remote file's row gets a download icon, and the whole row reports
 * taps, except when built for editing a post. In feed mode the action icon is hidden. The listener
 * receives a context, the position and whether the file is local; giveMeFileUrl reads a URL back
 * and deletePostFromList drops an entry.
 */
package tech.bravotec.vidya.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnPostFileClickListener;
import tech.bravotec.vidya.models.PostFile;
import tech.bravotec.vidya.utils.UIHelper;

public class PostFilesAdapter extends RecyclerView.Adapter<PostFilesAdapter.PostFileViewHolder> {

    private RequestManager mRequestManager;
    private List<PostFile> mPostFiles;
    private OnPostFileClickListener mOnPostFileClickListener;
    /**
     * isFromFeed takes effect for rows bound after setFromFeed is called. isFromEditPost is fixed
     * at construction and also hides the action icon in every holder.
     */
    private boolean isFromFeed, isFromEditPost;

    public PostFilesAdapter(OnPostFileClickListener listener, boolean isFromEditPost) {
        this.isFromEditPost = isFromEditPost;
        mOnPostFileClickListener = listener;
    }

    public void setFiles(List<PostFile> postFiles) {
        this.mPostFiles = postFiles;
        notifyDataSetChanged();
    }

    public boolean isFromFeed() {
        return isFromFeed;
    }

    public void setFromFeed(boolean fromFeed) {
        isFromFeed = fromFeed;
    }

    @NonNull
    @Override
    public PostFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attachment_item, parent, false);
        return new PostFileViewHolder(view, isFromEditPost);
    }

    @Override
    public void onBindViewHolder(final PostFileViewHolder holder, int position) {
        // Holders are not recyclable, so the listeners and icon state set here stay with this row.
        holder.setIsRecyclable(false);
        PostFile postFile = mPostFiles.get(position);
        File file = new File(postFile.getFileUrl());

        boolean local = true;
        holder.postTitle.setText(file.getName());
        // A URL not starting with "http" is treated as a local file and its size is read from disk.
        // File.length gives 0 for a missing file.
        if (!postFile.getFileUrl().startsWith("http")) {
            holder.attachmentSize.setVisibility(View.VISIBLE);
            holder.attachmentSize.setText(UIHelper.readableFileSize(new File(postFile.getFileUrl()).length()));
        } else {
            holder.attachmentSize.setVisibility(View.GONE);
            local = false;
        }
        // In feed mode the icon is hidden. Otherwise, the close icon marks a local attachment and
        // the download icon a remote one.
        if (isFromFeed)
            holder.attachmentActionImage.setVisibility(View.GONE);
        else
            holder.attachmentActionImage.setImageResource(local ? R.drawable.ic_close_black_24dp : R.drawable.ic_file_download_black_24dp);
        boolean finalLocal = local;
        // Local files react only to the icon, while remote files react to the whole row; in
        // edit-post mode a remote row ignores taps.
        if (local)
            holder.attachmentActionImage.setOnClickListener(view -> mOnPostFileClickListener.onFileItemClick(holder.attachmentActionImage.getContext(), position, finalLocal));
        else
            holder.itemView.setOnClickListener(view -> {
                        if (!isFromEditPost)
                            mOnPostFileClickListener.onFileItemClick(holder.attachmentActionImage.getContext(), position, finalLocal);
                    }
            );
    }

    @Override
    public int getItemCount() {
        if (mPostFiles != null) {
            return mPostFiles.size();
        } else {
            return 0;
        }
    }

    public class PostFileViewHolder extends RecyclerView.ViewHolder {
        TextView postTitle, attachmentSize;
        ImageView attachmentActionImage;
        RequestManager requestManager;

        public PostFileViewHolder(@NonNull View itemView, boolean isFromEditPost) {
            super(itemView);
            postTitle = itemView.findViewById(R.id.attachmentTitle);
            attachmentSize = itemView.findViewById(R.id.attachmentSize);
            attachmentActionImage = itemView.findViewById(R.id.removeAttachmentImage);
            attachmentActionImage.setVisibility(isFromEditPost ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Does not notify the adapter, so rows on screen change only at the next notify call.
     */
    public void clearPostFiles() {
        mPostFiles = new ArrayList<>();
    }

    /**
     * Removes by position and redraws every row, so the positions captured in click listeners are
     * rebound against the shifted list.
     */
    public void deletePostFromList(int position) {
        mPostFiles.remove(position);
        notifyDataSetChanged();
    }


    public String giveMeFileUrl(int position) {
        return mPostFiles.get(position).getFileUrl();
    }
}
