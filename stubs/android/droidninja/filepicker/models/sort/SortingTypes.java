/*
 * Stand-in for the droidninja file picker library (droidninja.filepicker), which no package registry
 * serves. Written from the app's calls: the order of the offered documents.
 */
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    name
}
