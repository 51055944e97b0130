/*
 * Checks OrganizeActivity's first-start dialogs, toolbar menu, tabs, sign-out and bottom-bar
 * navigation, and that a recreated screen still refreshes. Before each test the owner is signed in
 * and one subscriber row is stored. The helpers open the activity and idle the main looper, read
 * the class of the next started activity, and recognise the change-log dialog by its close view.
 */
package com.quanovel.tubemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quanovel.tubemanager.models.RealmSubscriber;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** OrganizeActivity's dialogs, menu, tabs and bottom bar. */
public class MainScreenTest extends AppTest {

    /**
     * Runs before every test in this class, so each one opens the screen with a stored subscriber.
     */
    @Before
    public void quiet() {
        signedInQuietly();
        subscriber("UC4kitchenLabR8sT1vWq6Xy", "Kitchen Lab");
    }

    OrganizeActivity open() {
        OrganizeActivity main = Robolectric.buildActivity(OrganizeActivity.class).setup().get();
        idle();
        return main;
    }

    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static boolean changeLog(Dialog d) {
        // A dialog counts as the change log only while it is showing and contains the
        // changeLogClose view.
        return d.isShowing() && d.findViewById(R.id.changeLogClose) != null;
    }

    @Test
    public void aRecreatedScreenRefreshesTheListItRestored() {
        ActivityController<OrganizeActivity> screen = Robolectric.buildActivity(OrganizeActivity.class).setup();
        // As on a rotation: the pager brings its List tab back from the saved state
        screen.recreate();
        // The click goes to the new instance. Reaching 5 rows shows that the List tab restored by
        // the pager still loads.
        screen.get().findViewById(R.id.refreshButton).performClick();
        waitFor(() -> realm.where(RealmSubscriber.class).count() == 5);
    }

    @Test
    public void firstStartAsksForConsentAndShowsTheChangeLogOnce() {
        // Both flags at 0 stand for a first start: the consent dialog and then the change log are
        // shown.
        db.putInt("GDPR_CONSENT", 0);
        db.putInt("showChangeLog", 0);
        open();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(2, shown.size());
        AlertDialog consent = (AlertDialog) shown.get(0);
        assertEquals("Personalize Your Ad Experience",
                ((TextView) consent.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        Dialog log = shown.get(1);
        assertTrue(changeLog(log));
        // showChangeLog is already set to 1 while the change log is still open, so it is not shown
        // again on later opens.
        assertEquals(1, db.getInt("showChangeLog"));
        log.findViewById(R.id.changeLogClose).performClick();
        assertFalse(log.isShowing());
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting stores 1.
        assertEquals(1, db.getInt("GDPR_CONSENT"));

        db.putInt("GDPR_CONSENT", 0);
        open();
        // shown is the same list as before and now holds 3 dialogs: only the consent dialog came
        // back, not the change log.
        assertEquals(3, shown.size());
        consent = (AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining stores 2.
        assertEquals(2, db.getInt("GDPR_CONSENT"));

        open();
        // With a stored answer of 2 no dialog is added, so a declined consent is not asked for
        // again.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tabsMenuChangeLogAndSignOut() {
        OrganizeActivity main = open();
        SmartTabLayout tabs = main.findViewById(R.id.main_tabs);
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        Menu menu = ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu();
        assertEquals(Arrays.asList("List", "Group", "Reminders"), texts(tabs));
        assertNotNull(menu.findItem(R.id.action_search));

        // Tab 2 is Reminders. Selecting it removes the search item and leaves 2 menu items; going
        // back to tab 0 restores search.
        tabs.getTabAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        // Light titles on the dark bar, the selected one standing out
        assertEquals(0xFFFFFFFF, ((TextView) tabs.getTabAt(2)).getCurrentTextColor());
        assertEquals(0xFF90A4AE, ((TextView) tabs.getTabAt(0)).getCurrentTextColor());
        assertNull(menu.findItem(R.id.action_search));
        assertEquals(2, menu.size());
        tabs.getTabAt(0).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(menu.findItem(R.id.action_search));

        // The ChangeLog menu item opens the same dialog that a first start shows.
        click(menu, "ChangeLog");
        assertTrue(changeLog(ShadowDialog.getLatestDialog()));
        // Signing out empties AUTH_CHANNEL_ID, starts SignInActivity and finishes this screen.
        click(menu, "Sign Out");
        assertEquals("", db.getString("AUTH_CHANNEL_ID"));
        assertEquals(SignInActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }

    /**
     * Finds the item by its title and runs it through MenuBuilder, as a tap does, then idles so
     * the action's effects are visible.
     */
    static void click(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                idle();
                return;
            }
        }
        // A missing title fails the test here with the title named, rather than later with a null
        // item.
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void bottomBarGoesToNotesAndSettings() {
        OrganizeActivity main = open();
        // Each bottom-bar tab starts its own activity and finishes this one.
        main.findViewById(R.id.tab_notes).performClick();
        assertEquals(NotesActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());

        // A fresh screen is opened because the first one is already finishing.
        main = open();
        main.findViewById(R.id.tab_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }
}
