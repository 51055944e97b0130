package com.heinrichreimersoftware.materialintro.app;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for material-intro's SlideFragment: the base of fragments shown as intro slides.
 * Subclasses need a public no-arg constructor so the framework can re-create them.
 */
public class SlideFragment extends Fragment {

    public SlideFragment() {
    }
}
