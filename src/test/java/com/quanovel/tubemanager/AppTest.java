package com.quanovel.tubemanager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.models.RealmString;
import com.quanovel.tubemanager.models.RealmSubscriber;
import com.quanovel.tubemanager.models.Thumbnails;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import io.realm.RealmList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * Runs each test in the app as Android starts it, with the stub server (stubs/) as the YouTube API
 * and web host. The stub's account is the signed-in owner.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String OWNER = "UCd3moV1ewerQx7Lk2mPa9Zw";

    static {
        StubServer.start();
    }

    TinyDB db;
    Realm realm;

    @Before
    public void setUpApp() {
        db = new TinyDB(RuntimeEnvironment.getApplication());
        realm = Realm.getDefaultInstance();
    }

    /** The stub account's answer to the sign-in prompt (see the README). */
    static Intent account() {
        return new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, "demo.viewer@example.com")
                .putExtra("displayName", "Demo Viewer")
                .putExtra(AccountManager.KEY_AUTHTOKEN, "ya29.demo-viewer-token");
    }

    /** Signs in on SignInActivity as a user does, choosing the stub account at the prompt. */
    SignInActivity signIn(Intent answer) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        activity.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, answer);
        return activity;
    }

    /** Signed in, with a recent load stored so the List tab does not load by itself. */
    void signedInQuietly() {
        signIn(account());
        waitFor(() -> !db.getString("AUTH_CHANNEL_ID").isEmpty());
        db.putLong("APP_LAST_UPDATED", System.currentTimeMillis());
        db.putInt("GDPR_CONSENT", 1);
        db.putInt("showChangeLog", 1);
    }

    /** Stores a subscriber of the owner, with its thumbnail on the stub server. */
    RealmSubscriber subscriber(String id, String title, String... labels) {
        RealmSubscriber s = new RealmSubscriber();
        s.setChannelId(id);
        s.setOwner_channelId(OWNER);
        s.setChannelTitle(title);
        s.setSubscribers("10");
        s.setVideosUploaded("2");
        s.setThumbnail(new Gson().fromJson("{\"high\":{\"url\":\"" + System.getProperty("tubemanager.host")
                + "/thumbs/" + id + ".png\"}}", Thumbnails.class));
        RealmList<RealmString> list = new RealmList<>();
        for (String label : labels) {
            RealmString string = new RealmString(label);
            string.setOwnerId(OWNER);
            list.add(string);
        }
        s.setLabel(list);
        realm.beginTransaction();
        s = realm.copyToRealm(s);
        realm.commitTransaction();
        return s;
    }

    /** Runs the main looper until done holds, while background threads work. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out as a visible screen does, so its rows exist. */
    static void layout(RecyclerView list) {
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
    }

    /** Opens a popup menu with its button, taps the item titled title, and gives the menu's titles. */
    static List<String> menu(View button, String title) {
        button.performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> titles = new ArrayList<>();
        for (int p = 0; p < list.getCount(); p++) {
            titles.add(list.getItemAtPosition(p).toString());
        }
        int p = titles.indexOf(title);
        list.performItemClick(list.getChildAt(p), p, p);
        idle();
        return titles;
    }

    /** The visible texts of a view tree, in order, as a user reads them. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
