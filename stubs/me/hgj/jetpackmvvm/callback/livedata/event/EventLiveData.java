// Stand-in for JetpackMvvm's EventLiveData: a MutableLiveData.
package me.hgj.jetpackmvvm.callback.livedata.event;

import androidx.lifecycle.MutableLiveData;

public class EventLiveData<T> extends MutableLiveData<T> {
}
