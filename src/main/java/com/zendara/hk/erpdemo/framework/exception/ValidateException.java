/*
 * Exception for validation that passes its tag, error text and StatusCode to BaseException;
 * exceptionHandle() does nothing.
 */
package com.zendara.hk.erpdemo.framework.exception;

import com.zendara.hk.erpdemo.framework.config.StatusCode;

/**
 * 验证异常
 */
public class ValidateException extends BaseException {

    public ValidateException(String exception, String error, StatusCode errCode) {
        super(exception, error, errCode);
    }

    @Override
    public void exceptionHandle() {

    }
}
