package com.quanovel.tubemanager.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quanovel.tubemanager.R;

/**
 * Binding of the mi_fragment_simple_slide layouts: the slide's title, description and image.
 * Any view missing from the layout stays null.
 */
public abstract class MiFragmentSimpleSlideBinding extends ViewDataBinding {

    @Nullable
    public final TextView miTitle;

    @Nullable
    public final TextView miDescription;

    @Nullable
    public final ImageView miImage;

    protected MiFragmentSimpleSlideBinding(Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        miTitle = root.findViewById(R.id.mi_title);
        miDescription = root.findViewById(R.id.mi_description);
        miImage = root.findViewById(R.id.mi_image);
        // The layout tag only served to pick this class, as in generated bindings.
        root.setTag(null);
    }
}
