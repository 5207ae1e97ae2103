/*
 * Binds one feed post to a card and forwards taps on it. onBind fills in the author avatar, name,
 * blurb, text, like and comment counts and elapsed time. It then refills two nested lists built
 * once in the constructor: a file list run by PostFilesAdapter and an image grid run by the inner
 * FeedImagesAdapter, which shows at most four tiles. For assignment and announcement posts, the
 * blurb is swapped for a class line and a date line. Most taps reach OnPostListener with the
 * position read at tap time. Image, "more" and file taps start activities directly, using the
 * postId stored on each bind.
 */
package tech.bravotec.vidya.viewholders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.RequestManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.activities.PostDetailActivity;
import tech.bravotec.vidya.activities.ZoomedImageActivity;
import tech.bravotec.vidya.adapters.PostFilesAdapter;
import tech.bravotec.vidya.interfaces.OnPostFileClickListener;
import tech.bravotec.vidya.interfaces.OnPostListener;
import tech.bravotec.vidya.itemdecorations.ImageItemDecoration;
import tech.bravotec.vidya.itemdecorations.VerticalSpaceItemDecoration;
import tech.bravotec.vidya.models.Image;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.UIHelper;

/**
 * Implements OnPostFileClickListener so that PostFilesAdapter, which receives this holder in
 * initFileRecycler, reports file taps back here.
 */
public class PostViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener , OnPostFileClickListener {

    private static final String TAG = "PostViewHolder";

    TextView username, blurb, post_text, time_since_post;
    TextView like_count, comment_count;
    ToggleButton like_button;
    AppCompatImageView comment_button, stat_button, celebrate_banner;
    CircleImageView image;
    RecyclerView image_recycler;
    RecyclerView files_recycler;
    TextView hw_due_date, hw_class;

    TextView more_images_text;

    OnPostListener onPostListener;
    RequestManager requestManager;

    private PostFilesAdapter postFilesAdapter;

    /**
     * There is one image adapter per holder. onBind swaps its list through setImages instead of
     * creating a new adapter.
     */
    private FeedImagesAdapter mFeedImagesAdapter;
    RecyclerView.RecycledViewPool viewPool;
    StaggeredGridLayoutManager mLayoutManager;
    /**
     * The list handed to the image adapter. It is the post's own list for four or fewer images, or
     * a new list of the first four when there are more.
     */
    private List<Image> mImagesSubset;

    /**
     * Id of the last bound post, written at the start of every onBind and read by onFileItemClick.
     */
    private  int postId;

    /**
     * Each listener reads getAdapterPosition when tapped, not when set, so a recycled holder
     * reports the row it currently shows. requestManager is assigned before initImageRecycler
     * because FeedImagesAdapter captures it.
     */
    public PostViewHolder(@NonNull View itemView, final OnPostListener onPostListener, RequestManager requestManager) {
        super(itemView);
        this.onPostListener = onPostListener;
        this.requestManager = requestManager;

        username = itemView.findViewById(R.id.feed_item_username);
        blurb = itemView.findViewById(R.id.feed_item_blurb);
        image = itemView.findViewById(R.id.feed_item_image);
        post_text = itemView.findViewById(R.id.feed_item_post_text);
        like_count = itemView.findViewById(R.id.feed_item_like_count);
        like_button = itemView.findViewById(R.id.feed_item_like_button);
        comment_count = itemView.findViewById(R.id.feed_item_comment_count);
        comment_button = itemView.findViewById(R.id.feed_item_comment_button);
        stat_button = itemView.findViewById(R.id.feed_item_post_stats_button);
        celebrate_banner = itemView.findViewById(R.id.feed_item_celebrate_banner);
        time_since_post = itemView.findViewById(R.id.feed_item_time_since_post);
        more_images_text = itemView.findViewById(R.id.more_images_text);
        image_recycler = itemView.findViewById(R.id.feed_item_images);
        files_recycler = itemView.findViewById(R.id.feed_item_files);
        hw_class = itemView.findViewById(R.id.feed_item_hw_class);
        hw_due_date = itemView.findViewById(R.id.feed_item_hw_due_date);

        // Hidden by default. onBind shows it for celebration posts only.
        celebrate_banner.setVisibility(View.GONE);

        itemView.setOnClickListener(this);

        like_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostListener.onLikeButtonClick(getAdapterPosition());
            }
        });

        like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostListener.onLikeCountClick(getAdapterPosition());
            }
        });

        stat_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostListener.onStatButtonClick(getAdapterPosition());
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostListener.onProfileImageClick(getAdapterPosition());
            }
        });

        comment_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostListener.onCommentButtonClick(getAdapterPosition());
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostListener.onProfileClick(getAdapterPosition());
            }
        });

        // The name and the post text lead to the same onPostClick as a tap on the rest of the
        // card.
        username.setOnClickListener(view -> onPostListener.onPostClick(getAdapterPosition()));
        post_text.setOnClickListener(view -> onPostListener.onPostClick(getAdapterPosition()));

        initImageRecycler();
        initFileRecycler(itemView);
    }

    private void initFileRecycler(View postView) {
        // This holder is passed in as the file click listener, so file taps arrive in
        // onFileItemClick.
        postFilesAdapter = new PostFilesAdapter(this,false);
        postFilesAdapter.setFromFeed(true);
        files_recycler.setLayoutManager(new LinearLayoutManager(postView.getContext()));
        files_recycler.setAdapter(postFilesAdapter);
    }

    /**
     * Sets up the image grid adapter. The layout manager is attached later by onBind, which picks
     * one or two columns for each post.
     */
    private void initImageRecycler() {
        image_recycler.setRecycledViewPool(viewPool);
        mImagesSubset = new ArrayList<>();
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mFeedImagesAdapter = new FeedImagesAdapter(requestManager);
        image_recycler.setAdapter(mFeedImagesAdapter);
    }

    /**
     * The context is used only to build the file list's LinearLayoutManager. When getUserDetail()
     * returns null, nothing in the card is rebound.
     */
    public void onBind(final Post mPost, Context context) {

        postId = mPost.getId();

        if (mPost != null) {
                if (mPost.getUserDetail() != null) {

                    requestManager.load(mPost.getUserDetail().getAvatar()).into(image);

                    username.setText(Html.fromHtml(mPost.getUserWithActivityType(mPost.getUserDetail().getUserFullName())));
                    blurb.setText(mPost.getUserDetail().getBlurb());
                    blurb.setVisibility(View.VISIBLE);
                    // Hidden on every bind. The assignment and announcement blocks below show them
                    // again only for their own post types, so a recycled card does not keep an old
                    // date.
                    hw_due_date.setVisibility(View.GONE);
                    hw_class.setVisibility(View.GONE);

                    post_text.setText(mPost.getPostText());
                    // The count is the size of the likers list, so getUsersWhoLikePost() must be
                    // non-null.
                    like_count.setText(String.valueOf(mPost.getUsersWhoLikePost().size()) );

                    // setChecked only changes the toggle's state. The like action runs from the
                    // click listener set in the constructor.
                    like_button.setChecked(mPost.isLiked());

                    comment_count.setText(String.valueOf(mPost.getTotalComments()));

                    time_since_post.setText(UIHelper.getTimeAgo(mPost.getCreatedDate()));
                    image_recycler.setNestedScrollingEnabled(false);
                    files_recycler.setNestedScrollingEnabled(false);

                    // getPostType() must be non-null here and in the checks below, since equals is
                    // called on it. The else branch matters for recycled cards that last showed a
                    // celebration.
                    if (mPost.getPostType().equals("celebration")) {
                        celebrate_banner.setVisibility(View.VISIBLE);
                    } else {
                        celebrate_banner.setVisibility(View.GONE);
                    }

                    if (mPost.getPostFiles() != null) {
                        files_recycler.setAdapter(postFilesAdapter);
                        files_recycler.setLayoutManager(new LinearLayoutManager(context));
                        // Decorations pile up on a RecyclerView, so one is added only when none
                        // exists. Without the check, every rebind of a recycled card would add
                        // another 12 of spacing.
                        if (files_recycler.getItemDecorationCount() == 0) {
                            files_recycler.addItemDecoration(new VerticalSpaceItemDecoration(12));
                        }

                        Log.d(TAG, "onBind: files " + mPost.getPostFiles());
                        Log.d(TAG, "onBind: files count " + postFilesAdapter.getItemCount());
                        postFilesAdapter.setFiles(mPost.getPostFiles());
                        files_recycler.setAdapter(postFilesAdapter);

                    }

                    // Reset first. Only the branch for more than four images shows it.
                    more_images_text.setVisibility(View.GONE);
                    if (mPost.getPostImages() != null) {
                        Boolean more_img = false;
                        // Branches by count. More than four shows four tiles and a "+" label.
                        // Exactly one uses a single full-width column. Exactly four, and any other
                        // count (0, 2 or 3), use two columns. Only the single-image branch adds no
                        // spacing decoration.
                        if (mPost.getPostImages().size() > 4) {
                            more_img = true;
                            if (image_recycler.getItemDecorationCount() == 0) {
                                image_recycler.addItemDecoration(new ImageItemDecoration(10, true));
                            }
                            mImagesSubset = new ArrayList<>();
                            // Copies indices 0 to 3. The list holds more than four images here, so
                            // get(i) stays in range.
                            for (int i = 0; i < 4; i++) {
                                mImagesSubset.add(mPost.getPostImages().get(i));
                            }

                            mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            image_recycler.setLayoutManager(mLayoutManager);
                            more_images_text.setVisibility(View.VISIBLE);
                            // The label counts the dimmed fourth tile together with the images not
                            // shown. With 7 images, tiles 0 to 3 show and the label reads " +4".
                            more_images_text.setText(" +" + (mPost.getPostImages().size() - 3));
                            // Passing true makes FeedImagesAdapter draw the dimming foreground
                            // over position 3.
                            mFeedImagesAdapter.setImages(mImagesSubset, more_img);
                        } else if (mPost.getPostImages().size() == 1) {
                            mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                            image_recycler.setLayoutManager(mLayoutManager);
                            mImagesSubset = mPost.getPostImages();
                            mFeedImagesAdapter.setImages(mImagesSubset, more_img);
                        } else if (mPost.getPostImages().size() == 4) {
                            if (image_recycler.getItemDecorationCount() == 0) {
                                image_recycler.addItemDecoration(new ImageItemDecoration(10, true));
                            }
                            mImagesSubset = mPost.getPostImages();
                            mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            image_recycler.setLayoutManager(mLayoutManager);
                            mFeedImagesAdapter.setImages(mImagesSubset, more_img);
                        } else {
                            if (image_recycler.getItemDecorationCount() == 0) {
                                image_recycler.addItemDecoration(new ImageItemDecoration(10, true));
                            }
                            mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            image_recycler.setLayoutManager(mLayoutManager);
                            mImagesSubset = mPost.getPostImages();
                            mFeedImagesAdapter.setImages(mImagesSubset, more_img);
                        }
                    } else {
                        // A post with no image list gets an empty list, so the grid shows nothing
                        // left over from the post bound before.
                        mFeedImagesAdapter.setImages(new ArrayList<>(), false);
                        mFeedImagesAdapter.notifyDataSetChanged();
                    }
                    // Set on every bind so the click captures the current mPost and not one from
                    // an earlier bind.
                    more_images_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(view.getContext(), PostDetailActivity.class);
                            i.putExtra("postId", mPost.getId());
                            view.getContext().startActivity(i);
                        }
                    });

                // The assignment line needs getPostAssignment() and its getSubject() to be
                // non-null. The classes listed come from getAssignmentSubjects().
                if (mPost.getPostType().equals("assignment")) {

                    if (mPost.getPostAssignment() != null) {
                        if (mPost.getPostAssignment().getSubject() != null) {
                            String hw_blurb = "";
                            blurb.setVisibility(View.GONE);
                            for (Subject s : mPost.getPostAssignment().getAssignmentSubjects()) {
                                Log.d(TAG, "onBind: " + s.getSubjectGrade() + s.getSubjectSection() + " " + s.getSubjectName() + ",");
                                // Each subject adds grade, section, a space, its name and ", ".
                                // Subjects 5/A/Maths and 6/B/Science give "5A Maths, 6B Science, "
                                // with the trailing comma kept.
                                hw_blurb += s.getSubjectGrade() + s.getSubjectSection() + " " +  s.getSubjectName() + ", ";
                            }

                            hw_class.setText(hw_blurb);

                            Log.d(TAG, "onBind: blurb " + hw_blurb);

                            // getDueDate declares ParseException. If it throws, neither the date
                            // line nor the class line is made visible, so both stay hidden from
                            // the reset above.
                            try {
                                String due_date = mPost.getDueDate();
                                hw_due_date.setText("due by " + due_date);
                                hw_due_date.setVisibility(View.VISIBLE);
                                hw_class.setVisibility(View.VISIBLE);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }

                // An announcement needs getPostDate() to be non-null. It hides the blurb and shows
                // "Date: " followed by getDateInString(). A parse failure leaves the date line
                // hidden while the blurb is already gone.
                if (mPost.getPostType().equals("announcement")) {
                        if (mPost.getPostDate() != null) {

                            blurb.setVisibility(View.GONE);
                            try {
                                String date = mPost.getDateInString();
                                hw_due_date.setText("Date: " + date);
                                hw_due_date.setVisibility(View.VISIBLE);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }

                }


            }
        }

    }

    /**
     * A tap on any part of the card without its own listener reports the post through onPostClick.
     */
    @Override
    public void onClick(View view) {
        onPostListener.onPostClick(getAdapterPosition());
    }

    /**
     * Opens PostDetailActivity for the bound postId, but only when PreferencesManager's
     * getLoadedFirstTime() is true. Otherwise the tap does nothing. The position and isLocal
     * arguments are not used.
     */
    @Override
    public void onFileItemClick(Context mContext, int position, boolean isLocal) {
        if (PreferencesManager.getInstance().getLoadedFirstTime()) {
            Intent postDetailIntent = new Intent(mContext, PostDetailActivity.class);
            postDetailIntent.putExtra("postId", postId );
            mContext.startActivity(postDetailIntent);
        }
    }

    @Override
    public void onImageRemoveClick(int position, boolean isLocal, int imageId) {

    }

    /**
     * Grid adapter for the post's image tiles. As an inner class, it uses the outer holder's
     * requestManager for new tiles and its itemView to fetch the dimming drawable.
     */
    class FeedImagesAdapter extends RecyclerView.Adapter<FeedImagesAdapter.ImageViewHolder> {

        private List<Image> mImages;
        private RequestManager mRequestManager;
        private Boolean moreImages;

        public FeedImagesAdapter(RequestManager requestManager) {
            this.mRequestManager = requestManager;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feed_item_image, parent, false);
            return new ImageViewHolder(v, requestManager);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {

            // The test is contains, not startsWith, so any URL with "http" anywhere counts as
            // absolute. A path such as "uploads/a.jpg" loads from BASE_URL + "uploads/a.jpg".
            Boolean isRawImage = mImages.get(position).getImageUrl().contains("http");

            // Relative image paths are served from the app's own server
            if (isRawImage == false) {
                holder.requestManager.load(Uri.parse(Constants.BASE_URL + mImages.get(position).getImageUrl())).into(holder.image);
            } else {
                holder.requestManager.load(mImages.get(position).getImageUrl()).into(holder.image);
            }
            // Cleared in the else branch because a recycled tile may still carry the dimming from
            // another post.
            if ((position == 3) && moreImages) {
                holder.fl_container.setForeground(itemView.getContext().getDrawable(R.drawable.transparent_background));
            } else {
                holder.fl_container.setForeground(null);
            }

            // The zoom screen gets the adapter's whole list and the tapped index. With more than
            // four images, that list holds only the first four.
            holder.image.setOnClickListener(view1 -> {
                Intent i = new Intent(view1.getContext(), ZoomedImageActivity.class);
                i.putExtra("zoomThis", (Serializable) mImages);
                i.putExtra("position", position);
                view1.getContext().startActivity(i);
            });

        }

        @Override
        public int getItemCount() {
            // mImages starts null, so setImages must run before the grid is laid out. Each image
            // branch of onBind calls it.
            return mImages.size();
        }

        /**
         * Keeps the caller's list itself and does not notify the adapter. The further flag marks
         * that the post has more images than are shown.
         */
        public void setImages(List<Image> mImages, Boolean further) {
            this.mImages = mImages;
            this.moreImages = further;
        }

        /**
         * Tile holder with the image view, the FrameLayout container that takes the dimming
         * foreground, and the request manager used to load the image.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            RequestManager requestManager;
            FrameLayout fl_container;

            public ImageViewHolder(@NonNull View itemView, RequestManager requestManager) {
                super(itemView);
                this.requestManager = requestManager;
                image = itemView.findViewById(R.id.feed_item_recycler_image);
                fl_container = itemView.findViewById(R.id.fl_item_container);
            }
        }

    }
}
