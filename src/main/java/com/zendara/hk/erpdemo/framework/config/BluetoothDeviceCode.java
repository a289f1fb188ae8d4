/*
 * Holds the fixed command strings that start and stop the Bluetooth scanning module and select
 * single or multiple barcode scanning.
 */
package com.zendara.hk.erpdemo.framework.config;

public class BluetoothDeviceCode {
	/** 启动蓝牙模块 */
	public static final String OPEN = "BB00720001007E";

	/** 停止蓝牙模块 */
	public static final String CLOSE = "BB00730001007E";

	/** 单条码扫描 */
	public static final String SINGLE_SCAN = "BB0086000210017E";

	/** 多条码扫描 */
	public static final String MORE_SCAN = "BB0086000210027E";
}
