/*
 * Fetches inbound picking details and posts goods receipts over XML-RPC to UrlConfig.BASE_URL,
 * sending the current user's id and password with each call. getPODetailList sends
 * "get_picking_in" and passes the reply to parserPOS. parserPOS builds IdaReceiveIn documents,
 * each with a list of IdaReceiving lines. submitReceiving sends "goods_receiving" with a document
 * number and a value map. The class holds no state.
 */
package com.zendara.hk.erpdemo.services.wms.Receiving;

import android.util.Log;

import com.zendara.hk.erpdemo.domain.product.IdaReceiveIn;
import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class IdaReceivingService {
	
	/**
	 * A null key returns null with no network call, and a null reply also gives null. Otherwise
	 * the result is parserPOS's, which is null when the reply is not a HashMap.
	 */
	public List<IdaReceiveIn> getPODetailList(String strKey)
	{
				
		List<IdaReceiveIn> listPODetail = null;
		if(strKey==null)
			return listPODetail;
		Vector<Object> params=new Vector<Object>();
		params.addElement("wms");
		params.addElement(Config.user.getUserId());
		params.addElement(Config.user.getPassWord());
		params.addElement("ida.app.framework");
		params.addElement("get_picking_in");
		params.addElement(strKey);
		Object response=WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, params);
		
		if(response!=null)
			listPODetail=parserPOS(response);
		
		return listPODetail;
	}
	
	/**
	 * Returns false for null arguments, or when the call throws (the exception is logged) or
	 * replies null. Any non-null reply counts as success, because parsersubmitReceiving returns
	 * true.
	 */
	public boolean submitReceiving(String strNo, HashMap strValue)
	{
		
		if(strNo==null || strValue==null)
			return false;
		
		boolean bSubmitSuccess= false;
		Vector<Object> params=new Vector<Object>();
		params.addElement("wms");
		params.addElement(Config.user.getUserId());
		params.addElement(Config.user.getPassWord());
		params.addElement("ida.app.framework");
		params.addElement("goods_receiving");
		params.addElement(strNo);
		params.addElement(strValue);
		
		Object objResult = null;
		try
		{
			objResult=WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, params);
		}catch(Exception e){
			Log.e("submitReceiving", String.valueOf(e.getMessage()));
		}

		if(objResult!=null)
			bSubmitSuccess = parsersubmitReceiving(objResult);
		
		return bSubmitSuccess;
	}

	private boolean parsersubmitReceiving(Object obj)
	{
		boolean bReceivingSuccess = true;
		
		return bReceivingSuccess;
	}
	/**
	 * Reads the Object[] under "res" and makes one IdaReceiveIn per map, taking "Name" and "PO" as
	 * strings. "Moves" is read as an Object[] of line maps holding "Material", "Qty" and "Code",
	 * and other keys are ignored. Example: {"Name": "B", "Moves": [{"Code": "C1", "Qty": 3.0}]}
	 * gives one document with one line: code C1, quantity 3.
	 */
	private List<IdaReceiveIn> parserPOS(Object obj)
	{
		
		List<IdaReceiveIn> listPOS=new ArrayList<IdaReceiveIn>();
		if(obj!=null && obj instanceof HashMap){
			HashMap hashMap=(HashMap)obj;

			Object[] reslist=(Object[])hashMap.get("res");
			for(Object res:reslist){
				IdaReceiveIn one=new IdaReceiveIn();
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
						List<IdaReceiving> poItemlist=new ArrayList<IdaReceiving>();
						for(Object itemObj:itemreList){
							IdaReceiving itemIn=new IdaReceiving();
							HashMap itemMap = (HashMap)itemObj;
							Set<String> itemMapKeys = itemMap.keySet();
							Iterator<String> itemMapIterator = itemMapKeys.iterator();
							while(itemMapIterator.hasNext()){
								String strItemKey = itemMapIterator.next();
								// obVal is reused here. The outer loop reads its own value afresh
								// on each pass, so reusing it is harmless.
								obVal = itemMap.get(strItemKey);
								if(strItemKey.equals("Material"))
								{
									itemIn.setPackageNo(((String)obVal).toString());
								}
								else if(strItemKey.equals("Qty"))
								{
									// The Double quantity is truncated toward zero by intValue, so
									// 4.9 becomes 4.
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
						// Documents without a "Moves" key never get setItemList called.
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
