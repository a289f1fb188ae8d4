/*
 * Shows a screen with a header row and a list of scanned boxes. onCreate registers the help text,
 * inflates the layout, adds the view returned by showHeader into the sboxTop container and
 * attaches a new SboxListViewAdapter to the list. backButtonCkick only calls finish.
 */
package com.zendara.hk.erpdemo.view.activity.wms.asn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.SboxListViewAdapter;

public class ScannedBoxActivity extends BaseActivity {

	private static final String TAG="ScannedBoxActivity";
	//help图标
	private  String helpinfo;
	
	private LinearLayout sboxTop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTag(TAG);
		helpinfo=this.getResources().getString(R.string.asn_scannedBox_help);
		ImageView helpView1=new ImageView(this);
		setHelpInfo(helpinfo, helpView1);
		setContentView(R.layout.activity_wms_asn_scanned_box);
		setTitle("Scanned Box");
		sboxTop=(LinearLayout) findViewById(R.id.sboxTop);
		View  Headview= showHeader(true, this);
		sboxTop.addView(Headview);
		//初始化ListView和 LIstViewAdapter
		
		ListView sboxlistview=(ListView) findViewById(R.id.sboxlistview);
		// The adapter is built with no arguments, so this activity hands the list no data of its
		// own.
		SboxListViewAdapter sboxListViewAdapter=new SboxListViewAdapter();
		sboxlistview.setAdapter(sboxListViewAdapter);
		
	}
	
	
	@Override
	public void viewClick(View view) {
	
	}

	@Override
	public void alertClick() {
	
	}

	@Override
	public void backButtonCkick() {
		finish();
	}


}
