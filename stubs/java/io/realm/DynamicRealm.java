package io.realm;

/** Stand-in for Realm's DynamicRealm: only hands a migration its store's schema. */
public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
