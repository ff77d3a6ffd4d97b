/*
 * Abstract RxJava observer that leaves onNext to subclasses and turns any error into a short
 * Chinese toast. onError passes the throwable to showError, which picks a message by exception
 * type, and for HTTP errors by status code, then shows it through ToastUtil.
 */
package com.dev.basemvvm.app.network;

import android.net.ParseException;

import com.dev.basemvvm.app.util.toast.ToastUtil;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class ErrorHandlingObserver<T> implements Observer<T> {

    protected ErrorHandlingObserver() {
    }


    /**
     * Only 500, 404, 403, 307 and 502 get fixed text. Any other status, for example 401, shows the
     * reason phrase that HttpException.message() takes from the response.
     */
    private String getHttpErrorMessage(HttpException httpException) {
        if (httpException.code() == 500) {
            return "服务器发生错误";
        } else if (httpException.code() == 404) {
            return "请求地址不存在";
        } else if (httpException.code() == 403) {
            return "请求被服务器拒绝";
        } else if (httpException.code() == 307) {
            return "请求被重定向到其他页面";
        } else if (httpException.code() == 502) {
            return "网络异常，请稍后重试";
        } else {
            return httpException.message();
        }
    }

    /**
     * The checks run in this order, so an unreachable host or refused connection gets the network
     * message before the HTTP and parsing checks. Any other throwable shows its own message, which
     * may be null.
     */
    public void showError(Throwable e) {
        String error;

        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            error = "网络不可用";
        } else if (e instanceof SocketTimeoutException) {
            error = "请求网络超时";
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            error = getHttpErrorMessage(httpException);
        } else if (e instanceof JsonParseException || e instanceof ParseException || e instanceof JSONException || e instanceof JsonIOException) {
            error = "数据解析错误";
        } else {
            error = e.getMessage();
        }

        ToastUtil.show(error);
    }

    /**
     * The disposable is not stored here, and completion does nothing; subclasses override these to
     * react.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        showError(e);
    }

}
