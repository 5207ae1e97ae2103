/*
 * Plain mutable holder with no mapping annotations. Each list stays null until its setter is
 * called, so callers must set it or check it for null.
 */
package tech.bravotec.vidya.models;

import java.util.List;

import tech.bravotec.vidya.requests.responses.EditableField;

/**
 * A profile as the profile screens show it: its editable fields, plus the children and subjects
 * looked up in the local tables. Stored in the genericProfile table.
 */
public class GenericProfile {
    private int id;
    private List<EditableField> fields;
    private List<Student> children;
    private List<Subject> subjects;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<EditableField> getFields() {
        return fields;
    }

    public void setFields(List<EditableField> fields) {
        this.fields = fields;
    }

    /**
     * Returns the stored list reference, so changes a caller makes to it show up in this object.
     */
    public List<Student> getChildren() {
        return children;
    }

    public void setChildren(List<Student> children) {
        this.children = children;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }
}
