/*
 * Stand-in for the ChatKit library (com.stfalcon.chatkit), which no package registry serves.
 * Written from the app's calls: holds the chat's messages newest first (item 0 is shown at the bottom of
 * MessagesList) and shows each one with the holder and layout MessageHolders names for its kind.
 */
package com.stfalcon.chatkit.messages;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder<?>> {

    public interface OnMessageClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }

    public interface OnMessageLongClickListener<MESSAGE extends IMessage> {
        void onMessageLongClick(MESSAGE message);
    }

    private final String mSenderId;
    private final MessageHolders mHolders;
    private final ImageLoader mImageLoader;
    private final List<MESSAGE> mItems = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private OnMessageClickListener<MESSAGE> mOnMessageClickListener;
    private OnMessageLongClickListener<MESSAGE> mOnMessageLongClickListener;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        mSenderId = senderId;
        mHolders = holders;
        mImageLoader = imageLoader;
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> listener) {
        mOnMessageClickListener = listener;
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener<MESSAGE> listener) {
        mOnMessageLongClickListener = listener;
    }

    /**
     * Adds a new message at the newest end (the bottom), scrolling to it if asked.
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        mItems.add(0, message);
        notifyItemInserted(0);
        if (scroll && mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Adds older messages at the oldest end (the top). With reverse the list comes newest first, as
     * MessengerDao orders it; otherwise oldest first.
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        List<MESSAGE> newestFirst = new ArrayList<>(messages);
        if (!reverse) {
            Collections.reverse(newestFirst);
        }
        int start = mItems.size();
        mItems.addAll(newestFirst);
        notifyItemRangeInserted(start, newestFirst.size());
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void update(String oldId, MESSAGE newMessage) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getId().equals(oldId)) {
                mItems.set(i, newMessage);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return MessageHolders.getViewType(mItems.get(position), mSenderId);
    }

    @NonNull
    @Override
    public MessageHolders.BaseMessageViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mHolders.createViewHolder(parent, viewType, mImageLoader);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull MessageHolders.BaseMessageViewHolder<?> holder, int position) {
        MESSAGE message = mItems.get(position);
        ((MessageHolders.BaseMessageViewHolder<MESSAGE>) holder).onBind(message);
        holder.itemView.setOnClickListener(v -> {
            if (mOnMessageClickListener != null) {
                mOnMessageClickListener.onMessageClick(message);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnMessageLongClickListener != null) {
                mOnMessageLongClickListener.onMessageLongClick(message);
            }
            return true;
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }
}
