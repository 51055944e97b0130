package io.realm;

/** Stand-in for the Realm-generated accessor interface that RealmString implements. */
public interface com_quanovel_tubemanager_models_RealmStringRealmProxyInterface {

    String realmGet$ownerId();
    String realmGet$string();
    void realmSet$ownerId(String ownerId);
    void realmSet$string(String string);
}
