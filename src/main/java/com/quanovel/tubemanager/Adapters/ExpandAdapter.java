/*
 * Shows tags as expandable rows, each opening onto its subscriber rows, on top of the
 * expandable-recycler library adapter. The constructor hands the tag list to the library and also
 * keeps it as label_list. onAttachedToRecyclerView stores the list view, and from then on every
 * getItemCount call also switches between that view and the empty-state view. Parent and child
 * rows inflate their own layouts, and each child row is bound together with the text of the tag it
 * sits under.
 */
package com.quanovel.tubemanager.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.quanovel.tubemanager.R;
import com.quanovel.tubemanager.models.RealmString;
import com.quanovel.tubemanager.models.RealmSubscriber;

import java.util.List;

public class ExpandAdapter extends ExpandableRecyclerAdapter<RealmString, RealmSubscriber, TagHolder, SubscriberHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<RealmString> label_list;
    private RecyclerView recyclerView;
    /**
     * Empty-state view shown instead of the list when there are no tags; it may be null at
     * construction and is looked up later.
     */
    private View empty;


    @Override
    public int getItemCount() {
        // Before the adapter is attached there is no list view to toggle, so only the count is
        // returned.
        if (recyclerView != null) {

            if(empty == null){
                // The lookup casts context to AppCompatActivity, so this adapter must be built
                // with such an activity when no empty view is passed in.
                empty  = ((AppCompatActivity)context).findViewById(R.id.empty_recyclerview);
            }
            // Visibility follows label_list, the number of tags, not the library's count, which
            // also includes the rows of expanded subscribers.
            if (label_list.size() <= 0) {
                recyclerView.setVisibility(View.GONE);

                if (empty != null) {
                    empty.setVisibility(View.VISIBLE);
                }
            } else {
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (empty != null && empty.getVisibility() == View.VISIBLE) {
                    empty.setVisibility(View.GONE);
                }
            }
        }
        // The library's count covers tag rows plus the child rows of every expanded tag.
        return super.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public ExpandAdapter(Context context, @NonNull List<RealmString> parentItemList, View v) {
        super(parentItemList);
        this.context = context;
        label_list = parentItemList;
        empty = v;
        inflater = LayoutInflater.from(this.context);
    }


    @UiThread
    @NonNull
    @Override
    public TagHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View tagView = inflater.inflate(R.layout.item_tag_view_expand, parentViewGroup, false);
        return new TagHolder(tagView);

    }


    @UiThread
    @NonNull
    @Override
    public SubscriberHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View channelView = inflater.inflate(R.layout.item_yt_channel, childViewGroup, false);
        return new SubscriberHolder(channelView);
    }

    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull TagHolder parentViewHolder, int parentPosition, @NonNull RealmString parent) {
        parentViewHolder.bind(parent);
    }

    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull SubscriberHolder childViewHolder, int parentPosition, int childPosition, @NonNull RealmSubscriber child) {
        // label_list is the list given to the library, so parentPosition picks the tag this child
        // belongs to, and its text is passed to the child row.
        childViewHolder.bind(child,label_list.get(parentPosition).getString());

    }
}
