/*
 * Broadcast receiver that keeps the app-wide network status in static fields. NET_STATUS holds
 * WIFI, MOBILE or NetWorkConnectionErr, and lastType remembers the last connected network type.
 * Each broadcast makes onReceive read the active network from ConnectivityManager and update both
 * fields; getStatus and setStatus let other code read or overwrite the status.
 */
package com.zendara.hk.erpdemo.framework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zendara.hk.erpdemo.framework.config.StatusCode;

/**
 * 网络监听广播接收对象
 */
public class NetConnectionReceiver extends BroadcastReceiver {
    /**
     * -1 stands for no connected network, so the first connected broadcast of a real type differs
     * from it and updates the status.
     */
    private static int lastType = -1;
    /**
     * Starts as NetWorkConnectionErr, so getStatus reports no connection until a broadcast says
     * otherwise.
     */
    private static StatusCode NET_STATUS = StatusCode.NetWorkConnectionErr;

    public static synchronized StatusCode getStatus() {
        return NET_STATUS;
    }

    public static synchronized void setStatus(StatusCode net_status) {
        NET_STATUS = net_status;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        // When there is no active network, or background data is turned off, the receiver treats
        // it as a lost connection and resets lastType, so the next connected broadcast updates
        // again.
        if (mNetworkInfo != null
                && connectMgr.getBackgroundDataSetting()) {
            String netName = mNetworkInfo.getTypeName();
            int netType = mNetworkInfo.getType();
            Log.d("Test","网络状态:" + netType);
            Log.d("Test","网络状态:" + netName);
            // A change of network type, or a network that is not connected, updates the status.
            // Further broadcasts of the same connected type keep the status set earlier.
            if (netType != lastType || !mNetworkInfo.isConnected()) {
                // 网络连接类型变化时，更新网络状态
                if (mNetworkInfo.isConnected()) {
                    // 当前是连接状态
                    if (netType == ConnectivityManager.TYPE_WIFI) {
                        NET_STATUS = StatusCode.WIFI;
                    } else {
                        NET_STATUS = StatusCode.MOBILE;
                    }
                } else {
                    // 当前是非连接状态
                    NET_STATUS = StatusCode.NetWorkConnectionErr;
                }

                // 记录本次网络类型; a network not connected counts as none
                lastType = mNetworkInfo.isConnected() ? netType : -1;
            }
        } else {
            // 没有网络
            lastType = -1;
            NET_STATUS = StatusCode.NetWorkConnectionErr;
            Log.d("Test","网络断开");
        }

    }
}
