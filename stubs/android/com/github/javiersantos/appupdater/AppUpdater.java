/*
 * Stand-in for the AppUpdater library (com.github.javiersantos.appupdater), which no package registry
 * serves. Written from the app's calls: the update dialog would show what the store reports, but the
 * store can't be reached, so start() finds no update and shows nothing; the settings have nothing to
 * apply to.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {
    private static final String TAG = "AppUpdater";

    public AppUpdater(Context context) {
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        return this;
    }

    public AppUpdater setButtonUpdate(String text) {
        return this;
    }

    public AppUpdater setButtonUpdateClickListener(DialogInterface.OnClickListener listener) {
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public AppUpdater setCancelable(boolean cancelable) {
        return this;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdater setDisplay(Display display) {
        return this;
    }

    public AppUpdater showAppUpdated(boolean show) {
        return this;
    }

    public void start() {
        Log.d(TAG, "start: the app store can't be reached, no update to show");
    }
}
