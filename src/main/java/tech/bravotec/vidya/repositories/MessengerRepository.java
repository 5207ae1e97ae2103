/*
 * Connects the messenger's network API to the local database for conversations, messages and group
 * settings. Each public method returns LiveData of a Resource built by an anonymous
 * NetworkBoundResource. For paged lists, saveCallResult writes the server page through
 * MessengerDao and UserDao, and loadFromDb reads the merged result back from the DAO. For one-off
 * actions such as starting, renaming, deleting or uploading, the converted response is held in a
 * field of the anonymous resource; loadFromDb wraps that field, or returns an absent LiveData
 * while it is still null. Both paged fetches overwrite the single hasNextPage flag on the
 * singleton, so it reflects whichever page was saved last.
 */
package tech.bravotec.vidya.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import tech.bravotec.vidya.models.Conversation;
import tech.bravotec.vidya.models.FileUploadResponse;
import tech.bravotec.vidya.models.Message;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.persistence.MessengerDao;
import tech.bravotec.vidya.persistence.SchoolDatabase;
import tech.bravotec.vidya.persistence.UserDao;
import tech.bravotec.vidya.requests.helpers.AppExecutors;
import tech.bravotec.vidya.requests.helpers.ServiceGenerator;
import tech.bravotec.vidya.requests.responses.ConversationListResponse;
import tech.bravotec.vidya.requests.responses.ConversationPlain;
import tech.bravotec.vidya.requests.responses.MessageListResponse;
import tech.bravotec.vidya.requests.responses.MessagePlain;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.requests.responses.StartConversationResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.generic.AbsentLiveData;
import tech.bravotec.vidya.utils.generic.NetworkBoundResource;
import tech.bravotec.vidya.utils.generic.Resource;

public class MessengerRepository {
    private static final String TAG = "MessengerRepository";
    /**
     * One process-wide instance; its two DAOs are taken from SchoolDatabase once, when the first
     * caller creates it.
     */
    private static MessengerRepository instance;
    private MessengerDao messengerDao;
    private UserDao userDao;
    /**
     * Paging flag shared by fetchConversationsApi and fetchMessagesHistory. Each saved page sets
     * it to true when the response carries a next link and to false when that link is null. It
     * starts false.
     */
    private boolean hasNextPage = false;

    private MessengerRepository(Context context) {
        messengerDao = SchoolDatabase.getInstance(context).getMessengerDao();
        userDao = SchoolDatabase.getInstance(context).getUserDao();
    }

    /**
     * Creates the instance lazily on the first call. Later calls ignore their context and return
     * the same object, so the DAOs always come from the database opened with the first context.
     */
    public static MessengerRepository getInstance(Context context) {
        if (instance == null) {
            instance = new MessengerRepository(context);
        }
        return instance;
    }

    /**
     * Reports false until a page has been saved, and afterwards reflects the most recently saved
     * page of either kind.
     */
    public boolean hasNextPage() {
        return hasNextPage;
    }

    /**
     * Also called by both paged fetches each time a page is saved, so a value set here lasts only
     * until the next page arrives.
     */
    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * Fetches one page of the conversation list and caches it. pageNumber is zero-based and
     * becomes an offset in createCall. Page 0 replaces the whole cached list, later pages are
     * added to it, and observers read the merged list from the DAO.
     */
    public LiveData<Resource<List<Conversation>>> fetchConversationsApi(final int pageNumber) {
        return new NetworkBoundResource<List<Conversation>, ConversationListResponse>(
                AppExecutors.getInstance()
        ) {
            @Override
            public void saveCallResult(ConversationListResponse item) {
                // A null response leaves both the cached conversations and the paging flag
                // unchanged.
                if (item != null) {

                    if (item.getNext() == null) {
                        setHasNextPage(false);
                    } else {
                        setHasNextPage(true);
                    }

                    List<ConversationPlain> threads = item.getThreads();
                    // Only the first page clears the stored conversations. A refresh therefore
                    // drops threads the server no longer returns, while loading later pages keeps
                    // the earlier ones.
                    if (pageNumber == 0) {
                        if (item != null) {
                            messengerDao.deleteAllConversations();
                        }
                    }
                    // An empty threads list on page 0 leaves the conversation table empty after
                    // the clear above.
                    for (ConversationPlain c : threads) {

                        // Participants are stored before the last message is built, so the author
                        // lookup below already finds the author whenever they are among the
                        // participants.
                        for (User u : c.getParticipants_detail()) {
                            userDao.insertUser(u);
                        }
                        MessagePlain m = c.getMessage();

                        // When the author is not stored yet, a user row is built from the author
                        // fields embedded in the message and inserted, so the message can refer to
                        // a stored user.
                        User rUser = userDao.getUserByIdSync(m.getUser());
                        if (rUser == null) {
                            rUser = new User();
                            rUser.setUserId(m.getUser());
                            rUser.setUserFullName(m.getUser_name());
                            rUser.setFirstName(m.getUser_firstname());
                            rUser.setMiddleName(m.getUser_middle_name());
                            rUser.setLastName(m.getUser_lastname());
                            rUser.setAvatar(m.getUser_avatar());
                            rUser.setBlurb(m.getUser_blurb());
                            userDao.insertUser(rUser);
                        }

                        // The author is read again after the possible insert, so the message
                        // carries the row as the DAO returns it rather than a locally built
                        // object.
                        Message message = new Message(
                                m.getMessageId(),
                                m.getText(),
                                m.getCreatedDate(),
                                m.getThread(),
                                userDao.getUserByIdSync(m.getUser())
                        );
                        // Keeps every participant except the signed-in user, whose id is read from
                        // preferences; a two-person chat is left with one entry, the other person.
                        // Integer.parseInt throws NumberFormatException if the stored id is not a
                        // number.
                        List<User> participants = new ArrayList<>();
                        int selfUser = Integer.parseInt(PreferencesManager.getInstance().getUserId());
                        for (User user : c.getParticipants_detail()) {
                            if (user.getUserId() != selfUser) {
                                participants.add(user);
                            }
                        }
                        Conversation conversation = new Conversation(
                                c.isGroupAdmin(),
                                c.isCanBecomeAdmin(),
                                c.getId(),
                                c.getHash(),
                                message,
                                participants,
                                c.getUnreadCount(),
                                c.getTitle(),
                                c.getGeneratedTitle()
                        );
                        // The list query joins each conversation to its last message in messages.
                        messengerDao.insertMessage(message);
                        messengerDao.insertConversation(conversation);
                    }
                }
            }

            @Override
            public LiveData<List<Conversation>> loadFromDb() {
                // Observers always see the cached list, not the raw response, so the list combines
                // every page saved since the last page-0 refresh.
                return messengerDao.fetchConversations();
            }

            @Override
            public LiveData<ApiResponse<ConversationListResponse>> createCall() {
                // Offset is page number times page size. For example, with a page size of 20, page
                // 2 asks for 20 threads starting at offset 40.
                return ServiceGenerator.getMessengerApi().fetchConversations(Constants.RESULTS_PER_PAGE, pageNumber * Constants.RESULTS_PER_PAGE);
            }

            // Always true, so every call goes to the network even when cached conversations exist.
            @Override
            public boolean shouldFetch(List<Conversation> data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Loads one conversation's details by hash. The response is not written to the database; it is
     * held in the conversation field and served from memory.
     */
    public LiveData<Resource<Conversation>> fetchConversationDetail(final String hash) {
        return new NetworkBoundResource<Conversation, ConversationPlain>(
                AppExecutors.getInstance()
        ) {
            // Null until a response is saved. While it is null, loadFromDb falls back to the
            // stored row with this hash.
            private Conversation conversation;

            @Override
            public void saveCallResult(ConversationPlain item) {
                if (item != null) {

                    // Built with participant details and titles but without hash, last message or
                    // unread count, unlike the constructor used for the list.
                    conversation = new Conversation(
                            item.isGroupAdmin(),
                            item.isCanBecomeAdmin(),
                            item.getId(),
                            item.getParticipants_detail(),
                            item.getTitle(),
                            item.getGeneratedTitle()
                    );
                }
            }

            @Override
            public LiveData<Conversation> loadFromDb() {
                // Chooses the source on each call: the stored row before a response has been
                // saved, and an in-memory LiveData afterwards.
                if (conversation == null) {
                    return messengerDao.fetchConversationById(hash);
                } else {
                    // Holds no value until it gains an active observer. onActive then sets the
                    // held conversation, and sets it again each time the LiveData turns active.
                    return new LiveData<Conversation>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(conversation);
                        }
                    };
                }
            }

            @Override
            public LiveData<ApiResponse<ConversationPlain>> createCall() {
                return ServiceGenerator.getMessengerApi().getConversationDetail(hash);
            }

            @Override
            public boolean shouldFetch(Conversation data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Fetches one page of a thread's messages and caches it. Page size is fixed at 10 here instead
     * of the shared constant. Page 0 clears the thread's stored messages first.
     */
    public LiveData<Resource<List<Message>>> fetchMessagesHistory(final String threadID, final int pageNumber) {
        return new NetworkBoundResource<List<Message>, MessageListResponse>(
                AppExecutors.getInstance()
        ) {
            @Override
            public void saveCallResult(MessageListResponse item) {
                // Overwrites the shared paging flag from this response's next link, replacing
                // whatever the conversation list left there.
                String nextUrl = item.getNext();
                if (nextUrl == null) {
                    setHasNextPage(false);
                } else {
                    setHasNextPage(true);
                }
                List<MessagePlain> items = item.getMessages();
                // An empty page inserts nothing, but on page 0 the thread's stored messages are
                // still cleared.
                int mSize = items.size();
                User user;
                // Clearing happens before any insert of the first page. A refresh therefore
                // removes messages the server no longer lists, while later pages accumulate.
                if (pageNumber == 0) {
                    messengerDao.deleteMessagesForThread(threadID);
                }
                for (int i = 0; i < mSize; i++) {
                    MessagePlain m = items.get(i);
                    int userId = m.getUser();
                    // Every message needs a stored author. If none is found, the signed-in user
                    // gets a row filled from preferences (id, first name, avatar, full name), and
                    // any other sender gets a row holding only its id.
                    user = userDao.getUserByIdSync(userId);
                    if (user == null) {
                        int selfUser = Integer.valueOf(PreferencesManager.getInstance().getUserId());
                        if (selfUser == userId) {
                            user = new User();
                            user.setUserId(userId);
                            user.setFirstName(PreferencesManager.getInstance().getUserFirstName());
                            user.setAvatar(PreferencesManager.getInstance().getUserAvatar());
                            user.setUserFullName(PreferencesManager.getInstance().getUserFullName());
                            userDao.insertUser(user);
                        } else {
                            user = new User();
                            user.setUserId(userId);
                            userDao.insertUser(user);
                        }
                    }
                    // The author is fetched again after the possible insert, so the message holds
                    // the stored row. Unlike the list fetch, this constructor also carries the
                    // link and the message type.
                    Message message = new Message(
                            m.getMessageId(),
                            m.getText(),
                            m.getCreatedDate(),
                            m.getThread(),
                            m.getLink(),
                            m.getMessageType(),
                            userDao.getUserByIdSync(m.getUser())
                    );
                    messengerDao.insertMessage(message);
                }
            }

            @Override
            public LiveData<List<Message>> loadFromDb() {
                // Reads every stored message for the thread, so the observed list grows as further
                // pages are saved.
                return messengerDao.fetchMessagesForThread(threadID);
            }

            @Override
            public LiveData<ApiResponse<MessageListResponse>> createCall() {
                // Limit 10 and offset page number times 10: page 3 requests the messages at
                // positions 30 through 39.
                return ServiceGenerator.getMessengerApi().fetchMessagesForThread(threadID, 10, pageNumber * 10);
            }

            @Override
            public boolean shouldFetch(List<Message> data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Creates a conversation with the given user ids. The result is held only in memory and
     * exposed through loadFromDb; no conversation row is written here.
     */
    public LiveData<Resource<StartConversationResponse>> startConversation(final List<Integer> participants) {
        return new NetworkBoundResource<StartConversationResponse, StartConversationResponse>(
                AppExecutors.getInstance()
        ) {
            private StartConversationResponse resultsDb;

            @Override
            public void saveCallResult(StartConversationResponse item) {
                // One slot per participant id, filled by index with first names from the detail
                // list. If the detail list is null, every slot stays null and the returned name
                // list holds that many nulls.
                String[] strings = new String[item.getParticipants().length];
                User user;
                if (item.getParticipants_detail() != null) {
                    for (int i = 0; i < item.getParticipants_detail().size(); i++) {
                        user = item.getParticipants_detail().get(i);
                        strings[i] = user.getFirstName();
                        int userId = user.getUserId();
                        int selfUser = Integer.valueOf(PreferencesManager.getInstance().getUserId());
                        // Only the signed-in user is stored, and only when missing, using profile
                        // fields from preferences; this method does not insert other participants.
                        if (selfUser == userId && userDao.getUserByIdSync(userId) == null) {
                            user = new User();
                            user.setUserId(userId);
                            user.setFirstName(PreferencesManager.getInstance().getUserFirstName());
                            user.setAvatar(PreferencesManager.getInstance().getUserAvatar());
                            user.setUserFullName(PreferencesManager.getInstance().getUserFullName());
                            userDao.insertUser(user);
                        }
                    }
                }
                // The copy keeps every field of the response and adds the collected first names as
                // its name list.
                resultsDb = new StartConversationResponse(item.isIs_group_admin(),
                        item.isCan_become_admin(),
                        item.getParticipants(),
                        Arrays.asList(strings),
                        item.getParticipants_detail(),
                        item.getAdmins_detail(),
                        item.getHash(),
                        item.getId(),
                        item.getTitle(),
                        item.getGenerated_title()
                );
            }

            @Override
            public LiveData<StartConversationResponse> loadFromDb() {
                // Before a response is saved there is nothing to show, so an absent LiveData is
                // returned. Afterwards the returned LiveData sets the saved response once it is
                // observed.
                if (resultsDb == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<StartConversationResponse>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(resultsDb);
                        }
                    };
                }
            }

            @Override
            public LiveData<ApiResponse<StartConversationResponse>> createCall() {

                // The ids are sent as the list's string form, so a list of 3 and 7 goes out as the
                // text "[3, 7]".
                return ServiceGenerator.getMessengerApi().startConversation(participants.toString());
            }

            @Override
            public boolean shouldFetch(StartConversationResponse data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Deletes a message on the server and then updates the stored row through
     * MessengerDao.deleteMessage, passing the id together with a status string and a replacement
     * text.
     */
    public LiveData<Resource<RequestSuccessResponse>> deleteMessage(final int messageId) {
        return new NetworkBoundResource<RequestSuccessResponse, RequestSuccessResponse>(
                AppExecutors.getInstance()
        ) {

            private RequestSuccessResponse results;

            @Override
            public void saveCallResult(RequestSuccessResponse item) {
                // Only the detail text of the response is kept, for observers of loadFromDb.
                results = new RequestSuccessResponse(
                        item.getDetail()
                );
                messengerDao.deleteMessage(messageId, "deleted", "You deleted this message");
            }

            @Override
            public LiveData<RequestSuccessResponse> loadFromDb() {
                if (results == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<RequestSuccessResponse>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(results);
                        }
                    };
                }
            }

            @Override
            public LiveData<ApiResponse<RequestSuccessResponse>> createCall() {
                return ServiceGenerator.getMessengerApi().deleteMessage(messageId);
            }

            @Override
            public boolean shouldFetch(RequestSuccessResponse data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Deletes a conversation through the deleteGroup endpoint. On a non-null response, the
     * thread's stored messages are removed and then its conversation row.
     */
    public LiveData<Resource<RequestSuccessResponse>> deleteConversation(final String threadId) {
        return new NetworkBoundResource<RequestSuccessResponse, RequestSuccessResponse>(
                AppExecutors.getInstance()
        ) {

            private RequestSuccessResponse results;

            @Override
            public void saveCallResult(RequestSuccessResponse item) {
                if (item != null) {
                    results = new RequestSuccessResponse(
                            item.getDetail()
                    );
                    // Messages are removed before the conversation row, so at no point is a stored
                    // message left whose thread row is already gone.
                    messengerDao.deleteMessagesForThread(threadId);
                    messengerDao.deleteConversation(threadId);
                }
            }

            @Override
            public LiveData<RequestSuccessResponse> loadFromDb() {
                if (results == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<RequestSuccessResponse>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(results);
                        }
                    };
                }
            }

            @Override
            public LiveData<ApiResponse<RequestSuccessResponse>> createCall() {
                return ServiceGenerator.getMessengerApi().deleteGroup(threadId);
            }

            @Override
            public boolean shouldFetch(RequestSuccessResponse data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Replaces a thread's participant set with the given ids and returns the updated conversation
     * held in memory. The stored conversation row is not updated by this method.
     */
    public LiveData<Resource<StartConversationResponse>> updateParticipants(final String threadID, final List<Integer> participants) {
        return new NetworkBoundResource<StartConversationResponse, StartConversationResponse>(
                AppExecutors.getInstance()
        ) {
            private StartConversationResponse resultsDb;

            @Override
            public void saveCallResult(StartConversationResponse item) {
                String[] strings = new String[item.getParticipants().length];
                User user;
                if (item.getParticipants_detail() != null) {
                    for (int i = 0; i < item.getParticipants_detail().size(); i++) {
                        user = item.getParticipants_detail().get(i);
                        strings[i] = user.getFirstName();
                        int userId = user.getUserId();
                        // Every participant not yet stored is inserted: the signed-in user as a
                        // row built from preferences, others as the user object from the response.
                        // Participants already present are left unchanged.
                        if (userDao.getUserByIdSync(userId) == null) {
                            int selfUser = Integer.valueOf(PreferencesManager.getInstance().getUserId());
                            if (selfUser == userId) {
                                user = new User();
                                user.setUserId(userId);
                                user.setFirstName(PreferencesManager.getInstance().getUserFirstName());
                                user.setAvatar(PreferencesManager.getInstance().getUserAvatar());
                                user.setUserFullName(PreferencesManager.getInstance().getUserFullName());
                                userDao.insertUser(user);
                            } else {
                                userDao.insertUser(user);
                            }
                        }
                    }
                }
                // Same copy as in startConversation: every response field plus the collected first
                // names.
                resultsDb = new StartConversationResponse(item.isIs_group_admin(),
                        item.isCan_become_admin(),
                        item.getParticipants(),
                        Arrays.asList(strings),
                        item.getParticipants_detail(),
                        item.getAdmins_detail(),
                        item.getHash(),
                        item.getId(),
                        item.getTitle(),
                        item.getGenerated_title()
                );
            }

            @Override
            public LiveData<StartConversationResponse> loadFromDb() {
                if (resultsDb == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<StartConversationResponse>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(resultsDb);
                        }
                    };
                }
            }

            @Override
            public LiveData<ApiResponse<StartConversationResponse>> createCall() {

                // Sends the thread id and the ids in list string form, for example "[2, 5]".
                return ServiceGenerator.getMessengerApi().updateParticipants(threadID, participants.toString());
            }

            @Override
            public boolean shouldFetch(StartConversationResponse data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Calls the addRemoveAdmin endpoint with the thread and a single user id, and returns the
     * updated conversation from memory without writing the conversation row.
     */
    public LiveData<Resource<StartConversationResponse>> addRemoveAdmin(final String threadID, final int userId) {
        return new NetworkBoundResource<StartConversationResponse, StartConversationResponse>(
                AppExecutors.getInstance()
        ) {
            private StartConversationResponse resultsDb;

            @Override
            public void saveCallResult(StartConversationResponse item) {
                String[] strings = new String[item.getParticipants().length];
                User user;
                if (item.getParticipants_detail() != null) {
                    for (int i = 0; i < item.getParticipants_detail().size(); i++) {
                        user = item.getParticipants_detail().get(i);
                        strings[i] = user.getFirstName();
                        int uId = user.getUserId();
                        // Same user handling as updateParticipants: missing participants are
                        // stored, with the signed-in user built from preferences.
                        if (userDao.getUserByIdSync(uId) == null) {
                            int selfUser = Integer.valueOf(PreferencesManager.getInstance().getUserId());
                            if (selfUser == uId) {
                                user = new User();
                                user.setUserId(uId);
                                user.setFirstName(PreferencesManager.getInstance().getUserFirstName());
                                user.setAvatar(PreferencesManager.getInstance().getUserAvatar());
                                user.setUserFullName(PreferencesManager.getInstance().getUserFullName());
                                userDao.insertUser(user);
                            } else {
                                userDao.insertUser(user);
                            }
                        }
                    }
                }
                resultsDb = new StartConversationResponse(item.isIs_group_admin(),
                        item.isCan_become_admin(),
                        item.getParticipants(),
                        Arrays.asList(strings),
                        item.getParticipants_detail(),
                        item.getAdmins_detail(),
                        item.getHash(),
                        item.getId(),
                        item.getTitle(),
                        item.getGenerated_title()
                );
            }

            @Override
            public LiveData<StartConversationResponse> loadFromDb() {
                if (resultsDb == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<StartConversationResponse>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(resultsDb);
                        }
                    };
                }
            }

            @Override
            public LiveData<ApiResponse<StartConversationResponse>> createCall() {

                return ServiceGenerator.getMessengerApi().addRemoveAdmin(threadID, userId);
            }

            @Override
            public boolean shouldFetch(StartConversationResponse data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Sends the new group name and returns the updated conversation from memory. The stored
     * conversation row is not updated by this method.
     */
    public LiveData<Resource<StartConversationResponse>> updateChatGroupName(final String threadID, final String name) {
        return new NetworkBoundResource<StartConversationResponse, StartConversationResponse>(
                AppExecutors.getInstance()
        ) {
            private StartConversationResponse resultsDb;

            @Override
            public void saveCallResult(StartConversationResponse item) {
                String[] strings = new String[item.getParticipants().length];
                User user;
                if (item.getParticipants_detail() != null) {
                    for (int i = 0; i < item.getParticipants_detail().size(); i++) {
                        user = item.getParticipants_detail().get(i);
                        strings[i] = user.getFirstName();
                        int userId = user.getUserId();
                        // A participant is inserted only when no row exists for its id, so
                        // existing user rows keep their current fields.
                        if (userDao.getUserByIdSync(userId) == null) {
                            int selfUser = Integer.valueOf(PreferencesManager.getInstance().getUserId());
                            if (selfUser == userId) {
                                user = new User();
                                user.setUserId(userId);
                                user.setFirstName(PreferencesManager.getInstance().getUserFirstName());
                                user.setAvatar(PreferencesManager.getInstance().getUserAvatar());
                                user.setUserFullName(PreferencesManager.getInstance().getUserFullName());
                                userDao.insertUser(user);
                            } else {
                                userDao.insertUser(user);
                            }
                        }
                    }
                }
                resultsDb = new StartConversationResponse(item.isIs_group_admin(),
                        item.isCan_become_admin(),
                        item.getParticipants(),
                        Arrays.asList(strings),
                        item.getParticipants_detail(),
                        item.getAdmins_detail(),
                        item.getHash(),
                        item.getId(),
                        item.getTitle(),
                        item.getGenerated_title()
                );
            }

            @Override
            public LiveData<StartConversationResponse> loadFromDb() {
                if (resultsDb == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<StartConversationResponse>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(resultsDb);
                        }
                    };
                }
            }

            @Override
            public LiveData<ApiResponse<StartConversationResponse>> createCall() {

                return ServiceGenerator.getMessengerApi().updateGroupName(threadID, name);
            }

            @Override
            public boolean shouldFetch(StartConversationResponse data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Searches only the cached conversations. shouldFetch answers false for any data, which leaves
     * the DAO query as the sole source, so results cover only threads already saved by
     * fetchConversationsApi.
     */
    public LiveData<Resource<List<Conversation>>> searchConversations(String query) {
        return new NetworkBoundResource<List<Conversation>, List<Conversation>>(
                AppExecutors.getInstance()) {
            @Override
            public LiveData<List<Conversation>> loadFromDb() {
                return messengerDao.searchConversations(query);
            }

            @Override
            public LiveData<ApiResponse<List<Conversation>>> createCall() {
                return null;
            }

            @Override
            public void saveCallResult(List<Conversation> item) {

            }

            @Override
            public boolean shouldFetch(List<Conversation> data) {
                return false;
            }
        }.getAsLiveData();
    }

    /**
     * Returns the DAO's observable user row directly, without a Resource wrapper or any network
     * call.
     */
    public LiveData<User> getUserById(int id) {
        return userDao.getUserById(id);
    }

    /**
     * Background task that builds a Message from a MessagePlain and inserts it. The author is read
     * through MessengerDao rather than UserDao, and the message carries whatever that lookup
     * returns.
     */
    private static class UpdateUserKidsTask extends AsyncTask<Void, Void, Message> {
        private MessagePlain m;
        private boolean isSubjectSelected;
        private MessengerDao messengerDao;

        public UpdateUserKidsTask(MessagePlain m, MessengerDao messengerDao) {
            this.m = m;
            this.messengerDao = messengerDao;

        }

        @Override
        protected Message doInBackground(Void... voids) {

            // The synchronous author lookup and the insert both run here, off the main thread. The
            // task returns null, so onPostExecute receives nothing.
            Message message = new Message(
                    m.getMessageId(),
                    m.getText(),
                    m.getCreatedDate(),
                    m.getThread(),
                    m.getLink(),
                    m.getMessageType(),
                    messengerDao.fetchUserByIdSync(m.getUser())
            );
            messengerDao.insertMessage(message);
            return null;
        }
    }

    public class SearchConversationsTask extends AsyncTask<Void, Void, List<Conversation>>{
        private String query;
        @Override
        protected List<Conversation> doInBackground(Void... voids) {
            return null;
        }
    }

    /**
     * Starts the insert on an AsyncTask and immediately returns the DAO's LiveData for that
     * message id. The caller observes the stored row instead of waiting for the task, which may
     * still be running when this method returns.
     */
    public LiveData<Message> insertMessageToThread(MessagePlain message, final String threadId) {
        new UpdateUserKidsTask(message, messengerDao).execute();
        return messengerDao.fetchMessageById(message.getMessageId());
    }

    /**
     * Tells the server the thread has been seen, then marks the stored conversation as seen
     * through the DAO, and exposes the response detail from memory.
     */
    public LiveData<Resource<RequestSuccessResponse>> markConversationAsSeen(final String threadId) {
        return new NetworkBoundResource<RequestSuccessResponse, RequestSuccessResponse>(
                AppExecutors.getInstance()
        ) {
            private RequestSuccessResponse resultsDb;

            @Override
            public void saveCallResult(RequestSuccessResponse item) {
                Log.d(TAG, "saveCallResult:seen " + threadId);
                // The response detail is kept for loadFromDb before the stored conversation is
                // updated.
                resultsDb = new RequestSuccessResponse(item.getDetail());
                messengerDao.markConversationAsSeen(threadId);
            }

            @Override
            public LiveData<RequestSuccessResponse> loadFromDb() {
                if (resultsDb == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<RequestSuccessResponse>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(resultsDb);
                        }
                    };
                }
            }

            @Override
            public LiveData<ApiResponse<RequestSuccessResponse>> createCall() {
                return ServiceGenerator.getMessengerApi().markConversationAsSeen(threadId);
            }

            @Override
            public boolean shouldFetch(RequestSuccessResponse data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Uploads files to a thread as a multipart request. Nothing is written to the database; the
     * parsed response is held in memory and logged.
     */
    public LiveData<Resource<FileUploadResponse>> uploadFile(final MultipartBody.Part[] image, final RequestBody thread) {
        return new NetworkBoundResource<FileUploadResponse, FileUploadResponse>(
                AppExecutors.getInstance()
        ) {
            private FileUploadResponse results;
            @Override
            public void saveCallResult(FileUploadResponse item) {
                if (item != null) {
                    // Observers receive a copy of the thread, upload, filename and user fields. A
                    // null response leaves results null, so loadFromDb keeps returning an absent
                    // LiveData.
                    results = new FileUploadResponse(
                            item.getThread(),
                            item.getUpload(),
                            item.getFilename(),
                            item.getUser()
                    );
                    Log.d(TAG, "saveCallResult:file upload " + item.toString());
                }
            }

            @Override
            public boolean shouldFetch(FileUploadResponse data) {
                return true;
            }

            @Override
            public LiveData<FileUploadResponse> loadFromDb() {
                if (results == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<FileUploadResponse>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(results);
                        }
                    };
                }
            }

            @Override
            public LiveData<ApiResponse<FileUploadResponse>> createCall() {
                // The thread goes first and the file parts second, in the parameter order of
                // uploadImage.
                return ServiceGenerator.getMessengerApi().uploadImage(thread, image);
            }
        }.getAsLiveData();
    }
}
