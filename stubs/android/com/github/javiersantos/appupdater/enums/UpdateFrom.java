/*
 * Stand-in for the AppUpdater library (com.github.javiersantos.appupdater), which no package registry
 * serves. Written from the app's calls: where the latest version would be looked up.
 */
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
