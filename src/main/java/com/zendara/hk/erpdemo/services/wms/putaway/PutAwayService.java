/*
 * Wraps the server's package putaway calls and adds two list checks that run on the client.
 * getPackagePutAwayInfo asks the server about one package number and turns the returned array of
 * maps into WmsPackage objects through parserPackage. putAway sends package numbers and a target
 * location and reads success from the reply's Code. validatePkg and validateBox test whether a
 * list already holds a package with the same package number or box number. Both server calls start
 * with the same five parameters: "wms", the user's id and password, "ida.app.framework" and the
 * method name.
 */
package com.zendara.hk.erpdemo.services.wms.putaway;

import com.zendara.hk.erpdemo.domain.WmsPackage;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class PutAwayService {

    /**
     * Returns null when the server gives no reply at all. Any other reply yields a list, which is
     * empty when the reply is not an array.
     */
    public List<WmsPackage> getPackagePutAwayInfo(String PackageNo){
        Vector<Object> params = new Vector<Object>();
        params.addElement("wms");
        params.addElement(Config.user.getUserId());
        params.addElement(Config.user.getPassWord());
        params.addElement("ida.app.framework");
        params.addElement("get_package_putaway");


        params.addElement(PackageNo);
        Object rsObj = WebServiceHelper.getWebService().
                xmlRpcExecute(UrlConfig.BASE_URL,
                        params);
        if (rsObj != null){
            return this.parserPackage(rsObj);
        }
        return null;
    }
    /**
     * 解析xml数据成packageDomain
     * */
    private List<WmsPackage> parserPackage(Object obj){
        // Each element of the reply array becomes one WmsPackage, in order. An element that is not
        // a map still adds an empty package, so the list length always equals the array length.
        List<WmsPackage> packageList = new ArrayList<WmsPackage>();
        if(obj!=null && obj instanceof Object[]){
            Object[] result =  (Object[])obj;
            for(Object rs:result){
                WmsPackage wmsPackage  = new WmsPackage();
                if(rs instanceof HashMap){
                    HashMap hashMap = (HashMap)rs;
                    //最外层的  获取对象的属性 keys
                    Set<String> keys = hashMap.keySet();
                    Iterator<String> iterator = keys.iterator();
                    while(iterator.hasNext()){
                        String key = iterator.next();
                        Object o = hashMap.get(key);
                        // String values fill the text fields by exact key name. Keys not named
                        // here, and values of other types, are ignored.
                        if(o instanceof String){
                            String val = (String) o;
                            if("Bin".equals(key))
                                wmsPackage.setBin(val);
                            if("Warehouse".equals(key))
                                wmsPackage.setWareHouse(val);
                            if("PackageNo".equals(key))
                                wmsPackage.setPackageNo(val);
                            if("LastBin".equals(key))
                                wmsPackage.setLastBin(val);
                            if("BoxNo".equals(key)){
                                wmsPackage.setBoxNo(val);
                            }
                            if("DateCode".equals(key)){
                                wmsPackage.setDateCode(val);
                            }
                            if("LotNo".equals(key)){
                                wmsPackage.setLotNo(val);
                            }
                            if("COO".equals(key)){
                                wmsPackage.setCoo(val);
                            }
                            if("PartNo".equals(key)){
                                wmsPackage.setPartNo(val);
                            }
                        }
                        // Numbers arrive as Double, the type XML-RPC doubles map to. Only
                        // PackageQty and BoxQty are read from them.
                        if(o instanceof Double){
                            Double val = (Double) o;
                            if("PackageQty".equals(key)){
                                wmsPackage.setPackageQty(val);
                            }
                            if("BoxQty".equals(key)){
                                wmsPackage.setBoxQty(val);
                            }
                        }
                        // A Boolean under DateCode, LotNo or COO is stored as an empty string,
                        // whatever its true or false value. This keeps those fields as text when
                        // the server sends a flag instead of a value.
                        if(o instanceof Boolean) {
                            if("DateCode".equals(key)){
                                wmsPackage.setDateCode("");
                            }
                            if("LotNo".equals(key)){
                                wmsPackage.setLotNo("");
                            }
                            if("COO".equals(key)){
                                wmsPackage.setCoo("");
                            }
                        }
                    }
                }
                packageList.add(wmsPackage);
            }
        }
        return packageList;
    }

    /**
     * Returns true only when the reply is a map whose Code is the String "1". A reply of {Code:
     * "0"}, a Code sent as a number, or a null reply all give false.
     */
    public boolean putAway(String[] packageNoes,String targetLC){

        Vector<Object> params = new Vector<Object>();
        params.addElement("wms");
        params.addElement(Config.user.getUserId());
        params.addElement(Config.user.getPassWord());
        params.addElement("ida.app.framework");
        params.addElement("putaway");

        params.addElement(packageNoes);
        params.addElement(targetLC);
        Object rsObj = WebServiceHelper.getWebService().
                xmlRpcExecute(UrlConfig.BASE_URL,
                        params);
        if (rsObj != null && rsObj instanceof HashMap &&
                "1".equals(((HashMap)rsObj).get("Code"))){
            return true;
        }
        return false;
    }

    /**
     * Matches on package number with equals, so every package in the list needs a non-null package
     * number. An empty list gives false.
     */
    public boolean validatePkg(List<WmsPackage> packages,WmsPackage wmsPackage){
        for(WmsPackage pkg:packages){
            if(pkg.getPackageNo().equals(wmsPackage.getPackageNo())){
                return true;
            }
        }
        return false;
    }
    /**
     * Same check as validatePkg, but by box number; every package in the list needs a non-null box
     * number.
     */
    public boolean validateBox(List<WmsPackage> packages,WmsPackage wmsPackage){
        for(WmsPackage pkg:packages){
            if(pkg.getBoxNo().equals(wmsPackage.getBoxNo())){
                return true;
            }
        }
        return false;
    }
}
