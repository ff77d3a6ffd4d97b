/*
 * Binding for a layout whose root is a FrameLayout and which binds no data. Construction reads the
 * root from the mapped views, clears the inflater's tag on it and records this binding on the
 * root. A call to invalidateAll then asks for a first pass. executeBindings only zeroes
 * mDirtyFlags, which is the single value hasPendingBindings checks.
 */
package com.dev.basemvvm.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding for the fragment_blank4 layout, which has no variables and no views with ids.
 */
public class FragmentBlank4BindingImpl extends FragmentBlank4Binding  {

    @NonNull
    private final FrameLayout rootLayout;
    /**
     * The constructor's invalidateAll overwrites this all-ones value with 0x1, and the flag stays
     * nonzero until executeBindings runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentBlank4BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A single binding slot is mapped, and it is the root view read at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private FragmentBlank4BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // Any id and value are accepted with true; nothing is stored.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
