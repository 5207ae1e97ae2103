/*
 * Stand-in for the esafirm image picker library (com.esafirm.imagepicker), which no package registry
 * serves. Written from the app's calls: start() opens ImagePickerActivity, which asks Android for images
 * (ACTION_GET_CONTENT) and answers the calling activity with Image objects. Android's picker has its own
 * look, so the theme, folder mode and toolbar titles are not used; it offers images only.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    static final int RC_IMAGE_PICKER = 553;
    static final String EXTRA_ORIGIN = "imagepicker.origin";
    static final String EXTRA_LIMIT = "imagepicker.limit";
    static final String EXTRA_IMAGES = "imagepicker.images";

    private final Activity mActivity;
    private ArrayList<Image> mOrigin = new ArrayList<>();
    private int mLimit;

    private ImagePicker(Activity activity) {
        mActivity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker theme(int theme) {
        return this;
    }

    /**
     * The images picked before; the answer holds them followed by the new picks.
     */
    public ImagePicker origin(ArrayList<Image> origin) {
        mOrigin = origin;
        return this;
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        return this;
    }

    /**
     * The most images the answer holds, those of origin included.
     */
    public ImagePicker limit(int limit) {
        mLimit = limit;
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker toolbarFolderTitle(String title) {
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(mActivity, ImagePickerActivity.class)
                .putExtra(EXTRA_ORIGIN, mOrigin)
                .putExtra(EXTRA_LIMIT, mLimit);
        mActivity.startActivityForResult(intent, RC_IMAGE_PICKER);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    @SuppressWarnings("unchecked")
    public static List<Image> getImages(Intent data) {
        return (ArrayList<Image>) data.getSerializableExtra(EXTRA_IMAGES);
    }
}
