package com.heinrichreimersoftware.materialintro.slide;

import androidx.annotation.ColorRes;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for material-intro's FragmentSlide: a slide that shows a given fragment.
 */
public class FragmentSlide implements Slide {

    private final Fragment fragment;
    private final int background;
    private final int backgroundDark;

    private FragmentSlide(Builder builder) {
        fragment = builder.fragment;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
    }

    /**
     * Always the same instance; IntroActivity re-adds it when the slide is shown again.
     */
    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public int getBackground() {
        return background;
    }

    @Override
    public int getBackgroundDark() {
        return backgroundDark;
    }

    public static class Builder {
        private Fragment fragment;
        private int background;
        private int backgroundDark;

        public Builder background(@ColorRes int background) {
            this.background = background;
            return this;
        }

        public Builder backgroundDark(@ColorRes int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        /**
         * A missing background is allowed here and stays 0. Material-intro's builder refuses a
         * slide without one.
         */
        public FragmentSlide build() {
            if (fragment == null) {
                throw new IllegalStateException("A FragmentSlide needs a fragment");
            }
            return new FragmentSlide(this);
        }
    }
}
