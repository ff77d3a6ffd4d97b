/*
 * Turns a layout resource id into the binding object for that layout, so code that inflates
 * through data binding gets a typed binding back. The single-view getDataBinder checks the id
 * against each known layout in turn and builds the matching Impl class around the given component
 * and root view. An id that matches none of them gives null. The overloads for several root views,
 * tag lookup and BR id names return null or 0 whatever they are given.
 */
package androidx.databinding;

import android.view.View;

import com.dev.basemvvm.databinding.ActivityWebBindingImpl;
import com.dev.basemvvm.databinding.FragmentBlank2BindingImpl;
import com.dev.basemvvm.databinding.FragmentBlank3BindingImpl;
import com.dev.basemvvm.databinding.FragmentBlank4BindingImpl;
import com.dev.basemvvm.databinding.FragmentBlank5BindingImpl;
import com.dev.basemvvm.databinding.FragmentDetailBindingImpl;
import com.dev.basemvvm.databinding.FragmentMainBindingImpl;
import com.zlskgroup.shell.R;

/**
 * Maps each layout id of the app to its binding, the way DataBindingUtil looks them up.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each matching branch constructs a new binding and nothing is cached, so two calls for
        // the same view return two separate objects.
        if (layoutId == R.layout.activity_web) {
            return new ActivityWebBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_detail) {
            return new FragmentDetailBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_blank2) {
            return new FragmentBlank2BindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_blank3) {
            return new FragmentBlank3BindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_blank4) {
            return new FragmentBlank4BindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_blank5) {
            return new FragmentBlank5BindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_main) {
            return new FragmentMainBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Every tag maps to 0 here, including null.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
