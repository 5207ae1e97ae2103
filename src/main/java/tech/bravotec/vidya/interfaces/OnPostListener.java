/*
 * Row callbacks for a post list, each identified by adapter position. The exception is the filter
 * action, which passes its TextView instead.
 */
package tech.bravotec.vidya.interfaces;

import android.widget.TextView;

public interface OnPostListener {
    void onPostClick(int position);
    void onProfileClick(int position);
    void onProfileImageClick(int position);
    void onFilterPostClick(TextView textView);
    void onStatButtonClick(int position);
    void onLikeButtonClick(int position);
    void onLikeCountClick(int position);
    void onCommentButtonClick(int position);
}
