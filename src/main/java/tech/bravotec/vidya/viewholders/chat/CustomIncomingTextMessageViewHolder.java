/*
 * Shows an incoming text message in ChatKit, with one of three layouts chosen by message type.
 * "deleted" shows only deletedText, holding the message text. "file" shows a file name and the
 * time. Any other type shows the normal text and time. A null type changes no visibility, so a
 * recycled holder keeps the layout of the message it showed before. An avatar tap passes the
 * message's sender to the listener held in the Payload given at construction.
 */
package tech.bravotec.vidya.viewholders.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;

import java.io.File;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.models.Message;
import tech.bravotec.vidya.models.User;

public class CustomIncomingTextMessageViewHolder extends MessageHolders.IncomingTextMessageViewHolder<Message> {

    /**
     * Callback that receives the sender of the message whose avatar was tapped.
     */
    public interface OnAvatarClickListener {
        void onAvatarClick(User user);
    }

    /**
     * Object passed as the constructor's payload argument; avatar clicks reach a listener only if
     * the payload is an instance of this class.
     */
    public static class Payload {
        public OnAvatarClickListener avatarClickListener;
    }

    private Context context;
    private TextView messageText;
    private TextView messageTime;
    private TextView deletedText;
    private TextView fileText;

    public CustomIncomingTextMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        context = itemView.getContext();
        messageText = itemView.findViewById(R.id.messageText);
        messageTime = itemView.findViewById(R.id.messageTime);
        deletedText = itemView.findViewById(R.id.deletedText);
        fileText = itemView.findViewById(R.id.fileText);
    }

    @Override
    public void onBind(Message message) {
        // The library's binding runs first, so the code below only adjusts visibility and the
        // deleted or file text on top of it.
        super.onBind(message);

        // Any exception thrown while binding is swallowed. The views keep whatever state was set
        // before it.
        try {
            String msgType = message.getMessageType();
            if (msgType != null) {
                // The type match is exact and case-sensitive. Each branch sets all four views
                // because recycled holders keep their earlier visibility.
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
                    // Only the last path segment is shown, e.g. a link of "docs/report.pdf" shows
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

            // userAvatar comes from the ChatKit base holder. A new listener is set on every bind
            // so that the lambda captures the current message rather than one from an earlier
            // bind.
            userAvatar.setOnClickListener(v -> {
                if (payload != null && payload.avatarClickListener != null) {
                    payload.avatarClickListener.onAvatarClick(message.getUser());
                }
            });

        } catch (Exception ignored) {
        }

    }
}
