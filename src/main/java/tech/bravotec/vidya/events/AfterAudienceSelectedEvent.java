/*
 * Bundles a chosen audience with a count and the audience strings meant for an API request. All
 * three are fixed by the constructor.
 */
package tech.bravotec.vidya.events;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.models.PostAudience;

public class AfterAudienceSelectedEvent
{
    private List<PostAudience> postAudiences;
    /**
     * This is the caller's number, not derived from postAudiences, so the two can differ.
     */
    private int audienceSize = 0;
    private List<String> audiencesToPostInAPIList;

    public AfterAudienceSelectedEvent(List<PostAudience> newList, int size, ArrayList<String> audiencesToPostInAPIList)
    {
        postAudiences = newList;
        this.audienceSize = size;
        this.audiencesToPostInAPIList = audiencesToPostInAPIList;
    }

    public int getAudienceSize()
    {
        return audienceSize;
    }

    public List<PostAudience> getPostAudiences()
    {
        return postAudiences;
    }

    public List<String> getAudiencesToPostInAPIList()
    {
        return audiencesToPostInAPIList;
    }
}
