/*
 * Queries stock by location and material over XML-RPC and flattens the reply into IdaReceiving
 * rows. getLCMTList sends both filters, each sent blank when missing, to "query_stock".
 * parserResult walks a map from location to an inner map of package number to quantity. It makes
 * one row per package, holding its whole quantity, its location, and an add or subtract action
 * taken from the sign.
 */
package com.zendara.hk.erpdemo.services.wms.query;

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

public class IdaQueryingService {

    public List<IdaReceiving> getLCMTList(String strLC,String strMT) {

        Vector<Object> params = new Vector<Object>();
        params.addElement("wms");
        params.addElement(Config.user.getUserId());
        params.addElement(Config.user.getPassWord());
        params.addElement("ida.app.framework");
        params.addElement("query_stock");

        // A null or empty filter is sent as an empty string, so the location and material keep
        // their fixed positions in the parameter list.
        if (strLC != null && strLC.length() > 0) {
            params.addElement(strLC);
        } else {
            params.addElement("");
        }

        if (strMT != null && strMT.length() > 0) {
            params.addElement(strMT);
        } else {
            params.addElement("");
        }


        Object rsObj = WebServiceHelper.getWebService().xmlRpcExecute(
                UrlConfig.BASE_URL, params);
        if (rsObj != null){
            return this.parserResult(rsObj);
        }
        return null;
    }

    /**
     * 解析返回数据成IdaReceiving列表
     * */
    private List<IdaReceiving> parserResult(Object obj){

        List<IdaReceiving> lst = new ArrayList<IdaReceiving>();
        String location = "";

        // A reply that is not a map returns null, not an empty list. Inner values that are not
        // maps are skipped.
        if(obj != null && obj instanceof HashMap) {

            HashMap hashMap = (HashMap)obj;

            Set<String> keys0 = hashMap.keySet();
            Iterator<String> iterator0 = keys0.iterator();
            while (iterator0.hasNext()) {
                location = iterator0.next();
                Object o0 = hashMap.get(location);
                if (o0 instanceof HashMap) {
                    HashMap hashMap_lcmt = (HashMap)o0;

                    Set<String> keys1 = hashMap_lcmt.keySet();
                    Iterator<String> iterator1 = keys1.iterator();
                    while (iterator1.hasNext()) {
                        String packageNo = iterator1.next();
                        Object o1 = hashMap_lcmt.get(packageNo);
                        IdaReceiving ida = new IdaReceiving();
                        // Each quantity must be a Double. intValue truncates toward zero, so 2.7
                        // becomes 2 and -0.5 becomes 0, which is then marked as an add.
                        Double dQty = (Double)o1;
                        int nQty = dQty.intValue();
                        ida.setPackageQty(nQty);
                        ida.setPackageNo(packageNo);
                        ida.setLC(location);
                        if (nQty<0) {
                            ida.setAction(IdaReceiving.ACTION_SUB);
                        } else {
                            ida.setAction(IdaReceiving.ACTION_ADD);
                        }

                        lst.add(ida);

                    }

                }
            }
        } else {
            lst = null;
        }

        return lst;




    }


}
