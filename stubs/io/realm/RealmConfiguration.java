// Stand-in for Realm Java (io.realm): configuration with a schema version and a migration.
package io.realm;

public class RealmConfiguration {
    final long schemaVersion;
    final RealmMigration migration;

    /**
     * Building needs no prior Realm.init here, unlike Realm, whose Builder throws
     * IllegalStateException before Realm.init(Context).
     */
    private RealmConfiguration(Builder builder) {
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long version) {
            this.schemaVersion = version;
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
