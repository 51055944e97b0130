package com.google.android.gms.common.api;

/** Stand-in for Google sign-in's OptionalPendingResult: no real account service; see README. */
public abstract class OptionalPendingResult<R> extends PendingResult<R> {

    public abstract boolean isDone();

    public abstract R get();
}
