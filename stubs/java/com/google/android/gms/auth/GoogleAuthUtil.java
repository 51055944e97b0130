package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

/** Stand-in for Google sign-in's GoogleAuthUtil: no real account service; see README. */
public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * The access token the sign-in stored for this account. The scope is not checked. Reads the
     * same preferences file as signin.GoogleSignIn.
     */
    public static String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        SharedPreferences prefs = context.getSharedPreferences("gms_signin", Context.MODE_PRIVATE);
        String email = prefs.getString("email", null);
        String token = prefs.getString("token", null);
        if (account == null || email == null || token == null || !email.equals(account.name)) {
            throw new GoogleAuthException("Account is not signed in");
        }
        return token;
    }
}
