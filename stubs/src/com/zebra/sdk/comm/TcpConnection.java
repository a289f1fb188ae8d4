// Stand-in for the Zebra printer SDK (not served): opens a socket to the printer's ip:port and
// writes the label bytes to it, so a listener on this machine can play the printer.
package com.zebra.sdk.comm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpConnection implements Connection {
    private static final int TIMEOUT_MS = 5000;
    private final String address;
    private final int port;
    private Socket socket;

    public TcpConnection(String address, int port) {
        this.address = address;
        this.port = port;
    }

    @Override
    public void open() throws ConnectionException {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
        } catch (IOException | IllegalArgumentException e) {
            socket = null;
            throw new ConnectionException("cannot connect to " + address + ":" + port, e);
        }
    }

    @Override
    public void close() throws ConnectionException {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            throw new ConnectionException("cannot close", e);
        } finally {
            socket = null;
        }
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
        } catch (IOException | NullPointerException e) {
            throw new ConnectionException("cannot write", e);
        }
    }
}
