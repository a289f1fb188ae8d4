/*
 * Sends XML-RPC calls with the Apache XML-RPC client from one shared instance, created on first
 * use. Each call builds a new client for the given URL with a 30-second connect and reply timeout.
 * It returns the decoded result and turns every exception into a logged null.
 */
package com.zendara.hk.erpdemo.framework.network;

import android.util.Log;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import java.net.URL;
import java.util.List;

/**
 * XML-RPC 请求帮助类, 失败时返回 null
 */
public class WebServiceHelper {

    /** 连接和应答的超时时间(ms) */
    private static final int TIME_OUT = 30000;

    private static WebServiceHelper webService;

    private WebServiceHelper() {
    }

    public static synchronized WebServiceHelper getWebService() {
        if (webService == null) {
            webService = new WebServiceHelper();
        }
        return webService;
    }

    /** 调用 url 上的 execute 方法 */
    public Object xmlRpcExecute(String url, List<Object> params) {
        // The params list is passed on as the call's positional arguments.
        return xmlRpcExecute(url, "execute", params);
    }

    /** 调用 url 上的 method 方法, 结构体返回 HashMap, 数组返回 Object[] */
    public Object xmlRpcExecute(String url, String method, List<Object> params) {
        try {
            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            // A malformed url throws here, and the catch below turns that into null as well.
            config.setServerURL(new URL(url));
            config.setConnectionTimeout(TIME_OUT);
            config.setReplyTimeout(TIME_OUT);
            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);
            // Blocks the calling thread until the server replies or a timeout passes.
            return client.execute(method, params);
        } catch (Exception e) {
            Log.e("WebServiceHelper", method + " " + url + " 失败: " + e);
            return null;
        }
    }
}
