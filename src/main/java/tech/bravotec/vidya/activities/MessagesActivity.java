/*
 * Shows the user's conversations in a chatkit list fed by the conversations LiveData of
 * MessagesViewModel, and reloads them on resume, on pull-to-refresh, on search input and on
 * incoming-message events. Scrolling to the bottom asks the view model for the next page, and
 * every result replaces the whole adapter list through setUpData. Tapping a row opens
 * ChatHistoryActivity with the thread id, title, participant ids and first names. A group admin
 * can long-press a row to delete it after two dialogs; the id is kept in the view model so that
 * the delete observer can remove the matching row. The floating button picks users and starts a
 * new conversation, then opens its chat once the server answers.
 */
package tech.bravotec.vidya.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.dialogs.DialogsList;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.events.OnMessageNotificationReceived;
import tech.bravotec.vidya.models.Conversation;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.requests.responses.StartConversationResponse;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.generic.Resource;
import tech.bravotec.vidya.viewmodels.MessagesViewModel;

public class MessagesActivity extends BaseActivity implements DateFormatter.Formatter {
    private static final String TAG = "MessagesActivity";




    /**
     * Shown at start and hidden by setUpData as soon as any result, even an empty list, reaches
     * the adapter.
     */
    private LinearLayout mImage;
    private SwipeRefreshLayout mRefreshLayout;



    private DialogsList mDialogsListView;
    /**
     * The last list handed to the adapter, replaced as a whole by each result rather than merged.
     */
    private List<Conversation> mConversations;
    private DialogsListAdapter mAdapter;
    private MessagesViewModel mMessageViewModel;

    private FloatingActionButton mFAB;

    /**
     * Search input reloads conversations only while this list is non-null and non-empty; otherwise
     * it just stores the query in the view model.
     */
    private List<User> users;//contains the userlist
    /**
     * Dismissed by the conversation observer on ERROR or SUCCESS, and only when it is non-null.
     */
    private ProgressDialog progressDialog;


    /**
     * EventBus runs this on the main thread, so the reload can start from here; it always starts
     * again from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMessageReceivedEvent(OnMessageNotificationReceived event) {
        Log.d(TAG, "OnMessageReceivedEvent: ");
        mMessageViewModel.getConversations(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        bTitle.setText("Messages");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);

        // The view model is scoped to this activity, so its query, page state and stored dialog id
        // outlive configuration changes.
        mMessageViewModel = ViewModelProviders.of(this).get(MessagesViewModel.class);
        mImage = findViewById(R.id.messages_image);
        mRefreshLayout=findViewById(R.id.messages_parent);

        // Views go first because the observers call setUpData, which needs mAdapter and
        // mRefreshLayout to exist.
        initializeViews();
        subscribeObservers();
        // The central spinner stays visible until the first ERROR or SUCCESS arrives; LOADING
        // leaves it as it is.
        bApiRequestHappening.setVisibility(View.VISIBLE);


        // Pull-to-refresh hides the central spinner because the refresh layout shows its own;
        // setUpData later stops that indicator with setRefreshing(false).
        mRefreshLayout.setOnRefreshListener(() -> {
            bApiRequestHappening.setVisibility(View.GONE);
            mMessageViewModel.getConversations(0);
        });

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        bSearchView.setVisibility(View.GONE);
        // Submit and every text change both store the query and reload from page 0. Returning
        // false leaves SearchView's own default handling in place.
        bSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mMessageViewModel.setSearchQuery(query);
                if(users != null && !users.isEmpty()) {
                    mMessageViewModel.getConversations(0);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mMessageViewModel.setSearchQuery(newText);
                if(users != null && !users.isEmpty()) {
                    mMessageViewModel.getConversations(0);
                }
                return false;
            }
        });

    }

    private void initializeViews() {
        initializeFab();
        initializeDialogsList();
    }

    private void fetchConversations() {
        mMessageViewModel.getConversationsFromAPI();
    }

    private void initializeFab() {
        mFAB = findViewById(R.id.messages_fab);
        mFAB.setOnClickListener(v -> {
            Intent intent = new Intent(this, SelectUserActivity.class);
            startActivityForResult(intent, Constants.GET_USER_INTENT);
        });
    }

    private void initializeDialogsList() {
        mDialogsListView = findViewById(R.id.messages_dialogs);
        // Pagination needs four conditions together: the list cannot scroll further down, the last
        // row is visible, the view model is not exhausted and no query is running. With 20 rows,
        // for instance, it fires once position 19 is visible. The isPerformingQuery check stops
        // repeated onScrolled callbacks from sending duplicate page requests.
        mDialogsListView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();

                if (!mRecyclerView.canScrollVertically(1)
                        && lastVisibleItemPosition == itemCount - 1
                        && !mMessageViewModel.isQueryExhausted()
                        && !mMessageViewModel.isPerformingQuery()) {
                    //there is more to scroll
                    bottomProgressBar.setVisibility(View.VISIBLE);
                    bApiRequestHappening.setVisibility(View.GONE);
                    mMessageViewModel.searchNextPage();

                }

            }
        });
        // Builds the adapter on the custom row layout; its image loader loads each avatar URL with
        // Glide, using a white placeholder, disk caching of all variants and a center crop.
        mAdapter = new DialogsListAdapter<>(R.layout.layout_chat_item_custom_dialog, (imageView, url, payload) -> {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.white_background)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop();
            Glide.with(this).setDefaultRequestOptions(options)
                    .load(url)
                    .into(imageView);

        });


        // Dates in the rows are formatted by this activity's format method.
        mAdapter.setDatesFormatter(this);
        mAdapter.setOnDialogClickListener(new DialogsListAdapter.OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog) {
                Intent intent = new Intent(MessagesActivity.this, ChatHistoryActivity.class);
                intent.putExtra("threadID", dialog.getId());

                List<User> userList= dialog.getUsers();

                ArrayList<Integer> userIdList = new ArrayList<>();
                // First names, mine first, as a new chat passes them for a room without messages.
                ArrayList<String> userNameList = new ArrayList<>();
                userNameList.add(PreferencesManager.getInstance().getUserFirstName());
                // Null users are skipped, so the name list is always one longer than the id list:
                // two other users give two ids and three names.
                for (User user:userList){
                    if (user != null) {
                        userIdList.add(user.getUserId());
                        userNameList.add(user.getFirstName());
                    }
                }
                // If a conversation has no name, the chat opens with the fallback title, which
                // keeps its trailing space.
                intent.putExtra("threadName",dialog.getDialogName() != null?dialog.getDialogName():"New conversation ");
                intent.putIntegerArrayListExtra("threadParticipants", userIdList);
                intent.putExtra("ParticipantsName", userNameList);

                startActivity(intent);
            }
        });
        mAdapter.setOnDialogLongClickListener(new DialogsListAdapter.OnDialogLongClickListener<Conversation>() {
            @Override
            public void onDialogLongClick(Conversation dialog) {
                // Only conversations where the user is group admin react to a long press; the
                // others do nothing.
                if(dialog != null && dialog.isGroupAdmin()) {
                    showDeleteOption(dialog);
                }
            }
        });
        mDialogsListView.setAdapter(mAdapter);
    }

    private void showDeleteOption(Conversation chat) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The menu has one item, so which is 0 only for "Delete".
        builder.setItems(new String[]{"Delete"}, (dialog, which) -> {
            if (which == 0) {
                showConfirmationDialog(chat.getId());
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(chat.getDialogName());
        alertDialog.show();
    }

    private void showConfirmationDialog(String dialogId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Conversation?");
        builder.setMessage("This cannot be undone.");
        // Only the positive button deletes; the neutral button just closes the dialog.
        builder.setPositiveButton("DELETE", (dialog, which) -> deleteConversation(dialogId));
        builder.setNeutralButton("CANCEL", (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void deleteConversation(String dialogId) {
        // The id has to be stored before the request, because the delete observer reads it back
        // from the view model to find the row.
        mMessageViewModel.setDialogId(dialogId);
        mMessageViewModel.deleteConversation();
    }


    private void subscribeObservers() {
        // ERROR and SUCCESS both stop the spinners. ERROR passes whatever data the resource holds
        // to setUpData without a null check, while SUCCESS updates only when data is non-null.
        // LOADING changes nothing.
        mMessageViewModel.getConversationsObservable().observe(this, listResource -> {
            if (listResource != null) {
                switch (listResource.status) {
                    case ERROR: {
                        bApiRequestHappening.setVisibility(View.GONE);
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        setUpData(listResource.data);
                        Log.d(TAG, "subscribeObservers: error con"+listResource.message);
                        break;
                    }

                    case SUCCESS: {
                        bApiRequestHappening.setVisibility(View.GONE);
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (listResource.data != null) {
                            setUpData(listResource.data);
                        }
                        break;
                    }

                    case LOADING: {
                        break;
                    }
                }
            }
        });

        // Once the delete succeeded, removes the row whose id was stored in deleteConversation().
        mMessageViewModel.getDeleteConversationsObservable().observe(this, resource -> {
            if (mAdapter != null && resource != null && resource.status == Resource.Status.SUCCESS) {
                mAdapter.deleteById(String.valueOf(mMessageViewModel.getDialogId()));
            }
        });
    }

    /**
     * Replaces the adapter's rows instead of appending, so a next-page result keeps earlier rows
     * visible only if it still contains them. It also hides the placeholder image and stops the
     * central, bottom and pull-to-refresh indicators.
     */
    private void setUpData(List<Conversation> dialogsList) {
        mImage.setVisibility(View.GONE);
        mConversations = dialogsList;
        mAdapter.setItems(mConversations);
        bApiRequestHappening.setVisibility(View.GONE);
        bottomProgressBar.setVisibility(View.GONE);
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        Log.d("fab", "onResume: here");
        // Runs on every return to the foreground, for example after leaving ChatHistoryActivity,
        // so the list reflects new messages or deletions.
        fetchConversations();
        super.onResume();
    }

    @Override
    public String format(Date date) {
        if (DateFormatter.isToday(date)) {
            return DateFormatter.format(date, DateFormatter.Template.TIME);
        } else if (DateFormatter.isYesterday(date)) {
            return "Yesterday";
        } else {
            return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the user picker counts; its "result" extra holds the chosen user
        // ids.
        if (requestCode == Constants.GET_USER_INTENT && resultCode == RESULT_OK) {
            ArrayList<Integer> users = (ArrayList<Integer>) data.getSerializableExtra("result");

            // A new observer is attached for each started conversation. Its isCalledOnce flag
            // ignores every emission after the first SUCCESS, so the chat is not opened again if
            // the LiveData emits once more.
            mMessageViewModel.startConversation(users).observe(this, new Observer<Resource<StartConversationResponse>>() {
                boolean isCalledOnce = false;
                @Override
                public void onChanged(Resource<StartConversationResponse> resource) {
                    if (resource != null && !isCalledOnce) {
                        switch (resource.status) {
                            case LOADING: {
                                bApiRequestHappening.setVisibility(View.VISIBLE);
                                break;
                            }
                            case ERROR:
                                bApiRequestHappening.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "" + resource.message, Toast.LENGTH_LONG).show();
                                break;
                            case SUCCESS:
                                bApiRequestHappening.setVisibility(View.GONE);
                                Intent intent = new Intent(MessagesActivity.this, ChatHistoryActivity.class);
                                List<Integer> newList = new ArrayList<>();
                                // Participants [5, 9] with own id 5 give [9] in newList.
                                for (int participant : resource.data.getParticipants()) {
                                    // leave out the current user
                                    if (participant != Integer.valueOf(PreferencesManager.getInstance().getUserId())) {
                                        newList.add(participant);
                                    }
                                }
                                intent.putExtra("threadID", resource.data.getHash());
                                intent.putIntegerArrayListExtra("threadParticipants", (ArrayList<Integer>) newList);
                                // Names go on as the response gives them, unlike the ids, which
                                // had the current user filtered out.
                                intent.putExtra("ParticipantsName", (Serializable) resource.data.getParticipantsName());
                                startActivity(intent);
                                isCalledOnce = true;
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // An active search takes priority: back clears the query, empties and collapses the search
        // view, resets the title and reloads page 0 while staying on this screen.
        if(mMessageViewModel.getSearchQuery().isEmpty()) {
            // When opened with a "threadID" extra, back leads to FeedActivity and finishes this
            // screen instead of returning to the previous one.
            if(getIntent().hasExtra("threadID")) {
                startActivity(new Intent(this, FeedActivity.class));
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            mMessageViewModel.setSearchQuery("");
            bSearchView.setQuery("", false);
            mMessageViewModel.getConversations(0);
            bSearchView.setIconified(true);
            bTitle.setText("Messages");
        }
    }


}
