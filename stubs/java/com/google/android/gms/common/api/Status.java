package com.google.android.gms.common.api;

/** Stand-in for Google sign-in's Status: no real account service; see README. */
public final class Status {

    // 0 is success; any other code is a failure.
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }
}
