/*
 * Shows the stored subscriptions of the signed-in channel as a list sorted by title, and reloads
 * them from the remote API in a background task. The task first pages through the subscription
 * list into the items field, then asks for each subscribed channel's statistics, and last writes
 * the merged results into Realm with an async transaction. The live Realm query then refreshes the
 * list through the change listener and the adapter. The fragment and its inner task share state
 * through fields: items, counter, visited, proceed, timeout, the progress dialog and the
 * notification builder. A "running" flag in TinyDB keeps a manual refresh from starting while a
 * load is underway.
 */
package com.quanovel.tubemanager.Fragments;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.Adapters.AlphaInAnimationAdapter;
import com.quanovel.tubemanager.Adapters.ChannelListAdapter;
import com.quanovel.tubemanager.GoogleAuthenticator.ApiInterfacer;
import com.quanovel.tubemanager.GoogleAuthenticator.RetrofitService;
import com.quanovel.tubemanager.Helpers.ListSpacingItemDecoration;
import com.quanovel.tubemanager.Helpers.StaticVars;
import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.R;
import com.quanovel.tubemanager.models.Channel;
import com.quanovel.tubemanager.models.RealmSubscriber;
import com.quanovel.tubemanager.models.Subscription;
import com.quanovel.tubemanager.models.simple_subscriber;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ListFragment extends Fragment {

    private View v;
    private RecyclerView recyclerView;
    private ChannelListAdapter adapter;
    private RealmResults<RealmSubscriber> subResults;
    private RealmChangeListener<RealmResults<RealmSubscriber>> changeListener;
    private Realm realm;
    private TinyDB tinyDB;
    private GetSubscribers getSubscribers;
    private ApiInterfacer mApiClient;
    /**
     * Filled by getSubscribedIds and then read by getAllSimpleSubscriber. A null value after
     * paging means a network exception ended the load.
     */
    ArrayList<Subscription.Item> items;
    private static String TAG = "ListFragment";
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    private static int NOTIFICATION_ID = 5040;

    /**
     * Cleared by any failed channel request. This stops the loop and makes the whole batch count
     * as failed.
     */
    Boolean proceed = true;
    String pageToken = null;
    /**
     * Number of items looked at in the current run, shown in the progress dialog. onPostExecute
     * resets it to 0.
     */
    int visited = 0;
    ProgressDialog pd;
    /**
     * Set when an IOException ends a request, so that onPostExecute shows the network error
     * notification.
     */
    boolean timeout = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Tubemanager";
            String description = "Keep track on subscription updates and youtube reminders you set";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("TUBE_MANAGER_LOADING", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_list, container, false);

        // The manager and builder must exist before any task runs, because the task posts progress
        // and results through them.
        manager = (NotificationManager) v.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(v.getContext());
        // The channel id must match the one registered in createNotificationChannel, or the
        // notification has no channel on API 26 and above.
        builder = new NotificationCompat.Builder(v.getContext(),"TUBE_MANAGER_LOADING");
        builder.setContentTitle("Loading Subscriptions");
        builder.setContentText("This might take some time depending on how many subscriptions you may have");
        builder.setSmallIcon(R.drawable.ic_stat_notif);

        mApiClient = RetrofitService.createService(ApiInterfacer.class, v.getContext());
        tinyDB = new TinyDB(v.getContext());

        // The stored id of the signed-in channel scopes the query below. Without it the fragment
        // cannot start, so it throws.
        String channelId = tinyDB.getString("AUTH_CHANNEL_ID");
        if(channelId == null){
            throw new Error("Channel id is null");
        }

        realm = Realm.getDefaultInstance();
        // Live results holding every subscriber whose owner_channelId contains the signed-in id,
        // sorted by title. They stay valid only while realm is open, and onDestroyView closes it.
        subResults = realm.where(RealmSubscriber.class).contains("owner_channelId" , channelId).sort("channelTitle").findAll();

        setUpRecyclerView(v);

        adapter = new ChannelListAdapter(v.getContext(), subResults);
        // The animation adapter wraps the list adapter, so later refreshes call
        // notifyDataSetChanged on the inner adapter.
        recyclerView.setAdapter(new AlphaInAnimationAdapter(adapter));
        adapter.notifyDataSetChanged();

        // With autoUpdate set, no load starts here. On a first launch APP_LAST_UPDATED defaults to
        // 0, so now minus 0 is far above 7200000 ms and a load starts.
        if(!tinyDB.getBoolean("autoUpdate")){
            Long now = System.currentTimeMillis();
            Long lastUpdated = tinyDB.getLong("APP_LAST_UPDATED" , 0L);

            // Reload when the last update is at least two hours old or nothing is stored yet
            if (((now - lastUpdated) >= 7200000L) || subResults.size() <= 0) {
                getSubscribers = new GetSubscribers(v.getContext());
                getSubscribers.execute();
            }
        }
        return v;
    }

    /**
     * Filtering is left to the adapter. Before onCreateView runs, the call does nothing.
     */
    public void changeList(String query){
        if(adapter != null) {
            adapter.changeList(query);
        }
    }

    /**
     * Needs v and tinyDB, so it only works after onCreateView. The task started here is not kept
     * in the getSubscribers field.
     */
    public void refreshList(){

        boolean running = tinyDB.getBoolean("running");
        if(!running) {

            new GetSubscribers(v.getContext()).execute();
        }else{
            Toast.makeText(v.getContext(), "Background process already running...", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // A new listener is made on each resume and removed in onPause, so at most one is attached
        // while the fragment is visible.
        changeListener = new RealmChangeListener<RealmResults<RealmSubscriber>>() {
            @Override
            public void onChange(RealmResults<RealmSubscriber> element) {
                adapter.notifyDataSetChanged();
            }
        };

        if(subResults != null)
            subResults.addChangeListener(changeListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        if(subResults != null && changeListener != null)
            subResults.removeChangeListener(changeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This closes the instance behind subResults, so the list adapter must not read it after
        // this point.
        realm.close();
    }

    /**
     * Runs the whole reload. onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground runs on a worker thread where the API calls block.
     */
    public class GetSubscribers extends AsyncTask<Void ,Integer ,ArrayList<simple_subscriber>> {

        Context context;

        public GetSubscribers(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the dialog appears, so refreshList refuses a second run until
            // onPostExecute or onCancelled clears the flag.
            tinyDB.putBoolean("running",true);

            pd = new ProgressDialog(context);
            pd.setIndeterminate(true);
            pd.setMessage("Loading Subscriptions...");
            pd.show();
        }

        @Override
        protected ArrayList<simple_subscriber> doInBackground(Void... params) {

            // Reset so that getSubscribedIds builds a new list and does not add to the pages of
            // the last run.
            items = null;
            getSubscribedIds("");
            // Null here means an IOException during paging. Returning null leaves the "running"
            // flag for onPostExecute to clear.
            if(items == null){
                return null;
            }
            ArrayList<simple_subscriber> simpleSubscribers = getAllSimpleSubscriber(items);
            if(simpleSubscribers == null){
                return null;
            }

            tinyDB.putBoolean("running" , false);
            return simpleSubscribers;
        }

        @Override
        protected void onPostExecute(final ArrayList<simple_subscriber> subscribers) {

            if(pd != null)
                pd.cancel();

            if(subscribers == null){

                // A null result without a timeout posts nothing new here.
                if(timeout){

                    builder.setContentTitle("Loading Subscriptions failed");
                    builder.setContentText("There was a network error");
                    builder.setProgress(0,0,false);
                    manager.notify(NOTIFICATION_ID,builder.build());

                    Toast.makeText(context, "Error occured while loading : " + "TIMEOUT", Toast.LENGTH_SHORT).show();
                }

            }else if(subscribers.isEmpty()){

                manager.cancel(NOTIFICATION_ID);

            }else{

                builder.setContentTitle("Subscriptions Loaded");
                builder.setContentText(subscribers.size()+" subscribers loaded successfully");
                builder.setProgress(0,0,false);
                manager.notify(NOTIFICATION_ID,builder.build());

                TinyDB tinyDB = new TinyDB(context);
                tinyDB.putLong("APP_LAST_UPDATED" , System.currentTimeMillis());


                // Captured by the transaction and filled on Realm's background thread.
                ArrayList<RealmSubscriber> realmSubscribers = new ArrayList<>();

                // The writes run on Realm's background thread. OnSuccess runs back on the calling
                // thread, so the adapter can be touched there; either callback closes the instance.
                final Realm instance = Realm.getDefaultInstance();
                instance.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        for(simple_subscriber s : subscribers){
                            // A channel the API did not return is left out.
                            if(s.getChannel() == null) continue;
                            // Looks up any stored row for the same channel and owner, so that its
                            // user-set label carries over to the new object.
                            RealmSubscriber item = realm.where(RealmSubscriber.class).contains("channelId" , s.getChannel().getId())
                            .contains("owner_channelId" , s.getSubscription().getSnippet().getChannelId())
                                    .findFirst();

                            RealmSubscriber realmSubscriber = new RealmSubscriber();
                            realmSubscriber.setChannelDescription(s.getSubscription().getSnippet().getDescription());
                            realmSubscriber.setChannelTitle(s.getSubscription().getSnippet().getTitle());
                            realmSubscriber.setSubscribers(s.getChannel().getStatistics().getSubscriberCount());
                            realmSubscriber.setVideosUploaded(s.getChannel().getStatistics().getVideoCount());
                            realmSubscriber.setThumbnail(s.getSubscription().getSnippet().getThumbnails());

                            // Keep the label of an already stored subscriber
                            if(item != null){
                                realmSubscriber.setLabel(item.getLabel());
                            }
                            realmSubscriber.setOwner_channelId(s.getSubscription().getSnippet().getChannelId());
                            realmSubscriber.setChannelId(s.getChannel().getId());
                            realmSubscribers.add(realmSubscriber);

                        }

                        if(!realmSubscribers.isEmpty()){
                            // Upserts by the model's primary key, so stored rows with the same key
                            // are replaced and not duplicated.
                            realm.copyToRealmOrUpdate(realmSubscribers);
                        }

                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        adapter.notifyDataSetChanged();
                        instance.close();
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        instance.close();
                    }
                });
            }

            TinyDB tinyDB = new TinyDB(context);
            // The welcome and rating dialog appears only when the stored openTime count is exactly
            // 5 or 25.
            if(tinyDB.getInt("openTime") == 5 || tinyDB.getInt("openTime") == 25){

                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle("Welcome to TubeManager Beta")
                        .setMessage("Tube manager is an application made to simplify and organize your youtube account with ease .  " +
                                "Currently the application lets you organize your subscriptions , make notes (on videos , playlists and local subscriptions) and add icons to your home-screen . " +
                                "New updates will follow in the future bringing in many improvements and new features , hang on and support us by donating or making use of the advertisements . " +
                                "Please show your approval/dissapproval by leaving a rating with your feedback . " +
                                "Thank You !")
                        .setPositiveButton("Rate !", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                launchMarket();
                            }
                        })
                        .setNegativeButton("Close",null).show();

            }

            // Clears the run state on every outcome, so the next load starts with visited at 0 and
            // the flag off.
            getSubscribers = null;
            visited = 0;
            tinyDB.putBoolean("running" , false);
        }

        private void launchMarket() {
            // Opens the app's store page through the market: scheme. If no app can handle it,
            // startActivity throws ActivityNotFoundException and a toast appears.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(pd != null)
                pd.cancel();
            tinyDB.putBoolean("running" , false);

        }
    }

    /**
     * Appends to the items field and recurses once per page. For example, 120 subscriptions at 50
     * per page take 3 requests and 3 nested calls. A non-200 reply keeps whatever pages were
     * already added; an IOException drops them all and reports the network error.
     */
    private void getSubscribedIds(final String pageToken) {

        // Resets the channel progress count that getAllSimpleSubscriber raises after paging. Each
        // recursive call resets it again.
        counter = 0;
        // Only the first call of a run creates the list. Each later page is added to the same
        // list.
        if(items == null) {
            items = new ArrayList<>();

        }

        Call<Subscription> call = mApiClient.QUERY_SUBS("snippet,id", true, pageToken, 50);
        try {
            Response<Subscription> response = call.execute();
            switch (response.code()) {

                case 200:
                    Subscription page = response.body();
                    // A 200 reply whose body is missing or carries an error ends paging quietly,
                    // keeping the pages already added.
                    if(page != null && page.getError() == null) {

                        items.addAll(page.getItems());
                        // Follow the next page recursively
                        if (page.getNextPageToken() != null && !page.getNextPageToken().isEmpty())
                        {
                            getSubscribedIds(page.getNextPageToken());
                        }
                    }
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            items = null;
            timeout = true;
        }
    }
    /**
     * Number of channels loaded in the current run, used as the notification's progress value.
     */
    private int counter = 0;
    /**
     * Makes one blocking statistics request per subscription and pairs each reply with its
     * subscription item. If any request fails, with an error body, a non-200 code or an
     * IOException, the loop stops and null is returned. Channels loaded before the failure are
     * dropped with it.
     */
    private ArrayList<simple_subscriber> getAllSimpleSubscriber(ArrayList<Subscription.Item> items) {

        proceed = true;
        builder.setProgress(items.size(),0,false);
        ArrayList<simple_subscriber> subscribers = new ArrayList<>();
        for (final Subscription.Item item : items) {
            // visited counts every item, including skipped ones. counter counts only channels
            // that were loaded.
            visited++;

            if (!proceed) break;
            // Cleared for each item, so timeout only reflects the request that stopped the loop.
            timeout = false;
            // Checks the snippet's channelId, which is later stored as the owner id, but queries
            // the channel from resourceId.
            if (item.getSnippet().getChannelId() != null) {

                Call<Channel> call = mApiClient.QUERY_CHANNEL("statistics", item.getSnippet().getResourceId().getChannelId(), null, pageToken, 1);
                try {
                    Response<Channel> response = call.execute();
                    switch (response.code()) {
                        case 200:
                            Channel channel = response.body();
                            if (channel != null && channel.getError() == null){

                                simple_subscriber sub = new simple_subscriber();
                                sub.setSubscription(item);

                                // A reply with zero results keeps the subscription with a null
                                // channel, and the write transaction then skips it.
                                if (channel.getPageInfo().getTotalResults() > 0) {
                                    sub.setChannel(channel.getItems().get(0));
                                } else {
                                    sub.setChannel(null);
                                }


                                // getActivity is null once the fragment is detached. The dialog
                                // text must change on the UI thread, so the update is posted
                                // there.
                                if(getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if(pd != null)
                                                pd.setMessage(String.format("Loaded\n%s of your %s subscriptions\n\nTap elsewhere to continue browsing , task will proceed in background", visited, items.size()));

                                        }
                                    });
                                }

                                // The post-increment sets the progress before counting this
                                // channel. With 10 items, the first loaded channel shows 0 of 10
                                // and counter becomes 1.
                                builder.setProgress(items.size(),counter++,false);
                                Log.v(TAG , "counter " + counter);
                                manager.notify(NOTIFICATION_ID,builder.build());

                                subscribers.add(sub);

                            }else{
                                proceed = false;
                            }
                            break;
                        default:
                            proceed = false;
                            break;
                    }
                } catch (IOException e) {

                    builder.setContentTitle("Loading Subscriptions failed");
                    builder.setContentText("There was a network error");
                    builder.setProgress(0,0,false);
                    manager.notify(NOTIFICATION_ID,builder.build());

                    e.printStackTrace();
                    timeout = true;
                    proceed = false;
                }

            }

        }
        // Returns null when the loop was stopped or nothing was loaded. Otherwise it returns the
        // full list.
        return subscribers != null && proceed && !subscribers.isEmpty() ? subscribers : null;
    }

    /**
     * Must run before the adapter is set, because it assigns the recyclerView field. The spacing
     * of 3 dp is converted to pixels for the current screen.
     */
    private void setUpRecyclerView(View view){
        recyclerView = view.findViewById(R.id.Organize_RecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(StaticVars.dpToPx(3 , view.getContext()) , true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }


}
