package com.roughike.bottombar;

import androidx.annotation.IdRes;

/**
 * Stand-in for the BottomBar library's tab listener: told the id of a tab the user selects.
 */
public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
