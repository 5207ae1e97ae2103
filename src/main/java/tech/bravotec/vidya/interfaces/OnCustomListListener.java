/*
 * Callback for a two-level list: parent clicks, and child clicks with their checked state.
 */
package tech.bravotec.vidya.interfaces;

public interface OnCustomListListener
{
    void onParentClick(int position);
    void onChildClick(int position, boolean isChecked);
    void onChildLongClick(int position);
}
