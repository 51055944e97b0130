/*
 * Checks how OrganizeActivity loads the owner's subscriptions from the stub server into Realm, run
 * under Robolectric. Some tests change the stub server's shared JSON data and put it back in a
 * finally block, so later tests see the stock data again. Each test opens the activity and then
 * polls until the "running" flag in db is false and the owner's row count matches. It then checks
 * the progress dialog, the result notification, toasts and the stored rows.
 */
package com.quanovel.tubemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanovel.tubemanager.models.RealmSubscriber;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The List tab loads the owner's subscriptions from the API into Realm. */
public class ListLoadTest extends AppTest {

    /**
     * Channel id that one test stores before loading, with a label, and then expects to find
     * refreshed after the load.
     */
    static final String KITCHEN = "UC4kitchenLabR8sT1vWq6Xy";

    OrganizeActivity open() {
        return Robolectric.buildActivity(OrganizeActivity.class).setup().get();
    }

    /**
     * Counts with contains, so any row whose owner_channelId holds OWNER as a substring is
     * counted.
     */
    long stored() {
        return realm.where(RealmSubscriber.class).contains("owner_channelId", OWNER).count();
    }

    /**
     * Returns null when no notification is posted under this id. A missing extra becomes the text
     * "null", because String.valueOf gets a null object.
     */
    static String notice(String field) {
        Notification n = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getNotification(5040);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(field));
    }

    /** Waits until the load is done and the owner has this many rows. */
    void loaded(long rows) {
        // Checking the row count as well stops the wait from ending before a load has started,
        // while "running" is still false.
        waitFor(() -> !db.getBoolean("running") && stored() == rows);
    }

    @Test
    public void openingTheListLoadsEveryPageWithStatistics() {
        // data is the live object the stub server answers from, so changes show in its responses;
        // the deep copy lets the finally block restore the two arrays.
        JsonObject data = StubServer.data();
        JsonObject saved = data.deepCopy();
        try {
            JsonArray subs = data.getAsJsonObject("subscriptions").getAsJsonArray(OWNER);
            // The owner's 5 stock subscriptions plus these 55 give the 60 rows awaited below.
            // Channel i gets subscriberCount 1000 + i, so UCextra54 has "1054".
            for (int i = 0; i < 55; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("id", "UCextra" + i);
                c.addProperty("title", "Extra " + i);
                c.addProperty("subscriberCount", String.valueOf(1000 + i));
                c.addProperty("videoCount", "7");
                data.getAsJsonArray("channels").add(c);
                subs.add("UCextra" + i);
            }
            signIn(account());
            // The load needs the signed-in channel id, so the test waits until sign-in has stored
            // it.
            waitFor(() -> !db.getString("AUTH_CHANNEL_ID").isEmpty());
            // Both flags at 1 keep the consent and change-log dialogs from showing, so the latest
            // dialog after opening is the progress dialog.
            db.putInt("GDPR_CONSENT", 1);
            db.putInt("showChangeLog", 1);

            open();
            ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(pd.isShowing());
            loaded(60);
            // Lets the main thread run the posted work that hides the dialog and posts the
            // notification.
            idle();
            assertFalse(pd.isShowing());
            assertEquals("Subscriptions Loaded", notice(Notification.EXTRA_TITLE));
            assertEquals("60 subscribers loaded successfully", notice(Notification.EXTRA_TEXT));
            RealmSubscriber last = realm.where(RealmSubscriber.class).contains("channelId", "UCextra54").findFirst();
            assertEquals("Extra 54", last.getChannelTitle());
            assertEquals("1054", last.getSubscribers());
            assertEquals("7", last.getVideosUploaded());
            // APP_LAST_UPDATED must be stamped by this load, within the last minute.
            assertTrue(System.currentTimeMillis() - db.getLong("APP_LAST_UPDATED", 0L) < 60000);
        } finally {
            // Replaces both arrays with the saved copies even if an assertion failed, so other
            // tests get the original data.
            data.add("channels", saved.get("channels"));
            data.add("subscriptions", saved.get("subscriptions"));
        }
    }

    @Test
    public void aSubscriptionWhoseChannelIsNotReturnedIsLeftOut() {
        // Adds a subscription id that no channel entry in the data has. Because it goes last, the
        // finally block removes it by index.
        JsonArray subs = StubServer.data().getAsJsonObject("subscriptions").getAsJsonArray(OWNER);
        subs.add("UCgoneChannel");
        try {
            signedInQuietly();
            open();
            // Only the 5 stock rows appear; the unknown id adds no row.
            loaded(5);
        } finally {
            subs.remove(subs.size() - 1);
        }
        assertNull(realm.where(RealmSubscriber.class).contains("channelId", "UCgone").findFirst());
    }

    @Test
    public void refreshReloadsKeepingLabelsAndUpdatingCounts() {
        signedInQuietly();
        // Pre-stored with the label "cooking" and no counts, so the refresh has to keep the label
        // while filling in the stub's subscriber count.
        subscriber(KITCHEN, "Kitchen Lab", "cooking");
        db.putInt("openTime", 5);
        OrganizeActivity main = open();
        // Opening with a stored subscriber starts no load here, so there is no progress dialog.
        assertNull(ShadowDialog.getLatestDialog());

        main.findViewById(R.id.refreshButton).performClick();
        // The second click comes while the first load still runs and is refused with a toast.
        main.findViewById(R.id.refreshButton).performClick();
        assertEquals("Background process already running...", ShadowToast.getTextOfLatestToast());
        loaded(5);
        idle();
        RealmSubscriber kitchen = realm.where(RealmSubscriber.class).contains("channelId", KITCHEN).findFirst();
        assertEquals("184000", kitchen.getSubscribers());
        assertEquals("cooking", kitchen.getLabel().get(0).getString());
        // Still 5 rows in all: KITCHEN is one of the stock subscriptions and is updated in place,
        // not added again.
        assertEquals(5, realm.where(RealmSubscriber.class).count());

        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Welcome to TubeManager Beta", ((TextView) welcome.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The welcome dialog's positive button starts a market intent for the app's own package.
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.quanovel.tubemanager", market.getDataString());
    }

    @Test
    public void opensLoadOnlyWhenTheLastLoadIsTwoHoursOldAndAutoUpdateIsOff() {
        signedInQuietly();
        subscriber(KITCHEN, "Kitchen Lab");
        long now = System.currentTimeMillis();
        // 7,000,000 ms is about 1 h 57 min, under the two hours (7,200,000 ms), so this open loads
        // nothing.
        db.putLong("APP_LAST_UPDATED", now - 7000000L);
        open();
        // With autoUpdate on, even a stamp of 0 does not trigger a load on open. The assertNull
        // below covers both opens, since neither shows a dialog.
        db.putBoolean("autoUpdate", true);
        db.putLong("APP_LAST_UPDATED", 0L);
        open();
        assertNull(ShadowDialog.getLatestDialog());

        db.putBoolean("autoUpdate", false);
        // 7,300,000 ms is about 2 h 2 min, over two hours, and autoUpdate is off, so this open
        // shows the progress dialog and loads.
        db.putLong("APP_LAST_UPDATED", now - 7300000L);
        open();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        loaded(5);
    }

    @Test
    public void aNetworkErrorIsReported() {
        signedInQuietly();
        // The old log stream is kept so it can be put back; the replacement below sees each line
        // Robolectric's log writes.
        PrintStream old = ShadowLog.stream;
        // The network goes down once the first channel's statistics came in
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                // Only println(String) is overridden, so the server is stopped on the first log
                // line ending in "counter 1".
                if (line.endsWith("counter 1")) {
                    StubServer.stop();
                }
            }
        };
        try {
            open();
            waitFor(() -> !db.getBoolean("running"));
        } finally {
            // The stream and the server are restored even on failure, so later tests get a working
            // server.
            ShadowLog.stream = old;
            StubServer.start();
        }
        assertEquals("Error occured while loading : TIMEOUT", ShadowToast.getTextOfLatestToast());
        assertEquals("Loading Subscriptions failed", notice(Notification.EXTRA_TITLE));
        // A load that fails partway through leaves no rows for the owner.
        assertEquals(0, stored());
    }
}
