package com.google.android.gms.common;

/** Stand-in for Google sign-in's ConnectionResult: no real account service; see README. */
public final class ConnectionResult {
}
