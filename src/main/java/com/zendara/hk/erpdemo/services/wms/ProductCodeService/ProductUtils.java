/*
 * Holds the product code map in one eagerly created instance. Creating it starts the first
 * ProductHandlerInterface download, whose callBack later replaces the map through setMap. Until
 * then, get looks up an empty map and returns null.
 */
package com.zendara.hk.erpdemo.services.wms.ProductCodeService;

import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;

import java.util.HashMap;

public class ProductUtils {

	private static ProductUtils mUtils = new ProductUtils();
	private HashMap mMap ;
	
	private ProductUtils(){
		mMap = new HashMap();
		//启动同步数据
		HandlerHelper.getHandler().start(new ProductHandlerInterface());
	}
	
	public static ProductUtils getInstance(){
		return mUtils;
	}
	
	/**
	 * 设置对照编码
	 * @param map
	 * @return
	 */
	public boolean setMap(HashMap map){
		// A null map is ignored and returns false. An empty map is stored but still returns false.
		boolean b = false;
		if(map != null){
			mMap = map;
			if(mMap.size()>0)
				b=true;
		}
		return b;
	}
	
	/**
	 * 获取对照
	 * @param strKey
	 * @return
	 */
	public String get(String strKey){
		return (String)mMap.get(strKey);
	}
}
