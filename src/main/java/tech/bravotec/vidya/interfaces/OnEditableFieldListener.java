/*
 * Callback that reports one changed field as a key and its new value.
 */
package tech.bravotec.vidya.interfaces;

public interface OnEditableFieldListener {
    void onFieldChanged(String key, String value);
}
