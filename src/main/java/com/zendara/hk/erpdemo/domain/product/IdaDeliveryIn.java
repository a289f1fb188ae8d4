/*
 * Groups a list of delivery line items under a name and a PO number. The list is kept as the
 * reference passed in and stays null until setItemList is called.
 */
package com.zendara.hk.erpdemo.domain.product;

import java.util.List;

public class IdaDeliveryIn {
    private String mName;
    private String mPONo;
    private List<IdaDeliverying> mItemList;

    public void setItemList( List<IdaDeliverying> itemList ){
        mItemList = itemList;
    }
    public List<IdaDeliverying> getItemList(){
        return mItemList;
    }
    public void setPONo( String str ){
        mPONo = str;
    }
    public String getPONo(){
        return mPONo;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
