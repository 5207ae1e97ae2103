/*
 * Stand-in for the AppUpdater library (com.github.javiersantos.appupdater), which no package registry
 * serves. Written from the app's calls: an app-store check that can't reach the store, so it always
 * reports a failure and never an update.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.util.Log;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {
    private static final String TAG = "AppUpdaterUtils";

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private UpdateListener mListener;

    public AppUpdaterUtils(Context context) {
    }

    public AppUpdaterUtils setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        Log.d(TAG, "start: the app store can't be reached");
        mListener.onFailed(AppUpdaterError.STORE_UNREACHABLE);
    }
}
