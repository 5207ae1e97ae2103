/*
 * Stand-in for the ChatKit library (com.stfalcon.chatkit), which no package registry serves.
 * Written from the app's calls: a row with an attachment button (shown once a listener is set), an
 * EditText and a send button. Send hands the text to the input listener and clears it when the listener
 * accepts it.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.stfalcon.chatkit.R;

public class MessageInput extends LinearLayout {

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    private final EditText mInput;
    private final ImageButton mAttachmentButton;
    private InputListener mInputListener;
    private AttachmentsListener mAttachmentsListener;

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mAttachmentButton = new ImageButton(context);
        mAttachmentButton.setId(R.id.attachmentButton);
        mAttachmentButton.setImageResource(android.R.drawable.ic_menu_add);
        mAttachmentButton.setContentDescription("Attach");
        mAttachmentButton.setVisibility(GONE);
        mAttachmentButton.setOnClickListener(v -> mAttachmentsListener.onAddAttachments());
        addView(mAttachmentButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mInput = new EditText(context);
        mInput.setId(R.id.messageInput);
        mInput.setHint("Write a message");
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ImageButton sendButton = new ImageButton(context);
        sendButton.setId(R.id.messageSendButton);
        sendButton.setImageResource(android.R.drawable.ic_menu_send);
        sendButton.setContentDescription("Send");
        sendButton.setOnClickListener(this::onSendClick);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getInputEditText() {
        return mInput;
    }

    public void setInputListener(InputListener inputListener) {
        mInputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        mAttachmentsListener = attachmentsListener;
        mAttachmentButton.setVisibility(VISIBLE);
    }

    /**
     * Blank text is not sent.
     */
    private void onSendClick(View view) {
        if (mInputListener != null && !mInput.getText().toString().trim().isEmpty()
                && mInputListener.onSubmit(mInput.getText())) {
            mInput.setText("");
        }
    }
}
