/*
 * Serializable box that points back to its parent WmsAsn and forward to its WmsAsnPackage list.
 * The setters do not fill in the reverse link, so callers set both sides.
 */
package com.zendara.hk.erpdemo.domain;

import java.io.Serializable;
import java.util.List;

public class WmsAsnBox implements Serializable{

    private String boxNo;

    /**
     * Together with WmsAsn.boxes this forms a cycle. Java serialization handles shared references,
     * but code that walks both directions recursively must stop on its own.
     */
    private WmsAsn wmsAsn;

    private List<WmsAsnPackage> packageList;

    /**
     * Boxed Double: null until set, and unboxing null throws NullPointerException.
     */
    private Double boxQty;

    public String getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public WmsAsn getWmsAsn() {
        return wmsAsn;
    }

    public void setWmsAsn(WmsAsn wmsAsn) {
        this.wmsAsn = wmsAsn;
    }

    public List<WmsAsnPackage> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<WmsAsnPackage> packageList) {
        this.packageList = packageList;
    }

    public Double getBoxQty() {
        return boxQty;
    }

    public void setBoxQty(Double boxQty) {
        this.boxQty = boxQty;
    }
}
