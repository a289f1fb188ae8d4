/*
 * Keeps the server host and the two endpoint URLs built from it, plus the remote method names used
 * in requests. The host comes from the erp.serverHost system property, or from the default when
 * that property is not set.
 */
package com.zendara.hk.erpdemo.framework.config;

/**
 * 此类用来定义网络连接的URL
 */
public class UrlConfig {

	public static final String METHOD_PATH = "ida.app.framework";

	/** 服务器地址, 默认取自设置 erp.serverHost, 未设置时为下面的地址 */
	public static String serverHost = System.getProperty("erp.serverHost", "http://203.0.113.10:8070");

	/**
	 * BASE_URL and LOGIN_URL are built once, when the class loads. Assigning serverHost directly
	 * leaves them pointing at the old host, so change the host only through updateUrl.
	 */
	public static String BASE_URL = serverHost + "/xmlrpc/object";

	public static String LOGIN_URL= serverHost + "/xmlrpc/common";
	
	/** license check */
	public static final String LICENSE_CHECK = "activate_product";

	/**获取菜单方法 */
	public static final String MENU_METHOD = "ui_access";
	
	
	/** 获取asn列表 */
	public static final String ASN_DO_LIST="get_asn";
	/** 获取PO列表 */
	public static final String PO_LIST="get_po";
	
	/** 提交asn */
	public static final String ASN_DO_SUBMIT="submit_asn";
	/** 提交po */
	public static final String SUBMIT_PO="submit_po";
	
	/** 同步货主授权列表 */
	public static final String SYN_AC_LIST="get_auth";	
	/** 保存同步授权结果 */
	public static final String SYN_AC_SAVE="set_auth";
	
	/** 提交收货单明细**/
	public static final String SUBMIT_RECEIVING_GOODS="goods_receiving";
	
	/** 提交出货明细**/
	public static final String SUBMIT_DELIVERY_GOODS="goods_issue";	
	
	/** 提交上架单明细 */
	public static final String PUT_AWAY="putaway";

	
	/** 提交移库单明细 */
	public static final String SUBMIT_SM="stock_move";
	
	/** 提交盘点单 */
	public static final String SUBMIT_CC="cycle_count";

	/** 新盘点 */
	public static final String NEW_CC_QUERY="new_cycle_count";
	
	/** 获取PO明细 */
	public static final String GET_PO_DETAILS="get_picking_in";
	/** 获取SO明细 */
	public static final String GET_SO_DETAILS="get_picking_out";
	
	/** 检测lc是否存在以及是否被占用 */
	public static final String CC_QUERY_CHECK_LC="assert_location";
	
	/** 同步产品 */
	public static final String QUERY_PRODUCT_CODE = "sync_product";
	
	/** 图形统计 */
	public static final String CHART= "putaway_statistics";
	
	/** Query Stock */
	public static final String QUERY_STOCK= "query_stock";
	
	/** 获取PackageNo */
	public static final String GET_PACKAGE_NO="get_package_no";
	
	/** 获取BoxNo */
	public static final String GET_BOX_NO="get_box_no";
	
	
	/** 获取Package Imposition */
	public static final String GET_PACKAGE_PUTAWAY="get_package_putaway";
	
	/** 获取Barcode格式 */
	public static final String GET_BARCODE_FORMAT="get_barcode_format";
	
	
	/**
	 * Rebuilds both URLs from the new host. For a host X, BASE_URL becomes X + "/xmlrpc/object"
	 * and LOGIN_URL becomes X + "/xmlrpc/common". Pass the host without a trailing slash, or the
	 * paths get a double slash.
	 */
	public static void updateUrl(String serverHost) {
		UrlConfig.serverHost = serverHost;
		BASE_URL = UrlConfig.serverHost + "/xmlrpc/object";
		LOGIN_URL= UrlConfig.serverHost + "/xmlrpc/common";
	}
}
