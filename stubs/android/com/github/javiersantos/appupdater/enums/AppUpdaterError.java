/*
 * Stand-in for the AppUpdater library (com.github.javiersantos.appupdater), which no package registry
 * serves. Written from the app's calls: why a version check failed.
 */
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    /** The app store can't be reached from here. */
    STORE_UNREACHABLE
}
