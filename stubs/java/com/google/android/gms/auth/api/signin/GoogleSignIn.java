package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Google sign-in's GoogleSignIn: no real account service; see README. The signed-in
 * account (email, display name, access token) lives in a preferences file of its own, so it
 * survives activity restarts and each test starts signed out.
 */
public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    /**
     * The stored account, or null when no one is signed in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString("email", null);
        if (email == null) {
            return null;
        }
        return new GoogleSignInAccount(email, prefs.getString("displayName", null));
    }

    static void store(Context context, String email, String displayName, String token) {
        prefs(context).edit()
                .putString("email", email)
                .putString("displayName", displayName)
                .putString("token", token)
                .commit();
    }

    static void forget(Context context) {
        prefs(context).edit().clear().commit();
    }

    // GoogleAuthUtil reads the same file.
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gms_signin", Context.MODE_PRIVATE);
    }
}
