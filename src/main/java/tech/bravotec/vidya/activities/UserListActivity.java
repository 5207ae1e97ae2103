/*
 * Displays a list of users chosen by the "viewTitle" intent extra. For "Likes" it pages through
 * the users who liked the post in "postId", asking the view model for the next page when the list
 * is scrolled to its end. For any other title it loads the users whose ids arrive in "userIds".
 * Liked-user results come back through the observer attached in subscribeObserver, which removes
 * duplicates before handing the list to the adapter. Tapping a user opens ViewProfileActivity with
 * that user's basic details, so the profile shows them before its own request returns.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashSet;
import java.util.Set;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.UserSelectAdapter;
import tech.bravotec.vidya.interfaces.OnUserListener;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.viewmodels.UserListViewModel;

public class UserListActivity extends BaseActivity implements OnUserListener {

    private static final String TAG = "UserListActivity";

    private UserSelectAdapter mAdapter;
    private RecyclerView mRecycler;
    private UserListViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        mViewModel = ViewModelProviders.of(this).get(UserListViewModel.class);

        initializeView();
        subscribeObserver();

    }

    private void initializeView() {
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);

        mRecycler = findViewById(R.id.user_list_recycler);
        // The activity is passed as the click listener, so taps come back through onUserClick; the
        // adapter shares one Glide manager that carries the placeholder and caching defaults.
        mAdapter = new UserSelectAdapter(this, initializeGlide());
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);

        // Without a "viewTitle" extra neither branch runs, so nothing is fetched and the list
        // stays empty.
        if (getIntent().hasExtra("viewTitle")) {
            String selected = getIntent().getStringExtra("viewTitle");
            Log.d(TAG, "initializeView:apple " + selected);
            bottomProgressBar.setVisibility(View.GONE);

            if (selected.equals("Likes")) {
                bTitle.setText(selected);
                // A missing "postId" is passed on as -1.
                int postId = getIntent().getIntExtra("postId", -1);
                mViewModel.setPostId(postId);
                mViewModel.fetchUsersWhoLikedPost(0);

                // Only the "Likes" mode pages, so the scroll listener is attached only in this
                // branch.
                mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        int lastPosition = layoutManager.getItemCount();

                        // A page is requested only when the list can't scroll further down and the
                        // last item is visible; for example, with 20 items the last visible index
                        // must be 19. The exhausted and in-flight checks stop repeat requests
                        // while one page is still loading or after the last one.
                        if (!recyclerView.canScrollVertically(1)
                                && lastVisiblePosition == (lastPosition - 1)
                                && !mViewModel.isQueryExhausted()
                                && !mViewModel.isPerformingQuery()) {
                            bottomProgressBar.setVisibility(View.VISIBLE);
                            mViewModel.searchNextPage();
                        }

                    }
                });

            } else {
                bTitle.setText(selected);
                // The id list is loaded once and observed directly here, so this mode doesn't go
                // through the shared observer below.
                mViewModel.setUserIds(getIntent().getIntegerArrayListExtra("userIds"));
                mViewModel.fetchUsersFromIds().observe(this, users -> mAdapter.setUsers(users));

            }
        }
    }

    private void subscribeObserver() {

        mViewModel.fetchUsersWhoLikedPostObservable().observe(this, resource -> {
            // A resource with null data is skipped entirely, so a LOADING status that carries no
            // data doesn't show the request indicator.
            if (resource != null && resource.data != null) {
                switch (resource.status) {
                    case LOADING:
                        bApiRequestHappening.setVisibility(View.VISIBLE);
                        break;

                    case SUCCESS:
                        // Copying through a HashSet drops users that User's equals and hashCode
                        // treat as equal. The list is then refilled in the set's iteration order,
                        // so the order the server sent is not kept.
                        Set<User> users = new HashSet<>(resource.data);
                        resource.data.clear();
                        resource.data.addAll(users);
                        mAdapter.setUsers(resource.data);
                        bApiRequestHappening.setVisibility(View.GONE);
                        bottomProgressBar.setVisibility(View.GONE);
                        break;

                    case ERROR:
                        // On error the adapter still gets whatever data came with the resource,
                        // and both progress indicators are hidden.
                        mAdapter.setUsers(resource.data);
                        bApiRequestHappening.setVisibility(View.GONE);
                        bottomProgressBar.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private RequestManager initializeGlide() {
        // A white placeholder shows while each avatar loads, and both the original and transformed
        // images are cached on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return Glide.with(this).setDefaultRequestOptions(options);
    }

    @Override
    public void onUserClick(int position) {
        // The extras set below are the same ones ViewProfileActivity reads; without "full_name"
        // that screen closes itself straight away.
        User user = mAdapter.getUserByPosition(position);


        Intent viewProfileIntent = new Intent(this, ViewProfileActivity.class);
        // we will need it on the other activity to show user info until the API request is performed
        viewProfileIntent.putExtra("full_name", user.getUserFullName());
        viewProfileIntent.putExtra("blurb", user.getBlurb());
        viewProfileIntent.putExtra("image_url", user.getAvatar());
        viewProfileIntent.putExtra("user_id", user.getUserId());
        startActivity(viewProfileIntent);
    }

    @Override
    public void OnUserDelete(int position) {

    }
}
