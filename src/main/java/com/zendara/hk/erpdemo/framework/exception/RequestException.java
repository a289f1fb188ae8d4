/*
 * Exception for network requests that passes its tag, error text and StatusCode to BaseException;
 * exceptionHandle() does nothing.
 */
package com.zendara.hk.erpdemo.framework.exception;

import com.zendara.hk.erpdemo.framework.config.StatusCode;

/**
 * 网络请求异常
 */
public class RequestException extends BaseException {
    public RequestException(String exception, String error, StatusCode errCode) {
        super(exception, error, errCode);
    }

    @Override
    public void exceptionHandle() {

    }
}
