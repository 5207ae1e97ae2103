/*
 * Stand-in for the ChatKit library (com.stfalcon.chatkit), which no package registry serves.
 * Written from the app's calls: a chat message as models.Message implements it.
 */
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {

    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
