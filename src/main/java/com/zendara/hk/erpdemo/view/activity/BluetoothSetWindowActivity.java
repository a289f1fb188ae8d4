/*
 * Lists paired Bluetooth devices, scans for nearby ones when the button is tapped, and connects to
 * whichever device is tapped in either list. Both lists take the same click path: the row text's
 * last 17 characters are taken as the MAC address and passed to connectBluetoothDevice with a
 * BlutoothConnectHandler. BluetoothManager calls the handler's doHndler when work starts and
 * callBack with the result. The connect handler writes BluetoothManager's static status and device
 * name, and closes the window on success. Destroying the activity stops any search still running.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;

/**
 * *************************************************************
 * 
 * Module：蓝牙设置窗口
 * 
 * **************************************************************
 * */
public class BluetoothSetWindowActivity extends BaseActivity {
	/**
	 * Holds this activity so the anonymous listeners and the inner handler can pass it as a
	 * context and call finish on it.
	 */
	private BaseActivity context;
	private static final String TAG = "BluetoothSetWindowActivity";

	// 控件编号
	private TextView bluetoothSetListTv;
	private Button bluetoothBtn;
	private ListView pairedBevicesList;
	private ListView newDevicesList;
	private BluetoothManager bluetoothManager;
	private int pairedListHeight;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setTag(TAG);
		
		this.context = this;
		bluetoothManager = BluetoothManager.manager.getManager(this);
		// 获取已配对列表数据源
		ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<String>(
				this, R.layout.device_name);
		// The returned adapter replaces the local one. It is attached to the paired list only at
		// the end of onCreate, after the click listener is set.
		pairedDevicesArrayAdapter = bluetoothManager.bluetoothDeviceList(pairedDevicesArrayAdapter);

		setContentView(R.layout.activity_bluetoothsetwindow);

		// 获取控件
		bluetoothSetListTv = (TextView) findViewById(R.id.bluetooth_set_list_text);
		bluetoothBtn = (Button) findViewById(R.id.button_scan);

		// 安装已匹配或者曾经匹配的列表
		pairedBevicesList = (ListView) findViewById(R.id.paired_devices);
		// 获取列表高度，配合布局做的效果
		final ViewTreeObserver vto = pairedBevicesList.getViewTreeObserver();
		// Runs before every draw. Once the measured height reaches 400, the layout height is
		// pinned to 400: a list measuring 520 shows at 400, while one measuring 300 keeps its
		// size. Returning true lets the draw proceed.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				pairedListHeight = pairedBevicesList.getMeasuredHeight();
				if(pairedListHeight>=400){
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) pairedBevicesList
							.getLayoutParams();
					linearParams.height = 400;
					pairedBevicesList.setLayoutParams(linearParams);
				}
				return true;
			}
		});

		// 安装新附近查到的蓝牙列表
		newDevicesList = (ListView) findViewById(R.id.new_devices);
		// 点击新列表项目连接设备
		newDevicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long id) {
				String device_msg = ((TextView) childView).getText().toString();
				// Relies on the row text ending in a 17-character colon-separated MAC address,
				// such as a row ending in AA:BB:CC:DD:EE:FF.
				String device_mac = device_msg.substring(device_msg.length() - 17);
				
				// 返回mac地址
				Log.d("Test", "设备地址:" + device_mac);
				bluetoothManager.connectBluetoothDevice(device_mac,
						new BlutoothConnectHandler(), context);

			}
		});
		// 安装已经配对或者过去配对的列表
		pairedBevicesList
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 返回mac地址

						String device_msg = ((TextView) view).getText()
								.toString();
						String device_mac = device_msg.substring(device_msg
								.length() - 17);
						Log.d("Test", "设备地址:" + device_mac);
						bluetoothManager.connectBluetoothDevice(device_mac,
								new BlutoothConnectHandler(), context);
					}
				});
		bluetoothBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				Log.d("Test", "开始搜索蓝牙设备");
				// The button label doubles as the scan flag. While it reads the scanning text, a
				// tap does nothing, so a second search cannot start during the first.
				if (!getResources().getString(R.string.bluetooth_scaning)
						.equals(bluetoothBtn.getText())) {
					
					showNoCancelLoading();
					ArrayAdapter<String> mNewDevicesArrayAdapter = new ArrayAdapter<String>(
							context, R.layout.device_name);
					queryDevice(mNewDevicesArrayAdapter);
				}
			}
		});

		pairedBevicesList.setAdapter(pairedDevicesArrayAdapter);
	}


	/**
	 * Starts a search that fills sourceList. doHndler switches the button label to scanning, and
	 * callBack restores it, hides the loading view and shows the returned adapter in the
	 * new-devices list.
	 */
	private void queryDevice(ArrayAdapter<String> sourceList) {
		bluetoothManager.bluetoothDeviceList(new HandlerInterface(){
			@Override
			public Message doHndler() {
				
				bluetoothBtn.setText(R.string.bluetooth_scaning);
				
				return null;
			}
			@Override
			public void callBack(Message responseData) {
				hideNoCancelLoading();
				bluetoothBtn.setText(R.string.bluetooth_scan);
				// The result data is cast to the adapter the search filled, replacing whatever the
				// new-devices list showed before.
				ArrayAdapter<String> bondedArray = (ArrayAdapter<String>)responseData.getData();
				newDevicesList.setAdapter(bondedArray);
				
				hideNoCancelLoading();
				
			}
			
		},sourceList);
	}

	/**
	 * 连接蓝牙设备的回调函数
	 */
	class BlutoothConnectHandler implements HandlerInterface {

		@Override
		public Message doHndler() {
			// Sets the shared status to BluetoothConnecting before any result arrives, so anything
			// reading the status sees a connection in progress.
			Log.d("Test", "正在匹配设备");
			bluetoothSetListTv.setText(R.string.bluetooth_connect_ing);
			// 初始化状态码
			BluetoothManager.bluetooth_statusCode = StatusCode.BluetoothConnecting;
			return null;
		}

		@Override
		public void callBack(Message responseData) {
			// The loading view is hidden on both success and failure.
			hideNoCancelLoading();
			// 成功，记录连接状态并关闭窗口
			if (responseData.isSuccess()) {
				// On success the data is the device name. It is kept in BluetoothManager's static
				// fields, which outlive this window once finish closes it.
				String device_name = (String) responseData.getData();
				BluetoothManager.bluetooth_statusCode = StatusCode.BluetoothConnect;
				BluetoothManager.connect_device_name = device_name;
				Log.d("Test", "设备连接成功");
				context.finish();

			} else {
				// On failure the error text replaces the list heading and the window stays open,
				// so another device can be tapped.
				BluetoothManager.bluetooth_statusCode = StatusCode.BluetoothConnectErr;
				Log.d("Test", "设备连接失败");
				//消息写进连接列表中
				bluetoothSetListTv.setText(R.string.bluetooth_connect_err);
			}
		}
	}

	/**
	 * 销毁活动，关闭蓝牙搜索
	 * 
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("Test", "停止蓝牙搜索");
		// Ends the device search started from the scan button, after the base class teardown has
		// run.
		bluetoothManager.stopQueryBluetoothDevice();
		
	}

	@Override
	public void viewClick(View v) {

	}

	@Override
	public void alertClick() {

	}

	@Override
	public void backButtonCkick() {

		finish();

	}

}
