/*
 * Holds no data, so the event's type alone is the signal.
 */
package tech.bravotec.vidya.events;

public class AfterPostDeletedEvent
{
    public AfterPostDeletedEvent()
    {
    }
}
