package com.norvatec.arabdesigner.model;

import android.graphics.Typeface;

/**
 * A font offered by the fonts dialog: the text shown for it and its typeface.
 */
public class FontEntry {

    private final String name;
    private final Typeface typeface;

    public FontEntry(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
