/*
 * Holds the string fields of one scanned bar code, each behind a plain getter and setter, plus a
 * delimiter character and an optional nested mapping of the same type. Every data field is a
 * String, so quantities and dates stay as text and any conversion happens in the caller.
 */
package com.zendara.hk.erpdemo.domain;

import com.zendara.hk.erpdemo.framework.config.Config;

public class BarCodeMapping {
    /**
     * Values are kept exactly as set: nothing in this class trims, splits or checks them against
     * the delimiter.
     */
    private String brand;
    private String quantity;
    private String pakcageNo;
    private String dateCode;
    private String boxNo;
    private String GRDate;
    private String rma;

    private String lotNo;
    private String partNo;
    private String coo;

    /**
     * Copied from Config.delimiter when the object is created. Because char is a primitive, a
     * later change to Config.delimiter does not reach mappings that already exist, while
     * setDelimiter changes only this instance.
     */
    private char delimiter= Config.delimiter;

    /**
     * Stays null until setOneDMapping is called, so callers must check for null before reading
     * through it.
     */
    private BarCodeMapping oneDMapping;

    public String getBrand() {
        return brand;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPakcageNo() {
        return pakcageNo;
    }

    public String getDateCode() {
        return dateCode;
    }

    public String getBoxNo() {
        return boxNo;
    }

    public String getGRDate() {
        return GRDate;
    }

    public String getRma() {
        return rma;
    }

    public String getLotNo() {
        return lotNo;
    }

    public String getPartNo() {
        return partNo;
    }

    public String getCoo() {
        return coo;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setPakcageNo(String pakcageNo) {
        this.pakcageNo = pakcageNo;
    }

    public void setDateCode(String dateCode) {
        this.dateCode = dateCode;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public void setGRDate(String GRDate) {
        this.GRDate = GRDate;
    }

    public void setRma(String rma) {
        this.rma = rma;
    }

    public void setLotNo(String lotNo) {
        this.lotNo = lotNo;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public void setCoo(String coo) {
        this.coo = coo;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    public BarCodeMapping getOneDMapping() {
        return oneDMapping;
    }

    public void setOneDMapping(BarCodeMapping oneDMapping) {
        this.oneDMapping = oneDMapping;
    }
}
