package com.norvatec.arabdesigner.model;

import java.util.Date;

/**
 * A device image as the gallery's loader reads it. Only its path is read back, so only the path is
 * kept.
 */
public class Photo {

    private final String path;

    public Photo(int id, Date taken, String bucket, String path, int orientation) {
        this.path = path;
    }

    /**
     * The photo's file path.
     */
    public String getPath() {
        return path;
    }
}
