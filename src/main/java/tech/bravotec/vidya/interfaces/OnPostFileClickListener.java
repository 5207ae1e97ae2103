package tech.bravotec.vidya.interfaces;

import android.content.Context;

public interface OnPostFileClickListener {
    /**
     * fileNumber picks the clicked file, and isLocal marks a file on the device, not on the server.
     */
    void onFileItemClick(Context context, int fileNumber, boolean isLocal);
    void onImageRemoveClick(int position, boolean isLocal, int imageId);
}
