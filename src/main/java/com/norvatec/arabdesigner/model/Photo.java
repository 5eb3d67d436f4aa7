package com.norvatec.arabdesigner.model;

import java.util.Date;

/**
 * A device image as the gallery's loader reads it.
 */
public class Photo {

    private final int id;
    private final Date taken;
    private final String bucket;
    private final String path;
    private final int orientation;

    public Photo(int id, Date taken, String bucket, String path, int orientation) {
        this.id = id;
        this.taken = taken;
        this.bucket = bucket;
        this.path = path;
        this.orientation = orientation;
    }

    /**
     * The photo's file path.
     */
    public String getDescription() {
        return path;
    }
}
