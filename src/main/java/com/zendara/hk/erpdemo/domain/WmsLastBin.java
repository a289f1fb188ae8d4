/*
 * Holds an id, lastBin, plant and partNo as private fields without accessors.
 */
package com.zendara.hk.erpdemo.domain;

public class WmsLastBin {
    private int id;

    private String lastBin;

    private String plant;
    private String partNo;
}
