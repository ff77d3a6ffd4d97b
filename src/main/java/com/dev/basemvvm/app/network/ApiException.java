/*
 * Exception that carries a server code alongside its message.
 */
package com.dev.basemvvm.app.network;

public class ApiException extends Exception {

    private String code;

    public ApiException(String message,String code) {
        super(message);
        this.code = code;
    }
}
