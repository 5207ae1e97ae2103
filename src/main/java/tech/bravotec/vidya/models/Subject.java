/*
 * Holds one subject taught to a grade and section, with its full and pass marks and a selection
 * flag, mapped by Gson from JSON keys. It also builds a display label from grade, section and
 * name.
 */
package tech.bravotec.vidya.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subject implements Serializable {

    @SerializedName("id")
    private int subjectId;
    /**
     * Grade is an int while section is a String; getSubjectLabel joins them directly.
     */
    @SerializedName("grade")
    private int subjectGrade;
    @SerializedName("subject")
    private String subjectName;
    @SerializedName("section")
    private String subjectSection;
    @SerializedName("full_mark")
    private int subjectFullMark;
    @SerializedName("pass_mark")
    private int subjectPassMark;
    /**
     * is_selected is the same key that Student maps to isMyKid.
     */
    @SerializedName("is_selected")
    private boolean isSubjectSelected;

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getSubjectGrade() {
        return subjectGrade;
    }

    public void setSubjectGrade(int subjectGrade) {
        this.subjectGrade = subjectGrade;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectSection() {
        return subjectSection;
    }

    public void setSubjectSection(String subjectSection) {
        this.subjectSection = subjectSection;
    }

    public int getSubjectFullMark() {
        return subjectFullMark;
    }

    public void setSubjectFullMark(int subjectFullMark) {
        this.subjectFullMark = subjectFullMark;
    }

    public int getSubjectPassMark() {
        return subjectPassMark;
    }

    public void setSubjectPassMark(int subjectPassMark) {
        this.subjectPassMark = subjectPassMark;
    }

    public boolean isSubjectSelected() {
        return isSubjectSelected;
    }

    public void setSubjectSelected(boolean subjectSelected) {
        isSubjectSelected = subjectSelected;
    }

    /**
     * The only declared constructor; there is no no-argument one.
     */
    public Subject(int subjectId, int subjectGrade, String subjectName, String subjectSection, int subjectFullMark, int subjectPassMark, boolean isSubjectSelected) {
        this.subjectId = subjectId;
        this.subjectGrade = subjectGrade;
        this.subjectName = subjectName;
        this.subjectSection = subjectSection;
        this.subjectFullMark = subjectFullMark;
        this.subjectPassMark = subjectPassMark;
        this.isSubjectSelected = isSubjectSelected;
    }

    /**
     * Grade and section are joined with no separator. For grade 5, section A and name Math, this
     * returns Class 5A - Math. A null section prints as null, giving Class 5null - Math.
     */
    public String getSubjectLabel() {
        return "Class "+subjectGrade+subjectSection+" - "+subjectName;
    }

}
