/*
 * Realm migration that adds the ReminderModel class when upgrading from schema version 0. The
 * class gets its string, int and boolean fields, with managerId as the primary key. For any other
 * old version the schema is left unchanged.
 */
package com.quanovel.tubemanager;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class RealmMigrator implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();

        // Migrate to version 1: add the ReminderModel schema
        if (oldVersion == 0) {
            // addPrimaryKey applies to managerId, which is added just before it; day is added
            // last. These names and types must match the ReminderModel class for Realm to accept
            // the schema.
            schema.create("ReminderModel")
                    .addField("id", String.class)
                    .addField("date", String.class)
                    .addField("title", String.class)
                    .addField("description", String.class)
                    .addField("imageUrl", String.class)
                    .addField("hour", int.class)
                    .addField("lapsed", boolean.class)
                    .addField("clickUrl", String.class)
                    .addField("channelName", String.class)
                    .addField("min", int.class)
                    .addField("sec", int.class)
                    .addField("year", int.class)
                    .addField("month", int.class)
                    .addField("managerId", int.class)
                    .addPrimaryKey("managerId")
                    .addField("day", int.class);
        }
    }
}
