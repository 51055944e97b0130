/*
 * Signs a Google account in with the YouTube scope and email requested: silently at each start, or
 * through the sign-in button, whose result returns to onActivityResult. Every result goes through
 * handleSignInResult, which switches the button group and then either opens OrganizeActivity at
 * once, when TinyDB already holds "AUTH_CHANNEL_ID", or looks up the account's own channel through
 * loadChannel. The lookup answers on a Retrofit thread and hands over to onChannel, which moves to
 * the UI thread, stores the id under that same key (which RealmString.getChildList also reads) and
 * goes on. The sign-out and disconnect buttons only reset the UI once their calls complete.
 */
package com.quanovel.tubemanager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanovel.tubemanager.GoogleAuthenticator.ApiInterfacer;
import com.quanovel.tubemanager.GoogleAuthenticator.RetrofitService;
import com.quanovel.tubemanager.Helpers.StaticVars;
import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.models.Channel;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    private static final String TAG = "SignInActivity";

    /**
     * Request code that ties the picker started in signIn to the result checked in
     * onActivityResult; it only has to differ from this activity's other request codes.
     */
    private static final int RC_SIGN_IN = 9001;

    private GoogleApiClient mGoogleApiClient;
    private TextView mStatusTextView;
    /**
     * Created on first use by showProgressDialog and then reused, so it stays null until a silent
     * sign-in has had to wait.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Counts the app's starts; ListFragment shows a welcome dialog at 5 and 25.
        TinyDB db = new TinyDB(this);
        db.putInt("openTime", db.getInt("openTime") + 1);

        mStatusTextView = findViewById(R.id.status);

        // Button listeners
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.disconnect_button).setOnClickListener(this);

        // The scope requested here is also set on the button below, so the consent screen asks for
        // YouTube access along with the basic profile and email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(StaticVars.YOUTUBE_SCOPE))
                .requestEmail()
                .build();

        // With auto-manage, the client connects and disconnects with this activity's lifecycle, so
        // onStart can use it without connecting it first.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        SignInButton signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setScopes(gso.getScopeArray());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The call is already done when a cached sign-in is still valid; otherwise the answer
        // arrives later through the callback.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // The silent sign-in result is already available.
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // Wait for the silent sign-in result while showing a progress dialog.
            showProgressDialog();
            // The dialog is hidden before the result is handled, so it is gone whether the result
            // leads to signed-in UI, signed-out UI or a new activity.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            // The status text is only set here; updateUI(true) leaves it alone, while
            // updateUI(false) overwrites it.
            mStatusTextView.setText(getString(R.string.signed_in_fmt, acct.getDisplayName()));
            updateUI(true);
            // A stored channel id goes straight on; otherwise the account's channel is looked up.
            if (StaticVars.isNotEmpty(new TinyDB(this).getString("AUTH_CHANNEL_ID"))) {
                goOn();
            } else {
                loadChannel();
            }
        } else {
            // Signed out, show unauthenticated UI.
            updateUI(false);
        }
    }

    /**
     * Looks up the signed-in account's own channel; Retrofit calls back on its own thread.
     */
    private void loadChannel() {
        // Only the first item of the answer is used, and the answer arrives asynchronously, so
        // onCreate and onStart never block on it.
        RetrofitService.createService(ApiInterfacer.class, this).QUERY_CHANNEL("id", null, true, null, 1)
                .enqueue(new Callback<Channel>() {
                    @Override
                    public void onResponse(Call<Channel> call, Response<Channel> response) {
                        Channel body = response.body();
                        // A channel counts as found only with HTTP 200, a body and at least one
                        // item; for example, a 401 or an empty item list passes null on, which
                        // shows the signed-out UI.
                        boolean found = response.code() == 200 && body != null && body.getItems() != null
                                && !body.getItems().isEmpty();
                        onChannel(found ? body.getItems().get(0).getId() : null);
                    }

                    @Override
                    public void onFailure(Call<Channel> call, Throwable t) {
                        // A network or parsing failure is treated the same as finding no channel.
                        onChannel(null);
                    }
                });
    }

    /**
     * On the UI thread, while still signed in: a found id is stored and the app goes on; none
     * shows the signed-out UI.
     */
    private void onChannel(final String channelId) {
        // Views and startActivity are touched here, and the Retrofit callback is not on the UI
        // thread, so the work is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Signed out or disconnected while the channel was looked up: the answer is dropped.
                if (GoogleSignIn.getLastSignedInAccount(SignInActivity.this) == null) {
                    return;
                }
                if (StaticVars.isNotEmpty(channelId)) {
                    new TinyDB(SignInActivity.this).putString("AUTH_CHANNEL_ID", channelId);
                    goOn();
                } else {
                    updateUI(false);
                    Toast.makeText(SignInActivity.this, "Could not load your channel", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void goOn() {
        startActivity(new Intent(this, OrganizeActivity.class));
        // Finishing takes this screen off the back stack, so Back from OrganizeActivity does not
        // return to sign-in.
        finish();
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The picker's result arrives in onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);
                    }
                });
    }

    private void revokeAccess() {
        // Revoking also withdraws the granted scopes, so the next sign-in asks for consent again;
        // here, as with signOut, the UI is only reset once the call completes.
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);
                    }
                });
    }

    private void showProgressDialog() {
        // The dialog is built once; later calls only show it again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    /**
     * dismiss() removes the window but keeps the instance, so showProgressDialog can show it again.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Switches between the sign-in button and the sign-out/disconnect group; only the signed-out
     * branch resets the status text.
     */
    private void updateUI(boolean signedIn) {
        if (signedIn) {
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            findViewById(R.id.sign_out_and_disconnect).setVisibility(View.VISIBLE);
        } else {
            mStatusTextView.setText(R.string.signed_out);

            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_and_disconnect).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the view id, since one listener serves all three buttons.
        if (id == R.id.sign_in_button) {
            signIn();
        } else if (id == R.id.sign_out_button) {
            signOut();
        } else if (id == R.id.disconnect_button) {
            revokeAccess();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
}
