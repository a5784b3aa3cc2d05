// Stand-in for Realm Java (io.realm): the schema seen in a migration. The JSON store takes its
// fields from the model classes, so there is nothing in it.
package io.realm;

public class RealmSchema {
}
