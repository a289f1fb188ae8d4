/*
 * Reads the box from the serializable "wmsAsnBox" extra, takes its package list, and binds that
 * list to an AsnReceivePackagesDetailAdapter shown in an expandable list.
 */
package com.zendara.hk.erpdemo.view.activity.wms.asn;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.zendara.hk.erpdemo.domain.WmsAsnBox;
import com.zendara.hk.erpdemo.domain.WmsAsnPackage;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.AsnReceivePackagesDetailAdapter;

import java.util.List;

/**
 * Shows the packages of one box as an expandable list, with a toggle button wired through
 * setTogBtnListener.
 */
public class PackageListActivity extends BaseActivity {
	private static final String TAG = "PackageListActivity";
	private String helpinfo;
	private LinearLayout titleTop;
	private ExpandableListView mListView;
	private List<WmsAsnPackage> wmsAsnPackage;
	private AsnReceivePackagesDetailAdapter asnReceivePackagesDetailAdapters;
	/**
	 * Must be present in the intent, because its package list is read as soon as the screen is
	 * created.
	 */
	private WmsAsnBox mWmsAsnBox;
	private ToggleButton asnReceivePackagesDetailTogBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTag(TAG);
		
		helpinfo = getResources().getString(R.string.PackageListActivity_helpInfo);
		ImageView v = new ImageView(this);
		v.setImageResource(R.drawable.help_packagelistactivity);
		setHelpInfo(helpinfo, v);
		
		setContentView(R.layout.asn_receive_packages_detail);
		setTitle(R.string.asn_receive_boxes_detail_packageName);

		titleTop = (LinearLayout) findViewById(R.id.asn_receive_packages_detail_title);
		View headView = this.showHeader(true, this);
		titleTop.addView(headView);

		// getSerializableExtra returns null when the extra is missing, and the next line then
		// throws NullPointerException.
		mWmsAsnBox = (WmsAsnBox) getIntent().getSerializableExtra("wmsAsnBox");
		wmsAsnPackage = mWmsAsnBox.getPackageList();

		asnReceivePackagesDetailAdapters = new AsnReceivePackagesDetailAdapter(
				this, wmsAsnPackage);
		// Runs before the adapter is attached to mListView.
		asnReceivePackagesDetailAdapters.notifyDataSetChanged();
		mListView = (ExpandableListView) findViewById(R.id.asn_receive_packages_detail_expList);
		mListView.setAdapter(asnReceivePackagesDetailAdapters);

		asnReceivePackagesDetailTogBtn = (ToggleButton) findViewById(R.id.asn_receive_packages_detail_togBtn);
		// Same toggle wiring as PackagesDetailActivity, applied to this screen's list and button.
		setTogBtnListener(mListView, asnReceivePackagesDetailTogBtn);
	}

	
	@Override
	public void viewClick(View v) {

	}
	
	@Override
	public void alertClick() {
		
	}

	@Override
	public void backButtonCkick() {
		// Returns to BoxesDetailActivity, which stays open underneath.
		finish();
	}
	
}
