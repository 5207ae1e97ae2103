/*
 * Holds the data of one conversation: participant ids, names and User details, admin details, a
 * hash, an id, two titles and two admin flags. It has no Gson annotations, so under Gson's default
 * naming the snake_case field names also serve as the JSON keys. Every field has a getter and a
 * setter, and the constructor fills all ten.
 */
package tech.bravotec.vidya.requests.responses;

import java.util.Arrays;
import java.util.List;

import tech.bravotec.vidya.models.User;

public class StartConversationResponse {
    /**
     * Plain int ids; participantsName and participants_detail are separate lists, and nothing
     * checks that their lengths match this array.
     */
    private int[] participants;
    private List<String> participantsName;
    private List<User> participants_detail;
    private List<User> admins_detail;
    private String hash;
    private int id;
    /**
     * title and generated_title are stored separately, and nothing here chooses one over the other
     * when title is empty.
     */
    private String title, generated_title;
    private boolean is_group_admin, can_become_admin;

    /**
     * The two booleans come first in the parameter list but are stored last; arrays and lists are
     * kept by reference, not copied.
     */
    public StartConversationResponse(boolean is_group_admin, boolean can_become_admin, int[] participants, List<String> participantsName, List<User> participants_detail, List<User> admins_detail, String hash, int id, String title, String generated_title) {
        this.participants = participants;
        this.participantsName = participantsName;
        this.participants_detail = participants_detail;
        this.admins_detail = admins_detail;
        this.hash = hash;
        this.id = id;
        this.title = title;
        this.generated_title = generated_title;
        this.is_group_admin = is_group_admin;
        this.can_become_admin = can_become_admin;
    }

    public boolean isCan_become_admin() {
        return can_become_admin;
    }

    public void setCan_become_admin(boolean can_become_admin) {
        this.can_become_admin = can_become_admin;
    }

    public boolean isIs_group_admin() {
        return is_group_admin;
    }

    public void setIs_group_admin(boolean is_group_admin) {
        this.is_group_admin = is_group_admin;
    }

    public String getGenerated_title() {
        return generated_title;
    }

    public void setGenerated_title(String generated_title) {
        this.generated_title = generated_title;
    }

    public List<User> getParticipants_detail() {
        return participants_detail;
    }

    public void setParticipants_detail(List<User> participants_detail) {
        this.participants_detail = participants_detail;
    }

    public List<User> getAdmins_detail() {
        return admins_detail;
    }

    public void setAdmins_detail(List<User> admins_detail) {
        this.admins_detail = admins_detail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getParticipantsName() {
        return participantsName;
    }

    public void setParticipantsName(List<String> participantsName) {
        this.participantsName = participantsName;
    }

    /**
     * Returns the stored array itself, so writes to it change this object.
     */
    public int[] getParticipants() {
        return participants;
    }

    public void setParticipants(int[] participants) {
        this.participants = participants;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Prints only participants, hash and id, leaving out the names, details, titles and flags.
     */
    @Override
    public String toString() {
        return "StartConversationResponse{" +
                "participants=" + Arrays.toString(participants) +
                ", hash='" + hash + '\'' +
                ", id=" + id +
                '}';
    }
}
