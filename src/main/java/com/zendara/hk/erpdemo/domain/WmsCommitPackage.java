/*
 * Flat package line with identifiers, bin, wareHouse and location strings, and two quantities.
 * Unlike WmsAsnPackage, it ties to a box only through the boxNo string and holds no box object
 * reference.
 */
package com.zendara.hk.erpdemo.domain;

public class WmsCommitPackage {
    private String packageNo;
    private String lotNo;
    private String dateCode;
    private String coo;
    private String boxNo;
    private String bin;
    private String wareHouse;
    private String location;
    /**
     * The quantities are primitive doubles, so an unset value reads as 0.0 rather than null,
     * unlike the Double fields of WmsAsnPackage and WmsPackage, and callers cannot tell a missing
     * quantity from zero.
     */
    private double packageQty;
    /**
     * boxQty is held on each package line, so packages in the same box each carry their own copy,
     * and nothing here keeps those copies equal.
     */
    private double boxQty;

    public String getPackageNo() {
        return packageNo;
    }

    public String getLotNo() {
        return lotNo;
    }

    public String getDateCode() {
        return dateCode;
    }

    public String getCoo() {
        return coo;
    }

    public String getBoxNo() {
        return boxNo;
    }

    public String getBin() {
        return bin;
    }

    public String getWareHouse() {
        return wareHouse;
    }

    public String getLocation() {
        return location;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public void setLotNo(String lotNo) {
        this.lotNo = lotNo;
    }

    public void setDateCode(String dateCode) {
        this.dateCode = dateCode;
    }

    public void setCoo(String coo) {
        this.coo = coo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public void setWareHouse(String wareHouse) {
        this.wareHouse = wareHouse;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getPackageQty() {
        return packageQty;
    }

    public double getBoxQty() {
        return boxQty;
    }

    public void setPackageQty(double packageQty) {
        this.packageQty = packageQty;
    }

    public void setBoxQty(double boxQty) {
        this.boxQty = boxQty;
    }
}
