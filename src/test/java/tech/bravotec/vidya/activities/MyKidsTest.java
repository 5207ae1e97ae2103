/*
 * Drives a parent's kids screens end to end against the server. Each test logs a parent in and
 * sets her children on the server with kidsOnServer. It then opens the kids screen from the drawer
 * and reads the rows back as "name / caption" strings. Server state is checked through the
 * zero-argument overload of kidsOnServer, which uses the same endpoint and the same stored access
 * token as the posting overload. The row, long-press and layout helpers are imported from
 * MySubjectsTest, so both suites press and lay out rows the same way.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tech.bravotec.vidya.activities.MySubjectsTest.layOut;
import static tech.bravotec.vidya.activities.MySubjectsTest.longPress;
import static tech.bravotec.vidya.activities.MySubjectsTest.rowView;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.utils.PreferencesManager;

/** A parent's kids: the list, picking kids by class and section, removing one. */
public class MyKidsTest extends AppTestCase {

    @Test
    public void myKidsListsMyChildrenAndOpensOnlyVerifiedOnes() throws Exception {
        FeedActivity feed = logIn("sita", "sita123");
        // Ids 101 and 104 give the parent one verified kid and one unverified kid, which the two
        // taps below need.
        kidsOnServer(101, 104);
        MyKidsActivity mine = openMyKids(feed);
        RecyclerView list = mine.findViewById(R.id.my_kids_recycler);
        waitUntil("my kids", () -> rows(list).size() == 2);

        assertEquals("[Aarav Gurung / Class 5A, Priya Shrestha / Class 5B]", rows(list).toString());
        // The lock layout marks a kid as not yet verified. It is hidden on row 0 and shown on row
        // 1, so the two taps below cover both branches.
        assertEquals(View.GONE, rowView(list, 0).findViewById(R.id.lock_layout).getVisibility());
        assertEquals(View.VISIBLE, rowView(list, 1).findViewById(R.id.lock_layout).getVisibility());

        rowView(list, 1).performClick();
        assertEquals("Please wait while we verify some information. After verification, you will be able to view and"
                + " edit your child's details.", ShadowToast.getTextOfLatestToast());
        // A null next activity shows that the tap on the locked row opened no screen and only
        // showed the toast.
        assertNull(shadowOf(app).getNextStartedActivity());

        rowView(list, 0).performClick();
        KidDetailActivity detail = next(KidDetailActivity.class);
        // The detail screen repeats the name and the class caption of the row it came from.
        assertEquals("Aarav Gurung", text(detail, R.id.kid_detail_name));
        assertEquals("Class 5A", text(detail, R.id.kid_detail_caption));
    }

    @Test
    public void aParentPicksKidsByClassAndSectionAndKeepsTheKidsSheHad() throws Exception {
        FeedActivity feed = logIn("sita", "sita123");
        // The parent starts with one kid, 101. The final list can then show that picking a kid
        // adds to what she had rather than replacing it.
        kidsOnServer(101);
        MyKidsActivity mine = openMyKids(feed);
        waitUntil("my kids", () -> rows(mine.findViewById(R.id.my_kids_recycler)).size() == 1);

        tap(mine, R.id.my_kids_add_kid_btn);
        ExpanadableSelectKidActivity classes = next(ExpanadableSelectKidActivity.class);
        ExpandableListView grades = classes.findViewById(R.id.exp_lv);
        waitUntil("the grades", () -> grades.getExpandableListAdapter() != null);
        // While collapsed, the list has one row per grade, each with its student count: 3 students
        // in the first grade and 2 in the second.
        assertEquals("[Class 5 / 3 students, Class 6 / 2 students]", groups(grades).toString());
        // Tapping position 0 expands the first grade. Its two sections become rows 1 and 2, and
        // the second grade moves down to row 3.
        tapGroup(grades, 0);
        assertEquals("[Class 5 / 3 students, Section A / 2 students, Section B / 1 student, Class 6 / 2 students]",
                groups(grades).toString());
        // Row 1 is now a section, not a grade, so this tap picks the section and starts its
        // student list.
        tapGroup(grades, 1);
        SelectMyKidsActivity fiveA = next(SelectMyKidsActivity.class);
        RecyclerView inFiveA = fiveA.findViewById(R.id.select_kid_recycler);
        waitUntil("the students of 5A", () -> rows(inFiveA).size() == 2);
        assertEquals("[Aarav Gurung / Dipak Gurung's child, Kiran Rai / Bikash Rai's child]", rows(inFiveA).toString());

        // Going back starts the grade screen anew, so next returns it. Its grades are collapsed
        // again, which puts the second grade at position 1.
        fiveA.onBackPressed();
        ExpandableListView again = next(ExpanadableSelectKidActivity.class).findViewById(R.id.exp_lv);
        waitUntil("the grades", () -> again.getExpandableListAdapter() != null);
        // Traced: the collapsed rows are [grade 5, grade 6]. Tapping 1 expands grade 6, its first
        // section lands at 2, and tapping 2 opens the students of 6A.
        tapGroup(again, 1);
        tapGroup(again, 2);
        SelectMyKidsActivity students = next(SelectMyKidsActivity.class);
        RecyclerView list = students.findViewById(R.id.select_kid_recycler);
        waitUntil("the students of 6A", () -> rows(list).size() == 2);
        assertEquals("[Anisha Gurung / Dipak Gurung's child, Sujan Tamang / Pemba Tamang's child]", rows(list).toString());
        // Selecting the first student and then confirming returns to the kids screen with a
        // success toast.
        rowView(list, 0).performClick();
        tap(students, R.id.select_kid_btn);

        MyKidsActivity after = next(MyKidsActivity.class);
        assertEquals("You have successfully updated information about your kids.", ShadowToast.getTextOfLatestToast());
        RecyclerView kids = after.findViewById(R.id.my_kids_recycler);
        waitUntil("my kids", () -> rows(kids).size() == 2);
        assertEquals("[Aarav Gurung / Class 5A, Anisha Gurung / Class 6A]", rows(kids).toString());
        // The server now holds both the kid the parent had and the one just picked, 101 then 102.
        assertEquals("[101, 102]", kidsOnServer().toString());
    }

    @Test
    public void aLongPressDeletesAKidFromTheListAndTheServer() throws Exception {
        FeedActivity feed = logIn("sita", "sita123");
        kidsOnServer(101, 102);
        MyKidsActivity mine = openMyKids(feed);
        RecyclerView list = mine.findViewById(R.id.my_kids_recycler);
        waitUntil("my kids", () -> rows(list).size() == 2);

        // The long press must bring up a menu dialog titled with the kid's name, and must not open
        // a screen.
        longPress(rowView(list, 0));
        assertNull("the long press opened a screen", shadowOf(app).getNextStartedActivity());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Aarav Gurung", shadowOf(menu).getTitle().toString());
        // Item 1 of the menu removes the kid. The list is read only after the server's toast and a
        // short settle, so the row must be gone once the server has confirmed the removal.
        shadowOf(menu).clickOnItem(1);

        waitUntil("the server's answer", () -> "Changes saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        settle(300);
        assertEquals("[Anisha Gurung / Class 6A]", rows(list).toString());
        // Only 102 remains on the server, which shows that row 0 held kid 101.
        assertEquals("[102]", kidsOnServer().toString());
    }

    @Test
    public void theLongPressMenuOpensOnlyAVerifiedKid() throws Exception {
        FeedActivity feed = logIn("sita", "sita123");
        // The ids are posted as 103 then 102, but the rows come back in the order asserted below.
        // Positions therefore follow the list, not the posted order, and row 1 is the unverified
        // kid.
        kidsOnServer(103, 102);
        MyKidsActivity mine = openMyKids(feed);
        RecyclerView list = mine.findViewById(R.id.my_kids_recycler);
        waitUntil("my kids", () -> rows(list).size() == 2);
        assertEquals("[Anisha Gurung / Class 6A, Kiran Rai / Class 5A]", rows(list).toString());

        longPress(rowView(list, 1));
        // Item 0 is the menu's open entry. For the unverified kid it shows a pending toast that
        // names the kid and starts no screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Verification pending. You cannot view details until the school approves your relationship with"
                + " Kiran Rai", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        longPress(rowView(list, 0));
        // The same entry on the verified kid at row 0 opens that kid's detail screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        KidDetailActivity detail = next(KidDetailActivity.class);
        assertEquals("Anisha Gurung", text(detail, R.id.kid_detail_name));
    }

    /** The visible rows of the grade list: group and child texts, with the count where one is shown. */
    private static List<String> groups(ExpandableListView list) {
        // The list is laid out at a fixed size first so that its visible rows exist as children.
        // With nothing scrolled, a child's index equals its flat position.
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Grade rows and section rows use different layouts: a grade row has tv_group_grade
            // and a section row has tv_child_text. The name is taken from whichever one the row
            // carries. Both kinds of row must also carry show_student_count, which is read without
            // a null check.
            TextView name = row.findViewById(R.id.tv_group_grade) != null
                    ? row.findViewById(R.id.tv_group_grade) : row.findViewById(R.id.tv_child_text);
            TextView count = row.findViewById(R.id.show_student_count);
            // The count is appended only when it is shown. A visible count gives "Section A / 2
            // students", and a hidden count leaves the bare name.
            rows.add(name.getText() + (count.getVisibility() == View.VISIBLE ? " / " + count.getText() : ""));
        }
        return rows;
    }

    /** A tap on the row at this place of the grade list (a grade opens, a section is picked). */
    private static void tapGroup(ExpandableListView list, int position) {
        layOut(list);
        // The click goes through the list's own item-click path with the row view, its flat
        // position and its id. The adapter's handling therefore decides whether the tap expands a
        // grade or picks a section.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        settle(100);
    }

    /** Taps the drawer's My kids and starts the screen it opens. */
    private MyKidsActivity openMyKids(Activity screen) {
        // Taps the My kids item in the drawer, and next returns the started kids activity so the
        // test can read its views.
        drawer(screen, R.id.navigation_drawer_item_my_kids);
        return next(MyKidsActivity.class);
    }

    /** The visible rows: the name, and after " / " the caption where one is shown. */
    static List<String> rows(RecyclerView list) {
        // Lays the list out at a fixed size first so that getChildCount counts rows that are
        // actually laid out.
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView caption = row.findViewById(R.id.select_subject_item_caption);
            String name = ((TextView) row.findViewById(R.id.select_subject_item_name)).getText().toString();
            // A caption counts only when it is visible and non-empty, so a row with a blank
            // caption reads as its bare name. For example, a name with the caption "Class 5A"
            // reads "name / Class 5A".
            rows.add(caption.getVisibility() == View.VISIBLE && caption.length() > 0 ? name + " / " + caption.getText() : name);
        }
        return rows;
    }

    /** Names the logged-in parent's children on the server, as the app's own call does. */
    static void kidsOnServer(int... ids) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Each id is added as a repeated student_ids field, so (101, 104) posts two fields in that
        // order. A bare kidsOnServer() call resolves to the zero-argument overload below rather
        // than to this varargs method, because Java prefers the match that needs no varargs
        // expansion.
        for (int id : ids) form.add("student_ids", String.valueOf(id));
        // The access token stored by the login is used, so the relation is set for the logged-in
        // parent.
        call(PreferencesManager.getInstance().getAccessToken(), "api/v1/school/relations/parent-child-relation/", "POST", form.build());
    }

    /** The ids of the logged-in parent's children on the server. */
    static List<Integer> kidsOnServer() throws Exception {
        // Reads the relations as the logged-in parent, using the same endpoint the posting
        // overload writes to.
        JsonObject page = call(PreferencesManager.getInstance().getAccessToken(), "api/v1/school/relations/parent-child-relation/", "GET", null);
        List<Integer> ids = new ArrayList<>();
        for (JsonElement relation : page.getAsJsonArray("results")) {
            // Each result is one relation whose students array holds ids. The ids are flattened in
            // the order received, so a single relation with [101, 102] yields [101, 102].
            for (JsonElement id : relation.getAsJsonObject().getAsJsonArray("students")) ids.add(id.getAsInt());
        }
        return ids;
    }
}
