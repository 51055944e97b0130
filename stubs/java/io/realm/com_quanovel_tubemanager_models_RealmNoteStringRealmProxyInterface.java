package io.realm;

/** Stand-in for the Realm-generated accessor interface that RealmNoteString implements. */
public interface com_quanovel_tubemanager_models_RealmNoteStringRealmProxyInterface {

    String realmGet$note();
    String realmGet$noteTime();
    void realmSet$note(String note);
    void realmSet$noteTime(String noteTime);
}
