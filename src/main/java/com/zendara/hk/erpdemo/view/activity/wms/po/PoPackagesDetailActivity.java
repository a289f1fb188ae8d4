/*
 * Shows every package returned by PoService.getAsnPackageList in an expandable list, with
 * per-group delete, a child-click highlight and an expand/collapse toggle. No box filter is
 * applied here and no boxNo extra is read, unlike the per-box package screen. A delete removes the
 * package through PoService by package number, then from the displayed list, and refreshes the
 * adapter. The back action returns to PoReceiveDetailActivity with the wmsPoLine and wmsPo extras
 * received at start.
 */
package com.zendara.hk.erpdemo.view.activity.wms.po;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.zendara.hk.erpdemo.domain.WmsAsnPackage;
import com.zendara.hk.erpdemo.domain.WmsPo;
import com.zendara.hk.erpdemo.domain.WmsPoLine;
import com.zendara.hk.erpdemo.services.wms.po.PoService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.AsnReceivePackagesDetailAdapter;
import com.zendara.hk.erpdemo.view.customView.DeleteGroupExpandableListView;

import java.util.List;

public class PoPackagesDetailActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
	private static final String TAG = "PoPackagesDetailActivity";
	
	/**
	 * Held as a field because both the delete handler and onChildClick use it after onCreate
	 * returns.
	 */
	private AsnReceivePackagesDetailAdapter mAdapter;
	
	private ToggleButton asnReceivePackagesDetailTogBtn;    //展开收起按钮
	private DeleteGroupExpandableListView mListView;
	
	private PoService poService;
	private WmsPo wmsPo;
	private WmsPoLine wmsPoLine;
	
	private String helpinfo;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTag(TAG);
		setContentView(R.layout.po_receive_packages_detail);
		
		//标题
		setTitle(R.string.asn_receive_boxes_detail_packageName);
		
		// Created before getAsnPackageList is called below, which needs this instance.
		poService = new PoService();
		
		this.wmsPoLine = (WmsPoLine)this.getIntent().getSerializableExtra("wmsPoLine");
		this.wmsPo = (WmsPo)this.getIntent().getSerializableExtra("wmsPo");
		
		LinearLayout titleTop = (LinearLayout)findViewById(R.id.asn_receive_packages_detail_title);
		View headView = this.showHeader(true,PoPackagesDetailActivity.this);
		
		titleTop.addView(headView);
		
		helpinfo=getResources().getString(R.string.PoPackagesDetailActivity_helpInfo);
		ImageView iv =new ImageView(PoPackagesDetailActivity.this);
		iv.setImageResource(R.drawable.help_popackagesdetailactivity);
		this.setHelpInfo(helpinfo,iv);
		
		// A local captured by the anonymous delete listener; Java allows this because it is never
		// reassigned.
		List<WmsAsnPackage> list = poService.getAsnPackageList(); 
		
		//获取expandablelist控件, 设置适配器
		mListView = (DeleteGroupExpandableListView)findViewById(R.id.po_receive_packages_detail_expList);
		mAdapter = new AsnReceivePackagesDetailAdapter(PoPackagesDetailActivity.this,list);
		
		mListView.setAdapter(mAdapter);
		// Child taps reach onChildClick in this class.
		mListView.setOnChildClickListener(this);

		//添加展开按钮的监听
		this.asnReceivePackagesDetailTogBtn = (ToggleButton)findViewById(R.id.asn_receive_packages_detail_togBtn);
		setTogBtnListener(mListView,this.asnReceivePackagesDetailTogBtn);
		
		mListView.setDelButtonClickListener(new DeleteGroupExpandableListView.DelButtonClickListener() {
			// A separate PoService instance from the poService field; deletes go through this one.
			PoService poService = new PoService();
			@Override
			public void clickHappend(int position) {
				// Logs the reported group position under the tag "position".
				Log.d("position", String.valueOf(position));
				if(list!=null && list.size()>0){
					// The position is used as a group index; the same object is then removed from
					// list, which drops the first element equal to it.
					WmsAsnPackage tempPackage = ((WmsAsnPackage)(mAdapter.getGroup(position)));
					poService.removePackage(tempPackage.getPackageNo());
					list.remove(tempPackage);
					mAdapter.notifyDataSetChanged();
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
		// Going back reopens the receive detail screen with the same wmsPoLine and wmsPo extras it
		// arrived with, and closes this one, as the boxes screen's back does.
		Intent intent = new Intent(PoPackagesDetailActivity.this, PoReceiveDetailActivity.class);

		
		Bundle bundle = new Bundle();
		Bundle bundle1 = new Bundle();
		
		bundle.putSerializable("wmsPoLine", this.wmsPoLine);
		bundle1.putSerializable("wmsPo", this.wmsPo);
		intent.putExtras(bundle);
		intent.putExtras(bundle1);
		
		this.startActivity(intent);
		
		finish();
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Highlights by group index, not child index: tapping any child of group 2 selects group
		// 2, and notifyDataSetInvalidated redraws all rows.
		mAdapter.setSelectItem(groupPosition);
		mAdapter.notifyDataSetInvalidated();
		return false;    //注意，如果返回的是true，点击事件就被消耗掉
	}
	
}
