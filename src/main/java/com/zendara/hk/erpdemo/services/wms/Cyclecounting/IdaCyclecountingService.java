/*
 * Builds XML-RPC calls for cycle counting and sends them to UrlConfig.BASE_URL through the shared
 * WebServiceHelper. Each method starts with the same five parameters: "wms", the current user's id
 * and password from Config.user, the "ida.app.framework" object and a method name. It then appends
 * its own arguments. getCCNumber asks "new_cycle_count" for a string, checkLCNumber checks a
 * location with "assert_location", and submitCyclecounting posts the counted inventory for one
 * location. The class keeps no state.
 */
package com.zendara.hk.erpdemo.services.wms.Cyclecounting;

import android.util.Log;

import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;

import java.util.HashMap;
import java.util.Vector;

public class IdaCyclecountingService {

	/**
	 * Returns the reply cast to String, or null when there is none. Exceptions from the call are
	 * not caught here, unlike in submitCyclecounting.
	 */
	public String getCCNumber(){
		Vector<Object> params=new Vector<Object>();
		params.addElement("wms");
		params.addElement(Config.user.getUserId());
		params.addElement(Config.user.getPassWord());
		params.addElement("ida.app.framework");
		params.addElement("new_cycle_count");
		Object response=WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, params);

		return response!=null?(String)response:null;
	}
	
	/**
	 * A null key returns false without calling the server. A null reply also gives false; any
	 * other reply is cast to Boolean.
	 */
	public Boolean checkLCNumber(String strKey){
		Boolean bLcNumber=false;
		if(strKey==null)
			return bLcNumber;
		Vector<Object> params=new Vector<Object>();
		params.addElement("wms");
		params.addElement(Config.user.getUserId());
		params.addElement(Config.user.getPassWord());
		params.addElement("ida.app.framework");
		params.addElement("assert_location");
		params.addElement(strKey);
		Object response=WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, params);

		bLcNumber=response!=null?(Boolean)response:false;
		return bLcNumber;
	}
	

	/**
	 * Sends one map as the sixth parameter, with keys "Ref", "Location" and "Inv". Only strNo and
	 * strValue are checked, so strSeq may be null. Returns the reply map, or null on bad input, a
	 * logged exception or a null reply.
	 */
	public HashMap submitCyclecounting(String strSeq, String strNo ,HashMap strValue){

		if(strNo==null || strValue==null)
			return null;
		
		Vector<Object> params=new Vector<Object>();
		params.addElement("wms");
		params.addElement(Config.user.getUserId());
		params.addElement(Config.user.getPassWord());
		params.addElement("ida.app.framework");
		params.addElement("cycle_count");
		
		HashMap mapVal = new HashMap();
		mapVal.put("Ref", strSeq);
		mapVal.put("Location", strNo);
		mapVal.put("Inv", strValue);
		
		params.addElement(mapVal);
		
		Object objResult = null;
		try
		{
			objResult=WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, params);
		} catch(Exception e){
			Log.e("submitCyclecounting", String.valueOf(e.getMessage()));
			return null;
		}

		HashMap mapBackObj=null;
		if(objResult!=null){
			mapBackObj=(HashMap)objResult;
		}else
			return null;
		return mapBackObj;
		
	}
	

	

}
