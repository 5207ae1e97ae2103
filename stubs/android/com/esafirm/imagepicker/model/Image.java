/*
 * Stand-in for the esafirm image picker library (com.esafirm.imagepicker), which no package registry
 * serves. Written from the app's calls: a picked image, with the path of a local file holding it.
 */
package com.esafirm.imagepicker.model;

import java.io.Serializable;

public class Image implements Serializable {

    private final long id;
    private final String name;
    private final String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
