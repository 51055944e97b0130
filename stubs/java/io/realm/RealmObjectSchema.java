package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Realm's RealmObjectSchema: one class's fields and primary key. */
public class RealmObjectSchema {

    private final String className;
    private final Map<String, Class<?>> fields = new LinkedHashMap<>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fields.put(fieldName, fieldType);
        return this;
    }

    /** The field must have been added first. */
    public RealmObjectSchema addPrimaryKey(String fieldName) {
        if (!fields.containsKey(fieldName)) {
            throw new IllegalStateException("Field not found in " + className + ": " + fieldName);
        }
        primaryKey = fieldName;
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public boolean hasPrimaryKey() {
        return primaryKey != null;
    }

    /** Throws IllegalStateException when the class has no primary key. */
    public String getPrimaryKey() {
        if (primaryKey == null) {
            throw new IllegalStateException(className + " has no primary key");
        }
        return primaryKey;
    }
}
