package com.quanovel.tubemanager.models;

import java.util.List;

/**
 * The channels list from the YouTube Data API, asked for its statistics part.
 */
public class Channel {

    // Only set when the API answered with an error object
    private Object error;
    private PageInfo pageInfo;
    private List<Item> items;

    public Object getError() {
        return error;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class PageInfo {

        private int totalResults;

        public int getTotalResults() {
            return totalResults;
        }
    }

    public static class Item {

        private String id;
        private Statistics statistics;

        public String getId() {
            return id;
        }

        public Statistics getStatistics() {
            return statistics;
        }
    }

    public static class Statistics {

        // The API sends the counts as strings
        private String subscriberCount;
        private String videoCount;

        public String getSubscriberCount() {
            return subscriberCount;
        }

        public String getVideoCount() {
            return videoCount;
        }
    }
}
