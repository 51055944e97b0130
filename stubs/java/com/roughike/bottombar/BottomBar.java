package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;

/**
 * Stand-in for the BottomBar library: a horizontal bar whose child views (declared in XML) are
 * the tabs, identified by their view ids. The selected tab has setSelected(true).
 */
public class BottomBar extends LinearLayout {

    private OnTabSelectListener listener;

    private final OnClickListener tabClick = new OnClickListener() {
        @Override
        public void onClick(View tab) {
            // Tapping the tab that is already selected does nothing.
            if (!tab.isSelected()) {
                select(tab.getId(), true);
            }
        }
    };

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView overload ends here, so each child becomes a tappable tab.
        super.addView(child, index, params);
        child.setClickable(true);
        child.setOnClickListener(tabClick);
    }

    /**
     * Selects the tab with this id without calling the listener.
     */
    public void setDefaultTab(@IdRes int tabId) {
        select(tabId, false);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void select(int tabId, boolean notify) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child.getId() == tabId);
        }
        if (notify && listener != null) {
            listener.onTabSelected(tabId);
        }
    }
}
