/*
 * Lists the packages of one box and lets the user delete them. onCreate finds, in the shared
 * PoService.wmsCommitDo box list, the first WmsBox whose number equals the boxNo extra, asks
 * PoService.getAsnPackageListByBox for its packages, and shows them in an expandable list with an
 * expand/collapse toggle. Deleting a group removes that package through PoService by package
 * number, then from the displayed list, and refreshes the adapter. The back action reopens
 * PoBoxesDetailActivity with the wmsPoLine and wmsPo extras this screen received.
 */
package com.zendara.hk.erpdemo.view.activity.wms.po;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.zendara.hk.erpdemo.domain.WmsAsnPackage;
import com.zendara.hk.erpdemo.domain.WmsBox;
import com.zendara.hk.erpdemo.domain.WmsPo;
import com.zendara.hk.erpdemo.domain.WmsPoLine;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.po.PoService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.AsnReceivePackagesDetailAdapter;
import com.zendara.hk.erpdemo.view.customView.DeleteGroupExpandableListView;

import java.util.List;

public class PoPackageListActivity extends BaseActivity {
	private static final String TAG = "PoPackageListActivity";
	
	private ToggleButton asnReceivePackagesDetailTogBtn;    //展开收起按钮
	private DeleteGroupExpandableListView mListView;
	/**
	 * Package rows from getAsnPackageListByBox; the delete handler removes entries from it
	 * directly.
	 */
	private List<WmsAsnPackage> list;
	
	private PoService poService;
	private AsnReceivePackagesDetailAdapter asnReceivePackagesDetailAdapters;
	/**
	 * Received from the box screen and only forwarded unchanged when going back.
	 */
	private WmsPoLine wmsPoLine;
	private WmsPo wmsPo;

	private String helpinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTag(TAG);
		setContentView(R.layout.po_receive_packages_detail);
		
		//标题
		setTitle(R.string.asn_receive_boxes_detail_packageName);
		
		helpinfo=getResources().getString(R.string.PoPackageListActivity_helpInfo);
		ImageView iv =new ImageView(PoPackageListActivity.this);
		iv.setImageResource(R.drawable.help_popackagelistactivity);
		this.setHelpInfo(helpinfo,iv);
		
		// Set by PoBoxesDetailActivity from the tapped row; null if the extra is missing.
		String boxNo = this.getIntent().getStringExtra("boxNo");
		this.wmsPoLine = (WmsPoLine)this.getIntent().getSerializableExtra("wmsPoLine");
		this.wmsPo = (WmsPo)this.getIntent().getSerializableExtra("wmsPo");
		
		poService = new PoService();
		
		LinearLayout titleTop = (LinearLayout)findViewById(R.id.asn_receive_packages_detail_title);
		View headView = this.showHeader(true,PoPackageListActivity.this);
		titleTop.addView(headView);   
		
		// Stays null when there is no commit data, the box list is blank, or no number matches;
		// that null is then passed to getAsnPackageListByBox.
		WmsBox wmsBox = null;
		if(null != PoService.wmsCommitDo){
			if(!Validate.isBlank(PoService.wmsCommitDo.getWmsBoxList())){
				for(WmsBox tempWb:PoService.wmsCommitDo.getWmsBoxList()){
					// The loop stops at the first match: for boxes B1, B2, B2 and boxNo B2, the
					// second entry is chosen.
					if(tempWb.getBoxNo().equals(boxNo)){
						wmsBox = tempWb;
						break;
					}
				}
			}
		}
		
		list = poService.getAsnPackageListByBox(wmsBox);
		
		asnReceivePackagesDetailAdapters =new AsnReceivePackagesDetailAdapter(PoPackageListActivity.this,list);
		
		//获取expandablelist控件, 设置适配器
		mListView = (DeleteGroupExpandableListView)findViewById(R.id.po_receive_packages_detail_expList);
		mListView.setAdapter(asnReceivePackagesDetailAdapters);

		//添加展开按钮的监听
		this.asnReceivePackagesDetailTogBtn = (ToggleButton)findViewById(R.id.asn_receive_packages_detail_togBtn);
		setTogBtnListener(mListView,this.asnReceivePackagesDetailTogBtn);
		
		mListView.setDelButtonClickListener(new DeleteGroupExpandableListView.DelButtonClickListener() {
			// A separate PoService instance from the poService field; deletes on this screen go
			// through this one.
			PoService poService = new PoService();
			@Override
			public void clickHappend(int position) {
				if(list!=null && list.size()>0){
					// The reported position is used as a group index, so the package is that
					// group's object.
					WmsAsnPackage tempPackage = ((WmsAsnPackage)(asnReceivePackagesDetailAdapters.getGroup(position)));
					// The service removal comes first, by package number, before the row leaves
					// the displayed list.
					poService.removePackage(tempPackage.getPackageNo());
					// remove(Object) drops the first element equal to tempPackage, then
					// notifyDataSetChanged redraws the groups.
					list.remove(tempPackage);
					asnReceivePackagesDetailAdapters.notifyDataSetChanged();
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
		// This returns to the box screen, which rebuilds its rows from the shared data. Like the
		// box screen's own back action, this one calls finish.
		Intent intent = new Intent(PoPackageListActivity.this, PoBoxesDetailActivity.class);
		
		Bundle bundle = new Bundle();
		Bundle bundle1 = new Bundle();
		
		// Two bundles each hold one extra; putExtras merges both, so the box screen reads
		// wmsPoLine and wmsPo separately.
		bundle.putSerializable("wmsPoLine", this.wmsPoLine);
		bundle1.putSerializable("wmsPo", this.wmsPo);
		intent.putExtras(bundle);
		intent.putExtras(bundle1);
		
		this.startActivity(intent);
		
		finish();
	}
	
}
