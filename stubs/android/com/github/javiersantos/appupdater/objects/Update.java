/*
 * Stand-in for the AppUpdater library (com.github.javiersantos.appupdater), which no package registry
 * serves. Written from the app's calls: the version found in the store. The stand-in never finds one.
 */
package com.github.javiersantos.appupdater.objects;

public class Update {

    private String latestVersion;

    public String getLatestVersion() {
        return latestVersion;
    }
}
