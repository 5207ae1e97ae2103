/*
 * Bundles an edited student, the edited fields and three display strings. All five are public,
 * mutable fields set together by the constructor.
 */
package tech.bravotec.vidya.events;

import java.util.List;

import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.requests.responses.EditableField;

public class KidsDetailEditedEvent {
    public Student student;
    /**
     * Receivers get this same list reference, so changes made through it are shared with the
     * sender.
     */
    public List<EditableField> fields;
    public String username;
    public String kidCaption;
    public String kidClassInfo;

    public KidsDetailEditedEvent(Student student, List<EditableField> fields, String username, String kidCaption, String kidClassInfo) {
        this.student = student;
        this.fields = fields;
        this.username = username;
        this.kidCaption = kidCaption;
        this.kidClassInfo = kidClassInfo;
    }
}
