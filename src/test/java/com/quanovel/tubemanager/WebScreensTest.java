/*
 * Tests the two web-fed screens against the stub server. InfoActivity loads a given URL, or else
 * fetches the "info" entry and shows it as page data. RoadMapActivity builds rows from the
 * "roadmap" entry, rendering titles as HTML, hiding empty descriptions and applying the gravity
 * codes. failures() breaks one entry of the server's data in three ways and returns the screens it
 * opened, each of which must have shown the network error toast. Tests that change the shared
 * server data put it back in finally, so later tests see the original entries.
 */
package com.quanovel.tubemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** InfoActivity and RoadMapActivity, fed by the stub server's info page and road map. */
public class WebScreensTest extends AppTest {

    @Test
    public void aGivenUrlIsLoadedAsThePrivacyPolicy() {
        InfoActivity a = Robolectric.buildActivity(InfoActivity.class,
                new Intent().putExtra("URL", "http://app.example/policy.html")).setup().get();
        idle();
        assertEquals("Privacy Policy", ((TextView) a.findViewById(R.id.customtitle)).getText().toString());
        assertEquals("http://app.example/policy.html", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        // With a URL extra, the loading dialog is already hidden once the looper idles.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutUrlTheInfoPageIsFetchedAndShown() {
        InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The page body is the stub server's "info" string, loaded as data with a base URL.
        assertEquals(StubServer.data().get("info").getAsString(), shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void infoFailuresToastAndClose() {
        // After each failure, the info screen finishes without loading any data.
        for (Activity a : failures(InfoActivity.class, "info")) {
            assertTrue(a.isFinishing());
            assertNull(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
        }
    }

    @Test
    public void roadMapRowsFollowTheHtmlGravityAndGoneRules() {
        JsonObject data = StubServer.data();
        JsonElement saved = data.get("roadmap").deepCopy();
        // Two rows: the first has HTML markup, an empty expected text and two gravity codes; the
        // second has one gravity code, an empty description and gone set to true.
        data.add("roadmap", JsonParser.parseString("[{title:'<b>Bold</b>',description:'a <i>b</i>',expected:'',gone:false,gravity:'17:5'},"
                + "{title:'T',description:'',expected:'E',gone:true,gravity:'5'}]"));
        try {
            ActivityController<RoadMapActivity> screen = Robolectric.buildActivity(RoadMapActivity.class).create();
            // Back while loading leaves the dialog up until the answer closes it.
            ShadowDialog.getLatestDialog().onBackPressed();
            RoadMapActivity a = screen.start().resume().get();
            RecyclerView rv = a.findViewById(R.id.roadMap_recycler);
            waitFor(() -> rv.getAdapter() != null);
            layout(rv);
            TextView[] r0 = row(rv, 0), r1 = row(rv, 1);
            // The title is parsed as HTML, while the description keeps its tags as literal text.
            assertTrue(r0[0].getText() instanceof Spanned);
            assertEquals("Bold", r0[0].getText().toString());
            assertEquals("a <i>b</i>", r0[1].getText().toString());
            // An empty expected text is still shown.
            assertEquals(View.VISIBLE, r0[2].getVisibility());
            // The first gravity code sets the title and the second the description; the expected
            // text stays left, as does every view after the codes given.
            assertArrayEquals(new int[] {Gravity.CENTER_HORIZONTAL, Gravity.RIGHT, Gravity.LEFT}, gravities(r0));
            assertEquals(View.VISIBLE, r1[0].getVisibility());
            // The empty description is hidden.
            assertEquals(View.GONE, r1[1].getVisibility());
            assertEquals(View.VISIBLE, r1[2].getVisibility());
            assertArrayEquals(new int[] {Gravity.RIGHT, Gravity.LEFT, Gravity.LEFT}, gravities(r1));
            // The row is used again for the first item, whose description is not empty
            rv.getAdapter().bindViewHolder(rv.findViewHolderForAdapterPosition(1), 0);
            assertEquals(View.VISIBLE, r1[1].getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            data.add("roadmap", saved);
        }
    }

    @Test
    public void roadMapFailuresToast() {
        for (Activity a : failures(RoadMapActivity.class, "roadmap")) {
            // A failed road map never gets an adapter.
            assertNull(((RecyclerView) a.findViewById(R.id.roadMap_recycler)).getAdapter());
        }
    }

    private static TextView[] row(RecyclerView rv, int i) {
        View v = rv.findViewHolderForAdapterPosition(i).itemView;
        // A row's title, description and expected views, in that order.
        return new TextView[] {v.findViewById(R.id.rm_title), v.findViewById(R.id.rm_description), v.findViewById(R.id.rm_expected)};
    }

    private static int[] gravities(TextView[] views) {
        int[] out = new int[3];
        for (int i = 0; i < 3; i++) {
            // The mask drops the vertical part, so only left, right or centre remain.
            out[i] = views[i].getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        }
        return out;
    }

    /** Opens the screen with the page missing (404), empty, then the server down; each toasts. */
    private static List<Activity> failures(Class<? extends Activity> screen, String key) {
        List<Activity> out = new ArrayList<>();
        JsonObject data = StubServer.data();
        JsonElement saved = data.get(key).deepCopy();
        for (int mode = 0; mode < 3; mode++) {
            ShadowToast.reset();
            try {
                if (mode == 0) data.remove(key);
                if (mode == 1) data.addProperty(key, "");
                if (mode == 2) StubServer.stop();
                Activity a = Robolectric.buildActivity(screen).setup().get();
                waitFor(() -> ShadowToast.shownToastCount() > 0);
                assertEquals("Network error occured, try again later", ShadowToast.getTextOfLatestToast());
                out.add(a);
            } finally {
                // The entry is restored from a fresh copy and the server restarted even if the
                // assertion fails, so later modes and tests start whole.
                data.add(key, saved.deepCopy());
                StubServer.start();
            }
        }
        return out;
    }
}
