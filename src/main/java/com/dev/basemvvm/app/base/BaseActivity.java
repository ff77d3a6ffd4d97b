/*
 * Base for screens that inflate their layout with data binding and get a view model chosen by
 * their own generic type. onCreate sets the content view, then builds the view model, then calls
 * initView, so initView can use both mDatabind and mViewModel. The fragment base also calls
 * createViewModel, passing itself as the owner.
 */
package com.dev.basemvvm.app.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.lang.reflect.ParameterizedType;

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;

/**
 * 界面基类：用数据绑定加载布局，创建界面的 ViewModel
 */
public abstract class BaseActivity<VM extends BaseViewModel, DB extends ViewDataBinding> extends AppCompatActivity {

    public VM mViewModel;

    public DB mDatabind;

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatabind = DataBindingUtil.setContentView(this, getLayoutId());
        mViewModel = createViewModel(this);
        initView(savedInstanceState);
    }

    /**
     * 按子类声明的第一个泛型参数创建 ViewModel
     */
    @SuppressWarnings("unchecked")
    static <VM extends BaseViewModel> VM createViewModel(ViewModelStoreOwner owner) {
        // Reads the type arguments of the owner's direct superclass, so the owner must extend the
        // base with concrete types; index 0 is the VM argument. ViewModelProvider keeps one
        // instance per owner and class.
        ParameterizedType type = (ParameterizedType) owner.getClass().getGenericSuperclass();
        return new ViewModelProvider(owner).get((Class<VM>) type.getActualTypeArguments()[0]);
    }
}
