// Stand-in for the Zebra printer SDK (not served): a failure to open, write to or close a printer.
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
