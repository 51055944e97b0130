package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/** Stand-in for Google sign-in's GoogleSignInAccount: no real account service; see README. */
public class GoogleSignInAccount {

    /**
     * Unlike the real account, holds no ID or tokens.
     */
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
