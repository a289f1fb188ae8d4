/*
 * Links one WmsReceiptNote to one WmsPackage by reference under an int id, without accessors.
 */
package com.zendara.hk.erpdemo.domain;

public class WmsReceiptNodeItem {
    private int id;
    private WmsReceiptNote wmsReceiptNote;
    private WmsPackage wmsPackage;
}
