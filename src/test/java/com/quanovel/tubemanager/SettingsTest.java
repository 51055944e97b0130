/*
 * Tests SettingsActivity: the two switches and how they store their values, sign-out, revoking
 * access after a confirmation dialog, and the links and bottom tabs. Each test opens a fresh
 * activity through open(), so it reads the values stored just before. next() consumes the next
 * started intent and checks which activity it targets, and only() asserts that a Realm type holds
 * exactly one row and returns it.
 */
package com.quanovel.tubemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.quanovel.tubemanager.models.RealmNotes;
import com.quanovel.tubemanager.models.RealmString;
import com.quanovel.tubemanager.models.RealmSubscriber;

import java.util.List;

import io.realm.RealmModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** SettingsActivity's switches, sign out, revoke access and links. */
public class SettingsTest extends AppTest {

    /**
     * A new activity each time, so switch states reflect the current stored values.
     */
    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Takes the next started intent from the shadow's queue, so successive calls check successive
     * launches.
     */
    private Intent next(SettingsActivity s, Class<?> screen) {
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Fails unless the type has exactly one stored row.
     */
    private <E extends RealmModel> E only(Class<E> type) {
        List<E> rows = realm.where(type).findAll();
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void switchesStoreAutoUpdateInvertedAndConsentAsOneOrTwo() {
        // autoUpdate stored as true shows its switch unchecked, and each click stores the opposite
        // of the new checked state; consent 1 means checked, 2 means unchecked.
        db.putBoolean("autoUpdate", true);
        db.putInt("GDPR_CONSENT", 1);
        SettingsActivity s = open();
        CompoundButton auto = s.findViewById(R.id.onlySwitch), gdpr = s.findViewById(R.id.gdprConsent);
        assertFalse(auto.isChecked());
        assertTrue(gdpr.isChecked());
        auto.performClick();
        assertFalse(db.getBoolean("autoUpdate"));
        auto.performClick();
        assertTrue(db.getBoolean("autoUpdate"));
        gdpr.performClick();
        assertEquals(2, db.getInt("GDPR_CONSENT"));
        gdpr.performClick();
        assertEquals(1, db.getInt("GDPR_CONSENT"));
        db.putInt("GDPR_CONSENT", 2);
        // A reopened screen reads the stored consent of 2 as unchecked.
        assertFalse(((CompoundButton) open().findViewById(R.id.gdprConsent)).isChecked());
    }

    @Test
    public void signOutReturnsToSignInKeepingTheData() {
        signedInQuietly();
        subscriber("c1", "Kept");
        SettingsActivity s = open();
        s.findViewById(R.id.signOut).performClick();
        idle();
        Intent i = next(s, SignInActivity.class);
        // Sign-in is started with CLEAR_TOP and settings finishes. The stored channel id becomes
        // empty and no Google account remains, but the subscription is kept.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(s.isFinishing());
        assertEquals("", db.getString("AUTH_CHANNEL_ID"));
        assertNull(GoogleSignIn.getLastSignedInAccount(s));
        assertEquals("c1", only(RealmSubscriber.class).getChannelId());
    }

    @Test
    public void revokeAccessAsksThenDeletesOnlyTheOwnersData() {
        signedInQuietly();
        subscriber("c1", "Mine", "Music");
        // A second subscriber is moved to another owner, with its own "Music" label and a note, so
        // that deletion can be seen to spare it.
        RealmSubscriber other = subscriber("c2", "Theirs");
        RealmString label = new RealmString("Music");
        label.setOwnerId("UCother");
        realm.beginTransaction();
        other.setOwner_channelId("UCother");
        other.getLabel().add(label);
        // One note for each owner; getUnique later joins the key and the owner, giving
        // "v1UCother".
        for (String owner : new String[] {OWNER, "UCother"}) {
            RealmNotes n = new RealmNotes();
            n.setUnique("v1", owner);
            realm.copyToRealm(n);
        }
        realm.commitTransaction();

        SettingsActivity s = open();
        s.findViewById(R.id.revokeAccess).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("loss of all your data"));
        // Until the dialog is confirmed, both subscriptions are still stored.
        idle();
        assertEquals(2, realm.where(RealmSubscriber.class).findAll().size());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // After confirming, only the other owner's subscriber, note and label are left.
        next(s, SignInActivity.class);
        assertTrue(s.isFinishing());
        assertEquals("", db.getString("AUTH_CHANNEL_ID"));
        assertNull(GoogleSignIn.getLastSignedInAccount(s));
        assertEquals("c2", only(RealmSubscriber.class).getChannelId());
        assertEquals("v1UCother", only(RealmNotes.class).getUnique());
        assertEquals("UCother", only(RealmString.class).getOwnerId());
    }

    @Test
    public void linksAndTabsOpenTheirScreens() {
        SettingsActivity s = open();
        s.findViewById(R.id.privacyPolicy).performClick();
        // The privacy policy link passes a URL extra and the other-info link passes none; the road
        // map opens on top of settings, while the tabs finish it.
        assertNotNull(next(s, InfoActivity.class).getStringExtra("URL"));
        s.findViewById(R.id.otherInfo).performClick();
        assertNull(next(s, InfoActivity.class).getStringExtra("URL"));
        s.findViewById(R.id.roadMap).performClick();
        next(s, RoadMapActivity.class);
        assertFalse(s.isFinishing());
        s.findViewById(R.id.tab_notes).performClick();
        next(s, NotesActivity.class);
        assertTrue(s.isFinishing());
        SettingsActivity s2 = open();
        s2.findViewById(R.id.tab_home).performClick();
        next(s2, OrganizeActivity.class);
        assertTrue(s2.isFinishing());
    }
}
