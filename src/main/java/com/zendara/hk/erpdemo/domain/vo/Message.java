/*
 * Wraps a StatusCode, a success flag and a payload of type T that are returned together. The
 * no-argument constructor leaves code and data null and isSuccess false, so set them before
 * reading.
 */
package com.zendara.hk.erpdemo.domain.vo;

import com.zendara.hk.erpdemo.framework.config.StatusCode;

public class Message<T> {

    private StatusCode code;
    private boolean isSuccess;
    private T data;

    public Message(){

    }

    public Message(StatusCode code, boolean isSuccess, T data) {
        this.code = code;
        this.isSuccess = isSuccess;
        this.data = data;
    }

    public StatusCode getCode() {
        return code;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public T getData() {
        return data;
    }

    public void setCode(StatusCode code) {
        this.code = code;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setData(T data) {
        this.data = data;
    }
}
