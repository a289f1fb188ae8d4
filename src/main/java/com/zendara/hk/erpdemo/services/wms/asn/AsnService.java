/*
 * Talks to the WMS back end over XML-RPC about advance shipping notices. One call fetches the
 * notice for a delivery order number and turns the returned nested maps into a WmsAsn object
 * graph; the other submits a notice string and returns the server's message text. Both calls send
 * the same five leading arguments (service name, current user id and password, framework object,
 * method name), followed by their single argument. Parsing walks three levels (notice, boxes,
 * packages), links each child back to its parent and keeps running box and package counts.
 */
package com.zendara.hk.erpdemo.services.wms.asn;

import com.zendara.hk.erpdemo.domain.WmsAsn;
import com.zendara.hk.erpdemo.domain.WmsAsnBox;
import com.zendara.hk.erpdemo.domain.WmsAsnPackage;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;
import com.zendara.hk.erpdemo.framework.utils.Validate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class AsnService {

    // 按DO号查询ASN
    public WmsAsn queryAsnListByDo(String doNo) {
        WmsAsn wmsAsn = null;
        Vector aspectParamsVec = new Vector();
        aspectParamsVec.addElement("wms");
        aspectParamsVec.addElement(Config.user.getUserId());
        aspectParamsVec.addElement(Config.user.getPassWord());
        aspectParamsVec.addElement("ida.app.framework");
        aspectParamsVec.addElement("get_asn");
        aspectParamsVec.addElement(doNo);

        // 获取WebService返回
        Object strResult = WebServiceHelper.getWebService()
                .xmlRpcExecute(UrlConfig.BASE_URL, aspectParamsVec);
        // Only a map reply is parsed; any other reply, or an exception thrown while parsing,
        // leaves the return value null.
        if (strResult != null && strResult instanceof HashMap) {
            try {
                wmsAsn = parserAsnData(strResult);
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
        return wmsAsn;
    }

    /**
     * Keys are matched by exact name, and a value is used only when it has the expected type:
     * String for header fields, Double for quantities, Object[] for the box and package lists.
     * Unknown keys and values of other types are skipped. An empty map yields null rather than an
     * empty notice.
     */
    private WmsAsn parserAsnData(Object dataObject) {
        WmsAsn asn = new WmsAsn();
        // 初始化ASN的Boxes、Packages列表以及数量
        asn.setBoxes(new ArrayList<WmsAsnBox>());
        asn.setPackages(new ArrayList<WmsAsnPackage>());
        asn.setBoxNum(0L);
        asn.setPackageNum(0L);
        if (((HashMap) dataObject).size() <= 0) {
            return null;
        }
        // Keys come in the map's own iteration order, so the order of fields in the reply has no
        // effect, and each key sets at most one field.
        Iterator<String> it = ((HashMap) dataObject).keySet().iterator();
        while (it.hasNext()) {// 遍历ASN第一层
            String key = it.next();
            Object o = ((HashMap) dataObject).get(key);
            // 解析string
            if (o instanceof String) {
                String str = (String) o;
                if ("PartNo".equals(key)) { //物料号
                    asn.setPartNo(str);
                }
                if ("VendorAWB".equals(key)) { //供应商快递单号
                    asn.setVendorAWB(str);
                }
                if ("PONo".equals(key)) { //采购单号
                    asn.setPoNo(str);
                }
                if ("POItem".equals(key)) { //采购单项次
                    asn.setPoItem(str);
                }
                if ("AWB".equals(key)) { //快递单号
                    asn.setAwb(str);
                }
                if ("DONo".equals(key)) { //出货单号
                    asn.setDoNo(str);
                }
                if ("Brand".equals(key)) { //品牌
                    asn.setBrand(str);
                }   
            }
            // 品牌为Boolean时置为空串
            if (o instanceof Boolean) {
                if ("Brand".equals(key)) {
                    asn.setBrand("");
                }
            }
            // 解析数组
            if (o instanceof Object[]) {
                Object[] os = (Object[]) o;
                if ("Boxes".equals(key)) {
                    // Each element of the Boxes array is cast to HashMap; an element of another
                    // type makes the cast throw, which queryAsnListByDo catches, so it returns
                    // null.
                    for (Object obj : os) { // 遍历箱标号的数组
                        WmsAsnBox wmsAsnBox = new WmsAsnBox();
                        wmsAsnBox.setPackageList(new ArrayList<WmsAsnPackage>());
                        wmsAsnBox.setWmsAsn(asn);
                        Iterator<String> itObj = ((HashMap) obj).keySet().iterator();
                        while (itObj.hasNext()) { // 遍历箱标层
                            String strBox = itObj.next();
                            Object objBox = ((HashMap) obj).get(strBox);
                            if (objBox instanceof String) { // 如果是String
                                String strCel = (String) objBox;
                                if ("BoxNo".equals(strBox)) { //箱标号
                                    wmsAsnBox.setBoxNo(strCel);
                                }
                            }
                            // BoxQty is read only when it arrives as a Double; a quantity of any
                            // other numeric type is skipped and the box quantity stays unset.
                            if (objBox instanceof Double) { // 如果是double
                                Double dc = (Double) objBox;
                                if ("BoxQty".equals(strBox)) { //箱标单位数量
                                    wmsAsnBox.setBoxQty(dc);
                                }
                            }
                            if (objBox instanceof Object[]) { // 如果箱标的下层Array对象
                                Object[] objList = (Object[]) objBox;
                                if ("Packages".equals(strBox)) {
                                    for (Object objParcelEntry : objList) { // 遍历箱标包装数组
                                        WmsAsnPackage wmsAsnPackage = new WmsAsnPackage();
                                        wmsAsnPackage.setWmsAsnBox(wmsAsnBox);
                                        // Package maps follow the same pattern: only string COO,
                                        // DateCode, LotNo and PackageNo values and a Double
                                        // PackageQty are read, and each package keeps a link back
                                        // to its box.
                                        Iterator<String> itParcel = ((HashMap) objParcelEntry).keySet().iterator();
                                        while (itParcel.hasNext()) { // 遍历包装内容
                                            String strParcel = itParcel.next();
                                            Object objParcel = ((HashMap) objParcelEntry).get(strParcel);
                                            if (objParcel instanceof String) { // 如果是String
                                                String strParcelStr = (String) objParcel;
                                                if ("COO".equals(strParcel)) { //产地
                                                    wmsAsnPackage.setCoo(strParcelStr);
                                                }
                                                if ("DateCode".equals(strParcel)) { //厂商生产日期码
                                                    wmsAsnPackage.setDateCode(strParcelStr);
                                                }
                                                if ("LotNo".equals(strParcel)) { //厂商产品批号
                                                    wmsAsnPackage.setLotNo(strParcelStr);
                                                }
                                                if ("PackageNo".equals(strParcel)) { //包装标号
                                                    wmsAsnPackage.setPackageNo(strParcelStr);
                                                }
                                            }
                                            if (objParcel instanceof Double) { // 如果是Double
                                                Double dcParcelDbl = (Double) objParcel;
                                                if ("PackageQty".equals(strParcel)) { //每个包装的数量
                                                    wmsAsnPackage.setPackageQty(dcParcelDbl);
                                                }
                                            }
                                        }
                                        // 每个包装形成 一个对象 并且添加到 箱标列表 asnBox.getPackageList()
                                        wmsAsnBox.getPackageList().add(wmsAsnPackage);
                                        // 同时丢入一份 放在 asn.getPackages()下
                                        asn.getPackages().add(wmsAsnPackage);
                                        // Each package goes into both its box's list and the
                                        // notice-wide list, so packageNum ends as the total over
                                        // all boxes. For example, two boxes holding 3 and 2
                                        // packages give packageNum 5 and boxNum 2.
                                        asn.setPackageNum(asn.getPackageNum() + 1l);// 数量加1 自身是0L
                                    }
                                }
                            }
                        }
                        // 每个箱标全部解析完成后 添加到 总结录下 boxes list中
                        asn.getBoxes().add(wmsAsnBox);
                        asn.setBoxNum(asn.getBoxNum() + 1l);// 数量加1
                    }
                }
            }
        }
        return asn;
    }

    /**
     * Returns null for a blank argument or for a reply that is not a map. For a map reply it
     * returns the "message" entry as text, or the literal string "message" when that entry is
     * absent.
     */
    public String submitAsn(String asn) {
        String result = null;
        if(Validate.isBlank(asn)){
            return result; 
        }
        Vector aspectParamsVec = new Vector();
        aspectParamsVec.addElement("wms");
        aspectParamsVec.addElement(Config.user.getUserId());
        aspectParamsVec.addElement(Config.user.getPassWord());
        aspectParamsVec.addElement("ida.app.framework");
        aspectParamsVec.addElement("submit_asn");
        aspectParamsVec.addElement(asn);
        Object strResult = WebServiceHelper.getWebService().xmlRpcExecute(
                        UrlConfig.BASE_URL, aspectParamsVec);
        if (strResult != null && strResult instanceof HashMap) {   
            HashMap hashMap = (HashMap) strResult;
            result=hashMap.get("message")==null ? "message" : hashMap.get("message").toString();
         }
            return  result;

    }


}
