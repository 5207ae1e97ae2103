/*
 * Process-wide startup: Stetho runs only in debug builds, and one TinyDB built on the application
 * context is kept in a static field that db() returns.
 */
package tech.bravotec.vidya;

import android.app.Application;

import com.facebook.stetho.Stetho;

import tech.bravotec.vidya.utils.TinyDB;

public class SchoolApplication extends Application {

    private static TinyDB tinyDB;

    @Override
    public void onCreate() {
        super.onCreate();

        if (BuildConfig.DEBUG) Stetho.initializeWithDefaults(this);
        tinyDB = new TinyDB(getApplicationContext());
    }
    public static TinyDB db()
    {
        return tinyDB;

    }
}
