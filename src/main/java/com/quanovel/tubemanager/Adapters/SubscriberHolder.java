/*
 * A child row of the expandable group list, showing one subscriber under its parent label. bind
 * fills the channel image, name and counts, and builds a horizontal list of the subscriber's
 * labels. It also wires two actions: a popup menu that removes the parent label from this
 * subscriber, and a row click that opens the channel page. Both listeners capture the subscriber
 * and label passed to the latest bind call.
 */
package com.quanovel.tubemanager.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.quanovel.tubemanager.R;
import com.quanovel.tubemanager.models.RealmString;
import com.quanovel.tubemanager.models.RealmSubscriber;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmList;

public class SubscriberHolder extends ChildViewHolder {

    public ImageView channelImage;
    public ImageButton menu;
    public TextView channelName, videosUploaded, subscribers;
    public RecyclerView labelList;
    /**
     * The same view given to super. The row-wide click listener is set on it.
     */
    private View itemView;
    private Context context;
    private static final String TAG = "SubscriberHolder";


    public SubscriberHolder(@NonNull View itemView) {
        super(itemView);

        this.itemView = itemView;
        context = itemView.getContext();

        labelList = itemView.findViewById(R.id.channelLabelList);
        channelName = itemView.findViewById(R.id.channelName);
        videosUploaded = itemView.findViewById(R.id.channelUploads);
        subscribers = itemView.findViewById(R.id.channelSubs);
        menu = itemView.findViewById(R.id.channelMenu);
        channelImage = itemView.findViewById(R.id.channelLogo);



    }

    /**
     * Called again each time the row is reused. Each call replaces both click listeners, so
     * earlier bindings no longer act.
     */
    public void bind(@NonNull final RealmSubscriber subscriber, final String parentLabel) {

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                PopupMenu popupMenu = new PopupMenu(v.getContext(),v);

                // The item is identified only by this title, and the switch below matches the same
                // literal. Changing one string means changing the other.
                popupMenu.getMenu().add("Remove from group");

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        boolean result = false;
                        switch (item.getTitle().toString()){
                            case "Remove from group":
                                 result = true;

                                 // A Realm instance is opened for this one click and closed after
                                 // the search, whether or not a label matched.
                                 Realm realm = Realm.getDefaultInstance();

                                 // Removes only the first label whose string equals parentLabel.
                                 // The break ends the loop right after deleteFromRealm, so
                                 // iteration does not go on over the list that was just changed.
                                 for (RealmString label : subscriber.getLabel()){
                                     if (label.getString().equals(parentLabel)){

                                         // The transaction wraps only the delete. The search
                                         // itself runs outside any transaction.
                                         realm.beginTransaction();
                                         label.deleteFromRealm();
                                         realm.commitTransaction();

                                         break;
                                     }
                                 }
                                 realm.close();


                                break;
                        }

                        // Returning true marks the click as handled by this listener. Any other
                        // title falls through and returns false.
                        return result;
                    }
                });
                popupMenu.show();


            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The action string is the value of Intent.ACTION_VIEW. The channel id is appended
                // to the channel path, and the activity is started from the row's context.
                context.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("http://www.youtube.com/channel/" + subscriber.getChannelId())));


            }
        });

       // Reads through thumbnail, high and url with no null checks, so each level must be present
       // for every subscriber.
       String url = subscriber.getThumbnail().getHigh().getUrl();

       // An empty URL skips loading, as Picasso rejects an empty path with
       // IllegalArgumentException; a recycled row then drops the previous channel's image and any
       // load still going into it.
       if (!url.isEmpty()) {
           Picasso.with(context)
                   .load(url)
                   .placeholder(R.drawable.loading)
                   .error(R.drawable.oops)
                   .into(channelImage);
       } else {
           Picasso.with(context).cancelRequest(channelImage);
           channelImage.setImageResource(R.drawable.loading);
       }

        channelName.setText(subscriber.getChannelTitle());
        // Counts are joined with a fixed English suffix, with no plural handling.
        videosUploaded.setText(subscriber.getVideosUploaded() + " videos");
        subscribers.setText(subscriber.getSubscribers() + " subscribers");

        // Both branches build the same horizontal list with a new layout manager and adapter on
        // every bind. They differ only in the third LabelAdapter argument: "No Labels" when the
        // list exists, "Nullable" when it is null.
        RealmList<RealmString> list = subscriber.getLabel();
        if ( list != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            labelList.setLayoutManager(layoutManager);
            labelList.setItemAnimator(new DefaultItemAnimator());
           LabelAdapter labelAdapter = new LabelAdapter(context, list, "No Labels");
            labelList.setAdapter(labelAdapter);
        }else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            labelList.setLayoutManager(layoutManager);
            labelList.setItemAnimator(new DefaultItemAnimator());
            LabelAdapter labelAdapter = new LabelAdapter(context, list, "Nullable");
            labelList.setAdapter(labelAdapter);
        }





    }

}
