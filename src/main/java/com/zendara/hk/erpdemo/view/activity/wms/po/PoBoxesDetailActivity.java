/*
 * Shows the boxes recorded in the shared PoService.wmsCommitDo as a deletable list and routes the
 * user onward. onCreate copies each WmsBox's number and quantity into a new WmsAsnBox row and
 * hands the rows to the adapter. A delete click removes the box through PoService by its number
 * and then drops the row from the displayed list. Tapping a row opens PoPackageListActivity for
 * that box, and the back action reopens PoReceiveDetailActivity. Both exits forward the wmsPoLine
 * and wmsPo extras received at start and finish this screen.
 */
package com.zendara.hk.erpdemo.view.activity.wms.po;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendara.hk.erpdemo.domain.WmsAsnBox;
import com.zendara.hk.erpdemo.domain.WmsBox;
import com.zendara.hk.erpdemo.domain.WmsPo;
import com.zendara.hk.erpdemo.domain.WmsPoLine;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.po.PoService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.AsnReceiveBoxesDetailAdapter;
import com.zendara.hk.erpdemo.view.customView.DeleteItemListView;

import java.util.ArrayList;
import java.util.List;

public class PoBoxesDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "PoBoxesDetailActivity";
	
	private DeleteItemListView asnReceiveBoxesDetailList;
	/**
	 * Rows given to the adapter; built once in onCreate and shrunk by the delete handler before it
	 * calls notifyDataSetChanged.
	 */
	private List<WmsAsnBox> list;
	
	//表头
	LinearLayout titleTop;
	
	AsnReceiveBoxesDetailAdapter asnReceiveBoxesDetailAdapter;
	
	/**
	 * Read from the starting intent and only forwarded unchanged on navigation; null if that extra
	 * was absent, since getSerializableExtra returns null for a missing key.
	 */
	private WmsPoLine wmsPoLine;
	private WmsPo wmsPo;
	
	private String helpinfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTag(TAG);
		setContentView(R.layout.po_receive_boxes_detail);
		
		//标题
		setTitle(R.string.asn_receive_boxes_detail_boxName);
		
		helpinfo=getResources().getString(R.string.PoBoxesDetailActivity_helpInfo);
		ImageView iv =new ImageView(PoBoxesDetailActivity.this);
		iv.setImageResource(R.drawable.help_poboxesdetailactivity);
		this.setHelpInfo(helpinfo,iv);
		
		
		// Read in onCreate so that backButtonCkick and onItemClick can forward these same objects
		// later.
		this.wmsPoLine = (WmsPoLine)this.getIntent().getSerializableExtra("wmsPoLine");
		this.wmsPo = (WmsPo)this.getIntent().getSerializableExtra("wmsPo");
		
		//获取list控件，添加监听
		asnReceiveBoxesDetailList = (DeleteItemListView)findViewById(R.id.asn_receive_boxes_detail_list);
		asnReceiveBoxesDetailList.setOnItemClickListener(this);
		
		//表头
		titleTop = (LinearLayout)findViewById(R.id.asn_receive_boxes_detail_title);
		View headView = this.showHeader(true,PoBoxesDetailActivity.this);
		
		titleTop.addView(headView);
		
		// Starts empty, so if wmsCommitDo is null or Validate.isBlank judges its box list blank,
		// the screen shows no rows instead of failing.
		list =  new ArrayList<WmsAsnBox>();
		if(null != PoService.wmsCommitDo){
			if(!Validate.isBlank(PoService.wmsCommitDo.getWmsBoxList())){
				WmsAsnBox wmsAsnBox = null;
				for(WmsBox wmsBox: PoService.wmsCommitDo.getWmsBoxList()){
					// One row per box, in box-list order: three boxes give rows 0, 1 and 2
					// matching boxes 0, 1 and 2. Only quantity and number are copied into the row.
					wmsAsnBox = new WmsAsnBox();
					
					wmsAsnBox.setBoxQty(wmsBox.getBoxQty());
					wmsAsnBox.setBoxNo(wmsBox.getBoxNo());
					
					list.add(wmsAsnBox);
				}
			}
		}

		asnReceiveBoxesDetailAdapter = new AsnReceiveBoxesDetailAdapter(list,PoBoxesDetailActivity.this);
		asnReceiveBoxesDetailList.setAdapter(asnReceiveBoxesDetailAdapter);
		
		asnReceiveBoxesDetailList.setDelButtonClickListener(new DeleteItemListView.DelButtonClickListener() {
			PoService poService = new PoService();
			@Override
			public void clickHappend(int position) {
				// The size check skips the removal when no rows remain, so get(position) is not
				// called on an empty list.
				if(list!=null && list.size()>0){
					// The box number handed to removeBox is taken from list at this position.
					poService.removeBox(list.get(position).getBoxNo());
					
					// The row is removed as the adapter's item at this position after the service
					// call, and notifyDataSetChanged then redraws the shortened list.
					list.remove(asnReceiveBoxesDetailAdapter.getItem(position));
					asnReceiveBoxesDetailAdapter.notifyDataSetChanged();
				}
				if(PoService.wmsCommitDo.getWmsBoxList().size() == 0){
				}
			}
		});
	}

	@Override
	public void viewClick(View view) {}

	@Override
	public void alertClick() {}

	@Override
	public void backButtonCkick() {
		Intent intent = new Intent(PoBoxesDetailActivity.this, PoReceiveDetailActivity.class);
		
		Bundle bundle = new Bundle();
		// Each bundle carries one extra; putExtras merges both into the intent, so the target
		// reads wmsPoLine and wmsPo as separate extras.
		Bundle bundle1 = new Bundle();
		bundle.putSerializable("wmsPoLine", this.wmsPoLine);
		bundle1.putSerializable("wmsPo", this.wmsPo);
		intent.putExtras(bundle);
		intent.putExtras(bundle1);
		this.startActivity(intent);
		
		// finish removes this screen, so the system back key will not return here from the opened
		// screen.
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// setSelectItem marks the tapped row and notifyDataSetInvalidated forces a full redraw.
		asnReceiveBoxesDetailAdapter.setSelectItem(position);
		asnReceiveBoxesDetailAdapter.notifyDataSetInvalidated();
		
		// The box number comes from the shared box list at the tapped position, not from list; on
		// creation both hold the same order, so position 2 names the third box in each.
		String boxNo = PoService.wmsCommitDo.getWmsBoxList().get(position).getBoxNo();
		
		Intent intent = new Intent(PoBoxesDetailActivity.this,PoPackageListActivity.class);
		
		Bundle bundle = new Bundle();
		Bundle bundle1 = new Bundle();
		
		bundle.putSerializable("wmsPoLine", this.wmsPoLine);
		bundle1.putSerializable("wmsPo", this.wmsPo);
		
		intent.putExtras(bundle);
		intent.putExtras(bundle1);
		// Only the box number is passed per row; PoPackageListActivity looks the box up again in
		// wmsCommitDo by this number.
		intent.putExtra("boxNo", boxNo);
		
		this.startActivity(intent);
		finish();
	}
	
}
