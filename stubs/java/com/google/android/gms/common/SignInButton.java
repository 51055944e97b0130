package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.common.api.Scope;

/** Stand-in for Google sign-in's SignInButton: no real account service; see README. */
public class SignInButton extends Button {

    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context) {
        super(context);
        setText("Sign in");
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
    }

    // Size and scopes change nothing on a plain button.
    public void setSize(int size) {
    }

    public void setScopes(Scope[] scopes) {
    }
}
