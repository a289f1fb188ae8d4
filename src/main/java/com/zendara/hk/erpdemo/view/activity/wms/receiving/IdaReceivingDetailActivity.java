/*
 * Shows each PO line with the quantity actually received, worked out from two preference files:
 * the PO items saved by IdaReceivingActivity and the entries saved by
 * IdaReceivingPreactionActivity. initLayout rebuilds both lists whenever viewInit runs, nets the
 * preaction quantities into each PO line by package code, and shows the result. Submitting sends,
 * through SubmitHandler, package number to net quantity for every positive line, under the saved
 * receipt name. On success both preference files are cleared and the user returns to
 * IdaReceivingActivity. The operation and back buttons both go to the preaction screen.
 */
package com.zendara.hk.erpdemo.view.activity.wms.receiving;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.services.wms.Receiving.IdaReceivingService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.IdaReceivingDetailListAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class IdaReceivingDetailActivity extends BaseActivity {
    public final static String TAG = "IdaReceivingDetailActivity";

    private LinearLayout receivingContainer;
    private ListView mReceivingList;
    private FancyButton receivingOptBtn;
    private FancyButton receiving_submit;
    private IdaReceivingDetailListAdapter mIdaReceivingDetailListAdapter;
    private ClearEditText receiving_POEdit;
    private ClearEditText receiving_receiptEdit;
    private ClearEditText receiving_BoxEdit;
    private LinearLayout receivingTop;
    private String helpinfo;

    /**
     * PO lines read from IdaReceivingActivity's preferences. initLayout sets each line's net
     * received quantity, and buildeRequrestBody reads it.
     */
    private ArrayList<IdaReceiving> mIdaReceivings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTag(TAG);
        setContentView(R.layout.activity_ida_receiving_detail);

        helpinfo = getResources().getString(R.string.ida_receiving_detail_help);
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.help_common);
        setHelpInfo(helpinfo, iv);
    }

    public void initLayout() {

        setTitle(getResources().getString(R.string.receiving_detail_title));

        receivingTop = (LinearLayout) findViewById(R.id.receivingTop);
        View Headview = showHeader(true, this);
        receivingTop.addView(Headview);

        receiving_submit = (FancyButton) findViewById(R.id.receivingDetailSubmit);
        receivingOptBtn = (FancyButton) findViewById(R.id.receivingDetailOpt);

        receiving_submit.setTag("receiving_submit");
        receiving_submit.setOnClickListener(this);
        receivingOptBtn.setTag("receivingDetailOpt");
        receivingOptBtn.setOnClickListener(this);

        // readPODetail and readPickinDetail both build ArrayLists, so these casts hold.
        mIdaReceivings = (ArrayList<IdaReceiving>) readPODetail();
        List<IdaReceiving> idaReceivingPickin = (ArrayList<IdaReceiving>) readPickinDetail();

        int nSize = mIdaReceivings.size();
        // Every preaction entry with the same package code is netted into each PO line: action 0
        // subtracts its quantity and any other action adds it. Example: for a line A, entries A
        // qty 3 action 1, A qty 1 action 0 and B qty 2 give 3-1=2.
        for (int i = 0; i < nSize; ++i) {

            String strR = mIdaReceivings.get(i).getPackageCode();

            int jSize = idaReceivingPickin.size();
            int nActual = 0;
            for (int j = 0; j < jSize; ++j) {
                if (idaReceivingPickin.get(j).getPackageCode().equals(strR)) {
                    if (idaReceivingPickin.get(j).getAction() == 0)
                        nActual = nActual - idaReceivingPickin.get(j).getPackageQty();
                    else
                        nActual = nActual + idaReceivingPickin.get(j).getPackageQty();

                    //remove the item already in mIdaReceivings
                    idaReceivingPickin.remove(j);
                    // A matched entry is removed so a later PO line with the same code cannot
                    // count it again. j steps back so the entry shifted into slot j is checked
                    // next. Entries whose code matches no line are never counted.
                    jSize = idaReceivingPickin.size();
                    j--;
                    if (j < -1) j = -1;
                }
            }
            // A line with no matching entries gets 0, which buildeRequrestBody leaves out.
            mIdaReceivings.get(i).setPackageQtyActual(nActual);
        }

        mIdaReceivingDetailListAdapter = new IdaReceivingDetailListAdapter(
                IdaReceivingDetailActivity.this, mIdaReceivings);

        mReceivingList = (ListView) findViewById(R.id.receivingList);

        mReceivingList.setAdapter(mIdaReceivingDetailListAdapter);
        mIdaReceivingDetailListAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the keys IdaReceivingActivity.onPause writes, in saved order; missing entries default
     * to qty 1 and "unknow".
     */
    private List<IdaReceiving> readPODetail() {
        SharedPreferences sp = getSharedPreferences(IdaReceivingActivity.SP_NAME, Context.MODE_PRIVATE);
        int size = sp.getInt("size", 0);

        List<IdaReceiving> idaReceivings = new ArrayList<IdaReceiving>();

        final int jSize = size - 1;
        for (int j = jSize; j >= 0; j--) {
            IdaReceiving item = new IdaReceiving();
            item.setPackageQty(sp.getInt("qty" + j, 1));
            item.setPackageNo(sp.getString("no" + j, "unknow"));
            item.setPackageCode(sp.getString("cd" + j, "unknow"));
            idaReceivings.add(0, item);
        }
        return idaReceivings;
    }

    /**
     * Reads the preaction screen's index-keyed entries. Here a missing quantity defaults to 0, and
     * a missing "do" action defaults to 1, which counts as adding.
     */
    private List<IdaReceiving> readPickinDetail() {

        SharedPreferences sp = getSharedPreferences(IdaReceivingPreactionActivity.SP_NAME, Context.MODE_PRIVATE);
        int size = sp.getInt("size", 0);

        List<IdaReceiving> idaReceivings = new ArrayList<IdaReceiving>();

        final int jSize = size - 1;
        for (int j = jSize; j >= 0; j--) {
            IdaReceiving item = new IdaReceiving();
            item.setPackageQty(sp.getInt("qty" + j, 0));
            item.setPackageNo(sp.getString("no" + j, "unknow"));
            item.setPackageCode(sp.getString("cd" + j, "unknow"));
            item.setAction(sp.getInt("do" + j, 1));
            idaReceivings.add(0, item);
        }
        return idaReceivings;
    }

    @Override
    public void viewInit() {
        // Runs the base setup first, then rebuilds the list from preferences, so each viewInit
        // recomputes the net quantities.
        super.viewInit();
        this.initLayout();
    }

    /**
     * Returns the saved "rt" receipt name, or null when the key is absent, as it is after both
     * caches are cleared.
     */
    private String readGoodReceivingNameFromPODetail() {
        SharedPreferences sp = getSharedPreferences(IdaReceivingActivity.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("rt", null);
    }

    public void clearReceivingDBCache() {
        SharedPreferences sp = getSharedPreferences(IdaReceivingActivity.SP_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    public void clearPreactionDBCache() {
        SharedPreferences sp = getSharedPreferences(IdaReceivingPreactionActivity.SP_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    class SubmitHandler implements HandlerInterface {

        private String mStrNo;
        private HashMap mMapBody;

        SubmitHandler(String strNo, HashMap mapBody) {
            mStrNo = strNo;
            mMapBody = mapBody;
        }

        @Override
        public Message doHndler() {
            // Submits the body under the receipt name; a true result becomes a Normal message and
            // false becomes a Failure one.
            IdaReceivingService idaReceivingService = new IdaReceivingService();
            boolean bSuc = idaReceivingService.submitReceiving(mStrNo, mMapBody);
            return bSuc ? new Message<>(StatusCode.Normal, true, null) : new Message<>(StatusCode.Failure, false, null);
        }

        @Override
        public void callBack(Message message) {
            // On failure both preference files stay as they are, so the same submission can be
            // tried again.
            hideLoading();
            if (message.isSuccess()) {
                showTip(getResources().getString(R.string.receiving_operation_submit_suc));
                processAfterSucSubmit();
            } else {
                showTip(getResources().getString(R.string.receiving_operation_submit_fail));
            }
        }
    }

    /**
     * Clears both screens' preferences before reopening IdaReceivingActivity, so its onResume
     * finds no saved items and starts empty.
     */
    private void processAfterSucSubmit() {
        clearReceivingDBCache();
        clearPreactionDBCache();
        Intent intent = new Intent(IdaReceivingDetailActivity.this, IdaReceivingActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Maps package number to net quantity and leaves out zero and negative totals. If two lines
     * share a package number, the later one wins. Example: lines P1 2, P2 0 and P3 -1 give {P1=2}.
     */
    private HashMap buildeRequrestBody() {
        HashMap mapBody = new HashMap<>();
        int nSize = mIdaReceivings.size();
        IdaReceiving ida;
        for (int i = 0; i < nSize; i++) {
            ida = mIdaReceivings.get(i);
            if (ida.getPackageQtyActual() > 0)
                mapBody.put(ida.getPackageNo(), ida.getPackageQtyActual());
        }
        return mapBody;
    }

    @Override
    public void viewClick(View v) {
        //实现类，定义监听器的触发处理
        Object tag = v.getTag();
        if ("receiving_submit".equals(tag)) {
            // Submitting needs a saved receipt name and at least one positive quantity. Each
            // missing condition shows its own tip and nothing is sent.
            String strRT = readGoodReceivingNameFromPODetail();
            if (strRT == null) {
                showTip(getResources().getString(R.string.receiving_operation_submit_no_rt));
                return;
            }

            HashMap body = buildeRequrestBody();
            if (body.size() > 0) {
                showLoading();
                HandlerHelper.getHandler().start(new SubmitHandler(strRT, body));
            } else {
                showTip(getResources().getString(R.string.receiving_operation_submit_no_qty));
            }
        }
        if ("receivingDetailOpt".equals(tag)) {
            Intent intent = new Intent(this, IdaReceivingPreactionActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void alertClick() {

    }

    @Override
    public void backButtonCkick() {
        // Back leads to the preaction screen rather than the receiving screen, and both preference
        // files are kept.
        Intent intent = new Intent(this, IdaReceivingPreactionActivity.class);
        startActivity(intent);
        finish();
    }
}
