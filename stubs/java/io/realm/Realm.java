/*
 * Stand-in for Realm Java (io.realm.Realm). The real library runs only on Android's native code,
 * so this keeps every object in one file in the app's files folder instead: the file is loaded by
 * getDefaultInstance() after Realm.init(), and saved after each transaction and each
 * deleteFromRealm(). Objects are keyed on their "id" field and stored and handed out as copies.
 * All instances share one store, so they can be used from any thread. As in Realm, writes are
 * refused outside executeTransaction.
 */
package io.realm;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Realm {

    private static final Object LOCK = new Object();
    private static File file;
    /** Class name to (primary key to object); null until loaded. */
    private static HashMap<String, LinkedHashMap<Object, RealmObject>> store;
    /** Set on a thread while it runs executeTransaction. */
    private static final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /**
     * Points the default store at the app's files folder. It is read again on the next
     * getDefaultInstance().
     */
    public static void init(Context context) {
        synchronized (LOCK) {
            file = new File(context.getFilesDir(), "default.realm");
            store = null;
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (file == null) {
                throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
            }
            if (store == null) {
                store = load();
            }
        }
        return new Realm();
    }

    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> items = new ArrayList<E>();
        synchronized (LOCK) {
            for (RealmObject object : table(clazz).values()) {
                items.add(clazz.cast(copy(object)));
            }
        }
        return new RealmQuery<E>(items);
    }

    public void executeTransaction(Transaction transaction) {
        inTransaction.set(true);
        try {
            transaction.execute(this);
        } finally {
            inTransaction.remove();
        }
        synchronized (LOCK) {
            save();
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        synchronized (LOCK) {
            RealmObject stored = copy(object);
            table(object.getClass()).put(fieldValue(stored, "id"), stored);
        }
        return object;
    }

    static void delete(RealmObject object) {
        checkInTransaction();
        synchronized (LOCK) {
            if (store == null || table(object.getClass()).remove(fieldValue(object, "id")) == null) {
                throw new IllegalStateException("The object is not stored in Realm.");
            }
            save();
        }
    }

    private static void checkInTransaction() {
        if (inTransaction.get() == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    static Object fieldValue(RealmObject object, String name) {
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
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName());
    }

    private static LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        LinkedHashMap<Object, RealmObject> table = store.get(clazz.getName());
        if (table == null) {
            table = new LinkedHashMap<Object, RealmObject>();
            store.put(clazz.getName(), table);
        }
        return table;
    }

    private static RealmObject copy(RealmObject object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            write(object, bytes);
            return (RealmObject) read(new ByteArrayInputStream(bytes.toByteArray()));
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, LinkedHashMap<Object, RealmObject>> load() {
        if (!file.exists()) {
            return new HashMap<String, LinkedHashMap<Object, RealmObject>>();
        }
        try (InputStream in = new FileInputStream(file)) {
            return (HashMap<String, LinkedHashMap<Object, RealmObject>>) read(in);
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private static void save() {
        try (OutputStream out = new FileOutputStream(file)) {
            write(store, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private static void write(Object object, OutputStream out) throws IOException {
        ObjectOutputStream objects = new ObjectOutputStream(out);
        objects.writeObject(object);
        objects.flush();
    }

    /** Resolves classes with this class's loader, which also loaded the app's models. */
    private static Object read(InputStream in) throws IOException, ClassNotFoundException {
        ObjectInputStream objects = new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                return Class.forName(desc.getName(), false, Realm.class.getClassLoader());
            }
        };
        return objects.readObject();
    }
}
