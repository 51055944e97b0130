/*
 * Shows the signed-in channel's reminders, highest managerId first, and marks one-off reminders as
 * lapsed once their alarm no longer exists. It queries Realm for reminders whose id contains the
 * AUTH_CHANNEL_ID string from TinyDB and hands the live results to ReminderAdapter. It then probes
 * each reminder's broadcast PendingIntent with FLAG_NO_CREATE and writes the lapsed flag where
 * none is found. The Realm opened in onCreateView is closed in onDestroyView, so the results must
 * not be read after that.
 */
package com.quanovel.tubemanager.Reminders;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.Helpers.ListSpacingItemDecoration;
import com.quanovel.tubemanager.Helpers.StaticVars;
import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class ReminderFragment extends Fragment {

    private Context context;
    private View layout;
    private RecyclerView recyclerView;
    private ReminderAdapter adapter;
    private RealmResults<ReminderModel> modelList;
    private Realm realm;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_reminder, container, false);
        context = layout.getContext();
        realm = Realm.getDefaultInstance();

        recyclerView = layout.findViewById(R.id.Reminder_RecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        TinyDB db = new TinyDB(context);
        // query all reminders where id contains user id
        modelList = realm.where(ReminderModel.class).contains("id", db.getString("AUTH_CHANNEL_ID")).sort("managerId", Sort.DESCENDING).findAll();

        // Init adapter with the list of reminders
        adapter = new ReminderAdapter(modelList, context, layout.findViewById(R.id.empty_recyclerview));
        recyclerView.setAdapter(adapter);
        // Apply fancy item decorations
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(StaticVars.dpToPx(3,context), true));
        // Apply fancy item animations
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Notify adapter for changes
        adapter.notifyDataSetChanged();

        // Each intent repeats the component and request code that ReminderAdapter and
        // ReminderReciever use, so the lookup below finds the same PendingIntent.
        for (ReminderModel model : modelList) {
            // determine if a reminder has lapsed
            Intent intent = new Intent(context, ReminderReciever.class);
            intent.putExtra("url", model.getClickUrl());
            intent.putExtra("image", model.getImageUrl());
            intent.putExtra("channel", model.getChannelName());

            boolean repeating = false;
            if(model.getYear() == 0 && model.getDay() == 0){
                repeating = true;
            }

            intent.putExtra("repeating", repeating);
            intent.putExtra("requestCode", model.getManagerId());
            // FLAG_NO_CREATE returns null instead of creating one; the receiver cancels a one-off
            // alarm after it fires and the adapter cancels on delete, so null means the alarm
            // fired or was removed.
            boolean alarmUp = (PendingIntent.getBroadcast(context, model.getManagerId(), intent, PendingIntent.FLAG_NO_CREATE) != null);

            // Only reminders with both day and year nonzero can lapse; repeating ones, and a mix
            // such as day 5 with year 0, are left as they are.
            if(!alarmUp && model.getDay() != 0 && model.getYear() != 0){
                realm.beginTransaction();
                model.setLapsed(true);
                realm.commitTransaction();
            }
        }

        // Rebinds the rows so lapsed flags written in the loop show up as grey, finished entries.
        adapter.notifyDataSetChanged();

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm that backs modelList.
        realm.close();
    }
}
