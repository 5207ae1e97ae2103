package tech.bravotec.vidya.interfaces;

import android.content.Context;

public interface OnPostFileClickListener {
    /**
     * fileNumber picks the clicked file, and ifImage marks whether it is an image.
     */
    void onFileItemClick(Context context, int fileNumber, boolean ifImage);
    void onImageRemoveClick(int allImages, boolean onlineImage, int position);
}
