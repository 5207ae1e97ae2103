/*
 * Runs a group chat's settings screen, where the user can view participants, rename the group, add
 * or remove participants and grant or drop admin rights. Each server call goes through
 * MessageViewModel and returns LiveData of Resource, whose LOADING, ERROR and SUCCESS states
 * toggle the shared progress view and refresh the screen. The thread id for every call comes from
 * the "threadID" intent extra. Responses update isGroupAdmin and the view model's can-become-admin
 * flag, then feed setUsers, which also stores the other participants' ids in the view model for
 * the user picker and for removal. After any rename, participant or admin call succeeds, its
 * response is kept, and back navigation reopens the chat history from it.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.ChatParticipantsAdapter;
import tech.bravotec.vidya.interfaces.OnUserListener;
import tech.bravotec.vidya.models.Conversation;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.requests.responses.StartConversationResponse;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.utils.generic.Resource;
import tech.bravotec.vidya.viewmodels.MessageViewModel;

public class GroupChatSettingsActivity extends BaseActivity implements OnUserListener {
    private static final String TAG = "MessageSettingsActivity";
    @BindView(R.id.groupName)
    TextView groupName;
    @BindView(R.id.layoutAddParticipants)
    LinearLayout layoutAddParticipants;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Receives the current user's admin flag before each list update, so row actions match the
     * user's rights.
     */
    private ChatParticipantsAdapter mAdapter;
    @BindView(R.id.txtParticipantsCount)
    TextView txtParticipantsCount;
    @BindView(R.id.btnBecomeAdmin)
    TextView btnBecomeAdmin;
    private MessageViewModel messageViewModel;
    /**
     * Refreshed from every conversation or update response; it decides whether tapping a
     * participant's delete action opens the admin actions menu or only the removal confirmation.
     */
    private boolean isGroupAdmin;
    /**
     * Holds the latest successful response from a rename, participant or admin call and stays null
     * until one succeeds; a non-null value changes what back navigation does and lets onResume
     * redraw the list.
     */
    private StartConversationResponse startConversationResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_settings);
        ButterKnife.bind(this);
        messageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        initializeView();
        subscribeObserver();
    }

    /**
     * Sets up the toolbar buttons, the participant list and the click handlers; the group name
     * shown here comes from intent extras until the conversation detail response replaces it.
     */
    private void initializeView() {
        bAddUserBtn.setVisibility(View.VISIBLE);
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        mAdapter = new ChatParticipantsAdapter(this, initializeGlide());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The title and group name are read only when "viewTitle" is present, so a caller that
        // passes just "threadName" gets no name until the server answers.
        if (getIntent().hasExtra("viewTitle")) {
            String viewTitle = getIntent().getStringExtra("viewTitle");
            String mGroupName = getIntent().getStringExtra("threadName");
            bTitle.setText(viewTitle);

            if (mGroupName != null) {
                setGroupName(mGroupName);
            }
        }


        groupName.setOnClickListener(v -> {
            // Initialize alert dialog
            openDialog(groupName.getText().toString());
        });
        // The toolbar add button and the add-participants row open the same picker.
        bAddUserBtn.setOnClickListener(v -> openSelectUserActivity());
        layoutAddParticipants.setOnClickListener(v -> openSelectUserActivity());

        btnBecomeAdmin.setOnClickListener(v -> {
            // The signed-in user's id is stored as a string, so it is parsed to an int before
            // being passed as the target of the admin toggle.
            addRemoveAdmin(Integer.valueOf(PreferencesManager.getInstance().getUserId()));
        });
    }

    /**
     * Prompts for a new group name and keeps the dialog open until a non-empty value is entered.
     */
    private void openDialog(String name) {
        final EditText edittext = new EditText(GroupChatSettingsActivity.this);
        edittext.setPadding(16, 16, 16, 16);
        // The label text carries the "Group Name: " prefix added by setGroupName, so the prefix is
        // stripped to show the bare name as the hint.
        edittext.setHint(name.replace("Group Name: ", ""));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(GroupChatSettingsActivity.this);
        alertDialog.setTitle("Edit group name");
        alertDialog.setView(edittext);
        // No listener is given here because the builder's listener would always dismiss the
        // dialog; the real handler is attached after show(), when getButton returns the button.
        alertDialog.setPositiveButton("OK", null);
        AlertDialog dialog = alertDialog.setNegativeButton("Cancel", null).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                v -> {
                    String resultValue = edittext.getText().toString();
                    // An empty name is never sent to the server; the dialog stays open to show why.
                    if (resultValue.isEmpty()) {
                        edittext.setError("field can't be empty");
                    } else {
                        callUpdateAPI(resultValue);
                        dialog.dismiss();
                    }
                    Log.d("onclick", "editext value is: " + resultValue);
                });
    }

    /**
     * Sends the new name for the current thread; on success it stores the response and updates the
     * admin state, and the group name label too when the response has a title.
     */
    private void callUpdateAPI(String resultValue) {
        messageViewModel.updateChatGroupName(getIntent().getStringExtra("threadID"), resultValue).observe(this, new Observer<Resource<StartConversationResponse>>() {
            @Override
            public void onChanged(Resource<StartConversationResponse> startConversationResponseResource) {
                if (startConversationResponseResource != null) {
                    switch (startConversationResponseResource.status) {
                        case LOADING:
                            bApiRequestHappening.setVisibility(View.VISIBLE);
                            break;
                        case ERROR:
                            bApiRequestHappening.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "problem occur!" + startConversationResponseResource.message, Toast.LENGTH_LONG).show();
                            break;
                        case SUCCESS:
                            bApiRequestHappening.setVisibility(View.GONE);
                            startConversationResponse = startConversationResponseResource.data;
                            isGroupAdmin = startConversationResponse.isIs_group_admin();
                            messageViewModel.setCanBecomeAdmin(startConversationResponse.isCan_become_admin());
                            // A null title leaves the label unchanged, and when a title is present
                            // the label shows the generated title instead.
                            if (startConversationResponse.getTitle() != null) {
                                setGroupName(startConversationResponse.getGenerated_title());
                            }

                            break;
                    }
                }
            }
        });
    }

    /**
     * Every code path that shows a name goes through here, so the label always has the "Group
     * Name: " prefix that openDialog removes.
     */
    private void setGroupName(String mGroupName) {
        groupName.setText("Group Name: " + mGroupName);
    }

    /**
     * Opens the user picker and expects the chosen ids back in onActivityResult under the same
     * request code.
     */
    private void openSelectUserActivity() {
        Intent intent = new Intent(this, SelectUserActivity.class);
        // The same id list, the other participants without the current user, is passed both as
        // existing and as non-removable participants.
        intent.putIntegerArrayListExtra("existing participants", messageViewModel.getThreadUsers());
        intent.putIntegerArrayListExtra("non removable participants", messageViewModel.getThreadUsers());
        startActivityForResult(intent, Constants.GET_USER_INTENT);
    }

    /**
     * Loads the conversation detail once at start-up to fill the participant list, admin state and
     * group name.
     */
    private void subscribeObserver() {

        messageViewModel.getConversationDetail(getIntent().getStringExtra("threadID")).observe(this, new Observer<Resource<Conversation>>() {
            @Override
            public void onChanged(Resource<Conversation> conversationResource) {
                switch (conversationResource.status) {
                    case LOADING:
                        bApiRequestHappening.setVisibility(View.VISIBLE);
                        break;
                    // An error that still carries data refreshes the admin state and participants
                    // but leaves the group name as it was.
                    case ERROR:
                        bApiRequestHappening.setVisibility(View.GONE);
                        if (conversationResource.data != null) {
                            isGroupAdmin = conversationResource.data.isGroupAdmin();
                            messageViewModel.setCanBecomeAdmin(conversationResource.data.isCanBecomeAdmin());
                            setUsers(conversationResource.data.getParticipants());
                        }
                        break;
                    case SUCCESS:
                        bApiRequestHappening.setVisibility(View.GONE);
                        if (conversationResource.data != null) {
                            isGroupAdmin = conversationResource.data.isGroupAdmin();
                            messageViewModel.setCanBecomeAdmin(conversationResource.data.isCanBecomeAdmin());
                            setUsers(conversationResource.data.getParticipants());
                            setGroupName(conversationResource.data.getGeneratedTitle());
                        }
                        break;
                }
            }
        });

    }

    /**
     * Only a RESULT_OK reply to the user picker request is handled; cancelling the picker changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.GET_USER_INTENT) {
            if (resultCode == RESULT_OK) {
                // The picker returns the full id list under "result", which is sent as the new
                // participant set.
                ArrayList<Integer> adduserIds = (ArrayList<Integer>) data.getSerializableExtra("result");
                updateParticpants(adduserIds);
            }

        }

    }

    /**
     * Sends a complete participant id list for the thread, used both when adding from the picker
     * and when removing one user.
     */
    private void updateParticpants(ArrayList<Integer> userIds) {
        messageViewModel.updateParticipants(getIntent().getStringExtra("threadID"), userIds).observe(this, new Observer<Resource<StartConversationResponse>>() {
            // Stays false until the first SUCCESS, and any emission after it is ignored, so one
            // call refreshes the screen at most once.
            boolean isCalledOnce = false;

            @Override
            public void onChanged(Resource<StartConversationResponse> startConversationResponseResource) {
                if (startConversationResponseResource != null && !isCalledOnce) {
                    switch (startConversationResponseResource.status) {
                        case LOADING:
                            bApiRequestHappening.setVisibility(View.VISIBLE);
                            break;
                        case ERROR:
                            bApiRequestHappening.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "problem occur!" + startConversationResponseResource.message, Toast.LENGTH_LONG).show();
                            break;
                        case SUCCESS:
                            bApiRequestHappening.setVisibility(View.GONE);
                            startConversationResponse = startConversationResponseResource.data;
                            isGroupAdmin = startConversationResponse.isIs_group_admin();
                            messageViewModel.setCanBecomeAdmin(startConversationResponse.isCan_become_admin());
                            setUsers(startConversationResponse.getParticipants_detail());
                            // Overwrites the count that setUsers just wrote, using the same
                            // participant list from the response.
                            txtParticipantsCount.setText("Participants (" + startConversationResponse.getParticipants_detail().size() + ")");
                            setGroupName(startConversationResponse.getGenerated_title());
                            isCalledOnce = true;
                            break;
                    }
                }
            }
        });
    }


    /**
     * Redraws the participant list and the become-admin button from a participant list that may
     * include the current user.
     */
    private void setUsers(List<User> users) {
        if (messageViewModel.isCanBecomeAdmin()) {
            btnBecomeAdmin.setVisibility(View.VISIBLE);
        } else {
            btnBecomeAdmin.setVisibility(View.GONE);
        }
        mAdapter.setGroupAdmin(isGroupAdmin);
        // The count includes the current user even though the current user's row is left out of
        // the list below.
        txtParticipantsCount.setText("Participants (" + users.size() + ")");
        UIHelper.sortAlphabetically(users);
        List<User> otherUsers = new ArrayList<>();
        ArrayList<Integer> userids = new ArrayList<>();
        // Each participant other than the signed-in user, compared as strings, is kept, and their
        // id is collected for later participant updates.
        for (User user : users) {
            if (!String.valueOf(user.getUserId()).equals(PreferencesManager.getInstance().getUserId())) {
                if (user.isGroupAdmin()) {
                    // Admins are inserted at the front one by one, so they appear in reverse of
                    // the sorted order; for sorted Ann(admin), Bob, Cy(admin) the list becomes Cy,
                    // Ann, Bob.
                    otherUsers.add(0, user);
                } else {
                    otherUsers.add(user);
                }
                userids.add(user.getUserId());
            }
        }
        // These ids feed openSelectUserActivity and deleteUserFromChat, so they must be refreshed
        // on each list update.
        messageViewModel.setThreadUsers(userids);
        Log.d(TAG, "setUsers: " + isGroupAdmin);
        mAdapter.setUsers(otherUsers,isGroupAdmin);
    }

    /**
     * Gives the adapter a Glide manager tied to this activity, with a white placeholder and disk
     * caching of both original and transformed images.
     */
    private RequestManager initializeGlide() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return Glide
                .with(this)
                .setDefaultRequestOptions(options);
    }

    /**
     * If nothing was changed on this screen, plain back navigation is used; otherwise the chat
     * history is reopened from the latest response so it shows the new name and participants.
     */
    @Override
    public void onBackPressed() {
        if (startConversationResponse == null) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, ChatHistoryActivity.class);
            List<Integer> threadUsers = new ArrayList<>();
            // The current user is left out of the participant ids sent to the chat history.
            for (int participantId : startConversationResponse.getParticipants()
            ) {
                if (participantId != Integer.valueOf(PreferencesManager.getInstance().getUserId())) {
                    threadUsers.add(participantId);
                }
            }
            intent.putExtra("threadID", startConversationResponse.getHash());
            intent.putExtra("threadName", startConversationResponse.getGenerated_title());
            intent.putIntegerArrayListExtra("threadParticipants", (ArrayList<Integer>) threadUsers);
            intent.putExtra("ParticipantsName", (Serializable) startConversationResponse.getParticipantsName());
            // CLEAR_TOP drops activities above an existing chat history instance, so the refreshed
            // history replaces the stacked screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onUserClick(int position) {
        User user = mAdapter.getUserByPosition(position);
        openProfile(user);
    }

    /**
     * Admins get a menu to change admin rights or remove the user; other users go straight to the
     * removal confirmation.
     */
    @Override
    public void OnUserDelete(int position) {
        User user = mAdapter.getUserByPosition(position);
        Log.d(TAG, "OnUserDelete: " + isGroupAdmin);
        if (isGroupAdmin) {
            showActionsDialog(user);
        } else {
            showDeleteConfirmationDialog(user);
        }
    }

    private void showActionsDialog(User user) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The first entry's label reflects whether the tapped user is an admin now; both labels
        // lead to the same addRemoveAdmin call in the switch below.
        CharSequence items[] = new CharSequence[]{user.isGroupAdmin() ? this.getString(R.string.remove_as_admin) : this.getString(R.string.add_as_admin), this.getString(R.string.remove_from_chat)};
        builder.setItems(items, (dialog, pos) -> {
            switch (pos) {
                case 0:
                    addRemoveAdmin(user.getUserId());
                    break;
                case 1:
                    showDeleteConfirmationDialog(user);
                    break;
            }

        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(user.getUserFullName());
        alertDialog.show();
    }

    /**
     * Sends an admin change for one user in the current thread; when that user is the signed-in
     * user, this screen is restarted so it reloads with the new rights.
     */
    private void addRemoveAdmin(int userId) {
        messageViewModel.addRemoveAdmin(getIntent().getStringExtra("threadID"), userId).observe(this, new Observer<Resource<StartConversationResponse>>() {
            @Override
            public void onChanged(Resource<StartConversationResponse> startConversationResponseResource) {
                if (startConversationResponseResource != null) {
                    switch (startConversationResponseResource.status) {
                        case LOADING:
                            bApiRequestHappening.setVisibility(View.VISIBLE);
                            break;
                        case ERROR:
                            bApiRequestHappening.setVisibility(View.GONE);
                            // On failure the admin flag falls back to the last stored response, if
                            // one exists.
                            if (startConversationResponse != null) {
                                isGroupAdmin = startConversationResponse.isIs_group_admin();
                            }
                            Toast.makeText(getApplicationContext(), "problem occur!" + startConversationResponseResource.message, Toast.LENGTH_LONG).show();
                            break;
                        case SUCCESS:
                            bApiRequestHappening.setVisibility(View.GONE);
                            startConversationResponse = startConversationResponseResource.data;
                            Log.d(TAG, "addRemoveAdmin: " + startConversationResponse.toString());
                            // Restarting the activity with the same thread id, name and title
                            // reruns subscribeObserver, so the list, the admin flag and the
                            // become-admin button all come from a fresh detail request.
                            if (userId == Integer.valueOf(PreferencesManager.getInstance().getUserId())) {
                                Intent intent = new Intent(GroupChatSettingsActivity.this, GroupChatSettingsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("threadID", startConversationResponse.getHash());
                                intent.putExtra("threadName", startConversationResponse.getGenerated_title());
                                intent.putIntegerArrayListExtra("userIds", messageViewModel.getThreadUsers());
                                intent.putExtra("viewTitle", "Chat participants");
                                startActivity(intent);
                                finish();
                            } else {
                                isGroupAdmin = startConversationResponse.isIs_group_admin();
                                messageViewModel.setCanBecomeAdmin(startConversationResponse.isCan_become_admin());
                                setUsers(startConversationResponse.getParticipants_detail());
                            }


                            break;
                    }
                }
            }
        });
    }


    /**
     * On the first resume no response is stored yet and nothing is redrawn; later resumes redraw
     * the list from the last stored participant details.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (startConversationResponse != null && startConversationResponse.getParticipants_detail()!=null) {
            setUsers(startConversationResponse.getParticipants_detail());
        }
    }


    /**
     * Asks before removing a user; only "YES" triggers the participant update.
     */
    private void showDeleteConfirmationDialog(User user) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setTitle("Alert!");
        builder.setMessage("Are you sure you want to remove " + user.getUserFullName() + " from chat?");

        builder.setPositiveButton("YES", (dialogInterface, i) -> {
            // On Yes Button press.
            deleteUserFromChat(user);
        });

        builder.setNeutralButton("CANCEL", (dialogInterface, i) -> {
            // On Cancel Button Pressed
            dialogInterface.dismiss();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Removes the user's id from the view model's id list and sends the rest as the new
     * participant set.
     */
    private void deleteUserFromChat(User user) {
        List<Integer> userIds = messageViewModel.getThreadUsers();
        // The id is boxed so List.remove(Object) removes that value instead of treating it as an
        // index.
        userIds.remove(new Integer(user.getUserId()));
        updateParticpants((ArrayList<Integer>) userIds);
    }


    /**
     * Passes the profile fields from the tapped participant, so the profile screen can show them
     * from its extras.
     */
    private void openProfile(User user) {
        Intent viewProfile = new Intent(this, ViewProfileActivity.class);
        viewProfile.putExtra("full_name", user.getUserFullName());
        viewProfile.putExtra("blurb", user.getBlurb());
        viewProfile.putExtra("image_url", user.getAvatar());
        viewProfile.putExtra("user_id", user.getUserId());
        startActivity(viewProfile);
    }


}
