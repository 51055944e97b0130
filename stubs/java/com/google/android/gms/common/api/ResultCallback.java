package com.google.android.gms.common.api;

/** Stand-in for Google sign-in's ResultCallback: no real account service; see README. */
public interface ResultCallback<R> {

    void onResult(R result);
}
