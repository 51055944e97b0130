package io.realm;

/** Stand-in for Realm's RealmMigration: run when a store is opened with a newer schema version. */
public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
