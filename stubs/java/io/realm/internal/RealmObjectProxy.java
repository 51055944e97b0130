package io.realm.internal;

/**
 * Stand-in for Realm's RealmObjectProxy. The in-memory store stores the app's own objects, so no
 * class implements this; the models only test for it.
 */
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
