/*
 * Realm model for one subscribed channel, keyed by channelId, with owner_channelId linking it to
 * the signed-in account's channel and a RealmList of RealmString labels. RealmString.getChildList
 * filters these rows on owner_channelId and on "label.string". The class implements RealmModel
 * under @RealmClass instead of extending RealmObject. The thumbnail is kept as a JSON string.
 */
package com.quanovel.tubemanager.models;

import com.google.gson.Gson;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class RealmSubscriber implements RealmModel {

    /**
     * As the primary key, channelId allows one row per channel id.
     */
    @PrimaryKey
    private String channelId;
    private String owner_channelId;
    private String channelTitle;
    private String channelDescription;
    private String videosUploaded;
    private String subscribers;
    private String thumbnail;
    private RealmList<RealmString> label;

    public RealmSubscriber() {
    }

    public RealmList<RealmString> getLabel() {
        return label;
    }

    public void setLabel(RealmList<RealmString> label) {
        this.label = label;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getVideosUploaded() {
        return videosUploaded;
    }

    public void setVideosUploaded(String videosUploaded) {
        this.videosUploaded = videosUploaded;
    }

    public String getSubscribers() {
        return subscribers;
    }

    public void setSubscribers(String subscribers) {
        this.subscribers = subscribers;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    /**
     * Each call parses a new Thumbnails from the stored JSON, so changes made to the returned
     * object are not saved unless it is passed back to setThumbnail; a null stored string gives
     * null.
     */
    public Thumbnails getThumbnail() {
        return new Gson().fromJson(thumbnail, Thumbnails.class);
    }

    /**
     * Serialises the whole Thumbnails object to JSON for storage in the string field.
     */
    public void setThumbnail(Thumbnails thumbnail) {
        this.thumbnail = new Gson().toJson(thumbnail, Thumbnails.class);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getOwner_channelId() {
        return owner_channelId;
    }

    public void setOwner_channelId(String owner_channelId) {
        this.owner_channelId = owner_channelId;
    }
}
