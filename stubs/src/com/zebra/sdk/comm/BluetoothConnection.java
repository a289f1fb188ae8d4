// Stand-in for the Zebra printer SDK (not served): a Bluetooth printer is a device this machine
// does not have, so opening one always fails.
package com.zebra.sdk.comm;

public class BluetoothConnection implements Connection {
    private final String macAddress;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public void open() throws ConnectionException {
        throw new ConnectionException("no Bluetooth printer " + macAddress, null);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        throw new ConnectionException("no Bluetooth printer " + macAddress, null);
    }
}
