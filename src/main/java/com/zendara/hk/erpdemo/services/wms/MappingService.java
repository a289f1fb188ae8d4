/*
 * Splits scanned barcode strings into fields and writes each value into an on-screen text field
 * found by its tag. queryBarCodeMapping fetches a per-partner template over XML-RPC and parses it
 * into a shared static BarCodeMapping. That template can hold a nested one-dimensional template.
 * setTextList supplies the target fields, and mapping then uses the template to cut up a scan,
 * while putAwayMapping uses only the fixed prefixes "3S" and "1T". The calls must come in order: a
 * login that fills Config.user, then the query, then setTextList, and only then mapping.
 */
package com.zendara.hk.erpdemo.services.wms;

import com.zendara.hk.erpdemo.domain.BarCodeMapping;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class MappingService {

    /**
     * Instance created on the first getService call and reused after that.
     */
    private static MappingService mappingService;
    /**
     * Target fields for setTextVal, matched by their tag; set by setTextList and nulled by
     * clearMapping.
     */
    public List<ClearEditText> textList;
    public BarCodeMapping getBarCodeMapping() {
        return barCodeMapping;
    }

    /**
     * Static, so every caller sees the same template; null until the first queryBarCodeMapping,
     * and replaced on each later query.
     */
    private static BarCodeMapping barCodeMapping;

    private MappingService(){}

    /**
     * Lazily creates the single instance on the first call; later calls return that same object.
     */
    public static MappingService getService(){
        if(mappingService==null)
            mappingService=new MappingService();
        return mappingService;
    }

    public void setTextList(List<ClearEditText> textList){
        this.textList=textList;
    }

    /**
     * Needs Config.user to hold a logged-in id and password. The parser never returns null, so
     * after this call the template is non-null even when the server gave no usable reply; it is
     * then just empty.
     */
    public void queryBarCodeMapping(String partner_code){
       Object barCodeMappingObject= getBarcodeMapping(partner_code);
       barCodeMapping=parserBarCodeMapping(barCodeMappingObject);
    }

    /**
     * With textList null, mapping and putAwayMapping return false until setTextList is called
     * again. The loaded template is kept.
     */
    public void clearMapping(){
        textList=null;
        BluetoothManager.manager.clearAutoFillByMapping();
    }

    /**
     * Returns true when the last matching prefix wrote its value into a field, or when a
     * part-number prefix matched and no later prefix check ran after it.
     */
    public boolean mapping(String barCode){

        boolean res=false;
        // Both a loaded template and target fields are required; without either the result stays
        // false.
        if(barCodeMapping!=null && !Validate.isBlank(textList)) {

            // A scan that contains either the global delimiter or the template's delimiter is read
            // as a multi-segment two-dimensional code; any other scan goes to the one-dimensional
            // template.
            if (barCode.indexOf(Config.delimiter) != -1 || barCode.indexOf(barCodeMapping.getDelimiter()) != -1) {

                // Both delimiters become hyphens before the split, so a hyphen already in the scan
                // also starts a new segment. For example, with box prefix B the scan
                // P12<delimiter>B45 gives [P12, B45], and B45 puts 45 into the boxNo field.
                String barCodeList[] = barCode.replace(Config.delimiter, '-').replace(barCodeMapping.getDelimiter(), '-').split("-");
                // String.split drops trailing empty pieces, so a scan such as A<delimiter> yields
                // only [A], and nothing is written.
                if (barCodeList.length > 1) {
                    for (String barcode : barCodeList) {

                        // A part-number prefix only marks the scan as recognised; no field
                        // receives it.
                        if (barcode.indexOf(barCodeMapping.getPartNo()) == 0)
                            res = true;

                        // Each check after this one tests the segment as it stands after any
                        // earlier prefix was stripped, and each write replaces res with its own
                        // outcome.
                        if (barcode.indexOf(barCodeMapping.getBoxNo()) == 0) {
                            barcode = barcode.substring(barCodeMapping.getBoxNo().length());
                            res = setTextVal("boxNo", barcode);
                        }
                        if (barcode.indexOf(barCodeMapping.getPakcageNo()) == 0) {
                            barcode = barcode.substring(barCodeMapping.getPakcageNo().length());
                            res = setTextVal("packageNo", barcode);
                        }
                        if (barcode.indexOf(barCodeMapping.getCoo()) == 0) {
                            barcode = barcode.substring(barCodeMapping.getCoo().length());
                            res = setTextVal("coo", barcode);
                        }
                        if (barcode.indexOf(barCodeMapping.getLotNo()) == 0) {
                            barcode = barcode.substring(barCodeMapping.getLotNo().length());
                            res = setTextVal("lotNo", barcode);
                        }


                        if (barcode.indexOf(barCodeMapping.getQuantity()) == 0) {
                            barcode = barcode.substring(barCodeMapping.getQuantity().length());
                            res = setTextVal("quantity", barcode);
                        }

                        if (barcode.indexOf(barCodeMapping.getDateCode()) == 0) {
                            barcode = barcode.substring(barCodeMapping.getDateCode().length());
                            res = setTextVal("dateCode", barcode);
                        }
                    }
                }


            }else{

                // The nested template exists only when the server reply held a "1DIn" section.
                BarCodeMapping oneDMapping = barCodeMapping.getOneDMapping();
                if (oneDMapping==null)
                    return false;

                // The same prefix sequence as in the segment loop, applied to the whole scan.
                if (barCode.indexOf(oneDMapping.getPartNo()) == 0)
                    res = true;

                if (barCode.indexOf(oneDMapping.getBoxNo()) == 0) {
                    barCode = barCode.substring(oneDMapping.getBoxNo().length());
                    res = setTextVal("boxNo", barCode);
                }
                if (barCode.indexOf(oneDMapping.getPakcageNo()) == 0) {
                    barCode = barCode.substring(oneDMapping.getPakcageNo().length());
                    res = setTextVal("packageNo", barCode);
                }
                if (barCode.indexOf(oneDMapping.getCoo()) == 0) {
                    barCode = barCode.substring(oneDMapping.getCoo().length());
                    res = setTextVal("coo", barCode);
                }

                if (barCode.indexOf(oneDMapping.getLotNo()) == 0) {
                    barCode = barCode.substring(oneDMapping.getLotNo().length());
                    res = setTextVal("lotNo", barCode);
                }

                if (barCode.indexOf(oneDMapping.getQuantity()) == 0) {
                    barCode = barCode.substring(oneDMapping.getQuantity().length());
                    res = setTextVal("quantity", barCode);
                }

                if (barCode.indexOf(oneDMapping.getDateCode()) == 0) {
                    barCode = barCode.substring(oneDMapping.getDateCode().length());
                    res = setTextVal("dateCode", barCode);
                }
            }
        }
        return res;
    }


    /**
     * Uses the fixed prefixes "3S" and "1T" instead of the template, so it works before any
     * template is loaded.
     */
    public boolean putAwayMapping(String barCode){

        boolean res=false;

        if(Validate.isBlank(textList) )
            return false;

        if(barCode.indexOf(Config.delimiter) != -1){

            // Only the global delimiter splits here, not the template's delimiter.
            String barCodeList[] = barCode.replace(Config.delimiter, '-').split("-");
            if (barCodeList.length > 1) {
                for(String code :barCodeList){
                    // For example, "3SAB12" becomes "AB12" in the boxNo/packageNo field. When
                    // several segments match, each one overwrites the same field and the last one
                    // wins.
                    if(code.indexOf("3S")==0 || code.indexOf("1T") ==0){
                        code= code.substring(2);
                        res = setTextVal("boxNo/packageNo" , code);
                    }
                }

            }

        }else{

            if(barCode.indexOf("3S")==0 || barCode.indexOf("1T") ==0){
                barCode= barCode.substring(2);
                res = setTextVal("boxNo/packageNo" , barCode);
            }

        }


        return res;
    }


   /**
    * Writes into the first field whose tag equals the given tag and stops there; returns false if
    * no field matches. The callers have already checked textList.
    */
   private boolean setTextVal(String tag , String val){

       if(Validate.isBlank(tag))
           return false;

       for (ClearEditText text :textList){

            if(tag.equals(text.getTag())){
                text.setText(val);
                return true;
            }

       }

       return false;
   }

    /**
     * @brief 获得条码模板
     */
    private Object getBarcodeMapping(String partner_code) {
        // The XML-RPC parameters go in this order: service "wms", user id, password, model, method
        // name, partner code. The id and password come from the last successful login.
        Vector<Object> params = new Vector<Object>();
        params.addElement("wms");
        params.addElement(Config.user.getUserId());
        params.addElement(Config.user.getPassWord());
        params.addElement("ida.app.framework");
        params.addElement("get_barcode_format");
        params.addElement(partner_code);


        Object result = WebServiceHelper.getWebService().xmlRpcExecute(
                UrlConfig.BASE_URL, params);

        return (result);
    }


    /**
     * Returns an empty template rather than null when the reply is missing or is not a HashMap.
     */
    private BarCodeMapping parserBarCodeMapping(Object result) {

        BarCodeMapping barCodeMapping=new BarCodeMapping();
        if (result == null || !(result instanceof HashMap)) {
            return (barCodeMapping);
        }

        HashMap map = (HashMap) result;

        Set<String> mapKeys = map.keySet();

        for (Iterator<String> iter = mapKeys.iterator(); iter.hasNext();) {
            String key = iter.next();
            Object value = map.get(key);
            // The "2DIn" section fills the top-level template. Each key is tested against the
            // known names, and a value that is not a String is ignored.
            if ("2DIn".equals(key) && value instanceof HashMap) {
                HashMap subMap = (HashMap) value;
                Set<String> keys = subMap.keySet();
                for (Iterator<String> iters = keys.iterator(); iters.hasNext();) {
                    String subKey = iters.next();

                    if(subKey.equals("Brand") && subMap.get("Brand") instanceof String)
                          barCodeMapping.setBrand((String) subMap.get("Brand"));

                    if(subKey.equals("Quantity") && subMap.get("Quantity") instanceof String)
                        barCodeMapping.setQuantity((String) subMap.get("Quantity"));

                    if(subKey.equals("PackageNo") && subMap.get("PackageNo") instanceof String)
                        barCodeMapping.setPakcageNo((String) subMap.get("PackageNo"));

                    if(subKey.equals("DateCode") && subMap.get("DateCode") instanceof String)
                        barCodeMapping.setDateCode((String) subMap.get("DateCode"));

                    if(subKey.equals("BoxNo") && subMap.get("BoxNo") instanceof String)
                        barCodeMapping.setBoxNo((String) subMap.get("BoxNo"));

                    if(subKey.equals("GRDate") && subMap.get("GRDate") instanceof String)
                        barCodeMapping.setGRDate((String) subMap.get("GRDate"));

                    if(subKey.equals("RMA") && subMap.get("RMA") instanceof String)
                        barCodeMapping.setRma((String) subMap.get("RMA"));

                    if(subKey.equals("LotNo") && subMap.get("LotNo") instanceof String)
                        barCodeMapping.setLotNo((String) subMap.get("LotNo"));

                    if(subKey.equals("PartNo") && subMap.get("PartNo") instanceof String)
                        barCodeMapping.setPartNo((String) subMap.get("PartNo"));

                    if(subKey.equals("COO") && subMap.get("COO") instanceof String)
                        barCodeMapping.setCoo((String) subMap.get("COO"));

                    // Only the first character of the delimiter string is used.
                    if(subKey.equals("Delimiter") && subMap.get("Delimiter") instanceof String)
                        barCodeMapping.setDelimiter(((String) subMap.get("Delimiter")).charAt(0));

                }

            }

            // Each "1DIn" section gets a fresh nested template; without this key getOneDMapping
            // stays null.
            if ("1DIn".equals(key) && value instanceof HashMap) {

                barCodeMapping.setOneDMapping(new BarCodeMapping());

                HashMap subMap = (HashMap) value;
                Set<String> keys = subMap.keySet();
                for (Iterator<String> iters = keys.iterator(); iters.hasNext();) {
                    String subKey = iters.next();

                    if(subKey.equals("Brand") && subMap.get("Brand") instanceof String)
                        barCodeMapping.getOneDMapping().setBrand((String) subMap.get("Brand"));

                    if(subKey.equals("Quantity") && subMap.get("Quantity") instanceof String)
                        barCodeMapping.getOneDMapping().setQuantity((String) subMap.get("Quantity"));

                    if(subKey.equals("PackageNo") && subMap.get("PackageNo") instanceof String)
                        barCodeMapping.getOneDMapping().setPakcageNo((String) subMap.get("PackageNo"));

                    if(subKey.equals("DateCode") && subMap.get("DateCode") instanceof String)
                        barCodeMapping.getOneDMapping().setDateCode((String) subMap.get("DateCode"));

                    if(subKey.equals("BoxNo") && subMap.get("BoxNo") instanceof String)
                        barCodeMapping.getOneDMapping().setBoxNo((String) subMap.get("BoxNo"));

                    if(subKey.equals("GRDate") && subMap.get("GRDate") instanceof String)
                        barCodeMapping.getOneDMapping().setGRDate((String) subMap.get("GRDate"));

                    if(subKey.equals("RMA") && subMap.get("RMA") instanceof String)
                        barCodeMapping.getOneDMapping().setRma((String) subMap.get("RMA"));

                    if(subKey.equals("LotNo") && subMap.get("LotNo") instanceof String)
                        barCodeMapping.getOneDMapping().setLotNo((String) subMap.get("LotNo"));

                    if(subKey.equals("PartNo") && subMap.get("PartNo") instanceof String)
                        barCodeMapping.getOneDMapping().setPartNo((String) subMap.get("PartNo"));

                    if(subKey.equals("COO") && subMap.get("COO") instanceof String)
                        barCodeMapping.getOneDMapping().setCoo((String) subMap.get("COO"));

                    if(subKey.equals("Delimiter") && subMap.get("Delimiter") instanceof String)
                        barCodeMapping.getOneDMapping().setDelimiter(((String) subMap.get("Delimiter")).charAt(0));

                }

            }

        }

        return barCodeMapping;
    }
}
