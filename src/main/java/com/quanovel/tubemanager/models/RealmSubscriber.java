package com.quanovel.tubemanager.models;

import com.google.gson.Gson;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_quanovel_tubemanager_models_RealmSubscriberRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A subscribed channel cached for an owner channel. It implements RealmModel instead of extending
 * RealmObject.
 */
@RealmClass
public class RealmSubscriber implements RealmModel, com_quanovel_tubemanager_models_RealmSubscriberRealmProxyInterface {

    /**
     * Only channelId is the key, so there is one row per channelId whatever owner_channelId holds.
     */
    @PrimaryKey
    private String channelId;
    private String owner_channelId;
    private String channelTitle;
    private String channelDescription;
    /**
     * The video and subscriber counts are stored as strings, not numbers.
     */
    private String videosUploaded;
    private String subscribers;
    /**
     * Holds a Thumbnails object as JSON text; use getThumbnail and setThumbnail rather than this
     * field.
     */
    private String thumbnail;
    /**
     * RealmString.getChildList matches subscribers through this list's string values.
     */
    private RealmList<RealmString> label;

    public RealmSubscriber() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmList<RealmString> getLabel() {
        return realmGet$label();
    }

    public void setLabel(RealmList<RealmString> label) {
        realmSet$label(label);
    }

    public String getChannelTitle() {
        return realmGet$channelTitle();
    }

    public void setChannelTitle(String channelTitle) {
        realmSet$channelTitle(channelTitle);
    }

    public String getVideosUploaded() {
        return realmGet$videosUploaded();
    }

    public void setVideosUploaded(String videosUploaded) {
        realmSet$videosUploaded(videosUploaded);
    }

    public String getSubscribers() {
        return realmGet$subscribers();
    }

    public void setSubscribers(String subscribers) {
        realmSet$subscribers(subscribers);
    }

    public String getChannelDescription() {
        return realmGet$channelDescription();
    }

    public void setChannelDescription(String channelDescription) {
        realmSet$channelDescription(channelDescription);
    }

    /**
     * Parses the stored JSON on every call, so each call returns a new object. A null stored value
     * gives null.
     */
    public com.quanovel.tubemanager.models.Thumbnails getThumbnail() {
        return new Gson().fromJson(realmGet$thumbnail(), com.quanovel.tubemanager.models.Thumbnails.class);
    }

    /**
     * A null argument is stored as the text "null", which getThumbnail reads back as null.
     */
    public void setThumbnail(com.quanovel.tubemanager.models.Thumbnails thumbnail) {
        realmSet$thumbnail(new Gson().toJson(thumbnail, com.quanovel.tubemanager.models.Thumbnails.class));
    }

    public String getChannelId() {
        return realmGet$channelId();
    }

    public void setChannelId(String channelId) {
        realmSet$channelId(channelId);
    }

    public String getOwner_channelId() {
        return realmGet$owner_channelId();
    }

    public void setOwner_channelId(String owner_channelId) {
        realmSet$owner_channelId(owner_channelId);
    }

    @Override
    public String realmGet$channelDescription() {
        return channelDescription;
    }

    @Override
    public String realmGet$channelId() {
        return channelId;
    }

    @Override
    public String realmGet$channelTitle() {
        return channelTitle;
    }

    @Override
    public RealmList<RealmString> realmGet$label() {
        return label;
    }

    @Override
    public String realmGet$owner_channelId() {
        return owner_channelId;
    }

    @Override
    public String realmGet$subscribers() {
        return subscribers;
    }

    @Override
    public String realmGet$thumbnail() {
        return thumbnail;
    }

    @Override
    public String realmGet$videosUploaded() {
        return videosUploaded;
    }

    @Override
    public void realmSet$channelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    @Override
    public void realmSet$channelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public void realmSet$channelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    @Override
    public void realmSet$label(RealmList<RealmString> label) {
        this.label = label;
    }

    @Override
    public void realmSet$owner_channelId(String owner_channelId) {
        this.owner_channelId = owner_channelId;
    }

    @Override
    public void realmSet$subscribers(String subscribers) {
        this.subscribers = subscribers;
    }

    @Override
    public void realmSet$thumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void realmSet$videosUploaded(String videosUploaded) {
        this.videosUploaded = videosUploaded;
    }
}
