/*
 * Abstract binding type for fragment_blank2; it declares no views or variables and only forwards
 * its constructor arguments to the base binding.
 */
package com.dev.basemvvm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentBlank2Binding extends ViewDataBinding {

    protected FragmentBlank2Binding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
