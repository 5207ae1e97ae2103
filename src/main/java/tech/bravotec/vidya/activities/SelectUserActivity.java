/*
 * Lets the user pick one or more users from a searchable, paged list. It returns the chosen ids to
 * the caller as the "result" extra with RESULT_OK. The intent extra "existing participants"
 * switches it into add-participants mode: those ids are preloaded into SelectUserViewModel, the
 * title changes, and the confirm button reads "Save" for two or more picks. The view model holds
 * the search query, the selection and the paging flags; the activity passes it search text, clicks
 * and scroll events, and redraws from the users it publishes. Back first clears an active search,
 * then asks for confirmation before dropping a non-empty selection.
 */
package tech.bravotec.vidya.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.UserSelectAdapter;
import tech.bravotec.vidya.interfaces.OnUserListener;
import tech.bravotec.vidya.itemdecorations.ImageItemDecoration;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.viewmodels.SelectUserViewModel;

public class SelectUserActivity extends BaseActivity implements OnUserListener {

    private static final String TAG = "SelectUserActivity";

    private RecyclerView mRecycler;
    private RecyclerView mUserImageRecycler;
    private UserSelectAdapter mAdapter;
    private SelectUserViewModel mSelectUserViewModel;
    private Button mButton, mCancelButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        // ViewModelProviders ties the view model to this activity, so selection and search state
        // survive configuration changes such as rotation.
        mSelectUserViewModel = ViewModelProviders.of(this).get(SelectUserViewModel.class);

        mRecycler = findViewById(R.id.select_user_recycler);
        mUserImageRecycler = findViewById(R.id.select_user_image_recycler);
        // The mere presence of the extra selects add-participants mode, even if the list is empty.
        // The ids are stored before the adapter below is built, because that adapter is
        // constructed with getSelectedUsers().
        if (getIntent().getIntegerArrayListExtra("existing participants") != null) {
            mSelectUserViewModel.setFromUpdateParticipants(true);
            mSelectUserViewModel.setSelectedUsers(getIntent().getIntegerArrayListExtra("existing participants"));
            bTitle.setText(getString(R.string.add_participants));
        } else {
            bTitle.setText("Select Users");
        }

        // This adapter drives the three-column image grid. initRecyclerView later assigns a second
        // UserSelectAdapter to mAdapter, so from then on clicks and data updates through mAdapter
        // refer to the list in mRecycler.
        mAdapter = new UserSelectAdapter(this,initializeGlide(), mSelectUserViewModel.getSelectedUsers());
        mUserImageRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mUserImageRecycler.addItemDecoration(new ImageItemDecoration(5, true));
        mUserImageRecycler.setAdapter(mAdapter);


        mButton = findViewById(R.id.select_user_btn);
        // Half alpha and a disabled button mark it as inactive until something is selected. The
        // selection handlers enable it and set it back to full alpha.
        mButton.setAlpha(0.5f);
        mButton.setEnabled(false);
        // Hands the view model's current selection back to the caller. The selection handlers
        // enable this button only when at least one user is selected and disable it at zero.
        mButton.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("result", mSelectUserViewModel.getSelectedUsers());
            setResult(RESULT_OK, intent);
            finish();
        });

        mCancelButton = findViewById(R.id.cancel_btn);
        // Routes through onBackPressed so Cancel gets the same search-clearing and confirmation
        // steps as the system back key.
        mCancelButton.setOnClickListener(view -> {
            onBackPressed();
        });

        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        bApiRequestHappening.setVisibility(View.VISIBLE);
        bSearchView.setVisibility(View.VISIBLE);
        // Every keystroke and every submit resets paging by fetching page 0 for the new query.
        bSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mSelectUserViewModel.setSearchQuery(query);
                mSelectUserViewModel.fetchUsers(0);
                // Applies the same labelling rules as updateButtonText; for example, three picks
                // outside add-participants mode give "Chat (3)".
                if (mSelectUserViewModel.getSelectedUsers().size() > 0) {
                    mButton.setEnabled(true);
                    mButton.setAlpha(1);
                    mButton.setText("Chat");
                    if (mSelectUserViewModel.getSelectedUsers().size() > 1)
                        if(getIntent().getIntegerArrayListExtra("existing participants") != null)
                            mButton.setText("Save");
                        else
                            mButton.setText("Chat (" + mSelectUserViewModel.getSelectedUsers().size() + ")");
                } else {
                    mButton.setText("Select user");
                    mButton.setEnabled(false);
                    mButton.setAlpha(0.5f);
                }
                // Returning false leaves the default submit handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mSelectUserViewModel.setSearchQuery(newText);
                mSelectUserViewModel.fetchUsers(0);
                return false;
            }
        });
        initRecyclerView();
        mSelectUserViewModel.fetchUsers(0);
        subscribeObservers();
    }

    /**
     * A white placeholder shows while each image loads, and DiskCacheStrategy.ALL keeps both the
     * downloaded and the transformed image on disk.
     */
    private RequestManager initializeGlide() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return Glide.with(this).setDefaultRequestOptions(options);
    }

    private void initRecyclerView() {
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked. The next page is requested only when the list
                // can no longer scroll down, the last item is visible, the view model reports more
                // pages, and no query is running. Together these keep a burst of scroll events
                // from issuing repeated requests.
                if (dy > 0) {
                    // The cast relies on the LinearLayoutManager set on mRecycler below.
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    int lastPosition = layoutManager.findLastVisibleItemPosition();

                    if (!recyclerView.canScrollVertically(1)
                            && lastPosition == layoutManager.getItemCount() - 1
                            && !mSelectUserViewModel.isQueryExhausted()
                            && !mSelectUserViewModel.isPerformingQuery()) {
                        bottomProgressBar.setVisibility(View.VISIBLE);
                        mSelectUserViewModel.searchNextPage();
                    }
                }
            }
        });

        mAdapter = new UserSelectAdapter( this,initializeGlide(), mSelectUserViewModel.getSelectedUsers());
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }

    private void subscribeObservers() {
        // SUCCESS hides both spinners. ERROR hides only the top spinner but still shows whatever
        // data came with the error. LOADING shows the top spinner. The user list passes through
        // UIHelper.removeUser before it reaches the adapter.
        mSelectUserViewModel.getUsersObservable().observe(this, usersResource -> {
            if (usersResource != null) {
                switch (usersResource.status) {
                    case SUCCESS: {
                        bApiRequestHappening.setVisibility(View.GONE);
                        bottomProgressBar.setVisibility(View.GONE);
                        mAdapter.setUsers(UIHelper.removeUser(usersResource.data));
                        break;
                    }
                    case ERROR: {
                        bApiRequestHappening.setVisibility(View.GONE);
                        mAdapter.setUsers(UIHelper.removeUser(usersResource.data));
                        break;
                    }
                    case LOADING: {
                        bApiRequestHappening.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onUserClick(int position) {
        int userId = mAdapter.getIdByPosition(position);
        // Users named in the "non removable participants" extra cannot be toggled; tapping one
        // only shows a toast. For other users, the adapter's highlight and the view model's
        // selection are flipped together so they stay in step, and then the button label is
        // refreshed.
        List<Integer> nonRemovableParticipants = getIntent().getIntegerArrayListExtra("non removable participants");
        if(nonRemovableParticipants !=null && nonRemovableParticipants.contains(userId)){
            Toast.makeText(this,"User is already in the group chat!",Toast.LENGTH_SHORT).show();
        }else{
            mAdapter.toggleSelected(position);
            mSelectUserViewModel.clickedUser(userId);
            updateButtonText();
        }
    }

    /**
     * The label follows the selection size: 0 gives a disabled "Select user", 1 gives "Chat", and
     * 2 or more gives "Chat (n)", or "Save" in add-participants mode.
     */
    private void updateButtonText() {
        if (mSelectUserViewModel.getSelectedUsers().size() > 0) {
            mButton.setEnabled(true);
            mButton.setAlpha(1);
            mButton.setText("Chat");
            if (mSelectUserViewModel.getSelectedUsers().size() > 1)
                if(getIntent().getIntegerArrayListExtra("existing participants") != null)
                    mButton.setText("Save");
                else
                    mButton.setText("Chat (" + mSelectUserViewModel.getSelectedUsers().size() + ")");
        } else {
            mButton.setText("Select user");
            mButton.setEnabled(false);
            mButton.setAlpha(0.5f);
        }
    }

    @Override
    public void OnUserDelete(int position) {

    }

    @Override
    public void setSupportActionBar(androidx.appcompat.widget.Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
    }

    @Override
    public void onBackPressed() {
        // The screen can only be left once the search text is empty. A non-empty selection then
        // needs confirmation in a non-cancelable dialog, whose message changes in add-participants
        // mode.
        if (mSelectUserViewModel.getSearchQuery().isEmpty()) {
            if (!mSelectUserViewModel.getSelectedUsers().isEmpty()) {
                String message = "You haven't started any conversation. Are you sure you want to go back?";
                if(getIntent().getIntegerArrayListExtra("existing participants") !=null)
                        message ="You haven't saved the changes. Are you sure you want to go back?";
                new AlertDialog.Builder(this)
                        .setTitle("Confirm going back")
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton("Yes, go back", (dialogInterface, i) -> {
                            // Calling super.onBackPressed() bypasses this override, so confirming
                            // actually closes the screen instead of reopening the dialog.
                            super.onBackPressed();
                        })
                        .setNegativeButton("No", (dialogInterface, i) -> {
                        })
                        .show();
            } else {
                super.onBackPressed();
            }
        } else {
            // With an active search, back acts as clear-search: the query and the SearchView text
            // are emptied, page 0 of the full list is fetched, the search view collapses, and the
            // screen stays open.
            mSelectUserViewModel.setSearchQuery("");
            bSearchView.setQuery("", false);
            mSelectUserViewModel.fetchUsers(0);
            bSearchView.setIconified(true);
            bTitle.setText("Select Users");
        }
    }
}
