/*
 * Stand-in for the droidninja file picker library (droidninja.filepicker), which no package registry
 * serves. Written from the app's calls: pickFile() opens FilePickerActivity, which asks Android for
 * documents of the added types and answers the caller with request code 234 and the chosen files' paths
 * in "SELECTED_DOCS". Android's picker has its own look and order, so the theme, title, sorting,
 * select-all and orientation are not used.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.net.URLConnection;
import java.util.ArrayList;

import droidninja.filepicker.models.sort.SortingTypes;

public class FilePickerBuilder {

    static final int REQUEST_CODE_DOC = 234;
    static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
    static final String EXTRA_MAX_COUNT = "filepicker.max_count";
    static final String EXTRA_MIME_TYPES = "filepicker.mime_types";

    private int mMaxCount;
    private ArrayList<String> mSelectedFiles = new ArrayList<>();
    private final ArrayList<String> mMimeTypes = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    /**
     * The most files the answer holds, the already selected ones included.
     */
    public FilePickerBuilder setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    /**
     * The paths chosen before; the answer holds them followed by the new picks.
     */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        mSelectedFiles = selectedFiles;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        return this;
    }

    /**
     * Offers the files with these extensions (such as ".pdf"), asked for by their MIME types.
     */
    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        for (String extension : extensions) {
            mMimeTypes.add(URLConnection.guessContentTypeFromName("file" + extension));
        }
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableSelectAll(boolean enable) {
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        return this;
    }

    public FilePickerBuilder withOrientation(int orientation) {
        return this;
    }

    public void pickFile(Activity activity) {
        Intent intent = new Intent(activity, FilePickerActivity.class)
                .putExtra(EXTRA_MAX_COUNT, mMaxCount)
                .putStringArrayListExtra(KEY_SELECTED_DOCS, mSelectedFiles)
                .putExtra(EXTRA_MIME_TYPES, mMimeTypes.toArray(new String[0]));
        activity.startActivityForResult(intent, REQUEST_CODE_DOC);
    }
}
