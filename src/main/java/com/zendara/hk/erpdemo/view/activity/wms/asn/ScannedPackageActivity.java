/*
 * Shows a screen with only a header and help text: onCreate registers the help string, inflates
 * the layout and adds the view from showHeader into spackageTop. The click hooks do nothing, and
 * backButtonCkick only calls finish.
 */
package com.zendara.hk.erpdemo.view.activity.wms.asn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;

public class ScannedPackageActivity extends BaseActivity {
	private static final String TAG="ScannedPackageActivity";
	//help图标
	private  String helpinfo;
	
	
	//头布局
	private LinearLayout spackageTop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTag(TAG);
		helpinfo=this.getResources().getString(R.string.asn_scannedPackage_help);
		ImageView helpView1=new ImageView(this);
		setHelpInfo(helpinfo, helpView1);
		setContentView(R.layout.activity_wms_asn_scanned_package);
		setTitle("Scanned Package");
		spackageTop=(LinearLayout) findViewById(R.id.spackageTop);
		View  Headview= showHeader(true, this);
		// spackageTop is the only container filled here; no list or input is set up.
		spackageTop.addView(Headview);
		
	}
	

	@Override
	public void viewClick(View view) {
		
	}

	@Override
	public void alertClick() {
		
	}

	/**
	  返回按钮的点击
	 */
	@Override
	public void backButtonCkick() {
		finish();
	}
}
