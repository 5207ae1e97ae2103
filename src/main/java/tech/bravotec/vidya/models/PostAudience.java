/*
 * Selectable entry: the title is fixed at construction, and checked is mutable so a list can
 * toggle it in place.
 */
package tech.bravotec.vidya.models;

/**
 * One audience a post can be shown to, e.g. "Parents of 5A", and whether it is chosen.
 */
public class PostAudience {
    private boolean checked;
    private String title;

    public PostAudience(boolean checked, String title) {
        this.checked = checked;
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }
}
