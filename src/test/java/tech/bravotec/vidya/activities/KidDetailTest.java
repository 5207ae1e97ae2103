/*
 * Tests a parent's view of each kid. openKid logs the parent account in, waits for the feed,
 * registers kids 101 and 102 on the server and taps one row in My kids. Each test then goes from
 * the kid's detail to one of three areas: the profile edit, the homework list, or the curriculum
 * and report-card PDF lists. The edit test passes the image picker's result between shadowed
 * activities by hand, then checks the server-stored avatar bytes and the reopened form. Homework
 * is created with HomeworkTest.setHomework, and row helpers come from MyKidsTest and
 * MySubjectsTest.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.bravotec.vidya.activities.MyKidsTest.kidsOnServer;
import static tech.bravotec.vidya.activities.MySubjectsTest.rowView;
import static tech.bravotec.vidya.activities.MyKidsTest.rows;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.esafirm.imagepicker.features.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;

/** A kid's detail (sita's verified Aarav of 5A and Anisha of 6A): the profile and its edit, homework, files. */
public class KidDetailTest extends AppTestCase {

    private static final String SEEDED = "Read chapter 4 (Plants around us) and answer the questions at the end.";

    @Test
    public void aKidsDetailsAreEditedOnTheServerAndTheDetailShowsTheChange() throws Exception {
        // Row 0 is the Class 5A kid. The detail gets the kid's avatar as an intent extra, a URL
        // under the test server's media path.
        KidDetailActivity detail = openKid(0);
        assertEquals("Aarav Gurung", text(detail, R.id.kid_detail_name));
        assertEquals("Class 5A", text(detail, R.id.kid_detail_caption));
        assertEquals(server.baseUrl() + "/media/avatars/student-101.png", detail.getIntent().getStringExtra("kidAvatar"));
        // The edit button is tapped only after it is seen to be visible.
        waitUntil("the edit button", () -> detail.findViewById(R.id.kid_detail_edit_button).getVisibility() == View.VISIBLE);

        tap(detail, R.id.kid_detail_edit_button);
        EditChildActivity edit = next(EditChildActivity.class);
        RecyclerView fields = edit.findViewById(R.id.edit_profile_recycler);
        // Seven rows in adapter order. fields scrolls each row into view, so rows below the screen
        // are read too.
        assertEquals("[First name: Aarav, Last name: Gurung, Gender: male, Date of birth: 2014-02-11, Class: 5, "
                + "Section: A, Father's name: Dipak Gurung]", fields(fields).toString());
        // Changing the first-name input updates the full-name header before anything is saved.
        field(fields, 0).setText("Arav");
        assertEquals("Arav Gurung", text(edit, R.id.edit_profile_full_name));

        // A few arbitrary bytes are written under a .png name. The same array is later compared
        // with what the server serves at the new avatar URL, so the upload must carry them through
        // unchanged.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6};
        File file = File.createTempFile("kid", ".png");
        Files.write(file.toPath(), picture);
        tap(edit, R.id.edit_profile_change_image_button);
        ImagePickerActivity picker = next(ImagePickerActivity.class);
        // The picker starts a GET_CONTENT intent. The temp file's Uri is returned to the picker as
        // that intent's result.
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Robolectric does not deliver results between activities by itself, so the picker's
        // result code and intent are handed to the edit screen by hand.
        shadowOf(edit).receiveResult(new Intent(edit, ImagePickerActivity.class), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        tap(edit, R.id.custom_base_activity_done_btn);
        // Saving asks for confirmation first. Only the positive button sends the edit.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to save details?", confirm.<TextView>findViewById(android.R.id.message).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the save a new detail screen opens, and its intent carries the edited name and the
        // new avatar URL.
        KidDetailActivity edited = next(KidDetailActivity.class);
        assertEquals("Arav Gurung", text(edited, R.id.kid_detail_name));
        String avatar = edited.getIntent().getStringExtra("kidAvatar");
        // The avatar is fetched with a separate client outside the app. This proves the server
        // stored exactly the picked bytes.
        try (Response shown = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            assertArrayEquals(picture, shown.body().bytes());
        }
        waitUntil("the edit button", () -> edited.findViewById(R.id.kid_detail_edit_button).getVisibility() == View.VISIBLE);
        tap(edited, R.id.kid_detail_edit_button);
        // The form opened again from the edited detail must show the saved first name.
        assertEquals("First name: Arav", fields(next(EditChildActivity.class).findViewById(R.id.edit_profile_recycler)).get(0));
    }

    @Test
    public void aKidsHomeworkOfHerClassIsGroupedIntoDueAndPast() throws Exception {
        // Subject 2 is Class 5A Science and 6 is Class 5B Science. The 5A kid gets the past one
        // and the one set for both subjects, but not the one set for 5B only.
        HomeworkTest.setHomework("Draw a leaf and label its parts.", "[2]", -2);
        HomeworkTest.setHomework("Measure the shadow of a stick.", "[6]", 3);
        HomeworkTest.setHomework("Bring a magnifying glass.", "[6, 2]", 1);
        KidDetailActivity detail = openKid(0);
        tap(detail, R.id.kid_detail_assignments);

        NewKidAssignmentActivity homework = next(NewKidAssignmentActivity.class);
        assertEquals("Aarav's Homeworks", text(homework, R.id.custom_base_activity_title));
        ExpandableListView list = homework.findViewById(R.id.exp_lv_hw);
        // Five rows: two titles, two due homeworks (the magnifying-glass one first) and one past.
        // The homework set for both subjects is shown with Class 5B on this screen.
        waitUntil("the homework", () -> HomeworkTest.rows(list).size() == 5);
        assertEquals("[Due Homeworks, Bring a magnifying glass. / Class 5B - Science, " + SEEDED + " / Class 5A - Science, "
                + "Past Homeworks, Draw a leaf and label its parts. / Class 5A - Science]", HomeworkTest.rows(list).toString());

        // Flat position 2 is the seeded homework, the second row under Due. Its post id, 3, must
        // reach PostDetailActivity as the postId extra. The started intent is only read here, not
        // launched.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent post = shadowOf(app).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(3, post.getIntExtra("postId", -1));
    }

    @Test
    public void aKidsCurriculumAndReportCardsOpenInTheViewer() throws Exception {
        KidDetailActivity detail = openKid(0);
        tap(detail, R.id.kid_detail_curriculum);
        PDFListActivity curriculum = next(PDFListActivity.class);
        assertEquals("Aarav's Curriculum", text(curriculum, R.id.custom_base_activity_title));
        RecyclerView curricula = curriculum.findViewById(R.id.pdf_list_recycler);
        // Each row reads as title / subtitle.
        waitUntil("the curriculum", () -> rows(curricula).size() == 1);
        assertEquals("[Grade 5 curriculum / Subjects, chapters and assessment plan]", rows(curricula).toString());
        rowView(curricula, 0).performClick();
        // The viewer must show the curriculum file, and that file must hold the given line.
        assertViewerShows(next(PDFViewerActivity.class), "Grade 5 curriculum", "Science: plants around us");

        tap(detail, R.id.kid_detail_report);
        PDFListActivity report = next(PDFListActivity.class);
        assertEquals("Aarav's Report Card", text(report, R.id.custom_base_activity_title));
        RecyclerView cards = report.findViewById(R.id.pdf_list_recycler);
        waitUntil("the report cards", () -> rows(cards).size() == 1);
        assertEquals("[Report Card / Year : 2023]", rows(cards).toString());
        rowView(cards, 0).performClick();
        assertViewerShows(next(PDFViewerActivity.class), "Report Card", "Student: Aarav Gurung");
        // The report list uses the same activity class. After a pause, the curriculum list opened
        // earlier must still hold its own row, not the report card.
        settle(300);
        assertEquals("the curriculum screen, shown again", "[Grade 5 curriculum / Subjects, chapters and assessment plan]",
                rows(curricula).toString());
    }

    @Test
    public void aTapOnAFileWhileItsListIsSetAgainIsIgnored() throws Exception {
        tap(openKid(0), R.id.kid_detail_curriculum);
        PDFListActivity curriculum = next(PDFListActivity.class);
        RecyclerView curricula = curriculum.findViewById(R.id.pdf_list_recycler);
        waitUntil("the curriculum", () -> rows(curricula).size() == 1);
        // The row view is kept so it can be clicked after its holder has gone stale.
        View row = rowView(curricula, 0);

        // Pulled down: the list comes again and the row is tapped before the next layout pass.
        SwipeRefreshLayout refresh = curriculum.findViewById(R.id.pdf_list_refresh);
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener is
        // read by reflection and called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        long end = System.currentTimeMillis() + 10000;
        // The main looper is run until the old row's holder loses its adapter position, meaning
        // the list's data was replaced and no layout has bound the row again. The wait is capped
        // at 10 s.
        while (curricula.getChildViewHolder(row).getAdapterPosition() != RecyclerView.NO_POSITION
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A click on the stale row must start no activity. The row laid out again at position 0
        // must still open the viewer.
        row.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        rowView(curricula, 0).performClick();
        assertViewerShows(next(PDFViewerActivity.class), "Grade 5 curriculum", "Science: plants around us");
    }

    @Test
    public void aKidOfAnotherClassGetsOnlyHerClasssHomeworkAndCurriculum() throws Exception {
        KidDetailActivity detail = openKid(1);
        assertEquals("Class 6A", text(detail, R.id.kid_detail_caption));
        tap(detail, R.id.kid_detail_assignments);
        NewKidAssignmentActivity homework = next(NewKidAssignmentActivity.class);
        // The Class 6A kid has no homework, so the empty view shows and the adapter holds no
        // groups, not even titles.
        waitUntil("the empty list", () -> homework.findViewById(R.id.no_curriculum).getVisibility() == View.VISIBLE);
        assertEquals("No Homeworks", text(homework, R.id.text_message_brief));
        assertEquals(0, homework.<ExpandableListView>findViewById(R.id.exp_lv_hw).getExpandableListAdapter().getGroupCount());

        tap(detail, R.id.kid_detail_curriculum);
        RecyclerView curricula = next(PDFListActivity.class).findViewById(R.id.pdf_list_recycler);
        // The test waits for any row, then checks that only the grade 6 file is listed.
        waitUntil("the curriculum", () -> rows(curricula).size() > 0);
        assertEquals("[Grade 6 curriculum / Subjects, chapters and assessment plan]", rows(curricula).toString());
    }

    /** The viewer has the file's title and shows the file (through Google's viewer); the file holds this line. */
    private static void assertViewerShows(PDFViewerActivity viewer, String title, String line) throws Exception {
        assertEquals(title, text(viewer, R.id.custom_base_activity_title));
        String url = viewer.getIntent().getStringExtra("url");
        WebView page = viewer.findViewById(R.id.pdf_viewer_parent);
        // The file URL goes percent-encoded through Uri.encode into the viewer's url parameter, so
        // characters of its own such as "&" cannot split that parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url), shadowOf(page).getLastLoadedUrl());
        try (Response file = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The file is fetched straight from the test server. It must come as application/pdf,
            // and its body must contain "(" followed by the line, which is how PDF writes a
            // literal string in page text.
            assertEquals("application/pdf", file.header("Content-Type"));
            assertTrue(file.body().string().contains("(" + line));
        }
    }

    /**
     * Logs sita in with her kids Aarav (101, 5A) and Anisha (102, 6A); once the feed has its posts (the seeded
     * homework of 5A among them), opens My kids and taps the kid at this row.
     */
    private KidDetailActivity openKid(int row) throws Exception {
        FeedActivity feed = logIn("sita", "sita123");
        // Both kids are put on the server for the logged-in parent before My kids is opened, so
        // that list loads both.
        kidsOnServer(101, 102);
        RecyclerView posts = feed.findViewById(R.id.feed_recycler);
        waitUntil("the feed", () -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 0);
        drawer(feed, R.id.navigation_drawer_item_my_kids);
        RecyclerView kids = next(MyKidsActivity.class).findViewById(R.id.my_kids_recycler);
        waitUntil("my kids", () -> rows(kids).size() == 2);
        rowView(kids, row).performClick();
        return next(KidDetailActivity.class);
    }

    /** The edit screen's rows as "label: value". */
    private static List<String> fields(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // The loop goes by the adapter's count, not by the children, and row scrolls to each
        // position, so every field is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(row.<TextView>findViewById(R.id.edit_item_label).getText() + ": "
                    + row.<TextView>findViewById(R.id.edit_item_input).getText());
        }
        return rows;
    }

    private static TextView field(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.edit_item_input);
    }

    private static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for a scroll. settle lets the layout run so a holder exists
        // at that position; otherwise findViewHolderForAdapterPosition gives null.
        list.scrollToPosition(position);
        settle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
