/*
 * Shows the receiving state of one purchase-order line and lets the user submit a D/O for it.
 * onCreate builds the frame, help content and buttons; viewInit then reads the PO and PO line from
 * the launching Intent and fills brand, part number and quantity texts from poService.wmsCommitDo,
 * the pending commit that holds scanned packages and boxes. viewClick dispatches taps by the
 * string tag set on each view, opening the direct-operation, package-detail or box-detail screens
 * or sending the D/O through HandlerHelper. A successful submit, or a confirmed back action while
 * a commit exists, discards that commit and returns to PoStartReceiveActivity.
 */
package com.zendara.hk.erpdemo.view.activity.wms.po;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.WmsPo;
import com.zendara.hk.erpdemo.domain.WmsPoLine;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.po.PoService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

public class PoReceiveDetailActivity extends BaseActivity {

    private static final String TAG = "PoReceiveDetailActivity";

    /**
     * Null when the Intent carries no "wmsPo" extra; the D/O submit refuses to run in that case.
     */
    private WmsPo wmsPo;//上层页面传入对象

    /**
     * Null when the "wmsPoLine" extra is absent; the quantity texts then fall back to zero and
     * direct operation is refused.
     */
    private WmsPoLine wmsPoLine;//上层页面传入对象

    private TextView brandText;//显示品牌

    private TextView MaterialText;//显示料号

    private TextView ScannedQuantityText;//显示已扫描数量

    private TextView RemainQuantityText;//显示剩余数量

    private TextView ScannedBoxText;//显示扫描箱

    private TextView ScannedPackageText;//显示扫描包装

    private LinearLayout po_receiveDetailTop;//头部信息

    private LinearLayout po_receiveDetailFirstContainer;//内容容器

    private Button submit_do;//提交D/O

    private Button det_receiveOperationBtn;//直接操作

    /**
     * Created in onCreate; its wmsCommitDo field is read throughout as the pending commit, and
     * null is treated as having no scanned content.
     */
    private PoService poService;//业务层

    private ClearEditText po_receive_detail_doNoEdit; //D/O编号

    private ClearEditText po_receive_detail_awbEdit;  //AWB编号

    private Button receiveDetailBtn;

    //指定帮助内容
    private String helpinfo;

    /**
     * Sets up the header, help content and the two bottom buttons; viewInit reads receiveDetailBtn
     * and poService, so both must be assigned here before viewInit runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        helpinfo = getResources().getString(R.string.PoReceiveDetailActivity_helpInfo);
        //指定帮助内容及辅助图片
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.help_poreceivedetailactivity);
        setHelpInfo(helpinfo, imageView);
        setContentView(R.layout.activity_wms_po_receive_detail);
        setTitle(getResources().getString(R.string.title_activity_po_receive_detail));
        po_receiveDetailTop = (LinearLayout) findViewById(R.id.po_receiveDetailTop);
        View Headview = showHeader(true, this);
        po_receiveDetailTop.addView(Headview);
        receiveDetailBtn = (Button) findViewById(R.id.det_receiveDetailBtn);
        BluetoothManager.manager.textFocus(po_receive_detail_doNoEdit, null);
        poService = new PoService();
        det_receiveOperationBtn = (Button) findViewById(R.id.det_receiveOperationBtn);
        receiveDetailBtn.setText(getResources().getString(R.string.receiveDetail));
        det_receiveOperationBtn.setText(getResources().getString(R.string.receiveOperation));
    }

    @Override
    public void viewInit() {
        submit_do = (Button) findViewById(R.id.submit_do);
        det_receiveOperationBtn = (Button) findViewById(R.id.det_receiveOperationBtn);
        receiveDetailBtn.setText(getResources().getString(R.string.receiveDetail));
        det_receiveOperationBtn.setText(getResources().getString(R.string.receiveOperation));
        submit_do.setText(getResources().getString(R.string.asn_receive_detail_btn));
        // Both objects arrive under the keys "wmsPoLine" and "wmsPo", the same keys this screen
        // uses when it opens the package and box detail screens.
        wmsPoLine = (WmsPoLine) getIntent().getSerializableExtra("wmsPoLine");
        wmsPo = (WmsPo) getIntent().getSerializableExtra("wmsPo");
        brandText = (TextView) findViewById(R.id.brandText);
        MaterialText = (TextView) findViewById(R.id.MaterialText);
        ScannedQuantityText = (TextView) findViewById(R.id.ScannedQuantityText);
        RemainQuantityText = (TextView) findViewById(R.id.RemainQuantityText);
        if (wmsPoLine != null) {
            brandText.setText(getResources().getString(R.string.asn_receive_detail_brand) + wmsPoLine.getBrand());
            MaterialText.setText(getResources().getString(R.string.asn_receive_detail_Material_NO) + wmsPoLine.getPartNo());
        }

        // Remaining is open quantity minus getAllPackage, e.g. open 10 with 4 packaged shows 6;
        // without a commit the full open quantity shows. Scanned shows 0 when the package list is
        // blank.
        if (poService.wmsCommitDo != null && wmsPoLine != null) {
            if (!Validate.isBlank(poService.wmsCommitDo.getWmsCommitPackageList())) {
                ScannedQuantityText.setText(getResources().getString(R.string.scannedQuantity) + poService.wmsCommitDo.getAllPackage());
            } else {
                ScannedQuantityText.setText(getResources().getString(R.string.scannedQuantity) + "0");
            }
            RemainQuantityText.setText(getResources().getString(R.string.remainQuantity) + (wmsPoLine.getOpenQty() - poService.wmsCommitDo.getAllPackage()));
        } else {
            ScannedQuantityText.setText(getResources().getString(R.string.scannedQuantity)  + "0");
            if (wmsPoLine != null) {
                // Without a PO line the remaining text keeps whatever the layout gives it.
                RemainQuantityText.setText(getResources().getString(R.string.remainQuantity)+wmsPoLine.getOpenQty() );
            }
        }

        ScannedBoxText = (TextView) findViewById(R.id.ScannedBoxText);
        // The tags set in this method are the keys viewClick compares against, so renaming one
        // means changing the matching literal there too.
        ScannedBoxText.setTag("ScannedBoxText");
        ScannedBoxText.setOnClickListener(this);

        ScannedPackageText = (TextView) findViewById(R.id.ScannedPackageText);
        ScannedPackageText.setTag("ScannedPackageText");
        ScannedPackageText.setOnClickListener(this);


        // Box and package counts are plain list sizes; without a commit both texts keep the
        // layout's default.
        if(poService.wmsCommitDo!=null){
            ScannedBoxText.setText(getResources().getString(R.string.scannedBox) +poService.wmsCommitDo.getWmsBoxList().size());
            ScannedPackageText.setText(getResources().getString(R.string.ScannedPackage)+poService.wmsCommitDo.getWmsCommitPackageList().size());
        }
        submit_do.setTag("submitDo");
        submit_do.setOnClickListener(this);
        det_receiveOperationBtn.setTag("det_receiveOperationBtn");
        det_receiveOperationBtn.setOnClickListener(this);
        po_receiveDetailFirstContainer = (LinearLayout) findViewById(R.id.po_receiveDetailFirstContainer);
        closeKeyBoard(po_receiveDetailTop, po_receiveDetailFirstContainer, this);

        // The D/O and AWB fields are read as the inputs for the D/O submit.
        po_receive_detail_doNoEdit = (ClearEditText) findViewById(R.id.po_receive_detail_doNoEdit);
        po_receive_detail_doNoEdit.setTag("doNoText");
        po_receive_detail_doNoEdit.setOnClickListener(this);
        po_receive_detail_awbEdit = (ClearEditText) findViewById(R.id.po_receive_detail_awbEdit);
        po_receive_detail_awbEdit.setTag("awbText");
        po_receive_detail_awbEdit.setOnClickListener(this);
        // Passes the D/O field to BluetoothManager.textFocus, the same call viewClick makes when
        // that field is tapped.
        BluetoothManager.manager.textFocus(po_receive_detail_doNoEdit, null);
    }


    /**
     * Each branch checks one tag, and the tags are distinct, so only one branch runs per tap. The
     * guarded branches return early with a tip instead of navigating.
     */
    @Override
    public void viewClick(View v) {
        if ("awbText".equals(v.getTag())) {
            BluetoothManager.manager.textFocus(po_receive_detail_awbEdit, null);
        }
        if ("doNoText".equals(v.getTag())) {
            BluetoothManager.manager.textFocus(po_receive_detail_doNoEdit, null);
        }
        //直接操作
        if ("det_receiveOperationBtn".equals(v.getTag())) {
            //此处判断直接操作中剩余数量
            double count;
            // This counts package list entries rather than getAllPackage, e.g. open 5 with 5
            // packages in the list gives 0 and is refused. Without a PO line it is refused too.
            if (wmsPoLine == null) {
                count = 0;
            } else if (poService.wmsCommitDo != null) {
                count = (wmsPoLine.getOpenQty() - poService.wmsCommitDo.getWmsCommitPackageList().size());
            } else {
                count = wmsPoLine.getOpenQty();
            }
            //不大于零不能进行直接操作，提示用户数量输入错误
            if (count <= 0) {
                showTip(getResources().getString(R.string.qty_num_err));
                return;
            }
            // The operation screen receives the objects under the "_operation" keys, unlike the
            // detail screens, which use plain "wmsPoLine" and "wmsPo". Two bundles merged with
            // putExtras give one Intent that carries both.
            Intent intent = new Intent(this, PoReceiveOperationActivity.class);
            Bundle operation = new Bundle();
            Bundle operation2 = new Bundle();
            operation.putSerializable("wmsPoLine_operation", wmsPoLine);
            operation2.putSerializable("wmsPo_operation", wmsPo);
            intent.putExtras(operation);
            intent.putExtras(operation2);
            startActivity(intent);
        }
        //包装细节
        if ("ScannedPackageText".equals(v.getTag())) {
            // Refused when there is no commit or its package list is blank, so
            // PoPackagesDetailActivity only opens when packages exist.
            if (poService.wmsCommitDo==null||Validate.isBlank(poService.wmsCommitDo.getWmsCommitPackageList())) {
                showTip(getResources().getString(R.string.poReceiveNull));
                return;
            }
            Intent intent = new Intent(this, PoPackagesDetailActivity.class);
            Bundle wmsPoLineBundle = new Bundle();
            Bundle wmsPoBundle = new Bundle();
            wmsPoLineBundle.putSerializable("wmsPoLine", wmsPoLine);
            wmsPoBundle.putSerializable("wmsPo", wmsPo);
            intent.putExtras(wmsPoLineBundle);
            intent.putExtras(wmsPoBundle);
            startActivity(intent);
        }
        //箱细节
        if ("ScannedBoxText".equals(v.getTag())) {
            // Same rule as for packages, applied to the box list before PoBoxesDetailActivity
            // opens.
            if (poService.wmsCommitDo==null||Validate.isBlank(poService.wmsCommitDo.getWmsBoxList())) {
                showTip(getResources().getString(R.string.poReceiveNull));
                return;
            }
            Intent intent = new Intent(this, PoBoxesDetailActivity.class);
            Bundle wmsPoLineBundle = new Bundle();
            Bundle wmsPoBundle = new Bundle();
            wmsPoLineBundle.putSerializable("wmsPoLine", wmsPoLine);
            wmsPoBundle.putSerializable("wmsPo", wmsPo);
            intent.putExtras(wmsPoLineBundle);
            intent.putExtras(wmsPoBundle);
            startActivity(intent);
        }
        if ("submitDo".equals(v.getTag())) {
            //提交D/O
            final String awb = po_receive_detail_awbEdit.getText().toString();
            final String doNo = po_receive_detail_doNoEdit.getText().toString();
            if (Validate.isBlank(doNo) || poService.wmsCommitDo == null || wmsPo == null || wmsPoLine == null) {
                showTip(getResources().getString(R.string.do_submit_po_err));
                return;
            }
            // Paired with the hideLoading call at the start of callBack, which runs whatever code
            // comes back.
            showLoading();
            HandlerHelper.getHandler().start(new HandlerInterface() {
                @Override
                public Message doHndler() {
                    // HandlerHelper runs doHndler and hands the Message it returns to callBack.
                    StatusCode statusCode = poService.submitDo(wmsPo, wmsPoLine,
                            doNo, awb);
                    // The status code travels inside the Message so that callBack can branch on
                    // it.
                    return new Message(statusCode, true, null);
                }

                @Override
                public void callBack(Message msg) {
                    hideLoading();
                    // On success the inputs and the commit are cleared before returning to
                    // PoStartReceiveActivity, so a later visit starts with nothing pending.
                    if (msg.getCode() == StatusCode.Normal) {
                        showTip(getResources().getString(R.string.submit_success_printed_successfully));
                        po_receive_detail_awbEdit.setText("");
                        po_receive_detail_doNoEdit.setText("");
                        poService.wmsCommitDo = null;
                        Intent i = new Intent(PoReceiveDetailActivity.this, PoStartReceiveActivity.class);
                        startActivity(i);
                        finish();
                    }
                    // Failure leaves the inputs and the commit untouched, so the same D/O can be
                    // resubmitted as entered.
                    if (msg.getCode() == StatusCode.Failure) {
                        showTip(getResources().getString(R.string.putAway_error));
                    }
                    // A print error clears the two inputs but keeps the commit and stays on this
                    // screen. A code other than these three only hides the loading indicator.
                    if (msg.getCode() == StatusCode.PrintErr) {
                        showTip(getResources().getString(R.string.printFailure));
                        po_receive_detail_awbEdit.setText("");
                        po_receive_detail_doNoEdit.setText("");
                    }

                }
            });
        }

    }

    /**
     * With a pending commit the user must confirm before leaving, because confirming wipes the
     * business-layer data. Without a commit it navigates back at once. Both paths start
     * PoStartReceiveActivity and finish this activity.
     */
    @Override
    public void backButtonCkick() {
        if (poService.wmsCommitDo != null) {
            showConfirm(getResources().getString(R.string.tip_message),
                    getResources().getString(R.string.do_back_po_err),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //清除业务层数据
                            poService.clear();
                            Intent intent = new Intent(PoReceiveDetailActivity.this, PoStartReceiveActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
        } else {
            Intent intent = new Intent(this, PoStartReceiveActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void alertClick() {

    }

}
