/*
 * Supplies a shared screen frame for subclasses: setContentView wraps each subclass layout in a
 * drawer layout that holds a toolbar of mostly hidden buttons, a search view, progress bars and a
 * navigation drawer whose header shows the logged-in user. onCreate registers with EventBus and
 * sets up PreferencesManager and the login view model, and setContentView reads
 * PreferencesManager, so it expects onCreate to have run first. A poll that runs once a second
 * toggles the offline banner and, while chat history is running, opens the messaging WebSocket,
 * whose client, request and socket are static and shared by every screen. Logout asks for the FCM
 * device to be deleted, then after a delay clears the database, preferences and socket and returns
 * to login.
 */
package tech.bravotec.vidya;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.bravotec.vidya.activities.AboutActivity;
import tech.bravotec.vidya.activities.ChatHistoryActivity;
import tech.bravotec.vidya.activities.FeedActivity;
import tech.bravotec.vidya.activities.LoginActivity;
import tech.bravotec.vidya.activities.MessagesActivity;
import tech.bravotec.vidya.activities.MyClassesActivity;
import tech.bravotec.vidya.activities.MyKidsActivity;
import tech.bravotec.vidya.activities.SettingsActivity;
import tech.bravotec.vidya.activities.SubjectAssignmentsActivity;
import tech.bravotec.vidya.activities.TutorialsActivity;
import tech.bravotec.vidya.activities.ViewProfileActivity;
import tech.bravotec.vidya.events.UserProfileEditedEvent;
import tech.bravotec.vidya.persistence.SchoolDatabase;
import tech.bravotec.vidya.utils.CheckNetwork;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.viewmodels.LoginViewModel;

/**
 * Abstract, so each screen subclasses it and gets the frame by calling setContentView with its own
 * layout id.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Used here only to delete the FCM device on logout and to observe that response.
     */
    private LoginViewModel mLoginViewModel;

    /**
     * Public so subclasses can show, hide or rewire toolbar and drawer widgets; all are assigned
     * in setContentView and are null before it runs.
     */
    public DrawerLayout bDrawerLayout;
    public FrameLayout bFrameLayout;
    public TextView bInternetUnavailable,bTitle,bDrawerUserName;
    public AppCompatImageButton bDrawerButton,bMessageBtn,bAddUserBtn,bMoreBtn,bDeleteBtn,bBackBtn,bFeedBtn;
    public AppCompatButton bDoneBtn;
    public ImageView bDrawerUserImage;
    public SearchView bSearchView;
    public ProgressBar bottomProgressBar,bApiRequestHappening;
    public NavigationView bNavigationView;
    public View bNavigationHeaderView;
    public LinearLayout bNavHeaderLayout;

    /**
     * Read by internetChecker when it opens the socket, so a subclass that wants messages has to
     * assign it before the poll connects.
     */
    public WebSocketListener bWebSocketListener;

    /**
     * Static fields shared across all activity instances; isSocketInitialized is the flag that the
     * poll and logout use to decide whether a socket should be opened.
     */
    public static OkHttpClient bMessengerClient;
    public static boolean isSocketInitialized = false;
    public static WebSocket bWebSocket;
    public static Request bRequest;



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register call in onCreate, so a destroyed screen no longer receives profile
        // events.
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserProfileEditedEvent event) {

        // Only the logged-in user's own edits refresh the drawer header; the stored user id is a
        // string and is converted before the comparison.
        if (event.user.getUserId()==Integer.valueOf(PreferencesManager.getInstance().getUserId()))
        {

            bDrawerUserName.setText(event.user.getUserFullName());
            // Goes through initializeGlide so the white placeholder and disk caching apply here as
            // well.
            initializeGlide().load(event.user.getAvatar()).into(bDrawerUserImage);
        }





    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // EventBus needs at least one @Subscribe method on this class, and onMessageEvent provides
        // it.
        EventBus.getDefault().register(this);


        // Must happen before setContentView, which reads the user type, avatar and name from
        // PreferencesManager.
        PreferencesManager.initializeInstance(this);
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // Observing with this activity as lifecycle owner; the delete-FCM result is only logged.
        subscribeObservers();



    }

    private void subscribeObservers() {
        mLoginViewModel.getDeleteFCMDeviceResponseObservable().observe(this, listResource -> {
            Log.d(TAG, "onChanged:delete "+listResource.data);



        });
    }

    /**
     * Each call creates a new OkHttpClient and opens a new socket, but the request is built only
     * while the flag is false; otherwise the earlier bRequest is reused along with the access
     * token it captured. Logout clears the flag, so the next call rebuilds the request with the
     * current token.
     */
    public void initializeSocket(WebSocketListener webSocketListener)
    {
        bMessengerClient = new OkHttpClient();

        if (!isSocketInitialized)
        {
            // The URL is the configured host plus a fixed path, and the stored access token is
            // sent as a Bearer Authorization header.
            bRequest = new Request.Builder().url("ws://" + Constants.WEBSOCKET_URL + "/ws/messaging/attendance/").addHeader("Authorization","Bearer " + PreferencesManager.getInstance().getAccessToken()).build();

        }


        bWebSocket = bMessengerClient.newWebSocket(bRequest,webSocketListener);
        bMessengerClient.retryOnConnectionFailure();
        bMessengerClient.dispatcher().executorService().shutdown();

        // Set after the socket is opened so the poll does not open another one while this one is
        // considered live.
        isSocketInitialized = true;
    }


    @Override
    public void setContentView(int layoutResID) {



        // Inflated with no parent because it becomes the window content itself in the final
        // super.setContentView call.
        bDrawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base,null);
        // The drawer cannot be swiped open; only the menu button below opens it and unlocks it.
        bDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        bFrameLayout = bDrawerLayout.findViewById(R.id.custom_base_activity_content);
        // attachToRoot is true, so the subclass layout is added straight into the base frame's
        // content area.
        getLayoutInflater().inflate(layoutResID,bFrameLayout,true);

        bottomProgressBar = bDrawerLayout.findViewById(R.id.progress_bar_footer);

        bDrawerButton = bDrawerLayout.findViewById(R.id.custom_base_activity_menu_button);
        bDrawerButton.setOnClickListener(v -> {
            bDrawerLayout.openDrawer(Gravity.LEFT);
            bDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        });

        bInternetUnavailable = bDrawerLayout.findViewById(R.id.custom_base_activity_internet_unavailable);
        bTitle = bDrawerLayout.findViewById(R.id.custom_base_activity_title);
        bTitle.setOnClickListener(v -> onTitleClick());



        bMessageBtn = bDrawerLayout.findViewById(R.id.custom_base_activity_msg_btn);
        bMessageBtn.setOnClickListener(v -> {

            startActivity(new Intent(BaseActivity.this,MessagesActivity.class));



        });
        // Toolbar buttons like this one start hidden or without actions; each subclass shows the
        // ones it needs.
        bMessageBtn.setVisibility(View.GONE);

        bAddUserBtn = bDrawerLayout.findViewById(R.id.add_user_btn);

        bMoreBtn = bDrawerLayout.findViewById(R.id.more_btn);
        bMoreBtn.setOnClickListener(v -> onMoreBtnClick());

        bDeleteBtn = bDrawerLayout.findViewById(R.id.custom_base_activity_delete_btn);
        bDeleteBtn.setVisibility(View.GONE);

        bBackBtn = bDrawerLayout.findViewById(R.id.custom_base_activity_back_button);
        bBackBtn.setOnClickListener(v -> onBackPressed());
        bBackBtn.setVisibility(View.GONE);

        bFeedBtn = bDrawerLayout.findViewById(R.id.custom_base_activity_feed_btn);
        bFeedBtn.setOnClickListener(v -> {

            startActivity(new Intent(this,FeedActivity.class));
        });
        bFeedBtn.setVisibility(View.GONE);

        bDoneBtn = bDrawerLayout.findViewById(R.id.custom_base_activity_done_btn);
        bDoneBtn.setTypeface(Typeface.DEFAULT_BOLD);
        bDoneBtn.setVisibility(View.GONE);

        bSearchView = bDrawerLayout.findViewById(R.id.custom_base_activity_search_view);
        bSearchView.setVisibility(View.INVISIBLE);
        // Expanding the search hides the title, and closing restores it; returning false from
        // onClose lets SearchView carry out its own default close handling.
        bSearchView.setOnSearchClickListener(v -> bTitle.setVisibility(View.GONE));
        bSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                bTitle.setVisibility(View.VISIBLE);

                return false;
            }
        });

        bApiRequestHappening = bDrawerLayout.findViewById(R.id.custom_base_activity_api_request);
        bApiRequestHappening.setVisibility(View.GONE);




        bNavigationView = bDrawerLayout.findViewById(R.id.custom_base_activity_navigation_view);

        // The navigation view's first header holds the user name, avatar and the clickable header
        // layout.
        bNavigationHeaderView = bNavigationView.getHeaderView(0);
        bDrawerUserName = bNavigationHeaderView.findViewById(R.id.navigation_drawer_header_username);
        bDrawerUserImage = bNavigationHeaderView.findViewById(R.id.navigation_drawer_header_image);

        bNavHeaderLayout = bNavigationHeaderView.findViewById(R.id.headerLayout);
        bNavHeaderLayout.setOnClickListener(v -> {

            bDrawerLayout.closeDrawers();


            Intent intent = new Intent(BaseActivity.this, ViewProfileActivity.class);
            intent.putExtra("full_name",PreferencesManager.getInstance().getUserFullName());
            intent.putExtra("blurb","me");
            intent.putExtra("image_url",PreferencesManager.getInstance().getUserAvatar());
            // Integer.parseInt throws NumberFormatException if the stored user id is not a number.
            intent.putExtra("user_id",Integer.parseInt(PreferencesManager.getInstance().getUserId()));

            startActivity(intent);
        });

        // With no stored avatar the image keeps whatever the header layout defines.
        if ( PreferencesManager.getInstance().getUserAvatar()!=null)
        {
            initializeGlide().load(PreferencesManager.getInstance().getUserAvatar()).into(bDrawerUserImage);
        }

        // "My subjects" is only shown to users who are not admin, staff or superadmin
        if (PreferencesManager.getInstance().getUserType().equalsIgnoreCase("admin") || PreferencesManager.getInstance().getUserType().equalsIgnoreCase("staff") || PreferencesManager.getInstance().getUserType().equalsIgnoreCase("superadmin") )
        {
            bNavigationView.getMenu().findItem(R.id.navigation_drawer_item_my_subjects).setVisible(false);

        }
        else
        {
            bNavigationView.getMenu().findItem(R.id.navigation_drawer_item_my_subjects).setVisible(true);

        }




        bNavigationView.setNavigationItemSelectedListener( item -> {
                    int id = item.getItemId();



                    // The drawer closes for every item before the chosen action runs.
                    bDrawerLayout.closeDrawers();

                    switch (id)
                    {
                        case R.id.navigation_drawer_item_logout:

                            showLogoutConfirmationDialog();
                            break;

                        case R.id.navigation_drawer_item_about:

                            startActivity(new Intent(BaseActivity.this,AboutActivity.class));
                            break;

                        case R.id.navigation_drawer_item_my_assignments:

                            Intent i = new Intent(BaseActivity.this, SubjectAssignmentsActivity.class);
                            // Empty subject id and label are passed rather than values for one
                            // subject.
                            i.putExtra("subjectId", "");
                            i.putExtra("subjectLabel", "");
                            startActivity(i);

                            break;

                        case R.id.navigation_drawer_item_tutorials:

                            startActivity(new Intent(BaseActivity.this,TutorialsActivity.class));

                            break;

                        case R.id.navigation_drawer_item_my_feed:

                            startActivity(new Intent(BaseActivity.this,FeedActivity.class));


                            break;

                        case R.id.navigation_drawer_item_my_subjects:

                            startActivity(new Intent(BaseActivity.this,MyClassesActivity.class));
                            break;

                        case R.id.navigation_drawer_item_my_kids:

                            startActivity(new Intent(BaseActivity.this,MyKidsActivity.class));


                            break;

                        case R.id.navigation_drawer_item_settings:


                            Intent intent = new Intent(BaseActivity.this,SettingsActivity.class);
                            intent.putExtra("user_id",Integer.parseInt(PreferencesManager.getInstance().getUserId()));
                            startActivity(intent);

                            break;
                    }


                    // Returning false means the tapped item is not displayed as the checked item
                    // in the drawer.
                    return false;
                });

        // Sets the title to "Homepage"; because this runs before setContentView returns, a
        // subclass can replace the title afterwards.
        loadUserDetails();
        // Starts the self-repeating connectivity poll; its first run comes 1000 ms from now.
        internetChecker();

        // The fully wired base frame is installed last, with the subclass layout already inside
        // it.
        super.setContentView(bDrawerLayout);

    }

    private void showLogoutConfirmationDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                .setTitle("Confirmation")
                .setCancelable(true)
                .setMessage("Are you sure you want to log out?")
                .setNegativeButton("Cancel",(dialog, which) -> {

                })
                .setPositiveButton("Yes", (dialog, which) -> {


                    performLogout();


                })
                .create();


        alertDialog.show();

        // The dialog's buttons exist only after show(), so the text colour has to be set after
        // that call.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

    }

    public void performLogout()
    {
        // The request result is only logged by the observer set up in subscribeObservers.
        mLoginViewModel.deleteFCMDevice(PreferencesManager.getInstance().getFcmToken());


        // give the FCM device deletion time to go out before clearing the session
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs 1200 ms later whether or not the deletion has finished.
                logoutUserFromApp();

            }
        }, 1200);
    }

    private void logoutUserFromApp()
    {

        // clearAllTables runs on a background thread because Room does not allow it on the main
        // thread; it may still be running when the login screen opens.
        new ClearRoomTask().execute();

        PreferencesManager.getInstance().logout();
        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
        // CLEAR_TOP removes any activities above an existing LoginActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (bWebSocket!=null)
        {
            // 1000 is the WebSocket normal-closure code.
            bWebSocket.close(1000,"");
        }

        // Resetting the flag makes the next initializeSocket build a new request with the next
        // user's token.
        isSocketInitialized = false;


        startActivity(intent);
        finish();
    }

    /**
     * A runnable on a main-thread Handler that reschedules itself every 1000 ms, so UI changes
     * happen on the main thread.
     */
    private void internetChecker() {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The checks end with the screen.
                if (isDestroyed())
                {
                    return;
                }

                if (CheckNetwork.isNetworkConnected(getApplicationContext()))
                {
                    // The socket is managed only while ChatHistoryActivity's static flag is set;
                    // otherwise the poll only updates the banner.
                    if (ChatHistoryActivity.isActivityRunning)
                    {
                        if (!isSocketInitialized)
                        {
                            initializeSocket(bWebSocketListener);
                            Log.d(TAG, "run: socket connect");
                        }
                    }



                    bInternetUnavailable.setVisibility(View.GONE);
                }
                else
                {

                    if (ChatHistoryActivity.isActivityRunning)
                    {
                        if (isSocketInitialized)
                        {
                            // Going offline only clears the flag and does not close the socket;
                            // the next online check then opens a new one through initializeSocket.
                            isSocketInitialized = false;
                            Log.d(TAG, "run: socket disconnecy");
                        }

                    }


                    bInternetUnavailable.setVisibility(View.VISIBLE);
                }


                // Reschedules itself; the chain ends only through the isDestroyed check above.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private void loadUserDetails() {

        // Initializes again with the application context; onCreate already did this with the
        // activity.
        PreferencesManager.initializeInstance(getApplicationContext());

        bDrawerUserName.setText(PreferencesManager.getInstance().getUserFullName());
        bTitle.setText("Homepage");

    }

    /**
     * The default only logs; subclasses override it to handle incoming text.
     */
    public void onNewMessage(WebSocket webSocket, String text) {
        Log.d(TAG, "onNewMessage: ");



    }

    /**
     * Empty hook called by the title's click listener; subclasses override it to react to taps.
     */
    public void onTitleClick()
    {

    }

    /**
     * Builds a new RequestManager on each call with a white placeholder, and caches both original
     * and transformed images on disk.
     */
    private RequestManager initializeGlide() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        return Glide.with(this)
                .setDefaultRequestOptions(options);
    }

    /**
     * Empty hook called by the more button's click listener.
     */
    public void onMoreBtnClick()
    {

    }

    /**
     * A non-static inner class, so it keeps a reference to the activity and passes it to
     * SchoolDatabase.getInstance.
     */
    private class ClearRoomTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Wipes every table of the local database, removing the previous user's cached data.
            SchoolDatabase.getInstance(BaseActivity.this).clearAllTables();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; the default back action runs only when the drawer is
        // already closed.
        if (bDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            bDrawerLayout.closeDrawer(Gravity.LEFT);
        }

        else
            super.onBackPressed();
    }
}
