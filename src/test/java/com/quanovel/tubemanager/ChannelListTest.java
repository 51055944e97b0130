/*
 * Robolectric tests of the List tab of OrganizeActivity, driven through its views as a user would.
 * Rows come from subscribers stored in Realm by AppTest.subscriber, and the checks read row texts,
 * popup menu titles, dialog state, toasts and the stored labels. Each test signs in quietly first
 * so the tab shows only stored data, then calls open(), which must run before row, menu or layout
 * because they read rv. The dialog helpers act on the latest shown dialog, so they work on
 * whichever dialog the last menu tap opened.
 */
package com.quanovel.tubemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.models.RealmString;
import com.quanovel.tubemanager.models.RealmSubscriber;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** List and search, labels from a row's menu, the home-screen shortcut. */
public class ChannelListTest extends AppTest {

    /**
     * Channel id used where a test checks the opened link or the shortcut's URL.
     */
    static final String KITCHEN = "UC4kitchenLabR8sT1vWq6Xy";
    OrganizeActivity main;
    RecyclerView rv;

    /**
     * Builds and starts the activity with setup, finds its list and lays it out, so row and menu
     * have bound rows to read.
     */
    void open() {
        main = Robolectric.buildActivity(OrganizeActivity.class).setup().get();
        rv = main.findViewById(R.id.Organize_RecyclerView);
        layout();
    }

    /**
     * Repeated after each change of data or search text so the new rows are bound before row or
     * menu reads them.
     */
    void layout() {
        layout(rv);
    }

    /**
     * Visible texts of the row at adapter position i: title, video count, subscriber count, then
     * labels or No Labels. The holder is null for a row not laid out, so the call then throws.
     */
    List<String> row(int i) {
        return texts(rv.findViewHolderForAdapterPosition(i).itemView);
    }

    /**
     * Taps the row's channelMenu button, picks title, and returns every title the popup offered.
     */
    List<String> menu(int i, String title) {
        return menu(rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.channelMenu), title);
    }

    /**
     * Latest dialog Robolectric saw shown, cast to the appcompat AlertDialog the screens use.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the shown title from appcompat's alertTitle view.
     */
    static String title(AlertDialog d) {
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Types text into the label dialog and presses Submit; gives the field for its error. */
    static EditText submit(String text) {
        EditText input = dialog().findViewById(R.id.labelInput);
        input.setText(text);
        // The positive button submits; when the input is rejected the dialog stays open, so the
        // returned field's error can be checked.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted main-thread work such as toasts and list updates before the caller checks.
        idle();
        return input;
    }

    /**
     * Label texts of a managed subscriber in stored order; a managed object is live, so later
     * transactions show up here.
     */
    static List<String> labels(RealmSubscriber s) {
        return s.getLabel().stream().map(RealmString::getString).collect(Collectors.toList());
    }

    @Test
    public void listIsSortedWithLabelsSearchFiltersAndARowOpensTheChannel() {
        signedInQuietly();
        subscriber(KITCHEN, "Kitchen Lab");
        subscriber("UCb", "bike Shop", "Sports");
        subscriber("UCa", "Art House", "Music", "Drama");
        RealmSubscriber other = subscriber("UCo", "Kitchen Other");
        // Moves one subscriber to another owner, so the list must leave it out even though its
        // title would match the search below.
        realm.beginTransaction();
        other.setOwner_channelId("UCsomeoneElse");
        realm.commitTransaction();
        open();
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Art House", "2 videos", "10 subscribers", "Music", "Drama"), row(0));
        // Letter by letter, whatever the case
        assertEquals(Arrays.asList("bike Shop", "2 videos", "10 subscribers", "Sports"), row(1));
        // A row without labels shows the No Labels placeholder in the label slot.
        assertEquals(Arrays.asList("Kitchen Lab", "2 videos", "10 subscribers", "No Labels"), row(2));

        View search = main.findViewById(R.id.search_view);
        assertEquals(View.GONE, search.getVisibility());
        ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The toolbar's search action reveals the search view, which is hidden until then.
        assertEquals(View.VISIBLE, search.getVisibility());
        // The search view's first child is taken to be its text field.
        EditText field = (EditText) ((android.view.ViewGroup) search).getChildAt(0);
        // Mixed case shows the filter ignores case; Kitchen Other would match too but belongs to
        // another owner.
        field.setText("kITCHEN");
        layout();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Kitchen Lab", row(0).get(0));

        // Tapping a row opens the channel's YouTube page with a VIEW intent.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://www.youtube.com/channel/" + KITCHEN, started.getDataString());

        // Clearing the query brings back all three of the owner's rows.
        field.setText("");
        layout();
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void addLabelSuggestsTheOwnersLabelsAndChecksTheInput() {
        signedInQuietly();
        subscriber("UCa", "Art House", "Music", "Drama");
        RealmSubscriber kitchen = subscriber(KITCHEN, "Kitchen Lab");
        // Labels of another owner's subscriber must not show up among the suggestions.
        RealmSubscriber other = subscriber("UCo", "Other", "Secret");
        realm.beginTransaction();
        other.setOwner_channelId("UCsomeoneElse");
        realm.commitTransaction();
        open();
        // Kitchen Lab has no labels and sits at row 1 after Art House, so its menu has no Update
        // label or Clear labels item yet.
        assertEquals(Arrays.asList("Add label", "New note", "New Reminder", "Add icon to homescreen"), menu(1, "Add label"));
        assertEquals("Add label", title(dialog()));
        RecyclerView suggestions = dialog().findViewById(R.id.totalLabelList);
        // The suggestions list is laid out by hand so its rows exist to be read and tapped.
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 1080, 200);
        // Compared as sets, so the order of the suggestions is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Music", "Drama")), new HashSet<>(texts(suggestions)));

        // An empty input is refused with Required and the dialog stays open.
        assertEquals("Required", submit("").getError().toString());
        assertTrue(dialog().isShowing());

        int drama = texts(suggestions).indexOf("Drama");
        // Tapping a suggestion copies its text into the input field.
        suggestions.findViewHolderForAdapterPosition(drama).itemView.performClick();
        EditText input = dialog().findViewById(R.id.labelInput);
        assertEquals("Drama", input.getText().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        layout();
        assertFalse(dialog().isShowing());
        assertEquals("added label : Drama", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Drama"), labels(kitchen));
        // The new label is stored with the signed-in owner's id.
        assertEquals(OWNER, kitchen.getLabel().get(0).getOwnerId());
        // Index 3 is the first label, after the title and the two counts.
        assertEquals("Drama", row(1).get(3));

        // Once the row has a label, its menu also offers Update label and Clear labels.
        assertEquals(Arrays.asList("Add label", "Update label", "Clear labels", "New note", "New Reminder",
                "Add icon to homescreen"), menu(1, "Add label"));
        // The duplicate check trims spaces too, so " drama " matches the stored Drama.
        assertEquals("Label already exists", submit(" drama ").getError().toString());
        // Input of spaces only counts as empty.
        assertEquals("Required", submit("   ").getError().toString());
        assertEquals(Arrays.asList("Drama"), labels(kitchen));
        // Only the whole label counts, ignoring case; a part of one is new.
        submit("Dram");
        assertEquals(Arrays.asList("Drama", "Dram"), labels(kitchen));
    }

    @Test
    public void tappingThePlaceholderSuggestionLeavesTheInputEmpty() {
        signedInQuietly();
        subscriber(KITCHEN, "Kitchen Lab");
        open();
        menu(0, "Add label");
        RecyclerView suggestions = dialog().findViewById(R.id.totalLabelList);
        layout(suggestions);
        // With no labels stored for the owner, the list holds one No Suggestions placeholder.
        assertEquals(Arrays.asList("No Suggestions"), texts(suggestions));
        // Tapping the placeholder must not copy its text into the field or close the dialog.
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("", ((EditText) dialog().findViewById(R.id.labelInput)).getText().toString());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void updateRenamesOneLabelRemoveDeletesItAndClearEmptiesTheRow() {
        signedInQuietly();
        // Drama Club next to Drama checks that a rename touches only the exact label chosen.
        RealmSubscriber art = subscriber("UCa", "Art House", "Music", "Drama Club", "Drama");
        RealmSubscriber bike = subscriber("UCb", "Bike Shop", "Drama");
        open();
        menu(0, "Update label");
        assertEquals("Choose label", title(dialog()));
        ListView choices = dialog().getListView();
        // The choice list shows the row's labels in stored order.
        assertEquals(Arrays.asList("Music", "Drama Club", "Drama"), texts(choices));
        // Chooses Drama at index 2, then confirms to reach the rename dialog.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Update label", title(dialog()));
        // The hint names the chosen label in lower case.
        assertEquals("Update label drama", ((EditText) dialog().findViewById(R.id.labelInput)).getHint().toString());
        // Renaming onto another label of the same subscriber is refused, whatever the case.
        assertEquals("Label already exists", submit("music").getError().toString());
        submit("Jazz");
        assertEquals("updated label : Jazz", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Music", "Drama Club", "Jazz"), labels(art));
        // Bike Shop keeps its own Drama, so a rename applies to one subscriber only.
        assertEquals(Arrays.asList("Drama"), labels(bike));

        menu(0, "Update label");
        // The negative button of the choice dialog removes a label; with no choice made it takes
        // the first one, Music.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Drama Club", "Jazz"), labels(art));

        // Clearing empties the row, which then shows No Labels.
        menu(0, "Clear labels");
        layout();
        assertEquals(Arrays.asList("Art House", "2 videos", "10 subscribers", "No Labels"), row(0));
        // Cleared labels are deleted from Realm, not only unlinked from the subscriber.
        assertEquals(0, realm.where(RealmString.class).contains("string", "Jazz").count());
        // Another subscriber's labels are left untouched.
        assertEquals(Arrays.asList("Drama"), labels(bike));
    }

    @Test
    public void homeScreenIconPinsAShortcutWithTheChannelsThumbnail() {
        signedInQuietly();
        subscriber(KITCHEN, "Kitchen Lab");
        open();
        menu(0, "Add icon to homescreen");
        // Robolectric's ShortcutManager records pinned shortcuts, which the wait below polls.
        ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
        // Picasso delivers in 200 ms batches on the paused clock, so the clock is moved on; a
        // garbage collection during the load must not lose the shortcut.
        waitFor(() -> {
            System.gc();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return !shortcuts.getPinnedShortcuts().isEmpty();
        });
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        // The pinned shortcut carries the channel title and opens the same URL as a row tap.
        assertEquals("Kitchen Lab", pinned.getShortLabel().toString());
        assertEquals(Intent.ACTION_VIEW, pinned.getIntent().getAction());
        assertEquals("http://www.youtube.com/channel/" + KITCHEN, pinned.getIntent().getDataString());
        // The thumbnail bitmap must be scaled to the launcher icon size.
        int size = (int) main.getResources().getDimension(android.R.dimen.app_icon_size);
        assertEquals(size, pinned.getIcon().getBitmap().getWidth());
    }
}
