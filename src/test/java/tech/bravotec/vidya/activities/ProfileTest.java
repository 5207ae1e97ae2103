/*
 * UI tests for the profile screen, driven through the AppTestCase helpers. Each test logs in to
 * reach the feed and triggers a navigation (the drawer header, or a post author's image). It takes
 * the opened ViewProfileActivity with next, then polls with waitUntil until the server's data has
 * filled the lists before asserting. rowText is shared by both tests: it scrolls a row into view
 * before reading it, because RecyclerView only keeps view holders for rows it has laid out.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.requests.helpers.ServiceGenerator;

/** View a profile: my own from the drawer header, another user's from a post's author. */
public class ProfileTest extends AppTestCase {

    @Test
    public void theDrawerHeaderOpensMyProfileWithMyChildren() {
        FeedActivity feed = logIn("sita", "sita123");
        // Names the logged-in user's children on the server (ids 101 and 102) before the profile
        // opens, so the profile can list exactly two.
        LiveData<?> named = ServiceGenerator.getStudentApi().updateKidInfo(Arrays.asList(101, 102));
        // A LiveData only counts as active while it has an observer. The empty observer keeps this
        // one active, so getValue becomes non-null once the answer arrives.
        named.observeForever(answer -> { });
        waitUntil("sita's children named on the server", () -> named.getValue() != null);

        tap(feed, R.id.headerLayout);
        ViewProfileActivity profile = next(ViewProfileActivity.class);

        RecyclerView children = profile.findViewById(R.id.profile_children_recycler);
        // The adapter can still be null before the profile data arrives, so it is null-checked
        // before it is counted.
        waitUntil("my children", () -> children.getAdapter() != null && children.getAdapter().getItemCount() == 2);
        assertEquals("Aarav Gurung", rowText(children, 0, R.id.child_subject_text));
        assertEquals("Anisha Gurung", rowText(children, 1, R.id.child_subject_text));
        assertEquals("Sita Gurung", text(profile, R.id.profile_full_name));
        // Both visibilities are set after the profile loads, so they are polled rather than
        // asserted at once.
        waitUntil("the edit button", () -> profile.findViewById(R.id.profile_edit_button).getVisibility() == View.VISIBLE);
        waitUntil("no posts of mine", () -> profile.findViewById(R.id.recent_posts).getVisibility() == View.GONE);
        // On the user's own profile the subjects heading stays hidden, while the children list is
        // shown.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_subject_title).getVisibility());
    }

    @Test
    public void aPostsAuthorOpensTheirProfileWithTheirSubjectsAndPosts() {
        FeedActivity feed = logIn("sita", "sita123");
        RecyclerView list = feed.findViewById(R.id.feed_recycler);
        // Row index 4 is read next, so the feed must hold more than 4 rows.
        waitUntil("the feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 4);
        assertEquals("Ramesh Kumar Thapa", rowText(list, 4, R.id.feed_item_username));
        // Tapping the author image on row 4 opens that author's profile. The holder exists because
        // rowText has just scrolled to row 4.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.feed_item_image).performClick();
        ViewProfileActivity profile = next(ViewProfileActivity.class);

        RecyclerView posts = profile.findViewById(R.id.profile_post_recycler);
        RecyclerView subjects = profile.findViewById(R.id.profile_subject_recycler);
        waitUntil("his posts and subjects", () -> posts.getAdapter().getItemCount() == 2
                && subjects.getAdapter() != null && subjects.getAdapter().getItemCount() == 3);
        assertEquals("Ramesh Kumar Thapa", text(profile, R.id.profile_full_name));
        assertEquals("Read chapter 4 (Plants around us) and answer the questions at the end.",
                rowText(posts, 0, R.id.feed_item_post_text));
        assertEquals("Science - Class 5A", rowText(subjects, 0, R.id.child_subject_text));
        // The blurb fills in separately from the lists, so it is polled until it matches.
        waitUntil("his blurb", () -> text(profile, R.id.profile_blurb).equals("Science teacher"));
        // On someone else's profile both the edit button and the children heading are hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_edit_button).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_children_title).getVisibility());
    }

    /**
     * Returns the text of view id inside the row at position. It scrolls first and waits 50 ms so
     * the row gets a bound holder; for an unbound row findViewHolderForAdapterPosition returns
     * null and the read throws.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        settle(50);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
