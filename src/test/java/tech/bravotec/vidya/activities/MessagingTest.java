/*
 * Exercises chat end to end against the test server. Participant acts as another user on their own
 * device: it gets a token, creates rooms over REST and sends texts over its own web socket,
 * blocking until the server echoes each one. That way messages exist before the app looks. The
 * tests log a user into the app, open the messages list from the feed, and drive rooms, the user
 * picker and chat history. They rely on helpers that force layout (row), fire scroll or refresh
 * listeners by reflection (scrolledTwiceToRow, pull) and hand activity results back by hand
 * (answer).
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;

import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;

/** Chat: conversations, starting a chat, history, text over the web socket, copy/delete, deleting a room. */
public class MessagingTest extends AppTestCase {

    @Test
    public void theMessageIconListsMyRoomsWithTheirLastMessageDateAndUnreadCount() throws Exception {
        // Participant 2 is the teacher account that the app logs in as below, so this room, with
        // its two messages, shows in that account's list.
        Participant sita = Participant.logIn("sita", "sita123");
        String hash = sita.startRoom("[2]");
        sita.say(hash, "Namaste sir");
        sita.say(hash, "Is there homework today?");

        MessagesActivity messages = openMessages("ramesh", "ramesh123");
        RecyclerView list = messages.findViewById(R.id.messages_dialogs);
        waitUntil("the room in the list", () -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Sita Gurung", text(row, R.id.dialogName));
        assertEquals("Is there homework today?", text(row, R.id.dialogLastMessage));
        // Both messages are unread, so the bubble shows 2.
        assertEquals("2", text(row, R.id.dialogUnreadBubble));
        assertEquals(View.VISIBLE, row.findViewById(R.id.dialogUnreadBubble).getVisibility());
        // The date depends on when the test runs, so it is only checked to be non-empty.
        assertFalse(text(row, R.id.dialogDate).isEmpty());
    }

    @Test
    public void theListLoadsOneMorePageOfRoomsAtTheBottomAndRefreshesOnPull() throws Exception {
        Participant ramesh = Participant.logIn("ramesh", "ramesh123");
        // Each startRoom with these participants gives a new room here, making 41 rooms of one
        // message each. With pages of 20, one more page brings 40, and the 41st must not be asked
        // for by the second scroll event.
        for (int i = 1; i <= 41; i++) ramesh.say(ramesh.startRoom("[1, 3]"), "Meeting " + i);

        MessagesActivity messages = openMessages("ramesh", "ramesh123");
        RecyclerView rooms = messages.findViewById(R.id.messages_dialogs);
        waitUntil("the first page", () -> rooms.getAdapter().getItemCount() == 20);
        // Row 19 is the last of the first page, and exactly 40 rooms must follow the next page.
        scrolledTwiceToRow(rooms, 19, 40);

        Participant sita = Participant.logIn("sita", "sita123");
        sita.say(sita.startRoom("[2]"), "Namaste sir");
        rooms.scrollToPosition(0);
        // After a pull the list is back to a single page of 20, with the new room first because
        // its message is newest.
        pull(messages);
        assertEquals(20, rooms.getAdapter().getItemCount());
        assertEquals("Namaste sir", text(row(rooms, 0), R.id.dialogLastMessage));
    }

    @Test
    public void thePickedUserGetsARoomOnTheServerAndItsChatOpens() throws Exception {
        MessagesActivity messages = openMessages("ramesh", "ramesh123");
        tap(messages, R.id.messages_fab);
        SelectUserActivity select = next(SelectUserActivity.class);
        RecyclerView users = select.findViewById(R.id.select_user_recycler);
        // The picker first lists four users, before any search.
        waitUntil("the school's users", () -> users.getAdapter().getItemCount() == 4);
        ((SearchView) select.findViewById(R.id.custom_base_activity_search_view)).setQuery("sita", false);
        waitUntil("the search result", () -> users.getAdapter().getItemCount() == 1);
        assertEquals("Sita Gurung", text(row(users, 0), R.id.select_user_item_username));
        row(users, 0).performClick();
        // The row is tapped to select the user, then the button confirms the pick.
        tap(select, R.id.select_user_btn);

        // The picker's result goes back to the messages screen, which opens the chat.
        ChatHistoryActivity chat = answer(messages, select, ChatHistoryActivity.class);
        waitUntil("the empty chat", () -> chat.findViewById(R.id.custom_base_activity_api_request).getVisibility() == View.GONE);
        assertEquals("Sita", text(chat, R.id.custom_base_activity_title));
        Participant sita = Participant.logIn("sita", "sita123");
        // When the other user asks for a room with the teacher, the server returns the same hash
        // the app opened. So the room created from the picker exists on the server.
        assertEquals(chat.getIntent().getStringExtra("threadID"), sita.startRoom("[2]"));
    }

    @Test
    public void thePickerListsTheUsersOfTheLastSearchTextTypedQuickly() throws Exception {
        MessagesActivity messages = openMessages("ramesh", "ramesh123");
        tap(messages, R.id.messages_fab);
        SelectUserActivity select = next(SelectUserActivity.class);
        RecyclerView users = select.findViewById(R.id.select_user_recycler);
        waitUntil("the school's users", () -> users.getAdapter().getItemCount() == 4);
        SearchView search = select.findViewById(R.id.custom_base_activity_search_view);
        // Three queries typed in quick succession. The list must end with the result for "sit".
        search.setQuery("s", false);
        search.setQuery("si", false);
        search.setQuery("sit", false);
        waitUntil("the search result", () -> users.getAdapter().getItemCount() == 1);
        // After the result arrives, a further 500 ms must bring no late answer for "s" or "si" to
        // replace it.
        settle(500);
        assertEquals(1, users.getAdapter().getItemCount());
        assertEquals("Sita Gurung", text(row(users, 0), R.id.select_user_item_username));
    }

    @Test
    public void aNewGroupChatIsTitledWithMeAndTheFirstTwoOthers() throws Exception {
        MessagesActivity messages = openMessages("anita", "anita123");
        tap(messages, R.id.messages_fab);
        SelectUserActivity select = next(SelectUserActivity.class);
        RecyclerView users = select.findViewById(R.id.select_user_recycler);
        waitUntil("the school's users", () -> users.getAdapter().getItemCount() == 4);
        // Users are picked by their shown name, so the order of the four rows does not matter. row
        // lays out the list before each read.
        for (String name : new String[] {"Hari Prasad Koirala", "Sita Gurung"}) {
            for (int i = 0; i < 4; i++) {
                if (name.equals(text(row(users, i), R.id.select_user_item_username))) row(users, i).performClick();
            }
        }
        tap(select, R.id.select_user_btn);

        ChatHistoryActivity chat = answer(messages, select, ChatHistoryActivity.class);
        waitUntil("the empty chat", () -> chat.findViewById(R.id.custom_base_activity_api_request).getVisibility() == View.GONE);
        // The title is "You" followed by the first names of the two picked users.
        assertEquals("You, Hari, Sita", text(chat, R.id.custom_base_activity_title));
    }

    @Test
    public void aRoomFromTheListShowsItsHistoryOlderPagesOnTopAndIsMarkedSeen() throws Exception {
        Participant sita = Participant.logIn("sita", "sita123");
        String hash = sita.startRoom("[2]");
        // Twelve messages, while the history loads pages of 10.
        for (int i = 1; i <= 12; i++) sita.say(hash, "Message " + i);

        MessagesActivity messages = openMessages("ramesh", "ramesh123");
        RecyclerView rooms = messages.findViewById(R.id.messages_dialogs);
        waitUntil("the room", () -> rooms.getAdapter().getItemCount() == 1);
        assertEquals("12", text(row(rooms, 0), R.id.dialogUnreadBubble));
        row(rooms, 0).performClick();
        ChatHistoryActivity chat = next(ChatHistoryActivity.class);
        RecyclerView history = chat.findViewById(R.id.message_list);
        // The last page holds the ten newest messages. contains compares whole strings, so
        // "Message 12" does not count as "Message 2".
        waitUntil("the last page", () -> history.getAdapter().getItemCount() == 10);
        assertTrue(texts(history).contains("Message 12"));
        assertFalse(texts(history).contains("Message 2"));
        assertEquals("Sita Gurung", text(chat, R.id.custom_base_activity_title));
        // The chat gets the participants' first names as a serializable list extra.
        assertEquals(Arrays.asList("Ramesh", "Sita"), chat.getIntent().getSerializableExtra("ParticipantsName"));

        // Scrolling to row 9, the oldest one loaded, brings the older page, 12 rows in all.
        history.scrollToPosition(9);
        waitUntil("the older page", () -> history.getAdapter().getItemCount() == 12);
        assertTrue(texts(history).containsAll(Arrays.asList("Message 1", "Message 2", "Message 12")));

        back(chat, messages);
        // Back on the list after its reload, the room has no unread bubble.
        waitUntil("the room seen", () -> row(rooms, 0).findViewById(R.id.dialogUnreadBubble).getVisibility() == View.GONE);
    }

    @Test
    public void aSecondScrollToTheTopWhileAnOlderPageLoadsAsksForNoFurtherPage() throws Exception {
        Participant sita = Participant.logIn("sita", "sita123");
        String hash = sita.startRoom("[2]");
        // With 25 messages and pages of 10, one older page brings 20 rows. The second scroll event
        // must not ask for a third page.
        for (int i = 1; i <= 25; i++) sita.say(hash, "Message " + i);

        ChatHistoryActivity chat = openRoom(openMessages("ramesh", "ramesh123"), 0, 10);
        RecyclerView history = chat.findViewById(R.id.message_list);
        scrolledTwiceToRow(history, 9, 20);
    }

    @Test
    public void aSentTextComesBackOverTheSocketAndStaysInHistoryAndTheList() throws Exception {
        Participant sita = Participant.logIn("sita", "sita123");
        String hash = sita.startRoom("[2]");
        sita.say(hash, "Namaste sir");
        MessagesActivity messages = openMessages("ramesh", "ramesh123");
        ChatHistoryActivity chat = openRoom(messages, 0, 1);

        View send = chat.findViewById(R.id.btnSend);
        // The send button follows the input: it is off when the input is empty or holds only
        // spaces.
        assertFalse("nothing typed, nothing to send", send.isEnabled());
        type(chat, R.id.inputText, "   ");
        assertFalse(send.isEnabled());
        type(chat, R.id.inputText, "Homework is page 12!");
        Editable typed = ((EditText) chat.findViewById(R.id.inputText)).getText();
        // Deleting the last character, the "!", must leave the button on, because text remains.
        typed.delete(typed.length() - 1, typed.length());
        assertTrue("text left after a deletion", send.isEnabled());
        tap(chat, R.id.btnSend);
        RecyclerView history = chat.findViewById(R.id.message_list);
        waitUntil("my message", () -> history.getAdapter().getItemCount() == 2);
        // Row 0 is the newest message, and the sent text is the one left after the deletion.
        assertEquals("Homework is page 12", text(row(history, 0), R.id.messageText));
        assertEquals("", text(chat, R.id.inputText));
        assertFalse(send.isEnabled());
        // The other participant's socket receives the same text. poll gives null after 10 s, and
        // the test then fails.
        assertEquals("Homework is page 12", sita.received.poll(10, TimeUnit.SECONDS).get("text").getAsString());

        back(chat, messages);
        RecyclerView rooms = messages.findViewById(R.id.messages_dialogs);
        // The list's last-message preview shows the sent text after its reload.
        waitUntil("the new last message",
                () -> "Homework is page 12".equals(text(row(rooms, 0), R.id.dialogLastMessage)));
        ChatHistoryActivity again = openRoom(messages, 0, 2);
        assertEquals("Homework is page 12", text(row(again.findViewById(R.id.message_list), 0), R.id.messageText));
    }

    @Test
    public void twoMessagesOfTheSameSecondAreListedNewestFirst() throws Exception {
        Participant sita = Participant.logIn("sita", "sita123");
        String hash = sita.startRoom("[2]");
        sita.say(hash, "Namaste sir");
        sita.say(hash, "Is there homework today?");
        ChatHistoryActivity chat = openRoom(openMessages("ramesh", "ramesh123"), 0, 2);
        // The two messages are sent one right after the other. The later one must still be at row
        // 0.
        assertEquals("Is there homework today?", text(row(chat.findViewById(R.id.message_list), 0), R.id.messageText));
    }

    @Test
    public void aMessageSentByTheOtherParticipantAppearsAtOnceAndMineGoOnAfterTheConnectionEnds() throws Exception {
        Participant sita = Participant.logIn("sita", "sita123");
        String hash = sita.startRoom("[2]");
        sita.say(hash, "Namaste sir");
        ChatHistoryActivity chat = openRoom(openMessages("ramesh", "ramesh123"), 0, 1);

        sita.say(hash, "Is there homework today?");
        RecyclerView history = chat.findViewById(R.id.message_list);
        // The other user's message arrives over the chat's open socket, with no reload.
        waitUntil("Sita's new message", () -> history.getAdapter().getItemCount() == 2);
        assertEquals("Is there homework today?", text(row(history, 0), R.id.messageText));

        // The server's end closed without a close frame: OkHttp fails the socket with an EOFException (no message).
        ((RealWebSocket) ChatHistoryActivity.bWebSocket).failWebSocket(new EOFException(), null);
        type(chat, R.id.inputText, "Yes, page 12");
        // Sending after the failure must open a new socket. A third row with this text shows it
        // went out and came back.
        tap(chat, R.id.btnSend);
        waitUntil("my message over a new connection", () -> history.getAdapter().getItemCount() == 3);
        assertEquals("Yes, page 12", text(row(history, 0), R.id.messageText));
    }

    @Test
    public void myMessageIsDeletedOnTheServerAndOthersAreCopied() throws Exception {
        Participant sita = Participant.logIn("sita", "sita123");
        String hash = sita.startRoom("[2]");
        sita.say(hash, "Namaste sir");
        MessagesActivity messages = openMessages("ramesh", "ramesh123");
        ChatHistoryActivity chat = openRoom(messages, 0, 1);
        RecyclerView history = chat.findViewById(R.id.message_list);

        // A long press on the other user's message copies it at once, without a dialog. idle lets
        // the toast post.
        row(history, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        assertEquals("Namaste sir", clipboard());

        type(chat, R.id.inputText, "Wrong room, sorry");
        tap(chat, R.id.btnSend);
        waitUntil("my message", () -> history.getAdapter().getItemCount() == 2);
        row(history, 0).performLongClick();
        // On the user's own message, a long press opens a dialog with two actions: item 0 copies,
        // and item 1 deletes after a confirmation.
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, actions.getListView().getAdapter().getCount());
        actions.getListView().performItemClick(null, 0, 0);
        assertEquals("Wrong room, sorry", clipboard());

        row(history, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deleted message stays in the list, showing the deleted text in place of its own.
        waitUntil("the deleted text", () -> row(history, 0).findViewById(R.id.deletedText).getVisibility() == View.VISIBLE);
        assertEquals("This message was deleted", text(row(history, 0), R.id.deletedText));

        back(chat, messages);
        // Opening the room again loads history from the server, where the message is marked
        // deleted.
        ChatHistoryActivity again = openRoom(messages, 0, 2);
        View deleted = row(again.findViewById(R.id.message_list), 0);
        assertEquals(View.VISIBLE, deleted.findViewById(R.id.deletedText).getVisibility());
        assertEquals("This message was deleted", text(deleted, R.id.deletedText));
    }

    @Test
    public void aGroupAdminDeletesARoomOnTheServerAndFromTheList() throws Exception {
        Participant sita = Participant.logIn("sita", "sita123");
        sita.say(sita.startRoom("[2]"), "Namaste sir");
        Participant ramesh = Participant.logIn("ramesh", "ramesh123");
        // A second room, a group started by the teacher account. Its message is the newest, so the
        // group is at row 0.
        ramesh.say(ramesh.startRoom("[1, 3]"), "Staff and parents meeting");

        MessagesActivity messages = openMessages("ramesh", "ramesh123");
        RecyclerView rooms = messages.findViewById(R.id.messages_dialogs);
        waitUntil("both rooms", () -> rooms.getAdapter().getItemCount() == 2);
        assertEquals("Staff and parents meeting", text(row(rooms, 0), R.id.dialogLastMessage));
        Dialog before = ShadowDialog.getLatestDialog();
        // A long press on the room the other user started must open no dialog. The latest dialog
        // stays the same object.
        row(rooms, 1).performLongClick();
        assertEquals(before, ShadowDialog.getLatestDialog());

        row(rooms, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the room gone", () -> rooms.getAdapter().getItemCount() == 1);
        assertEquals("Namaste sir", text(row(rooms, 0), R.id.dialogLastMessage));

        // A pull reloads from the server, which shows the deletion happened there and not only in
        // the list.
        pull(messages);
        assertEquals(1, rooms.getAdapter().getItemCount());
    }

    private MessagesActivity openMessages(String user, String password) {
        FeedActivity feed = logIn(user, password);
        tap(feed, R.id.custom_base_activity_msg_btn);
        return next(MessagesActivity.class);
    }

    /** Taps the room at the position and waits for its history. */
    private ChatHistoryActivity openRoom(MessagesActivity messages, int position, int messageCount) {
        RecyclerView rooms = messages.findViewById(R.id.messages_dialogs);
        // The test first waits until the list holds a row at this position.
        waitUntil("the room", () -> rooms.getAdapter().getItemCount() > position);
        row(rooms, position).performClick();
        ChatHistoryActivity chat = next(ChatHistoryActivity.class);
        RecyclerView history = chat.findViewById(R.id.message_list);
        waitUntil("the history", () -> history.getAdapter().getItemCount() == messageCount);
        return chat;
    }

    /** The picker's result handed back to the screen that asked, which then starts the next one. */
    private <T extends Activity> T answer(Activity asker, Activity picker, Class<T> then) {
        // The picker must have finished with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's own starting intent is passed as the request that the result answers.
        shadowOf(asker).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return next(then);
    }

    /** Pull-to-refresh on the list; waits until its spinner stops. */
    private static void pull(MessagesActivity messages) throws ReflectiveOperationException {
        SwipeRefreshLayout layout = messages.findViewById(R.id.messages_parent);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) first sets the spinner a real pull would show, so the wait below
        // sees it turn off when the reload ends.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        waitUntil("the refreshed list", () -> !layout.isRefreshing());
    }

    /**
     * The list scrolled to its last row and, as the user's finger gives, two scroll events while the next page
     * loads: exactly one more page comes, and no further one.
     */
    private static void scrolledTwiceToRow(RecyclerView list, int last, int withNextPage) throws ReflectiveOperationException {
        list.scrollToPosition(last);
        row(list, last);
        // RecyclerView keeps its scroll listeners in the private mScrollListeners list. A copy is
        // iterated, so listeners that add or remove listeners cannot break the loop.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            for (RecyclerView.OnScrollListener listener : new ArrayList<>((List<RecyclerView.OnScrollListener>) listeners.get(list))) {
                // A small upward delta, given twice, just as one scroll gesture gives several
                // events while a page is still loading.
                listener.onScrolled(list, 0, -1);
            }
        }
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == withNextPage);
        // After the next page arrives, another second passes; the count must not have grown.
        settle(1000);
        assertEquals(withNextPage, list.getAdapter().getItemCount());
    }

    /** Back from the chat: the list comes to the front again and refreshes. */
    private void back(ChatHistoryActivity chat, MessagesActivity messages) {
        // The back button finishes the chat, and backTo brings the messages screen to the front
        // again.
        tap(chat, R.id.custom_base_activity_back_button);
        backTo(messages);
        // The list reloads its rooms on resume; a room opened meanwhile may find its conversation row gone.
        settle(1000);
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy actions put the message in the first item of the primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // A fixed 1080 by 1920 layout gives the layout manager views for the rows on screen.
        // findViewByPosition gives null for a row outside it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static List<String> texts(RecyclerView history) {
        // Laying the list out first means the children are current. Only rows laid out on screen
        // are read.
        row(history, 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < history.getChildCount(); i++) {
            texts.add(text(history.getChildAt(i), R.id.messageText));
        }
        return texts;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Another seeded user, on their own device: REST with their token and their own web socket. */
    static final class Participant {
        final String access;
        /**
         * Filled by the socket listener on OkHttp's thread and drained by say and the tests. say
         * drops any echo it does not match.
         */
        final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
        private final OkHttpClient mClient = new OkHttpClient();
        private WebSocket mSocket;

        private Participant(String access) {
            this.access = access;
        }

        static Participant logIn(String username, String password) throws IOException {
            return new Participant(token(username, password));
        }

        /** Starts (or reuses) a room with the given participants, e.g. "[2]"; returns its hash. */
        String startRoom(String participants) throws IOException {
            // call posts the form with this token and returns the parsed JSON. Its hash field
            // names the room.
            return call(access, "api/v1/messaging/room/", "POST",
                    new FormBody.Builder().add("participants", participants).build()).get("hash").getAsString();
        }

        /** Sends a text over the web socket and waits until the server has sent it back. */
        JsonObject say(String hash, String text) throws InterruptedException {
            JsonObject frame = new JsonObject();
            frame.addProperty("text", text);
            frame.addProperty("hash", hash);
            socket().send(frame.toString());
            // Earlier frames still queued are skipped until one carries this text. Each poll waits
            // up to 10 s, so a missing echo fails the test rather than hanging it.
            while (true) {
                JsonObject echo = received.poll(10, TimeUnit.SECONDS);
                if (echo == null) throw new AssertionError("the server did not send back: " + text);
                if (text.equals(echo.get("text").getAsString())) return echo;
            }
        }

        WebSocket socket() throws InterruptedException {
            // The socket opens on first use and is reused after that. The latch holds the caller
            // until the handshake completes, so the first frame goes out on an open connection.
            if (mSocket == null) {
                CountDownLatch open = new CountDownLatch(1);
                mSocket = mClient.newWebSocket(new Request.Builder()
                        .url("ws://" + server.websocketUrl() + "/ws/messaging/attendance/")
                        .header("Authorization", "Bearer " + access).build(), new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        open.countDown();
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        // Every text frame is parsed as a JSON object and queued in arrival order.
                        received.add(new JsonParser().parse(text).getAsJsonObject());
                    }
                });
                if (!open.await(10, TimeUnit.SECONDS)) throw new AssertionError("socket not open");
            }
            return mSocket;
        }
    }
}
