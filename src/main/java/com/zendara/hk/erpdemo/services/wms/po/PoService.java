/*
 * Fetches a purchase order over XML-RPC and builds it into WmsPo, WmsPoLine and WmsPoLineGr
 * objects. It then collects received packages into a pending commit held in the static
 * wmsCommitDo, and finally submits that commit and prints labels. Each remote call sends the same
 * five leading parameters (database, user id, password, a service name and the function name),
 * followed by any arguments, to UrlConfig.BASE_URL. addPackage, removePackage and removeBox keep
 * three views in step: the flat package list, the per-box list with box quantities, and the
 * running total in allPackage. Because wmsCommitDo is static, every PoService instance shares one
 * pending commit until clear() drops it.
 */
package com.zendara.hk.erpdemo.services.wms.po;

import com.zendara.hk.erpdemo.domain.WmsAsnBox;
import com.zendara.hk.erpdemo.domain.WmsAsnPackage;
import com.zendara.hk.erpdemo.domain.WmsBox;
import com.zendara.hk.erpdemo.domain.WmsCommitDo;
import com.zendara.hk.erpdemo.domain.WmsCommitPackage;
import com.zendara.hk.erpdemo.domain.WmsPo;
import com.zendara.hk.erpdemo.domain.WmsPoLine;
import com.zendara.hk.erpdemo.domain.WmsPoLineGr;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.MappingService;
import com.zendara.hk.erpdemo.services.wms.PrintService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class PoService {
    /**
     * Shared by every instance; null means no package has been added since the last clear().
     * addPackage creates it lazily, and the read and remove methods treat null as empty.
     */
    public static WmsCommitDo wmsCommitDo;
    /**
     * Returns null when the reply is null or not a HashMap, or when parsing or the barcode mapping
     * call throws. An empty reply map also ends in null, since parserPoData returns null and
     * reading its vendor code then throws inside the try.
     */
    public WmsPo queryPoListByNo(String poNo){
        Vector<Object> params = new Vector<Object>();
        params.addElement("wms");//dbname
        params.addElement(Config.user.getUserId());//uid
        params.addElement(Config.user.getPassWord());//pw
        params.addElement("ida.app.framework");
        params.addElement("get_po");//str object, interactive function name
        // The PO number is the only argument after the five fixed parameters; get_po selects the
        // remote function.
        params.addElement(poNo);
        Object poList = WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, params);
        WmsPo wmsPo=null;
        if(poList==null){
            wmsPo=null;
        }else{
            if(poList instanceof  HashMap){
                try {
                    // Any exception from the parse or the mapping query is caught below, so
                    // callers see only null, not an exception, for a failed lookup.
                    wmsPo=parserPoData(poList);
                    //判断条码是否认证
                    MappingService.getService().queryBarCodeMapping(wmsPo.getVendorCode());
                }catch (Exception e){
                    wmsPo=null;
                    e.printStackTrace();
                }
            }else{
                wmsPo=null;
            }
        }

        return wmsPo;
    }

    /**
     * Asks the server for a new box number; any reply that is not a String, including null,
     * becomes null, so callers must check before use.
     */
    public String getBoxNo(){
        Vector<Object> params = new Vector<Object>();
        params.addElement("wms");//dbname
        params.addElement(Config.user.getUserId());//uid
        params.addElement(Config.user.getPassWord());//pw
        params.addElement("ida.app.framework");
        params.addElement("get_box_no");//str object, interactive function name

        Object obj = WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, params);
        String rt=null;
        if(obj==null){
            rt=null;
        }else{
            if(obj instanceof String){
                rt=(String) obj;
            }else{
                rt=null;
            }
        }
        return rt;
    }

    /**
     * Same pattern as getBoxNo but calls get_package_no; non-String replies give null.
     */
    public String getPackageNo(){
        Vector<Object> params = new Vector<Object>();
        params.addElement("wms");//dbname
        params.addElement(Config.user.getUserId());//uid
        params.addElement(Config.user.getPassWord());//pw
        params.addElement("ida.app.framework");
        params.addElement("get_package_no");//str object, interactive function name

        Object obj = WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, params);
        String rt=null;
        if(obj==null){
            rt=null;
        }else{
            if(obj instanceof String){
                rt=(String) obj;
            }else{
                rt=null;
            }
        }
        return rt;
    }

    /**
     * Maps the get_po reply onto a WmsPo by walking its keys. Keys are matched exactly, and a
     * value of an unexpected type is ignored, so that field stays unset rather than failing. Items
     * holds an array of line maps, and each line's GRItems holds an array of goods-receipt maps,
     * giving three nesting levels.
     */
    private WmsPo parserPoData(Object poDataObj){
        WmsPo wmsPo=new WmsPo();
        // The line list is created before the empty check, so a non-empty reply always yields a
        // WmsPo with a non-null, possibly empty, line list.
        wmsPo.setWmsPoLineList(new LinkedList<WmsPoLine>());
        HashMap hashmap=(HashMap)poDataObj;
        // An empty map yields null instead of a WmsPo with no fields.
        if(hashmap.size()<=0){
            wmsPo=null;
        }else{
            Set poSet=hashmap.keySet();
            Iterator poIterator=poSet.iterator();
            String key="";//key for po
            Object poValueObj=null;//value for po
            String key2="";//key for poline
            Object poLineValueObj=null;//value for poline
            String key3=""; //key for grline
            Object grLineValueObj=null;//value for grline
            while (poIterator.hasNext()){
                key=(String) poIterator.next();
                poValueObj=hashmap.get(key);
                // Header fields are read only when the value is a String; a number under these
                // keys is skipped.
                if(poValueObj instanceof String){
                    String value=(String)poValueObj;
                    if("PONo".equals(key)){
                        wmsPo.setPoNo(value);
                    }
                    if("VendorName".equals(key)){
                        wmsPo.setVendorName(value);
                    }
                    if("Company".equals(key)){
                        wmsPo.setCompany(value);
                    }
                    if("VendorCode".equals(key)){
                        wmsPo.setVendorCode(value);
                    }
                }
                //没有VendorCode，返回的是布尔类型
                if(poValueObj instanceof Boolean){
                    // Storing an empty string rather than leaving null lets callers such as
                    // queryPoListByNo read the vendor code without a null check.
                    if("VendorCode".equals(key)){
                        wmsPo.setVendorCode("");
                    }
                }
                if(poValueObj instanceof Object[]){
                    Object[] valueObj=(Object[]) poValueObj;
                    if("Items".equals(key)){
                        for(Object poLineObj:valueObj){
                            // Array entries that are not maps are skipped, so they produce no
                            // line.
                            if(poLineObj instanceof HashMap){
                                HashMap poLineHashMap=(HashMap) poLineObj;
                                // A line object is added for each map entry even if none of its
                                // keys match, so a line can carry only default values.
                                WmsPoLine wmsPoLine=new WmsPoLine();
                                wmsPoLine.setWmsPoLineGrList(new ArrayList<WmsPoLineGr>());
                                Set poLineSet=poLineHashMap.keySet();
                                Iterator poLineIterator=poLineSet.iterator();
                                while (poLineIterator.hasNext()){
                                    key2=(String) poLineIterator.next();
                                    poLineValueObj=poLineHashMap.get(key2);
                                    if(poLineValueObj instanceof String){
                                        String value=(String)poLineValueObj;
                                        if("Brand".equals(key2)){
                                            wmsPoLine.setBrand(value);
                                        }
                                        if("Warehouse".equals(key2)){
                                            wmsPoLine.setWareHouse(value);
                                        }
                                        if("UOM".equals(key2)){
                                            wmsPoLine.setUom(value);
                                        }
                                        if("Location".equals(key2)){
                                            wmsPoLine.setLocation(value);
                                        }
                                        if("PartNo".equals(key2)){
                                            wmsPoLine.setPartNo(value);
                                        }
                                    }
                                    // LineNo is taken only as an Integer, while Price, OpenQty and
                                    // TotalQty are taken only as Double; a quantity sent as an
                                    // Integer would therefore stay unset.
                                    if(poLineValueObj instanceof Integer){
                                        Integer value=(Integer)poLineValueObj;
                                        if("LineNo".equals(key2)){
                                            wmsPoLine.setLineNo(value);
                                        }
                                    }
                                    if(poLineValueObj instanceof Double){
                                        Double value=(Double) poLineValueObj;
                                        if("Price".equals(key2)){
                                            wmsPoLine.setPrice(value);
                                        }
                                        if("OpenQty".equals(key2)){
                                            wmsPoLine.setOpenQty(value);
                                        }
                                        if("TotalQty".equals(key2)){
                                            wmsPoLine.setTotalQty(value);
                                        }
                                    }
                                    if(poLineValueObj instanceof Object[]){
                                        Object[] grLineObjValueArray=(Object[])poLineValueObj;
                                        if("GRItems".equals(key2)){
                                            for(Object grLineObjValue:grLineObjValueArray){
                                                if(grLineObjValue instanceof HashMap){
                                                    HashMap grHashMap =(HashMap)grLineObjValue;
                                                    // Like lines, a receipt record is appended after its
                                                    // keys are read even when none of them matched.
                                                    WmsPoLineGr wmsPoLineGr=new WmsPoLineGr();
                                                    Set grLineSet=grHashMap.keySet();
                                                    Iterator grLineIterator=grLineSet.iterator();
                                                    while (grLineIterator.hasNext()){
                                                        key3=(String)grLineIterator.next();
                                                        grLineValueObj=grHashMap.get(key3);
                                                        if(grLineValueObj instanceof String ){
                                                            String value=(String)grLineValueObj;
                                                            if("DONo".equals(key3)){
                                                                wmsPoLineGr.setDoNo(value);
                                                            }
                                                            if("ReceivedDate".equals(key3)){
                                                                wmsPoLineGr.setReceivedDate(value);
                                                            }
                                                        }
                                                        // ReceivedQty is accepted only as a Double.
                                                        if(grLineValueObj instanceof Double){
                                                            Double value=(Double) grLineValueObj;
                                                            if("ReceivedQty".equals(key3)){
                                                                wmsPoLineGr.setReceivedQty(value);
                                                            }
                                                        }
                                                    }
                                                    wmsPoLine.getWmsPoLineGrList().add(wmsPoLineGr);
                                                }
                                            }
                                        }
                                    }
                                }
                                // Lines keep the order of the Items array, since the LinkedList
                                // preserves insertion order.
                                wmsPo.getWmsPoLineList().add(wmsPoLine);
                            }
                        }
                    }
                }
            }
        }
        return wmsPo;
    }

    /**
     * Records one scanned package in the pending commit. The package is appended to the flat list
     * before getBoxQty runs, because getBoxQty sums that list with the new package in it. Location
     * and warehouse come from the PO line, the rest from the arguments. Example: box B1 holds P1
     * with 10; adding P2 with 5 to B1 leaves P1 and P2 with box quantity 15, B1 at 15, and
     * allPackage raised by 5.
     */
    public void addPackage(WmsPoLine poLine,String boxNo,String packageNo,String bin,String coo,String lotNo ,Double qty,String dateCode){
        // The commit and both of its lists are created on first use and reused until clear() sets
        // the field back to null.
        if(wmsCommitDo==null){
            wmsCommitDo=new WmsCommitDo();
            wmsCommitDo.setWmsBoxList(new ArrayList<WmsBox>());
            wmsCommitDo.setWmsCommitPackageList(new ArrayList<WmsCommitPackage>());
        }
        WmsCommitPackage wmsCommitPackage=new WmsCommitPackage();
        wmsCommitDo.getWmsCommitPackageList().add(wmsCommitPackage);
        wmsCommitPackage.setDateCode(dateCode);
        wmsCommitPackage.setBin(bin);
        wmsCommitPackage.setBoxNo(boxNo);
        wmsCommitPackage.setCoo(coo);
        wmsCommitPackage.setLocation(poLine.getLocation());
        wmsCommitPackage.setLotNo(lotNo);
        wmsCommitPackage.setPackageNo(packageNo);
        wmsCommitPackage.setWareHouse(poLine.getWareHouse());
        wmsCommitPackage.setPackageQty(qty);
        wmsCommitPackage.setBoxQty(getBoxQty(wmsCommitPackage));
        // allPackage is the sum of the package quantities added to the commit; removePackage and
        // removeBox subtract from it to keep it in step.
        wmsCommitDo.setAllPackage(wmsCommitDo.getAllPackage()+qty);//设置总的PackageQty
    }

    /**
     * Brings the box view up to date for a package that addPackage has just appended, and returns
     * the box total for that package. Packages are grouped by equal box number strings.
     */
    private Double getBoxQty(WmsCommitPackage wmsCommitPackage){
        Double qty=Double.valueOf(0);
        //更新所有Package列表中Qty（参考boxNo）
        for(WmsCommitPackage wcp:wmsCommitDo.getWmsCommitPackageList()){
            // Every package already in the same box gets the new quantity added to its box
            // quantity, and so does the new package itself. qty ends as the sum of the box's
            // package quantities, the new package's included, because addPackage appends it just
            // before calling here; addPackage then stores it on the new package.
            if(wcp.getBoxNo().equals(wmsCommitPackage.getBoxNo())){
                wcp.setBoxQty(wcp.getBoxQty()+wmsCommitPackage.getPackageQty());
                qty=qty+wcp.getPackageQty();
            }
        }
        //更新boxList中qty,并更新boxList中packagelist
        if(!Validate.isBlank(wmsCommitPackage.getBoxNo())){
            // When the box list is blank, a fresh list is seeded with a zero-quantity box for this
            // number. The search below then finds that box and sets its real total, instead of
            // falling through to the create step.
            if(Validate.isBlank(wmsCommitDo.getWmsBoxList())){
                wmsCommitDo.setWmsBoxList(new ArrayList<WmsBox>());
                wmsCommitDo.getWmsBoxList().add(getWmsBox(Double.valueOf(0),wmsCommitPackage.getBoxNo()));
            }
        }
        for(WmsBox wmsBox:wmsCommitDo.getWmsBoxList()){
            // The first box with a matching number receives the new total and the package, and the
            // method returns at once, so the package is placed in one box only.
            if((wmsBox.getBoxNo()).equals(wmsCommitPackage.getBoxNo())){
                wmsBox.setBoxQty(qty);
                wmsBox.getPackageList().add(wmsCommitPackage);
                return qty;
            }
        }
        //如果boxList长度为0，或boxList中不包含给定Box，则创建一个新的Box，放入boxList中
        if(!Validate.isBlank(wmsCommitPackage.getBoxNo())){
            // Reached only when no box matched, so a new box starts with the summed total and this
            // package. A blank box number skips this step and leaves the package in the flat list
            // only, though the returned sum still covers other packages with the same blank
            // number.
            WmsBox wmsBox=getWmsBox(qty,wmsCommitPackage.getBoxNo());
            wmsBox.getPackageList().add(wmsCommitPackage);
            wmsCommitDo.getWmsBoxList().add(wmsBox);
        }
        return qty;
    }

    /**
     * Builds a box with an empty, mutable package list so callers can add to it right away.
     */
    private WmsBox getWmsBox(Double qty,String boxNo){
        WmsBox wmsBox=new WmsBox();
        wmsBox.setBoxNo(boxNo);
        wmsBox.setBoxQty(qty);
        wmsBox.setPackageList(new ArrayList<WmsCommitPackage>());
        return wmsBox;
    }

    /**
     * Removes the first package with the given number and undoes its effect on the total, on its
     * box quantity, and on the box quantities copied onto that box's other packages. Returns the
     * removed package, or null when there is no commit or no match. Example: B1 at 15 holds P1
     * (10) and P2 (5); removing P2 sets B1 and P1 to 10 and lowers allPackage by 5.
     */
    public WmsCommitPackage removePackage(String packageNo){
        if(wmsCommitDo!=null){
            WmsCommitPackage delWcp=null;
            WmsBox delBox=null;
            //找到删除的Package
            for(WmsCommitPackage wcp: wmsCommitDo.getWmsCommitPackageList()){
                if(wcp.getPackageNo().equals(packageNo)){
                    delWcp=wcp;
                    break;
                }
            }
            //找到包含删除package的Box(用于之后的更新)
            if(delWcp!=null){
                // The box is looked up before the package leaves the flat list, and both lookups
                // stop at the first match.
                for(WmsBox box:wmsCommitDo.getWmsBoxList()){
                    if(box.getBoxNo().equals(delWcp.getBoxNo())){
                        delBox=box;
                        break;
                    }
                }
            }
            //先删除总的PackageList
            if(delWcp!=null){
                wmsCommitDo.getWmsCommitPackageList().remove(delWcp);
                wmsCommitDo.setAllPackage(wmsCommitDo.getAllPackage()-delWcp.getPackageQty());
            }
            //更新BoxList中box 的package列表以及Qty
            if(delBox!=null&&delWcp!=null){
                delBox.getPackageList().remove(delWcp);
                delBox.setBoxQty(delBox.getBoxQty()-delWcp.getPackageQty());
                for(WmsCommitPackage wcp:delBox.getPackageList()){
                    wcp.setBoxQty(delBox.getBoxQty());
                }
            }
            //删除BoxList中Box
            if(delBox!=null&&delBox.getPackageList().size()==0){
                // A box left with no packages is dropped from the box list.
                wmsCommitDo.getWmsBoxList().remove(delBox);
            }
            return delWcp;
        }else{
            return null;
        }

    }

    /**
     * Drops every box with this number and every package that carries it, subtracting each
     * package's quantity from allPackage; a number with no matches changes nothing.
     */
    public void removeBox(String boxNo){
        //找到boxNo对象，并重新计算wmsBoxList
        if(wmsCommitDo!=null){
            // Matches are collected first and removed with removeAll after the loop, since
            // removing inside a for-each over the same list would throw
            // ConcurrentModificationException.
            List<WmsBox> delBox=new ArrayList<>();
            for(WmsBox box:wmsCommitDo.getWmsBoxList()){
                if(box.getBoxNo().equals(boxNo)){
                    delBox.add(box);
                }
            }
            wmsCommitDo.getWmsBoxList().removeAll(delBox);
            List<WmsCommitPackage> delPackage=new ArrayList<>();
            for(WmsCommitPackage wcp:wmsCommitDo.getWmsCommitPackageList()){
                if(wcp.getBoxNo().equals(boxNo)){
                    delPackage.add(wcp);
                    wmsCommitDo.setAllPackage(wmsCommitDo.getAllPackage()-wcp.getPackageQty());
                }
            }
            wmsCommitDo.getWmsCommitPackageList().removeAll(delPackage);
        }
    }
    /*
    判断PackageNo是否存在在提交Do的package清单中
     */
    public boolean packageNoIsExist(String packageNo){
        // Returns false when there is no commit. packageNo is the receiver of equals, so a stored
        // package with a null number simply does not match.
        if(wmsCommitDo!=null){
            for(WmsCommitPackage wcp:wmsCommitDo.getWmsCommitPackageList()){
                if(packageNo.equals(wcp.getPackageNo())){
                    return true;
                }
            }
        }
        return false;
    }

    public void clear(){
        // Setting the static field to null discards the whole pending commit for every instance;
        // the next addPackage starts a new one.
        if(wmsCommitDo!=null){
            wmsCommitDo=null;
        }
    }


    /*
    StatusCode, 提交收货数据，wmsPo：提交数据的WmsPo(自动带有WmsPoLine及以下数据)
    ，wmsPoline:当前选择的WmsPoline，doNo：物流Do单号，awb：物流Do单号
    如果不需要可以不传递
     */
    public  StatusCode submitDo(WmsPo wmsPo, WmsPoLine wmsPoLine, String doNo, String awb){
        // Returns Failure without calling the server when nothing has been added. Otherwise it
        // fills the commit header from the arguments and sends it through submit_po. On success it
        // saves print records and prints one label per box, then one per package. The commit is
        // not cleared here, so it stays held until clear() is called.
        StatusCode rt=null;
        if(wmsCommitDo==null){
            rt=StatusCode.Failure;
        }else{
            wmsCommitDo.setAwb(awb);
            wmsCommitDo.setDoNo(doNo);
            // wmsPoLine and wmsPo are dereferenced here, so both must be non-null whenever a
            // commit exists.
            wmsCommitDo.setLineNo(wmsPoLine.getLineNo());
            wmsCommitDo.setPo(wmsPo.getPoNo());
            Vector<Object> params = new Vector<Object>();
            params.addElement("wms");//dbname
            params.addElement(Config.user.getUserId());//uid
            params.addElement(Config.user.getPassWord());//pw
            params.addElement("ida.app.framework");
            params.addElement("submit_po");//str object, interactive function name
            params.addElement(parserSubmitDo(wmsCommitDo));
            Object obj = WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, params);
            // Only a HashMap reply counts as an answer; anything else, including null, gives
            // Failure.
            if(obj!=null&&obj instanceof HashMap){
                HashMap hashMap=(HashMap)obj;
                PrintService printService=new PrintService();
                // Normal is preset, and only a failed print lowers it to PrintErr, or a rejected
                // reply replaces it with Failure.
                rt=StatusCode.Normal;
                // Success needs exactly two entries with Code equal to the String "1". A map of
                // another size, or a Code of a different value or type such as the Integer 1,
                // gives Failure, and nothing is saved or printed.
                if(hashMap.size()==2&&hashMap.get("Code").equals("1")){
                    // Print records for all boxes and packages are saved before any label is
                    // printed.
                    printService.saveBoxesPrint(wmsPoLine,wmsCommitDo,wmsCommitDo.getWmsBoxList());
                    printService.savePackagesPrint(wmsPoLine,wmsCommitDo,wmsCommitDo.getWmsCommitPackageList());
                    //prepare label string for box
                    for(WmsBox box:wmsCommitDo.getWmsBoxList()){
                        String labelStr= Config.getBoxLabel(wmsPoLine.getPartNo(),box.getBoxQty(),box.getBoxNo());
                        // A failed label sets PrintErr but the loop goes on, so the remaining box
                        // and package labels are still attempted after the submit reply was
                        // accepted.
                        if(!printService.printPoLable(labelStr,box.getBoxNo())){
                            rt=StatusCode.PrintErr;
                        }
                    }
                    for(WmsCommitPackage wcp:wmsCommitDo.getWmsCommitPackageList()){
                        //prepare label string for package
                        String labelStr=Config.getPackgeLabel(wmsPoLine.getBrand(),wcp.getPackageNo(),wmsPoLine.getPartNo(),
                                wcp.getDateCode(),wcp.getCoo()
                                ,wcp.getLotNo(),wcp.getPackageQty());
                        if(!printService.printPoLable(labelStr,wcp.getPackageNo())){
                            rt=StatusCode.PrintErr;
                        }
                    }
                }else{
                    rt=StatusCode.Failure;
                }
            }else{
                rt=StatusCode.Failure; //返回不可预料的结果
            }
        }


        return rt;
    }

    /**
     * Builds the submit_po argument from header keys AWB, DONo, PO and LineNo, plus Packages, an
     * array with one map per package in flat-list order. Box membership travels only as each
     * package's BoxNo and BoxQty; the box list itself is not sent.
     */
    private HashMap parserSubmitDo(WmsCommitDo wmsCommitDo){
        HashMap hashMap=new HashMap();
        hashMap.put("AWB",wmsCommitDo.getAwb());
        hashMap.put("DONo",wmsCommitDo.getDoNo());
        hashMap.put("PO",wmsCommitDo.getPo());
        hashMap.put("LineNo",wmsCommitDo.getLineNo());
        HashMap[] childHashMap=new HashMap[wmsCommitDo.getWmsCommitPackageList().size()];
        for (int i=0;i<wmsCommitDo.getWmsCommitPackageList().size();i++){
            WmsCommitPackage wmsCommitPackage=wmsCommitDo.getWmsCommitPackageList().get(i);
            childHashMap[i]=new HashMap();
            childHashMap[i].put("Bin",wmsCommitPackage.getBin());
            childHashMap[i].put("BoxNo",wmsCommitPackage.getBoxNo());
            childHashMap[i].put("BoxQty",wmsCommitPackage.getBoxQty());
            childHashMap[i].put("COO",wmsCommitPackage.getCoo());
            childHashMap[i].put("DateCode",wmsCommitPackage.getDateCode());
            childHashMap[i].put("LotNo",wmsCommitPackage.getLotNo());
            childHashMap[i].put("PackageNo",wmsCommitPackage.getPackageNo());
            childHashMap[i].put("PackageQty",wmsCommitPackage.getPackageQty());
            childHashMap[i].put("Warehouse",wmsCommitPackage.getWareHouse());
            childHashMap[i].put("Location",wmsCommitPackage.getLocation());
        }
        hashMap.put("Packages",childHashMap);
        return hashMap;
    }


    /**
     * Returns one WmsAsnBox per box in box-list order, each with its packages copied by
     * getAsnPackage; the list is empty, not null, when there is no commit.
     */
    public List<WmsAsnBox> getAsnBox(){

       List<WmsAsnBox> list=new ArrayList<>();
       if(wmsCommitDo!=null){
           for(WmsBox wmsBox:wmsCommitDo.getWmsBoxList()){
               WmsAsnBox wmsAsnBox=new WmsAsnBox();
               wmsAsnBox.setBoxNo(wmsBox.getBoxNo());
               wmsAsnBox.setBoxQty(wmsBox.getBoxQty());
               wmsAsnBox.setPackageList(getAsnPackage(wmsBox.getPackageList()));
               list.add(wmsAsnBox);
           }
       }
       return list;
    }

    /**
     * Copies the given packages into WmsAsnPackage objects, but returns an empty list whenever the
     * shared commit is null, even when the argument holds packages.
     */
    public List<WmsAsnPackage> getAsnPackage(List<WmsCommitPackage> packagelist){

        List<WmsAsnPackage> list=new ArrayList<>();
        if(wmsCommitDo!=null){
            for(WmsCommitPackage commitPackage:packagelist){
                WmsAsnPackage packageInfo=new WmsAsnPackage();
                packageInfo.setDateCode(commitPackage.getDateCode());
                packageInfo.setPackageNo(commitPackage.getPackageNo());
                packageInfo.setLotNo(commitPackage.getLotNo());
                packageInfo.setCoo(commitPackage.getCoo());
                packageInfo.setPackageQty(commitPackage.getPackageQty());
                list.add(packageInfo);
            }
        }
        return list;
    }

    /**
     * Copies the whole flat package list into new WmsAsnPackage objects, across all boxes and
     * including packages with a blank box number; the list is empty when there is no commit or no
     * packages.
     */
    public List<WmsAsnPackage> getAsnPackageList(){
        List<WmsAsnPackage> list=new ArrayList<>();
        if(wmsCommitDo!=null){
            if(!Validate.isBlank(wmsCommitDo.getWmsCommitPackageList())){
                for(WmsCommitPackage cPkg:wmsCommitDo.getWmsCommitPackageList()){
                    WmsAsnPackage wmsAsnPackage=new WmsAsnPackage();
                    wmsAsnPackage.setPackageNo(cPkg.getPackageNo());
                    wmsAsnPackage.setLotNo(cPkg.getLotNo());
                    wmsAsnPackage.setDateCode(cPkg.getDateCode());
                    wmsAsnPackage.setPackageQty(cPkg.getPackageQty());
                    wmsAsnPackage.setCoo(cPkg.getCoo());
                    list.add(wmsAsnPackage);
                }
            }

        }
        return list;
    }
    /*
    通过Box中的Package生成List<WmsAsnPackage>
     */
    public List<WmsAsnPackage> getAsnPackageListByBox(WmsBox box){
        // Unlike getAsnPackage, this works from the box alone and needs no pending commit; a null
        // box or a blank package list gives an empty list.
        List<WmsAsnPackage> list=new ArrayList<>();
        if(box!=null){
            if(!Validate.isBlank(box.getPackageList())){
                for(WmsCommitPackage cPkg:box.getPackageList()){
                    WmsAsnPackage wmsAsnPackage=new WmsAsnPackage();
                    wmsAsnPackage.setPackageNo(cPkg.getPackageNo());
                    wmsAsnPackage.setLotNo(cPkg.getLotNo());
                    wmsAsnPackage.setDateCode(cPkg.getDateCode());
                    wmsAsnPackage.setPackageQty(cPkg.getPackageQty());
                    wmsAsnPackage.setCoo(cPkg.getCoo());
                    list.add(wmsAsnPackage);
                }
            }

        }
        return list;
    }
}
