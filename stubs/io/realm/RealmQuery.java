// Stand-in for Realm Java (io.realm): a query over one class's stored objects, matching fields
// read by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * An unknown field name is not checked here and throws only in findAll, and only once some
     * object is stored, so with none stored it just gives empty results; Realm rejects the unknown
     * field with IllegalArgumentException when the query is built.
     */
    public RealmQuery<E> equalTo(String field, Long value) {
        fields.add(field);
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E item : realm.objects(clazz)) {
            if (matches(item)) {
                found.add(item);
            }
        }
        return new RealmResults<>(realm, clazz, found);
    }

    private boolean matches(E item) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = readField(item, fields.get(i));
            Object wanted = values.get(i);
            boolean equal = actual instanceof Number && wanted instanceof Number
                    ? ((Number) actual).longValue() == ((Number) wanted).longValue()
                    : Objects.equals(actual, wanted);
            if (!equal) {
                return false;
            }
        }
        return true;
    }

    static Object readField(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + object.getClass());
    }
}
