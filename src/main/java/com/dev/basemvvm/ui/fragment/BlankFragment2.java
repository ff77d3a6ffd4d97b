/*
 * A fragment that shows the layout returned by getLayoutId, typed to MainViewModel and its
 * generated binding, and does no data setup. viewCache maps integer keys to views; this class
 * never adds to it and only empties it.
 */
package com.dev.basemvvm.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.dev.basemvvm.app.base.BaseFragment;
import com.dev.basemvvm.databinding.FragmentBlank2Binding;
import com.dev.basemvvm.viewmodel.state.MainViewModel;
import com.zlskgroup.shell.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BlankFragment2 extends BaseFragment<MainViewModel, FragmentBlank2Binding> {
    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_blank2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base class has torn down the view, so no cached view outlives it.
        clearViewCache();
    }
}
