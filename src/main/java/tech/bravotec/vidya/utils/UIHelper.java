/*
 * Static helpers shared by screens: text formatting, flavor and reload checks backed by
 * PreferencesManager, list conversions for post editing, and builders for multipart request parts.
 * Every file part goes through createFilePart, which takes the part's MIME type from the file
 * name's extension. The private constructor keeps the class from being instantiated.
 */
package tech.bravotec.vidya.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;

import java.io.File;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import tech.bravotec.vidya.BuildConfig;
import tech.bravotec.vidya.models.PostAudience;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.viewmodels.WritePostViewModel;

public final class UIHelper {
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes; the int product fits and is widened to long.
     */
    private static final long MAX_ATTACHMENT_BYTES = 20 * 1024 * 1024;

    private UIHelper() {
    }

    public static String upperCaseFirst(String value) {
        // Null and empty strings come back unchanged, so callers need no check of their own.
        if (value == null || value.isEmpty()) {
            return value;
        }
        // Uses the default locale, e.g. "math" becomes "Math".
        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    public static boolean isParentApp() {
        // True only when the build flavor equals Constants.PARENTS; the flavor is fixed when the
        // app is built.
        return Constants.PARENTS.equals(BuildConfig.FLAVOR);
    }

    // A list is fetched until it has been loaded once, and again whenever a reload is asked for.
    public static boolean shouldIFetchStudents() {
        PreferencesManager prefs = PreferencesManager.getInstance();
        return !prefs.getLoadedStudents() || prefs.isStudentReloadRequired();
    }

    public static boolean shouldIFetchSubjects() {
        // Same rule as for students, using the subject flags.
        PreferencesManager prefs = PreferencesManager.getInstance();
        return !prefs.getLoadedSubjects() || prefs.isSubjectReloadRequired();
    }

    public static boolean shouldIFetchUsers() {
        PreferencesManager prefs = PreferencesManager.getInstance();
        return !prefs.getLoadedUsers() || prefs.isUsersReloadRequired();
    }

    /**
     * Dates come as "yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC, e.g. "5 minutes ago".
     */
    public static String getTimeAgo(String isoDate) {
        // A new formatter is made per call because SimpleDateFormat keeps parse state. The 'Z' is
        // a literal, so only UTC text ending in Z parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long time = format.parse(isoDate).getTime();
            // MINUTE_IN_MILLIS is the finest unit shown, so times under a minute come out as zero
            // minutes rather than seconds.
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            // Text that does not match, e.g. "2020-01-01T00:00:00.123Z" with fractional seconds,
            // is returned as given.
            return isoDate;
        }
    }

    public static String readableFileSize(long size) {
        // Zero and negative sizes both read "0 B", which also keeps log10 away from non-positive
        // input.
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // Counts whole 1024 steps. For 1,536, log10(1536)/log10(1024) ≈ 1.06, which gives index 1
        // and, after dividing by 1024, "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static boolean checkIfFileSizeExceeds20Mb(List<String> paths) {
        long total = 0;
        for (String path : paths) {
            // File.length() is 0 for a missing path, so such paths add nothing to the total.
            total += new File(path).length();
        }
        // Exactly 20 MiB passes; only a larger total returns true.
        return total > MAX_ATTACHMENT_BYTES;
    }

    /**
     * The list without the signed-in user.
     */
    public static List<User> removeUser(List<User> users) {
        // Builds a new list, so the argument is left unchanged.
        List<User> others = new ArrayList<>();
        for (User user : users) {
            // The user id is turned into text before it is compared with the stored id, and the
            // stored id is looked up again for every user.
            if (!String.valueOf(user.getUserId()).equals(PreferencesManager.getInstance().getUserId())) {
                others.add(user);
            }
        }
        return others;
    }

    public static void sortAlphabetically(List<User> users) {
        // Sorts the given list in place, ignoring case, so "anna" comes before "Bob".
        Collections.sort(users, (a, b) -> a.getUserFullName().compareToIgnoreCase(b.getUserFullName()));
    }

    /**
     * A post's homework subjects as selected list items labelled "grade::section::subject".
     */
    public static List<GenericListItemResponse> convertSubjectToList(List<Subject> subjects) {
        List<GenericListItemResponse> items = new ArrayList<>();
        for (Subject subject : subjects) {
            // Every item starts selected; e.g. grade 5, section A and subject Maths give
            // "5::A::Maths".
            items.add(new GenericListItemResponse(subject.getSubjectId(), subject.getSubjectGrade()
                    + "::" + subject.getSubjectSection() + "::" + subject.getSubjectName(), true));
        }
        return items;
    }

    /**
     * A post's audience keys as checked audiences. Class audiences (with a digit) keep their text,
     * the other keys get their labels back.
     */
    public static List<PostAudience> convertStringToAudience(List<String> audiences) {
        List<PostAudience> items = new ArrayList<>();
        for (String audience : audiences) {
            // Any digit anywhere marks a class audience, so "Parents of 5A" is kept as it is,
            // while a key without digits is mapped to a label by WritePostViewModel.
            items.add(new PostAudience(true, audience.matches(".*\\d.*")
                    ? audience : WritePostViewModel.getPostAudienceFromAPIString(audience)));
        }
        return items;
    }

    public static RequestBody createPartFromString(String value) {
        // Sends the value as a text/plain form-field body.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * The list as one text part holding a JSON array, e.g. ["admin","Parents of 5A"].
     */
    public static RequestBody createPartFromStringList(List<String> values) {
        // An empty list is sent as "[]".
        return createPartFromString(new Gson().toJson(values));
    }

    /**
     * One file part named partName for every path.
     */
    public static MultipartBody.Part[] createPartFromStringList(List<String> paths, String partName) {
        // Parts keep the order of paths and all share partName, so the server receives repeated
        // fields with the same name.
        MultipartBody.Part[] parts = new MultipartBody.Part[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            parts[i] = createFilePart(partName, paths.get(i));
        }
        return parts;
    }

    /**
     * Works like the path overload, taking each path from the picked Image.
     */
    public static MultipartBody.Part[] createPartFromImages(List<Image> images, Context context, String partName) {
        MultipartBody.Part[] parts = new MultipartBody.Part[images.size()];
        for (int i = 0; i < images.size(); i++) {
            parts[i] = createFilePart(partName, images.get(i).getPath());
        }
        return parts;
    }

    /**
     * A profile picture, sent as the "avatar" part.
     */
    public static MultipartBody.Part[] createPartFromImage(Image image, Context context) {
        return new MultipartBody.Part[]{createFilePart("avatar", image.getPath())};
    }

    private static MultipartBody.Part createFilePart(String partName, String path) {
        File file = new File(path);
        // The type comes only from the extension, e.g. photo.jpg gives image/jpeg; an unknown
        // extension falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // The upload filename is the file's own name, not its path, and the body is streamed from
        // disk when the request is written.
        return MultipartBody.Part.createFormData(partName, file.getName(),
                RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
    }
}
