/*
 * Holds a section label with its class teacher's id and student count, read and written through
 * plain accessors. No constructor is declared, so the implicit one leaves the label null and both
 * numbers zero.
 */
package tech.bravotec.vidya.models;

public class Section{

    private String section;
    private int class_teacher_id;
    private int student_count;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public int getClass_teacher_id() {
        return class_teacher_id;
    }

    public void setClass_teacher_id(int class_teacher_id) {
        this.class_teacher_id = class_teacher_id;
    }

    public int getStudent_count() {
        return student_count;
    }

    public void setStudent_count(int student_count) {
        this.student_count = student_count;
    }
}
