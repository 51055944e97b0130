/*
 * Binds a Realm-backed list of subscribed YouTube channels to RecyclerView rows. From each row's
 * overflow menu the user can open the channel, manage its text labels, start a note, schedule a
 * reminder alarm or pin a home-screen shortcut. The adapter holds one Realm instance that every
 * query and write transaction in the file goes through. It also holds a TinyDB store whose
 * "AUTH_CHANNEL_ID" string scopes queries to the signed-in owner. ChannelHolder finds the clicked
 * row through getAdapterPosition and dispatches on the menu item's title, while the reminder path
 * gathers picker results into small arrays shared by nested listeners before it persists a
 * ReminderModel and registers an AlarmManager alarm.
 */
package com.quanovel.tubemanager.Adapters;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.Helpers.CircleTransform;
import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.NotesActivity;
import com.quanovel.tubemanager.R;
import com.quanovel.tubemanager.Reminders.ReminderModel;
import com.quanovel.tubemanager.Reminders.ReminderReciever;
import com.quanovel.tubemanager.models.RealmString;
import com.quanovel.tubemanager.models.RealmSubscriber;
import com.quanovel.tubemanager.models.Thumbnails;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The dialog layouts below are inflated with a null parent, which the InflateParams lint would
 * flag; AlertDialog attaches them itself through setView.
 */
@SuppressLint("InflateParams")
public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private String TAG = ChannelListAdapter.class.getSimpleName();
    /**
     * Rows shown by the adapter; getItemCount and every position lookup read it, and changeList
     * replaces it with a fresh query result.
     */
    private RealmResults<RealmSubscriber> subscribers;
    private LayoutInflater inflater;
    /**
     * Used to start activities, show dialogs and reach system services; the date and time pickers,
     * the note action and the legacy shortcut path cast it to AppCompatActivity, so those need an
     * activity context.
     */
    private Context context;
    /**
     * The single Realm instance that every read and transaction in the adapter and its holders
     * goes through.
     */
    private Realm realm;
    /**
     * Key-value store read for "AUTH_CHANNEL_ID", the owner id that filters subscribers and labels
     * and is stamped on new labels and reminders.
     */
    private TinyDB db;
    /**
     * Holds the PendingIntent most recently built for a reminder; each new reminder overwrites it.
     */
    private PendingIntent pendingIntent;
    /**
     * Request code for the next reminder's PendingIntent, also saved as that ReminderModel's
     * managerId, so each alarm gets a PendingIntent distinct from earlier ones.
     */
    private int requestCode  = 0;
    private AlarmManager manager;
    /**
     * One Intent object reused for every reminder; its extras are overwritten before each
     * PendingIntent is built from it.
     */
    private Intent recieverIntent;


    public ChannelListAdapter(Context context, RealmResults<RealmSubscriber> result) {
        this.context = context;
        db = new TinyDB(context);
        inflater = LayoutInflater.from(context);
        // Opened once per adapter; the holders use this same instance through the outer class.
        realm = Realm.getDefaultInstance();
        subscribers = result;
        manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        recieverIntent = new Intent(context, ReminderReciever.class);
        // Resumes numbering above the largest stored managerId, so with stored ids 3 and 7 the
        // next reminder gets 8; with no reminders it stays 0, and the count check keeps max from
        // running on an empty table.
        if(realm.where(ReminderModel.class).count() > 0)
            requestCode = realm.where(ReminderModel.class).max("managerId").intValue() + 1;
    }
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Requeries the owner's subscribers sorted by title. A non-empty query keeps only titles
     * containing it, ignoring case, so "cook" matches "Home Cooking"; an empty query restores the
     * full list. The owner match uses contains, a substring test.
     */
    public void changeList(String query){
        TinyDB db = new TinyDB(context);
        String id = db.getString("AUTH_CHANNEL_ID");
        if(!query.isEmpty()){
            subscribers = realm.where(RealmSubscriber.class)
                    .contains("owner_channelId",id)
                    .contains("channelTitle", query, Case.INSENSITIVE)
                    .sort("channelTitle")
                    .findAll();
        } else {
            subscribers = realm.where(RealmSubscriber.class)
                    .contains("owner_channelId", id)
                    .sort("channelTitle")
                    .findAll();
        }
        // The whole list is replaced, so every row is rebound rather than diffed.
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout, matching the single view type returned by
        // getItemViewType.
        return new ChannelHolder(inflater.inflate(R.layout.item_yt_channel, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        // The cast holds because onCreateViewHolder only ever creates ChannelHolder.
        final ChannelHolder holder = (ChannelHolder) viewHolder;
        // Final so the click listener below captures this row's own channel.
        final RealmSubscriber subscriber = subscribers.get(pos);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on the channel URL lets the system choose an app or browser to open
                // it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/channel/" + subscriber.getChannelId())));
            }
        });
        // Empty when neither the high nor the default thumbnail has a URL, which sends the row to
        // the placeholder branch.
        String url = chooseAptThumbNail(subscriber.getThumbnail());
        if(!url.isEmpty()){
            // Picasso shows the loading drawable until the image arrives and the oops drawable if
            // the load fails.
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.oops)
                    .into(holder.channelImage);
        } else {
            // A recycled row drops the previous channel's image and any load still going into it.
            Picasso.with(context).cancelRequest(holder.channelImage);
            holder.channelImage.setImageResource(R.drawable.loading);
        }
        holder.channelName.setText(subscriber.getChannelTitle());
        holder.videosUploaded.setText(subscriber.getVideosUploaded() + " videos");
        holder.subscribers.setText(subscriber.getSubscribers() + " subscribers");
        // Each row gets its own horizontal LabelAdapter over this channel's label list.
        RealmList<RealmString> label = subscriber.getLabel();
        // Both branches set up the list the same way and differ only in the third LabelAdapter
        // argument; the null branch passes the null list straight through.
        if(label != null){
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.labelList.setLayoutManager(layoutManager);
            holder.labelList.setItemAnimator(new DefaultItemAnimator());
            LabelAdapter adapter = new LabelAdapter(context, label, "No Labels");
            holder.labelList.setAdapter(adapter);
        } else {
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.labelList.setLayoutManager(layoutManager);
            holder.labelList.setItemAnimator(new DefaultItemAnimator());
            LabelAdapter adapter = new LabelAdapter(context, label, "Nullable");
            holder.labelList.setAdapter(adapter);
        }
    }


    /**
     * Returns the high thumbnail URL, else the default one, else an empty string; a null variant
     * or an empty URL falls through to the next choice. The thumbnail object and the URL of any
     * present variant must be non-null, since both are dereferenced.
     */
    public String chooseAptThumbNail(Thumbnails thumbnail){
        if(thumbnail.getHigh() != null && !thumbnail.getHigh().getUrl().isEmpty()){
            return  thumbnail.getHigh().getUrl();
        } else if(thumbnail.getDefault() != null && !thumbnail.getDefault().getUrl().isEmpty()) {
            return  thumbnail.getDefault().getUrl();
        } else return "";
    }

    /**
     * Follows whatever list changeList last installed.
     */
    @Override
    public int getItemCount() { return subscribers.size();}

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Row views plus the overflow-menu actions for one channel. Each action looks up its
     * subscriber by the holder's adapter position at click time, not at bind time.
     */
    public class ChannelHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener{
        public TextView channelName;
        public TextView videosUploaded;
        public TextView subscribers;
        public RecyclerView labelList;
        public ImageButton menu;
        public ImageView channelImage;
        /**
         * Views are found once per holder, and the menu listener set here stays attached while the
         * holder is rebound to other channels.
         */
        public ChannelHolder(@NonNull View itemView) {
            super(itemView);
            labelList = itemView.findViewById(R.id.channelLabelList);
            channelName = itemView.findViewById(R.id.channelName);
            videosUploaded = itemView.findViewById(R.id.channelUploads);
            subscribers = itemView.findViewById(R.id.channelSubs);
            menu = itemView.findViewById(R.id.channelMenu);
            channelImage = itemView.findViewById(R.id.channelLogo);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    // Resolved when the button is pressed, so the menu reflects the channel bound
                    // at that moment.
                    RealmList<RealmString> realmStrings = ChannelListAdapter.this.subscribers.get(getAdapterPosition()).getLabel();
                    boolean noLabels = realmStrings == null || realmStrings.isEmpty();
                    // Update label and Clear labels are offered only when the channel has at least
                    // one label.
                    if(noLabels){
                        popup.getMenu().add("Add label");
                    } else {
                        popup.getMenu().add("Add label");
                        popup.getMenu().add("Update label");
                        popup.getMenu().add("Clear labels");
                    }
                    // onMenuItemClick switches on these exact titles, so any change to the wording
                    // must be made in both places.
                    popup.getMenu().add("New note");
                    popup.getMenu().add("New Reminder");
                    popup.getMenu().add("Add icon to homescreen");
                    popup.show();

                    // Attaching the listener after show works because item clicks only arrive
                    // later.
                    popup.setOnMenuItemClickListener(ChannelHolder.this);
                }
            });
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int position = getAdapterPosition();
            //Just in case
            if(position < 0) position = getAdapterPosition();
            // A NO_POSITION result of -1 is replaced by 0, so the actions below then use the first
            // subscriber.
            if(position < 0 ) position = 0;

            switch (item.getTitle().toString()){
                case "Add label" : {
                    // Null data opens the label dialog in add mode.
                    showAddDialog("Add label",null);
                    return true;
                }
                case "Update label":{
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle("Choose label");
                    final RealmList<RealmString> labels = ChannelListAdapter.this.subscribers.get(position).getLabel();
                    // With no labels the method returns after a toast, so the chooser is never
                    // shown empty.
                    if(labels.isEmpty()){
                        Toast.makeText(context, "Please add a label before updating", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    final ArrayList<String> labelTexts = new ArrayList<>();
                    for(RealmString s : labels){
                        labelTexts.add(s.getString());
                    }
                    // Item 0 is preselected, so the buttons below read a checked position from 0
                    // upward.
                    alert.setSingleChoiceItems(labelTexts.toArray(new String[labelTexts.size()]), 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alert.setNeutralButton("Cancel", null);
                    alert.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The selection is read from the dialog's ListView, since the item
                            // listener stores nothing.
                            int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            realm.beginTransaction();
                            // The text is read first because the object can't be read after it is
                            // deleted.
                            String removedLabel = labels.get(pos).getString();
                            // Deletes the label object itself from Realm, which also drops it from
                            // this list, inside the open transaction.
                            labels.deleteFromRealm(pos);
                            String channelId = db.getString("AUTH_CHANNEL_ID");
                            // The owner-wide cleanup matches the whole label ignoring case, and
                            // it removes all matches only when the first match reports an empty
                            // child list.
                            RealmQuery<RealmString> ownerLabels = realm.where(RealmString.class).equalTo("string", removedLabel, Case.INSENSITIVE).contains("ownerId", channelId);
                            if(ownerLabels.findFirst() != null && ownerLabels.findFirst().getChildList().isEmpty())
                                ownerLabels.findAll().deleteAllFromRealm();
                            realm.commitTransaction();
                        }
                    });
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // labelTexts mirrors labels in order, so pos names the chosen label's
                            // text.
                            int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            HashMap<String,String> data = new HashMap<String, String>();
                            data.put("update", "true");
                            // data carries update=true together with the old text; showAddDialog
                            // rejects a label that comes without update=true.
                            data.put("label", labelTexts.get(pos));

                            showAddDialog("Update label", data);
                            dialog.cancel();
                        }
                    });
                    alert.show();
                    return true;
                }
                case "Clear labels":{
                    realm.beginTransaction();
                    // Deletes every label object of this channel from Realm, not only the links,
                    // so those RealmString rows disappear from any list that holds them.
                    ChannelListAdapter.this.subscribers.get(position).getLabel().deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                case "Add icon to homescreen":{
                    RealmSubscriber subscriber = ChannelListAdapter.this.subscribers.get(position);
                    String channelUrl = "http://www.youtube.com/channel/" + subscriber.getChannelId();
                    // The shortcut icon comes from chooseLowestRes, which tries medium first, not
                    // the high-first choice used for rows.
                    createShortCut(context, channelUrl, subscriber.getChannelTitle(), chooseLowestRes(subscriber.getThumbnail()));
                    return true;
                }
                case "TEMPCLEAR": {
                    realm.beginTransaction();
                    realm.where(RealmSubscriber.class).findAll().deleteAllFromRealm();
                    realm.where(RealmString.class).contains("ownerId", db.getString("AUTH_CHANNEL_ID")).findAll().deleteAllFromRealm();
                    realm.commitTransaction();
                    notifyDataSetChanged();
                    return true;
                }
                case "New note": {
                    Intent sendIntent = new Intent(context, NotesActivity.class);
                    // Sent like a share intent: EXTRA_TEXT holds a fixed prefix followed by the
                    // channel id, and the type is text/plain.
                    sendIntent.putExtra(Intent.EXTRA_TEXT,"youtube.comchannel:" + ChannelListAdapter.this.subscribers.get(position).getChannelId());
                    sendIntent.setType("text/plain");
                    context.startActivity(sendIntent);
                    // Finishing the host works only when context is an AppCompatActivity; any
                    // other context throws ClassCastException, which is printed and ignored, and
                    // the current screen stays open.
                    try {
                        ((AppCompatActivity) context).finish();
                    } catch (ClassCastException e){
                        e.printStackTrace();
                    }
                    return true;
                }
                case "New Reminder" : {
                    // Single-element arrays let the anonymous listeners below change shared state,
                    // since captured locals must be effectively final.
                    boolean[] datePicked = new boolean[]{false};
                    boolean[] timePicked = new boolean[]{false};
                    // checked mirrors the daily switch: on means only a time is asked for, off
                    // means a date and then a time.
                    boolean[] checked = new boolean[] { false };
                    // Display text: index 0 holds the date, index 1 the time.
                    String[] dateTime = new String[]{"",""};
                    // Holds year, zero-based month, day, hour, minute and second; year and day
                    // stay 0 on the daily path, which later marks the alarm as repeating.
                    int[] dateTimeInfo = new int[]{0,0,0,0,0,0};
                    final View reminderLayout = inflater.inflate(R.layout.dialog_add_reminder, null);
                    final AlertDialog alert = new AlertDialog.Builder(context).setView(reminderLayout).create();
                    RealmSubscriber sub = ChannelListAdapter.this.subscribers.get(position);
                        ImageView imageView = reminderLayout.findViewById(R.id.reminderImage);
                        String thumbnailUrl = chooseAptThumbNail(sub.getThumbnail());
                        // Without a thumbnail URL the image view keeps whatever the layout
                        // defines.
                        if(!thumbnailUrl.isEmpty()) {
                               Picasso.with(context)
                               .load(thumbnailUrl)
                               .into(imageView);
                        }
                        TextView textView = reminderLayout.findViewById(R.id.reminderTitle);
                        textView.setText(sub.getChannelTitle());
                        final SwitchCompat dailySwitch = reminderLayout.findViewById(R.id.reminderDaily);
                            checked[0] = dailySwitch.isChecked();
                            dailySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Toggling the mode discards earlier picks and zeroes year and
                                    // day, so a date chosen before switching to daily can't make
                                    // the alarm non-repeating.
                                    checked[0] = isChecked;
                                    datePicked[0] = false;
                                    timePicked[0] = false;
                                    dateTimeInfo[0] = dateTimeInfo[2] = 0;
                                    String valueToSet = isChecked ? "Set Time" : "Set Date and Time";
                                    TextView dateText = reminderLayout.findViewById(R.id.setDate);
                                    dateText.setText(valueToSet);
                                }
                            });
                            final View setDate = reminderLayout.findViewById(R.id.setDate);
                            setDate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Calendar calendar = Calendar.getInstance();
                                    // In daily mode only a time is requested, with no minimum date
                                    // passed on.
                                    if (checked[0]) {
                                        showTimeDialog(reminderLayout, timePicked, dateTime, dateTimeInfo);
                                    } else {
                                        com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                                                new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {

                                                    @Override
                                                    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                                            // monthOfYear is zero-based, so it is shown plus
                                                            // one; day 5 with monthOfYear 2 reads "5 / 3 / "
                                                            // followed by the year.
                                                            dateTime[0] = dayOfMonth + " / " + (monthOfYear + 1) + " / " + year;
                                                            datePicked[0] = true;
                                                            dateTimeInfo[0] = year;
                                                            dateTimeInfo[1] = monthOfYear;
                                                            dateTimeInfo[2] = dayOfMonth;
                                                            // The chosen date is passed on so the time picker
                                                            // can block past times when that date is today.
                                                            showTimeDialog(reminderLayout, timePicked, dateTime, dateTimeInfo, year, monthOfYear, dayOfMonth);
                                                            view.dismiss();
                                                    }
                                                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                                        picker.setVersion(com.wdullaer.materialdatetimepicker.date.DatePickerDialog.Version.VERSION_2);
                                        // Selectable dates run from today to six months ahead.
                                        picker.setMinDate(calendar);
                                        Calendar maxDate = Calendar.getInstance();
                                        maxDate.add(Calendar.MONTH, 6);
                                        picker.setMaxDate(maxDate);
                                        picker.setThemeDark(true);
                                        // The fragment manager comes from the context cast to
                                        // AppCompatActivity.
                                        picker.show(((AppCompatActivity) context).getSupportFragmentManager(), "Datepickerdialog");
                                    }
                                }
                            });
                            reminderLayout.findViewById(R.id.reminderNo).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.cancel();
                                }
                            });
                        reminderLayout.findViewById(R.id.reminderYes).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReminderModel modelRealm;
                                // Date and time give a one-off reminder labelled with both texts.
                                // Time alone can only come from the daily path and gives a "Daily
                                // - " label. Anything else shows a toast and leaves the dialog
                                // open.
                                if(timePicked[0] && datePicked[0]){
                                    modelRealm = new ReminderModel(dateTime[0] + " " + dateTime[1],
                                            sub.getChannelTitle(), chooseLowestRes(sub.getThumbnail()),
                                            dateTimeInfo[0], dateTimeInfo[1], dateTimeInfo[2], dateTimeInfo[3],
                                            dateTimeInfo[4], dateTimeInfo[5]);
                                }
                                else if(timePicked[0]) {
                                    modelRealm = new ReminderModel("Daily - " + dateTime[1],
                                            sub.getChannelTitle(), chooseLowestRes(sub.getThumbnail()),
                                            dateTimeInfo[0], dateTimeInfo[1], dateTimeInfo[2], dateTimeInfo[3],
                                            dateTimeInfo[4], dateTimeInfo[5]);
                                }
                                else{
                                    Toast.makeText(context,"Please select an appropriate date and time to continue",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                    modelRealm.setClickUrl("http://www.youtube.com/channel/" + sub.getChannelId());
                                    modelRealm.setChannelName(sub.getChannelTitle());
                                    if(!timePicked[0] && !datePicked[0]) return;
                                    recieverIntent.putExtra("url", "http://www.youtube.com/channel/" + sub.getChannelId());
                                    recieverIntent.putExtra("channel", sub.getChannelTitle());
                                    recieverIntent.putExtra("image", chooseLowestRes(sub.getThumbnail()));
                                    Log.v(TAG,  "Repeating" + (dateTimeInfo[0] == 0 && dateTimeInfo[2] == 0) );
                                    // repeating is true exactly when year and day are still 0, the
                                    // values the daily path leaves.
                                    recieverIntent.putExtra("repeating",(dateTimeInfo[0] == 0 && dateTimeInfo[2] == 0));
                                    // The receiver gets the same request code that is saved as
                                    // managerId below.
                                    recieverIntent.putExtra("requestCode",requestCode);

                                    // A request code not used before gives a separate
                                    // PendingIntent rather than matching an earlier reminder's.
                                    pendingIntent = PendingIntent.getBroadcast(context, requestCode, recieverIntent, 0);
                                    // Post-increment saves the current code on the model and
                                    // advances the counter for the next reminder from this
                                    // adapter.
                                    modelRealm.setManagerId(requestCode++);
                                    Calendar calendar = Calendar.getInstance();
                                    // For daily reminders the first trigger is today at the chosen
                                    // time, or tomorrow if that time has passed. At 14:45 a choice
                                    // of 14:30 moves to tomorrow, while 15:10 stays today.
                                    if(!datePicked[0] && timePicked[0]){
                                        Log.v(TAG, "repeating");
                                        if( calendar.get(Calendar.HOUR_OF_DAY) > dateTimeInfo[3]){ //if time OVER move to next day
                                            calendar.add(Calendar.DATE,1);
                                        } else if(calendar.get(Calendar.HOUR_OF_DAY) == dateTimeInfo[3] && calendar.get(Calendar.MINUTE) > dateTimeInfo[4]){
                                            calendar.add(Calendar.DATE,1);
                                        }
                                        // The hour, minute and second are set after the day shift,
                                        // so the shift only changes the date; milliseconds keep
                                        // the current clock's value.
                                        calendar.set(Calendar.HOUR_OF_DAY, dateTimeInfo[3]);
                                        calendar.set(Calendar.MINUTE, dateTimeInfo[4]);
                                        calendar.set(Calendar.SECOND, dateTimeInfo[5]);
                                            // Fires first at that time and then every
                                            // INTERVAL_DAY, waking the device.
                                            manager.setRepeating (AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntent);
                                    } else if(datePicked[0] && timePicked[0]){
                                        Log.v(TAG, "not-repeating");
                                        // One-off: the picked date and time replace the calendar's
                                        // current fields, and the alarm fires once.
                                        calendar.set(Calendar.YEAR, dateTimeInfo[0]);
                                        calendar.set(Calendar.MONTH, dateTimeInfo[1]);
                                        calendar.set(Calendar.DATE,dateTimeInfo[2]);
                                        calendar.set(Calendar.HOUR_OF_DAY, dateTimeInfo[3]);
                                        calendar.set(Calendar.MINUTE, dateTimeInfo[4]);
                                        calendar.set(Calendar.SECOND, dateTimeInfo[5]);
                                            manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                                    }
                                    // The owner id is set on the reminder before it is copied into
                                    // Realm in its own transaction.
                                    modelRealm.setId(db.getString("AUTH_CHANNEL_ID"));
                                    realm.beginTransaction();
                                    realm.copyToRealm(modelRealm);
                                    realm.commitTransaction();
                                    alert.cancel();
                                Toast.makeText(context, "Reminder Set Successfully", Toast.LENGTH_SHORT).show();
                            }
                        });
                    alert.show();
                    return true;
                }
                default :
                    Toast.makeText(context, item.getTitle() + " " + ChannelListAdapter.this.subscribers.get(position).getChannelTitle(), Toast.LENGTH_SHORT).show();
                    return true;
            }
        }
        /**
         * Opens a 12-hour time picker that starts at the current time and writes the result into
         * the shared arrays and the setDate text. minday, when given, is the chosen year,
         * zero-based month and day; if that is today, times earlier than one minute from now are
         * blocked. Without minday the text shows only the time.
         */
        public void showTimeDialog(View rootView, boolean[] timePicked, String[] dateTime, int[] dateTimeInfo, int... minday){
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog dialog = TimePickerDialog.newInstance(
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                            String min;
                            // A calendar with only its hour changed supplies the 12-hour hour and
                            // AM/PM: hourOfDay 0 gives "12" AM, and 13 gives "1" PM.
                            Calendar dummyCalendar = Calendar.getInstance();
                            dummyCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            timePicked[0] = true;
                            String amPm;
                            if(dummyCalendar.get(Calendar.AM_PM) ==  Calendar.PM){
                                amPm = "PM";
                            } else {
                                amPm = "AM";
                            }
                            // Minutes are zero-padded, so 7 shows as "07".
                            if(minute < 10){
                                min = "0" + minute;
                            } else {
                                min = "" + minute;
                            }
                            String hour;
                            if(dummyCalendar.get(Calendar.HOUR) == 0){
                                hour =  "12";
                            } else{
                                hour = dummyCalendar.get(Calendar.HOUR) + "";
                            }

                            dateTime[1] = hour + ":" + min + " " + amPm;
                            // The 24-hour values are kept for the alarm, apart from the display
                            // text.
                            dateTimeInfo[3] = hourOfDay;
                            dateTimeInfo[4] = minute;
                            dateTimeInfo[5] = second;
                            String value;
                            if(minday != null && minday.length > 0){
                                value = dateTime[0] + " " + dateTime[1];
                            } else{
                                value = dateTime[1];
                            }
                            TextView dateText = rootView.findViewById(R.id.setDate);
                            dateText.setText(value);
                            view.dismiss();

                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
            dialog.setVersion(
                    TimePickerDialog.Version.VERSION_2);
            // Advanced only after the picker's start time was taken, so the minimum is one minute
            // from now; at 10:59 on today's date the earliest pick is 11:00.
            calendar.add(Calendar.MINUTE,1);
            // The minimum applies only when the chosen date equals the date of that shifted time.
            if(minday != null && minday.length > 0 && calendar.get(Calendar.YEAR) == minday[0] && calendar.get(Calendar.MONTH) == minday[1] && calendar.get(Calendar.DAY_OF_MONTH) == minday[2])
                dialog.setMinTime(calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
            dialog.setThemeDark(true);
            dialog.show(((AppCompatActivity)context).getSupportFragmentManager(), "Timepickerdialog");
        }
        /**
         * Returns the first non-empty URL in the order medium, high, standard, maxres, default, or
         * an empty string. Like chooseAptThumbNail it dereferences thumbnails and the URL of any
         * present variant.
         */
        public String chooseLowestRes(Thumbnails thumbnails){
           String result;
           if(thumbnails.getMedium() != null && !thumbnails.getMedium().getUrl().isEmpty()){
               result = thumbnails.getMedium().getUrl();
           } else if(thumbnails.getHigh() != null && !thumbnails.getHigh().getUrl().isEmpty()){
               result =  thumbnails.getHigh().getUrl();
           } else if(thumbnails.getStandard() != null && !thumbnails.getStandard().getUrl().isEmpty()){
               result = thumbnails.getStandard().getUrl();
           } else if(thumbnails.getMaxres() != null && !thumbnails.getMaxres().getUrl().isEmpty()){
               result = thumbnails.getMaxres().getUrl();
           } else if(thumbnails.getDefault() != null && !thumbnails.getDefault().getUrl().isEmpty()){
               result = thumbnails.getDefault().getUrl();
           } else {
               result = "";
           }
           return  result;
        }

        // Picasso keeps a Target only weakly, so the shortcut's is held here while its icon loads.
        Target shortcutIcon;
        /**
         * Builds a home-screen shortcut that opens uri, but only once the icon bitmap arrives;
         * with an empty thumbnailUrl or a failed load nothing is created. API 25 and up use a
         * ShortcutInfo whose id is the name, so channels with the same title share an id. Older
         * versions fill a legacy install intent.
         */
        public void createShortCut(final Context context, String uri, String name, String thumbnailUrl){
            final Intent shortcutIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(uri));
           final Intent intent = new Intent();
            // Final so the Target can use it; it is null below N_MR1, where only the legacy intent
            // is read.
            final ShortcutInfo.Builder info;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                 info = new ShortcutInfo.Builder(context, name).setShortLabel(name).setLongLabel(name).setIntent(shortcutIntent);
            } else {
                 info = null;
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            }
            if(!thumbnailUrl.isEmpty()) {
                    Picasso.with(context)
                            .load(thumbnailUrl)
                            .transform(new CircleTransform())
                            .into(shortcutIcon = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
                                        // The bitmap, already passed through CircleTransform, is
                                        // scaled to the launcher icon size before it is attached.
                                        int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
                                        bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false);
                                        info.setIcon(Icon.createWithBitmap(bitmap));
                                        ShortcutInfo shortcut = info.build();
                                        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

                                        // Pinning is requested only on API 26 and up, and only
                                        // when a ShortcutManager is available.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && shortcutManager != null) {
                                            shortcutManager.requestPinShortcut(shortcut, null);
                                        }
                                    } else {
                                        int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
                                        bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false);
                                        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                                        // The legacy install action is broadcast with the name,
                                        // target intent and icon extras, then the host activity is
                                        // finished, which needs an AppCompatActivity context.
                                        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                                        context.getApplicationContext().sendBroadcast(intent);
                                        Toast.makeText(context, "Icon added to homescreen", Toast.LENGTH_SHORT).show();
                                        ((AppCompatActivity) context).finish();
                                    }
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {

                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }
                            });
            }
        }

         /**
          * Set on each dialog open and read later by the submit listener to choose between adding
          * and updating.
          */
         boolean update;
        /**
         * Opens the label dialog for this holder's channel. Null data means add mode. Data with
         * update=true and the old text under "label" means update mode, which adds the new label
         * and then removes the old one.
         */
        private void showAddDialog(String title, HashMap<String,String> data){
            update = false;
            if(data != null)
                update = Boolean.parseBoolean(data.get("update"));

            // A label sent without update=true counts as a malformed request, and the dialog is
            // not shown.
            if(!update && data != null && data.get("label") != null) {
                Toast.makeText(context, "Error , try again !", Toast.LENGTH_SHORT).show();
                return;
            }
            final View dialogView = inflater.inflate(R.layout.dialog_add_label, null);
            final EditText label = dialogView.findViewById(R.id.labelInput);
            RecyclerView suggestionList = dialogView.findViewById(R.id.totalLabelList);
            if(update)
                label.setHint("Update label " + data.get("label").toLowerCase());
            suggestionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            suggestionList.setItemAnimator(new DefaultItemAnimator());
            // Suggestions are all label texts across the owner's subscribers; the HashSet drops
            // exact duplicates but keeps variants that differ in letter case.
            RealmResults<RealmSubscriber> res = realm.where(RealmSubscriber.class).contains("owner_channelId", db.getString("AUTH_CHANNEL_ID")).findAll();
            Set<String> set = new HashSet<>();
            for(RealmSubscriber subs : res) {
                RealmList<RealmString> s = subs.getLabel();
                for (RealmString existingLabel : s) {
                    set.add(existingLabel.getString());
                }
            }
            LabelAdapter adapter = new LabelAdapter(dialogView, set, "No Suggestions");
            suggestionList.setAdapter(adapter);
            suggestionList.setVisibility(View.VISIBLE);
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setCancelable(false)
                    .setView(dialogView)
                    .setPositiveButton("Submit", null)
                    .setNegativeButton("Cancel", null)
                    .create();

            // Submit is wired after show because getButton returns null before then; replacing its
            // listener this way keeps the dialog open on invalid input instead of closing it
            // automatically.
            alertDialog.show();
            Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(label != null){
                        String newLabel = label.getText().toString().trim();
                        // Empty or blank input keeps the dialog open and marks the field.
                        if(newLabel.isEmpty()) {
                            label.setError("Required");
                            Toast.makeText(context, newLabel.isEmpty() + "  Empty",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // An existing label equal to the input, ignoring case, is reported as
                            // already existing.
                            RealmString existing = ChannelListAdapter.this.subscribers.get(getAdapterPosition()).getLabel().where().equalTo("string", newLabel, Case.INSENSITIVE).findFirst();
                            if(existing == null ){
                                RealmString string = new RealmString();
                                string.setString(newLabel);
                                string.setOwnerId(db.getString("AUTH_CHANNEL_ID"));
                                RealmList<RealmString> labels = ChannelListAdapter.this.subscribers.get(getAdapterPosition()).getLabel();
                                realm.beginTransaction();
                                labels.add(string);
                                realm.commitTransaction();
                                if(update){
                                    String oldLabel = data.get("label");
                                    RealmQuery<RealmString> oldInList = labels.where().equalTo("string", oldLabel, Case.INSENSITIVE);
                                    // If the old text is no longer in the list, the update leaves
                                    // the new label simply added.
                                    if(oldInList.findFirst() != null){
                                        String ownerId = db.getString("AUTH_CHANNEL_ID");
                                        realm.beginTransaction();
                                        // Only the first match is deleted: updating "Music" to
                                        // "Songs" adds "Songs" and then removes the first entry
                                        // equal to "music" ignoring case.
                                        oldInList.findAll().deleteFromRealm(0);
                                        // The same owner-wide cleanup as the Remove button in the
                                        // Update label chooser.
                                        RealmQuery<RealmString> ownerLabels = realm.where(RealmString.class).equalTo("string", oldLabel, Case.INSENSITIVE).contains("ownerId", ownerId);
                                        if(ownerLabels.findFirst() != null && ownerLabels.findFirst().getChildList().isEmpty())
                                            ownerLabels.findAll().deleteAllFromRealm();
                                        realm.commitTransaction();
                                    }
                                }
                                // %s becomes "updated" or "added", giving for example "added label
                                // : News".
                                String toastValue = "%s label : " +  newLabel;
                                String value;
                                if(update) {
                                    value = String.format(toastValue,"updated");
                                } else {
                                    value = String.format(toastValue, "added");
                                }
                                Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
                                alertDialog.cancel();
                            } else {
                                label.setError("Label already exists");
                            }
                        }
                    } else {
                        Toast.makeText(context, "Label not initialized", Toast.LENGTH_SHORT).show();
                        alertDialog.cancel();
                    }

                }
            });
        }
    }
}
