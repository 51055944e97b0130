package com.quanovel.tubemanager.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Binding of the mi_fragment_simple_slide_scrollable layouts. They hold the same views as the
 * plain slide inside a ScrollView, so the fields come from MiFragmentSimpleSlideBinding.
 */
public abstract class MiFragmentSimpleSlideScrollableBinding
        extends MiFragmentSimpleSlideBinding {

    protected MiFragmentSimpleSlideScrollableBinding(Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
