/*
 * End-to-end tests of the feed screen against the test server. Each test first changes server data
 * with raw API calls such as new posts, likes and deletions, made under tokens from token. It then
 * logs in through the app and polls the feed's RecyclerView until the expected count appears. Two
 * rows come before the posts, the second being the filter row, so posts start at position 2 and
 * every count is the number of posts plus two. The helpers scroll to and read rows, pick a filter
 * entry, fire a refresh as the pull gesture would, and check that Glide has finished loading into
 * an ImageView.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.FeedRecyclerAdapter;
import tech.bravotec.vidya.utils.PreferencesManager;

/** The feed: reading it (rows, pages, refresh, empty state), the filter, zoomed images, post statistics. */
public class FeedTest extends AppTestCase {

    // Seeded posts, newest first: 4 celebration (admin), 3 homework (ramesh), 2 general (ramesh), 1 announcement (admin).

    @Test
    public void aTeacherReadsTheFeedAfterTheDeviceIsRegistered() throws IOException {
        // The new post has two images and a PDF and becomes the newest, at position 2.
        String ramesh = token("ramesh", "ramesh123");
        newPost(ramesh, "Photos of the science fair", 2, true);
        // Two likes on homework post 3, one of them by the viewer, give a count of "2" and a
        // checked like button.
        call(token("sita", "sita123"), "api/v1/school/post/details/3/", "PATCH", like());
        call(ramesh, "api/v1/school/post/details/3/", "PATCH", like());

        FeedActivity feed = logIn("ramesh", "ramesh123");
        RecyclerView list = feed.findViewById(R.id.feed_recycler);
        // Five posts plus the two leading rows make 7.
        waitUntil("the posts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        assertEquals("All posts", text(row(list, 1), R.id.filter_type));

        View media = row(list, 2);
        assertEquals("Photos of the science fair", text(media, R.id.feed_item_post_text));
        assertEquals("Ramesh Kumar Thapa", text(media, R.id.feed_item_username));
        assertEquals(2, ((RecyclerView) media.findViewById(R.id.feed_item_images)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) media.findViewById(R.id.feed_item_files)).getAdapter().getItemCount());
        // The post is seconds old, so the text reads "0 minutes ago" or "1 minute ago" depending
        // on timing.
        assertTrue(text(media, R.id.feed_item_time_since_post).matches("[01] minutes? ago"));

        // Homework post 3 is at position 4, behind the new post at 2 and post 4 at 3.
        View homework = row(list, 4);
        assertEquals("Ramesh Kumar Thapa added a homework \uD83D\uDCDD.", text(homework, R.id.feed_item_username).trim());
        assertEquals("Read chapter 4 (Plants around us) and answer the questions at the end.",
                text(homework, R.id.feed_item_post_text));
        assertEquals("5A Science, ", text(homework, R.id.feed_item_hw_class));
        assertTrue(text(homework, R.id.feed_item_hw_due_date).startsWith("due by "));
        assertEquals("2", text(homework, R.id.feed_item_like_count));
        assertTrue(((ToggleButton) homework.findViewById(R.id.feed_item_like_button)).isChecked());
        assertEquals("0", text(homework, R.id.feed_item_comment_count));
        assertEquals("Yesterday", text(homework, R.id.feed_item_time_since_post));

        // Post 1, the oldest, is last at position 6.
        View announcement = row(list, 6);
        assertEquals("Hari Prasad Koirala made an announcement \uD83D\uDCE2.", text(announcement, R.id.feed_item_username));
        assertTrue(text(announcement, R.id.feed_item_hw_due_date).startsWith("Date: "));

        // The first run registered the device before loading the posts: it is there to remove.
        call(PreferencesManager.getInstance().getAccessToken(), "api/v1/school/fcm/device/add//", "DELETE", null);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws IOException {
        String ramesh = token("ramesh", "ramesh123");
        // Eleven new posts plus four seeded ones make fifteen. The first page then gives 12 rows,
        // which is ten posts plus the two leading rows.
        for (int i = 1; i <= 11; i++) {
            newPost(ramesh, "Note " + i, 0, false);
        }

        FeedActivity feed = logIn("ramesh", "ramesh123");
        RecyclerView list = feed.findViewById(R.id.feed_recycler);
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
        assertEquals("Note 11", post(list, 2).getPostText());

        list.scrollToPosition(11);
        // Scrolling to the last row loads the rest: 15 posts plus 2 rows gives 17, ending with
        // seeded post 1.
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 17);
        assertEquals(1, post(list, 16).getId());

        list.scrollToPosition(16);
        // After the last page, scrolling to the end again must not load more or leave the footer
        // spinner showing. The one-second settle gives any extra request time to arrive.
        settle(1000);
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals(View.GONE, feed.findViewById(R.id.progress_bar_footer).getVisibility());
    }

    @Test
    public void pullingDownReloadsAllPostsFromTheFirstPage() throws Exception {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        RecyclerView list = feed.findViewById(R.id.feed_recycler);
        waitUntil("the posts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        filter(list, 1);
        // The homework filter leaves one post (3) plus the two leading rows.
        waitUntil("the homework only", () -> list.getAdapter().getItemCount() == 3);

        newPost(token("admin", "admin123"), "Parents' meeting on Sunday", 0, false);
        // A refresh must drop the filter and reload from the first page, so the new post shows at
        // 2 and the label resets.
        pull(feed);

        waitUntil("all posts again", () -> list.getAdapter().getItemCount() == 7);
        assertEquals("Parents' meeting on Sunday", post(list, 2).getPostText());
        assertEquals("All posts", text(row(list, 1), R.id.filter_type));
        assertTrue(!((SwipeRefreshLayout) feed.findViewById(R.id.feed_parent_refresh)).isRefreshing());
    }

    @Test
    public void anEmptyFeedSaysSo() throws IOException {
        String ramesh = token("ramesh", "ramesh123");
        String admin = token("admin", "admin123");
        for (int id = 1; id <= 4; id++) {
            // Posts 2 and 3 belong to one author and posts 1 and 4 to the admin, so each is
            // deleted with its own author's token.
            call(id == 2 || id == 3 ? ramesh : admin, "api/v1/school/post/details/" + id + "/", "DELETE", null);
        }

        FeedActivity feed = logIn("ramesh", "ramesh123");
        waitUntil("the empty state", () -> feed.findViewById(R.id.feed_no_posts).getVisibility() == View.VISIBLE);
        assertEquals("No posts", text(feed, R.id.feed_no_posts_header));
    }

    @Test
    public void theFilterShowsOnlyHomeworksOrAnnouncements() {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        RecyclerView list = feed.findViewById(R.id.feed_recycler);
        waitUntil("the posts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);

        filter(list, 1);
        waitUntil("the homework only", () -> list.getAdapter().getItemCount() == 3);
        // The model reports homework under the type name "assignment".
        assertEquals("assignment", post(list, 2).getPostType());
        assertEquals("Homeworks only", text(row(list, 1), R.id.filter_type));

        filter(list, 2);
        // Both filters give a count of 3, so the poll waits on the type of the first post instead
        // of the count.
        waitUntil("the announcement only", () -> "announcement".equals(post(list, 2).getPostType()));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Announcements only", text(row(list, 1), R.id.filter_type));
    }

    @Test
    public void tappingAnImageOpensItZoomedAndTheOthersCanBePaged() throws IOException {
        // The post is made by another user than the viewer, and its three images give the zoom
        // screen three pages.
        newPost(token("ramesh", "ramesh123"), "Three photos", 3, false);
        FeedActivity feed = logIn("sita", "sita123");
        RecyclerView list = feed.findViewById(R.id.feed_recycler);
        waitUntil("the posts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);

        RecyclerView tiles = row(list, 2).findViewById(R.id.feed_item_images);
        // Tapping the second tile must open the zoom screen on index 1.
        tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.feed_item_recycler_image).performClick();
        ZoomedImageActivity zoom = next(ZoomedImageActivity.class);

        ViewPager2 pager = zoom.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getItemCount());
        // page returns null until the pager has bound that page, and loaded also waits for Glide's
        // request to finish.
        waitUntil("the tapped image", () -> pager.getCurrentItem() == 1 && loaded(page(pager, 1)));
        assertEquals(View.VISIBLE, zoom.findViewById(R.id.circle_indicator).getVisibility());

        pager.setCurrentItem(2);
        waitUntil("the third image", () -> loaded(page(pager, 2)));
    }

    @Test
    public void theStatsIconShowsThePostsStatistics() throws IOException {
        // One like on post 4, the newest seeded post and so at position 2, counts as one
        // interaction while impressions stay at 0.
        call(token("sita", "sita123"), "api/v1/school/post/details/4/", "PATCH", like());
        FeedActivity feed = logIn("ramesh", "ramesh123");
        RecyclerView list = feed.findViewById(R.id.feed_recycler);
        waitUntil("the posts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);

        row(list, 2).findViewById(R.id.feed_item_post_stats_button).performClick();
        PostStatActivity stats = next(PostStatActivity.class);

        assertEquals("Post statistics", text(stats, R.id.custom_base_activity_title));
        assertEquals("Hari Prasad Koirala celebrated an activity \uD83C\uDF89.", text(stats, R.id.post_stats_username).trim());
        assertEquals("Congratulations to grade 6 for winning the inter-school quiz!", text(stats, R.id.post_stats_post_text));
        assertEquals("0", text(stats, R.id.post_stats_impressions));
        assertEquals("1", text(stats, R.id.post_stats_interactions));
        waitUntil("the author's picture", () -> loaded(stats.findViewById(R.id.post_stats_avatar)));
    }

    @Test
    public void anExpiredAccessTokenIsRenewedAndTheRequestRepeated() throws Exception {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        RecyclerView list = feed.findViewById(R.id.feed_recycler);
        waitUntil("the posts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        String expired = PreferencesManager.getInstance().getAccessToken();

        // After the server's expireAccessTokens, the refresh can only bring the new post if the
        // app obtained a new token, which the final assertion confirms.
        server.expireAccessTokens();
        newPost(token("admin", "admin123"), "After the holidays", 0, false);
        pull(feed);

        waitUntil("the new post", () -> list.getAdapter().getItemCount() == 7);
        assertNotEquals(expired, PreferencesManager.getInstance().getAccessToken());
    }

    // ---- helpers ----

    private static View row(RecyclerView list, int position) {
        // Scrolling binds the holder, and the 100 ms settle lets layout run; a position that never
        // binds makes the next line throw.
        list.scrollToPosition(position);
        settle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static tech.bravotec.vidya.models.Post post(RecyclerView list, int position) {
        // Takes the list position including the two leading rows, which is why the tests pass 2
        // for the newest post.
        return ((FeedRecyclerAdapter) list.getAdapter()).getSelectedPost(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the filter row and picks the dialog's entry. */
    private static void filter(RecyclerView list, int which) {
        // Entry 1 gives homework only and entry 2 announcements only, as the label checks show.
        row(list, 1).findViewById(R.id.filter_type).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        settle(50);
    }

    /** The pull-down gesture ends in the refresh layout calling its listener. */
    private static void pull(FeedActivity feed) throws Exception {
        SwipeRefreshLayout refresh = feed.findViewById(R.id.feed_parent_refresh);
        // SwipeRefreshLayout has no public getter for its listener, so it is read from the private
        // mListener field. Setting refreshing first matches the state a real pull leaves, which
        // the tests then expect to be cleared.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    private static ImageView page(ViewPager2 pager, int position) {
        // ViewPager2's first child is its internal RecyclerView, whose holders carry the pages.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.zoomed_image_view_image);
    }

    /** The picture Glide was asked for is in the view. */
    private static boolean loaded(ImageView view) {
        if (view == null) return false;
        // A new target over the view reads the request Glide attached to it. A complete request
        // together with a drawable means the picture arrived.
        Request request = new DrawableImageViewTarget(view).getRequest();
        return request != null && request.isComplete() && view.getDrawable() != null;
    }


    private static RequestBody like() {
        // The form field the post-details PATCH accepts to like a post.
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("like", "true").build();
    }

    private static int newPost(String token, String text, int images, boolean pdf) throws IOException {
        // Builds a multipart form with type and text, adds the images and the PDF as repeated
        // parts, and returns the id from the server's JSON reply.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", "general")
                .addFormDataPart("text", text);
        for (int i = 0; i < images; i++) {
            // Each image is the same picture fetched from the server, so the zoomed pages have
            // something Glide can decode.
            body.addFormDataPart("images", "photo" + i + ".png",
                    RequestBody.create(MediaType.parse("image/png"), png()));
        }
        if (pdf) {
            body.addFormDataPart("files", "fair.pdf",
                    RequestBody.create(MediaType.parse("application/pdf"), "%PDF-1.4 fair"));
        }
        return call(token, "api/v1/school/post/details/", "POST", body.build()).get("id").getAsInt();
    }

    /** A real PNG picture: a seeded user's avatar. */
    private static byte[] png() throws IOException {
        // Fetches a seeded user's avatar from the test server with the shared http client, closing
        // the response after reading it.
        try (Response response = http.newCall(new okhttp3.Request.Builder()
                .url(server.baseUrl() + "/media/avatars/user-1.png").build()).execute()) {
            return response.body().bytes();
        }
    }
}
