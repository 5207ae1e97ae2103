/*
 * Bundles the chosen post audiences with the selected class items as two public lists, both null
 * until assigned.
 */
package tech.bravotec.vidya.models;

import java.util.List;

import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

public class SelectedPostResponseList {
    public List<PostAudience> postAudienceList;
    public List<GenericListItemResponse> selectedClasslist;
}
