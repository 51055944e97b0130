package com.quanovel.tubemanager.models;

import com.quanovel.tubemanager.NotesActivity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_quanovel_tubemanager_models_RealmNotesRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Saved notes for one item, stored with their owner channel, type and pin level.
 */
public class RealmNotes extends RealmObject implements com_quanovel_tubemanager_models_RealmNotesRealmProxyInterface {

    /**
     * Primary key built only by setUnique from id and owner_channelId.
     */
    @PrimaryKey
    private String unique;
    private String id;
    /**
     * Indexed pin level: "A" is high, "B" is low. "A" sorts before "B", so an ascending sort on
     * pin lists high-pinned entries first.
     */
    @Index
    private String pin;
    private String owner_channelId;
    private String description;
    private String channelTitle;
    private String title;
    private String thumbnail;
    private String type;
    private RealmList<RealmNoteString> realmNote;

    public RealmNotes() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * A null or empty pin reads as "B", so an entry never pinned counts as low.
     */
    public String getPin() {
        if(realmGet$pin() == null || realmGet$pin().isEmpty() )
            return "B";
        return realmGet$pin();
    }

    public void setPinHigh() { realmSet$pin("A"); }

    public void setPinLow() { realmSet$pin("B"); }

    public String getType() {
        return realmGet$type();
    }

    //unique can be needed for more data portions or simply gotten runtime as result string
    public void setUnique(String id, String owner_channelId) {
        realmSet$id(id);
        realmSet$owner_channelId(owner_channelId);
        // The key is id followed directly by the owner, e.g. "v1" and "c9" give "v1c9". A null id
        // or null owner throws NullPointerException.
        realmSet$unique(id.concat(owner_channelId));
    }

    public String getUnique() {
        return realmGet$unique();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    /**
     * Stores the enum constant's name, so getType returns that name as a string.
     */
    public void setType(NotesActivity.ytType type) {
        realmSet$type(type.name());
    }

    public String getId() {
        return realmGet$id();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public String getChannelTitle() {
        return realmGet$channelTitle();
    }

    public void setChannelTitle(String channelTitle) {
        realmSet$channelTitle(channelTitle);
    }

    public String getThumbnail() {
        return realmGet$thumbnail();
    }

    public void setThumbnail(String thumbnail) {
        realmSet$thumbnail(thumbnail);
    }

    public String getOwner_channelId() {
        return realmGet$owner_channelId();
    }

    public RealmList<RealmNoteString> getRealmNote() {
        return realmGet$realmNote();
    }

    public void setRealmNote(RealmList<RealmNoteString> realmNote) {
        realmSet$realmNote(realmNote);
    }

    @Override
    public String realmGet$channelTitle() {
        return channelTitle;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$owner_channelId() {
        return owner_channelId;
    }

    @Override
    public String realmGet$pin() {
        return pin;
    }

    @Override
    public RealmList<RealmNoteString> realmGet$realmNote() {
        return realmNote;
    }

    @Override
    public String realmGet$thumbnail() {
        return thumbnail;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$unique() {
        return unique;
    }

    @Override
    public void realmSet$channelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$owner_channelId(String owner_channelId) {
        this.owner_channelId = owner_channelId;
    }

    @Override
    public void realmSet$pin(String pin) {
        this.pin = pin;
    }

    @Override
    public void realmSet$realmNote(RealmList<RealmNoteString> realmNote) {
        this.realmNote = realmNote;
    }

    @Override
    public void realmSet$thumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$unique(String unique) {
        this.unique = unique;
    }
}
