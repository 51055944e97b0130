package com.google.android.gms.common.api;

/** Stand-in for Google sign-in's Scope: no real account service; see README. */
public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
