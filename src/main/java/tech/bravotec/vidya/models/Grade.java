/*
 * Mutable holder for a grade number, its sections and a student count. It has no SerializedName
 * annotations, so a reader keyed on field names needs keys such as student_count.
 */
package tech.bravotec.vidya.models;

import java.util.List;

/**
 * A grade of the school with its sections, as the server sends it and as the grades table stores
 * it.
 */
public class Grade {
    /**
     * The record id, separate from the grade number held in grade.
     */
    private int id;
    private int grade;
    private List<Section> sections;
    private int student_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public int getStudent_count() {
        return student_count;
    }

    public void setStudent_count(int student_count) {
        this.student_count = student_count;
    }
}
