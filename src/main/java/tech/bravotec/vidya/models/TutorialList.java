/*
 * Pairs a display name with a URL string, both public and set by the constructor.
 */
package tech.bravotec.vidya.models;

public class TutorialList {
    public String itemName;
    public String url;

    public TutorialList(String itemName, String url) {
        this.itemName = itemName;
        this.url = url;
    }
}
