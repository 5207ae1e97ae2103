/*
 * Lets a user compose a new post, or edit one passed in as a "post" intent extra, and sends it
 * through WritePostViewModel. The views write every input into the view model: text, post type,
 * audience, homework classes, date, images and PDF files. LiveData observers in subscribeObservers
 * redraw the form and react to the create and delete responses. onCreate must obtain the view
 * model before initializeView and subscribeObservers run, and initializeView ends with
 * fromPostDetail, which fills the form from the edited post. Choices made in other screens come
 * back either as EventBus events (audience, classes) or through onActivityResult (images, files).
 */
package tech.bravotec.vidya.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.esafirm.imagepicker.features.ImagePicker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.PostDetailImagesAdapter;
import tech.bravotec.vidya.adapters.PostFilesAdapter;
import tech.bravotec.vidya.events.AfterAssignmentSubjectSelected;
import tech.bravotec.vidya.events.AfterAudienceSelectedEvent;
import tech.bravotec.vidya.events.AfterPostAddedEvent;
import tech.bravotec.vidya.interfaces.OnPostFileClickListener;
import tech.bravotec.vidya.itemdecorations.ImageItemDecoration;
import tech.bravotec.vidya.itemdecorations.VerticalSpaceItemDecoration;
import tech.bravotec.vidya.models.Image;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.PostAudience;
import tech.bravotec.vidya.models.PostFile;
import tech.bravotec.vidya.models.SelectedPostResponseList;
import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.viewmodels.WritePostViewModel;

/**
 * Implements OnPostFileClickListener so that the image and file adapters can report remove clicks
 * back here, through onFileItemClick and onImageRemoveClick.
 */
public class NewWritePostActivity extends BaseActivity implements OnPostFileClickListener {
    private static final String TAG = "WritePostActivity";
    private ImageView mUserImage;
    private TextView mUserName;
    private TextView mBlurb;
    private SlidingUpPanelLayout mSlideUp;
    private View mOverlay;
    private TextView mPostBody;
    private TextView mHWClass;
    private TextView mPostAudience;
    private TextView mDueDate;
    private TextView mAddImageBtn;
    private TextView mAddFileBtn;
    private LinearLayout select_post_type_layout;
    private LinearLayout mGeneral;
    private LinearLayout mHw;
    private LinearLayout mAnnounce;
    private LinearLayout mCelebrate;
    private LinearLayout mPraise;
    private LinearLayout mSuggestion;
    private AppCompatImageView mGeneralCheck;
    private AppCompatImageView mHwCheck;
    private AppCompatImageView mAnnounceCheck;
    private AppCompatImageView mCelebrateCheck;
    private AppCompatImageView mPraiseCheck;
    private AppCompatImageView mSuggestionCheck;
    private TextView mPostTypeExp;
    private TextView mPostTypeClose;
    private RecyclerView mImageRecycler;
    private RecyclerView mFileRecycler;
    private WritePostViewModel mViewModel;
    private PostDetailImagesAdapter mAdapter;
    private PostFilesAdapter filesAdapter;
    private Post post;
    private TextView generalAudience;
    private FirebaseAnalytics firebaseAnalytics;
    private TextView mErrorMsg;
    /**
     * Shared by the due-date picker and fromPostDetail. It seeds the picker with the last chosen
     * or parsed date, and its time of day goes into the server date string.
     */
    final Calendar myCalendar = Calendar.getInstance();
    private User user;
    /**
     * Mirrors the view model's specific post audiences through an observer. It is serialized to
     * JSON when the audience selector opens.
     */
    private List<PostAudience> specificPostAudiences;
    /**
     * File paths returned by the most recent file-picker result. Each result replaces the whole
     * list.
     */
    private ArrayList<String> docPaths = new ArrayList<>();
    /**
     * Subject ids of an edited assignment, as strings. fromPostDetail fills it and hands it to
     * setPostHWClass.
     */
    private ArrayList<String> postHwClass = new ArrayList<>();
    /**
     * Number of the edited post's own images still shown. The image picker limit is
     * MAX_ATTACHMENT_COUNT minus this value, and the value stays 0 for new posts.
     */
    private int imagesSizeFromAPI = 0;
    /**
     * Images the edited post already had. onActivityResult appends them after newly picked images,
     * except those queued in imagesToDeleteList.
     */
    private List<Image> postImagesFromAPI = new ArrayList<>();
    /**
     * Ids of existing images the user removed. The done button calls deleteImage for each id
     * before saving the edit.
     */
    private List<Integer> imagesToDeleteList = new ArrayList<>();
    /**
     * Mirrors the view model's assignment subjects through an observer. It is sent as JSON to the
     * class selector so earlier choices appear pre-selected.
     */
    private List<GenericListItemResponse> mSelectedClassList = new ArrayList<>();
    /**
     * Becomes true once an audience selection event arrives. After that, tapping the audience
     * field no longer rebuilds the list with setUpAudience, so the returned selection is kept.
     */
    private boolean isSelectUserActivityCalled = false;
    private boolean isFromEditPost = false;
    /**
     * Shared cap for the file picker's max count and for the image picker's limit.
     */
    private final static int MAX_ATTACHMENT_COUNT = 5;
    String[] audienceOptions = new String[10];

    /**
     * Runs on the main thread when the audience selector reports back. The API-ready audience
     * strings and the full PostAudience list both go into the view model. The cast requires the
     * event's list to be an ArrayList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void audienceSelectionEvent(AfterAudienceSelectedEvent afterAudienceSelectedEvent) {
        isSelectUserActivityCalled = true;
        // Keeps the edited post in step, because the audience click handler rebuilds the
        // pre-selection from post.getSpecificAudiences().
        if (post != null) post.setSpecificAudiences(afterAudienceSelectedEvent.getAudiencesToPostInAPIList());
        // The audience label is only rewritten for new posts; when editing, the audience field is
        // kept hidden by updatePostTypeViews.
        if (!isFromEditPost) {
            if (afterAudienceSelectedEvent.getAudienceSize() > 0) {
                mPostAudience.setText("View your audience");
            } else {
                mPostAudience.setText("Select audience");
            }
            mViewModel.setSpecificAudience((ArrayList<String>) afterAudienceSelectedEvent.getAudiencesToPostInAPIList());
            mViewModel.setSpecificPostAudiences(afterAudienceSelectedEvent.getPostAudiences());
        } else {
            mViewModel.setSpecificAudience((ArrayList<String>) afterAudienceSelectedEvent.getAudiencesToPostInAPIList());
            mViewModel.setSpecificPostAudiences(afterAudienceSelectedEvent.getPostAudiences());
        }
    }

    /**
     * Runs on the main thread when the class selector reports back. The label reflects whether
     * anything was chosen. The class ids for the API and the item list go into the view model, and
     * the observer copies the item list into mSelectedClassList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void assignmentSubjectSelectionEvent(AfterAssignmentSubjectSelected afterAssignmentSubjectSelected) {
        if (afterAssignmentSubjectSelected.getListSize() > 0) {
            mHWClass.setText("See selected classes");
        } else {
            mHWClass.setText("Select class");
        }
        mViewModel.setPostHWClass((ArrayList<String>) afterAssignmentSubjectSelected.getClassesToPostInAPI());
        mViewModel.setPostAssignmentSubjects(afterAssignmentSubjectSelected.getItemResponseList());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_post);

        // Obtained first because initializeView, its listeners and fromPostDetail all call into
        // the view model.
        mViewModel = ViewModelProviders.of(this).get(WritePostViewModel.class);

        // Both loads start here and report through observables. The user detail observer is what
        // fills user, which the audience picker needs.
        mViewModel.getUserDetail();
        mViewModel.getMyClasses(this);

        // initializeView creates mAdapter and filesAdapter, which the observers registered by
        // subscribeObservers write into.
        initializeView();
        subscribeObservers();

        // fromPostDetail, run inside initializeView, already sets this flag when the extra is
        // present. So the flag is settled before any observer fires.
        if (getIntent().hasExtra("post")) {
            isFromEditPost = true;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Wires every view of the form. It is called once from onCreate and ends by applying edit-mode
     * or subject-detail presets. The b-prefixed toolbar views come from BaseActivity.
     */
    private void initializeView() {
        bDoneBtn.setVisibility(View.VISIBLE);
        bDoneBtn.setText("POST");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        bTitle.setText("Select post type");

        mErrorMsg = findViewById(R.id.txtErrorMessage);

        mUserImage = findViewById(R.id.write_post_image);
        mUserName = findViewById(R.id.write_post_username);
        mBlurb = findViewById(R.id.write_post_blurb);
        mSlideUp = findViewById(R.id.write_post_slide_panel);
        mOverlay = findViewById(R.id.write_post_overlay);
        mPostBody = findViewById(R.id.write_post_body_text);
        mHWClass = findViewById(R.id.write_post_hw_class);
        mPostAudience = findViewById(R.id.write_post_audience);
        mDueDate = findViewById(R.id.write_post_hw_due_date);
        mAddImageBtn = findViewById(R.id.write_post_add_photo_btn);
        mAddFileBtn = findViewById(R.id.write_post_add_files_btn);
        select_post_type_layout = findViewById(R.id.select_post_type_layout);
        mGeneral = findViewById(R.id.write_post_general);
        mGeneralCheck = findViewById(R.id.write_post_check_general);
        mHw = findViewById(R.id.write_post_assign_hw);
        mHwCheck = findViewById(R.id.write_post_check_assign_hw);
        mAnnounce = findViewById(R.id.write_post_post_announcement);
        mAnnounceCheck = findViewById(R.id.write_post_check_post_announcement);
        mCelebrate = findViewById(R.id.write_post_celebrate);
        mCelebrateCheck = findViewById(R.id.write_post_check_celebrate);
        mPraise = findViewById(R.id.write_post_praise);
        mPraiseCheck = findViewById(R.id.write_post_check_praise);
        mSuggestion = findViewById(R.id.write_post_suggest);
        mSuggestionCheck = findViewById(R.id.write_post_check_suggest);
        mPostTypeExp = findViewById(R.id.write_post_post_type_expanded);
        mPostTypeClose = findViewById(R.id.write_post_post_type_collapsed);
        mImageRecycler = findViewById(R.id.write_post_image_recycler);
        mFileRecycler = findViewById(R.id.write_post_file_recycler);
        generalAudience = findViewById(R.id.general_audience);

        // The avatar loads with a white placeholder and full disk caching through
        // initializeGlide's request options.
        RequestManager requestManager = initializeGlide();
        requestManager.load(PreferencesManager.getInstance().getUserAvatar()).into(mUserImage);

        ////Intialise View Set Data
        mUserName.setText(PreferencesManager.getInstance().getUserFullName());

        // The post-type panel starts anchored so a type can be chosen first. Touch is disabled, so
        // only the code in this class opens or hides the panel.
        mSlideUp.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        mSlideUp.setTouchEnabled(false);

        // Tapping the dim overlay dismisses the panel without choosing a type, so the body stays
        // disabled if it was disabled before.
        mOverlay.setOnClickListener(v -> {
            mSlideUp.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            mOverlay.setVisibility(View.GONE);
        });
        /**
         * When the user is typing, set in the viewmodel so that users input are saved
         * when the layout changes due to other aspects such as images being shown the user's
         * text input won't get lost
         */
        mPostBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change stores the whole current text. The done button and onBackPressed
                // test getPostBody() against null to decide whether there is anything to submit or
                // discard.
                mViewModel.setPostBody(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**
         * Click listener for the select a class field (for only assignments)
         * This opens up the activity where users can select the classes under
         * special occasions such as homework assignments to post to.
         */
        mHWClass.setOnClickListener(v -> {
            Intent classPickerIntent = new Intent(this, NewClassSelectorActivity.class);
            // When editing, the selected classes are recomputed from the post's assignment
            // subjects through giveMeSelectedClasses. The result goes into the view model, and the
            // observer on getPostAssignmentSubjects updates mSelectedClassList.
            if (post != null) {
                mViewModel.setPostAssignmentSubjects(mViewModel.giveMeSelectedClasses(mSelectedClassList, UIHelper.convertSubjectToList(post.getPostAssignment().getAssignmentSubjects())));
            }
            // The current selection travels as JSON. The new choice returns through the
            // AfterAssignmentSubjectSelected event handled above.
            classPickerIntent.putExtra("selected_class", new Gson().toJson(mSelectedClassList));
            startActivityForResult(classPickerIntent, Constants.GET_CLASS_DETAILS_INTENT);
        });

        audienceOptions = new String[6];
        audienceOptions[0] = "Everyone";
        audienceOptions[1] = "Parents";
        audienceOptions[2] = "All Teachers";
        audienceOptions[3] = "Junior Teachers";
        audienceOptions[4] = "Senior Teachers";
        audienceOptions[5] = "Admin";


        /**
         * Click listener for the due date picker.
         * Shows a popup date picker dialog to the user.
         */
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The picker's month is zero-based like Calendar.MONTH, so it is stored as given.
            // Month index 2 and day 5 display as "Mar 05, " plus the year. The server string has
            // the form year-03-05T, then the calendar's current hour, minute and second, then a
            // literal Z, formatted in the device time zone.
            String myFormat = "MMM dd, yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            String myFormatToServer = "yyyy-MM-dd'T'HH:mm:ss'Z'";
            SimpleDateFormat sdfServer = new SimpleDateFormat(myFormatToServer, Locale.US);
            mDueDate.setText("Date: " + sdf.format(myCalendar.getTime()));
            mDueDate.setBackground(ContextCompat.getDrawable(NewWritePostActivity.this, R.drawable.white_bg_radius));
            mDueDate.setTextColor(ContextCompat.getColor(NewWritePostActivity.this, R.color.colorGrey));
            // This one view model slot holds the date for homework and also for announcements, as
            // fromPostDetail shows.
            mViewModel.setPostHWDueDate(sdfServer.format(myCalendar.getTime()));

            Log.d(TAG, "onDateSet: " + mViewModel.getPostHWDueDate());
        };

        mDueDate.setOnClickListener(view -> {
            DatePickerDialog dp = new DatePickerDialog(NewWritePostActivity.this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Setting the minimum date to one second before now keeps today selectable while
            // blocking earlier days.
            dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            dp.show();
        });

        /**
         * Click listeners for adding normal images and files into the post
         */
        mAddImageBtn.setOnClickListener(v -> launchImagePicker(false));

        mAddFileBtn.setOnClickListener(v -> launchFileChooser());

        /**
         * Post type selection panel
         * Keeps the body and image button disabled until the user selects a post type
         */
        if (select_post_type_layout.getVisibility() == View.VISIBLE) {
            mPostBody.setEnabled(false);
            mAddImageBtn.setEnabled(false);
            //grey out the post button until a post type is selected
            bDoneBtn.setTextColor(getResources().getColor(R.color.bg_gray));

            mGeneral.setOnClickListener(v -> {
                mOverlay.setVisibility(View.GONE);
                mViewModel.setPostType(WritePostViewModel.PostType.GENERAL);
                mSlideUp.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                bTitle.setText("New post");
                mPostBody.setEnabled(true);
                mAddImageBtn.setEnabled(true);
                mPostTypeClose.setEnabled(true);
                bDoneBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                updateTitle();
                Log.d(TAG, "initializeView: " + mViewModel.getPostType().getValue());
            });
            // Check marks start hidden; updatePostTypeViews shows only the one for the chosen
            // type.
            mGeneralCheck.setVisibility(View.GONE);

            // Homework also restyles the due-date field with the alert background to mark it as a
            // field to fill.
            mHw.setOnClickListener(v -> {
                mOverlay.setVisibility(View.GONE);
                mPostBody.setEnabled(true);
                mAddImageBtn.setEnabled(true);
                mPostTypeClose.setEnabled(true);
                bDoneBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                mViewModel.setPostType(WritePostViewModel.PostType.HOMEWORK);
                mSlideUp.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                bTitle.setText("New homework");
                mDueDate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.alert_bg_radius));
                mDueDate.setTextColor(ContextCompat.getColor(NewWritePostActivity.this, R.color.colorPrimary));
                updateTitle();
            });
            mHwCheck.setVisibility(View.GONE);

            // Announcement resets the date field to its optional prompt and white style, and swaps
            // the expanded type label for the collapsed one.
            mAnnounce.setOnClickListener(v -> {
                mOverlay.setVisibility(View.GONE);
                mPostBody.setEnabled(true);
                mAddImageBtn.setEnabled(true);
                bDoneBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                mPostTypeClose.setEnabled(true);
                mViewModel.setPostType(WritePostViewModel.PostType.ANNOUNCEMENT);
                mSlideUp.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                mPostTypeExp.setVisibility(View.GONE);
                mPostTypeClose.setVisibility(View.VISIBLE);
                bTitle.setText("New announcement");
                mDueDate.setText("Specify date (if any)");
                mDueDate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.white_bg_radius));
                mDueDate.setTextColor(ContextCompat.getColor(NewWritePostActivity.this, R.color.colorGrey));
                updateTitle();
            });
            mAnnounceCheck.setVisibility(View.GONE);

            mCelebrate.setOnClickListener(v -> {
                mOverlay.setVisibility(View.GONE);
                mPostBody.setEnabled(true);
                mAddImageBtn.setEnabled(true);
                bDoneBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                mPostTypeClose.setEnabled(true);
                mViewModel.setPostType(WritePostViewModel.PostType.CELEBRATION);
                mSlideUp.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                bTitle.setText("New celebration");
                updateTitle();
            });
            mCelebrateCheck.setVisibility(View.GONE);

            mPraise.setOnClickListener(v -> {
                mOverlay.setVisibility(View.GONE);
                mPostBody.setEnabled(true);
                mAddImageBtn.setEnabled(true);
                bDoneBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                mPostTypeClose.setEnabled(true);
                mViewModel.setPostType(WritePostViewModel.PostType.PRAISE);
                mSlideUp.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                bTitle.setText("New praise");
                updateTitle();
            });
            mPraiseCheck.setVisibility(View.GONE);

            mSuggestion.setOnClickListener(v -> {
                mOverlay.setVisibility(View.GONE);
                mPostBody.setEnabled(true);
                mAddImageBtn.setEnabled(true);
                bDoneBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                mPostTypeClose.setEnabled(true);
                mViewModel.setPostType(WritePostViewModel.PostType.SUGGESTION);
                mSlideUp.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                bTitle.setText("New suggestion");
                updateTitle();
            });

            // Staff users cannot assign homework from here.
            if (PreferencesManager.getInstance().getUserType().equalsIgnoreCase("staff")) {
                mHw.setVisibility(View.GONE);
                mGeneral.setVisibility(View.VISIBLE);
            }

            // For admin and superadmin, homework, general and suggestion are hidden and
            // announcement is shown. Praise is left untouched here, and celebrate is controlled by
            // the user detail observer.
            if (PreferencesManager.getInstance().getUserType().equalsIgnoreCase("admin") || PreferencesManager.getInstance().getUserType().equalsIgnoreCase("superadmin")) {
                mHw.setVisibility(View.GONE);
                mGeneral.setVisibility(View.GONE);
                mAnnounce.setVisibility(View.VISIBLE);
                mSuggestion.setVisibility(View.GONE);
            }

            mSuggestionCheck.setVisibility(View.GONE);
        }


        /**
         * Click listener for audience selection
         * Opens a separate activity with users and groups that might be selected
         */
        mPostAudience.setOnClickListener(v -> {
            new SelectedPostResponseList();
            Log.d(TAG, "initializeView: " + user);
            // With a loaded user, the audience list is built only until the first selection event.
            // After that, an edited post's stored audiences are re-applied through
            // giveMeSelectedAudiences. setUpAudience's admin branch never reads the user, so
            // admins can open the selector before the user detail arrives. Other users' taps do
            // nothing until then.
            if (user != null) {

                if (!isSelectUserActivityCalled) {
                    setUpAudience(user);
                }

                if (post != null) {
                    mViewModel.setSpecificPostAudiences(mViewModel.giveMeSelectedAudiences(specificPostAudiences, UIHelper.convertStringToAudience(post.getSpecificAudiences())));
                }
                Intent intent = new Intent(NewWritePostActivity.this, AudienceSelectorActivity.class);
                // specificPostAudiences is kept in step with the view model by the observer on
                // getPostSpecificAudiences. The flag lets the selector know it is serving an edit.
                intent.putExtra("audiences", new Gson().toJson(specificPostAudiences));
                intent.putExtra("fromEditPost", isFromEditPost);
                startActivityForResult(intent, Constants.AUDIENCE_SELECTION);
            } else if (PreferencesManager.getInstance().getUserType().equalsIgnoreCase("admin") || PreferencesManager.getInstance().getUserType().equalsIgnoreCase("superadmin")) {
                setUpAudience(user);

                if (post != null) {
                    mViewModel.setSpecificPostAudiences(mViewModel.giveMeSelectedAudiences(specificPostAudiences, UIHelper.convertStringToAudience(post.getSpecificAudiences())));
                }

                Intent intent = new Intent(NewWritePostActivity.this, AudienceSelectorActivity.class);
                intent.putExtra("audiences", new Gson().toJson(specificPostAudiences));
                intent.putExtra("fromEditPost", isFromEditPost);
                startActivityForResult(intent, Constants.AUDIENCE_SELECTION);
            }
        });

        // The collapsed type label reopens the chooser fully expanded. It disables the body and
        // image button again until a type is picked, and shows the overlay so a tap outside
        // dismisses it.
        mPostTypeClose.setOnClickListener(v -> {
            bDoneBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            mSlideUp.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            bTitle.setText("Select post type");
            mOverlay.setVisibility(View.VISIBLE);
            mPostBody.setEnabled(false);
            mAddImageBtn.setEnabled(false);
            mPostTypeExp.setVisibility(View.GONE);
        });

        /**
         * Image recycler view
         */
        mAdapter = new PostDetailImagesAdapter(initializeGlide(), true, this);
        // Three staggered columns for a new post. The decoration is added only when none exists so
        // spacing doesn't stack, and fromPostDetail switches this to a single-column list.
        mImageRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        if (mImageRecycler.getItemDecorationCount() == 0) {
            mImageRecycler.addItemDecoration(new ImageItemDecoration(5, true));
        }
        mImageRecycler.setAdapter(mAdapter);


        /**
         * File recycler view
         */
        filesAdapter = new PostFilesAdapter(this, false);
        mFileRecycler.setLayoutManager(new LinearLayoutManager(this));
        if (mFileRecycler.getItemDecorationCount() == 0)
            mFileRecycler.addItemDecoration(new VerticalSpaceItemDecoration(12));
        mFileRecycler.setAdapter(filesAdapter);

        /**
         * Click listener for the done btn.
         * Submits the post through the viewmodel, updating it when editing an existing post.
         */
        bDoneBtn.setOnClickListener(view -> {
            // Logs the collapsed type label's text, for example "Post type: Homework" as set by
            // updatePostTypeViews.
            Bundle postExtra = new Bundle();
            postExtra.putString("postType", mPostTypeClose.getText().toString());
            firebaseAnalytics.logEvent("Post_Type", postExtra);

            // Submitting needs recorded body text. setSaveClicked(true) lets onBackPressed leave
            // without the discard prompt. The button is disabled until errors or an ERROR response
            // re-enable it.
            if (mViewModel.getPostBody() != null) {
                mViewModel.setSaveClicked(true);
                bDoneBtn.setEnabled(false);
                if (getIntent().hasExtra("post")) {
                    bApiRequestHappening.setVisibility(View.VISIBLE);

                    // The queued deletions of existing images are issued before the edit is saved.
                    for (Integer imageId : imagesToDeleteList) {
                        mViewModel.deleteImage(imageId);
                    }
                    mViewModel.setFromEditPost(true);
                    mViewModel.createPost(true);
                } else {

                    bApiRequestHappening.setVisibility(View.VISIBLE);
                    mViewModel.createPost(false);

                }
                // A non-empty error map right after createPost re-enables the button and shows the
                // message view, whose text the getPostErrors observer fills.
                if (!mViewModel.checkForErrors().isEmpty()) {
                    bDoneBtn.setEnabled(true);
                    mErrorMsg.setVisibility(View.VISIBLE);
                }
            } else {

                bDoneBtn.setEnabled(true);
                mErrorMsg.setVisibility(View.VISIBLE);
                // The empty-post message is set only when the field really is empty; otherwise the
                // view shows whatever text it already had.
                if (mPostBody.getText().toString().equals("")) {
                    mErrorMsg.setText("Post cannot be empty. Please write something.");

                }
            }

        });

        // Runs after every listener is wired because it replaces the image button's listener and
        // the image recycler's layout for edits.
        fromPostDetail();

        // Opened from a subject: homework is preset, the panel is skipped, and the class ids and
        // label come from the "subjectId" and "subjectLabel" extras. The audience field is hidden
        // because homework goes to the given class.
        if (getIntent().hasExtra("isFromSubjectDetail")) {
            mViewModel.setPostType(WritePostViewModel.PostType.HOMEWORK);
            mSlideUp.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            mViewModel.setPostHWClass(getIntent().getStringArrayListExtra("subjectId"));
            mHWClass.setText(getIntent().getStringExtra("subjectLabel"));
            mPostAudience.setVisibility(View.GONE);

            mPostBody.setEnabled(true);
            mAddImageBtn.setEnabled(true);
            bTitle.setText("New homework");

            mHWClass.setTextColor(ContextCompat.getColor(this, R.color.colorGrey));
            mHWClass.setBackground(ContextCompat.getDrawable(this, R.drawable.white_bg_radius));

        }
    }

    /**
     * Fills the form from the "post" extra and switches the screen to edit mode. Only the post's
     * type, text, dates, audiences, classes and images are applied. Files can't be added, a delete
     * button appears and the done button reads SAVE.
     */
    private void fromPostDetail() {
        if (getIntent().hasExtra("post")) {
            isFromEditPost = true;
            post = (Post) getIntent().getSerializableExtra("post");
            // Kept so that later picker results can be merged after these images.
            postImagesFromAPI = post.getPostImages();
            mSlideUp.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            bTitle.setText(post.getUserDetail() + "'s post");
            mOverlay.setVisibility(View.GONE);
            mPostBody.setEnabled(true);
            mAddImageBtn.setEnabled(true);
            bDoneBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            mErrorMsg.setVisibility(View.VISIBLE);
            // The post's stored audience strings become the audience to send, so saving without
            // reopening the selector keeps them. The cast needs an ArrayList.
            mViewModel.setSpecificAudience((ArrayList<String>) post.getSpecificAudiences());
            Log.d(TAG, "fromPostDetail: specific audience " + post.getSpecificAudiences() + " " + mViewModel.getSpecificAudienceToPostToAPI());
            mDueDate.setEnabled(true);
            mPostTypeClose.setVisibility(View.GONE);
            // Edit mode shows images in a single column with wider spacing.
            mImageRecycler.setLayoutManager(new LinearLayoutManager(NewWritePostActivity.this));
            mImageRecycler.addItemDecoration(new ImageItemDecoration(10, false));
            mAdapter.setImages(post.getPostImages());
            mViewModel.setPostId(post.getId());
            mViewModel.setPostLiked(post.isLiked());
            bDeleteBtn.setVisibility(View.VISIBLE);
            // Deletion asks for confirmation first. Yes shows the progress view and calls
            // deletePost, and the delete response observer then closes the screen.
            bDeleteBtn.setOnClickListener(v -> {
                Log.d(TAG, "onClick: Delete Button Clicked");
                new AlertDialog.Builder(NewWritePostActivity.this)
                        .setTitle("Confirm delete")
                        .setCancelable(false)
                        .setMessage("Are you sure you want to delete this post?")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            bApiRequestHappening.setVisibility(View.VISIBLE);
                            mViewModel.deletePost();
                        }).setNegativeButton("No", (dialog, which) -> {
                }).show();

            });
            mPostBody.setText(post.getPostText());
            mDueDate.setText("Specify date(if any)");
            // Setting the type fires updatePostTypeViews. Because isFromEditPost is already true,
            // the audience and class pickers stay hidden.
            mViewModel.setPostType(mViewModel.getPostTypeFromString(post.getPostType()));
            bDoneBtn.setText("SAVE");
            // Edit mode needs the picker limit reduced by the post's own images, which
            // launchImagePicker(true) computes.
            mAddImageBtn.setOnClickListener(v -> {
                launchImagePicker(true);
            });

            mAddFileBtn.setVisibility(View.GONE);

            // An announcement's date is parsed with the server pattern, shown in display form and
            // re-stored in server form. A null date keeps the "Specify date(if any)" prompt, and a
            // parse failure is only printed.
            if (post.getPostType().equals("announcement")) {
                String postDate = post.getPostDate();
                String myFormatServer = "yyyy-MM-dd'T'HH:mm:ss'Z'";
                SimpleDateFormat sdfServer = new SimpleDateFormat(myFormatServer);
                if (postDate != null) {
                    try {
                        Date date = sdfServer.parse(postDate);
                        myCalendar.setTime(date);
                        String myFormat = "MMM dd, yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        String myFormatToServer = "yyyy-MM-dd'T'HH:mm:ss'Z'";
                        SimpleDateFormat sdfS = new SimpleDateFormat(myFormatToServer, Locale.US);
                        mViewModel.setPostHWDueDate(sdfS.format(myCalendar.getTime()));
                        mDueDate.setText("Date: " + sdf.format(myCalendar.getTime()));
                        mDueDate.setBackground(ContextCompat.getDrawable(NewWritePostActivity.this, R.drawable.white_bg_radius));
                        mDueDate.setTextColor(ContextCompat.getColor(NewWritePostActivity.this, R.color.colorGrey));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // An assignment's deadline is shown as "Due: " plus the display date. Its subject ids
            // become the class list. Because the ids are gathered inside the try, a deadline that
            // fails to parse also leaves the class list unset.
            if (post.getPostType().equals("assignment") && post.getPostAssignment() != null) {
                Log.d(TAG, "fromPostDetail: " + mSelectedClassList.size());
                String postDate = post.getPostAssignment().getDeadline();
                String myFormatServer = "yyyy-MM-dd'T'HH:mm:ss'Z'";
                SimpleDateFormat sdfServer = new SimpleDateFormat(myFormatServer);
                try {
                    Date date = sdfServer.parse(postDate);
                    myCalendar.setTime(date);
                    String myFormat = "MMM dd, yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    String myFormatToServer = "yyyy-MM-dd'T'HH:mm:ss'Z'";
                    SimpleDateFormat sdfS = new SimpleDateFormat(myFormatToServer, Locale.US);
                    mViewModel.setPostHWDueDate(sdfS.format(myCalendar.getTime()));
                    mDueDate.setText("Due: " + sdf.format(myCalendar.getTime()));
                    for (Subject subject : post.getPostAssignment().getAssignmentSubjects()) {
                        postHwClass.add(String.valueOf(subject.getSubjectId()));
                    }
                    mViewModel.setPostHWClass(postHwClass);
                    mHWClass.setBackground(ContextCompat.getDrawable(NewWritePostActivity.this, R.drawable.white_bg_radius));
                    mHWClass.setTextColor(ContextCompat.getColor(NewWritePostActivity.this, R.color.colorGrey));

                    mDueDate.setBackground(ContextCompat.getDrawable(NewWritePostActivity.this, R.drawable.white_bg_radius));
                    mDueDate.setTextColor(ContextCompat.getColor(NewWritePostActivity.this, R.color.colorGrey));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void subscribeObservers() {
        // Once the user detail arrives, the parent app offers celebrate and suggestion only to
        // users with children. Otherwise celebrate is shown, and each taught subject becomes an
        // unselected class labelled grade::section::name, so grade "5", section "A" and name
        // "Maths" give "5::A::Maths".
        mViewModel.getUserDetailObservable().observe(this, listResource -> {
            if (listResource != null) {
                if (listResource.data != null) {
                    user = listResource.data;
                    //User is on the Parent application
                    if (UIHelper.isParentApp()) {
                        if (user.getParent_of() != null && !user.getParent_of().isEmpty()) {
                            mCelebrate.setVisibility(View.VISIBLE);
                            mSuggestion.setVisibility(View.VISIBLE);
                        }

                    } else {
                        mCelebrate.setVisibility(View.VISIBLE);
                        List<GenericListItemResponse> subjectList = new ArrayList<>();
                        if (user.getTeacher_of() != null) {
                            for (Subject subject : user.getTeacher_of()) {
                                subjectList.add(new GenericListItemResponse(subject.getSubjectId(), subject.getSubjectGrade() + "::" + subject.getSubjectSection() + "::" + subject.getSubjectName(), false));
                            }
                        }
                        mViewModel.setPostAssignmentSubjects(subjectList);
                    }
                    // Deduplication runs after the class list is built, so that list keeps every
                    // subject. setUpAudience then sees one entry per grade and section and adds a
                    // single "Teachers of"/"Parents of" pair for each.
                    if (user.getParent_of() != null) {
                        user.setParent_of(removeDuplicateStudent(user.getParent_of()));
                    }

                    if (user.getTeacher_of() != null) {
                        user.setTeacher_of(removeDuplicateSubject(user.getTeacher_of()));
                    }
                }
            }

        });

        mViewModel.getClassesObservable().observe(this, genericAssignmentSubjectList -> {
        });

        // Every post-type change, from a panel tap, an edit or the subject preset, redraws the
        // form through updatePostTypeViews.
        mViewModel.getPostType().observe(this, this::updatePostTypeViews);

        mViewModel.getPostAudience().observe(this, genericAssignmentSubjectList -> {
        });


        // The view model's image list replaces the adapter's contents wholesale.
        mViewModel.getPostImages().observe(this, images -> mAdapter.setImages(images));

        mViewModel.getPostAssignmentsFiles().observe(this, files -> filesAdapter.setFiles(files));

        mViewModel.getPostAssignmentSubjects().observe(this, genericAssignmentSubjects -> mSelectedClassList = genericAssignmentSubjects);

        mViewModel.getPostSpecificAudiences().observe(this, postAudiences -> specificPostAudiences = postAudiences);

        // A delete response hides the progress view, shows the server's detail text, clears the
        // feed reload flag and closes the screen. It reads data without a status check.
        mViewModel.getDeletePostResponseObservable().observe(this, requestSuccessResponseResource -> {
            bApiRequestHappening.setVisibility(View.GONE);
            PreferencesManager.getInstance().setRequiresFeedReload(false);
            Toast.makeText(getApplicationContext(), requestSuccessResponseResource.data.getDetail(), Toast.LENGTH_SHORT).show();
            finish();
        });

        mViewModel.getDeleteImageResponseObservable().observe(this, ressourceDeleteImage -> {
            Log.d(TAG, "onChanged: delete image ");
        });

        // SUCCESS broadcasts the saved post together with its isUpdatingPost flag, sets RESULT_OK
        // and leaves through onBackPressed. Since saveClicked is already true, the discard prompt
        // is skipped. ERROR re-enables the button and shows the message, and any other status is
        // ignored.
        mViewModel.getCreatePostResponseObservable().observe(this, requestSuccessResponseResource -> {
            switch (requestSuccessResponseResource.status) {

                case SUCCESS: {
                    EventBus.getDefault().post(new AfterPostAddedEvent(mViewModel.giveMePost(Objects.requireNonNull(requestSuccessResponseResource.data)), requestSuccessResponseResource.data.isUpdatingPost));
                    setResult(RESULT_OK);
                    bApiRequestHappening.setVisibility(View.GONE);
                    PreferencesManager.getInstance().setRequiresFeedReload(false);
                    Toast.makeText(getApplicationContext(), "Successfully posted!", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                    break;
                }
                case ERROR: {
                    bDoneBtn.setEnabled(true);
                    bApiRequestHappening.setVisibility(View.GONE);
                    Log.d(TAG, "onChanged: Error here" + requestSuccessResponseResource.message);
                    Toast.makeText(getApplicationContext(), requestSuccessResponseResource.message, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        });


        // Joins the messages from checkForErrors, adding a newline before every message after the
        // first, so two errors "A" and "B" give "A\nB". Order follows the HashMap's key order. The
        // view is hidden when there are no messages.
        mViewModel.getPostErrors().observe(this, stringStringHashMap -> {
            bApiRequestHappening.setVisibility(View.GONE);
            HashMap<String, String> hashMap = mViewModel.checkForErrors();
            String errorMessage = "";
            for (String k : hashMap.keySet()) {
                if (errorMessage == "") {
                    errorMessage += hashMap.get(k);
                } else {
                    errorMessage += "\n" + hashMap.get(k);
                }
            }
            mErrorMsg.setText(errorMessage);
            mErrorMsg.setVisibility(errorMessage == "" ? View.GONE : View.VISIBLE);

        });
    }

    /**
     * Builds the unselected audience choices offered to the selector and hands them to the view
     * model. In the parent app there is one pair per child's class, for example grade "5" and
     * section "A" give "Teachers of 5A" and "Parents of 5A", plus "Admin" for suggestions. In the
     * staff app, admins get four fixed groups, and others get pairs from the classes they head
     * (announcements) or teach.
     */
    private void setUpAudience(User user) {
        List<PostAudience> audiences = new ArrayList<>();
        if (UIHelper.isParentApp()) {
            if (user.getParent_of() != null) {
                for (Student student : user.getParent_of()) {
                    audiences.add(new PostAudience(false, "Teachers" + " of " + student.getStudentGrade() + student.getStudentSection()));
                    audiences.add(new PostAudience(false, "Parents" + " of " + student.getStudentGrade() + student.getStudentSection()));
                }
            }

            if (Objects.equals(mViewModel.getPostType().getValue(), WritePostViewModel.PostType.SUGGESTION)) {
                Log.d(TAG, "setUpAudience: Admin");
                audiences.add(new PostAudience(false, "Admin"));
            }

        } else {
            // The non-admin staff branches read the post type's value, so a type must already be
            // set.
            if (PreferencesManager.getInstance().getUserType().equalsIgnoreCase("admin") || PreferencesManager.getInstance().getUserType().equalsIgnoreCase("superadmin")) {
                audiences.add(new PostAudience(false, "All parents"));
                audiences.add(new PostAudience(false, "All junior teachers"));
                audiences.add(new PostAudience(false, "All senior teachers"));
                audiences.add(new PostAudience(false, "Admin"));
            } else if (mViewModel.getPostType().getValue().equals(WritePostViewModel.PostType.ANNOUNCEMENT)) {
                if (user.getClass_teacher_of() != null) {
                    for (Subject subject : user.getClass_teacher_of()) {
                        audiences.add(new PostAudience(false, "Teachers" + " of " + subject.getSubjectGrade() + subject.getSubjectSection()));
                        audiences.add(new PostAudience(false, "Parents" + " of " + subject.getSubjectGrade() + subject.getSubjectSection()));
                    }
                }
            } else if (user.getTeacher_of() != null) {
                for (Subject subject : user.getTeacher_of()) {
                    audiences.add(new PostAudience(false, "Teachers" + " of " + subject.getSubjectGrade() + subject.getSubjectSection()));
                    audiences.add(new PostAudience(false, "Parents" + " of " + subject.getSubjectGrade() + subject.getSubjectSection()));
                }
            }
        }
        mViewModel.setSpecificPostAudiences(audiences);
    }

    /**
     * Keeps the first student for each grade + section key and preserves order. Classes 5A, 5A, 6B
     * give 5A (first), 6B. The list must not be null, and callers check that.
     */
    public List<Student> removeDuplicateStudent(List<Student> list) {

        // Create a new ArrayList
        List<Student> newList = new ArrayList<>();

        // Grade + section keys already seen
        Set<String> duplicateList = new HashSet<>();

        for (Student element : list) {
            // If this element is not present in set
            // then add it to set and to new list

            if (duplicateList.add(element.getStudentGrade() + element.getStudentSection())) {
                newList.add(element);
            }
        }
        // return the new list
        return newList;

    }

    /**
     * Same first-wins filter for subjects keyed on grade + section. A teacher of Maths and Science
     * in 5A keeps only the first of the two.
     */
    public List<Subject> removeDuplicateSubject(List<Subject> list) {

        // Create a new ArrayList
        List<Subject> newList = new ArrayList<>();

        // Grade + section keys already seen
        Set<String> duplicateList = new HashSet<>();

        for (Subject element : list) {
            // If this element is not present in set
            // then add it to set and to new list

            if (duplicateList.add(element.getSubjectGrade() + element.getSubjectSection())) {
                newList.add(element);
            }
        }
        // return the new list
        return newList;

    }

    /**
     * Each call returns a request manager bound to this activity with a white placeholder and full
     * disk caching. It is used for the avatar and the image adapter.
     */
    private RequestManager initializeGlide() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        return Glide.with(this).setDefaultRequestOptions(options);
    }

    /**
     * Resets every optional field and check mark to hidden, then shows the ones the type needs.
     * The header line comes from getStatusText. When editing, the audience and class pickers stay
     * hidden. If the chooser panel is still expanded, the title returns to "Select post type".
     */
    private void updatePostTypeViews(WritePostViewModel.PostType postType) {
        mDueDate.setVisibility(View.GONE);
        mHWClass.setVisibility(View.GONE);
        mGeneralCheck.setVisibility(View.GONE);
        mHwCheck.setVisibility(View.GONE);
        mAnnounceCheck.setVisibility(View.GONE);
        mCelebrateCheck.setVisibility(View.GONE);
        mPraiseCheck.setVisibility(View.GONE);
        mSuggestionCheck.setVisibility(View.GONE);
        mAddFileBtn.setVisibility(View.GONE);
        mPostAudience.setVisibility(View.GONE);
        // Html.fromHtml renders the bold name produced by getStatusText.
        mUserName.setText(Html.fromHtml(getStatusText(mViewModel.getPostType().getValue(),
                PreferencesManager.getInstance().getUserFullName())));

        switch (postType) {
            case ANNOUNCEMENT:
                bTitle.setText("New announcement");
                updateTitle();
                mPostTypeClose.setText("Post type: Announcement");
                mAnnounceCheck.setVisibility(View.VISIBLE);
                if (!isFromEditPost) mPostAudience.setVisibility(View.VISIBLE);
                mDueDate.setVisibility(View.VISIBLE);
                generalAudience.setVisibility(View.GONE);
                break;
            case PRAISE:
                bTitle.setText("New praise");
                updateTitle();
                mPostTypeClose.setText("Post type: Praise");
                mPraiseCheck.setVisibility(View.VISIBLE);
                if (!isFromEditPost) mPostAudience.setVisibility(View.VISIBLE);
                generalAudience.setVisibility(View.GONE);
                break;
            case GENERAL:
                bTitle.setText("New post");
                updateTitle();

                mPostTypeClose.setText("Post type: General");
                mPostAudience.setVisibility(View.GONE);
                generalAudience.setVisibility(View.VISIBLE);
                mGeneralCheck.setVisibility(View.VISIBLE);
                break;
            case HOMEWORK:
                bTitle.setText("New homework");
                updateTitle();

                mPostTypeClose.setText("Post type: Homework");
                mPostAudience.setVisibility(View.GONE);
                mDueDate.setVisibility(View.VISIBLE);
                generalAudience.setVisibility(View.GONE);
                // Homework shows the class picker only for new posts, and the file button only
                // when no post is being edited.
                if (!isFromEditPost) mHWClass.setVisibility(View.VISIBLE);
                mHwCheck.setVisibility(View.VISIBLE);
                if (getIntent().hasExtra("post"))
                    mAddFileBtn.setVisibility(View.GONE);
                else
                    mAddFileBtn.setVisibility(View.VISIBLE);
                mPostBody.findFocus();
                break;
            case CELEBRATION:
                bTitle.setText("New celebration");
                updateTitle();
                mPostTypeClose.setText("Post type: Celebration");
                mCelebrateCheck.setVisibility(View.VISIBLE);
                if (!isFromEditPost) mPostAudience.setVisibility(View.VISIBLE);
                generalAudience.setVisibility(View.GONE);
                break;
            case SUGGESTION:
                bTitle.setText("New suggestion");
                updateTitle();
                mPostTypeClose.setText("Post type: Suggestion");
                if (!isFromEditPost) mPostAudience.setVisibility(View.VISIBLE);
                mSuggestionCheck.setVisibility(View.VISIBLE);
                generalAudience.setVisibility(View.GONE);
                break;
        }

        if (mSlideUp.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            bTitle.setText("Select post type");
        }
    }

    /**
     * Only PDFs, at most MAX_ATTACHMENT_COUNT. The previously chosen paths are pre-selected, so
     * the picker returns the full set rather than additions. onActivityResult reads the result
     * from "SELECTED_DOCS".
     */
    public void launchFileChooser() {
        String[] docs = {".pdf"};
        FilePickerBuilder
                .getInstance()
                .setMaxCount(MAX_ATTACHMENT_COUNT)
                .setSelectedFiles((ArrayList<String>) mViewModel.getPostEsaAssignmentFiles())
                .setActivityTheme(R.style.ChooseFileAppTheme)
                .setActivityTitle("Please select file")
                .addFileSupport("PDF", docs, R.drawable.ic_pdf)
                .enableDocSupport(true)
                .enableSelectAll(false)
                .sortDocumentsBy(SortingTypes.name)
                .withOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .pickFile(this);
    }

    /**
     * In edit mode the post's own images are counted as the adapter's total minus the picked
     * images. A post with 3 images plus 1 picked gives 4 − 1 = 3, so the limit is 5 − 3 = 2. The
     * origin list pre-selects the 1 picked image, leaving room for one more.
     */
    private void launchImagePicker(boolean isFromPostDetail) {

        if (isFromPostDetail) {
            if (mAdapter != null) {
                // The picked images are counted by the picker itself (origin), so only the post's own ones count here.
                imagesSizeFromAPI = mAdapter.getItemCount() - mViewModel.getPostEsaImages().size();
            }
        }

        ImagePicker imagePicker = ImagePicker.create(this)
                .theme(R.style.ImagePickerTheme)
                .origin((ArrayList<com.esafirm.imagepicker.model.Image>) mViewModel.getPostEsaImages())
                .includeVideo(false)
                .limit(MAX_ATTACHMENT_COUNT - imagesSizeFromAPI)
                .folderMode(false)
                .toolbarFolderTitle("Gallery")
                .toolbarImageTitle("Tap to select");

        // The picker returns its full selection in onActivityResult.
        imagePicker.start();
    }

    @Override
    public void onBackPressed() {
        // The activity leaves at once after a submit or when no text was ever recorded. Otherwise
        // it asks before discarding.
        if (mViewModel.isSaveClicked() || mViewModel.getPostBody() == null) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Post not published")
                    .setCancelable(false)
                    .setMessage("You haven't published your post. Are you sure you want to go back?")
                    .setPositiveButton("Yes, discard post", (dialog, which) -> {
                        super.onBackPressed();
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> {
                    })
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns the complete selection, with the origin images included, so it
        // replaces the stored picked images. Each is wrapped as a UI Image with its id narrowed to
        // int.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            List<com.esafirm.imagepicker.model.Image> images = ImagePicker.getImages(data);
            mViewModel.setPostEsaImages(images);
            Log.d(TAG, "onActivityResult: images " + mViewModel.getPostEsaImages().size());
            List<Image> uiImages = new ArrayList<>();
            for (com.esafirm.imagepicker.model.Image esaImage : images) {
                uiImages.add(new Image((int) esaImage.getId(), esaImage.getPath()));
            }
            // Picked images come before the post's existing ones. onImageRemoveClick relies on
            // this order when it removes a local image from getPostEsaImages by adapter position.
            // Images removed from the post (queued for deletion) stay out.
            if (postImagesFromAPI != null) {
                for (Image image : postImagesFromAPI) {
                    if (!imagesToDeleteList.contains(image.getId())) {
                        uiImages.add(image);
                    }
                }
            }
            mViewModel.setPostImages(uiImages);
        }

        // A successful result carrying "SELECTED_DOCS" replaces both the stored paths and the file
        // rows. The rows are built in path order, so positions match for onFileItemClick.
        if (requestCode == 234 && resultCode == RESULT_OK) {
            if (data != null) {
                docPaths = new ArrayList<>();
                docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                mViewModel.setPostEsaAssignmentFiles(docPaths);
                List<PostFile> postFileList = new ArrayList<>();
                for (String filePath : docPaths) {
                    postFileList.add(new PostFile(filePath));
                }
                mViewModel.setPostAssignmentsFiles(postFileList);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns HTML with a leading symbol for each type and the bold user name. The celebration and
     * suggestion strings also start with a space. GENERAL falls to the default, just "<b>" +
     * userName + "</b>".
     */
    private String getStatusText(WritePostViewModel.PostType postType, String userName) {
        String statusText;
        switch (postType) {
            case ANNOUNCEMENT:
                statusText = "\uD83D\uDCE2" + " <b>" + userName + "</b> is making an announcement.";
                break;
            case PRAISE:
                statusText = "\uD83D\uDC4F" + " <b>" + userName + "</b> is praising a student.";
                break;
            case HOMEWORK:
                statusText = "\uD83D\uDCDD" + " <b>" + userName + "</b> is adding a homework.";
                break;
            case CELEBRATION:
                statusText = " \uD83C\uDF89" + " <b>" + userName + "</b> is celebrating an activity.";
                break;
            case SUGGESTION:
                statusText = " \uD83D\uDCA1" + " <b>" + userName + "</b> is making a suggestion.";
                break;
            default:
                statusText = "<b>" + userName + "</b>";
                break;
        }

        return statusText;
    }


    /**
     * Hides the soft keyboard.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only when it wasn't opened explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * When editing, this replaces the "New …" title just set by the caller with the owner's first
     * name followed by "'s post". The post is read again from the intent.
     */
    private void updateTitle() {
        if (getIntent().hasExtra("post")) {
            Post post = (Post) getIntent().getSerializableExtra("post");
            bTitle.setText(post.getUserDetail().getFirstName() + "'s post");
        }
    }

    @Override
    public void onFileItemClick(Context context, int position, boolean shouldDelete) {
        if (shouldDelete) {
            filesAdapter.deletePostFromList(position);
            mViewModel.getPostEsaAssignmentFiles().remove(position);
        }
    }

    @Override
    public void onImageRemoveClick(int position, boolean deleteLocalImage, int imageId) {
        showRemovesMessage(position);
        if (deleteLocalImage) {
            mViewModel.getPostEsaImages().remove(position);
        }
        else {
            imagesToDeleteList.add(imageId);
        }
    }

    /**
     * Shows the confirmation toast and removes the row at this position from the image adapter.
     */
    private void showRemovesMessage(int position){
        Toast.makeText(getApplicationContext(), "Removed", Toast.LENGTH_SHORT).show();
        mAdapter.deleteImageFromList(position);
    }
}
