/*
 * Shows comments in a RecyclerView with each commenter's avatar and name, a relative time and the
 * comment text. A tap on an avatar sends its adapter position to the OnUserListener, and
 * getUserByPosition turns that position back into the comment's author.
 */
package tech.bravotec.vidya.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnUserListener;
import tech.bravotec.vidya.models.Comment;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.utils.UIHelper;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    private static final String TAG = "CommentsAdapter";

    private List<Comment> mComments;
    private RequestManager mRequestManager;
    private OnUserListener mOnUserListener;

    public CommentsAdapter(RequestManager mRequestManager, OnUserListener listener) {
        this.mRequestManager = mRequestManager;
        mOnUserListener = listener;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment_item, parent, false);
        return new CommentViewHolder(view, mRequestManager, mOnUserListener);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // Marked not recyclable on every bind, so the list creates fresh holders instead of
        // reusing this one.
        holder.setIsRecyclable(false);
        // Each bind reads the comment list by position, so getCommentUserDetail must be non-null
        // for every comment shown.
        holder.requestManager.load(mComments.get(position).getCommentUserDetail().getAvatar()).into(holder.mImage);
        holder.mTextName.setText(mComments.get(position).getCommentUserDetail().getUserFullName());
        // The entity &#9679; renders as a filled circle bullet in front of the time text from
        // UIHelper.getTimeAgo.
        holder.mTextDate.setText(Html.fromHtml("&#9679; " + UIHelper.getTimeAgo(mComments.get(position).getUpdatedDate())));
        holder.mTextComment.setText(mComments.get(position).getCommentText());
    }

    public User getUserByPosition(int position) {
        return mComments.get(position).getCommentUserDetail();
    }

    @Override
    public int getItemCount() {
        if (mComments != null) {
            return mComments.size();
        }
        return 0;
    }

    /**
     * Does not notify the adapter, so the caller must call a notify method afterwards for the rows
     * to update.
     */
    public void setComments(List<Comment> comments) {
        mComments = comments;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CircleImageView mImage;
        TextView mTextName;
        TextView mTextDate;
        TextView mTextComment;
        OnUserListener onUserListener;
        RequestManager requestManager;

        public CommentViewHolder(@NonNull View itemView, RequestManager requestManager, OnUserListener listener) {
            super(itemView);
            mTextName = itemView.findViewById(R.id.comment_item_name);
            mImage = itemView.findViewById(R.id.comment_item_image);
            mTextDate = itemView.findViewById(R.id.comment_item_date);
            mTextComment = itemView.findViewById(R.id.comment_item_comment);
            onUserListener = listener;
            this.requestManager = requestManager;
            // Only the avatar reacts to taps; taps on the name, date or text do nothing here.
            mImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // May pass NO_POSITION (-1) while the row is being removed.
            onUserListener.onUserClick(getAdapterPosition());
        }
    }
}
