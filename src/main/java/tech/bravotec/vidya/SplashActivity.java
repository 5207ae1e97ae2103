/*
 * Routing screen with no layout of its own: it reads the stored session once at creation, starts
 * either the feed or the login activity, and then finishes.
 */
package tech.bravotec.vidya;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import tech.bravotec.vidya.activities.FeedActivity;
import tech.bravotec.vidya.activities.LoginActivity;
import tech.bravotec.vidya.utils.PreferencesManager;

/**
 * The launcher: opens the feed when a session is stored (a numeric user id and an access token), the login screen
 * otherwise. A successful login comes back here.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * A stored access token equal to this text counts as having no token.
     */
    private static final String NO_ACCESS_TOKEN = "NO ACCESS TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initializeInstance has to run before getInstance, since this screen can be the first
        // code the process runs.
        PreferencesManager.initializeInstance(getApplicationContext());
        PreferencesManager preferences = PreferencesManager.getInstance();
        String userId = preferences.getUserId();
        // The isEmpty test is needed because TextUtils.isDigitsOnly returns true for an empty
        // string. For example, user id "" or "12a" leads to login, while "12" with any other token
        // leads to the feed.
        boolean loggedIn = !TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)
                && !NO_ACCESS_TOKEN.equals(preferences.getAccessToken());
        startActivity(new Intent(this, loggedIn ? FeedActivity.class : LoginActivity.class));
        // Finishing drops this screen from the back stack, so Back from the next screen does not
        // land here.
        finish();
    }
}
