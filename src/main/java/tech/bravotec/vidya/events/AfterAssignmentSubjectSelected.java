/*
 * Carries one subject selection to whoever receives it: the chosen list items, a count, and the
 * class values meant for an API request. All three values are set once in the constructor and read
 * back through getters.
 */
package tech.bravotec.vidya.events;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

public class AfterAssignmentSubjectSelected {
    private List<GenericListItemResponse> itemResponseList;
    private List<String> classesToPostInAPI;
    /**
     * The caller supplies this count separately, so it need not equal the size of either list.
     */
    private int listSize = 0;

    public AfterAssignmentSubjectSelected(List<GenericListItemResponse> itemResponseList, int listSize, ArrayList<String> classesToPostInAPI)
    {
        this.itemResponseList = itemResponseList;
        this.listSize = listSize;
        this.classesToPostInAPI = classesToPostInAPI;
    }

    public List<GenericListItemResponse> getItemResponseList()
    {
        return itemResponseList;
    }

    public List<String> getClassesToPostInAPI()
    {
        return classesToPostInAPI;
    }

    public int getListSize()
    {
        return listSize;
    }
}
