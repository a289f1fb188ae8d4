/*
 * Holds app-wide settings and builds printer label text. It keeps the logged-in user, the menu
 * tables and some mutable flags. The two label builders turn package or box data into a Zebra ZPL
 * job: a Code 128 barcode, a QR code whose fields are joined by the shared delimiter, and readable
 * text fields. getMenu looks up a row of the first-level menu table by its id.
 */
package com.zendara.hk.erpdemo.framework.config;

import com.zendara.hk.erpdemo.domain.cacheDomain.User;
import com.zendara.hk.erpdemo.framework.utils.Utils;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.Map;

/**
 * 统一定义全局系统常量。
 */
public class Config {
	public static final String CMMODE_ML = "ML";

	public static final String CMMODE_AT = "AT";

	/** 数据库名称 */
	public static final String DB_NAME = "wms";

	/** 当前登录用户 */
	public static User user = new User();

	public static Map menuMap = null;

	/** 条码标签 */
	public static String PACKAGE_LABEL = "";

	/**
	 * The control character 0x1D separates the fields of the QR content built by both label
	 * methods, so it must not occur inside any field value.
	 */
	public static char delimiter = 0X1D;

	public static String chartDateFormat = "MM/dd/yyyy";

	public static boolean DISABLE_CAMERA = false;
	
	public static boolean BUILD_FOR_DEMON = true;

	public static boolean AUTO_CAPTURING = false;

	/** 生成Package Lable 用打印机打印出来的条码标签 Zebra打印机指令 */
	public static String getPackgeLabel(String brand, String packageNo, String materialNo, String DateCode, String coo,
			String lotno, double quantity) {
		// 二维码内容
		String content = "BR" + brand + delimiter + "1T" + packageNo + delimiter + "1P" + materialNo + delimiter + "D"
				+ DateCode + delimiter + "4L" + coo + delimiter + "LT" + lotno + delimiter + "Q" + quantity + delimiter
				+ "RNRD" + Utils.getDate();

		// A ZPL job runs from ^XA to ^XZ. Each ^FO x,y places a field, and its data sits between
		// ^FD and ^FS. Values are joined in unescaped, so a '^' inside an argument would start a
		// new command.
		String label = "^XA";// 开始标签格式
		// The barcode holds only packageNo. The QR content below also carries quantity as a
		// double, so a quantity of 5 prints as "Q5.0".
		label += "^FO200,0^BY4^BCN,50,N,N,N^FD" + packageNo + "^FS";// Code 128 一维条码
		// The "QA," prefix after ^FD is the QR field-data header: error-correction level Q and
		// automatic input mode. The content follows it.
		label += "^FO200,60^PW30^BQ,2,5^FDQA," + content + "^FS";// QR 二维码
		label += "^FO40,60^ADN,18,10^FDNotes^FS";
		label += "^FO40,200^ARN,40,30^FD" + Utils.getDate() + "^FS";
		label += "^FO40,250^ADN,18,10^FDLogo^FS";
		label += "^FO450,70^ARN,40,33^FD(1T)" + packageNo + "^FS";
		label += "^FO450,130^ARN,40,33^FD(1P)" + materialNo + "^FS";
		label += "^FO450,190^ARN,40,30^FD(D)" + DateCode + "  (4L)" + coo + "^FS";
		label += "^FO450,250^ARN,40,30^FD(LT)" + lotno + "  (Q)" + quantity + "^FS";
		label += "^XZ";
		return label;
	}

	/** 生成Box Lable 用打印机打印出来的条码标签 Zebra打印机指令 */
	public static String getBoxLabel(String materialNo, double quantity, String boxNo) {

		// 二维码内容
		String content = "1P" + materialNo + delimiter + "Q" + quantity + delimiter + "3S" + boxNo + delimiter + "RNRD"
				+ Utils.getDate();

		// Same layout as the package label, but with the box number in the barcode and fewer text
		// fields. The QR code here is magnification 6 with error-correction level L.
		String label = "^XA";// 开始标签格式
		label += "^FO200,0^BY3^BCN,50,N,N,N^FD" + boxNo + "^FS";// Code 128 一维条码
		label += "^FO200,60^BQ,2,6,L^FDQA," + content + "^FS";// QR 二维码
		label += "^FO40,60^ADN,18,10^FDNotes^FS";
		label += "^FO40,200^ARN,40,30^FD" + Utils.getDate() + "^FS";
		label += "^FO40,250^ADN,18,10^FDLogo^FS";
		label += "^FO450,70^ARN,40,33^FD(1P)" + materialNo + "^FS";
		label += "^FO560,210^ARN,40,30^FD(Q)" + quantity + "^FS";
		label += "^FO450,250^ARN,40,30^FD(3S)" + boxNo + "^FS";

		label += "^XZ";
		return label;
	}

	/** 一级菜单 key代码 */
	public static final Object[][] FIRST_MENU = {

			{ "1003", "Putaway", R.string.putaway, R.drawable.secondmenu_putaway, R.string.wms, R.drawable.wms },
			{ "1001", "ASN Receiving", R.string.asn, R.drawable.secondmenu_asn, R.string.wms, R.drawable.wms },
			{ "1002", "PO Receiving", R.string.po, R.drawable.secondmenu_po, R.string.wms, R.drawable.wms },
			{ "9999", "", "", "",R.string.charts, R.drawable.firstmenu_chart }
	};

	/** 二级菜单 key代码 */
	public static final Object[][] S_SECOND_MENU = {
			// 收货
			{ "2001", "Receiving", R.string.receiving, R.drawable.ida_receiving,R.string.wms, R.drawable.wms },
			// 交货
			{ "2002", "Deliver", R.string.deliverying, R.drawable.ida_deliverying, R.string.wms, R.drawable.wms  },
			// 上架
			{ "2003", "Putaway", R.string.putaway, R.drawable.ida_putaway, R.string.wms, R.drawable.wms },
			// 移库
			{ "2004", "Stock Move", R.string.stockmove_title, R.drawable.ida_stockmove, R.string.wms, R.drawable.wms },
			// 盘点
			{ "2005", "Cycle Count", R.string.cycle_count, R.drawable.ida_cyclecount, R.string.wms, R.drawable.wms },
			// 库存查询
			{ "2006", "Inventory Query", R.string.inventory_query, R.drawable.ida_querying, R.string.wms, R.drawable.wms }, 
			// charts
			{ "2888", "Charts", R.string.charts, R.drawable.ida_charts, R.string.wms, R.drawable.wms },
	};


	/**
	 * 根据ID获取菜单
	 */
	public static Object[] getMenu(String menuId, int menuLevl) {

		// Only FIRST_MENU is searched. Each row holds an id, an English title, a title string
		// resource, an icon, a group string resource and a group icon. A second-level id such as
		// "2001" is never found, so it returns null.
		for (Object[] menu : Config.FIRST_MENU) {
			String tag = (String) menu[0];

			// At level 2 the search stops at the "9999" charts row. Since that row is last,
			// getMenu("1002", 2) still returns the PO row, but getMenu("9999", 2) returns null
			// while getMenu("9999", 1) returns the charts row.
			if (menuLevl == 2 && "9999".equals(tag)) {
				return null;
			}
			if (tag.equals(menuId)) {
				return menu;
			}
		}

		// Also reached when menuId is null, because no tag equals null.
		return null;
	}
}
