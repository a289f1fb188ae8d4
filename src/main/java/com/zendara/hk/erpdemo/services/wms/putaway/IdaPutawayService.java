/*
 * Sends one stock move to the server over XML-RPC. submit builds a parameter list of "wms", the
 * logged-in user's id and password, "ida.app.framework" and "stock_move", then a map with an empty
 * Source, the given Target and the Moves map. It casts a non-null reply to HashMap and returns it.
 * It returns null when either argument is null, when the call throws (the message is only logged),
 * or when the reply is null.
 */
package com.zendara.hk.erpdemo.services.wms.putaway;

import android.util.Log;

import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;

import java.util.HashMap;
import java.util.Vector;

public class IdaPutawayService {

    public HashMap  submit(String strTo,HashMap strValue) {


        HashMap result = null;

        if (strValue==null || strTo==null) return result;


        Vector<Object> params = new Vector<Object>();
        params.addElement("wms");
        params.addElement(Config.user.getUserId());
        params.addElement(Config.user.getPassWord());
        params.addElement("ida.app.framework");
        params.addElement("stock_move");

        HashMap mapVal = new HashMap();
        mapVal.put("Source","");
        mapVal.put("Target",strTo);
        mapVal.put("Moves",strValue);


        params.addElement(mapVal);


        Object rsObj = null;
        try {
            rsObj = WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL,
                    params);
        } catch (Exception e) {
            Log.e("Stock Move" , String.valueOf(e.getMessage()));

        }

        if (rsObj != null) {
            result = (HashMap) rsObj;
        }

        return result;

    }
}
