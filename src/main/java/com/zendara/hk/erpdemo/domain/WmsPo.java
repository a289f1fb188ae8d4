/*
 * Serializable header with vendorCode, poNo, vendorName and company that holds a list of
 * WmsPoLine. Each line in turn holds WmsPoLineGr entries, forming a three-level tree that Java
 * serialization writes as one graph.
 */
package com.zendara.hk.erpdemo.domain;

import java.io.Serializable;
import java.util.List;

public class WmsPo implements Serializable {
    private String vendorCode;
    private String poNo;
    private String vendorName;
    private String company;
    /**
     * Stored by reference. The concrete list type must be serializable for a WmsPo to serialize,
     * and a null list is written as null.
     */
    private List<WmsPoLine> wmsPoLineList;

    public String getVendorCode() {
        return vendorCode;
    }

    public String getPoNo() {
        return poNo;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getCompany() {
        return company;
    }

    public List<WmsPoLine> getWmsPoLineList() {
        return wmsPoLineList;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public void setPoNo(String poNo) {
        this.poNo = poNo;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setWmsPoLineList(List<WmsPoLine> wmsPoLineList) {
        this.wmsPoLineList = wmsPoLineList;
    }


}
