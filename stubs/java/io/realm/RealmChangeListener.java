package io.realm;

/** Stand-in for Realm's RealmChangeListener: told of each committed write to its store. */
public interface RealmChangeListener<T> {

    void onChange(T t);
}
