/*
 * Shows one user's profile with their children, subjects and recent posts. The name, image and
 * blurb come from intent extras so they appear at once, and the intent's user_id is handed to
 * ProfileViewModel before the detail request starts. When details arrive, the profile fields are
 * observed, posts are fetched, and the children and subject lists are built, with more posts
 * loaded as the page is scrolled to the bottom. The EventBus handlers keep the post list in step
 * with changes made on PostDetailActivity, using the feed position that the view model stored when
 * a post was opened. The edit controls appear only when the viewed user_id matches the signed-in
 * user's id.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.ChildSubjectAdapter;
import tech.bravotec.vidya.adapters.FeedRecyclerAdapter;
import tech.bravotec.vidya.events.AfterCommentPostedEvent;
import tech.bravotec.vidya.events.AfterPostAddedEvent;
import tech.bravotec.vidya.events.AfterPostDeletedEvent;
import tech.bravotec.vidya.events.AfterPostLikedEvent;
import tech.bravotec.vidya.events.UserProfileEditedEvent;
import tech.bravotec.vidya.interfaces.OnChildSubjectListener;
import tech.bravotec.vidya.interfaces.OnPostListener;
import tech.bravotec.vidya.models.GenericProfile;
import tech.bravotec.vidya.models.Image;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.generic.Resource;
import tech.bravotec.vidya.viewmodels.ProfileViewModel;

/**
 * Activity to show user profile with user's posts
 */
public class ViewProfileActivity extends BaseActivity implements OnPostListener, OnChildSubjectListener {

    private static final String TAG = "ViewProfileActivity";

    private TextView userFullName, userBlurb, editButton, recentPost;
    private LinearLayout mChildrenListTitle, mSubjectListTitle;
    private NestedScrollView mScrollView;
    private AppCompatImageView profileImage;

    private RecyclerView mChildrenRecycler, mSubjectRecycler, mPostRecycler;
    private ChildSubjectAdapter mChildAdapter, mSubjectAdapter;
    private FeedRecyclerAdapter mPostAdapter;

    private ProfileViewModel mViewModel;
    private SwipeRefreshLayout mRefresh;
    /**
     * Set to true when the intent's user_id equals the stored user id; it is passed to the list
     * adapters when they are built in setUpUserDetail.
     */
    private boolean isSeeingMyOwnProfile = false;

    /**
     * The liked post is found through the position saved in onPostClick or onCommentButtonClick.
     * The view model and the adapter are both toggled so that their like states stay in agreement.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postLikedEvent(AfterPostLikedEvent event){
        mViewModel.toggleLike(mViewModel.getFeedAdapterPostition());
        mPostAdapter.toggleLike(mViewModel.getFeedAdapterPostition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postCommentEvent(AfterCommentPostedEvent event){
        Log.d(TAG, "postCommentEvent: " + event.count);
        // Writes the new comment count from the event into the post at the saved position.
        mPostAdapter.setCommentsCount(mViewModel.getFeedAdapterPostition(), event.count);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postDeletionEvent(AfterPostDeletedEvent event){
        // Removes the post at the saved feed position, which is the one opened in the detail
        // screen.
        mPostAdapter.deletePost(mViewModel.getFeedAdapterPostition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postAdditionEvent(AfterPostAddedEvent event){
        // A newly added post is passed to addPost, while an edited one replaces the post at the
        // saved feed position.
        if (!event.isUpdatingPost)
            mPostAdapter.addPost(event.getPost());
        else
            mPostAdapter.editPost(mViewModel.getFeedAdapterPostition(), event.getPost());

    }

    /**
     * After the profile is edited, this screen relaunches itself with the updated name, blurb,
     * avatar and id and finishes the current one, so the new copy fetches everything again. The
     * feed-reload flag is also set so the feed screen reloads with the new details.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserProfileEditedEvent event) {

        Intent viewProfileIntent = new Intent(this, ViewProfileActivity.class);

        // we will need it on the other activity to show user info until the API request is performed
        viewProfileIntent.putExtra("full_name", event.user.getUserFullName());
        viewProfileIntent.putExtra("blurb", event.user.getBlurb());
        viewProfileIntent.putExtra("image_url", event.user.getAvatar());
        viewProfileIntent.putExtra("user_id", event.user.getUserId());

        PreferencesManager.getInstance().setRequiresFeedReload(true);
        Log.d(TAG, "onMessageEvent: user ");
        initializeGlide().load(event.user.getAvatar()).into(profileImage);
        startActivity(viewProfileIntent);
        finish();

        setUpUserDetail(event.user);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);
        recentPost = findViewById(R.id.recent_posts);
        // Staff accounts have the recent-posts heading hidden from the start, whatever posts
        // arrive later.
        if (PreferencesManager.getInstance().getUserType().equalsIgnoreCase("staff"))
            recentPost.setVisibility(View.GONE);

        mViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);

        // initializeView runs first because it stores the intent's user_id in the view model
        // before getUserDetail is called.
        initializeView();

        mViewModel.getUserDetail();
        subscribeProfileObservers();

    }

    private void subscribeProfileObservers() {

        // Any emission from the updated-post stream flags the feed for reload; the resource itself
        // is not inspected.
        mViewModel.getUpdatedPostObservable().observe(this, resource->{
            PreferencesManager.getInstance().setRequiresFeedReload(true);
        });

        // This runs on every non-null detail result, including each pull-to-refresh, and each time
        // it calls getData and restarts the post fetch with argument 0. Any exception thrown while
        // building the lists is caught here, so a failure there leaves the rest of the screen as
        // it is.
        mViewModel.getUserDetailObservable().observe(this, user -> {
            if (!(user == null || user.data == null)) {

                getData();

                mViewModel.fetchPostsById(0);
                try {
                    setUpUserDetail(user.data);
                } catch (Exception e) {

                }
            }
        });

        // Each post result stops the refresh spinner and the bottom progress bar, whether or not
        // posts arrived.
        mViewModel.getUserPostsObservable().observe(this, new Observer<List<Post>>() {
            @Override
            public void onChanged(List<Post> posts) {
                Log.d(TAG, "onChanged: posts " + posts);
                mRefresh.setRefreshing(false);
                bottomProgressBar.setVisibility(View.GONE);
                // When the list is empty only the heading is hidden and the adapter is left as it
                // was.
                if (posts.size() > 0)   {
                    Log.d(TAG, "onChanged: recent posts ");
                    mPostAdapter.setPostsWithoutWrite(posts);
                } else{
                    recentPost.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Attaches an observer to the profile-fields stream; the edit button is set up once that
     * stream reports SUCCESS or ERROR.
     */
    private void getData() {

        mViewModel.getProfileObservable().observe(this, resource -> {
            Log.d(TAG, "onChanged: use" + String.valueOf(resource.data));
            switch (resource.status) {
                case LOADING:
                    break;

                case SUCCESS:
                    showEditButton(resource);
                    break;

                // ERROR still calls showEditButton, so the blurb and the edit option appear even
                // when the profile fields fail to load; in that case the edit screen may get an
                // empty field list.
                case ERROR:
                    Log.d(TAG, "onChanged: " + String.valueOf(resource.data));
                    showEditButton(resource);
                    break;

            }
        });
    }

    /**
     * Each list is built only when it has entries, and its heading is made visible at the same
     * time. Null entries are skipped, and each call creates a new adapter for each list that has
     * entries.
     */
    private void setUpUserDetail(@NonNull User user) {
        if (!user.getParent_of().isEmpty()) {
            mChildrenListTitle.setVisibility(View.VISIBLE);
            List<String> children = new ArrayList<>();
            for (Student child : user.getParent_of()) {
                if (child != null) {
                    Log.d(TAG, "populateChildren: " + child.toString());
                    String name = child.getStudentFirstName() + " " + child.getStudentLastName();
                    String gs = "Class " + child.getStudentGrade() + child.getStudentSection();
                    String filter = child.getStudentGrade() + "::" + child.getStudentSection();
                    // Each child is packed into one "::"-separated string for ChildSubjectAdapter.
                    // For a child named A B in grade 5, section C, with id 12, who is the user's
                    // own kid and unverified, it becomes "A B::Class 5C::5::C::12::true::false".
                    String s = name + "::" + gs + "::" + filter + "::" + child.getStudentId() + "::" + child.isMyKid() + "::" + child.isVerified();
                    children.add(s);
                }
            }

            // The flag's value at this moment is passed to the adapter; onItemClick receives the
            // intents the adapter builds.
            mChildAdapter = new ChildSubjectAdapter(this::onItemClick, this, "children", isSeeingMyOwnProfile);
            mChildrenRecycler.setAdapter(mChildAdapter);
            mChildrenRecycler.setLayoutManager(new LinearLayoutManager(this));
            mChildAdapter.setList(children);
        }

        if (!user.getTeacher_of().isEmpty()) {
            List<String> subjects = new ArrayList<>();
            mSubjectListTitle.setVisibility(View.VISIBLE);
            for (Subject s : user.getTeacher_of()) {
                if (s != null) {
                    String subject = s.getSubjectName();
                    String subjectGrade = "Class " + s.getSubjectGrade() + s.getSubjectSection();
                    // A subject named Math in grade 5, section C, with id 7 becomes "Math::Class
                    // 5C::7".
                    String sub = subject + "::" + subjectGrade + "::" + s.getSubjectId();
                    subjects.add(sub);
                }
            }

            mSubjectAdapter = new ChildSubjectAdapter(this::onItemClick, this, "subjects", isSeeingMyOwnProfile);
            mSubjectRecycler.setAdapter(mSubjectAdapter);
            mSubjectRecycler.setLayoutManager(new LinearLayoutManager(this));
            mSubjectAdapter.setList(subjects);
        }
    }

    private void initializeView() {
        mScrollView = findViewById(R.id.profile_scroll_view);
        mChildrenListTitle = findViewById(R.id.profile_children_title);
        mChildrenListTitle.setVisibility(View.GONE);
        mSubjectListTitle = findViewById(R.id.profile_subject_title);
        mSubjectListTitle.setVisibility(View.GONE);
        mChildrenRecycler = findViewById(R.id.profile_children_recycler);
        mSubjectRecycler = findViewById(R.id.profile_subject_recycler);
        bTitle.setText("User Details");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        userFullName = findViewById(R.id.profile_full_name);

        mRefresh = findViewById(R.id.profile_refresh);
        // Pull to refresh reads user_id from the intent again and requests the user detail again,
        // which in turn reloads the posts through the detail observer.
        mRefresh.setOnRefreshListener(() -> {
            if (getIntent().hasExtra("user_id")) {
                // The stored id is a string, so the int is turned into text before comparing; for
                // example, stored "42" matches user_id 42.
                mViewModel.setUserId(getIntent().getIntExtra("user_id", -1));
                //set a flag if user is seeing his own profile
                if (PreferencesManager.getInstance().getUserId().equals(String.valueOf(mViewModel.getUserId())))
                    isSeeingMyOwnProfile = true;
                mViewModel.getUserDetail();
            }
        });

        userBlurb = findViewById(R.id.profile_blurb);
        profileImage = findViewById(R.id.profile_image);
        editButton = findViewById(R.id.profile_edit_button);

        // Without a "full_name" extra the screen goes back at once, though the rest of this method
        // still runs.
        if (getIntent().hasExtra("full_name")) {
            userFullName.setText(getIntent().getStringExtra("full_name"));
            Log.d(TAG, "initializeView: " + getIntent().getStringExtra("image_url"));
            initializeGlide().load(getIntent().getStringExtra("image_url")).into(profileImage);
            if (getIntent().hasExtra("user_id")) {
                mViewModel.setUserId(getIntent().getIntExtra("user_id", -1));
                //set a flag if user is seeing his own profile
                if (PreferencesManager.getInstance().getUserId().equals(String.valueOf(mViewModel.getUserId())))
                    isSeeingMyOwnProfile = true;
                // The spinner is shown until the first post result arrives and the posts observer
                // turns it off.
                mRefresh.setRefreshing(true);
                profileImage.setOnClickListener(view-> {
                    List<Image> zoomThis = new ArrayList<>();
                    // The single avatar URL is wrapped as a one-image list under "zoomThis", which
                    // is the key ZoomedImageActivity reads; with no "position" extra, it opens on
                    // that first image.
                    zoomThis.add(new Image(0,getIntent().getStringExtra("image_url")));
                    Intent intent = new Intent(view.getContext(), ZoomedImageActivity.class);
                    intent.putExtra("zoomThis", (Serializable) zoomThis);
                    view.getContext().startActivity(intent);
                });
            }

        } else {
            onBackPressed();
        }

        mPostRecycler = findViewById(R.id.profile_post_recycler);
        // Paging is driven by the outer scroll view's position rather than by a scroll listener on
        // the post list.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // This triggers when scrolling downward reaches the bottom of the content. For
                    // example, with 3000px of content and an 1800px viewport, it fires at scrollY
                    // 1200 or more.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        //code to fetch more data for endless scrolling
                        LinearLayoutManager layoutManager = ((LinearLayoutManager) mPostRecycler.getLayoutManager());
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        int lastPosition = layoutManager.getItemCount();

                        // The same end-of-list checks as the liked-users list apply: the last post
                        // is visible, no more scrolling is possible, and no request is running or
                        // exhausted.
                        if (!mPostRecycler.canScrollVertically(1)
                                && lastVisiblePosition == (lastPosition - 1)
                                && !mViewModel.isQueryExhausted()
                                && !mViewModel.isPerformingQuery()) {
                            bottomProgressBar.setVisibility(View.VISIBLE);
                            mViewModel.searchNextPage();
                        }
                    }
                }
            }
        });

        // The post adapter is created here, before onCreate subscribes the posts observer that
        // fills it.
        mPostAdapter = new FeedRecyclerAdapter(this, initializeGlide());
        mPostRecycler.setLayoutManager(new LinearLayoutManager(this));
        mPostRecycler.setAdapter(mPostAdapter);

    }

    private RequestManager initializeGlide() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return Glide.with(this).setDefaultRequestOptions(options);
    }

    private void showEditButton(Resource<GenericProfile> resource) {

        // The signed-in user's stored id is parsed and compared with the intent's user_id, which
        // is -1 when missing.
        if (Integer.parseInt(PreferencesManager.getInstance().getUserId()) == getIntent().getIntExtra("user_id", -1)) {
            userBlurb.setText("Click the edit button to update your profile.");
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(view -> {

                ArrayList<Object> fields = new ArrayList<>();
                // Without profile data the edit screen gets an empty field list.
                if (resource.data != null)
                    fields.addAll(resource.data.getFields());

                Log.d(TAG, "showEditButton: user fields " + fields);

                Intent intent = new Intent(this, EditProfileActivity.class);
                intent.putExtra("fields", fields);

                // Name, id, image and blurb are forwarded from this screen's own extras only when
                // "full_name" is present.
                if (getIntent().hasExtra("full_name")) {
                    intent.putExtra("full_name", getIntent().getStringExtra("full_name"));
                    intent.putExtra("user_id", getIntent().getIntExtra("user_id", -1));
                    intent.putExtra("image_url", getIntent().getStringExtra("image_url"));
                    intent.putExtra("blurb", getIntent().getStringExtra("blurb"));
                }

                startActivity(intent);
            });
        } else {
            // For someone else's profile the blurb comes from the intent extra, not from the
            // fetched profile.
            userBlurb.setText(getIntent().getStringExtra("blurb"));
        }
    }

    @Override
    public void onPostClick(int position) {
        // The position is saved so the EventBus handlers can apply later changes to this same
        // post.
        mViewModel.setFeedAdapterPostition(position);

        Intent detailViewintent = new Intent(this, PostDetailActivity.class);
        detailViewintent.putExtra("postId", mPostAdapter.getSelectedPost(position).getId());

        startActivity(detailViewintent);
    }

    @Override
    public void onLikeButtonClick(int position) {
        // Toggling here changes the view model and the adapter together, the same as
        // postLikedEvent does.
        mViewModel.toggleLike(position);
        mPostAdapter.toggleLike(position);
    }

    @Override
    public void onCommentButtonClick(int position) {
        mViewModel.setFeedAdapterPostition(position);
        Intent commentClickedIntent = new Intent(this, PostDetailActivity.class);
        commentClickedIntent.putExtra("postId", mPostAdapter.getSelectedPost(position).getId());
        commentClickedIntent.putExtra("isCommentClicked", "true");

        startActivity(commentClickedIntent);
    }

    @Override
    public void onProfileClick(int position) {
        // Every post here belongs to the profile being shown, so tapping an author scrolls back to
        // the top instead of opening a new screen.
        mScrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public void onFilterPostClick(TextView view) {
        //do nothing
    }

    @Override
    public void onLikeCountClick(int position) {
        //do nothing
    }

    @Override
    public void onProfileImageClick(int position) {
        //do nothing
    }

    @Override
    public void onStatButtonClick(int position) {
        //do nothing
    }

    /**
     * The child and subject adapters build the intent themselves; this activity only starts it.
     */
    @Override
    public void onItemClick(Intent intent) {
        startActivity(intent);
    }

}
