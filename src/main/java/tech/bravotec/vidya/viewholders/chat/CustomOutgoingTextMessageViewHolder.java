/*
 * Shows a sent text message by reusing ChatKit's incoming text holder. On each bind it forces
 * white text, link and time colors and the outgoing bubble drawable. It then picks the same three
 * layouts by type as the incoming holder: deleted, file, or normal text. The avatar click listener
 * takes no arguments and is found through the Payload passed at construction.
 */
package tech.bravotec.vidya.viewholders.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.stfalcon.chatkit.messages.MessageHolders;

import java.io.File;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.models.Message;

/**
 * The incoming base class provides the binding and the userAvatar field, so all outgoing styling
 * has to be applied by hand in onBind.
 */
public class CustomOutgoingTextMessageViewHolder extends MessageHolders.IncomingTextMessageViewHolder<Message> {

    public interface OnAvatarClickListener {
        /**
         * Unlike the incoming holder's callback, this one receives no user.
         */
        void onAvatarClick();
    }

    public static class Payload {
        public OnAvatarClickListener avatarClickListener;
    }

    private TextView messageText;
    private TextView messageTime;
    private TextView deletedText;
    private TextView fileText;
    private FlexboxLayout bubble;
    private Context context;

    public CustomOutgoingTextMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        messageText = itemView.findViewById(R.id.messageText);
        messageTime = itemView.findViewById(R.id.messageTime);
        deletedText = itemView.findViewById(R.id.deletedText);
        fileText = itemView.findViewById(R.id.fileText);
        bubble = itemView.findViewById(R.id.bubble);
        context = itemView.getContext();
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);

        // These are set on every bind, after super.onBind, so they override whatever the base
        // binding applied, and recycled holders always look outgoing.
        messageText.setTextColor(Color.WHITE);
        messageText.setLinkTextColor(Color.WHITE);
        messageTime.setTextColor(Color.WHITE);
        bubble.setBackground(context.getDrawable(R.drawable.shape_outcoming_message));

        // Any exception thrown inside this block is swallowed, and the views keep whatever state
        // was set before it.
        try {
            String msgType = message.getMessageType();
            if (msgType != null) {
                // A null type skips every branch, so all visibilities stay as the recycled holder
                // last had them. Matching is exact and case-sensitive.
                if (msgType.equals("deleted")) {
                    messageTime.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    fileText.setVisibility(View.GONE);
                    deletedText.setVisibility(View.VISIBLE);
                    deletedText.setText(message.getText());
                } else if (msgType.equals("file")) {
                    messageTime.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    deletedText.setVisibility(View.GONE);
                    fileText.setVisibility(View.VISIBLE);
                    // Only the last path segment is shown, e.g. "docs/report.pdf" shows
                    // "report.pdf". Without a link the message text is shown.
                    fileText.setText(message.getLink() != null ? new File(message.getLink()).getName() : message.getText());
                } else {
                    messageTime.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.VISIBLE);
                    deletedText.setVisibility(View.GONE);
                    fileText.setVisibility(View.GONE);
                }
            }

            // A null payload, or an object that is not a Payload, gives an avatar click that
            // does nothing.
            Payload payload = this.payload instanceof Payload ? (Payload) this.payload : null;

            // The listener is replaced on each bind. The payload check runs at click time, so a
            // missing listener makes the tap do nothing.
            userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payload != null && payload.avatarClickListener != null) {
                        payload.avatarClickListener.onAvatarClick();
                    }
                }
            });

        } catch (Exception ignored) {
        }
    }
}
