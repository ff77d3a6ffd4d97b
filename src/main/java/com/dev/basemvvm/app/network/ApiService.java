/*
 * Declares the Retrofit endpoints. One path is relative to the client's base URL and takes a
 * Kotlin coroutine continuation. The other uses an absolute URL and returns an RxJava Observable
 * whose query string comes from a map.
 */
package com.dev.basemvvm.app.network;

import com.dev.basemvvm.app.base.BaseResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiService {

    @GET("banner/json")
    Object getBanner(Continuation<?> completion);

    @GET("https://notice.example/Notification/server/WebPublishServer/MessageNotification.ashx?action=messagenotice")
    Observable<BaseResponse<Boolean>> getMessageNotice(@QueryMap HashMap<String, String> params);

}
