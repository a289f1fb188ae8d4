/*
 * Serializable package record holding string identifiers, a boxed quantity and a back-reference to
 * the WmsAsnBox that contains it.
 */
package com.zendara.hk.erpdemo.domain;

import java.io.Serializable;

public class WmsAsnPackage implements Serializable{

    /**
     * packageQty is a Double and may be null, and arithmetic on it unboxes and throws
     * NullPointerException when it is unset.
     */
    private Double packageQty;

    public String getLotNo() {
        return lotNo;
    }

    public String getDateCode() {
        return dateCode;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public String getCoo() {
        return coo;
    }

    public WmsAsnBox getWmsAsnBox() {
        return wmsAsnBox;
    }

    public void setLotNo(String lotNo) {
        this.lotNo = lotNo;
    }

    public void setDateCode(String dateCode) {
        this.dateCode = dateCode;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public void setCoo(String coo) {
        this.coo = coo;
    }

    public void setWmsAsnBox(WmsAsnBox wmsAsnBox) {
        this.wmsAsnBox = wmsAsnBox;
    }

    private String lotNo;
    private String dateCode;
    private String packageNo;
    private String coo;

    /**
     * setWmsAsnBox does not add this package to that box's packageList, so the caller must set
     * both sides to keep them in step.
     */
    private WmsAsnBox wmsAsnBox;

    public Double getPackageQty() {
        return packageQty;
    }

    public void setPackageQty(Double packageQty) {
        this.packageQty = packageQty;
    }
}
