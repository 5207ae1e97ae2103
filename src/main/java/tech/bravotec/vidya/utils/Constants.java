/*
 * Gathers app-wide constants: integer codes, role words, the preference key strings read and
 * written by PreferencesManager, server addresses, paging sizes, timeouts and the expected local
 * database version. Every value is a static constant fixed when the class loads, so nothing here
 * changes at runtime.
 */
package tech.bravotec.vidya.utils;

@SuppressWarnings("WeakerAccess")
public class Constants {

    /**
     * The eight codes below all differ; a new code should take an unused value so comparisons
     * against these stay unambiguous.
     */
    public static final int AUDIENCE_SELECTION = 1002;
    public static final int STORAGE_PERMISSION = 1001;
    public static final int SELECT_KIDS_INTENT = 501;
    public static final int UPDATE_KIDS_INTENT = 502;
    public static final int GET_USER_INTENT = 301;
    public static final int GET_CLASS_DETAILS_INTENT = 101;
    public static final int UPDATE_CLASSES_INTENT = 401;
    public static final int WRITE_POST_INTENT = 201;

    public static final String PARENTS = "parents";
    public static final String TEACHERS = "teachers";

    private static final String PREF_NAME = "tech.bravotec.vidya";

    /**
     * Equals the literal file name in PreferencesManager, so both refer to the same preferences
     * file.
     */
    public static final String SHARED_PREF_NAME = PREF_NAME + ".SHARED_PREFS";
    /**
     * Each key is the package prefix plus a suffix, and that full string is what gets stored, so
     * renaming a suffix leaves previously saved values unread.
     */
    public static final String SHARED_PREF_ACCESS_TOKEN = PREF_NAME + ".ACCESS_TOKEN";
    public static final String SHARED_PREF_REFRESH_TOKEN = PREF_NAME + ".REFRESH_TOKEN";
    public static final String SHARED_PREF_WEBSOCKET_TOKEN = PREF_NAME + ".WEBSOCKET_TOKEN";
    public static final String SHARED_PREF_ASSIGNED_RELATIONS = PREF_NAME + ".ASSIGNED_RELATIONS";
    public static final String SHARED_PREF_TIME_OF_LAST_USER_UPDATE = PREF_NAME + ".TIME_OF_LAST_USER_UPDATE";
    public static final String SHARED_PREF_TIME_OF_LAST_STUDENT_UPDATE = PREF_NAME + ".TIME_OF_LAST_STUDENT_UPDATE";
    public static final String SHARED_PREF_TIME_OF_LAST_SUBJECT_UPDATE = PREF_NAME + ".TIME_OF_LAST_SUBJECT_UPDATE";
    public static final String SHARED_PREF_USER_ID = PREF_NAME + ".USER_ID";
    public static final String SHARED_PREF_USER_TYPE = PREF_NAME + ".USER_TYPE";
    public static final String SHARED_PREF_SHOULD_NOTIFY_NEW_MESSAGE = PREF_NAME + ".SHOULD_NOTIFY_NEW_MESSAGE";
    public static final String SHARED_PREF_SHOULD_NOTIFY_NEW_COMMENT = PREF_NAME + ".SHOULD_NOTIFY_NEW_COMMENT";
    public static final String SHARED_PREF_SHOULD_NOTIFY_NEW_ANNOUNCEMENT = PREF_NAME + ".SHOULD_NOTIFY_NEW_ANNOUNCEMENT";
    public static final String SHARED_PREF_DB_VERSION = PREF_NAME +".DB_VERSION";
    public static final String SHARED_PREF_FULL_NAME =  PREF_NAME + ".FULL_NAME";
    public static final String SHARED_PREF_AVATAR = PREF_NAME + ".AVATAR";
    public static final String SHARED_PREF_REQUIRES_RELOAD = PREF_NAME + ".REQUIRES_RELOAD";
    public static final String SHARED_PREF_REQUIRES_RELOAD_USERS = PREF_NAME + ".REQUIRES_RELOAD_USERS";
    public static final String SHARED_PREF_REQUIRES_RELOAD_SUBJECTS = PREF_NAME + ".REQUIRES_RELOAD_SUBJECTS";
    public static final String SHARED_PREF_REQUIRES_RELOAD_STUDENTS = PREF_NAME + ".REQUIRES_RELOAD_STUDENTS";
    public static final String SHARED_PREF_LOADED_FIRST_TIME = PREF_NAME + ".LOADED_FIRST_TIME";
    /**
     * These four LOADED keys repeat SHARED_PREF_ inside the stored string; keep that text as is or
     * existing flags are lost.
     */
    public static final String SHARED_PREF_LOADED_POSTS = PREF_NAME + ".SHARED_PREF_LOADED_POSTS";
    public static final String SHARED_PREF_LOADED_USERS = PREF_NAME + ".SHARED_PREF_LOADED_USERS";
    public static final String SHARED_PREF_LOADED_SUBJECTS = PREF_NAME + ".SHARED_PREF_LOADED_SUBJECTS";
    public static final String SHARED_PREF_LOADED_STUDENTS = PREF_NAME + ".SHARED_PREF_LOADED_STUDENTS";
    public static final String SHARED_PREF_FCM_TOKEN = PREF_NAME + ".FCM_TOKEN";
    public static final String SHARED_PREF_FIRST_NAME =  PREF_NAME + ".FIRST_NAME";

    /**
     * Both addresses come from JVM system properties when set, otherwise from the built-in
     * defaults; they are read once at class load, so setting the property later has no effect.
     */
    public static final String BASE_URL = System.getProperty("vidya.base_url", "http://203.0.113.10:9123");
    public static final String WEBSOCKET_URL = System.getProperty("vidya.websocket_url", "203.0.113.10:9133");

    public static final int RESULTS_PER_PAGE = 20;
    public static final int FEED_RESULTS_PER_PAGE = 10;
    public static final int FEED_RESULTS_PER_PAGE_liked = 20;

    public static final int CONNECTION_TIMEOUT = 200;
    public static final int NETWORK_TIMEOUT = 100000;
    public static final int WRITE_TIMEOUT = 200;
    /**
     * PreferencesManager reports -1 for the stored version when none was saved, which never equals
     * this value.
     */
    public static final int DB_VERSION = 31;
    public static final int READ_TIMEOUT = 200;
}
