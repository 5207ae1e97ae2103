/*
 * End-to-end tests of editing the logged-in user's own profile, who is user 2 on the server.
 * openEditor logs in, goes through the drawer header to the profile and its edit button, and keeps
 * the feed in mFeed. The edits are typed into rows of the field list, and the image is supplied by
 * answering the picker's activities by hand. After Done, the result is checked in the profile
 * screen, the drawer, the stored preferences and, through the app's own profile API read by
 * answer, on the server.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.features.ImagePickerActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.requests.helpers.ServiceGenerator;
import tech.bravotec.vidya.requests.responses.EditableField;
import tech.bravotec.vidya.requests.responses.PlainProfileResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;
import tech.bravotec.vidya.utils.PreferencesManager;

/** Edit my profile: from my profile, change fields and the picture, Done. */
public class EditProfileTest extends AppTestCase {

    /**
     * Set by openEditor; the first test reads the drawer header from it after Done.
     */
    private FeedActivity mFeed;

    @Test
    public void myEditsReachTheServerMyProfileAndTheDrawer() throws Exception {
        EditProfileActivity edit = openEditor();
        RecyclerView fields = edit.findViewById(R.id.edit_profile_recycler);
        // Row 2 must be the last-name field. The label is asserted first so that a change in field
        // order fails here instead of editing the wrong field.
        assertEquals("Last name", row(fields, 2).<TextView>findViewById(R.id.edit_item_label).getText().toString());
        row(fields, 2).<TextView>findViewById(R.id.edit_item_input).setText("Shrestha");
        // The header follows the typed text before anything is saved.
        assertEquals("Ramesh Shrestha", text(edit, R.id.edit_profile_full_name));

        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // These bytes are compared byte for byte with what the avatar URL serves after saving.
        File file = File.createTempFile("avatar", ".png");
        Files.write(file.toPath(), picture);
        tap(edit, R.id.edit_profile_change_image_button);
        ImagePickerActivity picker = next(ImagePickerActivity.class);
        // The picker in turn starts another activity. That intent is taken from the
        // started-activity queue and answered with RESULT_OK and the temp file's URI, as if a file
        // had been chosen.
        Intent android = shadowOf(app).getNextStartedActivity();
        shadowOf(picker).receiveResult(android, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picker's own result is then passed on to the editor, under an intent for
        // ImagePickerActivity.
        shadowOf(edit).receiveResult(new Intent(edit, ImagePickerActivity.class), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        tap(edit, R.id.custom_base_activity_done_btn);
        ViewProfileActivity edited = next(ViewProfileActivity.class);
        assertEquals("Ramesh Kumar Shrestha", text(edited, R.id.profile_full_name));
        assertEquals("Ramesh Kumar Shrestha", text(mFeed, R.id.navigation_drawer_header_username));
        // The new avatar URL reaches the profile screen as the image_url extra and must equal the
        // copy kept in preferences.
        String avatar = edited.getIntent().getStringExtra("image_url");
        assertEquals(avatar, PreferencesManager.getInstance().getUserAvatar());
        // Downloading the URL shows that the upload kept the exact bytes.
        try (Response shown = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            assertArrayEquals(picture, shown.body().bytes());
        }

        User onServer = answer(ServiceGenerator.getGenericProfileApi().getUserStatus(2));
        assertEquals("Shrestha", onServer.getLastName());
        assertEquals(avatar, onServer.getAvatar());
    }

    @Test
    public void theShownFieldsAreSentBackAndTheOldPictureStays() {
        EditProfileActivity edit = openEditor();
        // The avatar before editing, to show that saving without choosing a picture keeps it.
        String before = answer(ServiceGenerator.getGenericProfileApi().getUserStatus(2)).getAvatar();
        RecyclerView fields = edit.findViewById(R.id.edit_profile_recycler);
        // Row 3 is hidden from the user; the checks below show that fields the user did not touch
        // keep their values on the server.
        assertEquals(View.GONE, row(fields, 3).findViewById(R.id.edit_item_layout).getVisibility());
        // Row 5 is edited to a new phone number, the only change made.
        row(fields, 5).<TextView>findViewById(R.id.edit_item_input).setText("9811111111");
        tap(edit, R.id.custom_base_activity_done_btn);
        next(ViewProfileActivity.class);

        Map<String, String> onServer = new HashMap<>();
        // The fields are collected into a map by parameter name, so they are checked without
        // depending on their order.
        for (EditableField field : answer(ServiceGenerator.getGenericProfileApi().getUserProfileById(2)).getFields()) {
            onServer.put(field.getParameter(), field.getValue());
        }
        assertEquals("9811111111", onServer.get("phone"));
        assertEquals("Science teacher", onServer.get("blurb"));
        assertEquals("Thapa", onServer.get("last_name"));
        assertEquals("1982-11-02", onServer.get("date_of_birth"));
        assertEquals(before, onServer.get("avatar"));
        assertEquals(before, PreferencesManager.getInstance().getUserAvatar());
    }

    private EditProfileActivity openEditor() {
        mFeed = logIn("ramesh", "ramesh123");
        tap(mFeed, R.id.headerLayout);
        ViewProfileActivity profile = next(ViewProfileActivity.class);
        waitUntil("the edit button", () -> profile.findViewById(R.id.profile_edit_button).getVisibility() == View.VISIBLE);
        tap(profile, R.id.profile_edit_button);
        return next(EditProfileActivity.class);
    }

    /** The server's answer to one of the app's own calls. */
    private static <T> T answer(LiveData<ApiResponse<T>> call) {
        // An observer must be attached for the LiveData to deliver its call's result; this empty
        // one is never removed.
        call.observeForever(response -> { });
        waitUntil("the server's answer", () -> call.getValue() != null);
        return call.getValue().body;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling binds the holder, and the 50 ms settle lets layout run; a position that never
        // binds makes the next line throw.
        list.scrollToPosition(position);
        settle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
