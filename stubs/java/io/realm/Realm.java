package io.realm;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's Realm: in memory, for this app's calls only. Each configuration has one
 * store for the life of the process, kept under the init context's files dir and the config name.
 */
public class Realm {

    private static volatile Context context;
    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /** Ends this instance: using it afterwards throws; the store and its data stay. */
    public void close() {
        closed = true;
    }

    /** This instance's store, while it is open. */
    private RealmStore store() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
        return store;
    }

    /** Remembers the application context, whose files dir names the stores. */
    public static void init(Context context) {
        Context application = context.getApplicationContext();
        Realm.context = application != null ? application : context;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /** The default configuration's store, or "default.realm" at version 0 when none was set. */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            configuration = new RealmConfiguration.Builder().build();
        }
        return getInstance(configuration);
    }

    /** Opens the configuration's store, running its migration when the store is older. */
    public static Realm getInstance(RealmConfiguration configuration) {
        Context current = context;
        if (current == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        String path = current.getFilesDir().getAbsolutePath() + "/" + configuration.name;
        return new Realm(RealmStore.open(path, configuration));
    }

    /** Takes the store's write lock; it is held until commitTransaction. */
    public void beginTransaction() {
        store().begin();
    }

    /** Releases the write lock and tells every change listener of the store. */
    public void commitTransaction() {
        store().commit();
    }

    public <E extends RealmModel> RealmQuery<E> where(final Class<E> clazz) {
        return new RealmQuery<>(store(), () -> store.objectsOf(clazz), null);
    }

    /** Stores the object itself (and the objects in its lists) and returns it. */
    public <E extends RealmModel> E copyToRealm(E object) {
        return store().storeNew(object);
    }

    /** A stored object with an equal @PrimaryKey takes this one's values; else this is stored. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store().storeOrUpdate(object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(store().storeOrUpdate(object));
        }
        return stored;
    }

    /** Detached deep copies, lists included, made through each class's no-argument constructor. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        store();
        Map<Object, Object> copies = new IdentityHashMap<>();
        List<E> detached = new ArrayList<>();
        for (E object : objects) {
            detached.add((E) RealmStore.detach(object, copies));
        }
        return detached;
    }

    /**
     * Runs the transaction on a background thread in its own instance; OnSuccess or OnError is
     * posted to this thread's Looper. A failed transaction only releases the write lock.
     */
    public void executeTransactionAsync(final Transaction transaction,
            final Transaction.OnSuccess onSuccess, final Transaction.OnError onError) {
        store();
        final Handler handler = RealmStore.handlerForThisThread();
        Thread worker = new Thread(() -> {
            Throwable failure = null;
            Realm realm = new Realm(store);
            try {
                realm.beginTransaction();
                transaction.execute(realm);
                realm.commitTransaction();
            } catch (Throwable error) {
                failure = error;
                store.release();
            }
            final Throwable error = failure;
            Runnable callback = () -> {
                if (error == null && onSuccess != null) {
                    onSuccess.onSuccess();
                } else if (error != null && onError != null) {
                    onError.onError(error);
                }
            };
            RealmStore.post(handler, callback);
        }, "RealmAsyncTransaction");
        worker.setDaemon(true);
        worker.start();
    }

    /** A write run by executeTransactionAsync. */
    public interface Transaction {

        void execute(Realm realm);

        /** Called on the calling thread after the write was committed. */
        interface OnSuccess {
            void onSuccess();
        }

        /** Called on the calling thread with what the transaction threw. */
        interface OnError {
            void onError(Throwable error);
        }
    }
}
