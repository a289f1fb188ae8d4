/*
 * Fetches put-away statistics over XML-RPC and turns them into chart data. query sends a date
 * range and returns the raw rows. parserChart keeps the usable rows and merges them per operator
 * with countChart. parserIndex, parserIndexTime and parserCake then build name/value/color JSON
 * arrays from that merged list: total quantity, average time per unit, and percentage share.
 */
package com.zendara.hk.erpdemo.services.wms;

import com.zendara.hk.erpdemo.domain.WmsChart;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;
import com.zendara.hk.erpdemo.framework.utils.Utils;
import com.zendara.hk.erpdemo.framework.utils.Validate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartService{

    /*
     * 默认查询
     */
    public Object[] defaultQuery() {
        // The range runs from the date Utils.getMonthBefore gives for now up to today, both
        // formatted with Config.chartDateFormat.
        String endDate = Utils.getDateTime(Config.chartDateFormat);
        String startDate = Utils.getMonthBefore(new Date(), Config.chartDateFormat);
        return query(startDate, endDate);
    }

    /*
     * 查询报表
     */
    public Object[] query(String startDate, String endDate) {
        if (Validate.isBlank(startDate) || Validate.isBlank(endDate)) {
            return null;
        }

        // Both bounds get a midnight time, so the end date marks the start of that day.
        startDate = startDate + " 00:00:00" ;
        endDate = endDate + " 00:00:00";

        // The argument order is database, user id, password, model, method, then the method's own
        // arguments (start and end date).
        Vector<Object> parmas = new Vector<Object>();
        parmas.addElement("wms");
        parmas.addElement(Config.user.getUserId());
        parmas.addElement(Config.user.getPassWord());

        parmas.addElement("ida.app.framework");
        parmas.addElement("putaway_statistics");

        parmas.addElement(startDate);
        parmas.addElement(endDate);
        Object object = WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, parmas);

        if (object == null) {
            return null;
        } else {
            if (object instanceof Object[]) {
                return (Object[])object;
            }
        }
        return null;
    }

    public List<WmsChart> parserChart(Object[] objects) {
        List<WmsChart> wmsCharts = new ArrayList<WmsChart>();

        for(Object obj : objects) {
            if (!(obj instanceof HashMap)) {
                continue;
            }

            HashMap<String, Object> map = (HashMap<String, Object>)obj;

            // A row missing any of the four keys is skipped. Rows that are not HashMaps are also
            // skipped.
            if (map.get("GRTime") == null || map.get("Operator") == null || map.get("PutawayTime") == null
                    || map.get("Quantity") == null) {
                continue;
            }

            WmsChart wmsChart = new WmsChart();

            wmsChart.setQuantity((Integer) map.get("Quantity"));
            wmsChart.setOperator((String) map.get("Operator"));

            // Quantity must be an Integer, and both times must be Dates, or the casts throw.
            wmsChart.setPutawayTime(Utils.getPutTime((Date) map.get("GRTime") , (Date) map.get("PutawayTime")));

            // 统计
            countChart(wmsCharts , wmsChart);
        }

        return wmsCharts ;
    }

    /**
     * Merges by operator and keeps first-seen order. Returns true when the row was added into an
     * existing entry. For example, rows (A,2,10), (B,1,5), (A,3,20) become A 5 30 and B 1 5.
     */
    private boolean countChart(List<WmsChart> wmsCharts , WmsChart wmsChart) {
        for (WmsChart wms : wmsCharts) {
            if (wmsChart.getOperator().equals(wms.getOperator()) ) {
                wms.setQuantity(wms.getQuantity() + wmsChart.getQuantity());
                wms.setPutawayTime(wms.getPutawayTime() + wmsChart.getPutawayTime());
                return true;
            }
        }
        wmsCharts.add(wmsChart);
        return false;
    }

    public JSONArray parserIndex(List<WmsChart> wmsCharts) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (WmsChart wms : wmsCharts) {
            JSONObject jObj = new JSONObject();
            jObj.put("name", wms.getOperator());
            jObj.put("value", wms.getQuantity());
            // Produces a random six-digit decimal number from 100000 to 999999 with "#" in front,
            // so colours change on every call.
            int color =  100000 + ((int)(Math.random() * 900000));
            jObj.put("color", "#" + color );
            jsonArray.put(jObj);
        }
        return jsonArray;
    }

    public JSONArray parserIndexTime(List<WmsChart> wmsCharts) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (WmsChart wms : wmsCharts) {
            JSONObject jObj = new JSONObject();
            jObj.put("name", wms.getOperator());
            // Average put-away time per unit. For example, A with time 30 and quantity 5 gives 6.
            jObj.put("value",  (wms.getPutawayTime() / wms.getQuantity()));
            int color = 100000 + ((int)(Math.random() * 900000));
            jObj.put("color", "#" + color );
            jsonArray.put(jObj);
        }
        return jsonArray;
    }

    public JSONArray parserCake(List<WmsChart> wmsCharts) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        Double packageCount = countPackage(wmsCharts);
        for (WmsChart wms : wmsCharts) {
            JSONObject jObj = new JSONObject();
            // The share is truncated to a whole percent. For A 5 and B 1 (total 6), this gives 83
            // and 16, so the values can sum to less than 100. If every quantity is zero, 0/0.0 is
            // NaN, which the cast turns into 0.
            long value = (long) ((wms.getQuantity().intValue() / packageCount) * 100);

            jObj.put("name", wms.getOperator());
            jObj.put("value",  value);
            int color = 100000 + ((int)(Math.random() * 900000));
            jObj.put("color", "#" + color );
            jsonArray.put(jObj);
        }
        return jsonArray;
    }

    /**
     * Sums the merged quantities as a double, so the division in parserCake is not integer
     * division.
     */
    private Double countPackage(List<WmsChart> wmsCharts) {
        Double packageCount = 0.0;
        for (WmsChart wms : wmsCharts) {
            packageCount += wms.getQuantity().intValue();
        }
        return packageCount;
    }
}
