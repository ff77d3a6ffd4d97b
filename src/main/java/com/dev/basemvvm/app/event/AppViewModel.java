/*
 * Keeps app-wide theme colors as event LiveData. The constructor seeds the primary color from
 * AppConfig using the application context, and the secondary color from AppConfig without one. The
 * primary event therefore already holds a value before anything observes it.
 */
package com.dev.basemvvm.app.event;

import com.dev.basemvvm.app.util.AppConfig;

import me.hgj.jetpackmvvm.base.KtxKt;
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;
import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData;

/**
 * 全局存活的作用域
 */
public final class AppViewModel extends BaseViewModel {

    //主题色
    private EventLiveData<Integer> primaryEvent = new EventLiveData<Integer>();

    //主题色
    private EventLiveData<Integer> secondaryEvent = new EventLiveData<Integer>();

    public AppViewModel () {
        primaryEvent.setValue(AppConfig.INSTANCE.getPrimaryColor(KtxKt.getAppContext()));
        secondaryEvent.setValue(AppConfig.INSTANCE.getSecondaryColor());
    }

    public final EventLiveData<Integer> getPrimaryEvent() {
        return primaryEvent;
    }

}
