/*
 * Shows one post with its images, files, likes and a paged comment list, and lets the user like
 * it, comment on it, open profiles and download attachments. onCreate binds views, then
 * getIncomingIntent reads the post id and subscribes observers on PostDetailViewModel, which holds
 * the state the callbacks share: the post, its id, the comment query limit and a flag marking a
 * freshly posted comment. Each post delivery runs setPostData, which fills the views and asks for
 * comment page 0. Each comment delivery runs setCommentsData, which removes duplicates, sorts
 * newest first and hands the list to CommentsAdapter. A submitted comment sets the flag, so the
 * new-comment observer raises the query limit by one and refetches; like taps and successful
 * comment loads are broadcast on EventBus.
 */
package tech.bravotec.vidya.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.stfalcon.chatkit.messages.MessageInput;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.CommentsAdapter;
import tech.bravotec.vidya.adapters.PostDetailImagesAdapter;
import tech.bravotec.vidya.adapters.PostFilesAdapter;
import tech.bravotec.vidya.events.AfterCommentPostedEvent;
import tech.bravotec.vidya.events.AfterPostLikedEvent;
import tech.bravotec.vidya.interfaces.OnPostFileClickListener;
import tech.bravotec.vidya.interfaces.OnUserListener;
import tech.bravotec.vidya.itemdecorations.VerticalSpaceItemDecoration;
import tech.bravotec.vidya.models.Comment;
import tech.bravotec.vidya.models.relations.CommentWithUser;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.FileUtils.DownloadFileTask;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.utils.generic.Resource;
import tech.bravotec.vidya.viewmodels.PostDetailViewModel;

/**
 * Passed as the listener to the images, files and comments adapters; the overrides at the end
 * receive their file, image and user taps.
 */
public class PostDetailActivity extends BaseActivity implements OnPostFileClickListener, OnUserListener {
    private static final String TAG = "PostDetailActivity";
    /**
     * Scoped to this activity by ViewModelProviders, so it and its LiveData outlive configuration
     * changes.
     */
    private PostDetailViewModel mPostDetailViewModel;
    private PostDetailImagesAdapter image_adapter;
    private PostFilesAdapter postFilesAdapter;
    private CommentsAdapter comment_adapter;
    private TextView like_count, blurb, comment_header, time_since_post, username, post_text, hw_class, hw_due_date;
    private CircleImageView image;
    private AppCompatImageView celebrate_banner;
    private ToggleButton like_button;
    private RecyclerView image_recycler, file_recycler, comment_recycler;
    private NestedScrollView scrollView;
    private SwipeRefreshLayout mRefresh;
    /**
     * Reassigned from comment_recycler on every qualifying scroll event and read only inside the
     * scroll listener.
     */
    private LinearLayoutManager linearLayoutManager;
    private MessageInput comment;
    /**
     * Counter shown under the comment box once a draft passes 1050 characters; bound by
     * ButterKnife in onCreate rather than by findViewById.
     */
    @BindView(R.id.txtErrorComment)
    TextView txtErrorComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // Binding must come before initializeViews, whose text watcher writes to txtErrorComment.
        ButterKnife.bind(this);
        mPostDetailViewModel = ViewModelProviders.of(this).get(PostDetailViewModel.class);
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        // Views must exist before getIncomingIntent, which starts the refresh spinner and may
        // focus the comment box.
        initializeViews();
        getIncomingIntent();
    }

    private RequestManager initializeGlide() {
        // Every image from this manager shows a white placeholder while loading and is kept in
        // Glide's disk cache in both source and transformed forms.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // A new manager is built per call, tied to this activity's lifecycle by Glide.with.
        return Glide.with(this).setDefaultRequestOptions(options);
    }

    private void getIncomingIntent() {
        if (getIntent().hasExtra("postId")) {
            // -1 is the fallback for a missing or mistyped extra, so it means there is no post to
            // show.
            int postId = getIntent().getIntExtra("postId", -1);
            if (postId != -1) {
                //display the post
                mRefresh.setRefreshing(true);
                // Observers are attached before the id is set on the view model; the spinner keeps
                // turning until a comment delivery turns it off.
                subscribeObservers(postId);
                mPostDetailViewModel.setPostId(postId);
            }
        }
        // Only the presence of this extra is checked, never its value; it puts focus in the
        // comment box.
        if (getIntent().hasExtra("isCommentClicked")) {
            comment.requestFocus();
        }
    }

    private void subscribeObservers(int postId) {

        // A non-empty user list triggers a load of comment page 0; an empty one is only logged.
        mPostDetailViewModel.getUsersObservable().observe(this, users -> {
            if (users.size() != 0 && users != null) {
                mPostDetailViewModel.fetchComments(0);
            } else {
                Log.d(TAG, "onChanged: " + users.size() + " boolean " + UIHelper.shouldIFetchUsers());
            }
        });
        // An ERROR resource that still carries cached data is stored and shown just as SUCCESS is;
        // resources without data, or with any other status, are ignored.
        mPostDetailViewModel.fetchPostById(postId).observe(this, new Observer<Resource<Post>>() {
            @Override
            public void onChanged(Resource<Post> postResource) {
                if (postResource != null && postResource.data != null) {
                    switch (postResource.status) {
                        case ERROR: {
                            mPostDetailViewModel.setPost(postResource.data);
                            setPostData(postResource.data);
                            break;
                        }
                        case SUCCESS: {
                            //if success, set post in view
                            mPostDetailViewModel.setPost(postResource.data);
                            setPostData(postResource.data);
                        }
                    }
                }
            }
        });
        // Each emission starts a fresh fetch by the stored post id and attaches another observer
        // to it; only SUCCESS results repaint the post, and unlike the first fetch the result is
        // not stored back with setPost.
        mPostDetailViewModel.getUpdatedPostObservable().observe(this, new Observer<Resource<Post>>() {
            @Override
            public void onChanged(Resource<Post> postResource) {
                //reload the post after it has been updated
                mPostDetailViewModel.fetchPostById(mPostDetailViewModel.getPostId()).observe(PostDetailActivity.this, new Observer<Resource<Post>>() {
                    @Override
                    public void onChanged(Resource<Post> postResource) {
                        if (postResource != null) {
                            switch (postResource.status) {
                                case SUCCESS: {
                                    //if post has been successfully edited, display it
                                    Log.d(TAG, "onChanged: edit success");
                                    setPostData(postResource.data);

                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
        // Both outcomes repaint the list, stop the spinner, hide the bottom progress bar and clear
        // the new-comment flag, so later emissions of the new-comment source do not trigger
        // another refetch.
        mPostDetailViewModel.fetchCommentsObservable().observe(this, new Observer<Resource<List<Comment>>>() {
            @Override
            public void onChanged(Resource<List<Comment>> listResource) {
                if (listResource != null) {
                    if (listResource.data != null) {
                        switch (listResource.status) {
                            case ERROR: {
                                Log.d(TAG, "onChanged: ERROR" + listResource.message);
                                setCommentsData(listResource.data);
                                mRefresh.setRefreshing(false);
                                mPostDetailViewModel.setNewCommentAdded(false);
                                bottomProgressBar.setVisibility(View.GONE);
                                break;
                            }
                            case SUCCESS: {

                                Log.d(TAG, "onChanged: SUCCESS" + listResource.data);
                                setCommentsData(listResource.data);
                                mRefresh.setRefreshing(false);
                                // Posts the post's comment count on the EventBus.
                                EventBus.getDefault().post(new AfterCommentPostedEvent(mPostDetailViewModel.getQueryLimit()));
                                mPostDetailViewModel.setNewCommentAdded(false);
                                bottomProgressBar.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }

                }
            }
        });

        mPostDetailViewModel.getNewCommentObservable().observe(this, new Observer<Resource<CommentWithUser>>() {
            @Override
            public void onChanged(Resource<CommentWithUser> commentResource) {
                Log.d(TAG, "onChanged: added comment " + mPostDetailViewModel.isNewCommentAdded());
                if (mPostDetailViewModel.isNewCommentAdded()) {//only cause refresh if a new comment is posted.
                    // Raising the limit leaves room for the new comment: a limit of 7 becomes 8
                    // before page 0 is refetched, and that 8 is what the next SUCCESS broadcasts
                    // as the comment count.
                    mPostDetailViewModel.setQueryLimit(mPostDetailViewModel.getQueryLimit() + 1);
                    mPostDetailViewModel.fetchComments(0);
                }
            }
        });

    }

    private void initializeViews() {
        username = findViewById(R.id.post_detail_username);
        scrollView = findViewById(R.id.scrollView);
        post_text = findViewById(R.id.post_detail_post_text);
        like_count = findViewById(R.id.post_detail_like_count);
        time_since_post = findViewById(R.id.post_detail_time_since_post);
        blurb = findViewById(R.id.post_detail_blurb);
        comment_header = findViewById(R.id.post_details_comment_header);
        // The header, like button, avatar and banner start hidden and are revealed by
        // setCommentsData or setPostData once data arrives.
        comment_header.setVisibility(View.GONE);
        like_button = findViewById(R.id.post_detail_like_button);
        like_button.setVisibility(View.GONE);
        image = findViewById(R.id.post_detail_image);
        image.setVisibility(View.GONE);
        hw_class = findViewById(R.id.post_detail_hw_class);
        hw_due_date = findViewById(R.id.post_detail_hw_due_date);
        mRefresh = findViewById(R.id.post_detail_refresh);
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Pulling down only stops the animation; it does not reload the post or the comments.
        mRefresh.setOnRefreshListener(() -> {
            //stop the refresh animation
            mRefresh.setRefreshing(false);
        });
        celebrate_banner = findViewById(R.id.post_detail_celebrate_banner);
        celebrate_banner.setVisibility(View.GONE);
        image_recycler = findViewById(R.id.post_detail_images);
        image_adapter = new PostDetailImagesAdapter(initializeGlide(), false, this);

        file_recycler = findViewById(R.id.post_detail_files);
        postFilesAdapter = new PostFilesAdapter(this, false);

        comment_recycler = findViewById(R.id.post_detail_comments);
        // With nested scrolling off the list moves with the outer NestedScrollView, so paging is
        // driven by that scroll view's listener in setCommentsData.
        comment_recycler.setNestedScrollingEnabled(false);
        comment_adapter = new CommentsAdapter(initializeGlide(), this);
        comment = findViewById(R.id.post_detail_message_input);
        // Drafts over 1100 characters are refused by returning false to MessageInput. Otherwise
        // the new-comment flag is set before insertComment, so a new-comment emission that follows
        // triggers a refetch.
        comment.setInputListener(input -> {

            if (input.toString().length() > 1100) {
                return false;
            } else {
                mPostDetailViewModel.setNewCommentAdded(true);
                mPostDetailViewModel.insertComment(input.toString());
                comment.clearFocus();
                hideSoftKeyboard(comment);
                //scroll to the first comment once the list has refreshed
                new Handler().postDelayed(() -> {
                    // Any exception from the lookup is ignored, so a list not yet laid out simply
                    // skips the scroll.
                    try {
                        if (comment_recycler.getAdapter().getItemCount() > 0) {
                            // Target is the list's top within the scroll content plus its first
                            // row's offset: a list at 800 px with its first row at 0 scrolls to
                            // 800.
                            float y = comment_recycler.getY() + comment_recycler.getChildAt(0).getY();
                            scrollView.smoothScrollTo(0, (int) y);
                        }
                    } catch (Exception e) {

                    }
                }, 1000);

            }
            // True tells MessageInput the submission was accepted.
            return true;
        });
        comment.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Log.d(TAG, "onTextChanged: " + s.toString().length());
                // i2 is the number of inserted characters, so deletions and whitespace-only drafts
                // skip this call; afterTextChanged still runs the check for every change.
                if (i2 != 0) {
                    if (!s.toString().trim().isEmpty()) {
                        showErrorMessage(s.toString().length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d(TAG, "afterTextChanged: " + editable.toString().length());
                showErrorMessage(editable.toString().length());

            }
        });
    }

    /**
     * A draft of 1080 characters shows "1080/1100 characters"; at 1050 or below the counter is
     * hidden. The 1100 matches the limit the input listener enforces.
     */
    private void showErrorMessage(int length) {
        if (length > 1050) {
            txtErrorComment.setText(length + "/1100 characters");
            txtErrorComment.setVisibility(View.VISIBLE);
        } else {
            txtErrorComment.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard for the window that holds the given view, found through its window token.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Runs for every post delivery, so it can repaint the same views several times; click
     * listeners are replaced each time and item decorations are guarded so spacing is added once.
     * It ends by resetting paging from the post and loading comment page 0.
     */
    final void setPostData(Post post) {

        // The author's id string is compared with the signed-in user's id converted to a string;
        // only a match shows the EDIT action.
        if (post.getUserDetail().getId().equals(String.valueOf(PreferencesManager.getInstance().getUserId()))) {
            //check if current user is the post creator, then display EDIT button
            bDoneBtn.setText("EDIT");
            bDoneBtn.setOnClickListener(view -> {
                //launch editor activity
                Intent editor = new Intent(this, NewWritePostActivity.class);
                editor.putExtra("post", post);
                startActivity(editor);
                // This screen closes when the editor opens, so going back from the editor does not
                // return here.
                finish();
            });
            bDoneBtn.setVisibility(View.VISIBLE);
        }
        // The banner is only ever shown, never hidden again, so a later repaint keeps it visible.
        if (post.getPostType().equals("celebration")) {
            celebrate_banner.setVisibility(View.VISIBLE);
        }
        username.setText(Html.fromHtml(post.getUserWithActivityType(post.getUserDetail().getUserFullName())));
        blurb.setText(post.getUserDetail().getBlurb());
        post_text.setText(post.getPostText());
        like_count.setText(String.valueOf(post.getUsersWhoLikePost().size()));
        like_button.setChecked(post.isLiked());
        like_button.setVisibility(View.VISIBLE);
        // Reads the post from the view model at tap time, not the post passed in, and opens
        // UserListActivity with the likers' ids, a "Likes" title and the post id.
        like_count.setOnClickListener(view -> {
            //launch a new activity to view likes
            List<User> likes = mPostDetailViewModel.getPost().getUsersWhoLikePost();
            //pass en-masse user ids
            ArrayList<Integer> ids = new ArrayList<>();
            for (User u : likes
            ) {
                Log.d(TAG, "setPostData: " + u);
                ids.add(u.getUserId());
            }
            Log.d(TAG, "setPostData: list of users liking a post " + ids);
            Intent userList = new Intent(this, UserListActivity.class);
            userList.putIntegerArrayListExtra("userIds", ids);
            userList.putExtra("viewTitle", "Likes");
            userList.putExtra("postId", mPostDetailViewModel.getPostId());
            startActivity(userList);

        });
        like_button.setOnClickListener(view -> {

            // The label is adjusted before toggleLike from the stored like state: with 5 likes and
            // not yet liked it shows 6; if already liked it shows 4.
            boolean liked = mPostDetailViewModel.getPost().isLiked();
            if (liked) {
                like_count.setText(String.valueOf(mPostDetailViewModel.getPost().getUsersWhoLikePost().size() - 1));
            } else {
                like_count.setText(String.valueOf(mPostDetailViewModel.getPost().getUsersWhoLikePost().size() + 1));
            }
            //perform the like function
            mPostDetailViewModel.toggleLike();
            // The event carries the like count of the post that was passed to setPostData when
            // this listener was set.
            EventBus.getDefault().post(new AfterPostLikedEvent(post.getUsersWhoLikePost().size()));
            Log.d(TAG, "setPostData: " + post.getUsersWhoLikePost().size());
        });
        time_since_post.setText(Html.fromHtml(UIHelper.getTimeAgo(post.getCreatedDate())));

        bTitle.setText(post.getUserDetail().getFirstName() + "'s post");

        initializeGlide().load(post.getUserDetail().getAvatar()).into(image);
        image.setVisibility(View.VISIBLE);

        // Opens the author's profile, passing name, blurb, avatar URL and user id as extras.
        image.setOnClickListener(view -> {
            User user = post.getUserDetail();
            Intent viewProfile = new Intent(this, ViewProfileActivity.class);
            viewProfile.putExtra("full_name", user.getUserFullName());
            viewProfile.putExtra("blurb", user.getBlurb());
            viewProfile.putExtra("image_url", user.getAvatar());
            viewProfile.putExtra("user_id", user.getUserId());
            startActivity(viewProfile);
        });

        // Each addItemDecoration call stacks another spacer, and this method can run several
        // times, so the guard keeps a single spacing of 32.
        if (image_recycler.getItemDecorationCount() == 0) {
            image_recycler.addItemDecoration(new VerticalSpaceItemDecoration(32));
        }
        image_recycler.setAdapter(image_adapter);
        image_recycler.setLayoutManager(new LinearLayoutManager(this));

        file_recycler.setAdapter(postFilesAdapter);
        file_recycler.setLayoutManager(new LinearLayoutManager(this));
        if (file_recycler.getItemDecorationCount() == 0) {
            file_recycler.addItemDecoration(new VerticalSpaceItemDecoration(12));
        }

        // An assignment needs both its assignment data and a subject before the class line is
        // built; the blurb gives way to it.
        if (post.getPostType().equals("assignment") && post.getPostAssignment() != null && post.getPostAssignment().getSubject() != null) {
            blurb.setVisibility(View.GONE);
            String assignment_subjects = "";
            List<Subject> postSubjects = post.getPostAssignment().getAssignmentSubjects();
            for (Subject subject : postSubjects
            ) {
                // Each subject appends grade, section, a space, its name and ", ": grade 5,
                // section A and Maths give "5A Maths, ".
                assignment_subjects = assignment_subjects + subject.getSubjectGrade() +
                        subject.getSubjectSection() + " "
                        + subject.getSubjectName() + ", ";
            }
            hw_class.setText(assignment_subjects);
            // If reading the due date throws, neither the due date nor the class line is made
            // visible, though the class text is already set.
            try {
                String dueDate = post.getDueDate();
                hw_due_date.setText("due by " + dueDate);
                hw_due_date.setVisibility(View.VISIBLE);
                hw_class.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // Announcements with a date reuse the due-date view, prefixed "Date: ".
        if (post.getPostType().equals("announcement") && post.getPostDate() != null) {
            blurb.setVisibility(View.GONE);
            try {
                String date = post.getDateInString();
                hw_due_date.setText("Date: " + date);
                hw_due_date.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //set post images and files
        image_adapter.setImages(post.getPostImages());
        postFilesAdapter.setFiles(post.getPostFiles());


        // The total comment count becomes the query limit, which later SUCCESS loads broadcast and
        // each new comment raises by one.
        mPostDetailViewModel.setQueryLimit(post.getTotalComments());
        mPostDetailViewModel.setPostId(post.getId());
        mPostDetailViewModel.fetchComments(0);

    }

    /**
     * Called on every comment delivery; an empty list only hides the header and leaves the adapter
     * as it was. The list passed in is changed in place: duplicates are dropped through Comment's
     * equals and hashCode, which loses order, then it is sorted with the latest updated date
     * first.
     */
    private void setCommentsData(List<Comment> comments) {
        if (comments.size() > 0) {

            comment_header.setVisibility(View.VISIBLE);
            //load next set of comments when user scrolls down to bottom of recyclerview
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // The bottom is reached when scrollY is at least content height minus viewport
                    // height: 3000 px of content in a 1200 px view trips at 1800. Only downward
                    // moves count, and a page is requested only if the comment list sits at its
                    // last row and the view model is neither exhausted nor already querying.
                    if (view.getChildAt(view.getChildCount() - 1) != null) {
                        if (scrollY >= view.getChildAt(view.getChildCount() - 1).getMeasuredHeight() - view.getMeasuredHeight() &&
                                scrollY > oldScrollY) {
                            linearLayoutManager = (LinearLayoutManager) comment_recycler.getLayoutManager();
                            int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                            int totalItemCount = linearLayoutManager.getItemCount();

                            if (!comment_recycler.canScrollVertically(1)
                                    && lastVisiblePosition == totalItemCount - 1
                                    && !mPostDetailViewModel.isQueryExhausted()
                                    && !mPostDetailViewModel.isPerformingQuery()) {
                                //search next page
                                bottomProgressBar.setVisibility(View.VISIBLE);
                                mPostDetailViewModel.searchNextPage();
                            }
                        }
                    }

                }
            });

            // The adapter and a fresh layout manager are attached only once there are comments to
            // show.
            comment_recycler.setAdapter(comment_adapter);
            comment_recycler.setLayoutManager(new LinearLayoutManager(this));

            //remove duplicates
            Set<Comment> set = new HashSet<>(comments);
            comments.clear();
            comments.addAll(set);
            //sort comments
            Collections.sort(comments, new Comparator<Comment>() {
                @Override
                public int compare(Comment commentNew, Comment CommentOld) {

                    if (commentNew.getUpdatedDate() != null && CommentOld.getUpdatedDate() != null) {
                        // Arguments are reversed so later updated dates sort first; if either
                        // comment has no date they compare equal, leaving their order to the sort.
                        return CommentOld.getUpdatedDate().compareTo(commentNew.getUpdatedDate());

                    }

                    else return 0;
                }
            });
            comment_adapter.setComments(comments);
        } else {
            comment_header.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFileItemClick(Context context, int position, boolean isLocal) {
        // A download starts only when isLocal is false and write permission is already
        // granted. Otherwise permission is requested with code 1001 and nothing is downloaded
        // here.
        if (!isLocal) {
            //            get file and prepare for download
            String[] permsForSave = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // Only the first entry, the write permission, is checked and requested; the read entry
            // is never used.
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), permsForSave[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permsForSave[0]}, Constants.STORAGE_PERMISSION);
            } else {
                DownloadFileTask downloadFileTask = new DownloadFileTask();
                String url = postFilesAdapter.giveMeFileUrl(position);
                File file = new File(url);
                // The saved name is the last path segment of the URL, so a/b/notes.pdf is saved as
                // notes.pdf.
                String filename = file.getName();
                downloadFileTask.attachmentDownloader(this, url, filename);
            }
        }
    }

    /**
     * Interface callback with no action on this screen.
     */
    @Override
    public void OnUserDelete(int adapterPosition) {

    }

    @Override
    public void onUserClick(int adapterPosition) {
        //launch activity to view user profile
        User user = comment_adapter.getUserByPosition(adapterPosition);
        Intent userProfile = new Intent(this, ViewProfileActivity.class);
        userProfile.putExtra("full_name", user.getUserFullName());
        userProfile.putExtra("blurb", user.getBlurb());
        userProfile.putExtra("image_url", user.getAvatar());
        userProfile.putExtra("user_id", user.getUserId());
        startActivity(userProfile);
    }

    /**
     * Interface callback with no action on this screen.
     */
    @Override
    public void onImageRemoveClick(int position, boolean isLocal, int imageId) {

    }
}
