/*
 * UI tests for the settings screen opened from the feed's drawer. The first test flips switches,
 * closes the screen, reopens it, flips more and recreates it, checking each time that the stored
 * states come back. The second closes settings, simulates a lost network and checks that only the
 * feed still shows the no-internet banner.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import org.junit.Test;

import java.time.Duration;

import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;

/** Settings: the notification switches keep what the user set when the screen is opened again. */
public class SettingsTest extends AppTestCase {

    @Test
    public void theSwitchesKeepTheirStateAcrossARestartOfTheScreen() {
        FeedActivity feed = logIn("sita", "sita123");
        drawer(feed, R.id.navigation_drawer_item_settings);
        SettingsActivity settings = next(SettingsActivity.class);
        // The new-message switch starts on. One tap turns it off, and the same holds for the
        // new-comment switch checked below.
        assertTrue(isOn(settings, R.id.settings_switch_new_message));
        tap(settings, R.id.settings_switch_new_message);
        tap(settings, R.id.settings_switch_new_comment);
        // Finishing this instance lets the drawer open a fresh SettingsActivity, which must read
        // the stored states rather than keep its own.
        settings.finish();

        drawer(feed, R.id.navigation_drawer_item_settings);
        SettingsActivity again = next(SettingsActivity.class);
        assertFalse(isOn(again, R.id.settings_switch_new_message));
        assertFalse(isOn(again, R.id.settings_switch_new_comment));
        // Announcements was never tapped, so it keeps its starting on.
        assertTrue(isOn(again, R.id.settings_switch_new_announcements));
        tap(again, R.id.settings_switch_new_comment);
        tap(again, R.id.settings_switch_new_announcements);
        // recreate rebuilds the screen. The checks after it expect message off, comment back on
        // after its second tap, and announcements off after its first.
        again.recreate();

        assertFalse(isOn(again, R.id.settings_switch_new_message));
        assertTrue(isOn(again, R.id.settings_switch_new_comment));
        assertFalse(isOn(again, R.id.settings_switch_new_announcements));
    }

    @Test
    public void aClosedScreenStopsCheckingTheNetwork() {
        FeedActivity feed = logIn("sita", "sita123");
        drawer(feed, R.id.navigation_drawer_item_settings);
        SettingsActivity settings = next(SettingsActivity.class);
        settings.finish();
        // The feed is brought back to the front so it is the screen expected to react to the
        // network change.
        backTo(feed);
        // Marks the default network inactive through Robolectric's ConnectivityManager shadow.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // Advances the main looper's clock by two seconds, so work posted with a delay in that
        // window runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, feed.findViewById(R.id.custom_base_activity_internet_unavailable).getVisibility());
        // The finished settings screen keeps its banner hidden, so it no longer reacts to the
        // network.
        assertEquals(View.GONE, settings.findViewById(R.id.custom_base_activity_internet_unavailable).getVisibility());
    }

    /**
     * Casts to Switch, so id must name a Switch, or the call throws ClassCastException.
     */
    private static boolean isOn(SettingsActivity screen, int id) {
        return ((Switch) screen.findViewById(id)).isChecked();
    }
}
