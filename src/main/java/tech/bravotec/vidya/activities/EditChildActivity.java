/*
 * Lets the user edit a child's details and photo. The launching intent supplies the child's id,
 * name, caption, class info, avatar and a serialized list of editable fields. Each non-null field
 * value seeds the view model, and the list adapter reports later edits back through
 * onFieldChanged. A picked photo is previewed and handed to the view model. The done button asks
 * for confirmation before calling updateProfile. A successful result posts KidsDetailEditedEvent
 * with the saved child, the field list, caption and class info, then closes the screen.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.EditableFieldAdapter;
import tech.bravotec.vidya.events.KidsDetailEditedEvent;
import tech.bravotec.vidya.interfaces.OnEditableFieldListener;
import tech.bravotec.vidya.requests.responses.EditableField;
import tech.bravotec.vidya.utils.generic.Resource;
import tech.bravotec.vidya.viewmodels.EditChildViewModel;

/**
 * The adapter is built with this activity as its OnEditableFieldListener, so every edit made in
 * the list arrives in onFieldChanged.
 */
public class EditChildActivity  extends BaseActivity implements OnEditableFieldListener {

    private static final String TAG = "EditProfileActivity";

    @Nullable
    private AppCompatImageView mProfileImage;
    @Nullable
    private TextView mUserName, mUserBlurb, mChangePicture;
    @Nullable
    private RecyclerView mRecycler;

    private EditChildViewModel mViewModel;
    private EditableFieldAdapter mAdapter;

    /**
     * Kept so the success event carries the same list instance that was handed to the adapter; it
     * stays null when the intent has no "fields" extra.
     */
    List<EditableField> fields;

    private String userFullName;
    /**
     * Caption and class info are never edited on this screen; they are read from the intent only
     * to be passed on in the success event.
     */
    private String kidCaption;

    private String kidClassInfo;

    /**
     * Becomes true after the first successful save has been handled, so later emissions are
     * ignored.
     */
    private boolean finishedAfterEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_child);
        // Scoped to this activity, so the view model and its pending edits survive configuration
        // changes.
        mViewModel = ViewModelProviders.of(this).get(EditChildViewModel.class);
        // The toolbar views used here come from BaseActivity; this screen swaps the drawer button
        // for back and done buttons.
        bDrawerButton.setVisibility(View.GONE);
        bTitle.setText("Edit child details");
        bBackBtn.setVisibility(View.VISIBLE);
        bDoneBtn.setVisibility(View.VISIBLE);

        // initializeView runs before the observer is attached, so the intent values the success
        // handler reads are already set.
        initializeView();
        subscribeObservers();

        // Keeps the soft keyboard closed when the screen opens, even though the list holds
        // editable fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    private void initializeView() {

        mProfileImage = findViewById(R.id.edit_profile_image);
        mUserName = findViewById(R.id.edit_profile_full_name);
        mUserBlurb = findViewById(R.id.edit_profile_blurb);
        mChangePicture = findViewById(R.id.edit_profile_change_image_button);
        mRecycler = findViewById(R.id.edit_profile_recycler);
        mAdapter = new EditableFieldAdapter(this);

        // The header, the id and the picture button listener are set only when a kid id is
        // present; without it, tapping "change picture" does nothing.
        if (getIntent().hasExtra("kidId")) {


            userFullName = getIntent().getStringExtra("kidName");
            kidCaption = getIntent().getStringExtra("kidCaption");
            kidClassInfo = getIntent().getStringExtra("kidClassInfo");


            // -1 is what getIntExtra returns when no int is stored under "kidId".
            mViewModel.setId(getIntent().getIntExtra("kidId", -1));


            mUserName.setText(userFullName);

            initializeGlide()
                    .load(getIntent().getStringExtra("kidAvatar"))
                    .into(mProfileImage);

            mChangePicture.setOnClickListener( view -> launchImagePicker() );
        }

        if (getIntent().hasExtra("fields")) {

            // Unchecked cast: the extra must be a Serializable List of EditableField.
            fields = (List<EditableField>) getIntent().getSerializableExtra("fields");
            Log.d(TAG, "initializeView: fields" +fields);

            // Seeds the view model with the starting values, so unchanged fields are still part of
            // the update; parameters with a null value stay unset until the user edits them.
            for (EditableField field : fields) {
                if (field.getValue() != null) {
                    mViewModel.updateField(field.getParameter(),
                            field.getValue());
                }
            }
            Log.d(TAG, "initializeView: fields found" +fields);
            // The adapter is attached only when fields were supplied, so without them the list
            // stays empty.
            mRecycler.setAdapter(mAdapter);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mAdapter.setList(fields);
        }

        bDoneBtn.setOnClickListener(view -> {

            // Cancel only dismisses the dialog. "Yes" starts updateProfile, whose result comes
            // back through the observer set up in subscribeObservers.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setCancelable(true)
                    .setMessage("Are you sure you want to save details?")
                    .setNegativeButton("Cancel", (dialog1, which) -> {

                    })
                    .setPositiveButton("Yes", (dialog1, which) ->mViewModel.updateProfile())
                    .create();

            dialog.show();
            // getButton returns the button only after show() has built the dialog, so the colour
            // is set afterwards.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        });


    }

    private void launchImagePicker() {
        // The picker allows a single image and no video, and its result comes back in
        // onActivityResult.
        ImagePicker.create(this)
                .theme(R.style.ImagePickerTheme)
                .includeVideo(false)
                .limit(1)
                .folderMode(false)
                .toolbarFolderTitle("Gallery")
                .toolbarImageTitle("Tap to select").start();
    }

    private void subscribeObservers() {
        mViewModel.updateUserObservable().observe(EditChildActivity.this, resource -> {


            // Only a saved child closes the screen. The flag makes the toast, event and finish()
            // run at most once, even if the observable emits again before the activity is gone.
            if (resource != null && resource.status == Resource.Status.SUCCESS && resource.data != null && !finishedAfterEdit) {

                    // Uses the application context rather than this activity, which finishes right
                    // after.
                    Toast.makeText(getApplicationContext(), "Child details successfully updated.", Toast.LENGTH_SHORT).show();


                        // The name is the one the server saved; caption and class info are the
                        // values read from the intent.
                        EventBus.getDefault().post(new KidsDetailEditedEvent(resource.data,
                                fields, resource.data.getStudentFirstName() + " " + resource.data.getStudentLastName(),
                                kidCaption, kidClassInfo));

                        finish();

                        finishedAfterEdit = true;

                }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // shouldHandle filters for the image picker's own result; any other result goes straight
        // to super.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            List<Image> images = ImagePicker.getImages(data);
            List<Image> imageList = new ArrayList<>();


            for (Image image : images) {

                // Paths containing "http" are skipped. Each local image replaces both the preview
                // and the view model's image, so if several came back, the last one wins.
                if (!image.getPath().contains("http")) {
                    Log.d(TAG, "onActivityResult: ISFROMRESULT");
                    initializeGlide()
                            .load(Uri.parse("file://" + image.getPath()))
                            .into(mProfileImage);

                    mViewModel.setImage(image);
                }

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a RequestManager on each call, with a white placeholder shown while loading and
     * DiskCacheStrategy.ALL caching both original and transformed data.
     */
    private RequestManager initializeGlide() {

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return Glide.with(this).setDefaultRequestOptions(options);
    }

    /**
     * Stores the edit in the view model first, so getField for the other name part returns current
     * data. The header is then rebuilt: a new first name "A" with last name "B" shows "A B".
     */
    @Override
    public void onFieldChanged(String parameter, String newValue) {

        mViewModel.updateField(parameter, newValue);
        if (parameter.equals("first_name")) {
            mUserName.setText(newValue + " " + mViewModel.getField("last_name"));
        }
        if (parameter.equals("last_name")) {
            mUserName.setText(mViewModel.getField("first_name") + " " + newValue);
        }


        Log.d(TAG, "onFieldChanged: parameter/newValue: " + parameter + "/" + newValue);
    }
}
