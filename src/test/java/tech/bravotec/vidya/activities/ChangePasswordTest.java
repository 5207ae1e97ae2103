/*
 * Tests the change-password screen, reached from the feed through the drawer's settings item and
 * SettingsActivity. One test completes a change, then checks the toast, the return to login, and a
 * new login with the new password. Another checks the field errors the screen sets for empty and
 * differing entries. A third checks a refusal from the server shown in txtErrorMessage.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;

/** Change password, from Settings: the screen's checks, the server's answer, and the new password in use. */
public class ChangePasswordTest extends AppTestCase {

    @Test
    public void theRightOldPasswordChangesItLogsOutAndTheNewOneLogsIn() {
        ChangePasswordActivity screen = openChangePassword();
        type(screen, R.id.old_password, "ramesh123");
        type(screen, R.id.new_password, "fresh456");
        type(screen, R.id.confirm_password, "fresh456");
        tap(screen, R.id.save_button);

        waitUntil("the server's answer",
                () -> "Your password has been changed.".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change must open the login screen; logIn then launches the app afresh and
        // fails unless the new password leads to the feed.
        next(LoginActivity.class);

        logIn("ramesh", "fresh456");
    }

    @Test
    public void emptyAndDifferingPasswordsAreRefusedOnTheScreen() {
        ChangePasswordActivity screen = openChangePassword();
        tap(screen, R.id.save_button);
        // With all fields empty, each of the three layouts carries its own error.
        assertEquals("This field can't be empty", error(screen, R.id.old_pw_layout));
        assertEquals("This field can't be empty", error(screen, R.id.new_pw_layout));
        assertEquals("This field can't be empty", error(screen, R.id.confirm_pw_layout));

        type(screen, R.id.old_password, "ramesh123");
        type(screen, R.id.new_password, "fresh456");
        type(screen, R.id.confirm_password, "fresh457");
        tap(screen, R.id.save_button);
        // Typing a value clears the old field's error; only the two new-password layouts report
        // the mismatch.
        assertNull(error(screen, R.id.old_pw_layout));
        assertEquals("Passwords don't match", error(screen, R.id.new_pw_layout));
        assertEquals("Passwords don't match", error(screen, R.id.confirm_pw_layout));

        // Waits 500 ms so any reply would have had time to arrive; the error text must stay hidden
        // and the screen must stay open.
        settle(500);
        assertEquals(View.GONE, screen.findViewById(R.id.txtErrorMessage).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() {
        ChangePasswordActivity screen = openChangePassword();
        type(screen, R.id.old_password, "wrong");
        type(screen, R.id.new_password, "fresh456");
        type(screen, R.id.confirm_password, "fresh456");
        tap(screen, R.id.save_button);

        waitUntil("the message", () -> screen.findViewById(R.id.txtErrorMessage).getVisibility() == View.VISIBLE);
        assertEquals("Your old password was entered incorrectly. Please enter it again.",
                text(screen, R.id.txtErrorMessage));
    }

    private ChangePasswordActivity openChangePassword() {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        drawer(feed, R.id.navigation_drawer_item_settings);
        SettingsActivity settings = next(SettingsActivity.class);
        tap(settings, R.id.layout_change_password);
        return next(ChangePasswordActivity.class);
    }

    private static CharSequence error(ChangePasswordActivity screen, int layout) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        // Converted to String so assertEquals compares text; getError returns a CharSequence that
        // need not be a String.
        return error == null ? null : error.toString();
    }
}
