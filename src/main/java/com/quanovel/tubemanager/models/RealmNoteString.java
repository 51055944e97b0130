/*
 * Holds one note and its time, both kept as strings, as a Realm object; the empty constructor is
 * the one Realm needs to create instances.
 */
package com.quanovel.tubemanager.models;

import io.realm.RealmObject;

public class RealmNoteString extends RealmObject {

    private String note;
    private String noteTime;

    public RealmNoteString(String note, String noteTime) {
        this.note = note;
        this.noteTime = noteTime;
    }

    public RealmNoteString() {
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNoteTime() {
        return noteTime;
    }

    public void setNoteTime(String noteTime) {
        this.noteTime = noteTime;
    }
}
