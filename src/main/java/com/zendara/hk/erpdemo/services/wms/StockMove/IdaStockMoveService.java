/*
 * Sends a stock move request to the WMS back end over XML-RPC. The old location, the new location
 * and the move document go into one map, which is sent with the current user's credentials. The
 * server's map reply is returned, or null when an argument is null or the call throws.
 */
package com.zendara.hk.erpdemo.services.wms.StockMove;

import android.util.Log;

import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;

import java.util.HashMap;
import java.util.Vector;

public class IdaStockMoveService {

    /**
     * 移库操作
     * @param strFrom 旧货位
     * @param strTo   新货位
     * @param strValue 移库票据
     * @return 服务端返回的结果, 参数为空或调用失败时为null
     */
    public HashMap submitStockMove(String strFrom,String strTo,HashMap strValue){
        HashMap result = null;
        if(strFrom==null||strValue==null||strTo==null){
            return result;
        }
        // Positional call arguments: service name, user id, password, framework object and method
        // name, then the payload last, the same layout AsnService uses.
        Vector aspectParamsVec = new Vector();
        aspectParamsVec.addElement("wms");
        aspectParamsVec.addElement(Config.user.getUserId());
        aspectParamsVec.addElement(Config.user.getPassWord());
        aspectParamsVec.addElement("ida.app.framework");
        aspectParamsVec.addElement("stock_move");
        HashMap module = new HashMap();
        module.put("Source",strFrom);
        module.put("Target",strTo);
        module.put("Moves",strValue);
        aspectParamsVec.addElement(module);
        Object strResult= null;
        try {
            strResult = WebServiceHelper.getWebService().xmlRpcExecute(
                    UrlConfig.BASE_URL, aspectParamsVec);
        } catch (Exception e){
            // String.valueOf keeps the log call from getting a null message; the exception is not
            // rethrown, so the caller only sees a null result.
            Log.e("Stock Move",String.valueOf(e.getMessage()));
            return result;
        }

        if (strResult != null) {
            result = (HashMap) strResult;

        }
        return result;
    }


}
