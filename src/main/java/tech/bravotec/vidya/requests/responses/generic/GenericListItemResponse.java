/*
 * A mutable list-row model in which every field has a getter and setter, so Room and Gson can fill
 * it by name and the UI can flip selected in place.
 */
package tech.bravotec.vidya.requests.responses.generic;

import androidx.room.Ignore;

/**
 * One row of a selectable list. Room fills it from query columns of the same names, and it is
 * also passed between screens as JSON. category picks the view holder that shows it.
 */
public class GenericListItemResponse {
    private int id;
    private String label;
    private int value;
    private String category;
    private boolean selected;
    private String avatar;

    public GenericListItemResponse() {
    }

    @Ignore
    public GenericListItemResponse(int id, String label, boolean selected) {
        this.id = id;
        this.label = label;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
