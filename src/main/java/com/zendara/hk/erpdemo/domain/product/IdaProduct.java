/*
 * Holds a product name and code. getCode returns the text "unknown" when no code has been set,
 * while getName returns null in that case.
 */
package com.zendara.hk.erpdemo.domain.product;

public class IdaProduct {
    private String mStrName;
    private String mStrCode;

    public String getName() {
        return mStrName;
    }
    public String getCode() {
        if( mStrCode != null ){
            return mStrCode;
        }else{
            return "unknown";
        }
    }
    public void setName(String name) {
        mStrName = name;
    }
    public void setCode(String code) {
        mStrCode = code;
    }
}
