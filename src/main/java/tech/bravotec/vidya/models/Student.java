/*
 * Holds a student's profile as Gson maps it from JSON keys: id, class and section strings, names,
 * gender, father's name, two flags and an avatar URL. The last-name getter and the avatar getter
 * shape their output, so values read through them can differ from the stored fields that toString
 * prints.
 */
package tech.bravotec.vidya.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tech.bravotec.vidya.utils.UIHelper;

public class Student implements Serializable {

    @SerializedName("id")
    private int studentId;
    @SerializedName("current_class")
    private String studentGrade;
    @SerializedName("current_section")
    private String studentSection;
    @SerializedName("first_name")
    private String studentFirstName;
    @SerializedName("last_name")
    private String studentLastName;
    @SerializedName("gender")
    private String studentGender;
    @SerializedName("father_s_name")
    private String studentDad;
    /**
     * The is_selected key lands in isMyKid, and is_verified lands in isVerified.
     */
    @SerializedName("is_selected")
    private boolean isMyKid;
    @SerializedName("is_verified")
    private boolean isVerified;
    @SerializedName("avatar")
    private String avatar;

    /**
     * This is the only constructor, so any caller in code has to pass all ten values.
     */
    public Student(int studentId, String studentGrade, String studentSection, String studentFirstName, String studentLastName, String studentGender, String studentDad, boolean isMyKid, boolean isVerified, String avatar) {
        this.studentId = studentId;
        this.studentGrade = studentGrade;
        this.studentSection = studentSection;
        this.studentFirstName = studentFirstName;
        this.studentLastName = studentLastName;
        this.studentGender = studentGender;
        this.studentDad = studentDad;
        this.isMyKid = isMyKid;
        this.isVerified = isVerified;
        this.avatar = avatar;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentGrade() {
        return studentGrade;
    }

    public void setStudentGrade(String studentGrade) {
        this.studentGrade = studentGrade;
    }

    public String getStudentSection() {
        return studentSection;
    }

    public void setStudentSection(String studentSection) {
        this.studentSection = studentSection;
    }

    public String getStudentFirstName() {
        return studentFirstName;
    }

    public void setStudentFirstName(String studentFirstName) {
        this.studentFirstName = studentFirstName;
    }

    /**
     * Returns the stored last name passed through UIHelper.upperCaseFirst, not the raw field.
     */
    public String getStudentLastName() {
        return UIHelper.upperCaseFirst(studentLastName);
    }

    public void setStudentLastName(String studentLastName) {
        this.studentLastName = studentLastName;
    }

    public String getStudentGender() {
        return studentGender;
    }

    public void setStudentGender(String studentGender) {
        this.studentGender = studentGender;
    }

    public String getStudentDad() {
        return studentDad;
    }

    public void setStudentDad(String studentDad) {
        this.studentDad = studentDad;
    }

    public boolean isMyKid() {
        return isMyKid;
    }

    public void setMyKid(boolean myKid) {
        isMyKid = myKid;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    /**
     * There are three cases. A null avatar builds a generated-avatar URL from the first name and
     * getStudentLastName(). An empty avatar builds the same URL from the raw studentLastName. Any
     * other value is returned as stored. So for a stored last name b, the null case uses b after
     * upperCaseFirst, while the empty case uses b unchanged.
     */
    public String getAvatar() {
        if (avatar == null)
            return "https://ui-avatars.com/api/?background=4F28B5&color=ffffff&size=400&name=" + studentFirstName + "+" + getStudentLastName();
        else if (avatar.equals(""))
            return "https://ui-avatars.com/api/?background=4F28B5&color=ffffff&size=400&name=" + studentFirstName + "+" + studentLastName;
        else
            return avatar;
    }

    /**
     * Calls toString on the argument, so avatarUrl must be non-null or this throws
     * NullPointerException.
     */
    public void setAvatar(String avatarUrl) {
        this.avatar = avatarUrl.toString();
    }

    /**
     * Prints the raw stored last name and avatar, not the getter results.
     */
    @Override
    public String toString() {
        return "Student{" +
                "studentId=" + studentId +
                ", studentGrade='" + studentGrade + '\'' +
                ", studentSection='" + studentSection + '\'' +
                ", studentFirstName='" + studentFirstName + '\'' +
                ", studentLastName='" + studentLastName + '\'' +
                ", studentGender='" + studentGender + '\'' +
                ", studentDad='" + studentDad + '\'' +
                ", isMyKid=" + isMyKid +
                ", isVerified=" + isVerified +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
