/*
 * Downloads the product code map by sending "sync_product" to the "ida.app.framework" object at
 * UrlConfig.BASE_URL with the current user's credentials. Returns the reply cast to HashMap, or
 * null when the reply is null. Exceptions from the call are not caught here.
 */
package com.zendara.hk.erpdemo.services.wms.ProductCodeService;

import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;

import java.util.HashMap;
import java.util.Vector;

public class IdaProductCodeService {

	public HashMap getProductCodeFromServer(){
		Vector<Object> params=new Vector<Object>();
		params.addElement("wms");
		params.addElement(Config.user.getUserId());
		params.addElement(Config.user.getPassWord());
		params.addElement("ida.app.framework");
		params.addElement("sync_product");
		Object response=WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, params);

		HashMap map = null;
		if(response!=null)
			map=(HashMap)response;
		
		return map;
	}
}
