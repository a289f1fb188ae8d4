/*
 * Looks up an ASN by the DO number typed or scanned into doNoText and lists it, so the user can
 * open its receiving detail. The select button and the Bluetooth text hook both run a QueryDo:
 * doHndler asks AsnService for the ASN and wraps it in a Message, and callBack fills the vendor
 * text and a one-item list. Tapping that row passes the WmsAsn to ReceiveDetailActivity. The list
 * field stays null until a query succeeds, and backButtonCkick checks it.
 */
package com.zendara.hk.erpdemo.view.activity.wms.asn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.WmsAsn;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.TextViewOnEditorActionListener;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.asn.AsnService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.adapter.AsnReceiveAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class StartReceiveActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private static final String TAG="StartReceiveActivity";
	
	//开始收货按钮
	private Button startReceiveBtn;
	//第一个容器
	private LinearLayout asn_startReceive_firstContainer;
	//do编号文本框
	private ClearEditText doNoText;
	//asn的供应商
	private TextView asnVenderTv;
	//商品列表容器
	private ListView asnReceiveList;
	
	private AsnService asnService;
	
	//适配器
	private AsnReceiveAdapter asnReceiveAdapter;
	
	/**
	 * Assigned in onCreate and used as the Context for showHeader, closeKeyBoard and the adapter.
	 */
	private StartReceiveActivity startReceiveActivity;
	private LinearLayout asnTitleLayout;
	private View headView;
	//help图标
	private  String helpinfo;
	/**
	 * Null until QueryDo.callBack succeeds, then a fresh list holding the single ASN found.
	 */
	private List<WmsAsn> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTag(TAG);
		helpinfo=this.getResources().getString(R.string.StartReceiveActivity_helpInfo);
		ImageView helpView1=new ImageView(this);
		helpView1.setImageResource(R.drawable.help_startreceiveactivity);
		setHelpInfo(helpinfo, helpView1);
		//do 收货页面初始化
		startReceiveActivity=this;
		setContentView(R.layout.activity_wms_asn_start_receive);
	}
	
	/**
	 * 初始化控件
	 */
	@Override
	public void viewInit(){
		// Wires the DO field, the select button and the list; viewClick matches on the button tag
		// set below.
		setTitle(R.string.asn_start_receive);
		asnService=new AsnService();
		//help图标
		helpinfo=this.getResources().getString(R.string.asn_startReceive_help);
		doNoText=(ClearEditText)findViewById(R.id.asn_do_no);
		asnVenderTv=(TextView)findViewById(R.id.asn_venderawb);
		//蓝牙扫描的过程
		BluetoothManager.manager.textFocus(doNoText, new QueryDo());
		
		startReceiveBtn=(Button) findViewById(R.id.asn_start_receive_btn);
		startReceiveBtn.setTag("startReceiveBtn");
		startReceiveBtn.setOnClickListener(this);
		startReceiveBtn.setText(this.getResources().getString(R.string.select));
		asnReceiveList=(ListView)findViewById(R.id.asn_start_receive_list);
		// Row taps go to onItemClick, which uses asnReceiveAdapter, so rows exist only after a
		// successful query.
		asnReceiveList.setOnItemClickListener(this);
		asnTitleLayout=(LinearLayout)findViewById(R.id.asn_startreceive_title);
		//初始化ListView
		asnReceiveList=(ListView)findViewById(R.id.asn_start_receive_list);
		//title表格
		headView=showHeader(true,  startReceiveActivity);
		asnTitleLayout.addView(headView);
		
		asn_startReceive_firstContainer=(LinearLayout)findViewById(R.id.asn_startReceive_firstContainer);
		closeKeyBoard(asnTitleLayout, asn_startReceive_firstContainer,this);
		BluetoothManager.manager.textFocus(doNoText, new QueryDo());
	}
	@Override
	public void alertClick() {
		
	}
	
	/**
	 * 监听器的点击事件
	 */
	@Override
	public void viewClick(View view) {
		// Any view routed here must carry a String tag, since the cast and equals call assume one;
		// only "startReceiveBtn" starts a lookup.
		String tag=(String) view.getTag();
		if(tag.equals("startReceiveBtn")){
			//界面上的工具类
			TextViewOnEditorActionListener.closeKeyBoard(startReceiveActivity);
			String doNo=doNoText.getText().toString();
			// A blank DO number shows a tip and makes no service call; otherwise the loading
			// indicator shown here is hidden in QueryDo.callBack.
			if(Validate.isBlank(doNo)){
				showTip(this.getResources().getString(R.string.asn_dono_null));
			}else{
				showLoading();
				HandlerHelper.getHandler().start(new QueryDo());
			}
		}
	}

	/**
	 * 返回按钮的点击事件  确认是否有PO
	 */
	@Override
	public void backButtonCkick() {
		// list is assigned only once an ASN has been loaded; Validate.isBlank on it decides
		// whether a confirm dialog appears before going back.
		if(!Validate.isBlank(list)){
			showConfirm(this.getResources().getString(R.string.tip_message), this.getResources().getString(R.string.do_asn_back_po_err),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(StartReceiveActivity.this, SecondMenuActivity.class);
							// Both branches start SecondMenuActivity with the same parentMenu
							// extra and finish this screen; they differ only in the confirmation
							// step.
							intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[0][4]);
							startActivity(intent);
							finish();
						}
					});
		}else{
			Intent intent = new Intent(this, SecondMenuActivity.class);
			intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[0][4]);
			startActivity(intent);
			finish();
		}
	}
	
	//查询DO
	class QueryDo implements HandlerInterface{
		@Override
		public Message doHndler() {
			// The field is read and trimmed when the handler runs, so leading or trailing spaces
			// never reach the service.
			String doNo=doNoText.getText().toString().trim(); 
			Log.d("Test", doNo);
			//通过asnService 收货查询所有的参数
			WmsAsn wmsAsn=asnService.queryAsnListByDo(doNo);
			// A null ASN is the only failure case; on success the Message carries the ASN as its
			// data.
			if(wmsAsn==null){
				return new Message<>(StatusCode.Failure, false, null);
			}else{
				return new Message<>(StatusCode.Normal, true, wmsAsn);
			}
		}

		@Override
		public void callBack(Message message) {
			hideLoading();
			if(message.isSuccess()){
				WmsAsn wmsAsn=(WmsAsn) message.getData();
				//设置供应商的代码
				if(wmsAsn.getBrand()!=null)asnVenderTv.setText(wmsAsn.getBrand().toString());
				// Each success builds a new one-item list and adapter, so a second lookup replaces
				// the first rather than appending.
				list=new ArrayList<>();
				list.add(wmsAsn);
				asnReceiveAdapter=new AsnReceiveAdapter(startReceiveActivity, list);
				asnReceiveList.setAdapter(asnReceiveAdapter);
			
			}else{
				showTip(getResources().getString(R.string.get_asnData_err));
			}
		}
		
	}

	
	
	
	//点击List获取某个商品
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex,
			long itemId) {
		// Marks the tapped row and invalidates the data set so the list redraws with the new
		// selection.
		asnReceiveAdapter.setSelectItem(itemIndex);
		asnReceiveAdapter.notifyDataSetInvalidated(); 
		//获得商品，传到详情页面
		WmsAsn wmsAsn=(WmsAsn) adapterView.getItemAtPosition(itemIndex);
		Intent intent=new Intent(this,ReceiveDetailActivity.class);
		//封装从listview的点击事件 传递wmsAsn
		Log.d("wmsAsn",wmsAsn.getBoxes().toString());
		// Passed under the key "wmsAsn"; this putExtra overload requires WmsAsn to be Serializable
		// or Parcelable.
		intent.putExtra("wmsAsn",wmsAsn);
		startActivity(intent);
		
	}
	
	
}
