/*
 * Drives the reminder flow through Robolectric. It opens the New Reminder dialog from the first
 * subscription row's menu and picks a daily time, or a date and a time, by calling the picker
 * fragments' listeners directly. It then checks the AlarmManager alarms, the stored ReminderModel
 * rows and the Reminders tab's text. Each alarm is found by its PendingIntent request code, and
 * these follow the reminders' managerIds: 0 and 1 in a fresh store, and 8, 9 and 10 after stored
 * rows 6 and 7. An alarm is fired by sending its PendingIntent. The second test replaces the
 * default time zone, and restoreZone puts it back after each test.
 */
package com.quanovel.tubemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanovel.tubemanager.Reminders.ReminderModel;
import com.quanovel.tubemanager.models.RealmSubscriber;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reminders from a row's menu, the Reminders tab and the alarm's receiver. */
public class ReminderTest extends AppTest {

    /**
     * Channel id of the one subscription both tests create; its title "Kitchen Lab" is what the
     * notifications and the reminder rows show.
     */
    static final String KITCHEN = "UC4kitchenLabR8sT1vWq6Xy";
    /**
     * Captured when the test instance is built, before any test changes the zone, so that
     * restoreZone can undo the shifted zone; without this, later tests would run in it.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void remindersAreSetListedFiredAndDeleted() throws Exception {
        signedInQuietly();
        subscriber(KITCHEN, "Kitchen Lab");
        OrganizeActivity main = Robolectric.buildActivity(OrganizeActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));

        // Confirming before any time is picked only gives a toast.
        View dialog = newReminder(main);
        dialog.findViewById(R.id.reminderYes).performClick();
        assertEquals("Please select an appropriate date and time to continue", ShadowToast.getTextOfLatestToast());

        // With Daily chosen, tapping the date field opens only the time picker, so no date picker
        // fragment is found.
        dialog.findViewById(R.id.reminderDaily).performClick();
        dialog.findViewById(R.id.setDate).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog"));
        pickTime(main, 21, 5);
        // The field shows the picked 21:05 in 12-hour form.
        assertEquals("9:05 PM", ((TextView) dialog.findViewById(R.id.setDate)).getText().toString());
        dialog.findViewById(R.id.reminderYes).performClick();
        assertEquals("Reminder Set Successfully", ShadowToast.getTextOfLatestToast());
        // The first reminder in an empty store gets request code 0 and repeats every day.
        ScheduledAlarm daily = alarm(alarms, 0);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        // Fired before the next reminder: Robolectric keeps the Intent object the app reuses.
        NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm finds the icon out of memory, as in a new process; a garbage collection while
        // it loads must not lose the notification.
        Picasso.with(main).invalidate(realm.where(RealmSubscriber.class).findFirst().getThumbnail().getHigh().getUrl());
        // Sending the PendingIntent runs the app's alarm receiver as the system would.
        daily.operation.send();
        // waitFor retries this lambda until it returns true: each pass collects garbage and runs
        // the main looper 250 ms ahead, stopping once exactly one notification is posted.
        waitFor(() -> {
            System.gc();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shadowOf(notes).getAllNotifications().size() == 1;
        });
        Notification posted = shadowOf(notes).getAllNotifications().get(0);
        assertEquals("Youtube Reminder", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("It's time to watch Kitchen Lab!", posted.extras.getString(Notification.EXTRA_TEXT));
        // Firing a repeating alarm leaves the same alarm scheduled.
        assertEquals(daily, alarm(alarms, 0));

        // Tomorrow at 10:30. The date text adds 1 to Calendar's zero-based month, so month index 2
        // shows as 3.
        Calendar at = at(1, 10, 30);
        String date = at.get(Calendar.DATE) + " / " + (at.get(Calendar.MONTH) + 1) + " / " + at.get(Calendar.YEAR);
        dialog = newReminder(main);
        dialog.findViewById(R.id.setDate).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The date is set through the listener rather than by tapping the dialog; the time picker
        // is expected to open next.
        picker.getOnDateSetListener().onDateSet(picker, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE));
        idle();
        pickTime(main, 10, 30);
        assertEquals(date + " 10:30 AM", ((TextView) dialog.findViewById(R.id.setDate)).getText().toString());
        dialog.findViewById(R.id.reminderYes).performClick();
        // The one-off gets request code 1 and interval 0. Trigger times are compared in whole
        // seconds because at() zeroes seconds but keeps the current milliseconds.
        ScheduledAlarm once = alarm(alarms, 1);
        assertEquals(0, once.interval);
        assertEquals(at.getTimeInMillis() / 1000, once.triggerAtTime / 1000);

        // Sorting by managerId makes index 1 the one-off; its id field holds the owner's channel
        // id.
        ReminderModel stored = realm.where(ReminderModel.class).sort("managerId").findAll().get(1);
        assertEquals(Arrays.asList(date + " 10:30 AM", OWNER), Arrays.asList(stored.getDate(), stored.getId()));
        // reminders() yields title then date for each row, and the one-off is listed before the
        // daily one.
        assertEquals(Arrays.asList("Kitchen Lab", date + " 10:30 AM", "Kitchen Lab", "Daily - 9:05 PM"), reminders(main));

        // The one-off's notification replaces the first one, after which only the daily alarm is
        // left scheduled.
        once.operation.send();
        waitFor(() -> shadowOf(notes).getAllNotifications().get(0) != posted);
        assertEquals(Arrays.asList(daily), alarms.getScheduledAlarms());

        // A new activity rebuilds the list from storage, and the fired one-off now reads "-
        // finished".
        OrganizeActivity again = Robolectric.buildActivity(OrganizeActivity.class).setup().get();
        assertEquals(Arrays.asList("Kitchen Lab", date + " 10:30 AM - finished", "Kitchen Lab", "Daily - 9:05 PM"), reminders(again));
        RecyclerView list = again.findViewById(R.id.Reminder_RecyclerView);
        // Row 1 is the daily reminder. A second click must not remove more: afterwards no alarm
        // remains and one stored row is left.
        View delete = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rm_delete);
        delete.performClick();
        delete.performClick();
        idle();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(Arrays.asList("Kitchen Lab", date + " 10:30 AM - finished"), reminders(again));
        assertEquals(1, realm.where(ReminderModel.class).count());
    }

    @Test
    public void dailyStartsTomorrowOncePassedCodesGoOnAndOnlyOneOffsLapse() throws Exception {
        // Local time about 12:30 today, whenever the test runs.
        long now = System.currentTimeMillis();
        long day = AlarmManager.INTERVAL_DAY;
        // now % day is the milliseconds since UTC midnight, so the offset moves local time to
        // 12:30, cut to whole minutes. If it is 03:10 UTC, the offset is 45,000,000 − 11,400,000 =
        // 33,600,000 ms (+9:20), and local time is 12:30.
        TimeZone.setDefault(new SimpleTimeZone((int) ((12 * 60 + 30) * 60000L - now % day) / 60000 * 60000, "Noon"));
        signedInQuietly();
        subscriber(KITCHEN, "Kitchen Lab");
        // These rows are written straight to Realm, so they take managerIds 6 and 7 but get no
        // alarm; the second is dated in 2020 and so already past.
        stored(6, "Daily - 8:00 AM", 0, 0);
        stored(7, "1 / 1 / 2020 8:00 AM", 2020, 1);
        OrganizeActivity main = Robolectric.buildActivity(OrganizeActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));

        // At about 12:30, 11:00 and 12:00 have already passed and must start tomorrow, while 12:59
        // is still ahead and stays today.
        int[][] times = {{11, 0}, {12, 0}, {12, 59}};
        int[] daysAhead = {1, 1, 0};
        for (int i = 0; i < times.length; i++) {
            View dialog = newReminder(main);
            // Only the third round picks a date before switching to Daily.
            if (i == 2) {
                // A date picked before switching to daily must not make it a one-off.
                dialog.findViewById(R.id.setDate).performClick();
                idle();
                DatePickerDialog date = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
                date.getOnDateSetListener().onDateSet(date, 2030, 0, 1);
                idle();
            }
            dialog.findViewById(R.id.reminderDaily).performClick();
            dialog.findViewById(R.id.setDate).performClick();
            idle();
            pickTime(main, times[i][0], times[i][1]);
            dialog.findViewById(R.id.reminderYes).performClick();
            // New reminders carry on from the stored ids, taking request codes 8, 9 and 10.
            ScheduledAlarm alarm = alarm(alarms, 8 + i);
            // The message names the time that failed, as "hour:minute".
            assertEquals(times[i][0] + ":" + times[i][1],
                    at(daysAhead[i], times[i][0], times[i][1]).getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        }
        alarm(alarms, 10).operation.send(); // the last one set: see the note on firing above
        idle();
        // The three new daily alarms stay scheduled after one of them fires; the stored rows were
        // never scheduled.
        assertEquals(3, alarms.getScheduledAlarms().size());
        List<String> texts = reminders(main);
        // Odd indices are the dates. Only the past one-off lapses to "- finished"; the stored
        // daily row does not.
        assertEquals(Arrays.asList("Daily - 12:59 PM", "Daily - 12:00 PM", "Daily - 11:00 AM",
                "1 / 1 / 2020 8:00 AM - finished", "Daily - 8:00 AM"),
                Arrays.asList(texts.get(1), texts.get(3), texts.get(5), texts.get(7), texts.get(9)));
    }

    /**
     * Starts from now in the default zone, moves by whole days, then sets the hour and minute and
     * zeroes the seconds; the milliseconds stay as they were.
     */
    private static Calendar at(int days, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        return at;
    }

    /**
     * Linear search over the scheduled alarms by request code; it returns null when none matches,
     * which makes callers fail on first use.
     */
    private static ScheduledAlarm alarm(ShadowAlarmManager alarms, int requestCode) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Stores a reminder for the owner with a fixed id, without going through the dialog, so no
     * alarm is set for it.
     */
    private void stored(int managerId, String date, int year, int dayOfMonth) {
        ReminderModel model = new ReminderModel(date, "Kitchen Lab", "", year, 0, dayOfMonth, 8, 0, 0);
        model.setManagerId(managerId);
        model.setId(OWNER);
        realm.beginTransaction();
        realm.copyToRealm(model);
        realm.commitTransaction();
    }

    /** Opens the first row's menu, chooses New Reminder and returns the dialog's content. */
    private static View newReminder(OrganizeActivity main) {
        RecyclerView rows = main.findViewById(R.id.Organize_RecyclerView);
        layout(rows);
        menu(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.channelMenu), "New Reminder");
        return ShadowDialog.getLatestDialog().findViewById(R.id.reminderYes).getRootView();
    }

    /**
     * The time picker fragment must already be shown by a tap on the date field, or the cast meets
     * null.
     */
    private static void pickTime(OrganizeActivity main, int hour, int minute) {
        FragmentManager fragments = main.getSupportFragmentManager();
        TimePickerDialog picker = (TimePickerDialog) fragments.findFragmentByTag("Timepickerdialog");
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        idle();
    }

    /** The Reminders tab's rows as shown: title, then date, per row. */
    private static List<String> reminders(OrganizeActivity main) {
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2);
        // Page 2 of the view pager is the Reminders tab; the looper is idled so the page is
        // attached before it is laid out.
        idle();
        RecyclerView list = main.findViewById(R.id.Reminder_RecyclerView);
        layout(list);
        return texts(list);
    }
}
