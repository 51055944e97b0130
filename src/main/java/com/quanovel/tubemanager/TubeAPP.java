package com.quanovel.tubemanager;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: keeps its context for code without one, and sets up the default Realm at
 * schema version 1, migrated by RealmMigrator.
 */
public class TubeAPP extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(new RealmMigrator())
                .build());
    }
}
