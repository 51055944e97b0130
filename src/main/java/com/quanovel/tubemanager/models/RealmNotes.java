/*
 * Realm record for a saved YouTube item and its notes, keyed by the item id joined with the owner
 * channel id, so the same item saved under two channels gets two rows. The pin is indexed and
 * takes "A" or "B", and the notes live in a RealmList of RealmNoteString.
 */
package com.quanovel.tubemanager.models;

import com.quanovel.tubemanager.NotesActivity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class RealmNotes extends RealmObject {

    @PrimaryKey
    private String unique;
    private String id;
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
    }

    /**
     * A missing or empty pin reads as "B", the same value setPinLow stores.
     */
    public String getPin() {
        if(pin == null || pin.isEmpty() )
            return "B";
        return pin;
    }

    public void setPinHigh() { pin = "A"; }

    public void setPinLow() { pin = "B"; }

    public String getType() {
        return type;
    }

    //unique can be needed for more data portions or simply gotten runtime as result string
    public void setUnique(String id, String owner_channelId) {
        this.id = id;
        this.owner_channelId = owner_channelId;
        unique = id.concat(owner_channelId);
    }

    public String getUnique() {
        return unique;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the enum constant's name, so getType returns that name as a plain string.
     */
    public void setType(NotesActivity.ytType type) {
        this.type = type.name();
    }

    public String getId() {
        return id;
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

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getOwner_channelId() {
        return owner_channelId;
    }

    public RealmList<RealmNoteString> getRealmNote() {
        return realmNote;
    }

    public void setRealmNote(RealmList<RealmNoteString> realmNote) {
        this.realmNote = realmNote;
    }
}
