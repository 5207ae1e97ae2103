/*
 * Stand-in for the AppUpdater library (com.github.javiersantos.appupdater), which no package registry
 * serves. Written from the app's calls: how an available update would be shown.
 */
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
