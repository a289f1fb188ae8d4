/*
 * Opens a connection to a printer, sends label bytes and closes it again. A print opens
 * printerConnection through wifiConnect or blueConnect, then calls sendMessage. sendMessage closes
 * the connection whether the write succeeds or fails, so every print needs a new connect first.
 * testPrint follows that order with a fixed sample label and maps the outcome to a StatusCode.
 */
package com.zendara.hk.erpdemo.framework.utils;

import android.util.Log;

import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.comm.TcpConnection;

public class PrintManager {
    private Connection printerConnection;

    public StatusCode testPrint(String ip , int port) {
        // 设置打印机
        if(!wifiConnect(ip,port)) {
           if(Validate.isBlank(BluetoothManager.address)) {
               return StatusCode.PrintConnectErr;
           } else if (!blueConnect(BluetoothManager.address)) {
               return StatusCode.PrintConnectErr;
           }
        }

        // 测试打印
        if (!sendMessage(testLabel())) {
            return StatusCode.PrintErr;
        } else {
            return StatusCode.Normal;
        }

    }

    public byte[] testLabel() {
        // ^XA and ^XZ bracket one ZPL label, and each ^FO...^FS group places one field at the
        // given x,y position. getBytes uses the platform default charset.
        String configLabel = "^XA";
        configLabel += "^FO200,0^BY3^B3N,N,50,N,N^FDB1406090001^FS";
        configLabel += "^FO200,60^BQ,2,6^FDQA,(1P)MCU908-5(Q)2000(3S)B1406090001(R)N(RD)6/9/2014^FS";
        configLabel += "^FO40,80^ADN,18,10^FDNotes^FS";
        configLabel += "^FO40,200^ARN,40,30^FD6/9/2014^FS";
        configLabel += "^FO40,250^ADN,18,10^FDLogo^FS";
        configLabel += "^FO450,70^ARN,40,33^FD(1P)MCU908-5^FS";
        configLabel += "^FO560,210^ARN,40,30^FD(Q)2000^FS";
        configLabel += "^FO450,250^ARN,40,30^FD(3S)B1406090001^FS";
        configLabel += "^XZ";

        return configLabel.getBytes();
    }

    public boolean wifiConnect(String ip , int port) {
        printerConnection = new TcpConnection(ip, port);
        return connect();
    }

    public boolean blueConnect(String macAddress) {
        // Any ongoing device query and Bluetooth connection held by BluetoothManager are stopped
        // before the printer connection is opened.
        if (BluetoothManager.manager.isConnectBluetooth()) {
            BluetoothManager.manager.stopQueryBluetoothDevice();
            BluetoothManager.manager.stopBluetoothDevice();
        }
        printerConnection = new BluetoothConnection(macAddress);

        boolean connected = connect();
        if(!connected) return false;

        // After a successful connection the MAC address is stored in the settings, but only when
        // it differs from the saved one, which avoids needless saves.
        Setting setting = SettingsService.getSettings().getSetting();
        if (!macAddress.equals(setting.getPrintBlueAddress())) {
            setting.setPrintBlueAddress(macAddress);
            setting.save();
        }
        return true;
    }

    private boolean connect() {
        try {
            printerConnection.open();
        } catch (ConnectionException e) {
            // A failed open leaves printerConnection null, so the following disconnect does
            // nothing and a later sendMessage returns false.
            printerConnection = null;
            e.printStackTrace();
            Log.d("Test", "print connect error");
            disconnect();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when an open connection accepts the write. A null or closed connection, or
     * a write error, returns false.
     */
    public boolean sendMessage(byte[] message) {
        boolean right = false;
        if (printerConnection != null) {
            try {
                if (!printerConnection.isConnected())
                    return right;

                printerConnection.write(message);
                disconnect();
                return true;
            } catch (ConnectionException e) {
                e.printStackTrace();
                Log.d("Test", "print label error");
            } finally {
                disconnect();
            }
        }
        return right;
    }

    /**
     * Clears printerConnection even when close throws, so it never points at a half-closed
     * connection.
     */
    public void disconnect() {
        try {
            if (printerConnection != null) {
                printerConnection.close();
                printerConnection = null;
            }
        } catch (ConnectionException e) {
            printerConnection = null;
            e.printStackTrace();
            Log.d("Test", "print close error");
        }
    }
}
