package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google sign-in's GoogleSignInApi: no real account service; see README. The account
 * prompt is an Intent nothing here answers: whoever starts it returns the chosen account as
 * extras (AccountManager.KEY_ACCOUNT_NAME, "displayName", AccountManager.KEY_AUTHTOKEN).
 */
public class GoogleSignInApi {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static final int SUCCESS = 0;
    private static final int CANCELLED = 16;

    // getSignInResultFromIntent gets no client, so it stores under the last client's context.
    private static Context lastContext;

    /**
     * Done at once: success with the stored account, else failure.
     */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(remember(client));
        return done(new GoogleSignInResult(account, new Status(account != null ? SUCCESS : CANCELLED)));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        remember(client);
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * No data, or no name or token in it, is a cancelled sign-in; otherwise the account is stored.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        String token = data == null ? null : data.getStringExtra(AccountManager.KEY_AUTHTOKEN);
        if (email == null || email.isEmpty() || token == null || token.isEmpty()) {
            return new GoogleSignInResult(null, new Status(CANCELLED));
        }
        String displayName = data.getStringExtra("displayName");
        if (lastContext != null) {
            GoogleSignIn.store(lastContext, email, displayName, token);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(email, displayName), new Status(SUCCESS));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleSignIn.forget(remember(client));
        return done(new Status(SUCCESS));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        GoogleSignIn.forget(remember(client));
        return done(new Status(SUCCESS));
    }

    private static Context remember(GoogleApiClient client) {
        Context context = client.getContext();
        lastContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return lastContext;
    }

    /**
     * A result that is ready now; a callback still gets it through the main Looper.
     */
    private static <R> OptionalPendingResult<R> done(final R result) {
        return new OptionalPendingResult<R>() {
            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public R get() {
                return result;
            }

            @Override
            public void setResultCallback(final ResultCallback<? super R> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        };
    }
}
