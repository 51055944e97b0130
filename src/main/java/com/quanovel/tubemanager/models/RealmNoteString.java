package com.quanovel.tubemanager.models;

import io.realm.RealmObject;
import io.realm.com_quanovel_tubemanager_models_RealmNoteStringRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Holds one note's text and time as plain strings. RealmNotes keeps a list of these.
 */
public class RealmNoteString extends RealmObject
        implements com_quanovel_tubemanager_models_RealmNoteStringRealmProxyInterface {

    private String note;
    private String noteTime;

    public RealmNoteString(String note, String noteTime) {
        // When this is a Realm proxy, the object context is injected first so the setters below
        // write through the proxy.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$note(note);
        realmSet$noteTime(noteTime);
    }

    public RealmNoteString() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getNote() {
        return realmGet$note();
    }

    public void setNote(String note) {
        realmSet$note(note);
    }

    public String getNoteTime() {
        return realmGet$noteTime();
    }

    public void setNoteTime(String noteTime) {
        realmSet$noteTime(noteTime);
    }

    @Override
    public String realmGet$note() {
        return note;
    }

    @Override
    public String realmGet$noteTime() {
        return noteTime;
    }

    @Override
    public void realmSet$note(String note) {
        this.note = note;
    }

    @Override
    public void realmSet$noteTime(String noteTime) {
        this.noteTime = noteTime;
    }
}
