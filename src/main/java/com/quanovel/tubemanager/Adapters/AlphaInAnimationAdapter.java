/*
 * Wraps another RecyclerView adapter and fades each row in the first time it is bound. Creating,
 * binding, counting and view types are handed to the wrapped adapter. A data observer registered
 * in the constructor passes the wrapped adapter's change notifications on to whoever observes this
 * one. Binding fades a row from alpha 0 to 1 over 300 ms only when its position is past the
 * highest position faded so far, so rows seen again appear at full alpha.
 */
package com.quanovel.tubemanager.Adapters;

import android.animation.ObjectAnimator;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps another adapter, fades each row in the first time it is shown, and passes the wrapped
 * adapter's change notifications on.
 */
public class AlphaInAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Highest position faded in so far. It starts at -1 so position 0 fades on its first bind, and
     * it is never lowered, so a row inserted or moved at or below it shows without a fade.
     */
    private int lastAnimated = -1;

    public AlphaInAnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        // For example, first binds of positions 0, 1 and 2 each fade and leave this at 2;
        // scrolling back and rebinding position 1 takes the else branch.
        if (position > lastAnimated) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
            lastAnimated = position;
        } else {
            // A recycled view can still be mid-fade or at alpha 0 from an earlier animation, so
            // alpha is set back to full whenever no fade is started.
            holder.itemView.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }
}
