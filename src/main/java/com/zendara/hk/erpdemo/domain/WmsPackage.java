/*
 * Mutable package record with an int id and partNo, quantities, lot and box identifiers, plant and
 * wareHouse, a current bin, a lastBin and an Integer stockType. WmsJournal refers to this type.
 * The fields declared after the methods belong to the same object, since declaration order in Java
 * does not affect them.
 */
package com.zendara.hk.erpdemo.domain;

public class WmsPackage {

    /**
     * Primitive int that reads 0 until setId is called.
     */
    private int id;
    private String partNo;
    private String packageNo;
    /**
     * packageQty and boxQty are boxed Doubles: null until set, and unboxing null in arithmetic
     * throws NullPointerException.
     */
    private Double packageQty;
    private String lotNo;
    private String dateCode;
    private String coo;
    private String boxNo;
    private String plant;
    private String wareHouse;
    private Double boxQty;

    public int getId() {
        return id;
    }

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

    public String getPlant() {
        return plant;
    }

    public String getBin() {
        return bin;
    }

    public Integer getStockType() {
        return stockType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public void setPackageQty(Double packageQty) {
        this.packageQty = packageQty;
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

    public void setPlant(String plant) {
        this.plant = plant;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public void setStockType(Integer stockType) {
        this.stockType = stockType;
    }

    public String getWareHouse() {
        return wareHouse;
    }

    public void setWareHouse(String wareHouse) {
        this.wareHouse = wareHouse;
    }

    public String getLastBin() {
        return lastBin;
    }

    public void setLastBin(String lastBin) {
        this.lastBin = lastBin;
    }

    public Double getPackageQty() {
        return packageQty;
    }

    public Double getBoxQty() {
        return boxQty;
    }

    public void setBoxQty(Double boxQty) {
        this.boxQty = boxQty;
    }

    public String getPartNo() {
        return partNo;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    /**
     * bin and lastBin are set independently, and setBin does not copy the old value into lastBin.
     * To keep the previous bin, call setLastBin(getBin()) before setBin, or the old value is lost.
     */
    private String bin;
    /**
     * stockType may be null, and == between two Integer objects compares references outside the
     * small cached range, so use equals, or unbox after a null check.
     */
    private Integer stockType;
    private String lastBin;

}
