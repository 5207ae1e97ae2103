/*
 * Stand-in for the ChatKit library (com.stfalcon.chatkit), which no package registry serves.
 * Written from the app's calls: the screens hand the adapters a loader (Glide) for avatars.
 */
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(ImageView imageView, String url, Object payload);
}
