/*
 * UI tests for writing, editing and deleting posts. A creation test logs in, opens
 * NewWritePostActivity from the feed's add button and picks a post type. It fills the text and the
 * type's fields: classes or audience through selector screens, dates through a dialog, images or
 * files through pickers. It then taps Done and checks both the feed row and the server's JSON.
 * Edit and delete tests first create a liked post straight on the server over HTTP, then reach the
 * editor through feed, detail and EDIT. Activity results are handed back by hand with
 * receiveResult, and each screen must be finishing before its result is passed on.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import droidninja.filepicker.FilePickerActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.FeedRecyclerAdapter;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.utils.PreferencesManager;

/** Write a post from the feed (each type), edit it from its detail, delete it. */
public class WritePostTest extends AppTestCase {

    @Test
    public void aGeneralPostWithImagesComesFirstInTheFeedAndOnTheServer() throws IOException {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        NewWritePostActivity write = openWritePost(feed);
        tap(write, R.id.write_post_general);
        type(write, R.id.write_post_body_text, "Our garden in spring");
        tap(write, R.id.write_post_add_photo_btn);
        answerPicker(write, next(ImagePickerActivity.class), file("rose.png"), file("tulip.png"));
        // The two picked images show only after answerPicker has handed the picker's result back
        // to the writing screen.
        assertEquals(2, ((RecyclerView) write.findViewById(R.id.write_post_image_recycler)).getAdapter().getItemCount());

        Post post = done(feed, write);

        assertEquals("Our garden in spring", post.getPostText());
        // The server copy is read with the app's own token, so it shows exactly what the app sent.
        JsonObject onServer = get("api/v1/school/post/details/" + post.getId() + "/");
        assertEquals("general", onServer.get("type").getAsString());
        assertEquals(2, onServer.getAsJsonArray("images").size());
    }

    @Test
    public void aHomeworkGoesToTheChosenClassesWithItsDueDateAndPdfs() throws IOException {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        NewWritePostActivity write = openWritePost(feed);
        tap(write, R.id.write_post_assign_hw);
        type(write, R.id.write_post_body_text, "Read chapter 4");
        chooseRows(write, R.id.write_post_hw_class, NewClassSelectorActivity.class, "5 A", "6 A");
        // After classes are chosen, the field shows this summary label instead of the class names.
        assertEquals("See selected classes", text(write, R.id.write_post_hw_class));
        String due = pickDate(write, R.id.write_post_hw_due_date);
        tap(write, R.id.write_post_add_files_btn);
        answerPicker(write, next(FilePickerActivity.class), file("chapter4.pdf"), file("answers.pdf"));
        assertEquals(2, ((RecyclerView) write.findViewById(R.id.write_post_file_recycler)).getAdapter().getItemCount());

        Post post = done(feed, write);

        assertEquals("Read chapter 4", post.getPostText());
        JsonObject onServer = get("api/v1/school/post/details/" + post.getId() + "/");
        assertEquals("assignment", onServer.get("type").getAsString());
        assertEquals(2, onServer.getAsJsonArray("files").size());
        JsonObject assignment = onServer.getAsJsonObject("assignment");
        // The deadline may carry more than the date, so only its yyyy-MM-dd prefix is compared.
        assertTrue(assignment.get("deadline").getAsString().startsWith(due));
        // classes() joins grade and section per subject, for example "5" and "A" into "5A", in the
        // server's order.
        assertEquals("[5A, 6A]", classes(assignment));
    }

    @Test
    public void anAnnouncementGoesToTheChosenAudienceWithItsDate() throws IOException {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        NewWritePostActivity write = openWritePost(feed);
        tap(write, R.id.write_post_post_announcement);
        type(write, R.id.write_post_body_text, "Sports day");
        // Announcements reuse the homework due-date field for their date.
        String date = pickDate(write, R.id.write_post_hw_due_date);
        chooseRows(write, R.id.write_post_audience, AudienceSelectorActivity.class, "Parents of 5A");
        assertEquals("View your audience", text(write, R.id.write_post_audience));

        Post post = done(feed, write);

        assertEquals("Sports day", post.getPostText());
        JsonObject onServer = get("api/v1/school/post/details/" + post.getId() + "/");
        assertEquals("announcement", onServer.get("type").getAsString());
        assertTrue(onServer.get("date").getAsString().startsWith(date));
        // JsonArray.toString gives JSON, so the row labelled Parents of 5A is expected to be
        // stored as the single code p5A.
        assertEquals("[\"p5A\"]", onServer.get("specific_audience").toString());
    }

    @Test
    public void celebrationPraiseAndSuggestionGoToTheChosenAudience() throws IOException {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        // type, the audience row tapped, the audience sent
        String[][] cases = {{"celebration", "Teachers of 5B", "t5B"}, {"praise", "Parents of 6A", "p6A"},
                {"suggestion", "Parents of 5A", "p5A"}};
        // Indexed in step with cases: types[i] is the type button for cases[i].
        int[] types = {R.id.write_post_celebrate, R.id.write_post_praise, R.id.write_post_suggest};
        for (int i = 0; i < cases.length; i++) {
            // Each round opens a fresh writing screen, and done reads the newest post each time,
            // so the rounds don't see each other's posts.
            NewWritePostActivity write = openWritePost(feed);
            tap(write, types[i]);
            type(write, R.id.write_post_body_text, "A " + cases[i][0]);
            chooseRows(write, R.id.write_post_audience, AudienceSelectorActivity.class, cases[i][1]);

            Post post = done(feed, write);

            assertEquals("A " + cases[i][0], post.getPostText());
            JsonObject onServer = get("api/v1/school/post/details/" + post.getId() + "/");
            assertEquals(cases[i][0], onServer.get("type").getAsString());
            assertEquals("[\"" + cases[i][2] + "\"]", onServer.get("specific_audience").toString());
        }
    }

    @Test
    public void anAdminIsOfferedNoGeneralHomeworkOrSuggestionAndWritesToSchoolWideAudiences() throws IOException {
        FeedActivity feed = logIn("admin", "admin123");
        NewWritePostActivity write = openWritePost(feed);
        for (int hidden : new int[]{R.id.write_post_general, R.id.write_post_assign_hw, R.id.write_post_suggest}) {
            // The three types hidden for the admin, whose audience picker offers school-wide rows
            // instead.
            assertEquals(View.GONE, write.findViewById(hidden).getVisibility());
        }
        tap(write, R.id.write_post_praise);
        type(write, R.id.write_post_body_text, "Thank you, teachers");
        chooseRows(write, R.id.write_post_audience, AudienceSelectorActivity.class, "All junior teachers", "Admin");

        Post post = done(feed, write);

        JsonObject onServer = get("api/v1/school/post/details/" + post.getId() + "/");
        assertEquals("praise", onServer.get("type").getAsString());
        // sent as junior_teachers and admin; the server names them with the labels again
        assertEquals("[\"All junior teachers\",\"Admin\"]", onServer.get("specific_audience").toString());
    }

    @Test
    public void donePostsNothingWhileTheTextTheHomeworksClassesAndDueDateOrTheAudienceAreMissing() throws IOException {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        NewWritePostActivity write = openWritePost(feed);
        tap(write, R.id.write_post_general);
        tap(write, R.id.custom_base_activity_done_btn);
        // With an empty body, the error shown is the body message alone.
        assertEquals("Post cannot be empty. Please write something.", text(write, R.id.txtErrorMessage));

        // Tapping the collapsed type header reopens the type panel, so another type can be picked.
        tap(write, R.id.write_post_post_type_collapsed);
        tap(write, R.id.write_post_assign_hw);
        type(write, R.id.write_post_body_text, "Read chapter 5");
        tap(write, R.id.custom_base_activity_done_btn);
        // The errors update after the tap, so the looper is given 300 ms first.
        settle(300);
        // Both homework errors arrive joined by newlines, in no fixed order, so the test checks
        // the count and membership.
        List<String> messages = Arrays.asList(text(write, R.id.txtErrorMessage).split("\n"));
        assertEquals(2, messages.size());
        assertTrue(messages.containsAll(Arrays.asList("Please specify due date.", "Please specify class for the homework.")));

        tap(write, R.id.write_post_post_type_collapsed);
        tap(write, R.id.write_post_praise);
        tap(write, R.id.custom_base_activity_done_btn);
        settle(300);
        // The body text is still there after the switch to praise, so only the audience error
        // remains.
        assertEquals("Please specify audience.", text(write, R.id.txtErrorMessage));

        assertFalse(write.isFinishing());
        // The server's post count stays at 4, so none of the three refused attempts was sent.
        assertEquals(4, get("api/v1/school/post/details/").get("count").getAsInt());
    }

    @Test
    public void editingMyPostChangesItOnTheServerAndInTheFeedAndKeepsMyLike() throws IOException {
        // The post is made before logging in, so the feed's first load already includes it.
        int postId = myLikedCelebrationWithTwoImages();
        FeedActivity feed = logIn("ramesh", "ramesh123");
        NewWritePostActivity write = edit(feed, postId);
        assertEquals("Well done, 5A!", text(write, R.id.write_post_body_text));
        RecyclerView images = write.findViewById(R.id.write_post_image_recycler);
        assertEquals(2, images.getAdapter().getItemCount());

        type(write, R.id.write_post_body_text, "Well done, 5A and 5B!");
        // Removes the first image, cup.png, and the confirmation dialog must be accepted before it
        // goes. Adding trophy.png brings the count back to 2.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_image_button).performClick();
        confirm();
        tap(write, R.id.write_post_add_photo_btn);
        answerPicker(write, next(ImagePickerActivity.class), file("trophy.png"));
        assertEquals(2, images.getAdapter().getItemCount());
        tap(write, R.id.custom_base_activity_done_btn);
        // No result is handed to the feed here, yet the feed row is checked below for the edited
        // text and the like.
        waitUntil("the writing screen to close", write::isFinishing);

        JsonObject onServer = get("api/v1/school/post/details/" + postId + "/");
        assertEquals("Well done, 5A and 5B!", onServer.get("text").getAsString());
        assertEquals("celebration", onServer.get("type").getAsString());
        assertEquals("[\"p5A\"]", onServer.get("specific_audience").toString());
        assertTrue(onServer.get("liked").getAsBoolean());
        JsonArray left = onServer.getAsJsonArray("images");
        assertEquals(2, left.size());
        // The server prefixes stored file names, so only the suffix is compared. The kept medal
        // comes first and the new trophy second.
        assertTrue(left.get(0).getAsJsonObject().get("image").getAsString().endsWith("-medal.png"));
        assertTrue(left.get(1).getAsJsonObject().get("image").getAsString().endsWith("-trophy.png"));
        Post row = feedPost(feed, postId);
        assertEquals("Well done, 5A and 5B!", row.getPostText());
        assertTrue(row.isLiked());
        assertEquals(1, row.getUsersWhoLikePost().size());
    }

    @Test
    public void doneStaysOffWhileThePostIsSent() throws IOException {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        NewWritePostActivity write = openWritePost(feed);
        tap(write, R.id.write_post_general);
        type(write, R.id.write_post_body_text, "Field trip on Friday");
        View done = write.findViewById(R.id.custom_base_activity_done_btn);
        // The button is read straight after the click, before the looper runs the upload, to catch
        // it disabled during sending.
        done.performClick();
        assertFalse(done.isEnabled());
        waitUntil("the writing screen to close", write::isFinishing);
    }

    @Test
    public void editingPicksUpToFiveImagesWithoutTheRemovedOnes() throws IOException {
        int postId = myLikedCelebrationWithTwoImages();
        FeedActivity feed = logIn("ramesh", "ramesh123");
        NewWritePostActivity write = edit(feed, postId);
        RecyclerView images = write.findViewById(R.id.write_post_image_recycler);
        tap(write, R.id.write_post_add_photo_btn);
        answerPicker(write, next(ImagePickerActivity.class), file("trophy.png"), file("ribbon.png"));
        // trophy, ribbon, cup, medal: the cup goes, then a third pick fits in the five
        images.scrollToPosition(2);
        settle(100);
        // Removes cup.png at position 2. After star.png is added the count is 2 existing + 2
        // picked - 1 + 1 = 4.
        images.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.remove_image_button).performClick();
        confirm();
        tap(write, R.id.write_post_add_photo_btn);
        answerPicker(write, next(ImagePickerActivity.class), file("star.png"));
        assertEquals(4, images.getAdapter().getItemCount());
        tap(write, R.id.custom_base_activity_done_btn);
        waitUntil("the writing screen to close", write::isFinishing);

        JsonObject onServer = get("api/v1/school/post/details/" + postId + "/");
        // The server holds exactly the 4 kept images, so the removed cup was not sent again.
        assertEquals(4, onServer.getAsJsonArray("images").size());
    }

    @Test
    public void deletingMyPostRemovesItFromTheServerAndTheFeed() throws IOException {
        int postId = myLikedCelebrationWithTwoImages();
        FeedActivity feed = logIn("ramesh", "ramesh123");
        NewWritePostActivity write = edit(feed, postId);

        tap(write, R.id.custom_base_activity_delete_btn);
        confirm();
        waitUntil("the writing screen to close", write::isFinishing);

        assertEquals("Post deleted.", ShadowToast.getTextOfLatestToast());
        // The post is gone from the feed's adapter and from the server, where it now answers 404.
        assertEquals(null, feedPost(feed, postId));
        assertEquals(404, status("api/v1/school/post/details/" + postId + "/"));
    }

    @Test
    public void anEditThatTheServerRefusesShowsWhyAndKeepsTheScreenOpen() throws IOException {
        int postId = myLikedCelebrationWithTwoImages();
        FeedActivity feed = logIn("ramesh", "ramesh123");
        NewWritePostActivity write = edit(feed, postId);
        // The post is deleted behind the open editor, so the save below is refused by the server.
        call(token("ramesh", "ramesh123"), "api/v1/school/post/details/" + postId + "/", "DELETE", null);

        type(write, R.id.write_post_body_text, "Well done, 5A and 5B!");
        tap(write, R.id.custom_base_activity_done_btn);
        // String.valueOf turns a missing toast into "null", so the poll keeps waiting instead of
        // throwing.
        waitUntil("the server's answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Not found."));
        assertFalse(write.isFinishing());
        // After the refusal, Done is enabled again so the user can retry.
        assertTrue(write.findViewById(R.id.custom_base_activity_done_btn).isEnabled());
    }

    // ---- helpers ----

    /** Ramesh's post made on another of his devices: a celebration for the parents of 5A, two images, liked by him. */
    private static int myLikedCelebrationWithTwoImages() throws IOException {
        // Creates the post as the same user through the API, with a token of its own.
        String token = token("ramesh", "ramesh123");
        // Two parts both named "images" send the pictures as a list. The returned JSON's id names
        // the new post.
        int id = call(token, "api/v1/school/post/details/", "POST", new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", "celebration")
                .addFormDataPart("text", "Well done, 5A!")
                .addFormDataPart("specific_audience", "[\"p5A\"]")
                .addFormDataPart("images", "cup.png", RequestBody.create(MediaType.parse("image/png"), "cup"))
                .addFormDataPart("images", "medal.png", RequestBody.create(MediaType.parse("image/png"), "medal"))
                .build()).get("id").getAsInt();
        // A multipart PATCH with like=true marks the post liked by its author.
        call(token, "api/v1/school/post/details/" + id + "/", "PATCH", new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("like", "true").build());
        return id;
    }

    /** Opens the post from the feed and taps EDIT on its detail. */
    private NewWritePostActivity edit(FeedActivity feed, int postId) {
        RecyclerView list = feed.findViewById(R.id.feed_recycler);
        // Waits until the feed's adapter holds the post, so the scan below always finds it.
        waitUntil("the post in the feed", () -> feedPost(feed, postId) != null);
        FeedRecyclerAdapter adapter = (FeedRecyclerAdapter) list.getAdapter();
        // Linear scan for the post's adapter position. It ends because the wait above proved the
        // post is there.
        int position = 0;
        while (adapter.getSelectedPost(position).getId() != postId) position++;
        list.scrollToPosition(position);
        // Scrolling and waiting 100 ms give the row a bound holder before it is tapped.
        settle(100);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.feed_item_post_text).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);
        // The detail's done button serves as EDIT and is shown only after the detail has loaded,
        // so it is polled.
        waitUntil("the EDIT button", () -> detail.findViewById(R.id.custom_base_activity_done_btn).isShown());
        tap(detail, R.id.custom_base_activity_done_btn);
        return next(NewWritePostActivity.class);
    }

    private static Post feedPost(FeedActivity feed, int postId) {
        FeedRecyclerAdapter adapter = (FeedRecyclerAdapter) ((RecyclerView) feed.findViewById(R.id.feed_recycler)).getAdapter();
        // A null adapter, or no matching id, yields null. Tests use that null as proof that the
        // post is gone.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getSelectedPost(i).getId() == postId) return adapter.getSelectedPost(i);
        }
        return null;
    }

    /** Taps Yes in the dialog on screen. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work posted by the button click finish before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the feed's write button (again while the feed is still loading) until the writing screen opens. */
    private NewWritePostActivity openWritePost(FeedActivity feed) {
        RecyclerView posts = feed.findViewById(R.id.feed_recycler);
        // The feed must show more than two rows and the add button before any tap.
        waitUntil("the feed", () -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 2
                && feed.findViewById(R.id.fabAddPost).isShown());
        // waitUntil re-runs this lambda, so the button is tapped again on each poll until
        // Robolectric records a started activity. peekNextStartedActivity leaves that intent for
        // next to take.
        waitUntil("the writing screen", () -> {
            tap(feed, R.id.fabAddPost);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        NewWritePostActivity write = next(NewWritePostActivity.class);
        // the panel offers celebration once the user's details (classes, audiences) have arrived
        waitUntil("the user's details", () -> write.findViewById(R.id.write_post_celebrate).getVisibility() == View.VISIBLE);
        return write;
    }

    /** Taps Done, waits for the screen to close, hands its result to the feed; returns the feed's first post. */
    private Post done(FeedActivity feed, NewWritePostActivity write) {
        tap(write, R.id.custom_base_activity_done_btn);
        waitUntil("the writing screen to close", write::isFinishing);
        returnResult(write, feed);
        FeedRecyclerAdapter adapter = (FeedRecyclerAdapter) ((RecyclerView) feed.findViewById(R.id.feed_recycler)).getAdapter();
        // The newest post is read from adapter position 2. Every creation test relies on the feed
        // placing it there.
        return adapter.getSelectedPost(2);
    }

    /** Opens the picker behind the field, taps the rows with these texts (title or blurb), taps Done. */
    private void chooseRows(NewWritePostActivity write, int field, Class<? extends Activity> pickerClass, String... rows) {
        tap(write, field);
        Activity picker = next(pickerClass);
        RecyclerView list = picker.findViewById(R.id.select_user_recycler);
        // Only rows attached after a 100 ms settle are searched (getChildCount). A label further
        // down the list is not found, and the test fails with "no row".
        settle(100);
        for (String row : rows) {
            boolean found = false;
            // A row matches on either its title or its blurb text. Each wanted label is tapped
            // once, at its first match.
            for (int i = 0; i < list.getChildCount() && !found; i++) {
                View item = list.getChildAt(i);
                found = row.equals(((TextView) item.findViewById(R.id.select_user_item_username)).getText().toString())
                        || row.equals(((TextView) item.findViewById(R.id.select_user_item_blurb)).getText().toString());
                if (found) item.performClick();
            }
            assertTrue("no row " + row, found);
        }
        tap(picker, R.id.custom_base_activity_done_btn);
        // The picker must finish on Done. Its result is not handed back here, yet the writing
        // screen's field summary is checked afterwards.
        assertTrue(picker.isFinishing());
    }

    /** Picks the day a week from now in the date dialog the field opens; returns it as yyyy-MM-dd. */
    private static String pickDate(Activity screen, int field) {
        tap(screen, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Adding seven days rolls over month and year ends, so day 28 of a 30-day month becomes
        // day 5 of the next month.
        day.add(Calendar.DAY_OF_MONTH, 7);
        // Calendar.MONTH counts from 0, which is the month form updateDate takes, so the value
        // passes through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Locale.US keeps ASCII digits, so the prefix matches the server's date text.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /**
     * Builds one grade+section label per assignment subject and returns the list's toString, such
     * as "[5A, 6A]".
     */
    private static String classes(JsonObject assignment) {
        List<String> classes = new ArrayList<>();
        for (JsonElement subject : assignment.getAsJsonArray("assignment_subject")) {
            classes.add(subject.getAsJsonObject().get("grade").getAsString() + subject.getAsJsonObject().get("section").getAsString());
        }
        return classes.toString();
    }

    /** Android's document picker answers the stand-in with these files; the stand-in answers the screen. */
    private static void answerPicker(Activity screen, Activity picker, File... files) {
        // The picker screen itself started an ACTION_GET_CONTENT request, and that recorded intent
        // is answered here.
        Intent asked = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        // The first file starts the ClipData and the rest are added as items. files must not be
        // empty, or files[0] throws.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent answer = new Intent();
        answer.setClipData(clip);
        // The picker receives the chosen files as if the system had answered. It must then finish,
        // because returnResult asserts that before passing its result to the screen.
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, answer);
        returnResult(picker, screen);
    }

    /** Android hands a finished screen's result to the one that started it. */
    private static void returnResult(Activity from, Activity to) {
        // Passes from's result code and intent to to, with from's launching intent as the request.
        // Asserting isFinishing first makes sure the result was final.
        ShadowActivity finished = shadowOf(from);
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), finished.getResultCode(), finished.getResultIntent());
        // A 200 ms settle lets the receiving screen process the result.
        settle(200);
    }

    private File file(String name) throws IOException {
        // Files go in the app's files dir under gallery. mkdirs does nothing if the folder exists,
        // and an existing file of that name is overwritten.
        File dir = new File(app.getFilesDir(), "gallery");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds a short text naming it, which is enough for the pickers and the
            // upload.
            out.write(("content of " + name).getBytes());
        }
        return file;
    }

    /** The server's view, read with the app's own token. */
    private static JsonObject get(String path) throws IOException {
        // Uses the token the app stored at login, so reads happen as the logged-in user.
        return call(PreferencesManager.getInstance().getAccessToken(), path, "GET", null);
    }

    private static int status(String path) throws IOException {
        // A plain OkHttp request is used to get only the HTTP status, such as 404 after a delete,
        // without parsing a body.
        Request request = new Request.Builder().url(server.baseUrl() + "/" + path)
                .header("Authorization", "Bearer " + PreferencesManager.getInstance().getAccessToken()).build();
        // try-with-resources closes the response after the code is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }
}
