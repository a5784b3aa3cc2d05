// Stand-in for Realm Java (io.realm): sort order for RealmResults.sort.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
