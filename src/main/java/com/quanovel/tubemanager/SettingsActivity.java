/*
 * Settings screen with two saved switches, bottom-bar navigation, info links and Google account
 * sign-out or revoke. Preferences live in TinyDB under string keys: the auto-update switch stores
 * the inverse of its checked state, and the consent switch stores 1 or 2. onCreate builds a
 * GoogleApiClient managed by the activity's lifecycle, and onClick uses it to sign out or revoke
 * access, then clears the stored account keys and starts SignInActivity. A shimmer on the road-map
 * button starts in onCreate and is cancelled in onDestroy.
 */
package com.quanovel.tubemanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.quanovel.tubemanager.Helpers.AdActivity;
import com.quanovel.tubemanager.Helpers.StaticVars;
import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.models.RealmNotes;
import com.quanovel.tubemanager.models.RealmString;
import com.quanovel.tubemanager.models.RealmSubscriber;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerButton;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import io.realm.Realm;

/**
 * Implements OnClickListener so one onClick serves the five buttons, told apart by view id.
 */
public class SettingsActivity extends AdActivity implements View.OnClickListener {
    /**
     * Preference store read when the switches are set up and written from their listeners.
     */
    private TinyDB db;
    /**
     * Needed by the sign-out and revoke calls in onClick.
     */
    private GoogleApiClient apiClient;
    /**
     * Kept so toggleAnimation and onDestroy can cancel the running animation.
     */
    private Shimmer shimmer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ShimmerButton btn  = findViewById(R.id.roadMap);
        // shimmer is still null here, so this call starts the animation.
        toggleAnimation(btn);
        db = new TinyDB(this);
        SwitchCompat autoUpdateSwitch = findViewById(R.id.onlySwitch);
        SwitchCompat gdpr_consent = findViewById(R.id.gdprConsent);
        // The key and the switch are inverted: a stored false shows the switch on, a stored true
        // shows it off.
        autoUpdateSwitch.setChecked(!db.getBoolean("autoUpdate"));
        autoUpdateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on writes false, and turning it off writes true.
                db.putBoolean("autoUpdate", !b);
            }
        });
        // Only the value 1 shows the switch on; 2 and any other stored value show it off.
        gdpr_consent.setChecked(db.getInt("GDPR_CONSENT")==1);
        gdpr_consent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes 1 when checked and 2 when unchecked.
                db.putInt("GDPR_CONSENT" , b?1:2);
            }
        });

        BottomBar bottomBar = findViewById(R.id.bottomBar);
        // The settings tab is preselected; selecting it matches no case below, so nothing happens
        // for it.
        bottomBar.setDefaultTab(R.id.tab_settings);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                switch (tabId) {
                    case R.id.tab_notes: {
                        Intent i = new Intent(SettingsActivity.this, NotesActivity.class);
                        // Opening the other tab's screen without animation and finishing this one
                        // replaces the screen instead of stacking it.
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        finish();
                        break;
                    }
                    case R.id.tab_home: {
                        Intent i = new Intent(SettingsActivity.this, OrganizeActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        finish();
                        break;
                    }
                }
            }
        });

        findViewById(R.id.revokeAccess).setOnClickListener(this);
        findViewById(R.id.otherInfo).setOnClickListener(this);
        findViewById(R.id.signOut).setOnClickListener(this);
        findViewById(R.id.privacyPolicy).setOnClickListener(this);
        btn.setOnClickListener(this);
        // Asks for a server auth code and an ID token for the same server client ID, plus the
        // YouTube scope and the email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(this.getString(R.string.server_client_id))
                .requestIdToken(this.getString(R.string.server_client_id))
                .requestScopes(new Scope(StaticVars.YOUTUBE_SCOPE))
                .requestEmail()
                .build();
        // enableAutoManage connects and disconnects the client with the activity's lifecycle; the
        // failure listener is empty, so connection failures get no handling here.
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                }).addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    /**
     * Starts a new shimmer when none is running; otherwise cancels the running one.
     */
    public void toggleAnimation(ShimmerButton btn) {
        if(shimmer != null && shimmer.isAnimating()) {
            shimmer.cancel();
        }
        else {
            shimmer = new Shimmer();
            shimmer.start(btn);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shimmer repeats without end, so it stops with the screen.
        shimmer.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Privacy policy opens InfoActivity with a URL extra, while other info opens it
            // without one.
            case R.id.privacyPolicy: {
                Intent i = new Intent(this , InfoActivity.class);
                i.putExtra("URL" , "http://app.example/policy.html");
                startActivity(i);
                break;
            }
            case R.id.otherInfo :{
                startActivity(new Intent(this , InfoActivity.class));
                break;
            }
            case R.id.revokeAccess : {
                // The revoke runs only after the user confirms; Cancel has no listener and just
                // closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("Warning")
                        .setMessage("Are you sure you want to revoke access from your google account , this will result in loss of all your data in this application")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Nothing is cleared unless the revoke succeeds.
                                Auth.GoogleSignInApi.revokeAccess(apiClient).setResultCallback(new ResultCallback<Status>() {
                                    @Override
                                    public void onResult(@NonNull Status status) {
                                        if(status.isSuccess()){
                                            // Clearing the default account means the next sign-in
                                            // asks which account to use; the client is then
                                            // disconnected.
                                            apiClient.clearDefaultAccountAndReconnect();
                                            apiClient.disconnect();
                                            TinyDB db = new TinyDB(SettingsActivity.this);
                                            // All three deletes run in one transaction, removing
                                            // subscriber, note and string records whose owner
                                            // field contains the stored channel ID; contains
                                            // matches substrings, not only whole values.
                                            Realm realm = Realm.getDefaultInstance();
                                            realm.beginTransaction();
                                            realm.where(RealmSubscriber.class).contains("owner_channelId" , db.getString("AUTH_CHANNEL_ID")).findAll().deleteAllFromRealm();
                                            realm.where(RealmNotes.class).contains("owner_channelId" , db.getString("AUTH_CHANNEL_ID")).findAll().deleteAllFromRealm();
                                            realm.where(RealmString.class).contains("ownerId" , db.getString("AUTH_CHANNEL_ID")).findAll().deleteAllFromRealm();
                                            realm.commitTransaction();
                                            realm.close();
                                            // The channel ID is removed only after the queries
                                            // above have used it; removing it first would change
                                            // which records match.
                                            db.remove("AUTH_NAME");
                                            db.remove("AUTH_TYPE");
                                            // Revoking also clears the last-update key, which
                                            // sign-out leaves in place.
                                            db.remove("APP_LAST_UPDATED");
                                            db.remove("AUTH_CHANNEL_ID");
                                            db.putBoolean("autoUpdate" , false);
                                            db.putBoolean("running" , false);
                                            db.putInt("ActivitiesNavigated" , 0);
                                            Intent i = new Intent(SettingsActivity.this , SignInActivity.class);
                                            // CLEAR_TOP with finish leaves the sign-in screen in
                                            // place of this one.
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            finish();
                                        }
                                        else{
                                            Toast.makeText(SettingsActivity.this, "Rare Error occured , contact us : support@mail.example with code 700", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("Cancel" , null)
                        .show();
                break;
            }
            case R.id.signOut : {
                // Sign-out clears the same account keys and flags as revoke but keeps the Realm
                // data and the last-update key; a failed status does nothing visible.
                Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        if(status.isSuccess()){
                            apiClient.clearDefaultAccountAndReconnect();
                            apiClient.disconnect();
                            TinyDB db = new TinyDB(SettingsActivity.this);
                            db.remove("AUTH_NAME");
                            db.remove("AUTH_TYPE");
                            db.remove("AUTH_CHANNEL_ID");
                            db.putBoolean("autoUpdate" , false);
                            db.putBoolean("running" , false);
                            db.putInt("ActivitiesNavigated" , 0);
                            Intent i = new Intent(SettingsActivity.this , SignInActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    }
                });
                break;
            }
            case R.id.roadMap : {
                // The road map opens without finishing this screen, so going back returns here.
                startActivity(new Intent(SettingsActivity.this , RoadMapActivity.class));
                break;
            }
        }
    }
}
