// Stand-in for Realm Java (io.realm): one shared instance that keeps each model class's objects
// as a JSON list (Gson) in <filesDir>/realm/<SimpleName>.json, with the schema version in
// <filesDir>/realm/schema.version. Writes need a transaction, as in Realm; commit saves the
// classes changed in it. No primary keys: insertOrUpdate always inserts a copy.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {
    private static File dir;
    private static Realm defaultInstance;

    private final Gson gson = new Gson();
    private final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private final Set<Class<?>> changed = new HashSet<>();
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static synchronized void init(Context context) {
        dir = new File(context.getFilesDir(), "realm");
        defaultInstance = null;
    }

    /** Runs the migration when stored data has an older schema version, then saves the new one. */
    public static synchronized void setDefaultConfiguration(RealmConfiguration config) {
        // Migration runs here, when the configuration is set, only if .json files exist and a
        // migration is given; otherwise just the new version is saved. Realm checks the version
        // when an instance is opened, and throws RealmMigrationNeededException there when the
        // schema changed and no migration was given.
        File versionFile = new File(requireDir(), "schema.version");
        if (versionFile.exists()) {
            long old = Long.parseLong(readText(versionFile).trim());
            if (old > config.schemaVersion) {
                throw new IllegalArgumentException("Schema version " + config.schemaVersion
                        + " is older than the stored version " + old);
            }
            if (old < config.schemaVersion && hasData() && config.migration != null) {
                config.migration.migrate(new DynamicRealm(), old, config.schemaVersion);
            }
        }
        writeText(versionFile, String.valueOf(config.schemaVersion));
        defaultInstance = null;
    }

    public static synchronized Realm getDefaultInstance() {
        requireDir();
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    public synchronized void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public synchronized void commitTransaction() {
        checkInTransaction();
        for (Class<?> clazz : changed) {
            writeText(fileFor(clazz), gson.toJson(store.get(clazz)));
        }
        changed.clear();
        inTransaction = false;
    }

    /** Runs the transaction and commits it; on an exception the changes are dropped. */
    public synchronized void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            for (Class<?> clazz : changed) {
                store.remove(clazz); // reloaded from disk on next use
            }
            changed.clear();
            inTransaction = false;
            throw e;
        }
        commitTransaction();
    }

    /** The one shared instance stays open for the whole process, so this releases nothing. */
    public void close() {
    }

    public synchronized void insertOrUpdate(RealmObject object) {
        checkInTransaction();
        RealmObject copy = gson.fromJson(gson.toJson(object), object.getClass());
        stored(object.getClass()).add(copy);
        changed.add(object.getClass());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    synchronized void delete(Class<?> clazz, RealmObject object) {
        checkInTransaction();
        List<RealmObject> list = stored(clazz);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                list.remove(i);
                changed.add(clazz);
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> objects(Class<E> clazz) {
        return (List<E>) (List<?>) stored(clazz);
    }

    /** The stored objects of a class, loaded from its file on first use. */
    private List<RealmObject> stored(Class<?> clazz) {
        List<RealmObject> list = store.get(clazz);
        if (list == null) {
            File file = fileFor(clazz);
            list = file.exists()
                    ? gson.fromJson(readText(file), TypeToken.getParameterized(List.class, clazz).getType())
                    : null;
            if (list == null) {
                list = new ArrayList<>();
            }
            store.put(clazz, list);
        }
        return list;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException(
                    "Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static File requireDir() {
        if (dir == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new UncheckedIOException(new IOException("Cannot create " + dir));
        }
        return dir;
    }

    private static File fileFor(Class<?> clazz) {
        return new File(requireDir(), clazz.getSimpleName() + ".json");
    }

    private static boolean hasData() {
        File[] files = requireDir().listFiles((d, name) -> name.endsWith(".json"));
        return files != null && files.length > 0;
    }

    private static String readText(File file) {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeText(File file, String text) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
