package tech.bravotec.vidya.events;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

/**
 * Event carrying the chosen subject items and the class values to send to the API.
 */
public class AfterAssignmentSubjectSelected {
    private List<GenericListItemResponse> itemResponseList;
    private List<String> classesTOoPostInAPI;
    private int listSize = 0;

    public AfterAssignmentSubjectSelected(List<GenericListItemResponse> itemResponseList, int listSize, ArrayList<String> classesTOoPostInAPI)
    {
        this.itemResponseList = itemResponseList;
        // listSize is stored as given and is not checked against itemResponseList.size().
        this.listSize = listSize;
        this.classesTOoPostInAPI = classesTOoPostInAPI;
    }

    public List<GenericListItemResponse> getItemResponseList()
    {
        return itemResponseList;
    }

    public List<String> getClassesTOoPostInAPI()
    {
        return classesTOoPostInAPI;
    }

    public int getListSize()
    {
        return listSize;
    }
}
