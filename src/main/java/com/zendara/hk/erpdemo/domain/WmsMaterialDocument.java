/*
 * Holds a private int id and matDocNo string without accessors.
 */
package com.zendara.hk.erpdemo.domain;

public class WmsMaterialDocument {
    private int id;
    private String matDocNo;
}
