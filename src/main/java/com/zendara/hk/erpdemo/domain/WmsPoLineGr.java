/*
 * Serializable entry under a WmsPoLine holding a Double receivedQty, a doNo and a receivedDate
 * kept as a String. Any date parsing is done by the caller, and sorting these entries by
 * receivedDate compares text, not dates.
 */
package com.zendara.hk.erpdemo.domain;

import java.io.Serializable;

public class WmsPoLineGr implements Serializable{
    private Double receivedQty;
    private String receivedDate;
    private String doNo;

    public Double getReceivedQty() {
        return receivedQty;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public String getDoNo() {
        return doNo;
    }

    public void setReceivedQty(Double receivedQty) {
        this.receivedQty = receivedQty;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public void setDoNo(String doNo) {
        this.doNo = doNo;
    }
}
