/*
 * Stand-in for the ChatKit library (com.stfalcon.chatkit), which no package registry serves.
 * Written from the app's calls: marks messages that carry content besides text.
 */
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {

    interface Image extends IMessage {
        String getImageUrl();
    }
}
