/*
 * Gson target for a snippet's thumbnails object: each size maps by field name to a Thumbnail
 * holding only its url, and a size the JSON omits leaves that field and its getter null.
 */
package com.quanovel.tubemanager.models;

import com.google.gson.annotations.SerializedName;

/**
 * The thumbnail sizes of a snippet. Any size may be missing.
 */
public class Thumbnails {

    // "default" is a Java keyword
    @SerializedName("default")
    private Thumbnail defaultThumbnail;
    private Thumbnail medium;
    private Thumbnail high;
    private Thumbnail standard;
    private Thumbnail maxres;

    public Thumbnail getDefault() {
        return defaultThumbnail;
    }

    public Thumbnail getMedium() {
        return medium;
    }

    public Thumbnail getHigh() {
        return high;
    }

    public Thumbnail getStandard() {
        return standard;
    }

    public Thumbnail getMaxres() {
        return maxres;
    }

    /**
     * Gson fills only url here; any other key inside a size is skipped.
     */
    public static class Thumbnail {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
