package io.realm;

import com.quanovel.tubemanager.models.RealmNoteString;

/** Stand-in for the Realm-generated accessor interface that RealmNotes implements. */
public interface com_quanovel_tubemanager_models_RealmNotesRealmProxyInterface {

    RealmList<RealmNoteString> realmGet$realmNote();
    String realmGet$channelTitle();
    String realmGet$description();
    String realmGet$id();
    String realmGet$owner_channelId();
    String realmGet$pin();
    String realmGet$thumbnail();
    String realmGet$title();
    String realmGet$type();
    String realmGet$unique();
    void realmSet$channelTitle(String channelTitle);
    void realmSet$description(String description);
    void realmSet$id(String id);
    void realmSet$owner_channelId(String owner_channelId);
    void realmSet$pin(String pin);
    void realmSet$realmNote(RealmList<RealmNoteString> realmNote);
    void realmSet$thumbnail(String thumbnail);
    void realmSet$title(String title);
    void realmSet$type(String type);
    void realmSet$unique(String unique);
}
