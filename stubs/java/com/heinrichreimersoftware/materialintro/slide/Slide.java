package com.heinrichreimersoftware.materialintro.slide;

import androidx.annotation.ColorRes;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for material-intro's Slide: one page of an IntroActivity.
 */
public interface Slide {

    /**
     * The fragment that shows this slide's content.
     */
    Fragment getFragment();

    /**
     * Colour behind the content, or 0 for none.
     */
    @ColorRes
    int getBackground();

    /**
     * Colour of the button bar and status bar, or 0 for none.
     */
    @ColorRes
    int getBackgroundDark();
}
