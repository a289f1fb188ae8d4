/*
 * Displays one chart type from a local HTML asset in a WebView and fills it with data queried for
 * a date range. onCreate picks the asset from the "info" extra and the language setting, seeds the
 * two date fields, starts a ChartQuery and loads the page. ChartQuery asks ChartService for rows
 * between startDateTime and endDateTime and converts them into the JSON shape for the chart type.
 * Its callBack hands that JSON to the page's show function. The query button repeats this with the
 * dates typed into the fields, which are copied into the shared fields before the query starts.
 */
package com.zendara.hk.erpdemo.view.activity.chart;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.zendara.hk.erpdemo.domain.WmsChart;
import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.Utils;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.ChartService;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class MainChartActivity extends BaseActivity {
    public static final String TAG = "MainChartActivity";
    //图表服务
    private ChartService chartService;
    private LinearLayout firstContainer;
    private LinearLayout chartTop;
    private Button chartSelect;
    private LinearLayout startLinerLayout;
    private ClearEditText startDate;
    private ClearEditText endDate;
    private String startDateTime;
    private String endDateTime;
    private Calendar calendar;
    private DatePickerDialog dpd;
    /**
     * Chart type from the intent, one of "barGraph", "pieGraph" or "linearGraph". It picks both
     * the asset URL and the JSON conversion in ChartQuery.
     */
    private String info;
    /**
     * Stays null when info matches none of the three chart types.
     */
    private String url=null;
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        chartService=new ChartService();

        // Default range runs from Utils.getMonthBefore of now to now, both in
        // Config.chartDateFormat. The fields below are seeded with these values.
        startDateTime=Utils.getMonthBefore(new Date(), Config.chartDateFormat);
        endDateTime= Utils.getDateTime(Config.chartDateFormat);

        info=getIntent().getStringExtra("info");

        Setting setting = SettingsService.getSettings().getSetting();
        String language = setting.getLanguage();
        // Only the language "zh" uses the unsuffixed page. Every other language, including null,
        // gets the "_en" variant: a bar graph with English selected loads index_en.html.
        String languageSign="_en";
        if("zh".equals(language)){
            languageSign="";
        }

        if("barGraph".equals(info)){
            url="file:///android_asset/zendara/index"+languageSign+".html";
        }
        if("pieGraph".equals(info)){
            url="file:///android_asset/zendara/cake"+languageSign+".html";
        }
        if("linearGraph".equals(info)){
            url ="file:///android_asset/zendara/index2"+languageSign+".html";
        }

        setContentView(R.layout.activity_chart_mainchart);
        setTitle(getResources().getString(R.string.title_mainChart));
        chartTop=(LinearLayout)findViewById(R.id.chartTop);
        View Headview=showHeader(false,this);
        chartTop.addView(Headview);
        firstContainer=(LinearLayout)findViewById(R.id.firstContainer);
        chartSelect=(Button)findViewById(R.id.chartSelect);
        chartSelect.setTag("chartSelect");
        chartSelect.setOnClickListener(this);
        startDate=(ClearEditText)findViewById(R.id.startDate);
        endDate=(ClearEditText)findViewById(R.id.endDate);
        startLinerLayout=(LinearLayout)findViewById(R.id.startLinerLayout);


        // Today's date, captured once here, is the initial selection of every date picker opened
        // later, whatever the field currently holds.
        calendar=Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        startDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // A new dialog is built each time the field gains focus and kept in dpd, so
                    // losing focus can dismiss it.
                    dpd=new DatePickerDialog(MainChartActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day){
                            // month is zero-based, so month+1 is the calendar month and only
                            // indexes 0 to 8 need a leading zero; the day is not padded. Picking
                            // March 5 gives month 2 and the text "03/5/" followed by the year.
                            if(month<9){
                                startDate.setText("0"+(month+1)+"/"+day+"/"+year);
                            }else{
                                startDate.setText((month+1)+"/"+day+"/"+year);
                            }

                        }
                    },year, month, day);
                    dpd.setTitle("");
                    dpd.setCanceledOnTouchOutside(false);
                    dpd.show();
                }else{
                    dpd.dismiss();
                    dpd=null;
                }
            }
        });
        startDate.setText(startDateTime);

        endDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    dpd=new DatePickerDialog(MainChartActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day){
                            if(month<9){
                                endDate.setText("0"+(month+1)+"/"+day+"/"+year);
                            }else{
                                endDate.setText((month+1)+"/"+day+"/"+year);
                            }
                        }
                    },year, month, day);
                    dpd.setTitle("");
                    dpd.setCanceledOnTouchOutside(false);
                    dpd.show();
                }else{
                    dpd.dismiss();
                    dpd=null;
                }
            }
        });
        endDate.setText(endDateTime);
        //关闭键盘
        this.closeKeyBoard(chartTop, firstContainer, this);
        webView=(WebView)findViewById(R.id.webView);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");//设置编码格式
        // Links clicked inside the chart page are loaded by this WebView itself, and returning
        // true stops the system from handing them to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        showLoading();
        // Runs ChartQuery with the default range; its callBack hides the loading indicator shown
        // just above.
        HandlerHelper.getHandler().start(new ChartQuery());

        webView.loadUrl(url);
    }


    @Override
    public void viewClick(View v) {
        if("chartSelect".equals(v.getTag())){
            // Blank fields stop the query with a tip. Otherwise the trimmed text replaces
            // startDateTime and endDateTime, which ChartQuery reads when it runs.
            if(Validate.isBlank(startDate.getText())||Validate.isBlank(endDate.getText())){
                showTip("输入的日期不能为空");
                return;
            }
            startDateTime=startDate.getText().toString().trim();
            endDateTime=endDate.getText().toString().trim();
            showLoading();
            HandlerHelper.getHandler().start(new ChartQuery());
        }
    }

    @Override
    public void alertClick() {

    }

    @Override
    public void backButtonCkick() {
        // The WebView is destroyed before finishing, so the page and its scripts are released
        // together with the screen.
        if(webView!=null){
            webView.destroy();
        }
        finish();
    }

    /**
     * Queries chart data for the shared date fields and turns it into JSON for the page selected
     * by info. doHndler builds a Message whose data is the JSON text on success, and callBack
     * consumes it.
     */
    class ChartQuery implements  HandlerInterface{
        @Override
        public Message doHndler() {
            //进行图表的查询
            Message message=null;
            Object[] objects=chartService.query(startDateTime,endDateTime);
            List<WmsChart> wmsCharts=chartService.parserChart(objects);
            // Any of three cases yields a Failure message with no data: a null result from query,
            // a JSONException from a conversion, or an info outside the three known types.
            // callBack then only hides the loading indicator.
            if(objects==null){
                message = new Message(StatusCode.Failure,false,null);
            }else if("barGraph".equals(info)){
                try {
                    String json = chartService.parserIndex(wmsCharts).toString();
                    message = new Message(StatusCode.Normal,true,json);
                } catch (JSONException e) {
                    message = new Message(StatusCode.Failure,false,null);
                }
            }else if("pieGraph".equals(info)){
                try {
                    String json = chartService.parserCake(wmsCharts).toString();
                    message = new Message(StatusCode.Normal,true,json);
                } catch (JSONException e) {
                    message = new Message(StatusCode.Failure,false,null);
                }

            }else if("linearGraph".equals(info)){
                try {
                    String json = chartService.parserIndexTime(wmsCharts).toString();
                    message = new Message(StatusCode.Normal,true,json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = new Message(StatusCode.Failure,false,null);
                }
            }else{
                message = new Message(StatusCode.Failure,false,null);
            }
            return message;
        }

        @Override
        public void callBack(Message message) {
            hideLoading();
            if(message.isSuccess()){
                // The JSON text is inserted verbatim as the argument of the page's show function,
                // so the loaded asset must define a global show.
                webView.loadUrl("javascript:show("+message.getData()+")");
            }
        }
    }
}
