/*
 * Tests image and PDF messages in a chat room. openChatWithSita has a second user start a room and
 * post one message over REST, then logs in through the app and opens that room, whose history
 * holds that one message. Files are written to the cache directory and handed back through
 * answerPicker. answerPicker plays both the document picker's reply to the picker activity and the
 * picker's reply to the chat. row forces a layout of the list so the row views exist, and download
 * and read compare served bytes as ISO-8859-1 text.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.esafirm.imagepicker.features.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import droidninja.filepicker.FilePickerActivity;
import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.activities.MessagingTest.Participant;
import tech.bravotec.vidya.models.Image;

/** Images and PDFs in a chat: sent through the pickers, shown, and opened by a tap. */
public class ChatAttachmentsTest extends AppTestCase {

    /**
     * Written and read back as ISO-8859-1, one byte per char, so the served file can be compared
     * with this string exactly.
     */
    private static final String PNG = "\u0089PNG board";
    private static final String PDF = "%PDF-1.4 sums";

    @Test
    public void eachPickedImageIsUploadedSentAndShownAsAPictureThatATapZooms() throws Exception {
        ChatHistoryActivity chat = openChatWithSita();

        tap(chat, R.id.addImage);
        answerPicker(chat, next(ImagePickerActivity.class), file("board.png", PNG), file("chart.png", "chart"));

        RecyclerView list = chat.findViewById(R.id.message_list);
        // Three items: the message already in the history plus the two image messages.
        waitUntil("both image messages", () -> list.getAdapter().getItemCount() == 3);
        // The test expects the two new image messages at positions 0 and 1.
        assertNotNull("not shown as a picture", row(list, 0).findViewById(R.id.image));
        assertNotNull("not shown as a picture", row(list, 1).findViewById(R.id.image));

        row(list, 1).performClick();
        ZoomedImageActivity zoom = next(ZoomedImageActivity.class);
        @SuppressWarnings("unchecked")
        Image zoomed = ((ArrayList<Image>) zoom.getIntent().getSerializableExtra("zoomThis")).get(0);
        assertEquals(1, ((ViewPager2) zoom.findViewById(R.id.view_pager)).getAdapter().getItemCount());
        // The zoomed URL must point at the test server, and downloading it must give one of the
        // two uploaded contents, since the test does not fix which image sits in row 1.
        assertTrue(zoomed.getImageUrl(), zoomed.getImageUrl().startsWith(server.baseUrl()));
        String served = download(zoomed.getImageUrl());
        assertTrue(served, served.equals(PNG) || served.equals("chart"));

        zoom.finish();
        backTo(chat);
        // After coming back, the chat's static threadId must match the thread id the chat was
        // opened with.
        assertEquals("the open thread", chat.getIntent().getStringExtra("threadID"), ChatHistoryActivity.threadId);
    }

    @Test
    public void aPickedPdfIsSentAndATapDownloadsAndOpensItOnceStorageIsAllowed() throws Exception {
        ChatHistoryActivity chat = openChatWithSita();

        tap(chat, R.id.addFile);
        answerPicker(chat, next(FilePickerActivity.class), file("homework.pdf", PDF));
        View progress = chat.findViewById(R.id.progressLayout);
        // While the file uploads, the progress panel shows and names the file.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("homework.pdf", text(chat, R.id.progressFileName));

        RecyclerView list = chat.findViewById(R.id.message_list);
        // Two items: the earlier message plus the file message; the panel must be hidden once the
        // message is listed.
        waitUntil("the file message", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, progress.getVisibility());
        String shown = ((TextView) row(list, 0).findViewById(R.id.fileText)).getText().toString();
        assertTrue(shown, shown.endsWith("homework.pdf"));

        row(list, 0).performClick();
        // Without the storage permission, the tap only asks for it with request code 1001, and
        // after a second of running no download panel is showing.
        assertEquals(1001, shadowOf(chat).getLastRequestedPermission().requestCode);
        settle(1000);
        assertEquals(View.GONE, progress.getVisibility());

        // Robolectric keeps public folders apart from external storage; on a device they lie inside it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // With the permission granted and the queue of started activities cleared, the next tap
        // must show the panel, download the file, and then start exactly the viewer checked below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).clearNextStartedActivities();
        row(list, 0).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        Intent[] opened = new Intent[1];
        waitUntil("the file to open", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("application/pdf", opened[0].getType());
        assertEquals("tech.bravotec.vidya.fileprovider", opened[0].getData().getAuthority());
        // The file is looked up in the public Downloads folder under the last path segment of the
        // content URI, and its bytes must equal the upload.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                opened[0].getData().getLastPathSegment());
        try (InputStream in = new FileInputStream(saved)) {
            assertEquals(PDF, read(in));
        }
    }

    /** Sita has written to Ramesh, who opens their room from his message list. */
    private ChatHistoryActivity openChatWithSita() throws Exception {
        Participant sita = Participant.logIn("sita", "sita123");
        sita.say(sita.startRoom("[2]"), "Namaste sir");
        FeedActivity feed = logIn("ramesh", "ramesh123");
        tap(feed, R.id.custom_base_activity_msg_btn);
        MessagesActivity messages = next(MessagesActivity.class);
        RecyclerView rooms = messages.findViewById(R.id.messages_dialogs);
        waitUntil("the room", () -> rooms.getAdapter().getItemCount() == 1);
        row(rooms, 0).performClick();
        ChatHistoryActivity chat = next(ChatHistoryActivity.class);
        RecyclerView history = chat.findViewById(R.id.message_list);
        waitUntil("the history", () -> history.getAdapter().getItemCount() == 1);
        return chat;
    }

    /** Android's document picker answers the stand-in picker, which answers the chat. */
    private static void answerPicker(Activity chat, Activity picker, File... chosen) {
        // The picker activity has asked for ACTION_GET_CONTENT, and its request intent is needed
        // to answer it.
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        Intent answer = new Intent();
        // One file goes in the data URI; several go in ClipData, the first as the clip's initial
        // item and the rest added after it.
        if (chosen.length == 1) {
            answer.setData(Uri.fromFile(chosen[0]));
        } else {
            ClipData clip = ClipData.newRawUri(null, Uri.fromFile(chosen[0]));
            for (int i = 1; i < chosen.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(chosen[i])));
            }
            answer.setClipData(clip);
        }
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, answer);
        // The picker's own result, set in reaction to the answer, is passed on to the chat under
        // the intent that started the picker.
        shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    private static View row(RecyclerView list, int position) {
        // Measured and laid out at a fixed 1080x1920 so the layout manager creates row views;
        // findViewByPosition only finds rows that have been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private File file(String name, String content) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each char becomes one byte under ISO-8859-1, matching how read decodes the bytes.
            out.write(content.getBytes("ISO-8859-1"));
        }
        return file;
    }

    private static String download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return read(in);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Copies in 8192-byte chunks until read returns -1 at end of stream.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("ISO-8859-1");
    }
}
