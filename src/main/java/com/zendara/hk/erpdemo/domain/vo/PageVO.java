/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.zendara.hk.erpdemo.domain.vo;

public class PageVO {
}
