// Stand-in for the app's ERP server, used for runs and tests here (not the real server).
// It serves XML-RPC on 127.0.0.1 only: "login" (as on /xmlrpc/common) and "execute" (as on
// /xmlrpc/object) answer whatever the request path is. The state comes from ErpState.
//
// Run:  java -cp <classes>:<xmlrpc-server, xmlrpc-common, ws-commons-util, commons-logging, org.json jars>
//            erpstub.ErpServer PORT [DATA_FILE]      (DATA_FILE defaults to stubs/erp-data.json)
// Tests: ErpServer s = ErpServer.start(0, "stubs/erp-data.json"); ... s.getPort() ... s.stop();
package erpstub;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.XmlRpcErrorLogger;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.server.XmlRpcStreamServer;
import org.apache.xmlrpc.webserver.WebServer;

import java.io.IOException;
import java.net.InetAddress;

public final class ErpServer {
    private final Web web;

    private ErpServer(int port, String dataFile) throws IOException {
        ErpState state = new ErpState(dataFile);
        web = new Web(port);
        XmlRpcStreamServer rpc = web.getXmlRpcServer();
        rpc.setHandlerMapping(name -> {
            if ("login".equals(name)) return req -> state.login(params(req));
            if ("execute".equals(name)) return req -> state.execute(params(req));
            throw new XmlRpcNoSuchHandlerException("No such method: " + name);
        });
        rpc.setErrorLogger(new XmlRpcErrorLogger() {
            @Override
            public void log(String msg, Throwable t) {
                // Faults for bad calls are answers, not errors; a closing socket after stop() is expected.
                if (!(t instanceof XmlRpcException) && !web.stopped) System.err.println("ErpServer: " + msg);
            }

            @Override
            public void log(String msg) {
                if (!web.stopped) System.err.println("ErpServer: " + msg);
            }
        });
        web.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the state read from dataFile. */
    public static ErpServer start(int port, String dataFile) throws IOException {
        return new ErpServer(port, dataFile);
    }

    public int getPort() {
        return web.getPort();
    }

    public void stop() {
        web.stop();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: erpstub.ErpServer PORT [DATA_FILE]");
            System.exit(2);
        }
        ErpServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/erp-data.json");
        System.out.println("ERP stand-in listening on http://127.0.0.1:" + s.getPort());
    }

    private static Object[] params(XmlRpcRequest req) {
        Object[] p = new Object[req.getParameterCount()];
        for (int i = 0; i < p.length; i++) p[i] = req.getParameter(i);
        return p;
    }

    /** WebServer bound to the loopback address; stop() also closes the socket so the port is free at once. */
    private static final class Web extends WebServer {
        volatile boolean stopped;

        Web(int port) throws IOException {
            super(port, InetAddress.getByName("127.0.0.1"));
        }

        void stop() {
            stopped = true;
            shutdown();
            try {
                if (serverSocket != null) serverSocket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
