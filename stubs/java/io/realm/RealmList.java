package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Stand-in for Realm's RealmList: in memory, for this app's calls only. A list made with the
 * constructor is unmanaged; once its owner is stored it is bound to the store, and objects added
 * to it are stored too.
 */
public class RealmList<E> extends AbstractList<E> {

    final ArrayList<E> items = new ArrayList<>();
    /** The store and object this list belongs to; both null while unmanaged. */
    volatile RealmStore store;
    volatile Object owner;

    public RealmList() {
    }

    @Override
    public synchronized E get(int index) {
        return items.get(index);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public E set(int index, E element) {
        manage(element);
        synchronized (this) {
            return items.set(index, element);
        }
    }

    @Override
    public void add(int index, E element) {
        manage(element);
        synchronized (this) {
            items.add(index, element);
            modCount++;
        }
    }

    /** Removes the link only; the object stays stored. */
    @Override
    public E remove(int index) {
        RealmStore bound = store;
        if (bound != null) {
            bound.checkWrite();
        }
        synchronized (this) {
            modCount++;
            return items.remove(index);
        }
    }

    /**
     * Index based, so a member deleted from the store while this list is iterated (which drops it
     * from the list without counting as a modification) does not throw.
     */
    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            private int cursor;
            private int last = -1;
            private int expected = modCount;

            @Override
            public boolean hasNext() {
                return cursor < size();
            }

            @Override
            public E next() {
                if (modCount != expected) {
                    throw new ConcurrentModificationException();
                }
                if (cursor >= size()) {
                    throw new NoSuchElementException();
                }
                last = cursor;
                return get(cursor++);
            }

            @Override
            public void remove() {
                if (last < 0) {
                    throw new IllegalStateException();
                }
                RealmList.this.remove(last);
                cursor = last;
                last = -1;
                expected = modCount;
            }
        };
    }

    /** A query over this list's members. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(store, this::snapshot, this);
    }

    /** Deletes the member at index from the store, which also drops it from this list. */
    public void deleteFromRealm(int index) {
        RealmStore.deleteObject(get(index));
    }

    /** Deletes every stored member from the store; the list ends empty. */
    public void deleteAllFromRealm() {
        for (E member : snapshot()) {
            if (member != null && RealmStore.of(member) != null && RealmStore.isValid(member)) {
                RealmStore.deleteObject(member);
            }
        }
        synchronized (this) {
            items.clear();
        }
    }

    /** False once the object owning this list was deleted; an unmanaged list is valid. */
    public boolean isValid() {
        Object bound = owner;
        return bound == null || RealmStore.isValid(bound);
    }

    public synchronized E last() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty");
        }
        return items.get(items.size() - 1);
    }

    synchronized List<E> snapshot() {
        return new ArrayList<>(items);
    }

    /** Drops every link to a deleted object, without counting as a modification. */
    synchronized void unlink(Object object) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) == object) {
                items.remove(i);
            }
        }
    }

    synchronized void replace(List<E> members) {
        items.clear();
        items.addAll(members);
        modCount++;
    }

    /** In a bound list, adding needs a write transaction and stores the object. */
    private void manage(E element) {
        RealmStore bound = store;
        if (bound != null) {
            bound.checkWrite();
            bound.store(element);
        }
    }
}
