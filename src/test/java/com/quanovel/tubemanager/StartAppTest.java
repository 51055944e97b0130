/*
 * Runs the app's start through SignInActivity: signing in with the account helper, a cancelled
 * sign-in, an auth token that fails the channel lookup, and signing out or disconnecting,
 * including while the lookup is still running. A successful sign-in stores the channel id under
 * AUTH_CHANNEL_ID and finishes, and a second launch then goes straight to OrganizeActivity.
 * Screens reached are printed as text through print().
 */
package com.quanovel.tubemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in and the README's start: SignInActivity as the launcher opens it, the stub account chosen at
 * the sign-in prompt, each screen reached printed as a user sees it.
 */
public class StartAppTest extends AppTest {

    @Test
    public void signInLeadsToTheMainScreenWithTheSubscriptions() {
        // The sign-in screen is printed before the lookup ends; once the activity finishes, the
        // owner's channel id is stored.
        SignInActivity signIn = signIn(account());
        print("Sign-in", signIn.getWindow().getDecorView());
        waitFor(signIn::isFinishing);
        assertEquals(OWNER, db.getString("AUTH_CHANNEL_ID"));

        OrganizeActivity main = Robolectric.buildActivity(OrganizeActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.Organize_RecyclerView);
        // The list is laid out only after five subscriptions are loaded and the stored "running"
        // flag is false.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && !db.getBoolean("running"));
        layout(list);
        print("Main", main.getWindow().getDecorView());
        assertTrue(texts(list).contains("Kitchen Lab"));
    }

    @Test
    public void aSignedInUserGoesStraightOn() {
        signIn(account());
        waitFor(() -> !db.getString("AUTH_CHANNEL_ID").isEmpty());
        // A launch with a stored channel id finishes at once, starts the main screen and counts a
        // second opening.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(OrganizeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, db.getInt("openTime"));
    }

    @Test
    public void aCancelledSignInStaysSignedOut() {
        // A null sign-in result leaves the signed-out text, the visible sign-in button and an
        // empty channel id.
        SignInActivity activity = signIn(null);
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.signed_out), ((TextView) activity.findViewById(R.id.status)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals("", db.getString("AUTH_CHANNEL_ID"));
    }

    @Test
    public void anUnknownTokenFailsTheChannelLookup() {
        // The account's auth token is replaced by "stale", so the channel lookup fails with a
        // toast and nothing is stored.
        SignInActivity activity = signIn(account().putExtra(android.accounts.AccountManager.KEY_AUTHTOKEN, "stale"));
        waitFor(() -> "Could not load your channel".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals("", db.getString("AUTH_CHANNEL_ID"));
    }

    @Test
    public void signOutAndDisconnectForgetTheAccount() {
        // Sign-out and disconnect are checked in turn, each on a newly signed-in activity.
        for (int button : new int[]{R.id.sign_out_button, R.id.disconnect_button}) {
            SignInActivity activity = signIn(account());
            activity.findViewById(button).performClick();
            idle();
            assertNull(GoogleSignIn.getLastSignedInAccount(activity));
            assertEquals(activity.getString(R.string.signed_out), ((TextView) activity.findViewById(R.id.status)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        }
    }

    @Test
    public void signingOutDuringTheChannelLookUpStaysSignedOut() {
        for (int button : new int[]{R.id.sign_out_button, R.id.disconnect_button}) {
            SignInActivity activity = signIn(account());
            // The button is clicked right after sign-in, before the lookup answers.
            activity.findViewById(button).performClick();
            // The look-up's answer comes in meanwhile
            long end = System.currentTimeMillis() + 1000;
            // A full second of real time passes so that any answer arrives; it must not store a
            // channel, finish the activity or toast.
            waitFor(() -> System.currentTimeMillis() > end);
            assertFalse(activity.isFinishing());
            assertEquals("", db.getString("AUTH_CHANNEL_ID"));
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(activity.getString(R.string.signed_out), ((TextView) activity.findViewById(R.id.status)).getText().toString());
        }
    }

    /**
     * Logs the screen's visible texts joined by " | ".
     */
    private static void print(String screen, View root) {
        List<String> texts = texts(root);
        System.out.println("== " + screen + ": " + String.join(" | ", texts));
    }
}
