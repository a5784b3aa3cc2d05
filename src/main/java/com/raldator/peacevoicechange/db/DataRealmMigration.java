/*
 * Realm migration that only fetches the schema, so upgrading from any old version changes nothing.
 */
package com.raldator.peacevoicechange.db;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class DataRealmMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        realm.getSchema();
    }
}
