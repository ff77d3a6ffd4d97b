/*
 * Supplies RxJava transformers for compose. The first runs subscription work on the io scheduler
 * and delivers results on the main thread. The second unwraps a response wrapper.
 */
package com.dev.basemvvm.app.util;

import com.dev.basemvvm.app.base.BaseResponse;
import com.dev.basemvvm.app.network.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换与返回数据处理
 */
public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * code 为 "200" 时取出 data，否则以 message 抛出 ApiException
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResponse() {
        // The check compares strings. For example, code "200" emits data downstream, while code
        // "500" ends the stream with an ApiException carrying the message and "500".
        return upstream -> upstream.flatMap(response -> "200".equals(response.getCode())
                ? Observable.just(response.getData())
                : Observable.error(new ApiException(response.getMessage(), response.getCode())));
    }
}
