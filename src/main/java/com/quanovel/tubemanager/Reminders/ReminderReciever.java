/*
 * Handles a reminder's alarm broadcast by posting a notification that opens the reminder's url,
 * then cancels the alarm unless the intent is marked repeating. It reads the extras url, image,
 * channel, repeating and requestCode, the same keys ReminderAdapter and ReminderFragment put on
 * matching intents. A timed partial wake lock is taken before the notification is built. When
 * online with a non-empty image url the notification is posted from Picasso's callback with the
 * bitmap as large icon, otherwise at once; every reminder uses notification id 241569, so a newer
 * one replaces the one shown.
 */
package com.quanovel.tubemanager.Reminders;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.quanovel.tubemanager.Helpers.StaticVars;
import com.quanovel.tubemanager.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ReminderReciever extends BroadcastReceiver {
    private String TAG ="Reminder Reciever";
    /**
     * Assigned on each broadcast and read later from the Picasso callbacks.
     */
    private NotificationManager manager;
    // Picasso keeps a Target only weakly, so the icon's is held here while it loads; static, as
    // Android drops the receiver once onReceive returns.
    private static Target icon;

    /**
     * Called on every broadcast; creating a channel whose id already exists leaves its importance
     * unchanged, so repeat calls do no harm.
     */
    private void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Tubemanager";
            String description = "Keep track on subscription updates and youtube reminders you set";
            String CHANNEL_ID = "TUBE_MANAGER_REMINDER";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Tubemanager:tag");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The timed acquire releases itself after 5000 ms; nothing here releases it sooner.
        wakeLock.acquire(5000);

        createNotificationChannel(context);

        // Channel id must equal the one registered in createNotificationChannel.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"TUBE_MANAGER_REMINDER");
        builder.setContentTitle("Youtube Reminder");
        builder.setContentText("It's time to watch "+intent.getStringExtra("channel")+"!");
        builder.setSmallIcon(R.drawable.ic_stat_notif);
        builder.setAutoCancel(true);

        // Open the reminder's url when the notification is tapped
        Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url")));
        // Matching includes the intent's data uri, so reminders with different urls get separate
        // PendingIntents despite sharing request code 241568.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 241568, callIntent, 0);

        String iconUrl;
        builder.setContentIntent(pendingIntent);

        // Offline, the icon download is skipped and the notification goes out without a large
        // icon.
        if(StaticVars.isConnected()){
            iconUrl = intent.getStringExtra("image");

            // An empty string means no icon, as in the adapter; a null extra would throw here.
            if(!iconUrl.isEmpty()){
                // Load subscription icon using picasso
                Picasso.with(context).load(iconUrl).into(icon = new Target(){
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        builder.setLargeIcon(bitmap);
                        // Both callbacks post, so the notification appears whether or not the icon
                        // loads.
                        manager.notify(241569, builder.build());
                    }
                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                        manager.notify(241569, builder.build());
                    }
                    @Override
                    public void onPrepareLoad(Drawable drawable) {}
                });
            }else{
                manager.notify(241569, builder.build());
            }
        }else{
            manager.notify(241569, builder.build());
        }

        // cancel reminder if not repeating
        if(!intent.getBooleanExtra("repeating",false)){
            // Reusing the delivered intent keeps its ReminderReciever component; with the same
            // requestCode this yields the alarm's PendingIntent, and cancelling it lets the
            // fragment's FLAG_NO_CREATE check mark the reminder lapsed.
            PendingIntent pi = PendingIntent.getBroadcast(context, intent.getIntExtra("requestCode", 0), intent, 0);
            alarmManager.cancel(pi);
            pi.cancel();
        }

    }

}
