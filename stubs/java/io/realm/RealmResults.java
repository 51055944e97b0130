package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults: in memory, for this app's calls only. Live: it keeps its
 * query and runs it again on each access, so later writes show. Iterating walks a snapshot.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.rows().get(index);
    }

    @Override
    public int size() {
        return query.rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(query.rows()).iterator();
    }

    /** A query over these results' current rows. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(query.store(), query::rows, null);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query.copy().sort(fieldName, sortOrder));
    }

    public void deleteFromRealm(int index) {
        RealmStore.deleteObject(get(index));
    }

    /** Deletes every current row from the store; false when there was none. */
    public boolean deleteAllFromRealm() {
        List<E> rows = query.rows();
        for (E row : rows) {
            if (RealmStore.isValid(row)) {
                RealmStore.deleteObject(row);
            }
        }
        return !rows.isEmpty();
    }

    public boolean isValid() {
        return query.isValid();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.store().addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        RealmStore store = query.store();
        if (store != null) {
            store.removeListener(this, listener);
        }
    }
}
