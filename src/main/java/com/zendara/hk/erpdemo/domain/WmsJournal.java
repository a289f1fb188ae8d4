/*
 * One journal row linking a WmsPackage to a fromPlant/fromBin and toPlant/toBin pair, an int
 * transactionType and a WmsMaterialDocument, with every member exposed through plain getters and
 * setters.
 */
package com.zendara.hk.erpdemo.domain;

public class WmsJournal {
    /**
     * Primitive int that reads 0 until setId is called.
     */
    private int id;
    private WmsPackage wmsPackage;

    public int getId() {
        return id;
    }

    public WmsPackage getWmsPackage() {
        return wmsPackage;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public String getFromPlant() {
        return fromPlant;
    }

    public String getFromBin() {
        return fromBin;
    }

    public String getToPlant() {
        return toPlant;
    }

    public String getToBin() {
        return toBin;
    }

    public WmsMaterialDocument getWmsMaterialDocument() {
        return wmsMaterialDocument;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWmsPackage(WmsPackage wmsPackage) {
        this.wmsPackage = wmsPackage;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void setFromPlant(String fromPlant) {
        this.fromPlant = fromPlant;
    }

    public void setFromBin(String fromBin) {
        this.fromBin = fromBin;
    }

    public void setToPlant(String toPlant) {
        this.toPlant = toPlant;
    }

    public void setToBin(String toBin) {
        this.toBin = toBin;
    }

    public void setWmsMaterialDocument(WmsMaterialDocument wmsMaterialDocument) {
        this.wmsMaterialDocument = wmsMaterialDocument;
    }

    /**
     * transactionType is a bare int: this class attaches no meaning to its values, and an unset
     * object reports 0.
     */
    private int transactionType;
    private String fromPlant;
    private String fromBin;
    private String toPlant;
    private String toBin;
    /**
     * WmsMaterialDocument has no accessors, so its id and matDocNo cannot be read through its own
     * methods from this reference.
     */
    private WmsMaterialDocument wmsMaterialDocument;
}
