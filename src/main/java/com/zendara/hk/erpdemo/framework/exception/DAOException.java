/*
 * Exception for database operations that passes its tag, error text and StatusCode to
 * BaseException; exceptionHandle() does nothing.
 */
package com.zendara.hk.erpdemo.framework.exception;

import com.zendara.hk.erpdemo.framework.config.StatusCode;

/**
 * 数据库操作异常
 */
public class DAOException extends BaseException {

    public DAOException(String exception, String error, StatusCode errCode) {
        super(exception, error, errCode);
    }

    @Override
    public void exceptionHandle() {

    }
}
