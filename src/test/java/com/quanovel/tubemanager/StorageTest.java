/*
 * Checks storage: opening a store created at schema version 0 with version 1 runs RealmMigrator,
 * which must add ReminderModel with every instance field and managerId as primary key. A label's
 * child list must hold only the signed-in owner's subscribers whose labels match it, ignoring
 * case, and the lookup throws when no owner id is stored.
 */
package com.quanovel.tubemanager;

import static org.junit.Assert.*;

import com.quanovel.tubemanager.Reminders.ReminderModel;
import com.quanovel.tubemanager.models.RealmString;
import com.quanovel.tubemanager.models.RealmSubscriber;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import org.junit.Test;

/** TubeAPP's Realm set-up migrating a version 0 store; a label's channels (RealmString). */
public class StorageTest extends AppTest {

    @Test
    public void aVersionZeroStoreIsMigratedToOneWithReminderModel() {
        // Creates the version 0 file first, so that opening it at version 1 calls the migration;
        // the lambda wraps RealmMigrator to keep the schema and the version numbers.
        Realm.getInstance(new RealmConfiguration.Builder().name("migrate.realm").schemaVersion(0).build());
        RealmSchema[] migrated = new RealmSchema[1];
        long[] versions = new long[2];
        Realm.getInstance(new RealmConfiguration.Builder().name("migrate.realm").schemaVersion(1)
                .migration((dynamic, from, to) -> {
                    new RealmMigrator().migrate(dynamic, from, to);
                    migrated[0] = dynamic.getSchema();
                    versions[0] = from;
                    versions[1] = to;
                }).build());
        assertArrayEquals(new long[] {0, 1}, versions);
        RealmObjectSchema reminder = migrated[0].get("ReminderModel");
        // Static fields are skipped because they are not stored columns.
        for (Field f : ReminderModel.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                assertTrue(f.getName(), reminder.hasField(f.getName()));
            }
        }
        assertEquals("managerId", reminder.getPrimaryKey());
    }

    @Test
    public void aLabelHoldsTheOwnersChannelsCarryingItIgnoringCase() {
        db.putString("AUTH_CHANNEL_ID", OWNER);
        // c1 and c2 match "Music" ignoring case; c3 lacks the label and c4 belongs to another
        // owner.
        RealmSubscriber first = subscriber("c1", "A", "Music");
        subscriber("c2", "B", "Sport", "MUSIC");
        subscriber("c3", "C", "Sport");
        RealmSubscriber other = subscriber("c4", "D", "Music");
        realm.beginTransaction();
        other.setOwner_channelId("UCother");
        realm.commitTransaction();

        RealmString label = first.getLabel().get(0);
        List<String> ids = new ArrayList<>();
        for (RealmSubscriber s : label.getChildList()) {
            ids.add(s.getChannelId());
        }
        assertEquals(Arrays.asList("c1", "c2"), ids);

        // Without a stored owner id, building the child list throws a NullPointerException.
        db.remove("AUTH_CHANNEL_ID");
        assertThrows(NullPointerException.class, label::getChildList);
    }
}
