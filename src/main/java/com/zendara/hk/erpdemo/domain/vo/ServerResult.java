/*
 * Pairs a StatusCode with a result of type T. Both fields are public as well as having accessors,
 * so other code can also assign them directly.
 */
package com.zendara.hk.erpdemo.domain.vo;

import com.zendara.hk.erpdemo.framework.config.StatusCode;

public class ServerResult<T> {

    public StatusCode statusCode;
    public T result;

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public T getResult() {
        return result;
    }

    public void setStatusCode(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
