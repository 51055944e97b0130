package com.quanovel.tubemanager.models;

import java.util.List;

/**
 * A page of the subscriptions list from the YouTube Data API. The videos and playlists lists
 * share this shape (items with a snippet).
 */
public class Subscription {

    // Only set when the API answered with an error object
    private Object error;
    // Absent on the last page
    private String nextPageToken;
    private List<Item> items;

    public Object getError() {
        return error;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {

        private Snippet snippet;

        public Snippet getSnippet() {
            return snippet;
        }
    }

    public static class Snippet {

        private String title;
        private String description;
        // The subscriber's channel, not the subscribed one
        private String channelId;
        private Thumbnails thumbnails;
        private ResourceId resourceId;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getChannelId() {
            return channelId;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        public ResourceId getResourceId() {
            return resourceId;
        }
    }

    public static class ResourceId {

        // The subscribed channel
        private String channelId;

        public String getChannelId() {
            return channelId;
        }
    }
}
