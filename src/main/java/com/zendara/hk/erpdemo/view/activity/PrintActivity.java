/*
 * Lets the user set two network printers as ip:port text: a receipt printer (host type 0) and a
 * send printer (host type 1). Saved hosts from SettingsService fill a list. Tapping a row copies
 * its host into the field for its type. Deleting a row removes it from settings, from the list and
 * from any field showing it. The connect button checks both fields, then test-prints to the
 * receipt printer and then the send printer; going back stores each valid field as a host and in
 * the Setting.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.cacheDomain.IpSetting;
import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.network.NetConnectionReceiver;
import com.zendara.hk.erpdemo.framework.utils.PrintManager;
import com.zendara.hk.erpdemo.framework.utils.TextViewOnEditorActionListener;
import com.zendara.hk.erpdemo.framework.utils.Utils;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zendara.hk.erpdemo.view.adapter.PrintListViewAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;
import com.zendara.hk.erpdemo.view.customView.DeleteItemListView;

import java.util.List;

/**
 * 配置打印模块
 */
public class PrintActivity extends BaseActivity {
	private static final String TAG = "PrintActivity";
	private PrintListViewAdapter printListViewAdapter;
	private LinearLayout printTop;
	private ClearEditText print_sendEditText,print_receiptEditText;
	private DeleteItemListView printlist = null;
	private LinearLayout printFirstContainer ;
	/**
	 * Backs the list view and both row listeners; deletions remove rows from it in place.
	 */
	private List<IpSetting> printHostList = null;
	private PrintManager printManager;
	private String helpinfo ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTag(TAG);
		helpinfo = getResources().getString(R.string.PrintActivity_helpInfo);
		ImageView view = new ImageView(this);
		view.setImageResource(R.drawable.help_printactivity);
		setHelpInfo(helpinfo,view);
				
		printHostList = SettingsService.getSettings().findPrintHostList();
		printManager = new PrintManager();
		
	    setContentView(R.layout.activity_print);                     
	    setTitle(getResources().getString(R.string.PrinterConnectSetting));
	    
	    printTop = (LinearLayout)findViewById(R.id.printTop);
	    View Headview = showHeader(true, this);
	    printTop.addView(Headview);
	    
	    printFirstContainer = (LinearLayout)findViewById(R.id.printFirstContainer);
	    closeKeyBoard(printTop,printFirstContainer, this);
	    print_sendEditText = (ClearEditText)findViewById(R.id.print_sendEditText);
	    print_receiptEditText = (ClearEditText)findViewById(R.id.print_receiptEditText);
	    TextViewOnEditorActionListener tveal = new TextViewOnEditorActionListener(
	    		new TextView[]{print_sendEditText,print_receiptEditText},this);
	    print_sendEditText.setOnEditorActionListener(tveal);
	    print_receiptEditText.setOnEditorActionListener(tveal);
	    
	    //获取控件对象
     	printlist = (DeleteItemListView)findViewById(R.id.printlist);
    	// The list is fixed at half the display height, e.g. 400 px on an 800 px tall screen.
    	printlist.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
							this.getWindowManager().getDefaultDisplay().getHeight()/2));
    	printListViewAdapter = new PrintListViewAdapter(this, printHostList);
    	printlist.setAdapter(printListViewAdapter);
    	printlist.setDelButtonClickListener(new DeleteItemListView.DelButtonClickListener() {
			private SettingsService settingsService = SettingsService.getSettings();
			@Override
			public void clickHappend(int position) {
				// A field is cleared when the deleted host has the same type and is what the field
				// currently shows, so backButtonCkick does not save the removed host again; then
				// the host is dropped from settings and from the list, and the adapter is
				// refreshed.
				if (printHostList != null && printHostList.size() > 0) {
					String printerHost = print_receiptEditText.getText().toString();
					String sendPrinterHost = print_sendEditText.getText().toString();
					if(printerHost != null || sendPrinterHost != null){
						if (printHostList.get(position).getType() == 0
								&& printHostList.get(position).getHost().equals(printerHost)) {
							print_receiptEditText.setText("");
						}
						if (printHostList.get(position).getType() == 1
								&& printHostList.get(position).getHost().equals(sendPrinterHost)) {
							print_sendEditText.setText("");
						}
					}
					settingsService.removeIpSetting(printHostList.get(position).getHost(), printHostList.get(position).getType());
					// The row is removed by the adapter's item at this position rather than by
					// index.
					printHostList.remove(printListViewAdapter.getItem(position));
					printListViewAdapter.setList(printHostList);
					printListViewAdapter.notifyDataSetChanged();
				}
			}
		});
		
    	printlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Type 0 rows fill the receipt field and type 1 rows the send field; other types
				// change nothing.
				if (printHostList.get(position).getType() == 0) {
					print_receiptEditText.setText(printHostList.get(position).getHost());
				}
				if (printHostList.get(position).getType() == 1) {
					print_sendEditText.setText(printHostList.get(position).getHost());
				}
			}
		});
        
	    // The tag is what viewClick matches to recognise this button.
	    Button printButton = (Button) findViewById(R.id.sprint_connect_setting_btn);
	    printButton.setTag("printButton");
	    printButton.setOnClickListener(this);
	}

	@Override
	public void viewClick(View v) {
		// Checks run in order: network state, then blank fields, then ip:port format for both;
		// only when all pass does printTest run, so at most one tip is shown per failed check.
		if ("printButton".equals(v.getTag())) {
			String receipText = print_receiptEditText.getText().toString();
			String sendIpText = print_sendEditText.getText().toString();
			if(NetConnectionReceiver.getStatus() == StatusCode.NetWorkConnectionErr){
				showTip(getResources().getString(R.string.netwrok_err));
			}else if (Validate.isBlank(receipText) || Validate.isBlank(sendIpText)) {
				showTip(getResources().getString(R.string.text_str_null));
			}else if(!Validate.isIpPort(receipText) || (!Validate.isIpPort(sendIpText))){
				showTip(getResources().getString(R.string.ip_port_format_err));
			}else {
				printTest(receipText, sendIpText);
			}
		}
	}
	
	@Override
	public void alertClick() {
		
	}
	
	@Override
	public void backButtonCkick() {
		// Each field is saved separately, and only if it is non-blank and a valid ip:port. It is
		// saved both as a host entry of its type and on the shared Setting, which is saved after
		// each field. Invalid text is dropped and the screen closes anyway.
		String printerHost = print_receiptEditText.getText().toString();
		String sendPrinterHost = print_sendEditText.getText().toString();
		Setting setting = SettingsService.getSettings().getSetting();
		
		if (!Validate.isBlank(printerHost) && Validate.isIpPort(printerHost)) {
			IpSetting ipSetting = new IpSetting();
			ipSetting.setHost(printerHost);
			ipSetting.setType(0);
			SettingsService.getSettings().saveHost(ipSetting);
			setting.setPrinterHost(printerHost);
			SettingsService.getSettings().saveSettings(setting);
		}
		if (!Validate.isBlank(sendPrinterHost) && Validate.isIpPort(sendPrinterHost)) {
			IpSetting ipSetting = new IpSetting();
			ipSetting.setHost(sendPrinterHost);
			ipSetting.setType(1);
			SettingsService.getSettings().saveHost(ipSetting);
			setting.setSendPrinterHost(sendPrinterHost);
			SettingsService.getSettings().saveSettings(setting);
		}
		finish();
	}
	
	/**
	 * 打印测试
	 * @param receipText   收款打印机Ip和Port
	 * @param sendIpText   送货打印机Ip和Port
	 */
	private void printTest(String receipText, String sendIpText) {
		//收款打印机
		StatusCode statusCode = printManager.testPrint(Utils.getIp(receipText), Utils.getPort(receipText));
		// Once the receipt printer printed (testPrint's third result, Normal), the send printer
		// is tested and its own tip shows.
		if (statusCode == StatusCode.PrintConnectErr) {
			// A receipt printer failure stops here, so the send printer is not tested.
			hideLoading();
			showTip(getResources().getString(R.string.print_connect_err));
		} else if (statusCode == StatusCode.PrintErr) {
			hideLoading();
			showTip(getResources().getString(R.string.print_err));
		} else {// 送货打印机
			// Reached for any receipt status other than the two errors; the send printer's result
			// picks the tip, and a status outside these three shows none.
			statusCode = printManager.testPrint(Utils.getIp(sendIpText), Utils.getPort(sendIpText));
			if (statusCode == StatusCode.PrintConnectErr) {
				hideLoading();
				showTip(getResources().getString(R.string.send_print_connect_err));
			} else if (statusCode == StatusCode.PrintErr) {
				hideLoading();
				showTip(getResources().getString(R.string.send_print_err));
			} else if (statusCode == StatusCode.Normal) {
				hideLoading();
				showTip(getResources().getString(R.string.send_print_test_ok));
			}
		}
	}

}
