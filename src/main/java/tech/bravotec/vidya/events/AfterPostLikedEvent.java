/*
 * Wraps a single int count, fixed at construction.
 */
package tech.bravotec.vidya.events;

public class AfterPostLikedEvent
{
    private int count;
    public AfterPostLikedEvent(int count)
    {
        this.count = count;
    }
}
