/*
 * Holds app settings as a row of the ActiveAndroid table named setting. The columns cover host
 * addresses for the server, printer, scale and a send printer, plus language, login name and
 * password, two login flags, Bluetooth codes and addresses, and a mode string. Each field is a
 * plain column with a getter and setter. Nothing here limits the table to one row or checks
 * values, so callers choose which row is current and when to save it.
 */
package com.zendara.hk.erpdemo.domain.cacheDomain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="setting")
public class Setting extends Model {

    @Column(name = "serverHost")
    private String serverHost;

    @Column(name = "printerHost")
    private String printerHost;

    @Column(name = "scaleHost")
    private String scaleHost;

    /**
     * The column is named languageStr, not language, so raw SQL or queries built from column names
     * must use languageStr.
     */
    @Column(name = "languageStr")
    private String language;

    @Column(name = "userName")
    private String userName;

    /**
     * The password is stored exactly as it is set, as a plain String column.
     */
    @Column(name = "password")
    private String password;

    /**
     * Login state is an int rather than a boolean; this class gives no meaning to particular
     * values beyond what callers write.
     */
    @Column(name = "isLogin")
    private int isLogin;

    /**
     * The field isSaveUserName is stored in the column isSavePw, so the accessor names do not
     * match the column that queries see.
     */
    @Column(name = "isSavePw")
    private int isSaveUserName;

    /**
     * The bluetoothCode column is set independently of the two Bluetooth address columns below.
     */
    @Column(name = "bluetoothCode")
    private String bluetoothCode;

    @Column(name = "sendPrinterHost")
    private String sendPrinterHost;

    @Column(name = "scanningBlueAddress")
    private String scanningBlueAddress;

    @Column(name = "printBlueAddress")
    private String printBlueAddress;

    @Column(name = "cmMode")
    private String  cmMode;


    public String getCmMode() {
        return cmMode;
    }

    public void setCmMode(String cmMode) {
        this.cmMode = cmMode;
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getPrinterHost() {
        return printerHost;
    }

    public String getScaleHost() {
        return scaleHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public void setPrinterHost(String printerHost) {
        this.printerHost = printerHost;
    }

    public void setScaleHost(String scaleHost) {
        this.scaleHost = scaleHost;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language){
        this.language = language;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public int getIsSaveUserName() {
        return isSaveUserName;
    }

    public void setIsSaveUserName(int isSaveUserName) {
        this.isSaveUserName = isSaveUserName;
    }

    public String getBluetoothCode() {
        return bluetoothCode;
    }

    public void setBluetoothCode(String bluetoothCode) {
        this.bluetoothCode = bluetoothCode;
    }

    public String getSendPrinterHost() {
        return sendPrinterHost;
    }

    public void setSendPrinterHost(String sendPrinterHost) {
        this.sendPrinterHost = sendPrinterHost;
    }

    public String getPrintBlueAddress() {
        return printBlueAddress;
    }

    public String getScanningBlueAddress() {
        return scanningBlueAddress;
    }

    public void setPrintBlueAddress(String printBlueAddress) {
        this.printBlueAddress = printBlueAddress;
    }

    public void setScanningBlueAddress(String scanningBlueAddress) {
        this.scanningBlueAddress = scanningBlueAddress;
    }
}
