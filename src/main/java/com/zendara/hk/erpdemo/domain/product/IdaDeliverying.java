/*
 * Models one delivery line item. The package name and code live in an owned IdaProduct, while the
 * planned quantity, actual quantity and an add-or-subtract action are kept here.
 */
package com.zendara.hk.erpdemo.domain.product;

public class IdaDeliverying {
    /**
     * nType starts as ACTION_ADD, set by the constructor, until setAction assigns another value.
     */
    public static final int ACTION_SUB = 0;
    public static final int ACTION_ADD = 1;
    private int id;
    private IdaProduct mProduct = new IdaProduct();
    private Integer packageQty;

    private Integer packageQtyActual;
    private int nType;
    public IdaDeliverying(){
        nType = ACTION_ADD;
    }
    public String getPackageNo() {
        return mProduct.getName();
    }

    public void setPackageNo(String name) {
        mProduct.setName(name);
    }
    /**
     * Returns "unknown" rather than null when no code has been set, because IdaProduct.getCode
     * substitutes that text.
     */
    public String getPackageCode() {
        return mProduct.getCode();
    }

    public void setPackageCode(String packageCode) {
        mProduct.setCode(packageCode);
    }

    public Integer getPackageQty() {
        return packageQty;
    }

    public void setPackageQty(Integer packageQty) {
        this.packageQty = packageQty;
    }

    public void setAction(int n) {
        nType = n;
    }

    public int getAction() {
        return nType;
    }

    public void setPackageQtyActual(Integer packageQtyActual) {
        this.packageQtyActual = packageQtyActual;
    }

    /**
     * Replaces a null actual quantity with 0 and stores it. A new item therefore gives 0 here but
     * null from getPackageQty, and the stored 0 stays until setPackageQtyActual is called again.
     */
    public Integer getPackageQtyActual() {
        if( packageQtyActual == null ){
            packageQtyActual = 0;
        }
        return packageQtyActual;
    }
}
