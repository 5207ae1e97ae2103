/*
 * Exercises a teacher's subject screens. The tests cover the first-run dialog that leads to the
 * subject picker, picking a subject and then its classes, the resulting class list, and removing a
 * class through the long-press menu. Rows are read as "name / caption" strings, with a tick where
 * the check view is shown. Server state is read back with the stored access token. The static row,
 * long-press and layout helpers here are also used by MyKidsTest.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.utils.PreferencesManager;

/** A teacher's subjects: the first-run prompt, picking subjects and classes, the list, removing one. */
public class MySubjectsTest extends AppTestCase {

    @Test
    public void aNewTeacherIsAskedForHerSubjects() {
        // A teacher account with no subjects yet is expected to bring up the welcome dialog as the
        // latest alert. Its positive button leads to the subject picker.
        logIn("anita", "anita123");

        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(welcome.isShowing());
        assertEquals("We're interested to know you. Tell us what subjects you teach.",
                shadowOf(welcome).getMessage().toString());
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        next(SelectSubjectActivity.class);
    }

    @Test
    public void aTeacherPicksHerSubjectsAndClasses() throws Exception {
        logIn("anita", "anita123");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SelectSubjectActivity picker = next(SelectSubjectActivity.class);
        RecyclerView list = picker.findViewById(R.id.select_subject_recycler);

        waitUntil("the school's subjects", () -> rows(list).size() == 4);
        assertEquals("[English, Mathematics, Science, Social Studies]", rows(list).toString());
        // Tapping a subject replaces the rows of the same recycler with that subject's classes.
        // None of them shows a tick yet.
        tapRow(list, 1);
        assertEquals("[Class 5A, Class 5B, Class 6A]", rows(list).toString());
        // Picking rows 0 and 2 chooses the first and third classes, 5A and 6A, which reappear as
        // the two rows of the class list.
        tapRow(list, 0);
        tapRow(list, 2);
        tap(picker, R.id.select_subject_btn);

        MyClassesActivity mine = next(MyClassesActivity.class);
        RecyclerView classes = mine.findViewById(R.id.my_classes_recycler);
        waitUntil("my classes", () -> rows(classes).size() == 2);
        assertEquals("[Mathematics / Class 5A, Mathematics / Class 6A]", rows(classes).toString());
        // The choice is recorded in two places: the server's selected subject ids and the
        // assigned-relations flag in preferences.
        assertEquals("[1, 9]", taughtOnServer().toString());
        assertTrue(PreferencesManager.getInstance().getAssignedRelations());
    }

    @Test
    public void aTeacherSeesAndRemovesHerSubjects() throws Exception {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        drawer(feed, R.id.navigation_drawer_item_my_subjects);
        MyClassesActivity mine = next(MyClassesActivity.class);
        RecyclerView classes = mine.findViewById(R.id.my_classes_recycler);
        waitUntil("my classes", () -> rows(classes).size() == 3);
        assertEquals("[Science / Class 5A, Science / Class 5B, Science / Class 6A]", rows(classes).toString());

        // Row 1 is the middle class. The menu title joins subject and class with " - ", unlike the
        // row's " / ".
        longPress(rowView(classes, 1));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Science - Class 5B", shadowOf(menu).getTitle().toString());
        // Item 1 removes the entry. The rows and the server ids must both drop it, and the long
        // press must not have opened a screen.
        shadowOf(menu).clickOnItem(1);

        waitUntil("the server's answer", () -> "Changes saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("5B to leave the list", () -> rows(classes).size() == 2);
        assertEquals("[Science / Class 5A, Science / Class 6A]", rows(classes).toString());
        assertEquals("[2, 10]", taughtOnServer().toString());
        assertNull("the long press opened a screen", shadowOf(app).getNextStartedActivity());
    }

    /** The visible rows: the name, after " / " the caption where one is shown, and a tick where one is shown. */
    static List<String> rows(RecyclerView list) {
        // Every row reader calls this first so that the list's children exist before it touches
        // them.
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView caption = row.findViewById(R.id.select_subject_item_caption);
            String name = ((TextView) row.findViewById(R.id.select_subject_item_name)).getText().toString();
            // A visible check view appends a space and a check mark. A class named "Class 5A" with
            // no caption and a visible check reads "Class 5A ✓".
            String tick = row.findViewById(R.id.select_subject_item_check_enable).getVisibility() == View.VISIBLE ? " \u2713" : "";
            // The tick is appended after the caption logic, so it follows either the bare name or
            // the "name / caption" form.
            rows.add((caption.getVisibility() == View.VISIBLE && caption.length() > 0 ? name + " / " + caption.getText() : name) + tick);
        }
        return rows;
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // The press lands at (10, 10), which must lie inside the view. The down time is reused in
        // the up event so that both belong to the same gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The long-press check is posted with a delay on the main looper. Advancing that looper
        // past the timeout, plus a 500 ms margin, lets the check fire while the finger is still
        // down. Lifting first would cancel it and turn the gesture into a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling after the up event runs whatever the long click posted before the test reads the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the item view of the holder at this adapter position after a fixed layout. The
     * position must be among the rows laid out within 480 by 2000 pixels, or
     * findViewHolderForAdapterPosition returns null and reading itemView throws.
     */
    static View rowView(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(RecyclerView list, int position) {
        // Taps the row, then settles briefly so the list can rebind before the next read.
        rowView(list, position).performClick();
        settle(100);
    }

    static void layOut(View list) {
        // Measures and lays out the view at exactly 480 by 2000 pixels. Its children then exist
        // and have bounds without relying on a layout pass from the window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    /** The ids of the subjects the server says the logged-in teacher teaches. */
    private static List<Integer> taughtOnServer() throws Exception {
        // The limit of 10000 asks for every subject in a single page. Only the subjects whose
        // is_selected is true are kept, in the order received.
        JsonObject page = call(PreferencesManager.getInstance().getAccessToken(), "api/v1/school/subjects/?limit=10000", "GET", null);
        List<Integer> ids = new ArrayList<>();
        for (JsonElement s : page.getAsJsonArray("results")) {
            if (s.getAsJsonObject().get("is_selected").getAsBoolean()) ids.add(s.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }
}
