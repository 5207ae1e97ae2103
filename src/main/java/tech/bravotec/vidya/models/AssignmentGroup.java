/*
 * Pairs a heading with the list of posts grouped under it, both as public fields set by the
 * constructor.
 */
package tech.bravotec.vidya.models;

import java.util.List;

public class AssignmentGroup {
    public String title;
    public List<Post> children;
    public AssignmentGroup(String title,List<Post> children){
        this.title=title;
        this.children=children;
    }
}
