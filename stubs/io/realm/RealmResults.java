// Stand-in for Realm Java (io.realm): query results. Unlike Realm's live results this is a
// snapshot list; a new query sees later writes.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String field, Sort order) {
        Comparator<E> byField = Comparator.comparing(
                item -> (Comparable) RealmQuery.readField(item, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        List<E> sorted = new ArrayList<>(items);
        sorted.sort(order == Sort.DESCENDING ? byField.reversed() : byField);
        return new RealmResults<>(realm, clazz, sorted);
    }

    /** Removes the first object from the store (inside a transaction); false when empty. */
    public boolean deleteFirstFromRealm() {
        if (items.isEmpty()) {
            return false;
        }
        realm.delete(clazz, items.get(0));
        items.remove(0);
        return true;
    }
}
