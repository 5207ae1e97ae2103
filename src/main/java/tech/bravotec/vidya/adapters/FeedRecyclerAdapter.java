/*
 * A feed adapter over Post items in which some posts are placeholders, marked by postType strings,
 * for a loading row, a write-post box, a filter row and assignment summaries. setPosts puts a
 * write-post row (for non-staff users) and a filter row at the top of the caller's list. addPost
 * then inserts new posts just below those headers, at index 1 or 2 depending on the staff flag.
 * displayLoading and hideLoading append and remove a trailing loading post. toggleLike edits a
 * post's liker list locally, using a User with id -1 as a marker for the current user.
 */
package tech.bravotec.vidya.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnPostListener;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.viewholders.AssignmentSummaryViewHolder;
import tech.bravotec.vidya.viewholders.FeedFilterViewHolder;
import tech.bravotec.vidya.viewholders.GenericViewHolder;
import tech.bravotec.vidya.viewholders.PostViewHolder;
import tech.bravotec.vidya.viewholders.WritePostViewHolder;

public class FeedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FeedRecyclerAdapter";

    /**
     * Type ids produced by getItemViewType. Any postType without a special string is treated as
     * POST_TYPE.
     */
    private static final int POST_TYPE = 1;
    private static final int LOADING_TYPE = 2;
    private static final int WRITEPOST_TYPE = 3;
    public static final int ASSIGNMENT_SUMMARY_TYPE = 4;
    public static final int FILTERPOST_TYPE = 5;
    //ui cmponents
    private OnPostListener mOnPostListener;
    private RequestManager mRequestManager;
    private RecyclerView.RecycledViewPool mViewPool = new RecyclerView.RecycledViewPool();

    //vars
    private List<Post> mPosts;
    /**
     * Set only by the four-argument constructor and otherwise left at 0 and null. They are passed
     * unchanged to every assignment summary holder.
     */
    private int kidGrade;
    private String kidSection;


    public FeedRecyclerAdapter(OnPostListener onPostListener,
                               RequestManager requestManager) {

        mOnPostListener = onPostListener;
        mRequestManager = requestManager;
    }

    public FeedRecyclerAdapter(OnPostListener mOnPostListener, RequestManager requestManager, int kidGrade, String kidSection) {
        this.mOnPostListener = mOnPostListener;
        mRequestManager = requestManager;
        this.kidGrade = kidGrade;
        this.kidSection = kidSection;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // getItemViewType only returns 1 to 5, so with it the default branch is not reached.
        switch (viewType) {
            case POST_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_feed_item, parent, false);
                return new PostViewHolder(view, mOnPostListener, mRequestManager);
            case LOADING_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_loading_full_width, parent, false);
                return new GenericViewHolder(view, mOnPostListener);
            case WRITEPOST_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_write_post_full_width, parent, false);
                return new WritePostViewHolder(view, mOnPostListener, mRequestManager);
            case ASSIGNMENT_SUMMARY_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_assignment_summary_item, parent, false);
                return new AssignmentSummaryViewHolder(view, mOnPostListener, kidGrade, kidSection);
            case FILTERPOST_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_feed_filter, parent, false);
                return new FeedFilterViewHolder(view, mOnPostListener);
            default:
                return null;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Bound holders are kept out of the recycled pool, so they are not reused at other
        // positions.
        holder.setIsRecyclable(false);
        // Only posts, assignment summaries and the filter row receive data here. Loading and
        // write-post rows get their setup only at creation.
        if (viewType == POST_TYPE) {
            ((PostViewHolder) holder).onBind(mPosts.get(position), holder.itemView.getContext());
        } else if (viewType == ASSIGNMENT_SUMMARY_TYPE) {
            ((AssignmentSummaryViewHolder) holder).onBind(mPosts.get(position));
        } else if (viewType == FILTERPOST_TYPE) {
            ((FeedFilterViewHolder) holder).onBind(mPosts.get(position));

        }

    }

    @Override
    public int getItemCount() {
        if (mPosts != null) {
            return mPosts.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // getPostType must not return null for any item, since the comparison is made on it.
        if (mPosts.get(position).getPostType().equals("LOADING...")) {
            return LOADING_TYPE;
        } else if (mPosts.get(position).getPostType().equals("WRITE POST...")) {
            return WRITEPOST_TYPE;
        } else if (mPosts.get(position).getPostType().equals("ASSIGNMENT_SUMMARY_TYPE")) {
            return ASSIGNMENT_SUMMARY_TYPE;
        } else if (mPosts.get(position).getPostType().equals("FILTER POST...")) {
            return FILTERPOST_TYPE;
        } else {
            return POST_TYPE;
        }
    }

    /**
     * Does nothing when the list is null or already ends with a loading post, so repeated calls
     * add at most one.
     */
    public void displayLoading() {
        if (!isLoading()) {
            if (mPosts != null) {
                Post loadingPost = new Post();
                loadingPost.setPostType("LOADING...");
                mPosts.add(loadingPost);
                notifyDataSetChanged();
            }
        }
    }

    public void hideLoading() {
        if (isLoading()) {
            if (mPosts.get(mPosts.size() - 1).getPostType().equals("LOADING...")) {
                mPosts.remove(mPosts.size() - 1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only the last element is checked, so a loading post anywhere else does not count.
     */
    private boolean isLoading() {
        if (mPosts != null) {
            if (mPosts.size() > 0) {
                if (mPosts.get(mPosts.size() - 1).getPostType().equals("LOADING...")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always inserts at index 0, ahead of everything else, and creates the list if it is null.
     */
    private void addWritePost() {
        if (mPosts == null) {
            mPosts = new ArrayList<>();
        }
        Post writePost = new Post();
        writePost.setPostType("WRITE POST...");
        mPosts.add(0, writePost);
        notifyDataSetChanged();
    }

    /**
     * The grade text travels in the placeholder's postText. Staff users get no write-post row, so
     * the filter goes to index 0. For non-staff users it goes to index 1, after the write-post
     * row, which needs at least one element already present; setPosts ensures this by adding the
     * write-post row first.
     */
    private void addFilterPost(String grade) {
        if (mPosts == null) {
            mPosts = new ArrayList<>();
        }
        Post filterPost = new Post();
        filterPost.setPostText(grade);
        filterPost.setPostType("FILTER POST...");
        if (PreferencesManager.getInstance().isStaff()) {
            mPosts.add(0, filterPost);
        } else {
            mPosts.add(1, filterPost);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty list, or when position >= size. position must not be
     * negative.
     */
    public Post getSelectedPost(int position) {
        if (mPosts != null) {
            if (mPosts.size() > 0) {
                if (position < mPosts.size()) {
                    return mPosts.get(position);
                }
            }
        }
        return null;
    }

    /**
     * Inserts the header rows directly into the caller's list. The resulting order is [write-post,
     * filter, posts...] for non-staff users and [filter, posts...] for staff.
     */
    public void setPosts(List<Post> posts, String grade) {
        mPosts = posts;
        if (!PreferencesManager.getInstance().isStaff()) {
            addWritePost();
        }
        addFilterPost(grade);
        notifyDataSetChanged();

    }

    /**
     * Overwrites every post's type. For example, "ASSIGNMENT_SUMMARY_TYPE" turns each row into an
     * assignment summary. No header rows are added.
     */
    public void setPostsWithCustomTypeWithoutWrite(List<Post> posts, String postType) {
        for (Post p : posts) {
            p.setPostType(postType);
        }
        mPosts = posts;
        notifyDataSetChanged();

    }

    /**
     * Section matching ignores case, while grade must be equal. A post is added once for each
     * matching subject, so two matching subjects put the same post in the list twice.
     */
    public void setPostsWithFilter(List<Post> posts, int grade, String section, String postType) {
        List<Post> filteredPost = new ArrayList<>();
        for (Post p : posts) {

            for (Subject subject : p.getAssignmentSubjects()) {
                if (subject.getSubjectSection().equalsIgnoreCase(section) && subject.getSubjectGrade() == grade) {
                    p.setPostType(postType);
                    filteredPost.add(p);
                }

            }

        }
        mPosts = filteredPost;
        notifyDataSetChanged();

    }

    public void setPostsWithoutWrite(List<Post> posts) {
        mPosts = posts;
        notifyDataSetChanged();
    }


    /**
     * Liking appends a User(-1) marker instead of the user's real entry. Unliking drops both the
     * current user's id and any -1 marker. For example, likers [u5, -1] become [u5] after an
     * unlike.
     */
    public void toggleLike(int position) {
        Log.d(TAG, "toggleLike: " + mPosts.get(position).isLiked());
        if (mPosts.get(position).isLiked()) {
            mPosts.get(position).setLiked(false);
            List<User> noLikesList = new ArrayList<>();

            for (User usr : mPosts.get(position).getUsersWhoLikePost()) {
                Log.d(TAG, "toggleLike: user id view profile " + usr.getId());
                if (!usr.getId().equals(PreferencesManager.getInstance().getUserId()) && Integer.valueOf(usr.getId()) != -1) {
                    noLikesList.add(usr);
                }
            }
            mPosts.get(position).setUsersWhoLikePost(noLikesList); //remove yourself from list
        } else {

            mPosts.get(position).setLiked(true);
            List<User> singleLikeList = new ArrayList<>();

            for (User usr : mPosts.get(position).getUsersWhoLikePost()) {
                singleLikeList.add(usr);
            }
            singleLikeList.add(new User(-1));
            mPosts.get(position).setUsersWhoLikePost(singleLikeList); //use for ui purpose
        }
        notifyDataSetChanged();
    }

    /**
     * pos must be a valid index. The count replaces the old total rather than being added to it.
     */
    public void setCommentsCount(int pos, int count) {
        mPosts.get(pos).setTotalComments(count);
        notifyDataSetChanged();
    }

    /**
     * New posts go just below the headers: index 1 after the filter row for staff, and index 2
     * after the write-post and filter rows for others. The list must already hold those headers.
     */
    public void addPost(Post newPost) {
        if (PreferencesManager.getInstance().isStaff()) {
            mPosts.add(1, newPost);
        } else {
            mPosts.add(2, newPost);
        }
        notifyDataSetChanged();
    }

    /**
     * Before the edited post replaces the one at position, its author's blurb is set to "Me".
     */
    public void editPost(int position, Post editedPost) {
        editedPost.getUserDetail().setBlurb("Me");
        mPosts.set(position, editedPost);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    /**
     * position must be a valid index. The removal and the full refresh both run.
     */
    public void deletePost(int position) {
        mPosts.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }


}
