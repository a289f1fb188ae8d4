/*
 * Shows every package of an ASN, received as the "wmsAsnPackage" list extra, in an expandable list
 * that highlights the package whose child row was tapped. It shares its layout and help text with
 * PackageListActivity but uses its own help image. The toggle button is wired through
 * setTogBtnListener in the same way.
 */
package com.zendara.hk.erpdemo.view.activity.wms.asn;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.AsnReceivePackagesDetailAdapter;

import java.util.ArrayList;

public class PackagesDetailActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener {
	private static final String TAG = "PackagesDetailActivity";
	private String helpinfo;
	private LinearLayout titleTop;
	private ExpandableListView mListView;
	private AsnReceivePackagesDetailAdapter mAdapter;
	/**
	 * Filled by ReceiveDetailActivity with the ASN's packages.
	 */
	ArrayList wmsAsnPackage;
	private ToggleButton asnReceivePackagesDetailTogBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTag(TAG);
		
		helpinfo = getResources().getString(R.string.PackageListActivity_helpInfo);
		ImageView v = new ImageView(this);
		v.setImageResource(R.drawable.help_packagesdetailactivity);
		setHelpInfo(helpinfo, v);
		
		setContentView(R.layout.asn_receive_packages_detail);
		setTitle(R.string.asn_receive_boxes_detail_packageName);

		titleTop = (LinearLayout) findViewById(R.id.asn_receive_packages_detail_title);
		View headView = this.showHeader(true, this);
		titleTop.addView(headView);

		// Null when the key is absent, in which case the adapter receives null.
		wmsAsnPackage = getIntent().getStringArrayListExtra("wmsAsnPackage");

		mListView = (ExpandableListView) findViewById(R.id.asn_receive_packages_detail_expList);
		mAdapter = new AsnReceivePackagesDetailAdapter(this, wmsAsnPackage);
		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(this);
		
		asnReceivePackagesDetailTogBtn = (ToggleButton) findViewById(R.id.asn_receive_packages_detail_togBtn);
		setTogBtnListener(mListView,asnReceivePackagesDetailTogBtn);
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

	/**
	 * Records the group position, not the child position, so the highlight marks the whole
	 * package. Returning false leaves the click unhandled, so the list's default child handling
	 * still runs.
	 */
	@Override
	public boolean onChildClick(ExpandableListView expandableListView, View view,
			int groupPosition, int childPosition, long id) {
		mAdapter.setSelectItem(groupPosition);
		mAdapter.notifyDataSetInvalidated();
		return false;
	}
}
