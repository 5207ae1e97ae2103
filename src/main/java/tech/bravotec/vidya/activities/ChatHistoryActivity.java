/*
 * Shows one chat thread and lets the user read, send, copy and delete its messages and attach
 * images and PDF files. The intent's thread id and participants go into MessageViewModel, which
 * loads pages of messages; LiveData observers then fill the chatkit adapter and the title.
 * Outgoing text, and the results of image and file uploads, are sent as Gson JSON of MessageSocket
 * over the inherited bWebSocket. Incoming socket text is parsed into MessagePlain and passed to
 * the view model, which emits it back through the add-message observer. The socket is opened in
 * onResume and closed in onStop, and a 403 handshake failure restarts the activity through an
 * EventBus event.
 */
package tech.bravotec.vidya.activities;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.esafirm.imagepicker.features.ImagePicker;
import com.google.gson.Gson;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.events.EndlessRecyclerViewScrollListener;
import tech.bravotec.vidya.events.OnSocket403Received;
import tech.bravotec.vidya.models.FileUploadResponse;
import tech.bravotec.vidya.models.Image;
import tech.bravotec.vidya.models.Message;
import tech.bravotec.vidya.models.MessageSocket;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.requests.responses.MessagePlain;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.FileUtils.DownloadChatFileTask;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.viewholders.chat.CustomIncomingImageMessageViewHolder;
import tech.bravotec.vidya.viewholders.chat.CustomIncomingTextMessageViewHolder;
import tech.bravotec.vidya.viewholders.chat.CustomOutcomingImageMessageViewHolder;
import tech.bravotec.vidya.viewholders.chat.CustomOutgoingTextMessageViewHolder;
import tech.bravotec.vidya.viewmodels.MessageViewModel;

public class ChatHistoryActivity extends BaseActivity{

    private static final String TAG = "ChatHistoryActivity";
    private MessageViewModel mMessageViewModel;
    /**
     * Both statics are shared by every instance of this activity. They are set in onStart and
     * getIntentExtra and reset in onStop once no instance is started, so a new instance started
     * before an old one stops (the 403 restart) keeps them.
     */
    public static boolean isActivityRunning;
    private static int startedCount;
    /**
     * Replaced with the ParticipantsName extra on every successful message load; it is only read
     * to build the title of an empty conversation.
     */
    private List<String> chatParticipants = new ArrayList<>();

    //widgets
    private MessageInput mMessageInput;
    /**
     * Built with the current user's id, so chatkit draws messages whose user has that id with the
     * outgoing holders and all others with the incoming holders.
     */
    private MessagesListAdapter<Message> mAdapter;
    private MessagesList mList;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Written from the threadID extra in both onStart and getIntentExtra, so it follows the most
     * recently started instance.
     */
    public static String threadId = "";

    /**
     * Filled by ChatHistoryActivity_ViewBinding during ButterKnife.bind in onCreate, so they are
     * null before that call.
     */
    @BindView(R.id.progressFileName)TextView progressFileName;
    @BindView(R.id.progressLayout)LinearLayout progressLayout;
    @BindView(R.id.addFile)ImageView btnAddFile;
    @BindView(R.id.addImage)ImageView btnAddImage;
    @BindView(R.id.inputText)EditText inputText;
    @BindView(R.id.btnSend)LinearLayout btnSend;
    @BindView(R.id.imgSend) ImageView imgSend;

    /**
     * Re-reading the extra here restores threadId after onStop has cleared it, for example when
     * the user comes back from a profile screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        isActivityRunning = true;
        startedCount++;
        if (getIntent().hasExtra("threadID")) threadId = getIntent().getStringExtra("threadID");

    }
    /**
     * Restarts this screen with its own intent. The new instance starts before this one finishes
     * and stops, which is why startedCount exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocket403Received(OnSocket403Received event){
        Log.d(TAG, "OnMessageReceivedEvent:socket ");

        Intent i = getIntent();
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * ButterKnife.bind must run before imgSend is used, and the view model must exist before
     * getIntentExtra hands it the thread. Sending stays disabled until the TextWatcher sees
     * non-blank text. bApiRequestHappening is made visible here and hidden by the observers when a
     * load or upload ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        mMessageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        imgSend.setEnabled(false);
        btnSend.setEnabled(false);

        bApiRequestHappening.setVisibility(View.VISIBLE);
        bMoreBtn.setVisibility(View.VISIBLE);

        getIntentExtra();
        initializeMessageList();
        subscribeObservers();

        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The first page (0) is fetched only when a threadID extra is present. Without a threadName
     * extra the title is "Messages".
     */
    private void getIntentExtra(){
        if (getIntent().hasExtra("threadID")) {
            threadId = getIntent().getStringExtra("threadID");
            mMessageViewModel.setThreadId(threadId);
            mMessageViewModel.fetchMessagesForThread(0);
            mMessageViewModel.setThreadUsers(getIntent().getIntegerArrayListExtra("threadParticipants"));
        }
        if (getIntent().hasExtra("threadName")) {
            bTitle.setText(getIntent().getStringExtra("threadName"));
        }else {
            bTitle.setText("Messages");
        }
    }

    private void initializeMessageList(){
        mList = findViewById(R.id.message_list);
        mMessageInput = findViewById(R.id.message_input);

        // Incoming text holders receive this payload, so tapping an avatar opens that user's
        // profile.
        CustomIncomingTextMessageViewHolder.Payload payload = new CustomIncomingTextMessageViewHolder.Payload();
        payload. avatarClickListener = user -> {
            openProfile(user);
        };


        MessageHolders holders = new MessageHolders()
                .setIncomingTextConfig(
                        CustomIncomingTextMessageViewHolder.class,
                        R.layout.item_custom_incoming_voice_message,
                        payload)
                .setIncomingImageConfig(
                        CustomIncomingImageMessageViewHolder.class,
                        R.layout.item_custom_incoming_image_message)
                .setOutcomingImageConfig(
                        CustomOutcomingImageMessageViewHolder.class,
                        R.layout.item_custom_outcoming_image_message)
                .setOutcomingTextConfig(
                        CustomOutgoingTextMessageViewHolder.class,
                        R.layout.item_custom_outcoming_text_message);


        mAdapter = new MessagesListAdapter<>(
                PreferencesManager.getInstance().getUserId(),
                holders, (imageView, url, payload1) -> {
            // Every image in the list loads through Glide with a white placeholder, full disk
            // caching and a centre crop.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.white_background)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop();

            Glide.with(this)
                    .setDefaultRequestOptions(requestOptions)
                    .load(url)
                    .into(imageView);
        });

        // load the next page once the top of the list is reached
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int lastItemIndex = layoutManager.getItemCount() - 1;
                // A page is requested only when the list cannot scroll further up, the last
                // adapter position is visible, and the view model reports no exhausted query and
                // no query in flight. This keeps it to one page request at a time.
                if (!recyclerView.canScrollVertically(-1) && lastPosition == lastItemIndex && !mMessageViewModel.isQueryExhausted() && !mMessageViewModel.isPerformingQuery()) {
                    mMessageViewModel.searchNextPage();
                }
            }
        });

        mList.setAdapter(mAdapter);
        // Nothing is added to the list here. The list only changes when a message arrives on the
        // socket through onNewMessage.
        mMessageInput.setInputListener(input -> {

            MessageSocket message = new MessageSocket(input.toString(),getIntent().getStringExtra("threadID"));
            Gson gSon = new Gson();
            String strJson = gSon.toJson(message);
            bWebSocket.send(strJson);
            return true;
        });

        // Same send path as the chatkit input. Clearing the field makes the TextWatcher disable
        // the button again.
        btnSend.setOnClickListener(v -> {
            MessageSocket message = new MessageSocket(inputText.getText().toString(),getIntent().getStringExtra("threadID"));
            Gson gSon = new Gson();
            String strJson = gSon.toJson(message);
            bWebSocket.send(strJson);
            inputText.setText("");
        });


        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so "   " keeps the send button grey and
                // disabled.
                if(s.toString().trim().isEmpty()){
                    imgSend.setColorFilter(ContextCompat.getColor(ChatHistoryActivity.this, R.color.chatIconsColor), PorterDuff.Mode.SRC_IN);
                    btnSend.setEnabled(false);
                    imgSend.setEnabled(false);
                } else {
                    imgSend.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    btnSend.setEnabled(true);
                    imgSend.setEnabled(true);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnAddImage.setOnClickListener(v -> {
            launchImagePicker();
        });

        btnAddFile.setOnClickListener(v -> {
            launchFileChooser();
        });

        // The chatkit input's attachment button also opens the image picker.
        mMessageInput.setAttachmentsListener(
                ()->  launchImagePicker()
        );


        mAdapter.setOnMessageLongClickListener(message -> {

            //if the message is sent by the current user then show
            //the actions option to copy or delete the message
            if(String.valueOf(message.getUser().getUserId()).equals(PreferencesManager.getInstance().getUserId())){
                showActionsDialog(message);
            }else{
                copyMessage(message.getText());
            }
        });

        //clicking on an image message zooms the image, on a file message opens the file
        mAdapter.setOnMessageClickListener(message -> {

            // Messages without a type are ignored; any type other than "image" or "file" also does
            // nothing.
            if (message.getMessageType() == null){
                return;
            }

            if (message.getMessageType().equals("image")){
                Intent intent = new Intent(this,ZoomedImageActivity.class);
                // ZoomedImageActivity takes a list and a start index, so the single image is
                // wrapped in a one-element list shown at position 0.
                Image image = new Image(0,message.getLink());
                intent.putExtra("zoomThis",new ArrayList<Image>(Arrays.asList(image)));
                intent.putExtra("position",0);
                startActivity(intent);
            }else if (message.getMessageType().equals("file")){
                openFile(message);
            }
        });

    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked and requested; if it is missing, this call just asks
     * for it and returns.
     */
    private void openFile(Message message){
        String[] storage_permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(getApplicationContext(), storage_permission[0]) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{storage_permission[0]}, Constants.STORAGE_PERMISSION);
        } else {
            // The shown name is the last path segment of the link, so "a/b/notes.pdf" gives
            // "notes.pdf".
            String fileName =  new File(message.getLink()).getName();
            progressFileName.setText(fileName);
            DownloadChatFileTask downloadChatFileTask = new DownloadChatFileTask();
            downloadChatFileTask.attachmentDownloader(this,message,fileName,progressLayout,progressFileName);
        }
    }

    private void subscribeObservers(){

        Log.d(TAG, "onNewMessage:6 ");

        // On ERROR the done button is re-enabled and the server message is toasted. On SUCCESS a
        // "Photo Message" of type "image" carrying the upload is sent to the thread named in the
        // response. LOADING changes nothing.
        mMessageViewModel.getImageUploadResponseObservable().observe(this, resource -> {
            switch (resource.status){
                case ERROR:
                    bDoneBtn.setEnabled(true);
                    bApiRequestHappening.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),resource.message,Toast.LENGTH_SHORT).show();
                    break;

                case LOADING:

                    break;
                case SUCCESS:

                    bApiRequestHappening.setVisibility(View.GONE);
                    if(resource != null && resource.data!=null){
                        FileUploadResponse response = resource.data;
                        MessageSocket socket = new MessageSocket("Photo Message",response.getThread(),response.getUpload(),"image");
                        Gson gSon = new Gson();
                        String strJson = gSon.toJson(socket);
                        bWebSocket.send(strJson);
                    }
                    break;

            }
        });
        // Works like the image observer but sends type "file". On ERROR it also hides the progress
        // row; on SUCCESS the row stays visible until onNewMessage receives a message for this
        // thread.
        mMessageViewModel.getFileUploadResponseObservable().observe(this, resource -> {
            switch (resource.status){
                case ERROR:
                    bDoneBtn.setEnabled(true);
                    bApiRequestHappening.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),resource.message,Toast.LENGTH_SHORT).show();

                    break;

                case LOADING:

                    break;
                case SUCCESS:

                    bApiRequestHappening.setVisibility(View.GONE);
                    if(resource != null && resource.data!=null){
                        FileUploadResponse response = resource.data;
                        MessageSocket socket = new MessageSocket("File Message",response.getThread(),response.getUpload(),"file");
                        Gson gSon = new Gson();
                        String strJson = gSon.toJson(socket);
                        bWebSocket.send(strJson);
                    }
                    break;

            }
        });

        // Each emission replaces the whole adapter content with the view model's list. On SUCCESS
        // the conversation is also marked as seen.
        mMessageViewModel.getMessagesObservable().observe(this, resource -> {
            if (resource != null) {
                switch (resource.status){
                    case SUCCESS:
                        bApiRequestHappening.setVisibility(View.GONE);
                        // Read here rather than at creation, so it is only needed when a load
                        // succeeds.
                        chatParticipants= (List<String>) getIntent().getSerializableExtra("ParticipantsName");
                        // For an empty conversation the title comes from the ParticipantsName
                        // extra, which must then hold at least two names, mine first. With two
                        // names, entry 1 is shown. Otherwise the title is built as in this example:
                        // five names A, B, C, D, E give "You, B, C +2 more", and exactly three names
                        // get no suffix.
                        if (resource.data.size() ==0){
                            if (chatParticipants.size()==2){
                                bTitle.setText(chatParticipants.get(1));
                            }else{
                                StringBuilder builder= new StringBuilder();
                                builder.append("You, ");
                                builder.append(chatParticipants.get(1));
                                builder.append(", ");
                                builder.append(chatParticipants.get(2));
                                if (!(chatParticipants.size()==3)){
                                    builder.append(" +");
                                    builder.append(chatParticipants.size() - 3);
                                    builder.append(" more");
                                }

                                bTitle.setText(builder.toString());
                            }

                        }

                        mMessageViewModel.markConversationAsSeen();
                        mAdapter.clear();
                        mAdapter.addToEnd(resource.data,true);
                        break;

                    // On ERROR, whatever list the resource still carries is shown in place of the
                    // current content.
                    case ERROR:
                        bApiRequestHappening.setVisibility(View.GONE);
                        mAdapter.clear();
                        mAdapter.addToEnd(resource.data,true);
                        break;


                }
            }


        });

        // The mark-seen result is only logged.
        mMessageViewModel.getMarkSeenResponseObservable().observe(this, resource-> {

            Log.d(TAG, "subscribeObservers:seen " + resource.status );
        });

        // A new message is put at the start, the newest end in chatkit, and the true flag scrolls
        // the list to it.
        mMessageViewModel.getAddMessageResponseObservable().observe(this, data -> {

            Log.d(TAG, "onNewMessage:3 ");
            if(data!=null){
                mAdapter.addToStart(data,true);
            }
        });

        // Every emission, whatever its status, rewrites the message stored by deleteMessage. It
        // gets the deleted text and type "deleted" and is updated in place by its id.
        mMessageViewModel.getDeleteMessageResponseObservable().observe(this,resource -> {
            if (mAdapter!=null){
                Message msg = mMessageViewModel.getSelectedMessage();
                msg.setText(getString(R.string.deleted_message));
                msg.setMessageType("deleted");
                mAdapter.update(msg.getId(),msg);
            }
        });
    }

    /**
     * Item index 0 copies the text, and index 1 asks for confirmation before deleting.
     */
    private void showActionsDialog(final Message message){
        CharSequence actions[] = new CharSequence[]{"Copy", "Delete"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(actions, (dialog, which) -> {
            switch(which){
                case 0:
                    copyMessage(message.getText());
                    break;
                case 1:
                    showConfirmationDialog(message);
                    break;
            }
        });
        builder.create().show();
    }

    /**
     * Deletion happens only from the positive button; the neutral button just dismisses.
     */
    private void showConfirmationDialog(final Message message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Message?");
        builder.setMessage("This cannot be undone.");
        builder.setPositiveButton("DELETE", (dialog, which) -> {
            deleteMessage(message);
        });
        builder.setNeutralButton("CANCEL", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * The id and the message are stored first because deleteMessage and the delete observer read
     * them back from the view model.
     */
    private void deleteMessage(Message message){
        mMessageViewModel.setMessageId(message.getMessageId());
        mMessageViewModel.setSelectedMessage(message);
        mMessageViewModel.deleteMessage();
    }

    /**
     * The clip label "label" is not shown; only the text matters.
     */
    private void copyMessage(String message){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", message);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
    }

    /**
     * The socket listener calls this from the socket's thread, so parsing and view-model updates
     * move to the UI thread. Messages for any other thread id are dropped.
     */
    @Override
    public void onNewMessage(WebSocket webSocket, String text) {
        Log.d(TAG, "onNewMessage: 1");
        runOnUiThread(() -> {

            Gson g = new Gson();
            MessagePlain msg = g.fromJson(text,MessagePlain.class);

            Log.d(TAG, "onNewMessage: 2");
            if (mMessageViewModel.getThreadId().equals(msg.getThread())){
                mMessageViewModel.addMessageToThread(msg);
                progressLayout.setVisibility(View.GONE);
                mMessageViewModel.markConversationAsSeen();
            }

        });

    }

    /**
     * A new listener is made on every resume. Its reconnects reuse bWebSocketListener, so they
     * keep this same listener.
     */
    private void initializeWebSocketListener() {
        bWebSocketListener = new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                Log.d(TAG, "onClosed: ");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                // The flag is cleared before reconnecting, so one close starts at most one
                // reconnect.
                if (isSocketInitialized){
                    isSocketInitialized = false;
                    initializeSocket(bWebSocketListener);
                }

            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                Log.d(TAG, "onFailure: "+t.getMessage());
                // String.valueOf turns a null message into "null", so the contains checks cannot
                // throw. A failure whose message contains "Failed to connect to" never reconnects.
                // While the flag is set, a 403 handshake failure takes the first branch and
                // reconnects; it posts the restart event only once the flag is false.
                if(isSocketInitialized && !String.valueOf(t.getMessage()).contains("Failed to connect to")){
                    isSocketInitialized = false;
                    initializeSocket(bWebSocketListener);
                }else if(String.valueOf(t.getMessage()).contains("Expected HTTP 101 response but was '403 Access denied")){
                    EventBus.getDefault().post(new OnSocket403Received());
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                Log.d(TAG, "onNewMessage:of socket " + text);
                onNewMessage(webSocket,text);
            }

            // Binary frames are ignored.
            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
            }
        };
    }

    /**
     * Opens the picker for up to 5 images, with no video and nothing preselected; the picked
     * images come back in onActivityResult.
     */
    private void launchImagePicker() {

        ImagePicker.create(this)
                .theme(R.style.ImagePickerTheme)
                .origin(new ArrayList<>())
                .includeVideo(false)
                .limit(5)
                .folderMode(false)
                .toolbarFolderTitle("Gallery")
                .toolbarImageTitle("Tap to select")
                .start();

    }

    /**
     * Allows up to 5 PDF files, sorted by name. The paths come back in onActivityResult under
     * SELECTED_DOCS.
     */
    public void launchFileChooser() {
        final String[] docs = new String[]{".pdf"};
        FilePickerBuilder.getInstance().setMaxCount(5)
                .setSelectedFiles(new ArrayList<String>())
                .setActivityTheme(R.style.ChooseFileAppTheme)
                .setActivityTitle("Please select file")
                .addFileSupport("PDF", docs, R.drawable.ic_pdf)
                .enableDocSupport(true)
                .enableSelectAll(false)
                .sortDocumentsBy(SortingTypes.name)
                .withOrientation(Configuration.ORIENTATION_PORTRAIT)
                .pickFile(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each image is uploaded on its own as a one-element list, so picking 3 images gives 3
        // uploads and 3 socket messages.
        if(ImagePicker.shouldHandle(requestCode,resultCode,data)) {
            for(com.esafirm.imagepicker.model.Image image: ImagePicker.getImages(data)){
                mMessageViewModel.setChatEsaImages(new ArrayList<com.esafirm.imagepicker.model.Image>(Arrays.asList(image)));
                mMessageViewModel.uploadImage(this);
            }
        }

        if (requestCode == 234 && resultCode == RESULT_OK && data != null) {
            List<String> docPaths = new ArrayList<>();
            docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
            for (String docPath : docPaths) {
                File file = new File(docPath);
                // The saved folder is the absolute path with the file name removed, so
                // "/sdcard/Docs/a.pdf" gives "/sdcard/Docs/".
                mMessageViewModel.saveFilePath(file.getAbsolutePath().replace(file.getName(), ""));
                mMessageViewModel.setChatFiles(new ArrayList<>(Arrays.asList(docPath)));
                mMessageViewModel.uploadFile(this);
                // With several files, the progress row ends up showing the last name in the loop.
                progressFileName.setText(file.getName());
                progressLayout.setVisibility(View.VISIBLE);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Does nothing until the view model has thread users. More than one user opens the group
     * settings with the thread id and name; otherwise the participant list opens. Both screens get
     * the user ids.
     */
    @Override
    public void onTitleClick() {
        super.onTitleClick();
        if(mMessageViewModel.getThreadUsers() != null) {
            Intent intent ;
            if (mMessageViewModel.getThreadUsers().size() > 1) {
                intent = new Intent(this, GroupChatSettingsActivity.class);
                intent.putExtra("threadID", mMessageViewModel.getThreadId());
                intent.putExtra("threadName", getIntent().hasExtra("threadName") ? getIntent().getStringExtra("threadName"):null);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else {
                intent = new Intent(this, UserListActivity.class);
            }
            intent.putIntegerArrayListExtra("userIds", mMessageViewModel.getThreadUsers());
            intent.putExtra("viewTitle","Chat participants");
            startActivity(intent);
        }
    }

    /**
     * Passes the tapped user's name, blurb, avatar and id to the profile screen as extras.
     */
    private void openProfile(User user) {
        Intent intent = new Intent(this, ViewProfileActivity.class);
        intent.putExtra("full_name", user.getUserFullName());
        intent.putExtra("blurb", user.getBlurb());
        intent.putExtra("image_url", user.getAvatar());
        intent.putExtra("user_id", user.getUserId());
        startActivity(intent);
    }


    /**
     * The more button acts like a title click.
     */
    @Override
    public void onMoreBtnClick() {
        super.onMoreBtnClick();
        onTitleClick();
    }

    /**
     * Each resume opens a socket with a fresh listener, paired with the close in onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initializeWebSocketListener();
        initializeSocket(bWebSocketListener);

    }


    /**
     * Clearing isSocketInitialized stops onClosing and onFailure from reconnecting after this
     * close with normal closure code 1000. Once no instance is started, the static threadId is
     * reset to "", which means no conversation is open.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (--startedCount == 0) {
            isActivityRunning = false;
            threadId = "";
        }
        bWebSocket.close(1000, "");
        isSocketInitialized = false;
    }
}
