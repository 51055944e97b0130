package com.quanovel.tubemanager.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/mi_fragment_simple_slide,
 * picked by DataBinderMapperImpl from the root view's tag.
 */
public class MiFragmentSimpleSlideBindingImpl
        extends MiFragmentSimpleSlideBinding {

    public MiFragmentSimpleSlideBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
