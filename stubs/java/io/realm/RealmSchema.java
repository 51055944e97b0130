package io.realm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Realm's RealmSchema: the class names a store has, as recorded by migrations. */
public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new ConcurrentHashMap<>();

    RealmSchema() {
    }

    /** Adds a class; a name already present throws IllegalArgumentException. */
    public RealmObjectSchema create(String className) {
        RealmObjectSchema created = new RealmObjectSchema(className);
        if (classes.putIfAbsent(className, created) != null) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        return created;
    }

    /** The class of that name, or null. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }
}
