/*
 * Lists stored reminders in a RecyclerView and deletes a reminder, together with its pending
 * alarm, when its row's delete icon is tapped. Each row shows the title, a Picasso-loaded icon and
 * the date; lapsed reminders get a grey title and a finished suffix. A delete builds a broadcast
 * PendingIntent for ReminderReciever with the reminder's managerId as request code, cancels it
 * through AlarmManager, then removes the record inside a Realm write transaction. getItemCount
 * also shows or hides the supplied empty-state view, so that view follows the count each time the
 * RecyclerView asks for it.
 */
package com.quanovel.tubemanager.Reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.R;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

public class ReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Live query results handed in by the fragment; adapter positions index straight into them.
     */
    private RealmResults<ReminderModel> reminders;
    /**
     * Default Realm whose write transaction wraps each delete.
     */
    private Realm realm;

    private Context context;
    private View empty;
    private AlarmManager manager;
    private LayoutInflater inflater;

    public ReminderAdapter(RealmResults<ReminderModel> reminders, Context context, View empty){
        this.reminders = reminders;
        this.realm = Realm.getDefaultInstance();
        this.context = context;
        this.empty = empty;
        // Used only to cancel a deleted reminder's alarm.
        this.manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.inflater =LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_reminder_item, parent, false);
        return new ReminderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReminderHolder viewHolder = (ReminderHolder)holder;

        ReminderModel model = reminders.get(position);

        viewHolder.title.setText(model.getTitle());
        String imgUrl = model.getImageUrl();
        // A missing icon url is stored as an empty string, which drops a recycled row's icon and
        // any load still going into it; a null url would throw here.
        if(!imgUrl.isEmpty()){
            // Load subscription icon using picasso
            Picasso.with(context).load(imgUrl).into(viewHolder.icon);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.icon);
            viewHolder.icon.setImageResource(R.drawable.loading);
        }


        // Both branches set colour and text, so a recycled row never keeps the previous reminder's
        // style.
        if(model.isLapsed()){
            viewHolder.title.setTextColor(Color.parseColor("#6c6c6c"));
            viewHolder.date.setText(model.getDate()+" - finished");

        }else{
            viewHolder.title.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
            viewHolder.date.setText(model.getDate());
        }
    }

    @Override
    public int getItemCount() {
        // Runs whenever the RecyclerView asks for the count, so after the last row is removed the
        // count is 0 and the empty view appears.
        if(reminders.size() > 0){
            empty.setVisibility(View.GONE);
        }else{
            empty.setVisibility(View.VISIBLE);
        }
        return reminders.size();
    }

    /**
     * One click listener is attached per holder at creation, so the row's position must be looked
     * up when the click happens.
     */
    public class ReminderHolder extends RecyclerView.ViewHolder{
        public TextView title, date;
        public ImageView icon , delete;

        public ReminderHolder(View view){
            super(view);

            this.title = view.findViewById(R.id.rm_title);
            this.date = view.findViewById(R.id.rm_expected);
            this.icon = view.findViewById(R.id.rm_icon);
            this.delete = view.findViewById(R.id.rm_delete);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time so the position reflects earlier removals; a row already
                    // being removed has none.
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    final ReminderModel model = reminders.get(position);
                    int managerId =model.getManagerId();
                    // Extras do not take part in PendingIntent matching; the match comes from the
                    // ReminderReciever component plus the managerId request code.
                    Intent intent = new Intent(context, ReminderReciever.class);
                    intent.putExtra("url", model.getClickUrl());
                    intent.putExtra("image", model.getImageUrl());
                    intent.putExtra("channel", model.getChannelName());


                    boolean repeating = false;
                    // Year and day both zero mark a repeating reminder; year 0 with day 5 is
                    // treated as one-off.
                    if(model.getYear() == 0 && model.getDay() == 0){
                        repeating = true;
                    }

                    intent.putExtra("repeating", repeating);
                    intent.putExtra("requestCode", model.getManagerId());

                    // Create a Pending Intent with a request code and flag
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, managerId, intent, 0);

                    // Cancelling the PendingIntent as well as the alarm makes later FLAG_NO_CREATE
                    // lookups for this request code return null.
                    manager.cancel(pendingIntent);
                    pendingIntent.cancel();


                    // Every field the intent needed was read above, because a Realm object can no
                    // longer be read once it is deleted.
                    realm.beginTransaction();
                    model.deleteFromRealm();
                    notifyItemRemoved(position);

                    realm.commitTransaction();
                }
            });
        }
    }
}
