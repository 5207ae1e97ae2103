/*
 * Carries a comment count in a public, mutable field.
 */
package tech.bravotec.vidya.events;

public class AfterCommentPostedEvent
{
    public int count;
    public AfterCommentPostedEvent(int count)
    {
        this.count = count;
    }
}
