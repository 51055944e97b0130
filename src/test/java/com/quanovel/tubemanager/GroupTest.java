/*
 * Robolectric tests of the Group tab of OrganizeActivity, reached by moving its view pager to page
 * 1. The list mixes group rows named by a label with channel rows shown under an expanded group,
 * so rows() reads the first text of each. Tests change labels through managed Realm objects and
 * lay the list out again to see the result. The last test reads the fragment's realm field by
 * reflection to check it is closed once the activity is destroyed.
 */
package com.quanovel.tubemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanovel.tubemanager.Fragments.GroupFragment;
import com.quanovel.tubemanager.models.RealmString;
import com.quanovel.tubemanager.models.RealmSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The Group tab, one expandable group per label of the owner. */
public class GroupTest extends AppTest {

    OrganizeActivity main;
    RecyclerView rv;

    void open() {
        // After setup the pager moves to page 1, the Group tab, before that tab's list is looked
        // up.
        main = Robolectric.buildActivity(OrganizeActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        rv = main.findViewById(R.id.group_recyclerview);
        layout();
    }

    void layout() {
        layout(rv);
    }

    /**
     * The holder is null for a position not laid out, so the call then throws.
     */
    View row(int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The first text of each row: a group's name or a channel's title. */
    List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each row shows at least one text, so get(0) is the group name or the channel title.
            out.add(texts(row(i)).get(0));
        }
        return out;
    }

    /**
     * Adds a label owned by OWNER inside a write transaction, which Realm requires for changing
     * managed objects.
     */
    void label(RealmSubscriber s, String text) {
        RealmString l = new RealmString(text);
        l.setOwnerId(OWNER);
        realm.beginTransaction();
        s.getLabel().add(l);
        realm.commitTransaction();
    }

    @Test
    public void groupsExpandToTheirChannelsAndCanBeDeletedOrLeft() {
        signedInQuietly();
        RealmSubscriber art = subscriber("UCa", "Art House", "Music", "Drama");
        RealmSubscriber bike = subscriber("UCb", "Bike Shop", "Music", "Drama");
        RealmSubscriber other = subscriber("UCo", "Other", "Secret");
        // The other subscriber and its one label both move to another owner, so Secret must form
        // no group.
        realm.beginTransaction();
        other.setOwner_channelId("UCsomeoneElse");
        other.getLabel().get(0).setOwnerId("UCsomeoneElse");
        realm.commitTransaction();
        open();
        // Groups are the distinct label texts, sorted; Drama and Music each appear once though two
        // channels carry them.
        assertEquals(Arrays.asList("Drama", "Music"), rows());
        assertEquals(View.GONE, main.findViewById(R.id.empty_recyclerview).getVisibility());

        // Tapping the Music group shows its channels beneath it.
        row(1).performClick();
        layout();
        assertEquals(Arrays.asList("Drama", "Music", "Art House", "Bike Shop"), rows());
        assertEquals(Arrays.asList("Bike Shop", "2 videos", "10 subscribers", "Music", "Drama"), texts(row(3)));
        row(3).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://www.youtube.com/channel/UCb", started.getDataString());

        // A channel row inside a group offers only Remove from group.
        assertEquals(Arrays.asList("Remove from group"),
                menu(row(3).findViewById(R.id.channelMenu), "Remove from group"));
        layout();
        // Removing takes only that group's label off the channel.
        assertEquals(Arrays.asList("Drama"), ChannelListTest.labels(bike));
        // The groups are rebuilt from fresh copies, so they show collapsed again.
        row(1).performClick();
        layout();
        assertEquals(Arrays.asList("Drama", "Music", "Art House"), rows());

        // Deleting the Drama group and confirming strips Drama from every channel of the owner.
        row(0).findViewById(R.id.deleteGroup).performClick();
        ChannelListTest.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        layout();
        assertEquals(Arrays.asList("Music"), ChannelListTest.labels(art));
        assertEquals(Arrays.asList(), ChannelListTest.labels(bike));
        assertEquals(Arrays.asList("Music"), rows());
        // Another owner's labels survive the delete.
        assertEquals(Arrays.asList("Secret"), ChannelListTest.labels(other));
    }

    @Test
    public void groupsMatchWholeLabelsAndSortLetterByLetter() {
        signedInQuietly();
        RealmSubscriber apple = subscriber("UCa", "Apple", "Garden", "walks");
        RealmSubscriber banjo = subscriber("UCb", "banjo", "Gardening tips", "Walks");
        open();
        // Groups match whole texts, so Garden and Gardening tips stay apart, and walks and Walks
        // form two groups.
        assertEquals(Arrays.asList("Garden", "Gardening tips", "walks", "Walks"), rows());
        row(0).performClick();
        layout();
        // Garden holds only Apple, not banjo, whose label merely begins with Garden.
        assertEquals(Arrays.asList("Garden", "Apple", "Gardening tips", "walks", "Walks"), rows());

        row(0).findViewById(R.id.deleteGroup).performClick();
        ChannelListTest.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        layout();
        // Deleting Garden leaves banjo's Gardening tips in place.
        assertEquals(Arrays.asList("walks"), ChannelListTest.labels(apple));
        assertEquals(Arrays.asList("Gardening tips", "Walks"), ChannelListTest.labels(banjo));
    }

    @Test
    public void noLabelsShowsTheEmptyViewAndNewLabelsMakeDistinctSortedGroups() {
        signedInQuietly();
        RealmSubscriber kitchen = subscriber("UCk", "Kitchen Lab");
        RealmSubscriber art = subscriber("UCa", "Art House");
        open();
        // With no labels anywhere the empty view shows the no_groups text and the list has no
        // rows.
        TextView empty = main.findViewById(R.id.empty_recyclerview);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.no_groups), empty.getText().toString());
        assertEquals(0, rv.getAdapter().getItemCount());

        // Labels added after opening show up on the next layout, without reopening the screen.
        label(kitchen, "Cooking");
        label(art, "Cooking");
        label(kitchen, "Baking");
        layout();
        // Cooking on two channels forms one group, and groups come out sorted.
        assertEquals(Arrays.asList("Baking", "Cooking"), rows());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void theTabsRealmClosesWithTheScreen() {
        signedInQuietly();
        ActivityController<OrganizeActivity> screen = Robolectric.buildActivity(OrganizeActivity.class).setup();
        // The GroupFragment is kept so its realm field can be read after the screen is gone.
        Object groups = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GroupFragment).findFirst().get();
        // Running the lifecycle through destroy must close the fragment's Realm.
        screen.pause().stop().destroy();
        Realm closed = ReflectionHelpers.getField(groups, "realm");
        // A query on a closed Realm throws IllegalStateException, which shows the close happened.
        assertThrows(IllegalStateException.class, () -> closed.where(RealmString.class));
    }
}
