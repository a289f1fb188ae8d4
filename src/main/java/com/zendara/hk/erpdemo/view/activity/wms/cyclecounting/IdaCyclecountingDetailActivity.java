/*
 * Shows the package counts passed in through LocalSession and submits them as totals per product
 * number. onCreate copies the operation map, sequence and stockroom out of the session and then
 * empties it; viewInit builds the list through readOperationList, which also fills the per-product
 * submit map. The submit button sends that map through SubmitHandler, and on return code 1 the
 * cached counting preferences are wiped and IdaCyclecountingActivity is started, as it is by the
 * back and operation buttons.
 */
package com.zendara.hk.erpdemo.view.activity.wms.cyclecounting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.localsession.LocalSession;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.services.wms.Cyclecounting.IdaCyclecountingService;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.ProductUtils;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.IdaReceivingListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Lists the package counts handed over through LocalSession and submits them by product number.
 */
public class IdaCyclecountingDetailActivity extends BaseActivity {

	public final static String TAG = IdaCyclecountingDetailActivity.class.getSimpleName();

	private LinearLayout ccountingTop;
	private LinearLayout ccountingContainer;
	private ListView mCCountingList;
	private FancyButton ccounting_submit;
	private FancyButton ccounting_back2OP;

	//help图标
	private  String helpinfo;

	/**
	 * Keys are package codes and values Integer quantities, read from the session key "opMap";
	 * readOperationList relies on both types.
	 */
	private HashMap mOperationMap;
	/*单据号*/
	private String mStrSeq;
	/*STOCKROOM*/
	private String mStrLCName;

	/**
	 * Product number to summed quantity; this, not mOperationMap, is what gets submitted.
	 */
	private HashMap mOperationMap4Submit = new HashMap();
	private IdaReceivingListAdapter mIdaReceivingListAdapter;
	private ArrayList<IdaReceiving> mIdaReceivings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTag(TAG);
		setContentView(R.layout.activity_ida_cyclecounting_detail);
		//help图标
		helpinfo=this.getResources().getString(R.string.ida_cyclecount_detail_help);
		ImageView helpView1=new ImageView(this);
		helpView1.setImageResource(R.drawable.help_common);
		setHelpInfo(helpinfo, helpView1);
		//读Session
		LocalSession mSession = LocalSession.getSession();
		//获取传递过来的参数
		mOperationMap = (HashMap)mSession.get("opMap");
		// seq and lc may come back null, and viewClick then refuses to submit; the values live
		// only in these fields afterwards, since the session is emptied next.
		mStrSeq = (String)mSession.get("seq");
		mStrLCName = (String)mSession.get("lc");

		//清空
		mSession.cleanUpSession();
	}


	public void initLayout(){
		//初始化标题
		setTitle(getResources().getString(R.string.cyclecounting_detail_title));

		ccountingTop = (LinearLayout) findViewById(R.id.ccountingTop);
		View Headview = showHeader(true, this);
		ccountingTop.addView(Headview);

		ccounting_submit = (FancyButton) findViewById(R.id.ccountingDetailSubmit);
		ccounting_back2OP = (FancyButton) findViewById(R.id.ccountingDetailOpt);
		ccounting_submit.setTag("submit");
		ccounting_submit.setOnClickListener(this);
		ccounting_back2OP.setTag("operation");
		ccounting_back2OP.setOnClickListener(this);

		//获取列表数据
		mIdaReceivings = (ArrayList)readOperationList();
		mIdaReceivingListAdapter = new IdaReceivingListAdapter(this,mIdaReceivings);
		mCCountingList = (ListView) findViewById(R.id.ccountingList);
		mCCountingList.setAdapter(mIdaReceivingListAdapter);
		mIdaReceivingListAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one row per package code and fills mOperationMap4Submit as it goes. A null map yields
	 * an empty list. Two codes with the same product number add up in the submit map: codes A=5
	 * and B=3 both mapping to N leave N with 8.
	 */
	private List<IdaReceiving> readOperationList(){
		List<IdaReceiving> mStocks = new ArrayList<IdaReceiving>();
		// viewInit runs on every resume, so the sums start again from empty.
		mOperationMap4Submit.clear();
		if(mOperationMap != null){
			Set<String> mStockKeys = mOperationMap.keySet();
			Iterator<String> itor = mStockKeys.iterator();
			while (itor.hasNext()) {
				String strCode = itor.next();
				Object objQty = mOperationMap.get(strCode);
				IdaReceiving ida = new IdaReceiving();

				ida.setPackageCode(strCode.toString());
				// Values in the session map must be Integers, or this cast throws
				// ClassCastException.
				Integer nQty = (Integer) objQty;
				ida.setPackageQty(nQty);

				//获取商品NO
				String strNo= ProductUtils.getInstance().get(strCode.toString());
				ida.setPackageNo(strNo);

				mStocks.add(ida);
				Integer nSum = (Integer) mOperationMap4Submit.get(strNo);
				mOperationMap4Submit.put(strNo, nSum == null ? nQty : nSum + nQty);
			}
		}
		return mStocks;
	}

	@Override
	public void viewInit() {
		super.viewInit();
		initLayout();
	}

	/**
	 * Clears the cached cycle counting data
	 */
	public void clearCCountingDBCache(){
		// Removes every key in the preferences file named IdaCyclecountingActivity.SP_NAME; commit
		// writes synchronously, so the data is gone before processAfterSucSubmit starts the next
		// screen.
		SharedPreferences preferences = this.getSharedPreferences(IdaCyclecountingActivity.SP_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
	}

	private void processAfterSucSubmit(){
		clearCCountingDBCache();
		Intent intent = new Intent(this, IdaCyclecountingActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void viewClick(View view) {
		Object objTag = view.getTag();
		if("submit".equals(objTag)){
			// Submitting needs both the sequence and the stockroom name from the session; a
			// missing one shows a tip and stops here.
			if(mStrSeq == null || mStrLCName == null){
				showTip(getResources().getString(
						R.string.deliverying_operation_submit_no_rt));
				return;
			}
			// An empty sum map, for example from a null or empty operation map, shows the
			// no-quantity tip instead of calling the service.
			if(mOperationMap4Submit.size() > 0){
				showLoading();
				HandlerHelper.getHandler().start(new SubmitHandler(mStrSeq, mStrLCName, mOperationMap4Submit));
			}else{
				showTip(getResources().getString(
						R.string.deliverying_operation_submit_no_qty));
			}
		}
		// Unlike a successful submit, leaving through this button or the back button keeps the
		// cached preferences in place.
		if("operation".equals(objTag)){
			Intent intent = new Intent(this, IdaCyclecountingActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void alertClick() {

	}

	@Override
	public void backButtonCkick() {
		Intent intent = new Intent(this, IdaCyclecountingActivity.class);
		startActivity(intent);
		finish();
	}

	//Submit
	class SubmitHandler implements HandlerInterface {
		private String mStrSeq;
		private String mStrNo;
		private HashMap mMapBody;

		/**
		 * The second argument receives mStrLCName at the call site in viewClick.
		 */
		SubmitHandler(String strSeq, String mStrNo, HashMap mMapBody){
			this.mStrSeq = strSeq;
			this.mStrNo = mStrNo;
			this.mMapBody = mMapBody;
		}

		@Override
		public Message doHndler() {
			IdaCyclecountingService ida = new IdaCyclecountingService();
			// A null reply is the only failure case; any non-null map counts as success here and
			// is inspected in callBack.
			HashMap mapRet = ida.submitCyclecounting(mStrSeq, mStrNo, mMapBody);
			if (mapRet != null)
				return new Message<>(StatusCode.Normal, true, mapRet);
			else{
				return new Message<>(StatusCode.Failure, false, null);
			}
		}

		@Override
		public void callBack(Message message) {
			hideLoading();
			if (message.isSuccess()) {
				HashMap mapRet = (HashMap)message.getData();
				// The reply must hold an Integer under "Code"; only 1 means accepted, and any
				// other value shows the reply's "Msg" text and keeps this screen open.
				int intRetCode = (Integer)mapRet.get("Code");
				if(intRetCode == 1){
					showTip(getResources().getString(R.string.cyclecounting_submit_suc));
					processAfterSucSubmit();
				}else{
					showTip((String)mapRet.get("Msg"));
				}

			}else{
				showTip(getResources().getString(R.string.cyclecounting_submit_fail));
			}
		}
	}
}
