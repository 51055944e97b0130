package io.realm;

/** Stand-in for Realm's RealmConfiguration: a store's file name, schema version and migration. */
public class RealmConfiguration {

    final String name;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    /** Builds a configuration; the name defaults to "default.realm" and the version to 0. */
    public static class Builder {

        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
