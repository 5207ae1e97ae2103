/*
 * Shows a paged, filterable feed of posts, loaded through FeedViewModel and redrawn each time its
 * posts LiveData emits. onCreate sets up preferences, the view model and the starting filter, the
 * list and pull-to-refresh. It then either registers the FCM token on a first load or fetches
 * posts directly, and the FCM and users observers also lead into fetchPosts(0). Row taps store the
 * tapped position in the view model, and the EventBus handlers that run when other screens finish
 * read that stored position to like, count comments on, delete or edit the same row.
 * PreferencesManager holds the shared state: its loaded-first-time flag gates post, like, comment
 * and profile taps, and its DB version and reload flags decide when data is fetched again.
 */
package tech.bravotec.vidya.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.FeedRecyclerAdapter;
import tech.bravotec.vidya.events.AfterCommentPostedEvent;
import tech.bravotec.vidya.events.AfterPostAddedEvent;
import tech.bravotec.vidya.events.AfterPostDeletedEvent;
import tech.bravotec.vidya.events.AfterPostLikedEvent;
import tech.bravotec.vidya.events.EndlessRecyclerViewScrollListener;
import tech.bravotec.vidya.interfaces.OnPostListener;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.viewmodels.FeedViewModel;

/**
 * Implements OnPostListener so that the adapter, which receives this activity in
 * initializeRecyclerView, sends its row callbacks here.
 */
public class FeedActivity extends BaseActivity implements OnPostListener {

    private static final String TAG = "FeedActivity";

    private RecyclerView mRecycler;
    private FloatingActionButton fabCreatePost;

    private FeedRecyclerAdapter mAdapter;
    private SwipeRefreshLayout mFeedParentRefresh;
    private FeedViewModel mFeedViewModel;
    private LinearLayoutManager layoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    private WebSocketListener mWebSocketListener;

    private LinearLayout mFeedNoPosts;
    private TextView mFeedNoPostsText;

    /**
     * Set by displayAlertDialog, which checks whether this dialog is already showing before it
     * builds another.
     */
    public AlertDialog welcomeAlertDialogForParents;
    public AlertDialog welcomeAlertDialogForTeachers;

    /**
     * These two arrays are parallel: index i of type is the label shown in the filter menu, and
     * index i of queryType is the filter type given to the view model, with index 0 pairing "All
     * posts" with a null type. setFilterTypeAndLabel and the filter dialog both index them by
     * position, so the two must keep the same length and order.
     */
    String [] type = {"All posts", "Homeworks only", "Announcements only"};
    String [] queryType = {null, "assignment", "announcement"};

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postLikedEvent(AfterPostLikedEvent event) {
        // The event carries no position, so the like applies to the row stored by
        // setFeedAdapterPostition before the detail screen opened. The view model and the adapter
        // are both toggled so that the data and the shown row stay in step.
        mFeedViewModel.toggleLike(mFeedViewModel.getFeedAdapterPostition());
        mAdapter.toggleLike(mFeedViewModel.getFeedAdapterPostition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postCommentEvent(AfterCommentPostedEvent event) {
        // The new count comes from the event and the row from the stored position.
        mAdapter.setCommentsCount(mFeedViewModel.getFeedAdapterPostition(), event.count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postDeletionEvent(AfterPostDeletedEvent event) {
        mAdapter.deletePost(mFeedViewModel.getFeedAdapterPostition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postAdditionEvent(AfterPostAddedEvent event) {
        // isUpdatingPost false means a new post, which is added to the list; true means the row at
        // the stored position is replaced with the edited post.
        if (!event.isUpdatingPost) {
            mAdapter.addPost(event.getPost());
        } else {
            mAdapter.editPost(mFeedViewModel.getFeedAdapterPostition(), event.getPost());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);

        // Must run before any of the PreferencesManager.getInstance() calls below.
        PreferencesManager.initializeInstance(this);

        checkAppRelease();

        // The view model must exist before setFilterTypeAndLabel, which writes the filter into it.
        mFeedViewModel = ViewModelProviders.of(this).get(FeedViewModel.class);
        mFeedViewModel.getUserDetail();

        // Opening from an assignments notification selects index 1, which is "assignment" with the
        // label "Homeworks only"; any other launch selects index 0, "All posts".
        if (getIntent().hasExtra("FROM_ASSIGNMENTS_NOTIFICATION"))
            setFilterTypeAndLabel(1);
        else
            setFilterTypeAndLabel(0);

        mRecycler = findViewById(R.id.feed_recycler);
        mFeedNoPosts = findViewById(R.id.feed_no_posts);
        fabCreatePost = findViewById(R.id.fabAddPost);
        mFeedNoPostsText = findViewById(R.id.feed_no_posts_header);

        bMessageBtn.setVisibility(View.VISIBLE);
        bDrawerButton.setVisibility(View.VISIBLE);

        // The posts observer sets this title again after each load.
        bTitle.setText(PreferencesManager.getInstance().getUserFirstName() + "'s Homepage");

        if(PreferencesManager.getInstance().getLoadedFirstTime()) {
            bMessageBtn.setVisibility(View.VISIBLE);
        }

        // Sends the button through onPostClick with position 0, the same path as the list's first
        // row, so the write-post screen opens only when those checks pass.
        fabCreatePost.setOnClickListener(view -> onPostClick(0));

        bMessageBtn.setVisibility(View.VISIBLE);

        // A stored version other than DB_VERSION flags users, students and subjects for reload.
        // onDataFetchSucceeded writes DB_VERSION back.
        if (PreferencesManager.getInstance().getDbVersion() != Constants.DB_VERSION) {
            requiresMigration();
        }

        // initializeRefreshView assigns mFeedParentRefresh, so it must run before
        // getIncomingIntent and getData, which both call setRefreshing on it.
        initializeRecyclerView();
        initializeRefreshView();
        getIncomingIntent();
        getData();
        subscribeObservers();
    }

    /**
     * Asks the store listing for the latest version in the background. The dialog appears only
     * when an update is reported, and a failed check shows nothing.
     */
    private void checkAppRelease() {
        new AppUpdaterUtils(this)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .withListener(new AppUpdaterUtils.UpdateListener() {
                    @Override
                    public void onSuccess(Update update, Boolean isUpdateAvailable) {
                        if(isUpdateAvailable)
                            showUpdateDialog(update.getLatestVersion());
                    }

                    @Override
                    public void onFailed(AppUpdaterError error) {

                    }
                })
                .start();
    }

    /**
     * Builds a non-cancelable dialog naming the new version, passes null for the do-not-show-again
     * button, and sends the update button to openAppStore.
     */
    private void showUpdateDialog(String version) {
        new AppUpdater(this)
                .setContentOnUpdateAvailable("Version " + version + " is available. Download the latest version and you will get latest features, improvements and bug fixes")
                .setButtonUpdate("Update now")
                .setButtonUpdateClickListener((dialog, which) -> {
                    openAppStore();
                })
                .setButtonDoNotShowAgain(null)
                .setCancelable(false)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .setDisplay(Display.DIALOG)
                .showAppUpdated(true)
                .start();
    }

    /**
     * Opens the store page with an ACTION_VIEW intent, so whichever app handles the URI shows it.
     */
    private void openAppStore() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=tech.bravotec.vidya.teachers")));
    }

    /**
     * Sets all three reload flags at once. onCreate calls this only when the stored DB version
     * differs from Constants.DB_VERSION.
     */
    private void requiresMigration() {
        PreferencesManager.getInstance().setRequiresUsersReload(true);
        PreferencesManager.getInstance().setRequiresStudentReload(true);
        PreferencesManager.getInstance().setSubjectRequiresReload(true);
    }

    /**
     * index must be 0, 1 or 2, or the array read throws ArrayIndexOutOfBoundsException. For
     * example, 2 sets the type "announcement" and the label "Announcements only".
     */
    private void setFilterTypeAndLabel(int index) {
        mFeedViewModel.setFilterType(queryType[index]);
        mFeedViewModel.setFilterLabel(type[index]);
    }

    private void getIncomingIntent() {
        // For refreshing if an image is uploaded
        if (getIntent().hasExtra("imageId") && getIntent().getIntExtra("imageId", -1) != -1) {
            mFeedParentRefresh.setRefreshing(true);
        }
    }

    /**
     * Stores a listener in mWebSocketListener whose callbacks each pass straight to the
     * WebSocketListener base methods.
     */
    private void initializeWebSocketListener() {
        mWebSocketListener = new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
            }
        };
    }

    private void initializeRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        // The adapter gets this activity as its OnPostListener and a Glide manager with default
        // options already set.
        mAdapter = new FeedRecyclerAdapter(this, initializeGlide());
        mRecycler.setAdapter(mAdapter);

        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Loads the next page only while more pages remain and no query is running, so
                // scrolling at the end of the list does not stack requests. The posts observer
                // hides bottomProgressBar again.
                if(!mFeedViewModel.isQueryExhausted() && !mFeedViewModel.isPerformingQuery()) {
                    bottomProgressBar.setVisibility(View.VISIBLE);
                    mFeedViewModel.searchNextPage();
                }
            }
        };
        mRecycler.addOnScrollListener(scrollListener);
    }

    /**
     * The options apply to every request made through the returned manager: a white placeholder
     * while loading and DiskCacheStrategy.ALL, which caches both the source and the transformed
     * images on disk.
     */
    private RequestManager initializeGlide() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return Glide.with(this).setDefaultRequestOptions(options);
    }

    private void initializeRefreshView() {
        mFeedParentRefresh = findViewById(R.id.feed_parent_refresh);
        // A pull resets the filter to index 0, "All posts", before it reloads page 0, so any
        // filter in use is dropped.
        mFeedParentRefresh.setOnRefreshListener(() -> {
            Log.d(TAG, "onRefresh: " + mFeedViewModel.isMakingRequest());
            setFilterTypeAndLabel(0);
            mFeedViewModel.fetchPosts(0);
        });
        // Starts with the spinner off; getData and getIncomingIntent turn it on when a load
        // starts.
        mFeedParentRefresh.setRefreshing(false);
        mFeedParentRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }


    /**
     * On a first load the FCM token is registered, and the FCM observer then calls fetchPosts(0);
     * on later launches posts are fetched at once. The spinner stays on until the posts observer
     * runs.
     */
    private void getData() {
        mFeedParentRefresh.setRefreshing(true);
        if(!PreferencesManager.getInstance().getLoadedFirstTime()) {
            mFeedViewModel.registerFCM(PreferencesManager.getInstance().getFcmToken());
        } else {
            mFeedViewModel.fetchPosts(0);
        }
    }

    private void subscribeObservers() {
        mFeedViewModel.getFCMResponseObservable().observe(this, data -> {
            mFeedViewModel.fetchPosts(0);
        });

        mFeedViewModel.getUpdatedPostObservable().observe(this, it -> {

        });

        mFeedViewModel.getUsersObservable().observe(this, it -> {
            // A null or empty users list only logs and leaves the first-load flag unset; a
            // non-empty one fetches posts, marks the first load done and records the DB version.
            if(it == null || it.size() == 0) {
                Log.d(TAG, "onChanged: " + (it == null ? 0 : it.size()) + " boolean " + UIHelper.shouldIFetchUsers());
                return;
            }
            mFeedViewModel.fetchPosts(0);
            PreferencesManager.getInstance().setLoadedFirstTime(true);
            onDataFetchSucceeded();
        });

        mFeedViewModel.getPostsObservable().observe(this, posts -> {
            // Runs on each emission of posts: it stops both spinners, refreshes the title, marks
            // the first load done and stores DB_VERSION, so the migration check in onCreate passes
            // on the next launch.
            mFeedParentRefresh.setRefreshing(false);
            bottomProgressBar.setVisibility(View.GONE);
            bTitle.setText(PreferencesManager.getInstance().getUserFirstName() + "'s Homepage");
            PreferencesManager.getInstance().setLoadedFirstTime(true);
            onDataFetchSucceeded();

            // The create-post button is shown only to users who are not staff.
            if(!PreferencesManager.getInstance().isStaff()) {
                fabCreatePost.setVisibility(View.VISIBLE);
            }

            mAdapter.setPosts(posts, mFeedViewModel.getFilterLabel());
            // The list holds the header rows (one for staff, two for others), so only those alone
            // show the no-posts panel. showNoPosts("") always shows the "No posts" heading.
            if (PreferencesManager.getInstance().isStaff() && posts.size() == 1) {
                showNoPosts("");
            } else if (!PreferencesManager.getInstance().isStaff() && posts.size() == 2) {
                showNoPosts("");
            } else {
                // Any other size hides the panel. For example, a staff list of 2 rows or a
                // non-staff list of 1 row both reach this branch.
                mFeedNoPosts.setVisibility(View.GONE);
            }
        });

        mFeedViewModel.getSubjectsObservable().observe(this, subjects -> {
        });

        mFeedViewModel.getStudentsObservable().observe(this, student -> {
        });
    }

    /**
     * Users whose type is admin, staff or superadmin, in any letter case, only get a log line.
     * Other users with no assigned relations get a non-cancelable welcome dialog whose Go button
     * opens SelectSubjectActivity with request code 1.
     */
    private void displayAlertDialog() {
        String userType = PreferencesManager.getInstance().getUserType();

        if (userType.equalsIgnoreCase("admin")
                || userType.equalsIgnoreCase("staff")
                || userType.equalsIgnoreCase("superadmin")) {
            Log.d(TAG, "displayAlertDialog: is staff or superadmin");
        } else {
            if(!PreferencesManager.getInstance().getAssignedRelations()) {
                // onResume calls this on every resume, so an open dialog is left alone rather than
                // a second one being stacked on it.
                if (welcomeAlertDialogForTeachers != null && welcomeAlertDialogForTeachers.isShowing())
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder(FeedActivity.this);
                builder.setTitle("Welcome " + UIHelper.upperCaseFirst(PreferencesManager.getInstance().getUserFirstName()) + "!")
                        .setCancelable(false)
                        .setMessage("We're interested to know you. Tell us what subjects you teach.")
                        .setPositiveButton("Go", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(FeedActivity.this, SelectSubjectActivity.class);
                                startActivityForResult(intent, 1);
                                dialog.dismiss();
                            }
                        });
                welcomeAlertDialogForTeachers = builder.create();
                welcomeAlertDialogForTeachers.show();
            }
        }
    }

    /**
     * Its parameters match DialogInterface.OnClickListener, so it can serve as a method reference
     * for a dialog button. It starts kid selection with SELECT_KIDS_INTENT and dismisses the
     * dialog.
     */
    private void openSelectKidScreen(DialogInterface dialog, int whichButton) {
        startActivityForResult(new Intent(this, ExpanadableSelectKidActivity.class),
                Constants.SELECT_KIDS_INTENT);
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPostClick(int position) {
        // Nothing happens until the first load has finished. Position 0 opens the writer only for
        // users who are not staff while no query is running; any other position opens the post's
        // details.
        if(PreferencesManager.getInstance().getLoadedFirstTime()) {
            if (!PreferencesManager.getInstance().isStaff() && position == 0 && !mFeedViewModel.isPerformingQuery()) {
                openWritePost();
            }
            if (position != 0) {
                Intent intent = new Intent(FeedActivity.this, PostDetailActivity.class);
                // Stored before navigating so that the EventBus events posted from the detail
                // screen act on this row.
                mFeedViewModel.setFeedAdapterPostition(position);
                intent.putExtra("postId", mAdapter.getSelectedPost(position).getId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onProfileImageClick(int position) {
    }

    @Override
    public void onLikeButtonClick(int position) {
        if(PreferencesManager.getInstance().getLoadedFirstTime()) {
            // Toggles locally in both the view model and the adapter right away, without waiting
            // for an event.
            mFeedViewModel.toggleLike(position);
            mAdapter.toggleLike(position);
        }
    }

    @Override
    public void onCommentButtonClick(int position) {
        // The position is stored even when the first-load check below fails.
        mFeedViewModel.setFeedAdapterPostition(position);
        if(PreferencesManager.getInstance().getLoadedFirstTime()) {
            Intent intent = new Intent(FeedActivity.this, PostDetailActivity.class);
            intent.putExtra("postId", mAdapter.getSelectedPost(position).getId());
            // The flag is passed as the String "true", not a boolean, so the receiver must read it
            // as a string extra.
            intent.putExtra("isCommentClicked", "true");
            startActivity(intent);
        }
    }

    @Override
    public void onLikeCountClick(int position) {

    }


    @Override
    public void onProfileClick(int position) {
        if(PreferencesManager.getInstance().getLoadedFirstTime()) {
            Log.d(TAG, "onProfileNameClick: " + mAdapter.getSelectedPost(position).getUserDetail());

            // The post's author supplies the name, blurb, avatar and id extras for the profile
            // screen.
            User user = mAdapter.getSelectedPost(position).getUserDetail();

            Intent intent = new Intent(FeedActivity.this, ViewProfileActivity.class);
            intent.putExtra("full_name", user.getUserFullName());
            intent.putExtra("blurb", user.getBlurb());
            intent.putExtra("image_url", user.getAvatar());
            intent.putExtra("user_id", user.getUserId());
            startActivity(intent);
        }
    }

    @Override
    public void onFilterPostClick(TextView view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FeedActivity.this);
        // which is the tapped index into type, so setFilterTypeAndLabel picks the matching
        // queryType entry before page 0 is fetched again with the spinner shown.
        builder.setItems(type, (dialog, which) -> {
            setFilterTypeAndLabel(which);
            mFeedViewModel.fetchPosts(0);
            mFeedParentRefresh.setRefreshing(true);
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onStatButtonClick(int position) {
        // Unlike the other row actions, this one is not gated on the first-load flag. The
        // impression and interaction counts are sent as strings.
        Intent intent = new Intent(FeedActivity.this, PostStatActivity.class);
        intent.putExtra("postText", mAdapter.getSelectedPost(position).getPostText());
        // The title is built by getUserWithActivityType from the author's full name.
        intent.putExtra("postTitle", mAdapter.getSelectedPost(position).getUserWithActivityType(mAdapter.getSelectedPost(position).getUserDetail().getUserFullName()));
        intent.putExtra("postImpressions", String.valueOf(mAdapter.getSelectedPost(position).getPostImpressions()));
        intent.putExtra("postInteractions", String.valueOf(mAdapter.getSelectedPost(position).getPostInteractions()));
        intent.putExtra("postAvatar", mAdapter.getSelectedPost(position).getUserDetail().getAvatar());
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads page 0 whatever resultCode the writer returned, including a cancel.
        if (requestCode == Constants.WRITE_POST_INTENT) {
            // The user will be returning from the WritePost Activity
            mFeedViewModel.fetchPosts(0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // write post activity on click + symbol
    private void openWritePost() {
        startActivityForResult(new Intent(FeedActivity.this, NewWritePostActivity.class)
                , Constants.WRITE_POST_INTENT);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate. The reload flag triggers a
        // fresh page 0, and missing assigned relations bring up the welcome dialog.
        if (PreferencesManager.getInstance().isReloadRequired()) {
            mFeedViewModel.fetchPosts(0);
        }
        if(!PreferencesManager.getInstance().getAssignedRelations()) {
            displayAlertDialog();
        }

        super.onResume();
    }

    private void onDataFetchSucceeded() {
        // Writing the current version makes the DB-version check in onCreate pass on later
        // launches, so requiresMigration is not run again.
        PreferencesManager.getInstance().setDbVersion(Constants.DB_VERSION);
    }

    private void showNoPosts(String orderBy) {
        String header = "No posts";
        // A switch on a null String throws NullPointerException, so orderBy must not be null.
        // "announcement" gives "No announcements", "assignment" gives "No homeworks", and any
        // other value keeps "No posts".
        switch (orderBy) {
            case "announcement":
                header = "No announcements";
                break;

            case "assignment":
                header = "No homeworks";
                break;
        }

        mFeedNoPostsText.setText(header);
        mFeedNoPosts.setVisibility(View.VISIBLE);
    }


}
