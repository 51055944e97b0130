package io.realm;

/** Stand-in for Realm's Case: how contains() compares letters. */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
