/*
 * Fetches outbound picking details and posts goods issues over XML-RPC to UrlConfig.BASE_URL,
 * sending the current user's id and password with each call. getSODetailList sends
 * "get_picking_out" and passes the reply to parserPOS. parserPOS turns the nested maps under "res"
 * into IdaDeliveryIn objects, each holding a list of IdaDeliverying lines. submitDeliverying sends
 * "goods_issue" with a document number and a value map. The class holds no state, so calls need no
 * set order.
 */
package com.zendara.hk.erpdemo.services.wms.Deliverying;

import android.util.Log;

import com.zendara.hk.erpdemo.domain.product.IdaDeliveryIn;
import com.zendara.hk.erpdemo.domain.product.IdaDeliverying;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class IdaDeliveryingService {
	
	/**
	 * A null key returns null with no network call, and a null reply also gives null. Otherwise
	 * the result is parserPOS's, which is null when the reply is not a HashMap.
	 */
	public List<IdaDeliveryIn> getSODetailList(String strKey)
	{
				
		List<IdaDeliveryIn> listPODetail = null;
		if(strKey==null)
			return listPODetail;
		Vector<Object> params=new Vector<Object>();
		params.addElement("wms");
		params.addElement(Config.user.getUserId());
		params.addElement(Config.user.getPassWord());
		params.addElement("ida.app.framework");
		params.addElement("get_picking_out");
		params.addElement(strKey);
		Object response=WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, params);
		
		if(response!=null)
			listPODetail=parserPOS(response);
		
		return listPODetail;
	}
	
	/**
	 * Returns false for null arguments, or when the call throws or returns null. Any non-null
	 * reply counts as success, because parsersubmitDeliverying always returns true.
	 */
	public boolean submitDeliverying(String strNo, HashMap strValue)
	{
		
		if(strNo==null || strValue==null)
			return false;
		
		boolean bSubmitSuccess= false;
		Vector<Object> params=new Vector<Object>();
		params.addElement("wms");
		params.addElement(Config.user.getUserId());
		params.addElement(Config.user.getPassWord());
		params.addElement("ida.app.framework");
		params.addElement("goods_issue");
		params.addElement(strNo);
		params.addElement(strValue);
		
		Object objResult = null;
		try
		{
			objResult=WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, params);
		}catch(Exception e){
			Log.e("submitReceiving", String.valueOf(e.getMessage()));
		}

		// A caught exception leaves objResult null, so the method returns false.
		if(objResult!=null)
			bSubmitSuccess = parsersubmitDeliverying(objResult);
		
		return bSubmitSuccess;
	}

	private boolean parsersubmitDeliverying(Object obj)
	{
		boolean bDeliveryingSuccess = true;
		
		return bDeliveryingSuccess;
	}
	/**
	 * Expects a HashMap whose "res" entry is an Object[] of maps, and makes one IdaDeliveryIn per
	 * map. It reads "Name" and "PO" as strings and "Moves" as an Object[] of line maps, and
	 * ignores other keys. Example: a "res" holding {"Name": "A", "Moves": [{"Material": "M1",
	 * "Qty": 2.7}]} gives one entry with one line: package number M1, quantity 2.
	 */
	private List<IdaDeliveryIn> parserPOS(Object obj)
	{
		
		List<IdaDeliveryIn> listPOS=new ArrayList<IdaDeliveryIn>();
		if(obj!=null && obj instanceof HashMap){
			HashMap hashMap=(HashMap)obj;

			Object[] reslist=(Object[])hashMap.get("res");
			for(Object res:reslist){
				IdaDeliveryIn one=new IdaDeliveryIn();
				HashMap resMap = (HashMap)res;
				Set<String> resMapKeys = resMap.keySet();
				Iterator<String> poLineIterator = resMapKeys.iterator();
				while(poLineIterator.hasNext()){
					String strKey = poLineIterator.next();
					Object obVal = resMap.get(strKey);
					
					if(strKey.equals("Name"))
					{
						one.setName(((String)obVal).toString());
					}
					else if(strKey.equals("PO"))
					{
						one.setPONo(((String)obVal).toString());
					}
					else if(strKey.equals("Moves"))
					{
						Object[] itemreList=(Object[])obVal;
						List<IdaDeliverying> poItemlist=new ArrayList<IdaDeliverying>();
						for(Object itemObj:itemreList){
							IdaDeliverying itemIn=new IdaDeliverying();
							HashMap itemMap = (HashMap)itemObj;
							Set<String> itemMapKeys = itemMap.keySet();
							Iterator<String> itemMapIterator = itemMapKeys.iterator();
							while(itemMapIterator.hasNext()){
								String strItemKey = itemMapIterator.next();
								// obVal is reused for line values. The outer loop fetches a fresh
								// value on its next pass, so reusing it does not disturb that
								// loop.
								obVal = itemMap.get(strItemKey);
								if(strItemKey.equals("Material"))
								{
									itemIn.setPackageNo(((String)obVal).toString());
								}
								else if(strItemKey.equals("Qty"))
								{
									// Qty arrives as a Double and intValue truncates it toward
									// zero, so 2.7 becomes 2 and -1.5 becomes -1.
									Double dQty = (Double)obVal;
									itemIn.setPackageQty(dQty.intValue());
								}
								else if(strItemKey.equals("Code"))
								{
									String strCode = (String)obVal;
									itemIn.setPackageCode(strCode);
								}
							}
							poItemlist.add(itemIn);
						}
						// setItemList is called only when the document has a "Moves" key.
						one.setItemList(poItemlist);
					}
				}
				listPOS.add(one);
			}

		}else
			return null;
		
		return listPOS;
	}
	
}
