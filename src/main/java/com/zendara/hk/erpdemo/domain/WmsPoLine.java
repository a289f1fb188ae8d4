/*
 * Serializable line under a WmsPo with lineNo, partNo, brand, location, uom, wareHouse, three
 * Double amounts and a list of WmsPoLineGr records.
 */
package com.zendara.hk.erpdemo.domain;

import java.io.Serializable;
import java.util.List;

public class WmsPoLine implements Serializable{
    /**
     * lineNo is an Integer, so compare it with equals, because == on Integers outside the cached
     * range compares references.
     */
    private Integer lineNo;
    private String partNo;
    private String brand;
    private String location;
    private String uom;
    private String wareHouse;
    /**
     * price and the quantities are boxed Doubles: null until set, and unboxing null throws
     * NullPointerException.
     */
    private Double price;
    /**
     * openQty is not derived from totalQty minus the received quantities in wmsPoLineGrList. With
     * totalQty 100 and one WmsPoLineGr of receivedQty 40, openQty stays whatever was last set
     * rather than 60, so a caller adding a receipt must update openQty itself.
     */
    private Double openQty;
    private Double totalQty;

    private List<WmsPoLineGr> wmsPoLineGrList;

    public String getBrand() {
        return brand;
    }

    public String getWareHouse() {
        return wareHouse;
    }

    public Double getPrice() {
        return price;
    }

    public Double getOpenQty() {
        return openQty;
    }

    public String getUom() {
        return uom;
    }

    public String getLocation() {
        return location;
    }

    public String getPartNo() {
        return partNo;
    }


    public Integer getLineNo() {
        return lineNo;
    }

    public List<WmsPoLineGr> getWmsPoLineGrList() {
        return wmsPoLineGrList;
    }

    public void setWmsPoLineGrList(List<WmsPoLineGr> wmsPoLineGrList) {
        this.wmsPoLineGrList = wmsPoLineGrList;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setWareHouse(String wareHouse) {
        this.wareHouse = wareHouse;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setOpenQty(Double openQty) {
        this.openQty = openQty;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }


    public void setLineNo(Integer lineNo) {
        this.lineNo = lineNo;
    }

    public Double getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(Double totalQty) {
        this.totalQty = totalQty;
    }
}
