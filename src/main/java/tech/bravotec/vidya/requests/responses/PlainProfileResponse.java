/*
 * Holds a profile as three lists: EditableField entries, plus integer lists named children and
 * subjects. It has no Gson annotations, so under Gson's default naming the keys are fields,
 * children and subjects.
 */
package tech.bravotec.vidya.requests.responses;

import java.util.List;

public class PlainProfileResponse {
    private List<EditableField> fields;
    private List<Integer> children;
    private List<Integer> subjects;

    public List<EditableField> getFields() {
        return fields;
    }

    public void setFields(List<EditableField> fields) {
        this.fields = fields;
    }

    public List<Integer> getChildren() {
        return children;
    }

    public void setChildren(List<Integer> children) {
        this.children = children;
    }

    public List<Integer> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Integer> subjects) {
        this.subjects = subjects;
    }

    public PlainProfileResponse(List<EditableField> fields, List<Integer> children, List<Integer> subjects) {
        this.fields = fields;
        this.children = children;
        this.subjects = subjects;
    }

    /**
     * Each list prints through its own toString, and a null list prints as "null".
     */
    @Override
    public String toString() {
        return "PlainProfileResponse{" +
                "fields=" + fields +
                ", children=" + children +
                ", subjects=" + subjects +
                '}';
    }
}
