/*
 * UI tests for two drawer screens. Tutorials shows five rows, and tapping a row starts an
 * ACTION_VIEW intent carrying its video link. Robolectric records that intent instead of launching
 * anything, and the test reads it back. About is checked by its title and by a visible TextView
 * anywhere in its layout showing the about_text string.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;

/** Tutorials lists its videos and a tap opens the link; About shows its page. Both from the drawer. */
public class TutorialsAndAboutTest extends AppTestCase {

    @Test
    public void tutorialsListsItsVideosAndATapOpensTheLink() {
        FeedActivity feed = logIn("anita", "anita123");
        drawer(feed, R.id.navigation_drawer_item_tutorials);
        TutorialsActivity tutorials = next(TutorialsActivity.class);
        RecyclerView list = tutorials.findViewById(R.id.tutorials_recycler);
        // The count is asserted at once, with no wait, so the list has to be filled when the
        // screen opens.
        assertEquals(5, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("How to log into the app?", ((TextView) row.itemView.findViewById(R.id.child_subject_text)).getText().toString());

        row.itemView.performClick();
        // getNextStartedActivity takes the intent the row click started. Nothing is actually
        // opened.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://youtu.be/15FxO5EoeXQ", opened.getDataString());
    }

    @Test
    public void aboutShowsItsPage() {
        FeedActivity feed = logIn("anita", "anita123");
        drawer(feed, R.id.navigation_drawer_item_about);
        AboutActivity about = next(AboutActivity.class);
        assertEquals("About", text(about, R.id.custom_base_activity_title));
        // android.R.id.content is the root of the activity's own layout, and shows searches it.
        assertTrue(shows(about.findViewById(android.R.id.content), app.getString(R.string.about_text)));
    }

    /**
     * Depth-first search that stops at the first match. A TextView matches only if isShown (it and
     * every ancestor visible and attached) and its text equals exactly. Any other leaf view yields
     * false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
