/*
 * Holds a response's code, message and payload of type T; it has no setters, so Gson's reflection
 * fills the fields.
 */
package com.dev.basemvvm.app.base;

/**
 * 封装网络请求返回数据
 */

public class BaseResponse<T> {
    private String code;
    private String message;

    private T data;

    public String getCode() {
        return this.code;
    }

    public T getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }
}
