/*
 * Drives the conversation list: it pages through conversations from the messenger repository,
 * filters them by participant name when a search text is set, and deletes the conversation named
 * by dialogId. getConversations and searchNextPage set pageNumber and call
 * getConversationsFromAPI. That method flags a query as running and feeds each non-null resource
 * into conversations, filtered or unchanged. The running flag makes searchNextPage wait while a
 * page loads, but a page 0 request always goes through.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import tech.bravotec.vidya.models.Conversation;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.repositories.FeedRepository;
import tech.bravotec.vidya.repositories.MessengerRepository;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.requests.responses.StartConversationResponse;
import tech.bravotec.vidya.utils.generic.Resource;

public class MessagesViewModel extends AndroidViewModel {

    private static final String TAG = "MessagesViewModel";

    private FeedRepository mFeedRepository;
    private MessengerRepository messengerRepository;
    /**
     * An empty string means no filtering; any other text filters each incoming resource by
     * participant name.
     */
    private String searchQuery = "";
    private String dialogId;
    /**
     * Page last requested; getConversationsFromAPI reads it rather than taking an argument.
     */
    private int pageNumber = 0;
    private MediatorLiveData<Resource<List<Conversation>>> conversations = new MediatorLiveData<>();
    private boolean isPerformingQuery, isQueryExhausted;
    private MediatorLiveData<Resource<RequestSuccessResponse>> deleteConversationResponse = new MediatorLiveData<>();


    public MessagesViewModel(Application application) {
        super(application);
        mFeedRepository = FeedRepository.getInstance(application);
        messengerRepository = MessengerRepository.getInstance(application);
    }

    public LiveData<Resource<List<Conversation>>> getConversationsObservable() {
        return conversations;
    }

    public LiveData<Resource<RequestSuccessResponse>> getDeleteConversationsObservable() {
        return deleteConversationResponse;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public boolean isPerformingQuery() {
        return isPerformingQuery;
    }

    public boolean isQueryExhausted() {
        return isQueryExhausted;
    }

    public void setQueryExhausted(boolean queryExhausted) {
        isQueryExhausted = queryExhausted;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /**
     * The exhaustion reset checks the stored page number, not the page argument. Page 0 (a refresh
     * or a new search text) goes ahead even while a query is in flight.
     */
    public void getConversations(int page) {
        // Example: after paging to page 3, getConversations(0) skips this reset, but
        // getConversationsFromAPI clears the flag anyway when it runs.
        if (pageNumber == 0) {
            setQueryExhausted(false);
        }
        if (!isPerformingQuery || page == 0) {
            this.pageNumber = page;
            getConversationsFromAPI();
        }
    }

    /**
     * Asks for the page after the stored one, so after page 1 it requests page 2; does nothing
     * while a page is loading or once no page is left.
     */
    public void searchNextPage() {
        if (!isQueryExhausted && !isPerformingQuery) {
            this.pageNumber++;
            getConversationsFromAPI();
        }
    }

    /**
     * Marks a query as running so that getConversations and searchNextPage skip until a resource
     * other than LOADING arrives.
     */
    public void getConversationsFromAPI() {
        isPerformingQuery = true;
        isQueryExhausted = false;
        final LiveData<Resource<List<Conversation>>> repositorySource = messengerRepository.fetchConversationsApi(pageNumber);
        conversations.addSource(repositorySource, listResource -> {
            Log.d(TAG, "onChanged: >>>>>>>>>" + listResource);
            if (listResource != null) {
                isPerformingQuery = listResource.status == Resource.Status.LOADING;
                // Exhaustion is read again from the repository on every emission, LOADING
                // included, not only on success.
                if (!messengerRepository.hasNextPage()) {
                    isQueryExhausted = true;
                } else {
                    isQueryExhausted = false;
                }

                // With no search text the resource passes through unchanged, status and message
                // included.
                if (searchQuery.equals("")) {
                    conversations.setValue(listResource);
                } else {
                    if (listResource.data != null) {
                        // keep only conversations with a participant whose name contains the search query
                        List<Conversation> conversationList = new ArrayList<>();
                        if (conversationList.size() > 0) {
                            conversationList.clear();
                        }
                        for (Conversation conversation : listResource.data) {
                            for (User user : conversation.getParticipants()) {
                                if (user != null) {
                                    String firstName = user.getFirstName();
                                    String lastName = user.getLastName();
                                    // First and last names are joined without a space, so for Ana
                                    // Ruiz the text is anaruiz: the query anar matches, while ana
                                    // r does not.
                                    String participantName = (firstName + lastName).toLowerCase().trim();
                                    // Pattern.quote makes the query literal, so a character such
                                    // as a dot matches only itself; the (.*) on each side turns
                                    // the match into a substring test.
                                    if (participantName.matches("(.*)" + Pattern.quote(searchQuery.trim().toLowerCase()) + "(.*)")) {
                                        conversationList.add(conversation);
                                        // Stops at the first matching participant so that a
                                        // conversation is added at most once.
                                        break;
                                    }
                                }
                            }
                        }
                        // The filtered list is always published as SUCCESS with an empty message,
                        // even when the source resource was LOADING or ERROR with data.
                        Resource<List<Conversation>> conversationListResource
                                = new Resource<>(Resource.Status.SUCCESS, conversationList, "");
                        conversations.setValue(conversationListResource);
                    } else {
                        // Without data there is nothing to filter, so the resource goes out as it
                        // came.
                        conversations.setValue(listResource);
                    }
                }
                // && binds tighter than ||, so the source is removed on SUCCESS or on ERROR with
                // data; an ERROR without data leaves it attached.
                if (listResource.status == Resource.Status.SUCCESS
                        || listResource.status == Resource.Status.ERROR && listResource.data != null) {
                    conversations.removeSource(repositorySource);
                }
            }
        });
    }

    public LiveData<Resource<StartConversationResponse>> startConversation(List<Integer> usersIds) {
        return messengerRepository.startConversation(usersIds);
    }

    /**
     * Deletes the conversation in dialogId; SUCCESS and ERROR are both published before the source
     * is removed, while LOADING is ignored.
     */
    public void deleteConversation() {

        final LiveData<Resource<RequestSuccessResponse>> repositorySource = messengerRepository.deleteConversation(dialogId);

        deleteConversationResponse.addSource(repositorySource, RequestSuccessResponseResource -> {
            if (RequestSuccessResponseResource != null) {
                switch (RequestSuccessResponseResource.status) {
                    case LOADING:
                        break;
                    case SUCCESS:
                        deleteConversationResponse.setValue(RequestSuccessResponseResource);
                        deleteConversationResponse.removeSource(repositorySource);
                        break;
                    case ERROR:
                        deleteConversationResponse.setValue(RequestSuccessResponseResource);
                        deleteConversationResponse.removeSource(repositorySource);
                        break;
                }
            }
        });
    }
}
