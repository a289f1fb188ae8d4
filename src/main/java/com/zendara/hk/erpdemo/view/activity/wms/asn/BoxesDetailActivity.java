/*
 * Lists the boxes of an ASN, received as the "wmsAsnBox" list extra, and opens PackageListActivity
 * for the tapped box. onCreate registers the help text and image, attaches the header and binds
 * the list to an AsnReceiveBoxesDetailAdapter. onItemClick marks the tapped row as selected and
 * then forwards that row's WmsAsnBox under the same key.
 */
package com.zendara.hk.erpdemo.view.activity.wms.asn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendara.hk.erpdemo.domain.WmsAsnBox;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.AsnReceiveBoxesDetailAdapter;

import java.util.ArrayList;

public class BoxesDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "BoxesDetailActivity";
	private String helpinfo;
	private LinearLayout titleTop;
	private ListView asnReceiveBoxesDetailList;
	private AsnReceiveBoxesDetailAdapter asnReceiveBoxesDetailAdapter;
	/**
	 * Filled by ReceiveDetailActivity with the ASN's boxes; onItemClick casts its elements to
	 * WmsAsnBox.
	 */
	private ArrayList wmsAsnBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTag(TAG);
		
		helpinfo = getResources().getString(R.string.BoxesDetailActivity_helpInfo);
		ImageView v = new ImageView(this);
		v.setImageResource(R.drawable.help_boxesdetailactivity);
		setHelpInfo(helpinfo, v);
		
		setContentView(R.layout.asn_receive_boxes_detail);
		setTitle(R.string.asn_receive_boxes_detail_boxName);

		asnReceiveBoxesDetailList = (ListView) findViewById(R.id.asn_receive_boxes_detail_list);
		asnReceiveBoxesDetailList.setOnItemClickListener(this);

		titleTop = (LinearLayout) findViewById(R.id.asn_receive_boxes_detail_title);
		View headView = this.showHeader(true, this);
		titleTop.addView(headView);

		// getStringArrayListExtra returns null when the key is absent, and the adapter then
		// receives null.
		wmsAsnBox = getIntent().getStringArrayListExtra("wmsAsnBox");
		asnReceiveBoxesDetailAdapter = new AsnReceiveBoxesDetailAdapter(
				wmsAsnBox, this);
		asnReceiveBoxesDetailList.setAdapter(asnReceiveBoxesDetailAdapter);
	}

	@Override
	public void viewClick(View view) {
	}
	
	@Override
	public void alertClick() {
		
	}

	@Override
	public void backButtonCkick() {
		// 结束当前activity
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Selection is set and the list invalidated before navigating, so the highlighted row
		// shows on return.
		asnReceiveBoxesDetailAdapter.setSelectItem(position);
		asnReceiveBoxesDetailAdapter.notifyDataSetInvalidated();

		WmsAsnBox wmsAsnBox = (WmsAsnBox) adapterView.getItemAtPosition(position);
		Intent intent = new Intent(this, PackageListActivity.class);
		// PackageListActivity reads this back with getSerializableExtra under the key "wmsAsnBox".
		intent.putExtra("wmsAsnBox", wmsAsnBox);
		// This screen is not finished, so Back from the package list returns here.
		startActivity(intent);
	}
}
