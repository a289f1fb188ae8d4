/*
 * Declares a single yes/no check applied to a string value.
 */
package com.zendara.hk.erpdemo.framework.utils;

public interface MappInterface {
    public boolean mapping(String value);
}
