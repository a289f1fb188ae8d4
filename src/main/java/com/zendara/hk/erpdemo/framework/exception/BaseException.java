/*
 * Abstract base for the app's checked exceptions. Each one carries a tag, an error text and an
 * optional StatusCode. The tag is both the Throwable message and the log tag. log() writes the
 * error text to the Android error log under that tag, and each subclass must implement
 * exceptionHandle().
 */
package com.zendara.hk.erpdemo.framework.exception;

import android.util.Log;

import com.zendara.hk.erpdemo.framework.config.StatusCode;

/**
 * 异常基类
 * <p/>
 * 所有的异常都在此继承
 */
public abstract class BaseException extends Exception {

    /**
     * 异常信息
     */
    private String errInfo;
    /**
     * 异常名称，用作日志标签
     */
    private String exception;
    /**
     * 错误代码
     */
    private StatusCode errCode;

    public BaseException(String exception, Throwable throwable, String error) {
        super(exception, throwable);
        this.errInfo = error;
        this.exception = exception;
    }

    /**
     * errCode stays null with this constructor and with the Throwable one; only the constructor
     * that takes a StatusCode sets it, so getErrCode() can return null.
     */
    public BaseException(String exception, String error) {
        super(exception);
        this.errInfo = error;
        this.exception = exception;
    }

    public BaseException(String exception, String error, StatusCode errCode) {
        super(exception);
        this.errInfo = error;
        this.errCode = errCode;
        this.exception = exception;
    }

    /**
     * 日志记录信息设置
     */
    public void log() {
        Log.e(exception, errInfo);
    }

    /**
     * 异常处理逻辑
     */
    public abstract void exceptionHandle();

    public String getErrInfo() {
        return errInfo;
    }

    public StatusCode getErrCode() {
        return errCode;
    }

}
