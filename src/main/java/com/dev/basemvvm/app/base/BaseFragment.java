/*
 * Fragment counterpart of the activity base. onCreateView inflates the layout with data binding
 * and returns its root, and onViewCreated then builds the view model and calls initData.
 */
package com.dev.basemvvm.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;

/**
 * 碎片基类：用数据绑定加载布局，创建碎片的 ViewModel
 */
public abstract class BaseFragment<VM extends BaseViewModel, DB extends ViewDataBinding> extends Fragment {

    public VM mViewModel;

    public DB mDatabind;

    public abstract int getLayoutId();

    public abstract void initData(Bundle bundle);

    public void clearViewCache() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mDatabind = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return mDatabind.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is the owner here, so the view model is scoped to this fragment rather than
        // to its activity.
        mViewModel = BaseActivity.createViewModel(this);
        initData(savedInstanceState);
    }
}
