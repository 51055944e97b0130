/*
 * Main hub screen: a three-page pager (List, Group, Reminders) with a search box that filters the
 * List page, and a refresh button for that page. A bottom bar opens the notes or settings screen,
 * showing an interstitial ad first if one is ready. onCreate also asks for ad-personalisation
 * consent and sets up the banner, shows a changelog once, and builds a Google sign-in client used
 * for signing out. The field nextIntent is shared between the bottom bar listener and the
 * interstitial close callback. The field fragment is shared by search, refresh and the pager.
 */
package com.quanovel.tubemanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.utils.Log;
import com.quanovel.tubemanager.Fragments.GroupFragment;
import com.quanovel.tubemanager.Fragments.ListFragment;
import com.quanovel.tubemanager.Helpers.BaseActivity;
import com.quanovel.tubemanager.Helpers.StaticVars;
import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.Helpers.ViewPagerAdapter;
import com.quanovel.tubemanager.Reminders.ReminderFragment;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

public class OrganizeActivity extends BaseActivity {

    /**
     * Persistent key/value store holding the consent choice, the changelog counter and the
     * signed-in account keys.
     */
    TinyDB db;
    Toolbar toolbar;
    MaterialSearchView searchView;
    /**
     * The List page instance; search text and the refresh button act on it, and implement_pager
     * assigns it.
     */
    ListFragment fragment;
    ViewPager pager;
    SmartTabLayout tabLayout;
    /**
     * Mirrors GDPR_CONSENT: 0 means not yet asked, 1 agreed and 2 declined.
     */
    int consent;
    /**
     * Destination waiting for an interstitial to close; null means nothing is pending.
     */
    Intent nextIntent;

    /**
     * Auto-managed sign-in client that only the Sign Out action uses.
     */
    GoogleApiClient apiClient;

    private String TAG = "OrganizeActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize);
        db = new TinyDB(this);

        Appodeal.disableLocationPermissionCheck();
        Appodeal.disableWriteExternalStoragePermissionCheck();
        // With auto-cache on, a new interstitial loads after each one is shown, so isLoaded can be
        // true when a bottom tab is picked.
        Appodeal.setAutoCache(Appodeal.INTERSTITIAL, true);
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean b) {
            }

            @Override
            public void onInterstitialFailedToLoad() {

            }

            @Override
            public void onInterstitialShown() {

            }

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialClosed() {
                // The null check keeps an interstitial that closes with nothing pending from
                // navigating; when a destination is pending, this screen is replaced by it.
                if(nextIntent!=null){
                    startActivity(nextIntent);
                    finish();
                }
            }

            @Override
            public void onInterstitialExpired() {

            }
        });

        // The stored choice is copied into the field so the consent check below and the dialog
        // buttons share one value.
        consent = db.getInt("GDPR_CONSENT");

        // The prompt appears only while the stored value is 0. Pressing either button saves 1 or
        // 2, so the question is not asked again; dismissing it without a button leaves 0, so it is
        // asked on the next launch.
        if (db.getInt("GDPR_CONSENT") == 0) {
            new AlertDialog.Builder(this)
                    .setTitle("Personalize Your Ad Experience")
                    .setMessage("Personalized advertising allows us to deliver advertisements that are more relevant to you based on information that our advertising partners collect such as device identifiers,demographic and interest data.\n\nAds that are more relevant to the user provide an overall less intrusive experience to the user as well.\n\nBy agreeing, you confirm that you are over the age of 16 and would like a personalized ad experience. You may opt out of this anytime in the settings page.")
                    .setPositiveButton("Sure!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            db.putInt("GDPR_CONSENT", 1);
                            consent = 1;
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            db.putInt("GDPR_CONSENT", 2);
                            consent = 2;
                        }
                    })
                    .show();
        }

        // Only an explicit agreement (1) counts as consent; both 0 and 2 pass false.
        boolean hasConsent = consent == 1;
        Appodeal.initialize(this, StaticVars.APPODEAL_ID, 7, hasConsent);
        Appodeal.setBannerViewId(R.id.topBanner);
        Appodeal.show(this, 64);

        // Each call excludes one ad network, named by its string.
        Appodeal.disableNetwork(this, "cheetah");
        Appodeal.disableNetwork(this, "ironsource");
        Appodeal.disableNetwork(this, "mobvista");
        Appodeal.disableNetwork(this, "ogury");
        Appodeal.disableNetwork(this, "inmobi");
        Appodeal.disableNetwork(this, "mailru");

        Appodeal.setLogLevel(Log.LogLevel.debug);

        // The counter is 0 until the changelog has been shown once.
        final int changeLog = db.getInt("showChangeLog");
        if (changeLog == 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.changelog_dialog, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).show();
            View button = view.findViewById(R.id.changeLogClose);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });
            // Raising the counter to 1 means the automatic changelog is not shown again; the
            // menu's ChangeLog item can still open it.
            db.putInt("showChangeLog", changeLog + 1);
        }

        searchView = findViewById(R.id.search_view);
        // Filtering happens on every keystroke; returning false on submit leaves the search view's
        // default submit handling in place.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The listener is registered before implement_pager assigns fragment, hence the
                // null check.
                if (fragment != null) {
                    fragment.changeList(s);
                }
                return true;
            }
        });
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(" ");


        pager = findViewById(R.id.main_viewpager);
        tabLayout = findViewById(R.id.main_tabs);
        implement_pager(pager);
        tabLayout.setViewPager(pager);

        BottomBar bottomBar = findViewById(R.id.bottomBar);
        // Selecting the home tab matches no case below, so it does nothing.
        bottomBar.setDefaultTab(R.id.tab_home);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                switch (tabId) {
                    case R.id.tab_notes:
                        Intent intent = new Intent(OrganizeActivity.this, NotesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // The destination is stored before the ad is shown so that
                        // onInterstitialClosed can start it.
                        nextIntent = intent;
                        if(Appodeal.isLoaded(Appodeal.INTERSTITIAL)){
                            Appodeal.show(OrganizeActivity.this, Appodeal.INTERSTITIAL);
                        }
                        else {
                            // With no ad ready, the pending destination is cleared so that a later
                            // interstitial close cannot launch it a second time, and navigation
                            // happens at once.
                            nextIntent = null;
                            startActivity(intent);
                            finish();
                        }
                        break;
                    case R.id.tab_settings:
                        Intent settingsIntent = new Intent(OrganizeActivity.this, SettingsActivity.class);
                        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // Same flow as the notes tab: wait for the ad to close if one is loaded,
                        // otherwise navigate now.
                        nextIntent = settingsIntent;
                        if(Appodeal.isLoaded(Appodeal.INTERSTITIAL)){
                            Appodeal.show(OrganizeActivity.this, Appodeal.INTERSTITIAL);
                        }
                        else {
                            nextIntent = null;
                            startActivity(settingsIntent);
                            finish();
                        }
                        break;

                }
            }
        });

        // Requests a server auth code and an ID token for the same server client ID, plus the
        // scope from StaticVars and the email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.server_client_id))
                .requestIdToken(getString(R.string.server_client_id))
                .requestScopes(new Scope(StaticVars.YOUTUBE_SCOPE))
                .requestEmail()
                .build();
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle;
        // connection failures are ignored.
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                }).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        findViewById(R.id.refreshButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh always goes to the List page, whichever pager page is showing.
                fragment.refreshList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Appodeal.onResume(this, 519);
    }

    /**
     * The search item comes from XML, and the two added items have titles only. Their titles
     * matter because onOptionsItemSelected matches on the title text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_main, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        menu.add("Sign Out");
        menu.add("ChangeLog");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        // Items are recognised by their title string, so a title changed here but not where it was
        // added would stop matching.
        switch (item.getTitle().toString()) {
            case "Sign Out":
                handled = true;
                Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {
                                // Only a successful sign-out changes anything; on failure the user
                                // stays signed in and no message is shown.
                                if (status.isSuccess()) {
                                    apiClient.clearDefaultAccountAndReconnect();
                                    apiClient.disconnect();
                                    // Removes the stored account keys, turns off the autoUpdate
                                    // and running flags, and resets the navigation counter before
                                    // returning to sign-in.
                                    TinyDB db = new TinyDB(OrganizeActivity.this);
                                    db.remove("AUTH_NAME");
                                    db.remove("AUTH_TYPE");
                                    db.remove("AUTH_CHANNEL_ID");
                                    db.putBoolean("autoUpdate", false);
                                    db.putBoolean("running", false);
                                    db.putInt("ActivitiesNavigated", 0);
                                    Intent intent = new Intent(OrganizeActivity.this, SignInActivity.class);
                                    // CLEAR_TOP removes any activities above an existing
                                    // SignInActivity, and finish drops this screen too.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                break;
            case "ChangeLog":
                handled = true;
                // Opens the same changelog dialog as on first launch, without touching the
                // showChangeLog counter.
                View view = LayoutInflater.from(this).inflate(R.layout.changelog_dialog, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).show();
                View button = view.findViewById(R.id.changeLogClose);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                break;
        }

        // Any other item, including search, returns false and gets the default handling.
        return handled;

    }

    /**
     * Fills the pager with List, Group and Reminders in that order; onPageSelected relies on List
     * being at index 0.
     */
    private void implement_pager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        fragment = new ListFragment();
        // After a recreation the pager shows the List fragment it restored, not a new one.
        for (Fragment restored : getSupportFragmentManager().getFragments())
            if (restored instanceof ListFragment) fragment = (ListFragment) restored;
        GroupFragment groupFragment = new GroupFragment();
        ReminderFragment reminderFragment = new ReminderFragment();

        // The order here fixes each tab's index and label.
        adapter.addFragment(fragment, "List");
        adapter.addFragment(groupFragment, "Group");
        adapter.addFragment(reminderFragment, "Reminders");

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The toolbar menu is rebuilt on every page change. Only page 0 gets the search
                // action, because search filters only the List page.
                toolbar.getMenu().clear();
                if (i == 0) {
                    getMenuInflater().inflate(R.menu.activity_main, toolbar.getMenu());
                    toolbar.getMenu().add("Sign Out");
                    toolbar.getMenu().add("ChangeLog");

                    // Clearing the menu removed the old search item, so the search view is rebound
                    // to the newly inflated one.
                    searchView.setMenuItem(toolbar.getMenu().findItem(R.id.action_search));
                } else {
                    toolbar.getMenu().add("Sign Out");
                    toolbar.getMenu().add("ChangeLog");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
}
