/*
 * Shows the header fields of one ASN, received as the serializable "wmsAsn" extra, lets the user
 * open its box or package list, and submits it for receiving. Submission passes the DO number to
 * AsnService.submitAsn through HandlerHelper: doHndler wraps the result in a Message, and callBack
 * hides the loading indicator and acts on it. On success callBack closes this screen and opens
 * StartReceiveActivity; on failure it shows an error tip.
 */
package com.zendara.hk.erpdemo.view.activity.wms.asn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.WmsAsn;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.asn.AsnService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.ArrayList;

public class ReceiveDetailActivity extends BaseActivity {
	private static final String TAG = "ReceiveDetailActivity";
	private String helpinfo;
	private TextView doNoTv;
	private TextView partNoTv;
	private TextView brandTv;
	private TextView vendorAWBTv;
	private TextView poNoTv;
	private TextView poItemTv;
	private TextView awbTv;
	private TextView boxesNum;
	private TextView packagesNum;
	private LinearLayout asnTitleLayout;
	private View headView;
	private LinearLayout boxesLayout;
	private LinearLayout packagesLayout;

	private WmsAsn mWmsAsn;
	private Button submitBtn;
	/**
	 * Holds this activity so the submit callback can finish it from inside the anonymous handler.
	 */
	private BaseActivity baseActivity;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity = this;

		helpinfo = getResources().getString(R.string.ReceiveDetailActivity_helpInfo);
		ImageView v = new ImageView(this);
		v.setImageResource(R.drawable.help_receivedetailactivity);
		setHelpInfo(helpinfo, v);
		
		Intent intent = getIntent();
		// Must be present, because firstInitView reads its fields right after layout.
		mWmsAsn = (WmsAsn) intent.getSerializableExtra("wmsAsn");
		setContentView(R.layout.activity_wms_asn_receive_detail);
		setTitle(R.string.asn_receive_detail);
		setTag(TAG);

		asnTitleLayout = (LinearLayout) findViewById(R.id.asn_receive_detail_title);
		headView = this.showHeader(true, this);
		asnTitleLayout.addView(headView);

		// findViews must run first, because firstInitView writes into the views it looks up.
		findViews();
		firstInitView();

		boxesLayout = (LinearLayout) findViewById(R.id.asn_receive_detail_boxes);
		boxesLayout.setOnClickListener(this);

		packagesLayout = (LinearLayout) findViewById(R.id.asn_receive_detail_packages);
		packagesLayout.setOnClickListener(this);

		submitBtn = (Button) findViewById(R.id.asn_start_receive_btn);
		submitBtn.setTag("submit");
		submitBtn.setOnClickListener(this);
	}

	private void findViews() {
		doNoTv = (TextView) findViewById(R.id.asn_receive_detail_doNo);
		partNoTv = (TextView) findViewById(R.id.asn_receive_detail_partNo);
		brandTv = (TextView) findViewById(R.id.asn_receive_detail_brand);
		vendorAWBTv = (TextView) findViewById(R.id.asn_receive_detail_vendorAWB);
		poNoTv = (TextView) findViewById(R.id.asn_receive_detail_poNo);
		poItemTv = (TextView) findViewById(R.id.asn_receive_detail_poItem);
		awbTv = (TextView) findViewById(R.id.asn_receive_detail_awb);
		boxesNum = (TextView) findViewById(R.id.asn_receive_detail_boxesNum);
		packagesNum = (TextView) findViewById(R.id.asn_receive_detail_packagesNum);
	}

	private void firstInitView() {
		doNoTv.setText(mWmsAsn.getDoNo());
		partNoTv.setText(mWmsAsn.getPartNo());
		// Like the other fields, a null brand shows empty.
		brandTv.setText(mWmsAsn.getBrand());
		vendorAWBTv.setText(mWmsAsn.getVendorAWB());
		poNoTv.setText(mWmsAsn.getPoNo());
		poItemTv.setText(mWmsAsn.getPoItem());
		awbTv.setText(mWmsAsn.getAwb());
		// Concatenating with "" makes the count text, so setText shows the number itself instead
		// of treating it as a string resource id; a count of 3 shows "3".
		boxesNum.setText("" + mWmsAsn.getBoxNum());
		packagesNum.setText("" + mWmsAsn.getPackageNum());
	}

	@Override
	public void viewClick(View v) {
		// Views are compared by identity with the stored layouts, and the three checks are
		// independent.
		if (v == boxesLayout) {
			Intent intent = new Intent(this, BoxesDetailActivity.class);
			ArrayList wmsAsnBox = (ArrayList) mWmsAsn
					.getBoxes();
			// The receiving screens read these lists back under the same key names.
			intent.putStringArrayListExtra("wmsAsnBox", wmsAsnBox);
			startActivity(intent);
		}
		if (v == packagesLayout) {
			Intent intent = new Intent(this, PackagesDetailActivity.class);
			ArrayList wmsAsnPackage = (ArrayList) mWmsAsn
					.getPackages();
			intent.putStringArrayListExtra("wmsAsnPackage", wmsAsnPackage);
			startActivity(intent);
		}
		// Only the submit button carries the "submit" tag set in onCreate.
		if ("submit".equals(v.getTag())) {
			// When Validate.isBlank flags the ASN or its DO number, a tip is shown and nothing is
			// sent or loaded.
			if (Validate.isBlank(mWmsAsn) || Validate.isBlank(mWmsAsn.getDoNo())) {
				this.showTip(this.getResources().getString(R.string.asn_error));
				return;
			}

			// 显示启动动画
			showLoading();
			HandlerHelper.getHandler().start(new HandlerInterface() {

				@Override
				public Message doHndler() {
					AsnService asnService = new AsnService();
					String result = asnService.submitAsn(mWmsAsn.getDoNo());
					Message message = null;
					// A null result is the only failure case; any non-null string, even an empty
					// one, counts as success and becomes the message data.
					if (result == null) {
						message = new Message(StatusCode.Failure, false, null);
					} else {
						message = new Message(StatusCode.Normal, true, result);
					}
					return message;
				}

				@Override
				public void callBack(Message msg) {
					// 隐藏启动动画
					hideLoading();
					// On success the tip is shown, this screen is finished, and then a new
					// StartReceiveActivity is started.
					if (msg.isSuccess()) {
						ReceiveDetailActivity.this.showTip(getResources()
								.getString(R.string.asn_submit_data_ok));
						//提交数据成功，则返回上一级界面
						ReceiveDetailActivity.this.baseActivity.finish();
						Intent intent = new Intent(ReceiveDetailActivity.this,
								StartReceiveActivity.class);
						startActivity(intent);
					} else {
						// Failures built by doHndler carry null data, so they take the generic
						// error text; only messages that carry data show that data.
						if (!Validate.isBlank(msg.getData())) {
							ReceiveDetailActivity.this.showTip(msg.getData()
									.toString());
						} else {
							ReceiveDetailActivity.this.showTip(getResources()
									.getString(R.string.asn_submit_data_err));
						}
					}
				}
			});

		}

	}

	@Override
	public void alertClick() {
		
	}

	@Override
	public void backButtonCkick() {
		// Leaves without submitting anything.
		finish();
	}
}
