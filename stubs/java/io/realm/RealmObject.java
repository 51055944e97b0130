package io.realm;

/**
 * Stand-in for Realm's RealmObject: in memory, for this app's calls only. A stored object is the
 * app's own instance; its state is kept by the store, so this class adds no fields.
 */
public abstract class RealmObject implements RealmModel {

    /** Removes this object from its store and from every stored list holding it. */
    public final void deleteFromRealm() {
        RealmStore.deleteObject(this);
    }

    /** True while unmanaged or stored; false once deleted. */
    public final boolean isValid() {
        return RealmStore.isValid(this);
    }

    /** Called with this object after each commit to its store. */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        RealmStore store = RealmStore.of(this);
        if (store == null) {
            throw new IllegalArgumentException("Only stored objects can be listened to");
        }
        store.addListener(this, listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        RealmStore store = RealmStore.of(this);
        if (store != null) {
            store.removeListener(this, listener);
        }
    }
}
