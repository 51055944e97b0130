package com.quanovel.tubemanager.models;

/**
 * One entry of the road map list. Texts may be HTML.
 */
public class RoadMap {

    private String title;
    private String description;
    private String expected;
    // Hide the empty texts of this entry
    private boolean gone;
    // "title:description:expected" gravity ints, e.g. "17:3:5"
    private String gravity;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getExpected() {
        return expected;
    }

    public boolean isGone() {
        return gone;
    }

    public String getGravity() {
        return gravity;
    }
}
