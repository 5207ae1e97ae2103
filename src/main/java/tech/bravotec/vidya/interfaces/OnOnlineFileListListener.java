/*
 * Callback that reports a clicked file by its type and its URL.
 */
package tech.bravotec.vidya.interfaces;

public interface OnOnlineFileListListener {

    void onFileClick(String type, String fileUrl);

}
