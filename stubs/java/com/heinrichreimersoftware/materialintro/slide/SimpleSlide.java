package com.heinrichreimersoftware.materialintro.slide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.heinrichreimersoftware.materialintro.R;
import com.heinrichreimersoftware.materialintro.app.SlideFragment;

/**
 * Stand-in for material-intro's SimpleSlide: a title, a description and an optional image shown
 * in a layout (by default mi_fragment_simple_slide) that holds mi_title, mi_description and
 * mi_image.
 */
public class SimpleSlide implements Slide {

    private final int background;
    private final int backgroundDark;
    private final int layout;
    private final CharSequence title;
    private final CharSequence description;
    private final int image;

    private SimpleSlide(Builder builder) {
        background = builder.background;
        backgroundDark = builder.backgroundDark;
        layout = builder.layout;
        title = builder.title;
        description = builder.description;
        image = builder.image;
    }

    /**
     * A new fragment each time; everything it shows travels in its arguments.
     */
    @Override
    public Fragment getFragment() {
        Bundle args = new Bundle();
        args.putInt(SimpleSlideFragment.ARG_LAYOUT, layout);
        args.putCharSequence(SimpleSlideFragment.ARG_TITLE, title);
        args.putCharSequence(SimpleSlideFragment.ARG_DESCRIPTION, description);
        args.putInt(SimpleSlideFragment.ARG_IMAGE, image);
        SimpleSlideFragment fragment = new SimpleSlideFragment();
        fragment.setArguments(args);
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

    /**
     * Only these options exist here; the library's builder also takes title and description
     * resources, buttons, permissions and scrolling.
     */
    public static class Builder {
        private int background;
        private int backgroundDark;
        private int layout = R.layout.mi_fragment_simple_slide;
        private CharSequence title;
        private CharSequence description;
        private int image;

        public Builder background(@ColorRes int background) {
            this.background = background;
            return this;
        }

        public Builder backgroundDark(@ColorRes int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder layout(@LayoutRes int layout) {
            this.layout = layout;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder description(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder image(@DrawableRes int image) {
            this.image = image;
            return this;
        }

        /**
         * A missing background is allowed here and stays 0, while material-intro's builder throws
         * when none is set.
         */
        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }

    /**
     * Inflates the slide's layout and fills whichever of mi_title, mi_description and mi_image
     * it has. Public with a no-arg constructor so the framework can re-create it.
     */
    public static class SimpleSlideFragment extends SlideFragment {
        static final String ARG_LAYOUT = "mi_layout";
        static final String ARG_TITLE = "mi_title";
        static final String ARG_DESCRIPTION = "mi_description";
        static final String ARG_IMAGE = "mi_image";

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            Bundle args = requireArguments();
            View view = inflater.inflate(args.getInt(ARG_LAYOUT), container, false);

            TextView title = view.findViewById(R.id.mi_title);
            if (title != null) {
                title.setText(args.getCharSequence(ARG_TITLE));
            }
            TextView description = view.findViewById(R.id.mi_description);
            if (description != null) {
                description.setText(args.getCharSequence(ARG_DESCRIPTION));
            }
            ImageView image = view.findViewById(R.id.mi_image);
            if (image != null) {
                int imageRes = args.getInt(ARG_IMAGE);
                if (imageRes != 0) {
                    image.setImageResource(imageRes);
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }
}
