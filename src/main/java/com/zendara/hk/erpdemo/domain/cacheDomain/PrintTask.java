/*
 * Stores a record of one print job in the PrintTask table through ActiveAndroid: a user name, a
 * date-time, a number code and the label text. All four columns are plain strings, so dateTime
 * holds whatever format the caller writes.
 */
package com.zendara.hk.erpdemo.domain.cacheDomain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="PrintTask")
public class PrintTask extends Model {

    @Column(name = "userName")
    private String userName;

    @Column(name = "dateTime")
    private String dateTime;

    @Column(name = "numCode")
    private String numCode;

    /**
     * The field and its column are both spelled printLable, so queries on this table must use that
     * spelling.
     */
    @Column(name = "printLable")
    private String printLable;

    public String getUserName() {
        return userName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getPrintLable() {
        return printLable;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setPrintLable(String printLable) {
        this.printLable = printLable;
    }

    public String getNumCode() {
        return numCode;
    }

    public void setNumCode(String numCode) {
        this.numCode = numCode;
    }

}
