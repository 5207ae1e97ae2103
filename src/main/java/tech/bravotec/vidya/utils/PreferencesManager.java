/*
 * Wraps one private SharedPreferences file holding the session tokens, profile fields, load and
 * reload flags, refresh timestamps and notification switches. A single instance is built by
 * initializeInstance and handed out by getInstance, so initialization must come first, normally
 * once at startup. Every setter writes through apply(), which updates memory at once and persists
 * in the background, while logout wipes the whole file with commit(). Getters never throw for a
 * missing key; each supplies its own default, so callers see values such as "NO ACCESS TOKEN",
 * "Guest", an empty string, false, 0 or -1 instead of null.
 */
package tech.bravotec.vidya.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import static tech.bravotec.vidya.utils.Constants.*;

public class PreferencesManager {

    private static final String TAG = "PreferencesManager";

    /**
     * Same name that Constants.SHARED_PREF_NAME builds, so keys from Constants and this file land
     * in one store.
     */
    private static final String PREF_NAME = "tech.bravotec.vidya.SHARED_PREFS";

    /**
     * Guarded by the class lock shared by both static synchronized methods, which also makes the
     * assigned instance visible to other threads.
     */
    private static PreferencesManager sInstance;

    private final SharedPreferences mPref;

    private PreferencesManager(Context context) {
        // Only the SharedPreferences handle is kept; the passed context itself is not stored.
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void initializeInstance(Context context) {
        // Later calls are ignored, so the preferences obtained from the first context stay in use.
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
    }

    public static synchronized PreferencesManager getInstance() {
        // Fails fast rather than returning null when initializeInstance has not run yet.
        if (sInstance == null) {
            throw new IllegalStateException(PreferencesManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }

    public void setAccessToken(String token) {
        Log.d(TAG, "setAccessToken");
        mPref.edit().putString(SHARED_PREF_ACCESS_TOKEN, token).apply();
    }

    public String getAccessToken() {
        // Returns the marker text rather than null when no token was ever saved, so callers must
        // test for that string instead of null.
        return mPref.getString(SHARED_PREF_ACCESS_TOKEN, "NO ACCESS TOKEN");
    }

    public void setRequiresUsersReload(boolean token) {
        mPref.edit().putBoolean(SHARED_PREF_REQUIRES_RELOAD_USERS, token).apply();
    }

    /**
     * Boxed Boolean, but always non-null because it wraps getBoolean with a false default.
     */
    public Boolean isUsersReloadRequired() {
        return mPref.getBoolean(SHARED_PREF_REQUIRES_RELOAD_USERS, false);
    }

    public void setRequiresStudentReload(boolean token) {
        mPref.edit().putBoolean(SHARED_PREF_REQUIRES_RELOAD_STUDENTS, token).apply();
    }

    public Boolean isStudentReloadRequired() {
        return mPref.getBoolean(SHARED_PREF_REQUIRES_RELOAD_STUDENTS, false);
    }


    public void setSubjectRequiresReload(boolean token) {
        mPref.edit().putBoolean(SHARED_PREF_REQUIRES_RELOAD_SUBJECTS, token).apply();
    }

    public Boolean isSubjectReloadRequired() {
        return mPref.getBoolean(SHARED_PREF_REQUIRES_RELOAD_SUBJECTS, false);
    }

    public void setRequiresFeedReload(boolean token) {
        mPref.edit().putBoolean(SHARED_PREF_REQUIRES_RELOAD, token).apply();
    }

    public Boolean isReloadRequired() {
        return mPref.getBoolean(SHARED_PREF_REQUIRES_RELOAD, false);
    }

    public void setUserFirstName(String token) {
        mPref.edit().putString(SHARED_PREF_FIRST_NAME, token).apply();
    }

    public String getUserFirstName() {
        return mPref.getString(SHARED_PREF_FIRST_NAME, "Guest");
    }

    public void setUserFullName(String token) {
        mPref.edit().putString(SHARED_PREF_FULL_NAME, token).apply();
    }

    public boolean getLoadedFirstTime() {
        return mPref.getBoolean(SHARED_PREF_LOADED_FIRST_TIME,false);
    }

    public void setLoadedFirstTime(Boolean token) {
        mPref.edit().putBoolean(SHARED_PREF_LOADED_FIRST_TIME, token).apply();
    }
    public boolean getLoadedPosts() {
        return mPref.getBoolean(SHARED_PREF_LOADED_POSTS,false);
    }

    public void setLoadedPosts(Boolean token) {
        mPref.edit().putBoolean(SHARED_PREF_LOADED_POSTS, token).apply();
    }

    public boolean getLoadedUsers() {
        return mPref.getBoolean(SHARED_PREF_LOADED_USERS,false);
    }

    public void setLoadedUsers(Boolean token) {
        mPref.edit().putBoolean(SHARED_PREF_LOADED_USERS, token).apply();
    }

    public boolean getLoadedSubjects() {
        return mPref.getBoolean(SHARED_PREF_LOADED_SUBJECTS,false);
    }

    public void setLoadedSubjects(Boolean token) {
        mPref.edit().putBoolean(SHARED_PREF_LOADED_SUBJECTS, token).apply();
    }

    public boolean getLoadedStudents() {
        return mPref.getBoolean(SHARED_PREF_LOADED_STUDENTS,false);
    }

    public void setLoadedStudents(Boolean token) {
        mPref.edit().putBoolean(SHARED_PREF_LOADED_STUDENTS, token).apply();
    }

    public String getUserFullName() {
        return mPref.getString(SHARED_PREF_FULL_NAME, "Guest");
    }

    public void setAssignedRelations(Boolean token) {
        mPref.edit().putBoolean(SHARED_PREF_ASSIGNED_RELATIONS, token).apply();
    }

    public Boolean getAssignedRelations() {
        return mPref.getBoolean(SHARED_PREF_ASSIGNED_RELATIONS, false);
    }

    public void setUserId(String token) {
        mPref.edit().putString(SHARED_PREF_USER_ID, token).apply();
    }

    public String getUserId() {
        return mPref.getString(SHARED_PREF_USER_ID, "Guest");
    }

    public void setUserType(String token) {
        mPref.edit().putString(SHARED_PREF_USER_TYPE, token).apply();
    }

    /**
     * Passing null to setUserType removes the key under SharedPreferences rules, so this still
     * returns "Guest" rather than null.
     */
    public String getUserType() {
        return mPref.getString(SHARED_PREF_USER_TYPE, "Guest");
    }

    public boolean isAdmin() {
        // Case-insensitive: a stored "ADMIN" or "Admin" counts, while the "Guest" default gives
        // false; isStaff follows the same rule with Keys.STAFF.
        return getUserType().equalsIgnoreCase(Keys.ADMIN);
    }
    public boolean isStaff() {
        return getUserType().equalsIgnoreCase(Keys.STAFF);
    }

    public void setUserAvatar(String token) {
        mPref.edit().putString(SHARED_PREF_AVATAR, token).apply();
    }

    public String getUserAvatar() {
        return mPref.getString(SHARED_PREF_AVATAR, "Guest");
    }

    public void setRefreshToken(String token) {
        mPref.edit().putString(SHARED_PREF_REFRESH_TOKEN, token).apply();
    }

    public String getFcmToken() {
        return mPref.getString(SHARED_PREF_FCM_TOKEN, "");
    }

    public void setFcmToken(String token) {
        mPref.edit().putString(SHARED_PREF_FCM_TOKEN, token).apply();
    }

    public int getDbVersion() {
        // -1 marks a version never saved; otherwise this is whatever setDbVersion last wrote.
        return mPref.getInt(SHARED_PREF_DB_VERSION, -1);
    }

    public void setDbVersion(int token) {
        mPref.edit().putInt(SHARED_PREF_DB_VERSION, token).apply();
    }

    public String getWebSocketToken() {
        return mPref.getString(SHARED_PREF_WEBSOCKET_TOKEN, "");
    }

    public void setWebSocketToken(String token) {
        mPref.edit().putString(SHARED_PREF_WEBSOCKET_TOKEN, token).apply();
    }


    public String getRefreshToken() {
        return mPref.getString(SHARED_PREF_REFRESH_TOKEN, "");
    }

    public long getUserListRefreshTime() {
        // 0 means no refresh time has been recorded; the same holds for the student and subject
        // times below.
        return mPref.getLong(SHARED_PREF_TIME_OF_LAST_USER_UPDATE, 0);
    }

    public void setUserListRefreshTime(long time) {
        mPref.edit().putLong(SHARED_PREF_TIME_OF_LAST_USER_UPDATE, time).apply();
    }

    public long getStudentListRefreshTime() {
        return mPref.getLong(SHARED_PREF_TIME_OF_LAST_STUDENT_UPDATE, 0);
    }

    public void setStudentListRefreshTime(long time) {
        mPref.edit().putLong(SHARED_PREF_TIME_OF_LAST_STUDENT_UPDATE, time).apply();
    }

    public long getSubjectListRefreshTime() {
        return mPref.getLong(SHARED_PREF_TIME_OF_LAST_SUBJECT_UPDATE, 0);
    }

    public void setSubjectListRefreshTime(long time) {
        mPref.edit().putLong(SHARED_PREF_TIME_OF_LAST_SUBJECT_UPDATE, time).apply();
    }

    public boolean shouldNotifyNewMessage() {
        // Notifications default to on: true is returned until setShouldNotifyNewMessage(false) is
        // stored; the comment and announcement flags work the same way.
        return mPref.getBoolean(SHARED_PREF_SHOULD_NOTIFY_NEW_MESSAGE, true);
    }

    public void setShouldNotifyNewMessage(boolean shouldNotify) {
        mPref.edit().putBoolean(SHARED_PREF_SHOULD_NOTIFY_NEW_MESSAGE, shouldNotify).apply();
    }

    public boolean shouldNotifyNewComment() {
        return mPref.getBoolean(SHARED_PREF_SHOULD_NOTIFY_NEW_COMMENT, true);
    }

    public void setShouldNotifyNewComment(boolean shouldNotify) {
        mPref.edit().putBoolean(SHARED_PREF_SHOULD_NOTIFY_NEW_COMMENT, shouldNotify).apply();
    }

    public boolean shouldNotifyNewAnnouncemet() {
        return mPref.getBoolean(SHARED_PREF_SHOULD_NOTIFY_NEW_ANNOUNCEMENT, true);
    }

    public void setShouldNotifyNewAnnouncement(boolean shouldNotify) {
        mPref.edit().putBoolean(SHARED_PREF_SHOULD_NOTIFY_NEW_ANNOUNCEMENT, shouldNotify).apply();
    }

    public void remove(String key) {
        // Expects a full key such as Constants.SHARED_PREF_AVATAR; afterwards the matching getter
        // returns its default again.
        mPref.edit().remove(key).apply();
    }

    public void logout() {
        // commit() writes synchronously, so the file is empty on return; this also clears
        // notification choices, the FCM token and the stored database version, not just the
        // session.
        mPref.edit().clear().commit();
    }
}
