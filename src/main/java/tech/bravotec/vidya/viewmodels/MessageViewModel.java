/*
 * Holds the state of one chat thread screen (thread id, selected message, attachments, paging
 * flags) and turns repository calls into LiveData streams the screen observes. Paging goes through
 * fetchMessagesForThread or searchNextPage, and both end in fetchMessagesForThreadFromApi. That
 * method feeds the repository source into messages until SUCCESS, when the repository's
 * hasNextPage decides isQueryExhausted. Uploads, deletion, mark-as-seen and adding a message each
 * attach a repository source to their own MediatorLiveData. Each publishes one success, or for an
 * added message the first non-null value, and then detaches. threadId and messageId must be set
 * before the calls that read them, and uploads only log when the thread id is null.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import tech.bravotec.vidya.SchoolApplication;
import tech.bravotec.vidya.models.Conversation;
import tech.bravotec.vidya.models.FileUploadResponse;
import tech.bravotec.vidya.models.Message;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.repositories.MessengerRepository;
import tech.bravotec.vidya.requests.responses.MessagePlain;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.requests.responses.StartConversationResponse;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.utils.generic.Resource;

public class MessageViewModel extends AndroidViewModel {

    private static final String TAG = "MessageViewModel";
    /**
     * Keeps the source of the latest upload; each uploadImage or uploadFile call replaces it
     * before attaching it to its mediator.
     */
    LiveData<Resource<FileUploadResponse>> repoSource;
    private MessengerRepository messengerRepository;
    private int pageNumber;
    /**
     * Receives every non-null resource of each messages fetch, LOADING and ERROR included, so
     * observers must check the status themselves.
     */
    private MediatorLiveData<Resource<List<Message>>> messages = new MediatorLiveData<>();
    private MediatorLiveData<Resource<FileUploadResponse>> fileUploadResponse = new MediatorLiveData<>();
    private MediatorLiveData<Resource<FileUploadResponse>> imageUploadResponse = new MediatorLiveData<>();
    /**
     * Can also be changed from outside through setPerformingQuery, which blocks or unblocks paging
     * by hand.
     */
    private boolean isPerformingQuery;
    /**
     * Set from the repository's hasNextPage after each successful fetch; searchNextPage stops once
     * it is true.
     */
    private boolean isQueryExhausted = false;
    private List<String> chatFiles = new ArrayList<>();
    private List<Image> chatEsaImages = new ArrayList<>();
    private MediatorLiveData<Resource<RequestSuccessResponse>> deleteMessageResponse = new MediatorLiveData<>();
    private MediatorLiveData<Resource<RequestSuccessResponse>> markSeenResponse = new MediatorLiveData<>();
    private MediatorLiveData<Message> addMessageResponse = new MediatorLiveData<>();
    /**
     * Declared as MutableLiveData but built as a MediatorLiveData; searchNextPage and every fetch
     * set it to LOADING.
     */
    private MutableLiveData<FeedViewModel.ViewState> messagesActivityState = new MediatorLiveData<>();
    /**
     * messageId picks the message deleteMessage removes; conversationId is only stored and
     * returned here.
     */
    private int messageId, conversationId;
    /**
     * Thread that fetches, uploads, mark-as-seen and new messages go to; set it before calling
     * those methods.
     */
    private String threadId;
    private boolean canBecomeAdmin;
    private Message selectedMessage;
    private ArrayList<Integer> threadUsers;


    public MessageViewModel(Application application) {
        super(application);
        messengerRepository = MessengerRepository.getInstance(application);
    }

    public boolean isCanBecomeAdmin() {
        return canBecomeAdmin;
    }

    public void setCanBecomeAdmin(boolean canBecomeAdmin) {
        this.canBecomeAdmin = canBecomeAdmin;
    }

    public List<String> getChatFiles() {
        return chatFiles;
    }

    public void setChatFiles(List<String> chatFiles) {
        this.chatFiles = chatFiles;
    }

    public List<Image> getChatEsaImages() {
        return chatEsaImages;
    }

    public void setChatEsaImages(List<Image> chatEsaImages) {
        this.chatEsaImages = chatEsaImages;
    }

    public ArrayList<Integer> getThreadUsers() {
        return threadUsers;
    }

    public void setThreadUsers(ArrayList<Integer> threadUsers) {
        this.threadUsers = threadUsers;
    }

    public String getThreadId() {
        return threadId;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public Message getSelectedMessage() {
        return selectedMessage;
    }

    public void setSelectedMessage(Message selectedMessage) {
        this.selectedMessage = selectedMessage;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public LiveData<Resource<RequestSuccessResponse>> getMarkSeenResponseObservable() {
        return markSeenResponse;
    }

    public LiveData<Message> getAddMessageResponseObservable() {
        return addMessageResponse;
    }

    public LiveData<Resource<RequestSuccessResponse>> getDeleteMessageResponseObservable() {
        return deleteMessageResponse;
    }

    public LiveData<Resource<FileUploadResponse>> getImageUploadResponseObservable() {
        return imageUploadResponse;
    }

    public LiveData<Resource<FileUploadResponse>> getFileUploadResponseObservable() {
        return fileUploadResponse;
    }

    public LiveData<Resource<List<Message>>> getMessagesObservable() {
        return messages;
    }

    public boolean isPerformingQuery() {
        return isPerformingQuery;
    }

    public void setPerformingQuery(boolean performingQuery) {
        isPerformingQuery = performingQuery;
    }

    public boolean isQueryExhausted() {
        return isQueryExhausted;
    }

    public void setQueryExhausted(boolean queryExhausted) {
        isQueryExhausted = queryExhausted;
    }

    // fetch the given page of messages for the current thread
    public void fetchMessagesForThread(int pageNumber) {
        // Page 0 is a fresh load, so the exhausted flag is cleared even when the fetch below is
        // skipped because a query is still running.
        if (pageNumber == 0) {
            setQueryExhausted(false);
        }

        // A request made while a fetch is running is dropped and the stored page number stays as
        // it was.
        if (!isPerformingQuery) {
            this.pageNumber = 0;
            this.pageNumber = pageNumber;
            fetchMessagesForThreadFromApi(getThreadId());
        }
    }

    /**
     * Requests the page after the last one fetched: after page 2 has loaded, a call asks for page
     * 3. Nothing happens once the repository reports no next page or while a fetch runs.
     */
    public void searchNextPage() {
        if (!isQueryExhausted && !isPerformingQuery) {
            messagesActivityState.setValue(FeedViewModel.ViewState.LOADING);
            pageNumber++;
            fetchMessagesForThreadFromApi(getThreadId());
        }
    }

    /**
     * Marking the query as running before the request makes fetchMessagesForThread and
     * searchNextPage return early until a resource other than LOADING arrives. Exhaustion is cleared
     * here and decided again on success.
     */
    public void fetchMessagesForThreadFromApi(String threadId) {
        isPerformingQuery = true;
        isQueryExhausted = false;
        messagesActivityState.setValue(FeedViewModel.ViewState.LOADING);

        // The page comes from the pageNumber field, not an argument: the public callers set it
        // first, and a direct call reuses the last page requested.
        final LiveData<Resource<List<Message>>> repositorySource = messengerRepository.fetchMessagesHistory(threadId, pageNumber);
        // Any non-null emission but LOADING ends the running state. The source stays attached
        // until SUCCESS, so later emissions from this fetch still reach messages.
        messages.addSource(repositorySource, resource -> {
            if (resource != null) {
                isPerformingQuery = resource.status == Resource.Status.LOADING;
                messages.setValue(resource);
                if (resource.status == Resource.Status.SUCCESS) {
                    messages.removeSource(repositorySource);
                    seeIfQueryExhausted();
                }
            }
        });
    }


    /**
     * Reads the repository's hasNextPage as it stands when a SUCCESS arrives; when it reports no
     * further page, later searchNextPage calls do nothing until a page 0 fetch.
     */
    private void seeIfQueryExhausted() {
        if (!messengerRepository.hasNextPage()) {
            isQueryExhausted = true;
        } else {
            isQueryExhausted = false;
        }
    }

    /**
     * Sends every image in chatEsaImages as multipart parts named upload, with the thread id as a
     * separate text part; the context goes to the helper that builds the image parts. Without a
     * thread id nothing is sent.
     */
    public void uploadImage(final Context ctx) {

        if (getThreadId() != null) {
            RequestBody thread = UIHelper.createPartFromString(getThreadId());
            MultipartBody.Part[] imageFile = UIHelper.createPartFromImages(getChatEsaImages(), ctx, "upload");

            repoSource = messengerRepository.uploadFile(imageFile, thread);
            addImageSource(repoSource);
        } else {
            Log.d(TAG, "thread empty! ");
        }
    }

    /**
     * Same request as uploadImage but built from the paths in chatFiles; the result goes to
     * fileUploadResponse instead of imageUploadResponse, which is how observers tell the two kinds
     * apart.
     */
    public void uploadFile(final Context ctx) {

        if (getThreadId() != null) {
            RequestBody thread = UIHelper.createPartFromString(getThreadId());
            MultipartBody.Part[] file = UIHelper.createPartFromStringList(getChatFiles(), "upload");

            repoSource = messengerRepository.uploadFile(file, thread);
            addFileSource(repoSource);
        } else {
            Log.d(TAG, "thread empty! ");
        }
    }

    /**
     * Only SUCCESS reaches fileUploadResponse, after which the source is detached; LOADING and
     * ERROR are dropped and the source stays attached, so observers get no value when an upload
     * fails.
     */
    private void addFileSource(LiveData<Resource<FileUploadResponse>> represource) {

        fileUploadResponse.addSource(represource, tFileUploadResponseResource -> {
            switch (tFileUploadResponseResource.status) {
                case ERROR:
                    break;
                case LOADING:
                    break;
                case SUCCESS:
                    fileUploadResponse.setValue(tFileUploadResponseResource);
                    fileUploadResponse.removeSource(represource);
                    break;
            }
        });
    }

    /**
     * Image counterpart of addFileSource with the same rule: the first SUCCESS is published, then
     * the source is removed.
     */
    private void addImageSource(LiveData<Resource<FileUploadResponse>> represource) {

        imageUploadResponse.addSource(represource, tFileUploadResponseResource -> {
            switch (tFileUploadResponseResource.status) {
                case ERROR:
                    break;
                case LOADING:
                    break;
                case SUCCESS:
                    imageUploadResponse.setValue(tFileUploadResponseResource);
                    imageUploadResponse.removeSource(represource);
                    break;
            }
        });
    }

    /**
     * Deletes the message whose id is in messageId, so setMessageId must come first. Only SUCCESS
     * reaches deleteMessageResponse; an ERROR is dropped and its source stays attached.
     */
    public void deleteMessage() {

        final LiveData<Resource<RequestSuccessResponse>> repositorySource = messengerRepository.deleteMessage(messageId);

        deleteMessageResponse.addSource(repositorySource, RequestSuccessResponseResource -> {
            if (RequestSuccessResponseResource != null) {
                switch (RequestSuccessResponseResource.status) {
                    case LOADING:
                        break;
                    case SUCCESS:
                        deleteMessageResponse.setValue(RequestSuccessResponseResource);
                        deleteMessageResponse.removeSource(repositorySource);
                        break;
                    case ERROR:

                        break;
                }
            }
        });
    }

    /**
     * Marks the thread in threadId as seen, with the same rule as deleteMessage: only SUCCESS is
     * published, then the source is removed.
     */
    public void markConversationAsSeen() {

        final LiveData<Resource<RequestSuccessResponse>> repositorySource = messengerRepository.markConversationAsSeen(threadId);

        markSeenResponse.addSource(repositorySource, RequestSuccessResponseResource -> {
            if (RequestSuccessResponseResource != null) {
                switch (RequestSuccessResponseResource.status) {
                    case LOADING:
                        break;
                    case SUCCESS:
                        markSeenResponse.setValue(RequestSuccessResponseResource);
                        markSeenResponse.removeSource(repositorySource);
                        break;
                    case ERROR:

                        break;
                }
            }
        });
    }

    /**
     * Inserts the message into threadId through the repository and publishes the first non-null
     * Message it yields, then detaches, so each call delivers at most one value.
     */
    public void addMessageToThread(MessagePlain message) {

        final LiveData<Message> repositorySource = messengerRepository.insertMessageToThread(message, threadId);
        Log.d(TAG, "onNewMessage:4 ");
        addMessageResponse.addSource(repositorySource, repositoryResource -> {
            if (repositoryResource != null) {
                addMessageResponse.setValue(repositoryResource);
                addMessageResponse.removeSource(repositorySource);
            }
        });
    }

    /**
     * Returns the repository LiveData directly without storing it, so each call starts a separate
     * request the caller observes itself.
     */
    public LiveData<Resource<Conversation>> getConversationDetail(String dialogId) {
        return messengerRepository.fetchConversationDetail(dialogId);
    }

    /**
     * Passes the thread id and user ids straight to the repository; like the two methods below,
     * the result is not kept in this view model.
     */
    public LiveData<Resource<StartConversationResponse>> updateParticipants(String threadId, List<Integer> users) {
        return messengerRepository.updateParticipants(threadId, users);
    }

    public LiveData<Resource<StartConversationResponse>> addRemoveAdmin(String threadId, int user) {
        return messengerRepository.addRemoveAdmin(threadId, user);
    }

    public LiveData<Resource<StartConversationResponse>> updateChatGroupName(String threadId, String groupName) {
        return messengerRepository.updateChatGroupName(threadId, groupName);
    }

    public LiveData<User> getUserByIdObservable(int userId) {
        Log.d(TAG, "getUserByIdObservable: " + userId);
        return messengerRepository.getUserById(userId);
    }

    /**
     * Keeps a list of distinct paths under the key path in the app's storage: with [a] stored,
     * saving b gives [a, b], and saving a again changes nothing but writes a log line.
     */
    public void saveFilePath(String path) {
        if (SchoolApplication.db().getListString("path").isEmpty()) {
            SchoolApplication.db().putListString("path", new ArrayList<>(Arrays.asList(path)));
        } else {
            List<String> filePathList = SchoolApplication.db().getListString("path");
            if (filePathList.contains(path)) {
                Log.d(TAG, "saveFilePath:exist ");
            } else {
                filePathList.add(path);
                // The cast succeeds only when getListString returns an ArrayList; the whole list
                // is written back after the add.
                SchoolApplication.db().putListString("path", (ArrayList<String>) filePathList);
            }
        }
    }
}
