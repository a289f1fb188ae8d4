/*
 * Plain holder that groups WmsCommitPackage entries under one box number and quantity, and serves
 * as the element type of the box list in WmsCommitDo.
 */
package com.zendara.hk.erpdemo.domain;

import java.util.List;

/**
 * 箱子描述, 定义箱子的信息, 包含内部的package列表
 * */
public class WmsBox {

    private String boxNo;            // 箱子号
    private Double boxQty;           // 箱子数量
    private List<WmsCommitPackage> packageList; // package列表的信息


    public String getBoxNo() {
        return boxNo;
    }

    public Double getBoxQty() {
        return boxQty;
    }

    public List<WmsCommitPackage> getPackageList() {
        return packageList;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public void setBoxQty(Double boxQty) {
        this.boxQty = boxQty;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list show through
     * getPackageList.
     */
    public void setPackageList(List<WmsCommitPackage> packageList) {
        this.packageList = packageList;
    }
}
