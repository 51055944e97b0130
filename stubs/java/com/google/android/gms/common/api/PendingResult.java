package com.google.android.gms.common.api;

/** Stand-in for Google sign-in's PendingResult: no real account service; see README. */
public abstract class PendingResult<R> {

    /**
     * The callback is posted to the main Looper, never run inside this call.
     */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
