/*
 * Callback that receives a ready-made Intent when a child subject item is clicked.
 */
package tech.bravotec.vidya.interfaces;

import android.content.Intent;

public interface OnChildSubjectListener {
    void onItemClick(Intent intent);
}
