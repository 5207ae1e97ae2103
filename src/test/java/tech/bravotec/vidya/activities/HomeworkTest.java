/*
 * Checks the teacher account's homework screens against the test server. setHomework posts an
 * assignment over REST with a deadline some days from now, then a test opens the list either
 * through a subject's detail or through the drawer. rows lays out the ExpandableListView and reads
 * each row back as text. Each assertion compares the whole joined row string, so group order, item
 * order and the "text / class - subject" form all count. The expected counts show each test starts
 * from only the seeded homework: one set in an earlier test does not appear in a later one.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;

/** A teacher's homework: one subject's, grouped into due and past, and all of hers from the drawer. */
public class HomeworkTest extends AppTestCase {

    private static final String SEEDED = "Read chapter 4 (Plants around us) and answer the questions at the end.";

    @Test
    public void aSubjectsHomeworkIsGroupedIntoDueAndPast() throws Exception {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        // Subject 2 is Class 5A Science, the subject opened below, and 6 is Class 5B Science. So
        // the past homework set for both subjects shows in this list, and the one set only for 6
        // does not.
        setHomework("Draw a leaf and label its parts.", "[6, 2]", -2);
        setHomework("Measure the shadow of a stick.", "[6]", 3);
        drawer(feed, R.id.navigation_drawer_item_my_subjects);
        MyClassesActivity mine = next(MyClassesActivity.class);
        RecyclerView classes = mine.findViewById(R.id.my_classes_recycler);
        // Three subject rows are expected, and row 0 is Science of Class 5A.
        waitUntil("my classes", () -> MySubjectsTest.rows(classes).size() == 3);

        MySubjectsTest.rowView(classes, 0).performClick();
        SubjectDetailActivity detail = next(SubjectDetailActivity.class);
        assertEquals("Science", text(detail, R.id.subject_detail_name));
        assertEquals("Class 5A", text(detail, R.id.subject_detail_caption));
        tap(detail, R.id.subject_detail_assignments);

        SubjectAssignmentsActivity homework = next(SubjectAssignmentsActivity.class);
        ExpandableListView list = homework.findViewById(R.id.exp_lv_hw);
        // Four rows: the two group titles, the seeded homework under Due, and the two-days-old one
        // under Past.
        waitUntil("the homework", () -> rows(list).size() == 4);
        assertEquals("[Due Homeworks, " + SEEDED + " / Class 5A - Science, "
                + "Past Homeworks, Draw a leaf and label its parts. / Class 5A - Science]", rows(list).toString());
        // Once the list is shown, the api-request view must be gone.
        assertEquals(View.GONE, homework.findViewById(R.id.custom_base_activity_api_request).getVisibility());
    }

    @Test
    public void myAssignmentsListsAllOfMyHomework() throws Exception {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        setHomework("Measure the shadow of a stick.", "[6]", 3);
        drawer(feed, R.id.navigation_drawer_item_my_assignments);

        SubjectAssignmentsActivity homework = next(SubjectAssignmentsActivity.class);
        ExpandableListView list = homework.findViewById(R.id.exp_lv_hw);
        // Three rows: the Due title and two homework rows. No Past title is listed, because
        // nothing here is past.
        waitUntil("the homework", () -> rows(list).size() == 3);
        assertEquals("[Due Homeworks, Measure the shadow of a stick. / Class 5B - Science, "
                + SEEDED + " / Class 5A - Science]", rows(list).toString());
        assertEquals(View.GONE, homework.findViewById(R.id.custom_base_activity_api_request).getVisibility());

        // Flat position 1 is the first homework row, the stick one, because position 0 holds the
        // Due title.
        list.performItemClick(list.getChildAt(1), 1, 0);
        PostDetailActivity detail = next(PostDetailActivity.class);
        waitUntil("the homework's post", () -> "Measure the shadow of a stick.".equals(text(detail, R.id.post_detail_post_text)));
    }

    /** Ramesh sets a homework for the classes (subject ids), due some days from now (negative: already past). */
    static void setHomework(String text, String subjectIds, int dueInDays) throws Exception {
        // Locale.US keeps the digits and separators in the deadline plain ASCII on any machine
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", "assignment")
                .addFormDataPart("text", text)
                .addFormDataPart("assignment_subject_id", subjectIds)
                .addFormDataPart("assignment_deadline", format.format(new Date(System.currentTimeMillis() + dueInDays * 86400000L)))
                .build();
        // The request carries a fresh token for the teacher account, so it does not depend on the
        // app's own session.
        Request request = new Request.Builder().url(server.baseUrl() + "/api/v1/school/post/details/")
                .header("Authorization", "Bearer " + token("ramesh", "ramesh123")).post(body).build();
        // The server must answer 201. try-with-resources closes the response after the check.
        try (Response answer = http.newCall(request).execute()) {
            assertEquals(201, answer.code());
        }
    }

    /** The lines the homework screen shows: group titles, and each homework's text / class and subject. */
    static List<String> rows(ExpandableListView list) {
        for (int i = 0; i < 2; i++) {
            // The list creates child views only during a layout pass, so it is measured and laid
            // out here at a fixed 480 by 4000 size. The tall height lets all rows of these short
            // lists become children.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // A group header holds tv_group_grade. Any other child is read as a homework row, from
            // its text and its class-and-subject views joined by " / ".
            TextView group = row.findViewById(R.id.tv_group_grade);
            rows.add(group != null ? group.getText().toString()
                    : ((TextView) row.findViewById(R.id.assignment_summary_hw_text)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.assignmentMoreInfoText)).getText());
        }
        return rows;
    }
}
