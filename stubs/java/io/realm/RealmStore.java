package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's storage: one in-memory store per configuration file. It keeps the app's own
 * objects (no copies) per class in insertion order, one write lock, and the change listeners.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new ConcurrentHashMap<>();
    /** The store each stored object went into, kept after deletion; weak so dropped tests' go. */
    private static final Map<Object, RealmStore> OWNERS =
            Collections.synchronizedMap(new WeakHashMap<Object, RealmStore>());
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final RealmSchema schema = new RealmSchema();
    private final ReentrantLock writeLock = new ReentrantLock();
    /** Copy-on-write lists, so readers iterate safely while another thread writes. */
    private final Map<Class<?>, List<Object>> objects = new ConcurrentHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long schemaVersion = -1;

    /** Opens the store kept under path, migrating it when it holds a lower schema version. */
    static RealmStore open(String path, RealmConfiguration config) {
        RealmStore store = STORES.computeIfAbsent(path, p -> new RealmStore());
        synchronized (store) {
            long old = store.schemaVersion;
            long version = config.schemaVersion;
            if (old >= 0 && old < version && config.migration != null) {
                config.migration.migrate(new DynamicRealm(store.schema), old, version);
            }
            store.schemaVersion = Math.max(old, version);
        }
        return store;
    }

    /** The store an object was put in, or null when it was never stored. */
    static RealmStore of(Object object) {
        return OWNERS.get(object);
    }

    /** True for an unmanaged object, false once a stored object was deleted. */
    static boolean isValid(Object object) {
        RealmStore store = of(object);
        return store == null || store.holds(object);
    }

    static void deleteObject(Object object) {
        RealmStore store = of(object);
        if (store == null) {
            throw new IllegalStateException("Object is not stored in a Realm");
        }
        store.delete(object);
    }

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
    }

    /** Ends the write; lists set through setters are bound, then the listeners are told. */
    void commit() {
        checkWrite();
        try {
            for (List<Object> stored : objects.values()) {
                for (Object object : stored) {
                    bindLists(object);
                }
            }
        } finally {
            writeLock.unlock();
        }
        notifyListeners();
    }

    /** Releases the write lock without telling listeners; nothing is rolled back. */
    void release() {
        if (writeLock.isHeldByCurrentThread()) {
            writeLock.unlock();
        }
    }

    void checkWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Realm data can only be changed in a transaction");
        }
    }

    /** A snapshot of the stored objects of a class, in insertion order. */
    @SuppressWarnings("unchecked")
    <E> List<E> objectsOf(Class<E> type) {
        List<Object> stored = objects.get(type);
        return stored == null ? new ArrayList<>() : new ArrayList<>((List<E>) stored);
    }

    boolean holds(Object object) {
        for (Object each : objectsOf(object.getClass())) {
            if (each == object) {
                return true;
            }
        }
        return false;
    }

    /** Stores an object and, recursively, the objects in its list fields. */
    void store(Object object) {
        RealmStore owner = of(object);
        if (owner == this && holds(object)) {
            return;
        }
        if (owner != null) {
            throw new IllegalArgumentException("Object was deleted or belongs to another Realm");
        }
        OWNERS.put(object, this);
        objects.computeIfAbsent(object.getClass(), c -> new CopyOnWriteArrayList<>()).add(object);
        bindLists(object);
    }

    /** copyToRealm: a primary key value already stored throws IllegalArgumentException. */
    <E> E storeNew(E object) {
        checkWrite();
        if (of(object) == this && holds(object)) {
            return object;
        }
        Field key = primaryKey(object.getClass());
        if (key != null && find(object.getClass(), key, read(object, key)) != null) {
            throw new IllegalArgumentException("Primary key exists: " + read(object, key));
        }
        store(object);
        return object;
    }

    /** copyToRealmOrUpdate: the stored object with an equal primary key takes the new values. */
    @SuppressWarnings("unchecked")
    <E> E storeOrUpdate(E object) {
        checkWrite();
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException(object.getClass() + " has no primary key");
        }
        Object existing = find(object.getClass(), key, read(object, key));
        if (existing == null) {
            store(object);
            return object;
        }
        if (existing != object) {
            copyFields(object, existing);
        }
        bindLists(existing);
        return (E) existing;
    }

    /** Removes an object from the store and from the list fields of every stored object. */
    void delete(Object object) {
        checkWrite();
        if (!holds(object)) {
            throw new IllegalStateException("Object was already deleted");
        }
        objects.get(object.getClass()).removeIf(each -> each == object);
        for (List<Object> others : objects.values()) {
            for (Object other : others) {
                for (Field field : fields(other.getClass())) {
                    Object value = read(other, field);
                    if (value instanceof RealmList) {
                        ((RealmList<?>) value).unlink(object);
                    }
                }
            }
        }
    }

    private Object find(Class<?> type, Field key, Object value) {
        for (Object stored : objectsOf(type)) {
            if (Objects.equals(read(stored, key), value)) {
                return stored;
            }
        }
        return null;
    }

    /**
     * Gives each list field a list bound to this store and owner (a null one becomes empty, one
     * owned by another object is copied) and stores the unmanaged members.
     */
    @SuppressWarnings("unchecked")
    private void bindLists(Object object) {
        for (Field field : fields(object.getClass())) {
            if (!RealmList.class.isAssignableFrom(field.getType())) {
                continue;
            }
            RealmList<Object> list = (RealmList<Object>) read(object, field);
            if (list == null || (list.owner != null && list.owner != object)) {
                RealmList<Object> bound = new RealmList<>();
                if (list != null) {
                    bound.items.addAll(list.snapshot());
                }
                list = bound;
                write(object, field, list);
            }
            if (list.owner == null) {
                list.store = this;
                list.owner = object;
            }
            for (Object member : list.snapshot()) {
                if (member != null && of(member) == null) {
                    store(member);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void copyFields(Object from, Object to) {
        for (Field field : fields(to.getClass())) {
            Object value = read(from, field);
            Object current = read(to, field);
            if (current instanceof RealmList && value != current) {
                List<Object> members = value == null
                        ? new ArrayList<>() : ((RealmList<Object>) value).snapshot();
                ((RealmList<Object>) current).replace(members);
            } else {
                write(to, field, value);
            }
        }
    }

    /** A detached deep copy, made through the class's no-argument constructor. */
    static Object detach(Object object, Map<Object, Object> copies) {
        Object copy = copies.get(object);
        if (copy != null) {
            return copy;
        }
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            copy = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName(), e);
        }
        copies.put(object, copy);
        for (Field field : fields(object.getClass())) {
            Object value = read(object, field);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object member : ((RealmList<?>) value).snapshot()) {
                    list.items.add(member == null ? null : detach(member, copies));
                }
                value = list;
            }
            write(copy, field, value);
        }
        return copy;
    }

    /** The instance fields of a class and its superclasses, made accessible. */
    static List<Field> fields(Class<?> type) {
        List<Field> cached = FIELDS.get(type);
        if (cached == null) {
            cached = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        cached.add(field);
                    }
                }
            }
            FIELDS.put(type, cached);
        }
        return cached;
    }

    /** The value of the named field; an unknown name throws IllegalArgumentException. */
    static Object read(Object object, String name) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(name)) {
                return read(object, field);
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + object.getClass());
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a listener on a results or object once; it is told on the registering thread. */
    synchronized void addListener(Object owner, RealmChangeListener<?> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        removeListener(owner, listener);
        listeners.add(new Listener(owner, listener, handlerForThisThread()));
    }

    void removeListener(Object owner, RealmChangeListener<?> listener) {
        listeners.removeIf(each -> each.owner == owner && each.listener == listener);
    }

    /** Posts every listener to its thread's Looper, or calls it here when that thread had none. */
    private void notifyListeners() {
        for (Listener each : listeners) {
            Runnable call = () -> {
                if (listeners.contains(each)) {
                    each.listener.onChange(each.owner);
                }
            };
            post(each.handler, call);
        }
    }

    /** Posts to the handler, or runs here when there is none. */
    static void post(Handler handler, Runnable call) {
        if (handler != null) {
            handler.post(call);
        } else {
            call.run();
        }
    }

    /** A Handler on this thread's Looper, or null when there is none or no Android runtime. */
    static Handler handlerForThisThread() {
        try {
            Looper looper = Looper.myLooper();
            return looper == null ? null : new Handler(looper);
        } catch (Throwable noAndroidRuntime) {
            return null;
        }
    }

    /** One listener on one results or object, with the Handler of the thread that added it. */
    private static final class Listener {
        final Object owner;
        final RealmChangeListener<Object> listener;
        final Handler handler;

        @SuppressWarnings("unchecked")
        Listener(Object owner, RealmChangeListener<?> listener, Handler handler) {
            this.owner = owner;
            this.listener = (RealmChangeListener<Object>) listener;
            this.handler = handler;
        }
    }
}
