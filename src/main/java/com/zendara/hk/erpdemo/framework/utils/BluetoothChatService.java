package com.zendara.hk.erpdemo.framework.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.StatusCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serial-port (SPP) link to the Bluetooth scanner: listens for or opens one RFCOMM connection and
 * runs a thread that reads it.
 *
 * Everything is reported to the Handler with BluetoothManager's codes: MESSAGE_STATE_CHANGE
 * (arg1 = new state), MESSAGE_DEVICE_NAME (data DEVICE_NAME, DEVICE_ADDR), MESSAGE_READ (arg1 =
 * byte count, obj = byte[] of exactly that many bytes), MESSAGE_WRITE (arg1 = byte count, obj =
 * the bytes) and MESSAGE_TOAST (data TOAST) when a connection fails or drops.
 */
public class BluetoothChatService {

    private static final String TAG = "BluetoothChatService";

    /** Service name of the listening socket. */
    private static final String NAME = "ErpDemoScanner";

    /** Standard Serial Port Profile UUID. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Largest chunk passed on at once; BluetoothManager copies a chunk into a 1000-byte buffer.
     */
    private static final int READ_BUFFER_SIZE = 1000;

    // States, as BluetoothManager compares them.
    public static final int STATE_NONE = 0;       // nothing running
    public static final int STATE_LISTEN = 1;     // waiting for an incoming connection
    public static final int STATE_CONNECTING = 2; // opening an outgoing connection
    public static final int STATE_CONNECTED = 3;  // connected, reading

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private final Handler mainHandler;

    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private int state;

    /**
     * handler receives all reports; the context is not kept.
     */
    public BluetoothChatService(Context context, Handler handler) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.handler = handler;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.state = STATE_NONE;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int newState) {
        Log.d(TAG, "setState() " + state + " -> " + newState);
        state = newState;
        handler.obtainMessage(BluetoothManager.MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }

    /**
     * Drops any connection and waits for the scanner to connect to us (STATE_LISTEN). Stays in
     * STATE_NONE when no listening socket can be opened, e.g. with Bluetooth off.
     */
    public synchronized void start() {
        cancelConnectThread();
        cancelConnectedThread();

        if (acceptThread == null) {
            BluetoothServerSocket serverSocket = null;
            try {
                if (adapter != null) {
                    serverSocket = adapter.listenUsingRfcommWithServiceRecord(NAME, SPP_UUID);
                }
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "listen() failed", e);
            }
            if (serverSocket == null) {
                setState(STATE_NONE);
                return;
            }
            acceptThread = new AcceptThread(serverSocket);
            acceptThread.start();
        }
        setState(STATE_LISTEN);
    }

    /**
     * Connects to device over SPP; a connection in progress or in place is dropped first. The
     * link is authenticated when secure is true, insecure otherwise. The outcome goes to
     * callback.callBack on the main thread: success with the device name as data, or failure.
     */
    public synchronized void connect(BluetoothDevice device, boolean secure, HandlerInterface callback) {
        Log.d(TAG, "connect to: " + device);
        if (state == STATE_CONNECTING) {
            cancelConnectThread();
        }
        cancelConnectedThread();

        connectThread = new ConnectThread(device, secure, callback);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Stops listening and closes any connection (STATE_NONE).
     */
    public synchronized void stop() {
        cancelConnectThread();
        cancelConnectedThread();
        cancelAcceptThread();
        setState(STATE_NONE);
    }

    /**
     * Sends bytes to the connected scanner; ignored when not connected.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (state != STATE_CONNECTED || connectedThread == null) {
                return;
            }
            r = connectedThread;
        }
        r.write(out);
    }

    /**
     * Hands the connected socket to a reading thread and reports the device.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device, HandlerInterface callback) {
        // The connect thread is finished by now; just forget it.
        connectThread = null;
        cancelConnectedThread();
        cancelAcceptThread();

        connectedThread = new ConnectedThread(socket);
        connectedThread.start();

        String address = device == null ? null : device.getAddress();
        String name = deviceName(device);
        android.os.Message msg = handler.obtainMessage(BluetoothManager.MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothManager.DEVICE_NAME, name);
        bundle.putString(BluetoothManager.DEVICE_ADDR, address);
        msg.setData(bundle);
        handler.sendMessage(msg);

        setState(STATE_CONNECTED);
        answer(callback, new Message<>(StatusCode.BluetoothConnect, true, name));
    }

    /**
     * Reports a failed connect; the state only changes when no newer connect has taken over.
     */
    private synchronized void connectionFailed(ConnectThread thread, HandlerInterface callback) {
        if (connectThread == thread) {
            connectThread = null;
            setState(STATE_NONE);
            toast("Unable to connect device");
        }
        answer(callback, new Message<>(StatusCode.BluetoothConnectErr, false, null));
    }

    /**
     * Reports a dropped connection, unless it was closed on purpose.
     */
    private synchronized void connectionLost(ConnectedThread thread) {
        if (connectedThread == thread) {
            connectedThread = null;
            setState(STATE_NONE);
            toast("Device connection was lost");
        }
    }

    private void toast(String text) {
        android.os.Message msg = handler.obtainMessage(BluetoothManager.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothManager.TOAST, text);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void answer(final HandlerInterface callback, final Message<String> result) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.callBack(result);
            }
        });
    }

    /**
     * Name of the device, or its address when the name is unknown or may not be read.
     */
    private static String deviceName(BluetoothDevice device) {
        if (device == null) {
            return "";
        }
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            Log.w(TAG, "No permission to read the device name", e);
        }
        return name != null ? name : device.getAddress();
    }

    private void cancelAcceptThread() {
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
    }

    private void cancelConnectThread() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
    }

    private void cancelConnectedThread() {
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    private static void closeQuietly(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            Log.w(TAG, "close() of socket failed", e);
        }
    }

    /**
     * Waits for an incoming connection until cancelled or connected.
     */
    private class AcceptThread extends Thread {

        private final BluetoothServerSocket serverSocket;

        AcceptThread(BluetoothServerSocket serverSocket) {
            super("BluetoothAccept");
            this.serverSocket = serverSocket;
        }

        @Override
        public void run() {
            while (true) {
                BluetoothSocket socket;
                try {
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    // Closed by cancel(), or Bluetooth went off.
                    Log.d(TAG, "accept() ended: " + e.getMessage());
                    break;
                }
                if (socket == null) {
                    continue;
                }
                synchronized (BluetoothChatService.this) {
                    if (acceptThread != this) {
                        closeQuietly(socket);
                        break;
                    }
                    if (state == STATE_LISTEN || state == STATE_CONNECTING) {
                        cancelConnectThread();
                        connected(socket, socket.getRemoteDevice(), null);
                        break;
                    }
                    // Already connected or stopped: refuse it.
                    closeQuietly(socket);
                }
            }
        }

        void cancel() {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.w(TAG, "close() of server socket failed", e);
            }
            // A blocked accept() is not always woken by close().
            interrupt();
        }
    }

    /**
     * Opens an outgoing connection; blocks in its own thread until it succeeds or fails.
     */
    private class ConnectThread extends Thread {

        private final BluetoothDevice device;
        private final boolean secure;
        private final HandlerInterface callback;
        private volatile BluetoothSocket socket;

        ConnectThread(BluetoothDevice device, boolean secure, HandlerInterface callback) {
            super("BluetoothConnect");
            this.device = device;
            this.secure = secure;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Discovery slows a connection down a lot.
            try {
                if (adapter != null) {
                    adapter.cancelDiscovery();
                }
            } catch (SecurityException e) {
                Log.w(TAG, "cancelDiscovery() not permitted", e);
            }

            BluetoothSocket theSocket;
            try {
                theSocket = open(secure);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "connect() failed", e);
                connectionFailed(this, callback);
                return;
            }

            synchronized (BluetoothChatService.this) {
                if (connectThread != this) {
                    // Cancelled while connecting.
                    closeQuietly(theSocket);
                    answer(callback, new Message<String>(StatusCode.BluetoothConnectErr, false, null));
                    return;
                }
                connected(theSocket, device, callback);
            }
        }

        /**
         * Creates an authenticated or insecure SPP socket and connects it; the socket is closed
         * again when connecting fails.
         */
        private BluetoothSocket open(boolean authenticated) throws IOException {
            BluetoothSocket theSocket = authenticated
                    ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                    : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            socket = theSocket;
            try {
                theSocket.connect();
            } catch (IOException | RuntimeException e) {
                closeQuietly(theSocket);
                throw e;
            }
            return theSocket;
        }

        void cancel() {
            closeQuietly(socket);
        }
    }

    /**
     * Reads the connected socket and passes every chunk on as MESSAGE_READ.
     */
    private class ConnectedThread extends Thread {

        private final BluetoothSocket socket;
        private final InputStream inStream;
        private final OutputStream outStream;

        ConnectedThread(BluetoothSocket socket) {
            super("BluetoothConnected");
            this.socket = socket;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "socket streams not available", e);
            }
            inStream = in;
            outStream = out;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[READ_BUFFER_SIZE];
            try {
                if (inStream == null) {
                    throw new IOException("no input stream");
                }
                while (true) {
                    int bytes = inStream.read(buffer);
                    if (bytes < 0) {
                        throw new IOException("end of stream");
                    }
                    if (bytes > 0) {
                        // A copy, so the next read cannot overwrite what the handler still holds.
                        handler.obtainMessage(BluetoothManager.MESSAGE_READ, bytes, -1,
                                Arrays.copyOf(buffer, bytes)).sendToTarget();
                    }
                }
            } catch (IOException e) {
                Log.d(TAG, "connection ended: " + e.getMessage());
                connectionLost(this);
            }
        }

        void write(byte[] buffer) {
            if (outStream == null || buffer == null) {
                return;
            }
            try {
                outStream.write(buffer);
                outStream.flush();
                handler.obtainMessage(BluetoothManager.MESSAGE_WRITE, buffer.length, -1, buffer).sendToTarget();
            } catch (IOException e) {
                Log.e(TAG, "write() failed", e);
            }
        }

        void cancel() {
            closeQuietly(socket);
            // A blocked read() is not always woken by close().
            interrupt();
        }
    }
}
