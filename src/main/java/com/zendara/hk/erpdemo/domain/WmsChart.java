/*
 * One chart point with an Integer quantity, an operator string and a long PutawayTime. The fields
 * have upper-case names, so the setters assign them without this, because the lower-case
 * parameters do not shadow them.
 */
package com.zendara.hk.erpdemo.domain;

public class WmsChart {

    private Integer Quantity;
    private String Operator;
    private long PutawayTime;

    public Integer getQuantity() {
        return Quantity;
    }

    public String getOperator() {
        return Operator;
    }

    public long getPutawayTime() {
        return PutawayTime;
    }

    public void setQuantity(Integer quantity) {
        Quantity = quantity;
    }

    public void setOperator(String operator) {
        Operator = operator;
    }

    public void setPutawayTime(long putawayTime) {
        PutawayTime = putawayTime;
    }
}
