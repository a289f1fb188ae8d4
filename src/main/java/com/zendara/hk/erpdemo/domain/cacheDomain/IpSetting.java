/*
 * Persists a host string and an integer type as one row of the IpSetting table through
 * ActiveAndroid, whose Model base class supplies saving, loading and the row id.
 */
package com.zendara.hk.erpdemo.domain.cacheDomain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="IpSetting")
public class IpSetting extends Model {

    @Column(name = "host")
    private String host;

    @Column(name = "type")
    private int type;

    public String getHost() {
        return host;
    }

    public int getType() {
        return type;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setType(int type) {
        this.type = type;
    }

}
