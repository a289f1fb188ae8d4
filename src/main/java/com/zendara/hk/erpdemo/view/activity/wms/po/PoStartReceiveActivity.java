/*
 * Looks up a purchase order by number and lets the user pick one of its lines to receive. The
 * select button runs QueryDo through HandlerHelper, and a QueryDo is also handed to
 * BluetoothManager with the PO field. doHndler fetches the PO with PoService.queryPoListByNo, and
 * callBack shows the vendor and fills an expandable list: the groups are PO lines and the children
 * are each line's goods-receipt records. Clicking a group opens PoReceiveDetailActivity with that
 * line and the PO.
 */
package com.zendara.hk.erpdemo.view.activity.wms.po;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.WmsPo;
import com.zendara.hk.erpdemo.domain.WmsPoLine;
import com.zendara.hk.erpdemo.domain.WmsPoLineGr;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.TextViewOnEditorActionListener;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.MappingService;
import com.zendara.hk.erpdemo.services.wms.po.PoService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.adapter.PoReceiveAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity's own onGroupClick only marks a selection; after a successful query, the list gets
 * a separate listener that opens the detail screen.
 */
public class PoStartReceiveActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener {

    private static final String TAG = "PoStartReceiveActivity";
    private ClearEditText wms_po_noText;
    private LinearLayout po_startreceive_firstContainer;
    private Button po_start_receive_btn;
    private ExpandableListView poExpandableList;
    private PoReceiveAdapter poReceiveAdapter;
    private LinearLayout poTitleLayout;
    private View headView;
    private PoService poService;
    private String helpinfo;
    private TextView VenderText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTag(TAG);
        helpinfo= this.getResources().getString(R.string.PoStartReceiveActivity_helpInfo);
        ImageView iv2 = new ImageView(this);
        iv2.setImageResource(R.drawable.help_postartreceiveactivity);
        setHelpInfo(helpinfo,iv2);
        setContentView(R.layout.activity_wms_po_start_receive);
    }

    /**
     * Creates the single PoService used by every QueryDo and looks up views, so it must run after
     * setContentView in onCreate.
     */
    @Override
    public void viewInit() {
        setTitle(R.string.po_start_receive);
        poService = new PoService();
        poTitleLayout = (LinearLayout) findViewById(R.id.po_startreceive_title);
        headView = showHeader(true, this);
        poTitleLayout.addView(headView);

        wms_po_noText = (ClearEditText) findViewById(R.id.wms_po_no);
        po_startreceive_firstContainer = (LinearLayout) findViewById(R.id.po_startreceive_firstContainer);
        po_start_receive_btn = (Button) findViewById(R.id.po_start_receive_btn);
        po_start_receive_btn.setTag("poStartReceiveBtn");
        po_start_receive_btn.setOnClickListener(PoStartReceiveActivity.this);
        po_start_receive_btn.setText(this.getResources().getString(R.string.select));
        VenderText = (TextView) findViewById(R.id.VenderText);

        poExpandableList = (ExpandableListView) findViewById(R.id.poExpandableList);

        poExpandableList.setGroupIndicator(null);
        poExpandableList.setSelector(R.drawable.set_green);
        this.closeKeyBoard(poTitleLayout, po_startreceive_firstContainer, PoStartReceiveActivity.this);
        // QueryDo is passed here with the PO-number field, whereas the receive operation screen
        // passes null in this position.
        BluetoothManager.manager.textFocus(wms_po_noText, new QueryDo());

    }

    @Override
    public void viewClick(View view) {
        String tag = (String) view.getTag();

        // The mapping is cleared before a query, and a blank PO number shows a tip and starts
        // nothing. showLoading here is matched by hideLoading at the start of QueryDo.callBack, on
        // success and failure alike.
        if ("poStartReceiveBtn".equals(tag)) {
            TextViewOnEditorActionListener.closeKeyBoard(PoStartReceiveActivity.this);
            MappingService.getService().clearMapping();
            String poNo = wms_po_noText.getText().toString();

            if (Validate.isBlank(poNo)) {
                showTip(getResources().getString(R.string.po_pono_null));
            } else {
                showLoading();
                HandlerHelper.getHandler().start(new QueryDo());
            }

        }
    }

    @Override
    public void alertClick() {

    }




    /**
     * Returns to SecondMenuActivity with the parent-menu id from Config.FIRST_MENU[0][4], cast to
     * Integer, and finishes this screen.
     */
    @Override
    public void backButtonCkick() {
        MappingService.getService().clearMapping();
        Intent intent = new Intent(PoStartReceiveActivity.this, SecondMenuActivity.class);
        intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[0][4]);
        startActivity(intent);
        finish();
    }

    /**
     * Marks group i as selected in the adapter and redraws it; returning false leaves
     * ExpandableListView's default expand and collapse in place.
     */
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        poReceiveAdapter.setSelectItem(i);
        poReceiveAdapter.notifyDataSetInvalidated();
        return false;
    }

    /**
     * doHndler trims the PO number, although the blank check in viewClick does not. It returns a
     * success Message holding the PO, or a failure Message when PoService returns null.
     */
    class QueryDo implements HandlerInterface {
        @Override
        public Message doHndler() {
            String poNo = wms_po_noText.getText().toString().trim();
            WmsPo wmsPo = poService.queryPoListByNo(poNo);
            if (wmsPo == null) {
                return new Message(StatusCode.Failure, false, null);
            } else {
                return new Message(StatusCode.Normal, true, wmsPo);
            }
        }

        @Override
        public void callBack(Message message) {
            hideLoading();
            if (message.isSuccess()) {
                WmsPo wmsPo = (WmsPo) message.getData();
                // The vendor label shows the vendor when the PO has a vendor code. Otherwise it
                // is emptied.
                if (wmsPo.getVendorCode() != null) {
                    VenderText.setText(PoStartReceiveActivity.this.getResources().getString(R.string.goods_receipt_vender) + wmsPo.getVendorName());
                } else {
                    VenderText.setText("");
                }
                // childRenList is built in the same order as the lines, so index i holds the
                // goods-receipt list shown under group i.
                List<WmsPoLine> wmsPoLineList = wmsPo.getWmsPoLineList();
                List<List<WmsPoLineGr>> childRenList = new ArrayList<>();
                for (WmsPoLine wmsPoLine : wmsPoLineList) {
                    childRenList.add(wmsPoLine.getWmsPoLineGrList());
                }
                // Each successful query builds a new adapter, replacing the previous list
                // contents.
                poReceiveAdapter = new PoReceiveAdapter(PoStartReceiveActivity.this, wmsPoLineList, childRenList, poExpandableList);
                poExpandableList.setAdapter(poReceiveAdapter);
                // Opens the detail screen with the clicked line and the PO under the keys
                // wmsPoLine and wmsPo, the same keys PoReceiveOperationActivity uses when going
                // back. Returning true consumes the click, so the group does not expand.
                poExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                        WmsPoLine wmsPoLine = (WmsPoLine) poReceiveAdapter.getGroup(i);
                        Intent intent = new Intent(PoStartReceiveActivity.this, PoReceiveDetailActivity.class);
                        Bundle firstbundle = new Bundle();
                        Bundle secondbundle = new Bundle();
                        firstbundle.putSerializable("wmsPoLine", wmsPoLine);
                        secondbundle.putSerializable("wmsPo", wmsPo);
                        intent.putExtras(firstbundle);
                        intent.putExtras(secondbundle);
                        startActivity(intent);
                        return true;
                    }
                });
            } else {
                // On failure, such as no PO for the number, only the get_data_err tip is shown;
                // the previous list and vendor text stay as they were.
                showTip(PoStartReceiveActivity.this.getResources().getString(R.string.get_data_err));
            }
        }
    }
}
