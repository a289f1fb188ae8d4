/*
 * Sets up the app process: it starts ActiveAndroid, then loads the stored Setting, or saves a
 * default one if none exists. It records the current network type and registers a receiver for
 * connectivity changes. onTerminate releases the database and unregisters that receiver.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.WindowManager;

import com.activeandroid.ActiveAndroid;
import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.NetConnectionReceiver;
import com.zendara.hk.erpdemo.framework.network.NetworkState;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;

/**
 * *************************************************************
 * 
 * Module： App入口
 * 
 * **************************************************************
 * */
public class BaseApplication extends Application {

	/**
	 * One instance is created per application, and getWmParams hands out that same object to every
	 * caller.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	
	
	
	public WindowManager.LayoutParams getWmParams() {
		return wmParams;
		
	}
	/**
	 * 注册广播
	 */
	private NetConnectionReceiver netConnectionReceiver;

	@Override
	public void onCreate() {

		super.onCreate();
		// 用于入口配置数据库
		ActiveAndroid.initialize(this);
		// 初始化配置文件
		Setting setting = SettingsService.getSettings().getSetting();
		if (setting != null) {
			SettingsService.getSettings().setLanguage(this, SettingsService.getSettings().getSetting());
			String mode = setting.getCmMode();
			// AUTO_CAPTURING is true only when the stored mode equals Config.CMMODE_AT; a null
			// mode or any other mode clears it.
			if(mode!=null&&mode.equals(Config.CMMODE_AT)){
				Config.AUTO_CAPTURING = true;
			}else{
				Config.AUTO_CAPTURING = false;
				
			}
		} else {
			// First run: a default row is saved with the UrlConfig host, language "zh" and both
			// flags set to 1. Language and auto-capture are not applied on this pass.
			Setting setting1 = new Setting();
			setting1.setServerHost(UrlConfig.serverHost);
			setting1.setLanguage("zh");
			setting1.setIsLogin(1);
			setting1.setIsSaveUserName(1);
			setting1.save();
		}
		/**
		 * 注册监听网络的广播,并且根据当前网络状态登入判断
		 */
		if (NetworkState.isNetworkAvailable(this)
				&& NetworkState.isWifiActive(this)) {
			// WIFI is recorded only when a network is available and Wi-Fi is active; every other
			// case, including no network at all, is recorded as MOBILE.
			NetConnectionReceiver.setStatus(StatusCode.WIFI);
		} else {
			NetConnectionReceiver.setStatus(StatusCode.MOBILE);
		}
		netConnectionReceiver = new NetConnectionReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netConnectionReceiver, iFilter);

	}
	@Override
	public void onTerminate() {
		Log.d("Tag", "App关闭");
		super.onTerminate();
		// 关闭，释放数据库资源
		ActiveAndroid.dispose();
		if (netConnectionReceiver != null) {
			unregisterReceiver(netConnectionReceiver);
		}
	}
}
