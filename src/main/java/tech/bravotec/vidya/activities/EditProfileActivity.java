/*
 * Lets the signed-in user edit their own profile. The intent supplies a serialized list of
 * editable fields plus the name, blurb, image URL and user id. Field values seed the view model,
 * and list edits flow back through onFieldChanged to update it and the header name. A picked photo
 * is previewed and stored in the view model. Done saves at once without confirmation. A successful
 * result posts UserProfileEditedEvent and closes the screen. Pressing back while a new photo is
 * pending asks before discarding it.
 */
package tech.bravotec.vidya.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.EditableFieldAdapter;
import tech.bravotec.vidya.events.UserProfileEditedEvent;
import tech.bravotec.vidya.interfaces.OnEditableFieldListener;
import tech.bravotec.vidya.requests.responses.EditableField;
import tech.bravotec.vidya.utils.generic.Resource;
import tech.bravotec.vidya.viewmodels.EditProfileViewModel;

/**
 * Built as this activity's OnEditableFieldListener, the adapter sends field edits to
 * onFieldChanged.
 */
public class EditProfileActivity extends BaseActivity implements OnEditableFieldListener{

    private static final String TAG = "EditProfileActivity";

    @Nullable
    private AppCompatImageView mProfileImage;
    @Nullable
    private TextView mUserName, mUserBlurb, mChangePicture;
    @Nullable
    private RecyclerView mRecycler;

    /**
     * Holds the pending field values, user id and chosen image between edits; scoped to this
     * activity.
     */
    private EditProfileViewModel mViewModel;
    private EditableFieldAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        mViewModel = ViewModelProviders.of(this).get(EditProfileViewModel.class);
        bDrawerButton.setVisibility(View.GONE);
        bTitle.setText("Edit Profile");
        bBackBtn.setVisibility(View.VISIBLE);
        bDoneBtn.setVisibility(View.VISIBLE);

        // The view is filled from the intent before the save result is observed.
        initializeView();
        subscribeObservers();

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    private void subscribeObservers() {
        mViewModel.updateUserObservable().observe(this, resource -> {
           // Only a success that carries data posts the event and finishes; loading and error
           // states leave the screen open.
           if (resource.status.equals(Resource.Status.SUCCESS) && resource.data != null) {
               EventBus.getDefault().post(new UserProfileEditedEvent(resource.data));
               finish();
           }
        });

    }

    private void initializeView() {

        mProfileImage = findViewById(R.id.edit_profile_image);
        mUserName = findViewById(R.id.edit_profile_full_name);
        mUserBlurb = findViewById(R.id.edit_profile_blurb);
        mChangePicture = findViewById(R.id.edit_profile_change_image_button);
        mRecycler = findViewById(R.id.edit_profile_recycler);
        mAdapter = new EditableFieldAdapter(this);

        // Non-null values seed the view model so untouched fields are sent too; the adapter is
        // attached only when the extra exists.
        if (getIntent().hasExtra("fields")) {
            List<EditableField> fields = (List<EditableField>) getIntent().getSerializableExtra("fields");
            for (EditableField field : fields) {
                if (field.getValue() != null) {
                    mViewModel.updateField(field.getParameter(),
                            field.getValue());
                }
            }
            mRecycler.setAdapter(mAdapter);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mAdapter.setList(fields);
        }

        // Header text, avatar, user id and the picture button listener are all gated on
        // "full_name", so without it, tapping "change picture" does nothing.
        if (getIntent().hasExtra("full_name")) {

            mUserName.setText(getIntent().getStringExtra("full_name"));
            mUserBlurb.setText(getIntent().getStringExtra("blurb"));
            initializeGlide()
                    .load(getIntent().getStringExtra("image_url"))
                    .into(mProfileImage);

            // -1 is getIntExtra's fallback when no int is stored under "user_id".
            mViewModel.setUserId(getIntent().getIntExtra("user_id", -1));
            Log.d(TAG, "initializeView: user id " + getIntent().getIntExtra("user_id", -1));
            mChangePicture.setOnClickListener( view -> launchImagePicker() );
        }

        bDoneBtn.setOnClickListener(view -> {
            // Unlike the child screen, saving starts with no confirmation dialog.
            mViewModel.updateProfile();
        });
    }

    /**
     * The picker allows one image, no video; the result returns to onActivityResult.
     */
    private void launchImagePicker() {
        ImagePicker.create(this)
                .theme(R.style.ImagePickerTheme)
                .includeVideo(false)
                .limit(1)
                .folderMode(false)
                .toolbarFolderTitle("Gallery")
                .toolbarImageTitle("Tap to select").start();
    }


    /**
     * Each call builds a RequestManager with a white placeholder and DiskCacheStrategy.ALL.
     */
    private RequestManager initializeGlide() {

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return Glide.with(this).setDefaultRequestOptions(options);
    }

    @Override
    public void onFieldChanged(String parameter, String newValue) {

        // The view model is updated before the header is rebuilt, so getField reads the latest
        // values.
        mViewModel.updateField(parameter, newValue);
        if (parameter.equals("first_name")) {
            mUserName.setText(newValue + " " + mViewModel.getField("last_name"));
        }

        if (parameter.equals("middle_name")) {
            // A null or empty middle name leaves it out, so first "A" and last "B" show "A B"
            // rather than "A  B" with a double space.
            if (newValue == null || newValue.isEmpty()) {
                mUserName.setText(mViewModel.getField("first_name") + " " +
                        mViewModel.getField("last_name"));
            } else {
                mUserName.setText(mViewModel.getField("first_name") + " " +
                        newValue + " " + mViewModel.getField("last_name"));
            }
        }

        if (parameter.equals("last_name")) {
            // Rebuilt from first and last name only.
            mUserName.setText(mViewModel.getField("first_name") + " " + newValue);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only image picker results are handled here; paths containing "http" are skipped and the
        // last local image wins.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            List<Image> images = ImagePicker.getImages(data);

            for (Image image : images) {
                if (!image.getPath().contains("http")) {
                    initializeGlide()
                            .load(Uri.parse("file://" + image.getPath()))
                            .into(mProfileImage);

                    mViewModel.setImage(image);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Only a chosen picture triggers the warning; field edits alone let back proceed normally.
        if (mViewModel.getProfileImage() != null) {

            showAlertDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showAlertDialog() {
        // Not cancelable, so the user must pick one of the two buttons.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Changes not published")
                .setCancelable(false)
                .setMessage("You haven't published your changes. " +
                        "Are you sure you want to go back?")
                .setPositiveButton("Yes, discard changes", (dialog1, which) -> {
                    // Calls the base back behaviour directly, skipping this class's override, so
                    // the dialog is not shown again.
                    super.onBackPressed();
                })
                .setNegativeButton("Cancel", (dialog1, which) -> {
                })
                .show();

    }
}
