/*
 * Variant of the scanning screen with its own layout, a button that shows or hides a testing
 * panel, and a decode callback that only shows a toast and installs a fresh handler.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.Result;
import com.zendara.hk.erpdemo.utils.CaptureActivityHandler;

import mehdi.sakout.fancybuttons.FancyButton;

public final class CaptureActivityABC extends CaptureActivity  {

	private static final String TAG = CaptureActivityABC.class.getSimpleName();
	
	@Override
	  public void onCreate(Bundle icicle) {
	    // The layout is set before super.onCreate because the parent looks up its views there.
	    setContentView(R.layout.activity_capture_abc);
	    super.onCreate(icicle);
	    FancyButton testingBtn = (FancyButton) findViewById(R.id.btn_instagram);
	    testingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout testingPanel = (LinearLayout) findViewById(R.id.activity_capture_abc_testing);
				if (testingPanel.getVisibility() == View.GONE) {
					testingPanel.setVisibility(View.VISIBLE);
				} else {
					testingPanel.setVisibility(View.GONE);
				}
				
			}
		});
	    
	  }
	
	/**
	 * The parent is not called, so there is no beep and mStart2Decode stays set.
	 */
	@Override
	  public void handleDecode(Result result, Bundle bundle) {
		Toast.makeText(getApplicationContext(), "Decode...", Toast.LENGTH_SHORT).show();
		handler = new CaptureActivityHandler(this, cameraManager, CaptureActivityHandler.ALL_MODE);
		
	  }
	

}
