/*
 * Concrete binding the mapper builds for the landscape scrollable slide layout; apart from its
 * type it matches the default one.
 */
package com.quanovel.tubemanager.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout-land/mi_fragment_simple_slide_scrollable,
 * picked by DataBinderMapperImpl from the root view's tag.
 */
public class MiFragmentSimpleSlideScrollableBindingLandImpl
        extends MiFragmentSimpleSlideScrollableBinding {

    public MiFragmentSimpleSlideScrollableBindingLandImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Any slide view the landscape layout lacks is left null by the base constructor's lookup.
        super(bindingComponent, root);
    }
}
