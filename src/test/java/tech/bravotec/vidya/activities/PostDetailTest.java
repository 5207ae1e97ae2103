/*
 * Checks the post detail screen against the server. Posts, comments and likes are created through
 * call with other users' tokens. A parent then opens the post from the feed, and the test reads
 * the views, the view model and the server back. Feed rows are found by post id through the
 * adapter, not by position. Likes and comments are checked in three places: the feed row, the
 * detail screen and the server, including after going back to the feed. Attachments are followed
 * from upload, through the storage permission request, to the saved file.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.stfalcon.chatkit.messages.MessageInput;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.FeedRecyclerAdapter;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.viewmodels.PostDetailViewModel;

/** Open a post from the feed: its detail, likes, who liked, comments, attachments. */
public class PostDetailTest extends AppTestCase {

    @Test
    public void tappingAFeedRowOpensThePostWithItsPicturesAttachmentsAndComments() throws IOException {
        // The post and the comment are created before the reading parent logs in, so both arrive
        // with the first fetch of the feed and the detail.
        int postId = newPostWithFiles(token("ramesh", "ramesh123"), "Worksheet for the weekend");
        comment(token("bikash", "bikash123"), postId, "Thank you, sir");

        FeedActivity feed = logIn("sita", "sita123");
        // A tap on the post text alone, not the whole row, opens the detail screen.
        row(feed, postId).findViewById(R.id.feed_item_post_text).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);

        RecyclerView comments = detail.findViewById(R.id.post_detail_comments);
        // The comments adapter may not exist yet, so the condition checks for null before
        // counting.
        waitUntil("the comment", () -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        assertEquals("Worksheet for the weekend", text(detail, R.id.post_detail_post_text));
        assertTrue(text(detail, R.id.post_detail_username).startsWith("Ramesh Kumar Thapa"));
        assertEquals("0", text(detail, R.id.post_detail_like_count));
        // One image was uploaded, so the image list has one item. The attachment title is checked
        // only by its suffix.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.post_detail_images)).getAdapter().getItemCount());
        RecyclerView files = detail.findViewById(R.id.post_detail_files);
        assertTrue(rowText(files, 0, R.id.attachmentTitle).endsWith("worksheet.pdf"));
        assertEquals("Thank you, sir", rowText(comments, 0, R.id.comment_item_comment));
        assertEquals("Bikash Rai", rowText(comments, 0, R.id.comment_item_name));
    }

    @Test
    public void theCommentButtonOpensAHomeworkWithItsClassesAndDueDate() {
        FeedActivity feed = logIn("sita", "sita123");
        // Post id 3 is expected to open as a homework with its class and due date. It is reached
        // here through the comment button rather than a row tap.
        row(feed, 3).findViewById(R.id.feed_item_comment_button).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);

        waitUntil("the homework", () -> detail.findViewById(R.id.post_detail_hw_due_date).getVisibility() == View.VISIBLE);
        assertTrue(text(detail, R.id.post_detail_hw_class).contains("Science"));
        assertTrue(text(detail, R.id.post_detail_hw_due_date).startsWith("due by "));
        // Entering through the comment button puts focus on the comment box's text field.
        assertTrue(((MessageInput) detail.findViewById(R.id.post_detail_message_input)).getInputEditText().hasFocus());
    }

    @Test
    public void aLikeFromTheFeedAndAnUnlikeFromTheDetailReachTheServerAndTheFeed() throws IOException {
        FeedActivity feed = logIn("sita", "sita123");
        row(feed, 2).findViewById(R.id.feed_item_like_button).performClick();
        settle(100);
        // The feed row shows liked with a count of 1 right after the tap and a short settle,
        // before the server is checked. The feed therefore updates without waiting for the server.
        assertTrue(likedInFeed(feed, 2));
        assertEquals("1", rowText(feed, 2, R.id.feed_item_like_count));
        waitUntil("the like on the server", () -> likedOnServer(2));

        row(feed, 2).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);
        ToggleButton heart = detail.findViewById(R.id.post_detail_like_button);
        // The like button becomes visible once the post has loaded, so its visibility is the
        // signal to read its checked state.
        waitUntil("the post", () -> heart.getVisibility() == View.VISIBLE);
        assertTrue(heart.isChecked());
        assertEquals("1", text(detail, R.id.post_detail_like_count));

        heart.performClick();
        // The count drops to 0 on the click itself. The settle after the server answers checks
        // that nothing coming back restores the like.
        assertEquals("0", text(detail, R.id.post_detail_like_count));
        waitUntil("the unlike on the server", () -> !likedOnServer(2));
        settle(500);
        assertFalse(heart.isChecked());
        assertEquals("0", text(detail, R.id.post_detail_like_count));

        detail.onBackPressed();
        settle(300);
        // Back in the feed, the row reflects the unlike made in the detail screen. The further
        // settle shows that nothing sends the like again.
        assertFalse(likedInFeed(feed, 2));
        assertEquals("0", rowText(feed, 2, R.id.feed_item_like_count));
        settle(500);
        assertFalse(likedOnServer(2));
    }

    @Test
    public void aLikeToggledTwiceEndsWhereItStartedInTheFeedAndInTheDetail() throws IOException {
        FeedActivity feed = logIn("sita", "sita123");
        row(feed, 2).findViewById(R.id.feed_item_like_button).performClick();
        waitUntil("the like on the server", () -> likedOnServer(2));
        // Each toggle waits for the server before the next one, so this click is an unlike against
        // a confirmed like.
        row(feed, 2).findViewById(R.id.feed_item_like_button).performClick();
        waitUntil("the unlike on the server", () -> !likedOnServer(2));
        assertFalse(likedInFeed(feed, 2));
        assertEquals("0", rowText(feed, 2, R.id.feed_item_like_count));

        row(feed, 2).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);
        ToggleButton heart = detail.findViewById(R.id.post_detail_like_button);
        waitUntil("the post", () -> heart.getVisibility() == View.VISIBLE);
        heart.performClick();
        PostDetailViewModel post = ViewModelProviders.of(detail).get(PostDetailViewModel.class);
        // The view model's post turning liked shows that the reload after the like has finished.
        // The next click then unlikes a post whose state came back from the server.
        waitUntil("the post reloaded after the like", () -> post.getPost().isLiked());
        heart.performClick();
        assertEquals("0", text(detail, R.id.post_detail_like_count));
        waitUntil("the unlike on the server", () -> !likedOnServer(2));
        // The settle guards against a late reload turning the heart back on after the unlike.
        settle(500);
        assertFalse(heart.isChecked());
        assertFalse(likedOnServer(2));
        assertEquals("0", text(detail, R.id.post_detail_like_count));
    }

    @Test
    public void aPostDeletedMeanwhileOpensAsCachedWithMyLikeAndStopsLoading() throws IOException {
        FeedActivity feed = logIn("sita", "sita123");
        row(feed, 2).findViewById(R.id.feed_item_like_button).performClick();
        waitUntil("the like on the server", () -> likedOnServer(2));
        settle(300);
        // The post is liked, settled, and then deleted by its author while the feed still holds
        // it. Opening it therefore starts from the feed's copy.
        call(token("ramesh", "ramesh123"), "api/v1/school/post/details/2/", "DELETE", null);

        row(feed, 2).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);
        SwipeRefreshLayout refresh = detail.findViewById(R.id.post_detail_refresh);
        // Refreshing stops once the comments request has answered. The like button keeps the liked
        // state from the cached post.
        waitUntil("the comments' answer", () -> !refresh.isRefreshing());
        assertTrue(((ToggleButton) detail.findViewById(R.id.post_detail_like_button)).isChecked());
    }

    @Test
    public void theLikeCountListsWhoLikedAndATapOpensTheirProfile() throws IOException {
        // Two other users like post 2 before the parent logs in, so the detail count should reach
        // 2.
        like(token("bikash", "bikash123"), 2);
        like(token("anita", "anita123"), 2);

        FeedActivity feed = logIn("sita", "sita123");
        row(feed, 2).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);
        waitUntil("the like count", () -> text(detail, R.id.post_detail_like_count).equals("2"));
        tap(detail, R.id.post_detail_like_count);
        UserListActivity likes = next(UserListActivity.class);

        RecyclerView users = likes.findViewById(R.id.user_list_recycler);
        waitUntil("the two likers", () -> users.getAdapter().getItemCount() == 2);
        assertEquals("Likes", text(likes, R.id.custom_base_activity_title));
        // The likers are compared as a set because the test does not fix their order.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(rowText(users, i, R.id.select_user_item_username));
        }
        assertEquals(new HashSet<>(Arrays.asList("Bikash Rai", "Anita Sharma")), names);

        // For the same reason, the profile is checked against whichever name comes first.
        String first = rowText(users, 0, R.id.select_user_item_username);
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        ViewProfileActivity profile = next(ViewProfileActivity.class);
        assertEquals(first, text(profile, R.id.profile_full_name));
    }

    @Test
    public void commentsComeNewestFirstAndTheNextPageLoadsAtTheEnd() throws IOException {
        String bikash = token("bikash", "bikash123");
        // Eleven comments come from one user and are posted before the pause.
        for (int i = 1; i <= 11; i++) {
            comment(bikash, 2, "Comment " + i);
        }
        settle(1100); // the server dates comments to the second
        // The twelfth comment, from a different user, must be strictly the newest, so it is posted
        // only after the pause.
        comment(token("anita", "anita123"), 2, "Comment 12");

        FeedActivity feed = logIn("sita", "sita123");
        row(feed, 2).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.post_detail_comments);
        // The first page holds 10 of the 12 comments, newest first, so row 0 is the twelfth
        // comment.
        waitUntil("the first page", () -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 10);
        assertEquals("Comment 12", rowText(comments, 0, R.id.comment_item_comment));

        NestedScrollView scroll = detail.findViewById(R.id.scrollView);
        // Scrolling the outer scroll view to the bottom of its content loads the next page. 10
        // plus the remaining 2 gives 12, and row 0 is still the newest, so the older page is
        // appended below.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitUntil("the next page", () -> comments.getAdapter().getItemCount() == 12);
        assertEquals("Comment 12", rowText(comments, 0, R.id.comment_item_comment));

        // The avatar of the newest comment opens its author's profile.
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_item_image).performClick();
        ViewProfileActivity profile = next(ViewProfileActivity.class);
        assertEquals("Anita Sharma", text(profile, R.id.profile_full_name));
    }

    @Test
    public void aCommentSentFromTheBoxShowsInTheListOnTheServerAndInTheFeedCount() throws IOException {
        String bikash = token("bikash", "bikash123");
        for (int i = 1; i <= 11; i++) {
            comment(bikash, 2, "Comment " + i);
        }
        FeedActivity feed = logIn("sita", "sita123");
        // The feed shows the 11 comments before the detail opens. After the send it should show
        // 12.
        assertEquals("11", rowText(feed, 2, R.id.feed_item_comment_count));
        row(feed, 2).findViewById(R.id.feed_item_comment_button).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.post_detail_comments);
        waitUntil("the comments", () -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 10);

        MessageInput box = detail.findViewById(R.id.post_detail_message_input);
        box.getInputEditText().setText("Lovely trip!");
        // The send button inside the chat input posts the comment. The new row must appear at the
        // top under the logged-in parent's name, the box must be cleared, and the comment must be
        // the first result the server returns.
        box.findViewById(com.stfalcon.chatkit.R.id.messageSendButton).performClick();

        waitUntil("the new comment", () -> comments.getAdapter() != null && comments.getAdapter().getItemCount() > 0
                && rowText(comments, 0, R.id.comment_item_comment).equals("Lovely trip!"));
        assertEquals("Sita Gurung", rowText(comments, 0, R.id.comment_item_name));
        assertEquals("", box.getInputEditText().getText().toString());
        assertEquals("Lovely trip!", commentsOnServer(2).get(0).getAsJsonObject().get("comment").getAsString());

        detail.onBackPressed();
        settle(300);
        // The count in the feed row picks up the comment made in the detail screen once the test
        // goes back.
        assertEquals("12", rowText(feed, 2, R.id.feed_item_comment_count));
    }

    @Test
    public void theCommentBoxCountsFromPast1050AndRefusesPast1100() throws IOException {
        FeedActivity feed = logIn("sita", "sita123");
        row(feed, 2).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);
        waitUntil("the post", () -> detail.findViewById(R.id.post_detail_like_button).getVisibility() == View.VISIBLE);
        MessageInput box = detail.findViewById(R.id.post_detail_message_input);

        // 1050 characters keep the error line hidden. 1101 is one over the limit of 1100, so the
        // error line shows the length against the limit.
        box.getInputEditText().setText(repeat('a', 1050));
        assertEquals(View.GONE, detail.findViewById(R.id.txtErrorComment).getVisibility());
        box.getInputEditText().setText(repeat('a', 1101));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtErrorComment).getVisibility());
        assertEquals("1101/1100 characters", text(detail, R.id.txtErrorComment));

        // Sending while over the limit is refused: the text stays in the box and the server holds
        // no comment on post 2.
        box.findViewById(com.stfalcon.chatkit.R.id.messageSendButton).performClick();
        settle(500);
        assertEquals(1101, box.getInputEditText().getText().length());
        assertEquals(0, commentsOnServer(2).size());
    }

    @Test
    public void tappingAnAttachmentAsksForStorageThenSavesItInDownloads() throws IOException {
        int postId = newPostWithFiles(token("ramesh", "ramesh123"), "Worksheet for the weekend");
        FeedActivity feed = logIn("sita", "sita123");
        row(feed, postId).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);
        RecyclerView files = detail.findViewById(R.id.post_detail_files);
        waitUntil("the attachment", () -> files.getAdapter() != null && files.getAdapter().getItemCount() == 1);
        String name = rowText(files, 0, R.id.attachmentTitle);
        // The expected file is the public Downloads directory joined with the title shown in the
        // row.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);

        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first tap has no storage permission, so it asks for write access with request code
        // 1001 and saves nothing.
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        assertEquals(1001, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        settle(300);
        assertFalse(saved.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, the same tap saves the file, and its contents equal the PDF body
        // uploaded in newPostWithFiles.
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil("the saved message", () -> ("Saved to " + saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("%PDF-1.4 worksheet", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    // ---- helpers ----

    private static View row(FeedActivity feed, int postId) {
        // Finds a feed row by post id, not by position, so row(feed, 2) means the post whose id is
        // 2. The adapter is scanned until a post with that id appears.
        RecyclerView list = feed.findViewById(R.id.feed_recycler);
        // A one-element array holds the position because the lambda cannot assign a local
        // variable.
        int[] position = {-1};
        waitUntil("post " + postId + " in the feed", () -> {
            FeedRecyclerAdapter adapter = (FeedRecyclerAdapter) list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                if (adapter.getSelectedPost(i) != null && adapter.getSelectedPost(i).getId() == postId) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The row is scrolled into view and settled so that its holder exists before it is read.
        list.scrollToPosition(position[0]);
        settle(100);
        return list.findViewHolderForAdapterPosition(position[0]).itemView;
    }

    private static String rowText(FeedActivity feed, int postId, int id) {
        // Looks the row up again on every call, so the text comes from the current view after any
        // rebind.
        return ((TextView) row(feed, postId).findViewById(id)).getText().toString();
    }

    private static boolean likedInFeed(FeedActivity feed, int postId) {
        // Reads the checked state of the like toggle in a freshly looked-up feed row.
        return ((ToggleButton) row(feed, postId).findViewById(R.id.feed_item_like_button)).isChecked();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Scrolling to the position first lets the holder be created before it is read.
        list.scrollToPosition(position);
        settle(50);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }


    private static int newPostWithFiles(String token, String text) throws IOException {
        // Posts a general post with one image, board.png, and one PDF, worksheet.pdf. The PDF body
        // is the text later compared with the downloaded file. The method returns the new post's
        // id from the response.
        return call(token, "api/v1/school/post/details/", "POST", new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", "general")
                .addFormDataPart("text", text)
                .addFormDataPart("images", "board.png",
                        RequestBody.create(MediaType.parse("image/png"), Base64.getDecoder().decode(PNG)))
                .addFormDataPart("files", "worksheet.pdf",
                        RequestBody.create(MediaType.parse("application/pdf"), "%PDF-1.4 worksheet"))
                .build()).get("id").getAsInt();
    }

    /**
     * The image part's content, which newPostWithFiles decodes with the Base64 decoder.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private static void like(String token, int postId) throws IOException {
        // Sends like set to true as a PATCH form, acting as the given user.
        call(token, "api/v1/school/post/details/" + postId + "/", "PATCH", new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("like", "true").build());
    }

    /** The post as the server gives it to the app's user (the token the app stored). */
    private boolean likedOnServer(int postId) {
        // This is called inside waitUntil lambdas, which cannot throw the checked IOException, so
        // the exception is wrapped in an AssertionError.
        try {
            return call(PreferencesManager.getInstance().getAccessToken(), "api/v1/school/post/details/" + postId,
                    "GET", null).get("liked").getAsBoolean();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private JsonArray commentsOnServer(int postId) throws IOException {
        // Reads the results of the comments list for one post as the logged-in user. The send test
        // expects the newest comment first.
        return call(PreferencesManager.getInstance().getAccessToken(), "api/v1/school/post/comments/?post_id=" + postId,
                "GET", null).getAsJsonArray("results");
    }

    private static String repeat(char c, int n) {
        // Builds a string of n copies of c, used to test the comment length limit.
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    private static void comment(String token, int postId, String text) throws IOException {
        // Posts a comment as the given user, with post_id and comment as form fields.
        call(token, "api/v1/school/post/comments/", "POST", new FormBody.Builder()
                .add("post_id", String.valueOf(postId)).add("comment", text).build());
    }
}
