/*
 * End-to-end Robolectric tests of who is in a chat, run against the test server. Each test first
 * sets up a room through the messaging API as one user, then drives the app's screens as another
 * user. It then checks both the views and the room as the server reports it to a third
 * participant. openRoom logs in, opens the message list and its only room, and keeps the
 * MessagesActivity in mMessages so a test can return to it later; openSettings then taps the chat
 * title to reach the group settings. The row helpers lay a RecyclerView out at a fixed size before
 * reading it, and the JSON helpers read the participants_detail array.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;

import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.activities.MessagingTest.Participant;

/** Who is in a chat: a 1:1 chat's participant, and a group's name, participants and admins. */
public class ChatParticipantsTest extends AppTestCase {

    /**
     * Set by openRoom. The rename test goes back to this list after leaving the chat, so openRoom
     * must have run before backTo(mMessages).
     */
    private MessagesActivity mMessages;

    @Test
    public void aOneToOneChatsTitleListsTheOtherUserWhoseProfileOpensOnATap() throws Exception {
        // User 3 starts a 1:1 room with user 2 and writes in it, and the app then logs in as user
        // 2.
        Participant sita = Participant.logIn("sita", "sita123");
        sita.say(sita.startRoom("[2]"), "Namaste sir");
        ChatHistoryActivity chat = openRoom("ramesh");

        // In a 1:1 chat, tapping the title leads to a participant list instead of the group
        // settings.
        tap(chat, R.id.custom_base_activity_title);
        UserListActivity participants = next(UserListActivity.class);
        assertEquals("Chat participants", text(participants, R.id.custom_base_activity_title));
        RecyclerView list = participants.findViewById(R.id.user_list_recycler);
        // The list fills asynchronously, so the test polls for exactly one row: the other user,
        // never the viewer.
        waitUntil("the participant", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Sita Gurung", text(row(list, 0), R.id.select_user_item_username));

        row(list, 0).performClick();
        ViewProfileActivity profile = next(ViewProfileActivity.class);
        // The tapped row's user id arrives as the user_id extra. It is 3 for the room's creator,
        // and the default 0 would mean the extra was missing.
        assertEquals(3, profile.getIntent().getIntExtra("user_id", 0));
    }

    @Test
    public void theAdminRenamesTheGroupAndTheNameShowsInSettingsChatAndList() throws Exception {
        // The group's members are users 2, 1 and 3, and its hash is kept to read the room back
        // from the server.
        String hash = groupOfRamesh();
        ChatHistoryActivity chat = openRoom("ramesh");
        // No title is set yet, so both the chat title and the settings show the two other members'
        // first names joined by a comma.
        assertEquals("Anita, Sita", text(chat, R.id.custom_base_activity_title));
        GroupChatSettingsActivity settings = openSettings(chat);
        assertEquals("Group Name: Anita, Sita", text(settings, R.id.groupName));

        rename(settings, "Staff room");
        // The server handles the rename asynchronously, so the label is polled before the server's
        // copy is checked.
        waitUntil("the new name", () -> "Group Name: Staff room".equals(text(settings, R.id.groupName)));
        // The room is read as a different participant, which shows that the title is stored on the
        // server and not only in this screen.
        assertEquals("Staff room", room(anita(), hash).get("title").getAsString());

        settings.onBackPressed();
        // Going back from the settings opens a fresh ChatHistoryActivity, whose title must already
        // carry the new name.
        ChatHistoryActivity again = next(ChatHistoryActivity.class);
        assertEquals("Staff room", text(again, R.id.custom_base_activity_title));
        tap(again, R.id.custom_base_activity_back_button);
        // Returns to the list kept by openRoom; its single row must show the new name too.
        backTo(mMessages);
        RecyclerView rooms = mMessages.findViewById(R.id.messages_dialogs);
        waitUntil("the renamed room", () -> rooms.getAdapter().getItemCount() == 1
                && "Staff room".equals(text(row(rooms, 0), R.id.dialogName)));
    }

    @Test
    public void theAdminAddsAndRemovesParticipantsAndMakesAndUnmakesAdmins() throws Exception {
        String hash = groupOfRamesh();
        GroupChatSettingsActivity settings = openSettings(openRoom("ramesh"));
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        // The list has two rows, the viewer's fellow members, while the count label counts three
        // because it includes the viewer.
        assertEquals("Participants (3)", text(settings, R.id.txtParticipantsCount));
        // The viewer created the group and is its admin, so each row shows the action icon.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.deleteLayout).getVisibility());

        tap(settings, R.id.layoutAddParticipants);
        SelectUserActivity select = next(SelectUserActivity.class);
        RecyclerView users = select.findViewById(R.id.select_user_recycler);
        waitUntil("the school's users", () -> users.getAdapter().getItemCount() == 4);
        rowNamed(users, R.id.select_user_item_username, "Hari Prasad Koirala").performClick();
        tap(select, R.id.select_user_btn);
        // Robolectric does not pass a result back between activities, so the picker's result code
        // and intent are handed to the settings screen by hand.
        shadowOf(settings).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        waitUntil("Hari in the group", () -> "Participants (4)".equals(text(settings, R.id.txtParticipantsCount)));
        assertEquals(3, list.getAdapter().getItemCount());
        // Server order: the creator (2) first, then the existing members 1 and 3, with the new
        // member 4 appended at the end.
        assertEquals(Arrays.asList(2, 1, 3, 4), participantIds(room(anita(), hash)));

        // Item 1 of the row's action dialog removes the participant; it asks for confirmation,
        // which the positive button gives.
        actions(list, "Sita Gurung").getListView().performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("Sita removed", () -> "Participants (3)".equals(text(settings, R.id.txtParticipantsCount)));
        assertEquals(Arrays.asList(2, 1, 4), participantIds(room(anita(), hash)));

        AlertDialog actions = actions(list, "Anita Sharma");
        // For a participant who is not an admin, the first action offers promotion; position 0
        // toggles it back once the row reads "(Admin)".
        assertEquals("Make group admin", actions.getListView().getAdapter().getItem(0).toString());
        actions.getListView().performItemClick(null, 0, 0);
        // rowNamed returns null until the relabelled row is drawn, so the poll ends only after the
        // list has been rebuilt.
        waitUntil("Anita an admin", () -> rowNamed(list, R.id.user_full_name, "Anita Sharma (Admin)") != null);
        assertTrue(isAdmin(room(anita(), hash), 1));

        actions(list, "Anita Sharma (Admin)").getListView().performItemClick(null, 0, 0);
        // rowNamed compares whole strings, so the plain name only matches once the "(Admin)"
        // suffix is gone.
        waitUntil("Anita no admin", () -> rowNamed(list, R.id.user_full_name, "Anita Sharma") != null);
        assertEquals(false, isAdmin(room(anita(), hash), 1));
    }

    @Test
    public void aGroupWithoutAdminsLetsAParticipantBecomeAdminAndOnlyThenChangeIt() throws Exception {
        Participant ramesh = Participant.logIn("ramesh", "ramesh123");
        // The group is the creator (2) with users 1, 3 and 5. The creator's DELETE after the first
        // message takes the creator out, leaving 1, 3 and 5 with no admin, so the viewer (3) later
        // sees two rows.
        String hash = ramesh.startRoom("[1, 3, 5]");
        ramesh.say(hash, "Staff and parents meeting");
        call(ramesh.access, "api/v1/messaging/room/" + hash + "/", "DELETE", null);
        GroupChatSettingsActivity settings = openSettings(openRoom("sita"));
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        // Without admin rights, the rows have no action icon.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.deleteLayout).getVisibility());

        rename(settings, "Parents");
        // The server refuses the rename, and the app only shows a toast. String.valueOf turns a
        // missing toast into "null" so the poll keeps waiting instead of throwing.
        waitUntil("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("problem occur!"));
        assertEquals("Group Name: Anita, Bikash", text(settings, R.id.groupName));
        // The title stays JSON null on the server, which is why the name still falls back to first
        // names.
        assertTrue(room(anita(), hash).get("title").isJsonNull());

        assertEquals(View.VISIBLE, settings.findViewById(R.id.btnBecomeAdmin).getVisibility());
        tap(settings, R.id.btnBecomeAdmin);
        // Becoming admin opens a new settings activity, and the rest of the test works on that
        // one.
        GroupChatSettingsActivity mine = next(GroupChatSettingsActivity.class);
        RecyclerView mineList = mine.findViewById(R.id.recyclerView);
        // Both conditions are needed: the button must be gone and both rows must be bound before
        // the row's icon can be read.
        waitUntil("the admin's view", () -> mine.findViewById(R.id.btnBecomeAdmin).getVisibility() == View.GONE
                && mineList.getAdapter().getItemCount() == 2);
        assertTrue(isAdmin(room(anita(), hash), 3));
        assertEquals(View.VISIBLE, row(mineList, 0).findViewById(R.id.deleteLayout).getVisibility());

        rename(mine, "Parents");
        waitUntil("the new name", () -> "Group Name: Parents".equals(text(mine, R.id.groupName)));
    }

    @Test
    public void aParticipantMadeAdminWhileInTheSettingsGetsTheRowActionsOnReturn() throws Exception {
        String hash = groupOfRamesh();
        GroupChatSettingsActivity settings = openSettings(openRoom("sita"));
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        // The viewer (3) is not an admin when the screen opens.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.deleteLayout).getVisibility());

        // The creator promotes user 3 through the API, outside the app, while the settings screen
        // stays open.
        call(Participant.logIn("ramesh", "ramesh123").access, "api/v1/messaging/room/" + hash + "/", "PUT",
                new FormBody.Builder().add("toggle_as_admin", "3").build());
        // The rename can only succeed now that the server treats user 3 as an admin.
        rename(settings, "Parents");
        waitUntil("the new name", () -> "Group Name: Parents".equals(text(settings, R.id.groupName)));
        // When the same activity is resumed, the row actions must appear, so the screen rereads
        // admin rights on return rather than only at creation.
        backTo(settings);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.deleteLayout).getVisibility());
    }

    /** Ramesh starts a group with Anita and Sita and writes in it, so that it is listed; returns its hash. */
    private static String groupOfRamesh() throws Exception {
        Participant ramesh = Participant.logIn("ramesh", "ramesh123");
        String hash = ramesh.startRoom("[1, 3]");
        ramesh.say(hash, "Staff and parents meeting");
        return hash;
    }

    private static Participant anita() throws IOException {
        return Participant.logIn("anita", "anita123");
    }

    /** The user logs in, opens the message list and the (only) room in it. */
    private ChatHistoryActivity openRoom(String user) {
        // Every login used here follows the pattern user name plus "123".
        FeedActivity feed = logIn(user, user + "123");
        tap(feed, R.id.custom_base_activity_msg_btn);
        mMessages = next(MessagesActivity.class);
        RecyclerView rooms = mMessages.findViewById(R.id.messages_dialogs);
        // Exactly one room is expected; if there were more, row 0 might not be the test's room.
        waitUntil("the room", () -> rooms.getAdapter().getItemCount() == 1);
        row(rooms, 0).performClick();
        ChatHistoryActivity chat = next(ChatHistoryActivity.class);
        RecyclerView history = chat.findViewById(R.id.message_list);
        // Waiting for at least one message makes sure the chat has loaded before its title is
        // tapped.
        waitUntil("the history", () -> history.getAdapter().getItemCount() > 0);
        return chat;
    }

    private GroupChatSettingsActivity openSettings(ChatHistoryActivity chat) {
        tap(chat, R.id.custom_base_activity_title);
        GroupChatSettingsActivity settings = next(GroupChatSettingsActivity.class);
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        // Every group in these tests is the viewer plus two others, hence two rows.
        waitUntil("the participants", () -> list.getAdapter().getItemCount() == 2);
        return settings;
    }

    private static void rename(GroupChatSettingsActivity settings, String name) {
        tap(settings, R.id.groupName);
        // The dialog is not returned by tap, so it is taken as the latest dialog shown, and its
        // text field is found by walking the dialog's view tree.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work of the click, so the request has been sent before the
        // caller starts polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if the tree has
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the action icon of the participant's row; returns the dialog of actions it opens. */
    private static AlertDialog actions(RecyclerView list, String name) {
        // If no row has that name, rowNamed returns null and this line throws, which fails the
        // test at once.
        rowNamed(list, R.id.user_full_name, name).findViewById(R.id.deleteLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Matches the whole label text, so "Anita Sharma (Admin)" does not match "Anita Sharma".
     * Returns null when no laid-out row matches.
     */
    private static View rowNamed(RecyclerView list, int label, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null && name.equals(text(row, label))) {
                return row;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // A fixed 1080x1920 measure and layout gives the layout manager bound children in a test
        // with no real window; a position outside that area still returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The room as the server describes it to a participant. */
    private static JsonObject room(Participant who, String hash) throws IOException {
        return call(who.access, "api/v1/messaging/room/" + hash, "GET", null);
    }

    /**
     * Keeps the server's order, which the tests compare as it is.
     */
    private static List<Integer> participantIds(JsonObject room) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement user : room.getAsJsonArray("participants_detail")) {
            ids.add(user.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    private static boolean isAdmin(JsonObject room, int userId) {
        for (JsonElement user : room.getAsJsonArray("participants_detail")) {
            if (user.getAsJsonObject().get("id").getAsInt() == userId) {
                return user.getAsJsonObject().get("is_group_admin").getAsBoolean();
            }
        }
        // Throws rather than returning false, so asking about someone who is not a member fails
        // the test instead of passing as "not admin".
        throw new AssertionError("not a participant: " + userId);
    }
}
