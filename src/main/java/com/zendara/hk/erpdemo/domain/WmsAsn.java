/*
 * Serializable record of string references, two long counts, and separate lists of WmsAsnBox and
 * WmsAsnPackage objects. Both lists are stored and returned by reference, so a caller that edits a
 * returned list edits this object's state. For Java serialization of a WmsAsn to succeed, the list
 * implementations that callers set must themselves be serializable.
 */
package com.zendara.hk.erpdemo.domain;

import java.io.Serializable;
import java.util.List;

public class WmsAsn implements Serializable {
    private String vendorAWB;
    private String poNo;
    private String poItem;
    private String awb;
    private String doNo;
    private String brand;
    /**
     * packageNum and boxNum are primitive longs, so an object that was never set reports 0 and
     * cannot tell unset from zero.
     */
    private long packageNum;
    private long boxNum;

    /**
     * boxes and packages are set independently, and nothing here keeps them consistent with each
     * other or with boxNum and packageNum.
     */
    private List<WmsAsnBox> boxes;

    public String getPartNo() {
        return partNo;
    }

    public List<WmsAsnBox> getBoxes() {
        return boxes;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public void setBoxes(List<WmsAsnBox> boxes) {
        this.boxes = boxes;
    }

    private String partNo;

    private List<WmsAsnPackage> packages;

    public String getVendorAWB() {
        return vendorAWB;
    }

    public String getPoNo() {
        return poNo;
    }

    public String getPoItem() {
        return poItem;
    }

    public String getAwb() {
        return awb;
    }

    public String getDoNo() {
        return doNo;
    }

    public void setVendorAWB(String vendorAWB) {
        this.vendorAWB = vendorAWB;
    }

    public void setPoNo(String poNo) {
        this.poNo = poNo;
    }

    public void setPoItem(String poItem) {
        this.poItem = poItem;
    }

    public void setAwb(String awb) {
        this.awb = awb;
    }

    public void setDoNo(String doNo) {
        this.doNo = doNo;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public long getPackageNum() {
        return packageNum;
    }

    public long getBoxNum() {
        return boxNum;
    }

    public void setPackageNum(long packageNum) {
        this.packageNum = packageNum;
    }

    public void setBoxNum(long boxNum) {
        this.boxNum = boxNum;
    }

    public List<WmsAsnPackage> getPackages() {
        return packages;
    }

    public void setPackages(List<WmsAsnPackage> packages) {
        this.packages = packages;
    }
}
