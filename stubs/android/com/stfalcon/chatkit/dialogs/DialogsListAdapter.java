/*
 * Stand-in for the ChatKit library (com.stfalcon.chatkit), which no package registry serves.
 * Written from the app's calls: shows each conversation in the app's own row layout
 * (layout_chat_item_custom_dialog) and reports clicks and long clicks.
 */
package com.stfalcon.chatkit.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.R;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class DialogsListAdapter<DIALOG extends IDialog> extends RecyclerView.Adapter<DialogsListAdapter.DialogViewHolder> {

    public interface OnDialogClickListener<DIALOG extends IDialog> {
        void onDialogClick(DIALOG dialog);
    }

    public interface OnDialogLongClickListener<DIALOG extends IDialog> {
        void onDialogLongClick(DIALOG dialog);
    }

    private final int mItemLayoutId;
    private final ImageLoader mImageLoader;
    private List<DIALOG> mItems = new ArrayList<>();
    private DateFormatter.Formatter mDatesFormatter;
    private OnDialogClickListener<DIALOG> mOnDialogClickListener;
    private OnDialogLongClickListener<DIALOG> mOnDialogLongClickListener;

    public DialogsListAdapter(int itemLayoutId, ImageLoader imageLoader) {
        mItemLayoutId = itemLayoutId;
        mImageLoader = imageLoader;
    }

    public void setDatesFormatter(DateFormatter.Formatter datesFormatter) {
        mDatesFormatter = datesFormatter;
    }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> listener) {
        mOnDialogClickListener = listener;
    }

    public void setOnDialogLongClickListener(OnDialogLongClickListener<DIALOG> listener) {
        mOnDialogLongClickListener = listener;
    }

    /**
     * Replaces all rows; a null list (an error without cached data) empties the list.
     */
    public void setItems(List<DIALOG> items) {
        mItems = items != null ? new ArrayList<>(items) : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void deleteById(String id) {
        for (int i = 0; i < mItems.size(); i++) {
            if (id.equals(mItems.get(i).getId())) {
                mItems.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public DialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
        return new DialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogViewHolder holder, int position) {
        DIALOG dialog = mItems.get(position);
        holder.name.setText(dialog.getDialogName());
        mImageLoader.loadImage(holder.avatar, dialog.getDialogPhoto(), null);

        IMessage lastMessage = dialog.getLastMessage();
        holder.lastMessage.setText(lastMessage != null ? lastMessage.getText() : "");
        holder.date.setText(lastMessage != null && lastMessage.getCreatedAt() != null && mDatesFormatter != null
                ? mDatesFormatter.format(lastMessage.getCreatedAt()) : "");

        int unread = dialog.getUnreadCount();
        holder.unreadBubble.setText(String.valueOf(unread));
        holder.unreadBubble.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(v -> {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onDialogClick(dialog);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnDialogLongClickListener != null) {
                mOnDialogLongClickListener.onDialogLongClick(dialog);
            }
            return true;
        });
    }

    static class DialogViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView date;
        final TextView lastMessage;
        final TextView unreadBubble;

        DialogViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.dialogAvatar);
            name = itemView.findViewById(R.id.dialogName);
            date = itemView.findViewById(R.id.dialogDate);
            lastMessage = itemView.findViewById(R.id.dialogLastMessage);
            unreadBubble = itemView.findViewById(R.id.dialogUnreadBubble);
        }
    }
}
