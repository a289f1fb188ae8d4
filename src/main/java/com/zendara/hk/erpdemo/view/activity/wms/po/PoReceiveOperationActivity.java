/*
 * Receives packages against a single purchase-order line: the PO and line come from the starting
 * Intent, and each package's box, package number, bin, COO, lot, date code and quantity is added
 * through PoService. Each clickable view carries a String tag and sends its clicks to this
 * activity, where viewClick branches on that tag. Saving checks the quantity against the line's
 * open quantity less the running total in the static PoService.wmsCommitDo and rejects a package
 * number that already exists. The new-number buttons fetch box or package numbers through
 * HandlerHelper, and scanned barcodes pass through FormMapping into the fields registered with
 * MappingService.
 */
package com.zendara.hk.erpdemo.view.activity.wms.po;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.zendara.hk.erpdemo.framework.utils.MappInterface;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.MappingService;
import com.zendara.hk.erpdemo.services.wms.po.PoService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class PoReceiveOperationActivity extends BaseActivity {

    private static final String TAG = "PoReceiveOperationActivity";
    private String helpinfo;
    private LinearLayout po_receiveOperationTop;
    private LinearLayout po_receiveOperationFirstContainer;
    private Button ope_receiveDetailBtn;
    private Button ope_receiveOperationBtn;
    private TextView packageNoTextView;
    private TextView CooNoTextView;
    private TextView LotNoTextView;
    private TextView QuantityTextView;
    private TextView DateCodeNoTextView;
    private ClearEditText po_receiveOperationBoxIdEditText;
    private ClearEditText po_receiveOperationCooNoEditText;
    private ClearEditText po_receiveOperationLotNoEditText;
    private ClearEditText po_receiveOperationQuantityEditText;
    private ClearEditText po_receiveOperationDataCodeEditText;
    private ClearEditText po_receiveOperationPackageNoEditText;
    private Button po_receive_operation_save;
    private Button newButton;
    private ClearEditText po_receiveOperationBinEditText;
    /**
     * Every click creates a new PoService here, and each number-fetch task creates another, so
     * nothing needed across clicks can live in this instance; save reads the running package total
     * from the static PoService.wmsCommitDo instead.
     */
    private PoService poService;
    private WmsPoLine wmsPoLine;
    private WmsPo wmsPo;
    private TextView news;
    private TextView clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        // The help text and image are registered with BaseActivity before setContentView builds
        // the layout.
        helpinfo = this.getResources().getString(R.string.PoReceiveOperationActivity_helpInfo);
        ImageView iv2 = new ImageView(this);
        iv2.setImageResource(R.drawable.help_poreceiveoperationactivity);
        setHelpInfo(helpinfo, iv2);
        setContentView(R.layout.activity_wms_po_receive_operation);
        setTitle(getResources().getString(R.string.title_activity_po_receive_operation));
        po_receiveOperationTop = (LinearLayout) findViewById(R.id.po_receiveOperationTop);
        View Headview = showHeader(true, this);
        po_receiveOperationTop.addView(Headview);
        // The caller must supply both objects under these _operation keys, since the save checks
        // and FormMapping read wmsPoLine without a null check.
        wmsPoLine = (WmsPoLine) getIntent().getSerializableExtra("wmsPoLine_operation");
        wmsPo = (WmsPo) getIntent().getSerializableExtra("wmsPo_operation");
        po_receiveOperationFirstContainer = (LinearLayout) findViewById(R.id.po_receiveOperationFirstContainer);
        this.closeKeyBoard(po_receiveOperationTop, po_receiveOperationFirstContainer, PoReceiveOperationActivity.this);
        ope_receiveDetailBtn = (Button) findViewById(R.id.ope_receiveDetailBtn);
        news = (TextView) findViewById(R.id.news);
        clear = (TextView) findViewById(R.id.clear);

        packageNoTextView = (TextView) findViewById(R.id.packageNoTextView);
        CooNoTextView = (TextView) findViewById(R.id.CooNoTextView);
        LotNoTextView = (TextView) findViewById(R.id.LotNoTextView);
        QuantityTextView = (TextView) findViewById(R.id.QuantityTextView);
        DateCodeNoTextView = (TextView) findViewById(R.id.DateCodeNoTextView);

        po_receiveOperationBoxIdEditText = (ClearEditText) findViewById(R.id.po_receiveOperationBoxIdEditText);
        po_receiveOperationPackageNoEditText = (ClearEditText) findViewById(R.id.po_receiveOperationPackageNoEditText);
        po_receiveOperationBinEditText = (ClearEditText) findViewById(R.id.po_receiveOperationBinEditText);
        po_receiveOperationCooNoEditText = (ClearEditText) findViewById(R.id.po_receiveOperationCooNoEditText);
        po_receiveOperationLotNoEditText = (ClearEditText) findViewById(R.id.po_receiveOperationLotNoEditText);
        po_receiveOperationQuantityEditText = (ClearEditText) findViewById(R.id.po_receiveOperationQuantityEditText);
        po_receiveOperationDataCodeEditText = (ClearEditText) findViewById(R.id.po_receiveOperationLotDataCodeEditText);
        po_receive_operation_save = (Button) findViewById(R.id.po_receive_operation_save);
        newButton = (Button) findViewById(R.id.newButton);
        newButton.setTag("newButton");
        newButton.setOnClickListener(PoReceiveOperationActivity.this);
        // Each label gets two sevenths of the display width in integer arithmetic; on a 1080-pixel
        // display that is 1080 * 2 / 7 = 308 pixels, with the remainder dropped.
        int pac_wid = getWindowManager().getDefaultDisplay().getWidth() * 2 / 7;
        int coo_wid = getWindowManager().getDefaultDisplay().getWidth() * 2 / 7;
        int lot_wid = getWindowManager().getDefaultDisplay().getWidth() * 2 / 7;
        int qua_wid = getWindowManager().getDefaultDisplay().getWidth() * 2 / 7;
        int dat_wid = getWindowManager().getDefaultDisplay().getWidth() * 2 / 7;
        packageNoTextView.setWidth(pac_wid);
        CooNoTextView.setWidth(coo_wid);
        LotNoTextView.setWidth(lot_wid);
        QuantityTextView.setWidth(qua_wid);
        DateCodeNoTextView.setWidth(dat_wid);
        ope_receiveDetailBtn.setTag("ope_receiveDetailBtn");
        ope_receiveDetailBtn.setOnClickListener(PoReceiveOperationActivity.this);
        news.setTag("news");
        clear.setTag("clear");
        news.setOnClickListener(PoReceiveOperationActivity.this);
        clear.setOnClickListener(PoReceiveOperationActivity.this);

        po_receive_operation_save.setTag("po_receive_operation_save");
        po_receive_operation_save.setOnClickListener(PoReceiveOperationActivity.this);
        // Both edit texts also send clicks to viewClick, which tells them apart by the boxNo and
        // packageNo tags set in viewInit, so those tags must be in place before the first click.
        po_receiveOperationBoxIdEditText.setOnClickListener(PoReceiveOperationActivity.this);
        po_receiveOperationPackageNoEditText.setOnClickListener(PoReceiveOperationActivity.this);

        // The scan handler and the package-number focus are installed here and again in viewInit,
        // each time with a fresh FormMapping.
        BluetoothManager.manager.setAutoFillByMapping(new FormMapping());
        BluetoothManager.manager.textFocus(po_receiveOperationPackageNoEditText,null);


    }


    /**
     * Sets the button captions, tags the seven form fields and registers them with MappingService.
     * It reads ope_receiveDetailBtn and po_receive_operation_save, which onCreate assigns, so it
     * must run after those lookups.
     */
    @Override
    public void viewInit() {
        ope_receiveOperationBtn = (Button) findViewById(R.id.ope_receiveOperationBtn);
        ope_receiveDetailBtn.setText(getResources().getString(R.string.receiveDetail));
        ope_receiveOperationBtn.setText(getResources().getString(R.string.receiveOperation));
        po_receive_operation_save.setText(getResources().getString(R.string.Posave));
        this.closeKeyBoard(po_receiveOperationTop, po_receiveOperationFirstContainer, PoReceiveOperationActivity.this);
        BluetoothManager.manager.setAutoFillByMapping(new FormMapping());

        // viewClick matches only the boxNo and packageNo tags, to move scanner focus; all seven
        // fields also go into the list registered with MappingService below.
        po_receiveOperationBoxIdEditText.setTag("boxNo");
        po_receiveOperationPackageNoEditText.setTag("packageNo");
        po_receiveOperationBinEditText.setTag("bin");
        po_receiveOperationCooNoEditText.setTag("coo");
        po_receiveOperationLotNoEditText.setTag("lotNo");
        po_receiveOperationQuantityEditText.setTag("quantity");
        po_receiveOperationDataCodeEditText.setTag("dateCode");

        List<ClearEditText> textList = new ArrayList<>();
        textList.add(po_receiveOperationBoxIdEditText);
        textList.add(po_receiveOperationPackageNoEditText);
        textList.add(po_receiveOperationBinEditText);
        textList.add(po_receiveOperationCooNoEditText);
        textList.add(po_receiveOperationLotNoEditText);
        textList.add(po_receiveOperationQuantityEditText);
        textList.add(po_receiveOperationDataCodeEditText);
        MappingService.getService().setTextList(textList);
       BluetoothManager.manager.textFocus(po_receiveOperationPackageNoEditText, null);


    }

    /**
     * Dispatches each click on the view's tag, cast to String. Every view routed here must carry a
     * non-null String tag, because the first test calls equals on it. The branches are separate
     * ifs, but the seven tags in use are all distinct, so one click triggers at most one action.
     */
    @Override
    public void viewClick(View view) {
        poService = new PoService();
        String tag = (String) view.getTag();
        if (tag.equals("boxNo")) {
            BluetoothManager.manager.textFocus(po_receiveOperationBoxIdEditText, null);
        }
        if (tag.equals("packageNo")) {
            BluetoothManager.manager.textFocus(po_receiveOperationPackageNoEditText, null);
        }

        if ("po_receive_operation_save".equals(view.getTag())) {
            String boxId = po_receiveOperationBoxIdEditText.getText().toString();
            String packageNo = po_receiveOperationPackageNoEditText.getText().toString();
            String bin = po_receiveOperationBinEditText.getText().toString();
            String cooNo = po_receiveOperationCooNoEditText.getText().toString();
            String lotNo = po_receiveOperationLotNoEditText.getText().toString();
            String dataCode = po_receiveOperationDataCodeEditText.getText().toString();
            String qtyStr = po_receiveOperationQuantityEditText.getText().toString();
            Double quantity = 0.0;
            try {
                // An empty or non-numeric quantity makes parseDouble throw, so the screen shows
                // saveFailed and returns before the blank check below is reached.
                quantity = Double.parseDouble(qtyStr);
            }catch (Exception ex){
                showTip(getResources().getString(R.string.saveFailed));
                return;
            }
            // A blank package number only shows a tip: nothing is saved and the fields keep their
            // text.
            if (Validate.isBlank(packageNo) || Validate.isBlank(qtyStr)) {
                showTip(getResources().getString(R.string.text_str_null));

            } else {
            // the quantity may not exceed what is still open after the packages already added
            if(PoService.wmsCommitDo!=null) {
                // The running package total is kept in the static PoService.wmsCommitDo, so it is
                // shared with the fresh PoService created on each click. For example, with an open
                // qty of 100 and 60 already packed, a quantity of 50 is rejected because 50 > 40.
                Double allpackage = PoService.wmsCommitDo.getAllPackage();
                if (quantity > (wmsPoLine.getOpenQty() - allpackage)) {
                    showTip(getResources().getString(R.string.qty_num_err));
                    return;
                }
            }
            // This check applies even when nothing has been committed yet. With an open qty of
            // 100, a quantity of 100 passes and 100.5 is rejected.
            if (quantity > wmsPoLine.getOpenQty()) {
                showTip(getResources().getString(R.string.qty_num_err));
                return;
            }
                // Duplicate package numbers are checked after the quantity, so a bad quantity is
                // reported first.
                if (poService.packageNoIsExist(packageNo)) {
                    showTip(getResources().getString(R.string.packageNoIsExist));
                    return;
                }
                poService.addPackage(wmsPoLine, boxId,  packageNo,  bin,cooNo,lotNo, quantity,dataCode);

                // After a successful add, every field except the box id is cleared, so the next
                // save reuses that box id until news or clear resets it.
                showTip(getResources().getString(R.string.saveSuccess));
                po_receiveOperationPackageNoEditText.setText("");
                po_receiveOperationBinEditText.setText("");
                po_receiveOperationCooNoEditText.setText("");
                po_receiveOperationLotNoEditText.setText("");
                po_receiveOperationDataCodeEditText.setText("");
                po_receiveOperationQuantityEditText.setText("");

            }
        }
        if ("ope_receiveDetailBtn".equals(view.getTag())) {
            backButtonCkick();
        }
        // newButton clears the package fields but keeps the box id, then asks PoService for a
        // package number. doHndler wraps the number in a Message and callBack writes it into the
        // package field. A null number gives a failure Message, and callBack then only hides the
        // loading view, with no tip.
        if ("newButton".equals(view.getTag())) {
            clearText();

            showLoading();
            HandlerHelper.getHandler().start(new HandlerInterface() {
                @Override
                public Message doHndler() {
                    // This reassigns the shared poService field from inside the task.
                    poService = new PoService();

                  String PackageNo =  poService.getPackageNo();
                    if (PackageNo == null) {
                        return new Message(StatusCode.Failure, false, null);
                    } else {
                        return new Message(StatusCode.Normal, true, PackageNo);
                    }

                }

                @Override
                public void callBack(Message message) {
                    hideLoading();
                    if (message.isSuccess()) {
                        String PackageNo = message.getData().toString();
                       po_receiveOperationPackageNoEditText.setText(PackageNo);

                    }
                }
            });

        }
        // news also blanks the box id, then fetches a box number the same way newButton fetches a
        // package number; on failure the box field stays empty.
        if ("news".equals( view.getTag())) {
            clearText();
            po_receiveOperationBoxIdEditText.setText("");
            showLoading();
            HandlerHelper.getHandler().start(new HandlerInterface() {
                @Override
                public Message doHndler() {
                    poService = new PoService();

                    String BoxId =  poService.getBoxNo();
                    if (BoxId == null) {
                        return new Message(StatusCode.Failure, false, null);
                    } else {
                        return new Message(StatusCode.Normal, true, BoxId);
                    }

                }

                @Override
                public void callBack(Message message) {
                    hideLoading();
                    if (message.isSuccess()) {
                        String BoxId = message.getData().toString();
                        po_receiveOperationBoxIdEditText.setText(BoxId);

                    }
                }
            });
        }
        // clear resets every form field, box id included, with no service call.
        if ("clear".equals( view.getTag())) {
           clearText();
            po_receiveOperationBoxIdEditText.setText("");

        }
    }
    /**
     * Empties the six package-level fields but not the box id; callers that also need the box
     * cleared do that themselves.
     */
    public void clearText(){
        po_receiveOperationPackageNoEditText.setText("");
        po_receiveOperationBinEditText.setText("");
        po_receiveOperationCooNoEditText.setText("");
        po_receiveOperationLotNoEditText.setText("");
        po_receiveOperationDataCodeEditText.setText("");
        po_receiveOperationQuantityEditText.setText("");

    }

    @Override
    public void alertClick() {

    }


    /**
     * Opens PoReceiveDetailActivity with the PO and line under the keys wmsPo and wmsPoLine, then
     * clears the MappingService mapping. The detail button calls this as well, and this activity
     * is not finished here.
     */
    @Override
    public void backButtonCkick() {
        Intent intent = new Intent(PoReceiveOperationActivity.this, PoReceiveDetailActivity.class);
        Bundle firstbundle = new Bundle();
        Bundle secondbundle = new Bundle();
        firstbundle.putSerializable("wmsPo", wmsPo);
        secondbundle.putSerializable("wmsPoLine", wmsPoLine);
        intent.putExtras(secondbundle);
        intent.putExtras(firstbundle);
        startActivity(intent);
        MappingService.getService().clearMapping();
    }

    /**
     * Scanner callback installed through BluetoothManager.setAutoFillByMapping. A blank barcode
     * returns false. A trimmed barcode that contains the mapping's part-number text but not this
     * line's part number blurs the field, shows the isMapping tip and returns true without filling
     * anything. Any other barcode goes to MappingService.mapping, whose result is returned.
     */
    class FormMapping implements MappInterface {

        @Override
        public boolean mapping(String barCode) {
            boolean msg;
            if (Validate.isBlank(barCode)) {
                msg = false;
            } else {
                String temp = barCode.trim();
                // a scanned part number that does not belong to the current PO line is rejected
                if (temp.indexOf(MappingService.getService().getBarCodeMapping().getPartNo()) != -1) {
                    if (temp.indexOf(wmsPoLine.getPartNo()) == -1) {
                        BluetoothManager.manager.textBlur();
                        showTip(getResources().getString(R.string.isMapping));
                        return true;
                    }
                }
                Log.d("barCode2", "barCode");
                msg = MappingService.getService().mapping(temp);
            }
            return msg;
        }
    }


}
