/*
 * Realm-stored record of a single reminder, keyed by managerId, which is also the request code of
 * its alarm PendingIntent. It holds display text (title, date, description), the image and click
 * urls, the channel name, a lapsed flag, and the scheduled time split into year, month, day, hour,
 * min and sec. Year and day both zero are read elsewhere as a repeating reminder.
 */
package com.quanovel.tubemanager.Reminders;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class ReminderModel extends RealmObject {

    /**
     * Primary key, unique per stored reminder; the adapter, fragment and receiver all pass it as
     * the PendingIntent request code.
     */
    @PrimaryKey
    private int managerId;
    /**
     * Matched by substring against the signed-in channel id in the fragment's query.
     */
    private String id;
    private String title;
    private String date;
    private String description;
    private String imageUrl;
    /**
     * Set to true only by the fragment, when a one-off reminder's alarm is gone.
     */
    private boolean lapsed;
    private String channelName;
    private String clickUrl;
    private int hour, min, sec, year, month, day;

    /**
     * Realm builds stored objects through this no-argument constructor.
     */
    public ReminderModel(){
        this.lapsed = false;
    }

    /**
     * Leaves managerId at 0 and id, description, channelName and clickUrl null until their setters
     * are called.
     */
    public ReminderModel(String date, String title, String imageUrl, int year, int month, int day, int hour, int min, int sec){
        this.lapsed = false;
        this.date = date;
        this.title = title;
        this.hour = hour;
        this.min = min;
        this.sec = sec;
        this.month = month;
        this.year= year;
        this.imageUrl = imageUrl;
        this.day = day;
    }

    public boolean isLapsed() {
        return lapsed;
    }

    public void setLapsed(boolean lapsed) {
        this.lapsed = lapsed;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getManagerId() {
        return managerId;
    }

    public void setManagerId(int managerId) {
        this.managerId = managerId;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
