/*
 * Holds one user read from JSON by Gson, with annotated fields bound to their JSON keys and
 * timestamp, userFullName and isSelected bound by their field names. It implements chatkit's
 * IUser, so chat views read it through getId, getName and getAvatar, and it is Serializable.
 * Several getters build display values from the raw name fields rather than returning a stored
 * value.
 */
package tech.bravotec.vidya.models;

import com.google.gson.annotations.SerializedName;
import com.stfalcon.chatkit.commons.models.IUser;

import java.io.Serializable;
import java.util.List;

import tech.bravotec.vidya.utils.UIHelper;

public class User implements IUser, Serializable {

    @SerializedName("id")
    private int userId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("middle_name")
    private String middleName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("username")
    private String userName;

    @SerializedName("blurb")
    private String blurb;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("type")
    private String userType;

    @SerializedName("class_teacher_of")
    private List<Subject> class_teacher_of;

    @SerializedName("teacher_of")
    private List<Subject> teacher_of;

    @SerializedName("parent_of")
    private List<Student> parent_of;

    private int timestamp;

    /**
     * Set only by the constructor and setUserFullName; getUserFullName never reads it.
     */
    private String userFullName;

    @SerializedName("is_group_admin")
    private boolean isGroupAdmin;

    /**
     * Not part of the JSON keys above; starts false and changes only through setSelected.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Leaves middleName and userType null, so getUserFullName on such an object gives just "first
     * last".
     */
    public User(List<Subject> class_teacher_of, List<Student> parent_of, List<Subject> teacher_of, int userId, String firstName, String lastName, String userName, String blurb, String avatar, int timestamp, String userFullName, boolean isGroupAdmin) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.blurb = blurb;
        this.avatar = avatar;
        this.timestamp = timestamp;
        this.userFullName = userFullName;
        this.class_teacher_of = class_teacher_of;
        this.parent_of = parent_of;
        this.teacher_of = teacher_of;
        this.isGroupAdmin = isGroupAdmin;
    }

    @Override
    public String toString() {
        // Leaves out middleName and isGroupAdmin.
        return "User{" +
                "userId=" + userId +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", userName='" + userName + '\'' +
                ", blurb='" + blurb + '\'' +
                ", avatar='" + avatar + '\'' +
                ", class_teacher_of='" + class_teacher_of + '\'' +
                ", teacher_of='" + teacher_of + '\'' +
                ", parent_of='" + parent_of + '\'' +
                ", userType='" + userType + '\'' +
                ", timestamp=" + timestamp +
                ", userFullName='" + userFullName + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Leaves every field at its default (0, false, null); Gson can create objects this way and
     * then set fields.
     */
    public User() {
    }

    public User(int id) {
        this.userId = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Passes the stored name through UIHelper.upperCaseFirst, while getName returns it unchanged.
     */
    public String getFirstName() {
        return UIHelper.upperCaseFirst(firstName);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBlurb() {
        return blurb;
    }

    public void setBlurb(String blurb) {
        this.blurb = blurb;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public List<Subject> getClass_teacher_of() {
        return class_teacher_of;
    }

    public void setClass_teacher_of(List<Subject> class_teacher_of) {
        this.class_teacher_of = class_teacher_of;
    }

    public List<Subject> getTeacher_of() {
        return teacher_of;
    }

    public void setTeacher_of(List<Subject> teacher_of) {
        this.teacher_of = teacher_of;
    }

    public List<Student> getParent_of() {
        return parent_of;
    }

    public void setParent_of(List<Student> parent_of) {
        this.parent_of = parent_of;
    }

    @Override
    public String getId() {
        // Chatkit ids are strings, so 42 becomes "42".
        return String.valueOf(userId);
    }

    @Override
    public String getName() {
        // Raw firstName, without the upperCaseFirst step that getFirstName applies.
        return firstName;
    }

    @Override
    public String getAvatar() {
        // A null or empty avatar falls back to a generated-avatar URL ending in "name=" plus first
        // and last name joined by "+", e.g. "Ann" and "Lee" give "...name=Ann+Lee"; a null name
        // part appears as "null".
        if (avatar == null)
            return "https://ui-avatars.com/api/?background=4F28B5&color=ffffff&size=400&name=" + this.firstName + "+" + this.lastName;

        else if (avatar.equals(""))
            return "https://ui-avatars.com/api/?background=4F28B5&color=ffffff&size=400&name=" + this.firstName + "+" + this.lastName;
        else
            return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserFullName() {
        // Built on each call: a null or empty middle name gives "Ann Lee", and middle name "Marie"
        // gives "Ann Marie Lee".
        if (this.middleName != null) {
            if (this.middleName.isEmpty())
                return firstName + " " + lastName;
            return firstName + " " + this.middleName + " " + lastName;
        } else
            return firstName + " " + lastName;

    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public boolean isGroupAdmin() {
        return isGroupAdmin;
    }

    public void setGroupAdmin(boolean groupAdmin) {
        isGroupAdmin = groupAdmin;
    }
}
