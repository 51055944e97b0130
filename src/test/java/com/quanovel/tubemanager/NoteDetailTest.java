/*
 * Checks CollapsingNoteActivity, which shows one stored note's entries, opened with the note's
 * unique key as an extra. It uses NotesTest's static helpers to store notes, read rows and answer
 * dialogs. Local helpers read the activity's actionMode field by reflection, to look at the
 * multi-select menu and its title as the selection changes.
 */
package com.quanovel.tubemanager;

import static com.quanovel.tubemanager.NotesTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.models.RealmNotes;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** One item's notes in CollapsingNoteActivity. */
public class NoteDetailTest extends AppTest {

    @Test
    public void addSelectEditDeleteAndClearNotes() {
        // Three entries stamped 1700000000000 + i × 60000 ms, so they lie a minute apart.
        note("v1", OWNER, "Saturn", "first note", "second note", "third note");
        CollapsingNoteActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        assertEquals(asList("first note", "second note", "third note"), column(grid, R.id.note));
        // The AM/PM marker for the first stamp is worked out in the test's own time zone, so the
        // check holds in any zone.
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(1700000000000L);
        assertTrue(text(row(grid, 0).findViewById(R.id.notetime)).endsWith(first.get(Calendar.AM_PM) == Calendar.AM ? " AM" : " PM"));

        Menu options = ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu();
        pick(options, "Add Note");
        assertEquals("Saturn", text(dialog().findViewById(R.id.noteplustitle)));
        // "" is rejected as Required, and "fourth" (6 characters) is too short. "fourth note" (11
        // characters) passes, so submit returns null.
        assertEquals("Required", submit(""));
        assertEquals("Minimum 7 charecters required", submit("fourth"));
        assertNull(submit("fourth note"));
        assertEquals(asList("first note", "second note", "third note", "fourth note"), column(grid, R.id.note));

        // A long click starts the mode with one row selected and offers Edit and Delete. Adding
        // row 2 leaves only Delete, and the title shows the count, 2.
        row(grid, 0).performLongClick();
        assertEquals(asList("Edit", "Delete"), titles(menu(activity)));
        row(grid, 2).performClick();
        assertEquals(asList("Delete"), titles(menu(activity)));
        assertEquals("2", mode(activity).getTitle().toString());
        pick(menu(activity), "Delete");
        confirm();
        // Removing entries 0 and 2 of four leaves the second and fourth; the mode then ends.
        assertEquals(asList("second note", "fourth note"), column(grid, R.id.note));
        assertNull(mode(activity));

        row(grid, 1).performLongClick();
        pick(menu(activity), "Edit");
        assertNull(submit("fourth note, edited"));
        assertEquals("Edited Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("second note", "fourth note, edited"), column(grid, R.id.note));

        // Clear removes all entries after confirming, and then the screen goes back to the main
        // screen.
        pick(options, "Clear");
        confirm();
        assertEquals("All notes on Saturn deleted", ShadowToast.getTextOfLatestToast());
        backToMain(activity);
    }

    @Test
    public void deletingEveryNoteGoesBackToTheMainScreen() {
        // Both entries are selected (1, then 0) and deleted, which empties the note and gives a
        // different toast than Clear.
        note("v1", OWNER, "Saturn", "first note", "second note");
        CollapsingNoteActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        row(grid, 1).performLongClick();
        row(grid, 0).performClick();
        pick(menu(activity), "Delete");
        confirm();
        assertEquals("All notes deleted", ShadowToast.getTextOfLatestToast());
        backToMain(activity);
    }

    private void backToMain(CollapsingNoteActivity activity) {
        idle();
        assertEquals(OrganizeActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
        // No RealmNotes row of any kind may remain, not only this note's.
        assertNull(realm.where(RealmNotes.class).findFirst());
    }

    private static CollapsingNoteActivity open() {
        // The key is the note id followed by the owner, the same form NotesTest finds in
        // getUnique.
        Intent intent = new Intent().putExtra("unique", "v1" + OWNER);
        return Robolectric.buildActivity(CollapsingNoteActivity.class, intent).setup().get();
    }

    /** The multi-select action mode (the activity's own field; null when none). */
    private static ActionMode mode(CollapsingNoteActivity activity) {
        // Idles first so a selection made just before has reached the action mode.
        idle();
        return ReflectionHelpers.getField(activity, "actionMode");
    }

    private static Menu menu(CollapsingNoteActivity activity) {
        // Valid only while an action mode is active.
        return mode(activity).getMenu();
    }

    private static List<String> titles(Menu menu) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            out.add(menu.getItem(i).getTitle().toString());
        }
        return out;
    }

    /** Selects a menu's item by its title, as a tap on it does. */
    private static void pick(Menu menu, String title) {
        ((MenuBuilder) menu).performItemAction(menu.getItem(titles(menu).indexOf(title)), 0);
        // A title that is not in the menu gives index -1, and getItem then throws.
        idle();
    }
}
