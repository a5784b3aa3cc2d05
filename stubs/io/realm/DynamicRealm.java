// Stand-in for Realm Java (io.realm): the untyped Realm handed to a migration. The JSON store has
// no schema to change, so it only gives out an empty schema.
package io.realm;

public class DynamicRealm {
    public RealmSchema getSchema() {
        return new RealmSchema();
    }
}
