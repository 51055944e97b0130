/*
 * Checks NotesActivity's note list and pinning, making notes from shared text and from a channel
 * row's menu, and the NoteIntroActivity walkthrough. Notes are made through the UI from the stub
 * server's data, or written straight to Realm by note(). Most checks read the latest shown dialog
 * or the next started activity from Robolectric's shadows. The static helpers here (note, row,
 * column, text, confirm, started, dialog, submit) are also used by NoteDetailTest.
 */
package com.quanovel.tubemanager;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.models.*;

import io.realm.*;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The notes list, sharing a link, the channel menu's New note, and the walkthrough. */
public class NotesTest extends AppTest {

    /**
     * The channel id is a stored subscription; the playlist id appears in a shared link.
     */
    private static final String KITCHEN = "UC4kitchenLabR8sT1vWq6Xy", LIST = "PLd3moV1ewerFav0r1tes8Kq2Lz7Xc4Mbe";

    @Test
    public void aNoteOnAChannelFromItsMenu() {
        signedInQuietly();
        subscriber(KITCHEN, "Kitchen Lab");
        OrganizeActivity main = Robolectric.buildActivity(OrganizeActivity.class).setup().get();
        RecyclerView channels = main.findViewById(R.id.Organize_RecyclerView);
        // Picks New note from the first channel row's menu. The resulting intent is what a share
        // to NotesActivity would carry.
        menu(row(channels, 0).findViewById(R.id.channelMenu), "New note");
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(NotesActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("text/plain", sent.getType());
        // The shared text is "youtube.com" + "channel:" + the id, a form NotesActivity accepts as
        // a channel.
        assertEquals("youtube.comchannel:" + KITCHEN, sent.getStringExtra(Intent.EXTRA_TEXT));

        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class, sent).setup().get();
        // first visit: the walkthrough
        assertEquals(NoteIntroActivity.class.getName(), started(notes));
        assertTrue(db.getBoolean("noteIntroShown"));
        assertEquals("Kitchen Lab", text(dialog().findViewById(R.id.noteplustitle)));
        assertEquals("Required", submit(""));
        assertEquals("Minimum 7 charecters required", submit("garlic"));
        assertNull(submit("Try the garlic version"));

        RealmNotes note = realm.where(RealmNotes.class).findFirst();
        // The note's key is the channel id followed by the owner.
        assertEquals(KITCHEN + OWNER, note.getUnique());
        assertTrue(note.getThumbnail().endsWith("/thumbs/" + KITCHEN + ".png"));
        RecyclerView list = notes.findViewById(R.id.notes_recyclerview);
        List<String> shown = texts(row(list, 0));
        assertTrue(shown.containsAll(asList("CHANNEL", "Kitchen Lab", "No description available")));
        // The row's last text view ends with a line break and then the entry just added.
        assertTrue(shown.get(shown.size() - 1).endsWith("\nTry the garlic version"));
        row(list, 0).findViewById(R.id.linked_out).performClick();
        // started returns the data string here, because the link intent has no component.
        assertEquals("http://www.youtube.com/channel/" + KITCHEN, started(notes));
    }

    @Test
    public void sharedLinksMakeNotesByTypeAndOtherTextIsRefused() {
        signedInQuietly();
        // The walkthrough is marked as shown, so the note dialog is the first thing to appear.
        db.putBoolean("noteIntroShown", true);
        // The youtu.be short link gets its title from the stub data. The playlist link below is
        // found inside surrounding text.
        NotesActivity activity = share("https://youtu.be/Xb3mT7wRz5E", true);
        assertEquals("Saturn at Opposition: What You Can See", text(dialog().findViewById(R.id.noteplustitle)));
        submit("Look for Titan too");
        activity = share("Great list https://www.youtube.com/playlist?list=" + LIST, true);
        submit("Do the rear brake next");

        RecyclerView list = activity.findViewById(R.id.notes_recyclerview);
        assertEquals(asList("VIDEO", "Saturn at Opposition: What You Can See", "Rings, moons and the best nights to look this month."),
                texts(row(list, 0)).subList(0, 3));
        // Row 0 shows type, title and description for the video; row 1 shows type and title for
        // the playlist.
        assertEquals(asList("PLAYLIST", "Brake Jobs"), texts(row(list, 1)).subList(0, 2));
        row(list, 0).findViewById(R.id.linked_out).performClick();
        assertEquals("http://www.youtube.com/watch?v=Xb3mT7wRz5E", started(activity));
        row(list, 1).findViewById(R.id.linked_out).performClick();
        assertEquals("http://www.youtube.com/playlist?list=" + LIST, started(activity));

        // The three refusals cover text with no link, a channel the owner is not subscribed to,
        // and a video the server doesn't know.
        share("no link here", false);
        assertEquals("This text can't be used for a note", ShadowToast.getTextOfLatestToast());
        share("youtube.comchannel:UCnotSubscribedAtAll0", false);
        assertEquals("This channel is not in your subscriptions", ShadowToast.getTextOfLatestToast());
        share("https://youtu.be/NoSuchVideo1", false);
        // The unknown video is refused only after a lookup, so the test waits for the toast
        // instead of checking it at once.
        waitFor(() -> "This link can't be used for a note".equals(ShadowToast.getTextOfLatestToast()));
        // Only the two accepted shares were stored.
        assertEquals(2, realm.where(RealmNotes.class).findAll().size());
    }

    @Test
    public void theListShowsTheOwnersNotesPinnedFirst() {
        signedInQuietly();
        db.putBoolean("noteIntroShown", true);
        note("v1", OWNER, "First", "one note");
        note("v2", OWNER, "Second", "two", "more", "notes");
        // This note belongs to another owner and must not be listed.
        note("v3", "UCsomeoneElse", "Other's", "hidden");
        ActivityController<NotesActivity> screen = Robolectric.buildActivity(NotesActivity.class).setup();
        NotesActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.notes_recyclerview);
        List<String> moves = new ArrayList<>();
        // Records moves and removals, to show that pinning moves a row and that deleting removes
        // one row.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                moves.add(from + ">" + to);
            }

            @Override
            public void onItemRangeRemoved(int from, int count) {
                moves.add("-" + from);
            }
        });
        assertEquals(asList("First", "Second"), column(list, R.id.note_title));
        // Pinning Second moves it from 1 to 0 ("1>0"); unpinning it moves it back ("0>1").
        row(list, 1).findViewById(R.id.favorite).performClick();
        assertEquals(asList("Second", "First"), column(list, R.id.note_title));
        row(list, 0).findViewById(R.id.favorite).performClick();
        assertEquals(asList("First", "Second"), column(list, R.id.note_title));
        assertEquals(asList("1>0", "0>1"), moves);

        // Tapping a row opens the detail screen with that note's key as "unique".
        row(list, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollapsingNoteActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("v1" + OWNER, detail.getStringExtra("unique"));
        // An entry added while the detail screen is open shows on the way back
        screen.pause().stop();
        realm.beginTransaction();
        // The entry is written while the list is stopped, so the list shows it only after start
        // and resume.
        realm.where(RealmNotes.class).contains("unique", "v1").findFirst().getRealmNote().add(new RealmNoteString("added there", "1800000000000"));
        realm.commitTransaction();
        idle();
        screen.start().resume();
        assertTrue(texts(row(list, 0)).get(texts(row(list, 0)).size() - 1).endsWith("\nadded there"));

        row(list, 1).findViewById(R.id.delete).performClick();
        confirm();
        assertEquals(asList("First"), column(list, R.id.note_title));
        assertNull(realm.where(RealmNotes.class).contains("unique", "v2").findFirst());
        // Every entry of the row goes, and the row is removed once
        assertEquals(3, realm.where(RealmNoteString.class).count());
        assertEquals(asList("1>0", "0>1", "-1"), moves);

        // Each bottom-bar tab starts its activity and finishes the notes screen.
        activity.findViewById(R.id.tab_home).performClick();
        assertEquals(OrganizeActivity.class.getName(), started(activity));
        NotesActivity again = Robolectric.buildActivity(NotesActivity.class).setup().get();
        again.findViewById(R.id.tab_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), started(again));
        assertTrue(activity.isFinishing() && again.isFinishing());
    }

    @Test
    public void theWalkthroughShowsItsSevenSlidesThenCloses() {
        // The button reads Next on the first six slides and Done on the seventh, and pressing it
        // there finishes the walkthrough.
        NoteIntroActivity intro = Robolectric.buildActivity(NoteIntroActivity.class).setup().get();
        TextView next = intro.findViewById(R.id.mi_button_next);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            idle();
            assertEquals(i < 6 ? "Next" : "Done", next.getText().toString());
            // The first text on each slide is recorded before moving on, giving seven texts that
            // are compared below.
            shown.add(texts(intro.findViewById(R.id.mi_frame)).get(0));
            next.performClick();
        }
        assertEquals(asList("Notes?", intro.getString(R.string.intro_two), "Videos And Playlists",
                "Look for a YouTube video / playlist of your choice and open it .\nLook for the share button.",
                intro.getString(R.string.intro_five), intro.getString(R.string.intro_six),
                "Browse through your notes in the\nnotes tab"), shown);
        assertTrue(intro.isFinishing());
    }

    /** Stores a video note of owner with the given note texts, pinned low. */
    static void note(String id, String owner, String title, String... texts) {
        // Builds the note unmanaged, adds its entries, then copies it in with one transaction on
        // the default instance.
        Realm realm = Realm.getDefaultInstance();
        RealmNotes note = new RealmNotes();
        note.setUnique(id, owner);
        note.setType(NotesActivity.ytType.VIDEO);
        note.setTitle(title);
        note.setThumbnail("");
        note.setPinLow();
        note.setRealmNote(new RealmList<>());
        for (int i = 0; i < texts.length; i++) {
            // Entry i is stamped 1700000000000 + i × 60000, so for i = 2 the stamp is
            // 1700000120000.
            note.getRealmNote().add(new RealmNoteString(texts[i], String.valueOf(1700000000000L + i * 60000)));
        }
        realm.beginTransaction();
        realm.copyToRealm(note);
        realm.commitTransaction();
    }

    /** Shares text to the notes screen as the YouTube app does; asks, waits for the note dialog. */
    private static NotesActivity share(String text, boolean asks) {
        // The dialog showing before the share lets the wait spot a new one; with asks false it
        // returns as soon as setup ends.
        Dialog before = dialog();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        NotesActivity activity = Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
        waitFor(() -> !asks || dialog() != before);
        return activity;
    }

    static View row(RecyclerView list, int position) {
        // View holders exist only for laid-out positions, so the list is laid out first; a
        // position not on screen gives a null holder.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Reads the given view from every adapter position, in order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i).findViewById(id)));
        }
        return out;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void confirm() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give the class name; link intents have no component and give their data
        // string.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types text into the note dialog, presses Submit and returns the error shown, if any. */
    static String submit(String text) {
        AlertDialog dialog = (AlertDialog) dialog();
        EditText input = dialog.findViewById(R.id.noteInput);
        input.setText(text);
        // Clearing the error first stops an error left over from an earlier submit from being
        // returned again.
        input.setError(null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return input.getError() == null ? null : input.getError().toString();
    }
}
