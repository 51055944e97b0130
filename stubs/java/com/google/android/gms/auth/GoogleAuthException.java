package com.google.android.gms.auth;

/** Stand-in for Google sign-in's GoogleAuthException: no real account service; see README. */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
