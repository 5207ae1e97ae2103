/*
 * Row callbacks identified by adapter position, one for a click and one for a delete.
 */
package tech.bravotec.vidya.interfaces;

public interface OnUserListener {

    void onUserClick(int position);

    void OnUserDelete(int position);
}
