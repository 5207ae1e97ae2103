/*
 * Stand-in for the ChatKit library (com.stfalcon.chatkit), which no package registry serves.
 * Written from the app's calls: a chat participant as models.User implements it.
 */
package com.stfalcon.chatkit.commons.models;

public interface IUser {

    String getId();

    String getName();

    String getAvatar();
}
