package androidx.databinding;

import android.view.View;

/**
 * Stand-in for the data-binding runtime's base class of generated bindings: holds the root view.
 */
public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
