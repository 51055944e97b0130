package com.google.android.gms.common.api;

/** Stand-in for Google sign-in's Api: no real account service; see README. */
public final class Api<O> {
}
