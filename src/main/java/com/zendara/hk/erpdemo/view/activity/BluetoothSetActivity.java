/*
 * Shows the stored Bluetooth code as one of four radio buttons. When the screen is destroyed, it
 * writes the checked choice back, saves it and sends the code to the device. The Setting read in
 * onCreate is the object that checkBlutoo fills the buttons from and that onDestroy updates. A tip
 * is shown if sending reports no connection.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.config.BluetoothDeviceCode;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;

/**
 * *************************************************************
 * 
 * Module：蓝牙设置
 * 
 * **************************************************************
 * */
public class BluetoothSetActivity extends BaseActivity{

	private LinearLayout bluTop;

	private static final String TAG = "BlutooSetActivity";
	// 帮助文档
	private String helpinfo;

	private RadioButton openBlu;
	private RadioButton closeBlu;
	private RadioButton onceScan;
	private RadioButton repeatedlyScan;

	/**
	 * Loaded once in onCreate and kept until onDestroy, which writes the checked option into this
	 * same object before saving it.
	 */
	private Setting setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTag(TAG);
		// 获取title
		this.setTitle(getResources().getString(R.string.title_BluetoothSet));
		//获取帮助信息
		helpinfo = getResources().getString(R.string.BluetoothSetActivity_helpInfo);
		// 帮助文档包装成图片
		ImageView imageView = new ImageView(this);

		imageView.setImageResource(R.drawable.help_bluetoothsetactivity);
		this.setHelpInfo(helpinfo, imageView);

		// The layout must be set before the findViewById calls below can find the header container
		// and radio buttons.
		setContentView(R.layout.activity_bluetoothset);
		// 添加头部
		bluTop = (LinearLayout) findViewById(R.id.bluTop);
		View Headview = this.showHeader(true, this);
		bluTop.addView(Headview);
		// 获取控件
		openBlu = (RadioButton) findViewById(R.id.openBlu);
		closeBlu = (RadioButton) findViewById(R.id.closeBlu);
		onceScan = (RadioButton) findViewById(R.id.onceScan);
		repeatedlyScan = (RadioButton) findViewById(R.id.repeatedlyScan);
		setting = SettingsService.getSettings().getSetting();
		this.checkBlutoo(setting);
	}

	// 回填数据
	public void checkBlutoo(Setting setting){
		//蓝牙初始化的ASCII字符串
		if(Validate.isBlank(setting.getBluetoothCode())){
			// A blank code returns early, so all four buttons keep their layout default.
			return;
		}
		// Each comparison is separate: only a button whose constant equals the stored code is
		// checked. An unrecognised code checks none.
		if(setting.getBluetoothCode().equals(BluetoothDeviceCode.OPEN))
			openBlu.setChecked(true);
		if(setting.getBluetoothCode().equals(BluetoothDeviceCode.CLOSE))
			closeBlu.setChecked(true);	
		if(setting.getBluetoothCode().equals(BluetoothDeviceCode.SINGLE_SCAN))
			onceScan.setChecked(true);	
		if(setting.getBluetoothCode().equals(BluetoothDeviceCode.MORE_SCAN))
			repeatedlyScan.setChecked(true);
	}
	
	/**
	 * @category 处理控件被点击事件
	 */
	@Override
	public void viewClick(View v) {

	}

	/**
	 * @category 处理警告框响应事件
	 */
	@Override
	public void alertClick() {
	

	}

	/**
	 * @category 处理标题上的返回按钮
	 */
	@Override
	public void backButtonCkick() {

		this.finish();
	}
	
	/**
	 * The settings are saved whether or not the device is reachable. If no button is checked, the
	 * previous code is kept. Because the later assignments overwrite earlier ones, the last
	 * checked button in this order wins.
	 */
	@Override
	public void onDestroy() {
		//无论怎样先保存蓝牙设置，再推指令
			if (openBlu.isChecked()) {
				setting.setBluetoothCode(BluetoothDeviceCode.OPEN);
			}
			if (closeBlu.isChecked()) {
				setting.setBluetoothCode(BluetoothDeviceCode.CLOSE);
			}
			if (onceScan.isChecked()) {
				setting.setBluetoothCode(BluetoothDeviceCode.SINGLE_SCAN);
			}
			if (repeatedlyScan.isChecked()) {
				setting.setBluetoothCode(BluetoothDeviceCode.MORE_SCAN);
			}
			SettingsService.getSettings().saveSettings(setting);
			String str = setting.getBluetoothCode();
			// The code is read back from SettingsService after saving, and it is sent only when it
			// is not blank. The tip appears only when sendMessage returns BluetoothNoConnect.
			if(!(Validate.isBlank(str)) && BluetoothManager.manager.sendMessage(SettingsService.getSettings().getSetting().getBluetoothCode())==StatusCode.BluetoothNoConnect){
				this.showTip(getResources().getString(R.string.bluetooth_connect_err));
			}
			
		super.onDestroy();
		
	}
}
