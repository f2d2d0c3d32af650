/*
 * Stand-in for Realm's io.realm.Realm: an in-memory database that lasts as long as the process,
 * one store per configuration name. Writes copy the given objects into the store, nested objects
 * and lists into their own classes, and an object with a @PrimaryKey updates the stored one of
 * the same key in place. Queries hand out the stored objects themselves, so what a transaction
 * changes on them is kept; copyFromRealm hands out detached copies. Deleting an object takes it
 * out of the links and lists that held it. A failed transaction puts the store back as it was.
 * Async transactions run on the main looper and call back there.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Realm implements Closeable {
    private static final Map<String, Store> sStores = new HashMap<>();

    final Store mStore;

    private Realm(RealmConfiguration configuration) {
        synchronized (sStores) {
            mStore = sStores.computeIfAbsent(configuration.mName, name -> new Store());
        }
    }

    /**
     * A store is made when its configuration is first opened: nothing to set up.
     */
    public static void init(Context context) {
    }

    /**
     * Only getInstance opens a store here, with the configuration it is given.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    /**
     * Unlike Realm, which hands back one cached, reference-counted instance per thread and
     * configuration, each call here makes a new instance over the shared in-memory store, and no
     * call checks which thread later uses it.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    /**
     * The store outlives its instances: nothing to release.
     */
    @Override
    public void close() {
    }

    public void executeTransaction(Transaction transaction) {
        mStore.begin();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            mStore.end(true);
            throw e;
        }
        mStore.end(false);
    }

    /**
     * Realm runs the transaction on a background thread and returns a RealmAsyncTask that can
     * cancel it; this stub returns nothing and runs the transaction later, on the main thread
     * itself.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable run = () -> {
            try {
                executeTransaction(transaction);
            } catch (RuntimeException e) {
                if (onError == null) {
                    throw e;
                }
                onError.onError(e);
                return;
            }
            if (onSuccess != null) {
                onSuccess.onSuccess();
            }
        };
        handler.post(run);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(mStore, clazz);
    }

    /**
     * Realm throws IllegalStateException when this is called outside a write transaction; this
     * stub has no such check and writes to the store at once.
     */
    public void insertOrUpdate(RealmModel object) {
        mStore.put(object, true, new IdentityHashMap<Object, RealmModel>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        mStore.put(objects, true);
    }

    /**
     * As with insertOrUpdate, Realm requires a write transaction here and throws
     * IllegalStateException without one; this stub does not check.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        return mStore.put(object, false, new IdentityHashMap<Object, RealmModel>());
    }

    /**
     * Realm throws IllegalStateException when this runs outside a write transaction; this stub
     * deletes at once without checking.
     */
    public void delete(Class<? extends RealmModel> clazz) {
        mStore.clear(clazz);
    }

    /**
     * Realm throws IllegalArgumentException for an object that is unmanaged or no longer valid;
     * this stub copies any object given, managed or not.
     */
    public <E extends RealmModel> E copyFromRealm(E object) {
        return mStore.copy(object, new IdentityHashMap<Object, RealmModel>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        Map<Object, RealmModel> done = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(mStore.copy(object, done));
        }
        return copies;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /**
     * The objects of one configuration name, by class. Fields are the bean's own, less static,
     * transient and @Ignore ones.
     */
    static final class Store {
        private static final Map<Class<?>, List<Field>> sFields = new ConcurrentHashMap<>();
        private static final Map<Class<?>, List<Field>> sLinks = new ConcurrentHashMap<>();
        private final Map<Class<?>, List<RealmModel>> mTables = new HashMap<>();
        private final ReentrantLock mWriteLock = new ReentrantLock();
        // What begin found, for a cancelling end to put back.
        private Map<Class<?>, List<RealmModel>> mUndoTables;
        private Map<RealmModel, Object[]> mUndoRows;
        volatile long version;

        synchronized List<RealmModel> table(Class<?> clazz) {
            return mTables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        void begin() {
            if (mWriteLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            mWriteLock.lock();
            synchronized (this) {
                mUndoTables = new HashMap<>();
                mUndoRows = new IdentityHashMap<>();
                for (Map.Entry<Class<?>, List<RealmModel>> table : mTables.entrySet()) {
                    mUndoTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                    for (RealmModel row : table.getValue()) {
                        mUndoRows.put(row, state(row));
                    }
                }
            }
        }

        void end(boolean cancel) {
            synchronized (this) {
                if (cancel) {
                    for (List<RealmModel> table : mTables.values()) {
                        for (RealmModel row : table) {
                            ((RealmObject) row).mStore = null;
                        }
                    }
                    mTables.clear();
                    mTables.putAll(mUndoTables);
                    for (Map.Entry<RealmModel, Object[]> row : mUndoRows.entrySet()) {
                        restore(row.getKey(), row.getValue());
                    }
                }
                mUndoTables = null;
                mUndoRows = null;
                version++;
            }
            mWriteLock.unlock();
        }

        // Field values, and for a list also its elements.
        private static Object[] state(RealmModel row) {
            List<Field> fields = fields(row.getClass());
            Object[] state = new Object[fields.size() * 2];
            for (int i = 0; i < fields.size(); i++) {
                state[2 * i] = get(fields.get(i), row);
                if (state[2 * i] instanceof RealmList) {
                    state[2 * i + 1] = new ArrayList<>((RealmList<?>) state[2 * i]);
                }
            }
            return state;
        }

        @SuppressWarnings("unchecked")
        private void restore(RealmModel row, Object[] state) {
            List<Field> fields = fields(row.getClass());
            for (int i = 0; i < fields.size(); i++) {
                set(fields.get(i), row, state[2 * i]);
                if (state[2 * i] instanceof RealmList) {
                    RealmList<RealmModel> list = (RealmList<RealmModel>) state[2 * i];
                    list.clear();
                    list.addAll((List<RealmModel>) state[2 * i + 1]);
                }
            }
            ((RealmObject) row).mStore = this;
        }

        synchronized void put(Collection<? extends RealmModel> objects, boolean update) {
            Map<Object, RealmModel> done = new IdentityHashMap<>();
            for (RealmModel object : objects) {
                put(object, update, done);
            }
        }

        /**
         * Returns the stored object for the given one: the given one itself when the store holds
         * it already.
         */
        @SuppressWarnings("unchecked")
        synchronized <E extends RealmModel> E put(E object, boolean update, final Map<Object, RealmModel> done) {
            if (object == null || ((RealmObject) object).mStore == this) {
                return object;
            }
            RealmModel row = done.get(object);
            if (row != null) {
                return (E) row;
            }
            Class<?> clazz = object.getClass();
            Field key = primaryKey(clazz);
            if (key != null) {
                for (RealmModel stored : table(clazz)) {
                    if (Objects.equals(get(key, stored), get(key, object))) {
                        if (!update) {
                            throw new IllegalArgumentException("Primary key value already exists: " + get(key, object));
                        }
                        row = stored;
                        break;
                    }
                }
            }
            if (row == null) {
                row = (RealmModel) create(clazz);
                ((RealmObject) row).mStore = this;
                ((RealmObject) row).mManaged = true;
                table(clazz).add(row);
            }
            done.put(object, row);
            fill(object, row, child -> put(child, update, done));
            version++;
            return (E) row;
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmModel> E copy(E object, final Map<Object, RealmModel> done) {
            if (object == null) {
                return null;
            }
            RealmModel copy = done.get(object);
            if (copy == null) {
                copy = (RealmModel) create(object.getClass());
                done.put(object, copy);
                fill(object, copy, child -> copy(child, done));
            }
            return (E) copy;
        }

        // Sets each field of to from from, turning linked objects and list elements by convert.
        @SuppressWarnings("unchecked")
        private static void fill(RealmModel from, RealmModel to, Function<RealmModel, RealmModel> convert) {
            for (Field field : fields(from.getClass())) {
                Object value = get(field, from);
                if (value instanceof RealmModel) {
                    value = convert.apply((RealmModel) value);
                } else if (value instanceof RealmList) {
                    RealmList<RealmModel> list = new RealmList<>();
                    for (RealmModel element : (RealmList<RealmModel>) value) {
                        list.add(convert.apply(element));
                    }
                    value = list;
                } else if (value == null && field.getType() == RealmList.class) {
                    // a stored object's list is never null, only empty
                    value = new RealmList<>();
                }
                set(field, to, value);
            }
        }

        synchronized void delete(Collection<? extends RealmModel> rows) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
            gone.addAll(rows);
            for (RealmModel row : rows) {
                ((RealmObject) row).mStore = null;
            }
            for (Map.Entry<Class<?>, List<RealmModel>> table : mTables.entrySet()) {
                table.getValue().removeIf(gone::contains);
                for (Field link : links(table.getKey())) {
                    for (RealmModel row : table.getValue()) {
                        Object value = get(link, row);
                        if (gone.contains(value)) {
                            set(link, row, null);
                        } else if (value instanceof RealmList) {
                            ((RealmList<?>) value).removeIf(gone::contains);
                        }
                    }
                }
            }
            version++;
        }

        // Deletes every object of the class.
        synchronized void clear(Class<?> clazz) {
            List<RealmModel> rows = new ArrayList<>();
            for (Map.Entry<Class<?>, List<RealmModel>> table : mTables.entrySet()) {
                if (table.getKey() == clazz) {
                    rows.addAll(table.getValue());
                }
            }
            delete(rows);
        }

        static List<Field> fields(Class<?> clazz) {
            return sFields.computeIfAbsent(clazz, c -> {
                List<Field> fields = new ArrayList<>();
                for (Class<?> k = c; k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                    for (Field field : k.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                                && !field.isSynthetic() && !field.isAnnotationPresent(Ignore.class)) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                return fields;
            });
        }

        // The fields that hold another object or a list of them.
        private static List<Field> links(Class<?> clazz) {
            return sLinks.computeIfAbsent(clazz, c -> fields(c).stream()
                    .filter(f -> f.getType() == RealmList.class || RealmModel.class.isAssignableFrom(f.getType()))
                    .collect(Collectors.toList()));
        }

        private static Field primaryKey(Class<?> clazz) {
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        private static Field field(Class<?> clazz, String name) {
            for (Field field : fields(clazz)) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
        }

        // The values at a dotted field path; a list on the way gives the values of all elements.
        static List<Object> values(Object row, String path) {
            List<Object> values = Collections.singletonList(row);
            for (String name : path.split("\\.")) {
                List<Object> next = new ArrayList<>();
                for (Object value : values) {
                    if (value != null) {
                        Object child = get(field(value.getClass(), name), value);
                        if (child instanceof RealmList) {
                            next.addAll((RealmList<?>) child);
                        } else {
                            next.add(child);
                        }
                    }
                }
                values = next;
            }
            return values;
        }

        static Object value(Object row, String path) {
            List<Object> values = values(row, path);
            return values.isEmpty() ? null : values.get(0);
        }

        static <E> E create(Class<E> clazz) {
            try {
                Constructor<E> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static Object get(Field field, Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void set(Field field, Object object, Object value) {
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
