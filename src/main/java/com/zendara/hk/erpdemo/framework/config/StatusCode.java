package com.zendara.hk.erpdemo.framework.config;

/**
 * 各种异常系统使用的ERROR码。
 */
public enum StatusCode {
	/** 错误 */
	Failure(-1),

	/** 成功正常返回 */
	Normal(0),

	/** 网络连接错误 */
	NetWorkConnectionErr(1),

	/** DAO操作异常 */
	DAOErr(3),

	/** 验证错误 */
	ValidateErr(4),

	/** 蓝牙未连接 */
	BluetoothNoConnect(5),

	/** 蓝牙连接错误 */
	BluetoothConnectErr(6),

	/** 蓝牙连接成功 */
	BluetoothConnect(7),

	/** 蓝牙连接中 */
	BluetoothConnecting(8),

	/** 欲设置网络-无法打开wifi网络 */
	WIFI(9),

	/** 欲设置网络-无法打开移动网络 */
	MOBILE(10),

	/** 登录失败 */
	LoginErr(11), 
	
	
	/** 获取菜单失败 */
	QueryMenuErr(12),
	
	
	/** 打印机连接失败 */
	PrintConnectErr(13),
	
	
	/** 打印失败 */
	PrintErr(14);
	
	

	/**
	 * Codes skip 2; callers compare by these numbers, not by ordinal.
	 */
	private StatusCode(int code) {
		this.code = code;
	}

	private int code;

	/**
	 * Enum constants are shared across the process, so this changes the code for every user of
	 * that constant.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
