package com.quanovel.tubemanager.Helpers;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the rows of a vertical list; with includeEdge the list's outer edges get
 * the same spacing.
 */
public class ListSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeEdge;

    public ListSpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (includeEdge) {
            outRect.left = spacing;
            outRect.right = spacing;
            if (position == 0) {
                outRect.top = spacing;
            }
        }
        outRect.bottom = spacing;
    }
}
