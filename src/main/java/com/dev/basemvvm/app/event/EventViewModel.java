/*
 * Declares a view model holding three event LiveData channels: one with an unspecified value type
 * and two carrying booleans. The constructor does no work.
 */
package com.dev.basemvvm.app.event;

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;
import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData;

/**
 * 事件
 */
public final class EventViewModel extends BaseViewModel {

    // 信息事件
    private final EventLiveData<?> messageEvent = new EventLiveData<>();

    // 提示效果事件
    private final EventLiveData<Boolean> flagEvent = new EventLiveData<>();

    // 状态已读未读事件
    private final EventLiveData<Boolean> stateEvent = new EventLiveData<>();

    public EventViewModel() {
    }
}
