/*
 * Shared string and number keys: role names, extra and bundle keys, message types, character
 * limits and user-facing validation messages. PreferencesManager compares the stored user type
 * against ADMIN and STAFF ignoring case, so a stored "Admin" also counts.
 */
package tech.bravotec.vidya.utils;

public interface Keys {
    String FILES = "files";
    String ADMIN = "admin";
    String TEACHER = "teacher";
    String PARENT = "parent";
    String STAFF = "staff";
    String SUPERADMIN = "superadmin";
    String AUDIENCES = "audiences";
    String EXISTING_PARTICIPANTS = "existing participants";
    String NON_REMOVABLE_PARTICIPANTS = "non removable participants";
    String SEE_CURRICULUM_LIST = "kid_curriculum";
    String SEE_REPORT_CARD_LIST = "kid_report_card";
    String UPLOAD = "upload";
    /**
     * Two separate limits, 1050 for info comments and 1100 for ordinary comments; these are plain
     * numbers and nothing here enforces them.
     */
    int MAX_CHARACTERS_INFO_COMMENT = 1050;
    int MAX_CHARACTERS_COMMENT = 1100;
    String EMPTY_POST_BODY = "Post cannot be empty. Please write something.";
    String EMPTY_CLASS = "Please specify class for the homework.";
    String EMPTY_DUEDATE = "Please specify due date.";
    String EMPTY_CLASS_and_DATE = "Please specify class and due date.";
    String EMPTY_AUDIENCE = "Please specify audience";
    /**
     * Only message text; the 20 MB figure is not checked by any code in this file.
     */
    String FILE_SIZE_LIMIT = "The files you are trying to post exceed the 20 MB total attachment limit.";
    String NO_INTERNET = "No internet connection. Please connect to your internet and try again later!";
    String POST_TYPE = "post_type";
    String IMAGES = "images";
    String FILES_PATH = "path";
    String FROM_ASSIGNMENTS_NOTIFICATION = "FROM_ASSIGNMENTS_NOTIFICATION";
    String MESSAGE_TYPE_IMAGE = "image";
    String MESSAGE_TYPE_FILE = "file";
    String MESSAGE_TYPE_DELETED = "deleted";
    String SELECTED_CLASS = "selected_class";
    String MESSAGE_ID = "message_id";

}
