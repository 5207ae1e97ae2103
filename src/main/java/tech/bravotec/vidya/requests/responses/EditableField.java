/*
 * Gson fills every field from keys equal to the field names. Only name has a setter, so every
 * other value keeps what was parsed for the object's whole life.
 */
package tech.bravotec.vidya.requests.responses;

import java.io.Serializable;

/**
 * One profile field. parameter is the form key sent back when the field is edited; type tells the
 * editor what kind of input it is. Serializable because the fields travel in an Intent extra.
 */
public class EditableField implements Serializable {
    private String name;
    private String parameter;
    private String group;
    private String type;
    private String value;
    /**
     * A primitive, so a field without the key reads as not editable.
     */
    private boolean editable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParameter() {
        return parameter;
    }

    public String getGroup() {
        return group;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isEditable() {
        return editable;
    }
}
