/*
 * Stand-in for the ChatKit library (com.stfalcon.chatkit), which no package registry serves.
 * Written from the app's calls: a conversation as models.Conversation implements it.
 */
package com.stfalcon.chatkit.commons.models;

import java.util.List;

public interface IDialog<MESSAGE extends IMessage> {

    String getId();

    String getDialogPhoto();

    String getDialogName();

    List<? extends IUser> getUsers();

    MESSAGE getLastMessage();

    void setLastMessage(MESSAGE message);

    int getUnreadCount();
}
