/*
 * Serializable commit record carrying awb, doNo, po and lineNo together with two collections: a
 * flat WmsCommitPackage list and a WmsBox list, where each box holds its own WmsCommitPackage
 * list. The flat list and the per-box lists are set separately, and nothing here derives one from
 * the other.
 */
package com.zendara.hk.erpdemo.domain;

import java.io.Serializable;
import java.util.List;

public class WmsCommitDo implements Serializable {

    private String awb;

    public String getAwb() {
        return awb;
    }

    public String getDoNo() {
        return doNo;
    }

    public String getPo() {
        return po;
    }

    public List<WmsCommitPackage> getWmsCommitPackageList() {
        return wmsCommitPackageList;
    }

    public void setAwb(String awb) {
        this.awb = awb;
    }

    public void setDoNo(String doNo) {
        this.doNo = doNo;
    }

    public void setPo(String po) {
        this.po = po;
    }

    public void setWmsCommitPackageList(List<WmsCommitPackage> wmsCommitPackageList) {
        this.wmsCommitPackageList = wmsCommitPackageList;
    }

    private String doNo;
    private String po;

    public Integer getLineNo() {
        return lineNo;
    }

    public void setLineNo(Integer lineNo) {
        this.lineNo = lineNo;
    }

    /**
     * Boxed Integer, so lineNo is null until set, and unboxing it before then throws
     * NullPointerException.
     */
    private Integer lineNo;

    /**
     * allPackage is a primitive double that defaults to 0.0. It is stored on its own and not
     * computed from either list, so callers keep it in step with them.
     */
    private double allPackage;

    public double getAllPackage() {
        return allPackage;
    }

    public void setAllPackage(double allPackage) {
        this.allPackage = allPackage;
    }

    public List<WmsBox> getWmsBoxList() {
        return wmsBoxList;
    }

    public void setWmsBoxList(List<WmsBox> wmsBoxList) {
        this.wmsBoxList = wmsBoxList;
    }

    private List<WmsCommitPackage> wmsCommitPackageList;    // 一共几个packageList的参数。

    private List<WmsBox> wmsBoxList;                        // 其中的箱子列表的描述
}
