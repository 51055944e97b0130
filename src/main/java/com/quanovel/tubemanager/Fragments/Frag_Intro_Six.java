/*
 * An intro slide that only inflates the intro_six layout; all other slide behaviour comes from
 * SlideFragment.
 */
package com.quanovel.tubemanager.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quanovel.tubemanager.R;
import com.heinrichreimersoftware.materialintro.app.SlideFragment;

public class Frag_Intro_Six extends SlideFragment {

    public static Frag_Intro_Six newInstance() {
        return new Frag_Intro_Six();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.intro_six, container, false);
    }


}
