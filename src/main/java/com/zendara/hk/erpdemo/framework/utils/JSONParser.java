/*
 * Declares an empty class with no members or behaviour.
 */
package com.zendara.hk.erpdemo.framework.utils;

public class JSONParser {
}
