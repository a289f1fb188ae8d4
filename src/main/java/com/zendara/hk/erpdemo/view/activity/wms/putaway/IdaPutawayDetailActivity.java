/*
 * Shows the package codes and quantities handed over from the putaway screen and submits them as
 * one stock move from a source to a target. onCreate reads "opMap", "f" and "t" from LocalSession
 * into fields. Later, viewInit calls initLayout, which builds the list through readOperationList.
 * readOperationList fills the display rows and the package-number map that submit sends. Submit
 * runs SubmitHandler through HandlerHelper: doHndler calls IdaStockMoveService, and callBack reads
 * the reply's Code and Msg. After a successful submit, the putaway preferences are cleared and
 * IdaPutawayActivity is opened in place of this screen.
 */
package com.zendara.hk.erpdemo.view.activity.wms.putaway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.localsession.LocalSession;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.ProductUtils;
import com.zendara.hk.erpdemo.services.wms.StockMove.IdaStockMoveService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.IdaReceivingListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mehdi.sakout.fancybuttons.FancyButton;

public class IdaPutawayDetailActivity extends BaseActivity {

    public static final String TAG = IdaPutawayDetailActivity.class.getSimpleName();
    private LinearLayout ccountingContainer;
    private LinearLayout ccountingTop;
    private ListView mCCountingList;
    private FancyButton ccounting_back2OP;
    private FancyButton ccounting_submit;
    private String helpinfo;

    /**
     * Package number to summed Integer quantity. It is rebuilt by each readOperationList call and
     * is the body sent on submit. While it is empty, submit only shows the no-quantity tip.
     */
    private HashMap mOperationMap4Submit = new HashMap();
    /**
     * Package code to Integer quantity, taken from the session key "opMap". It may be null.
     */
    private HashMap mOperationMap;

    private ArrayList<IdaReceiving> mIdaReceivings;
    private IdaReceivingListAdapter mIdaReceivingListAdapter;
    /**
     * Source and target of the move, from the session keys "f" and "t". Submit needs both to be
     * non-null.
     */
    private String mStrFrom;
    private String mStrTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        setContentView(R.layout.activity_ida_putaway_detail);

        //帮助信息
        helpinfo = getResources().getString(R.string.ida_putaway_detail_help);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.help_common);
        setHelpInfo(helpinfo, imageView);

        //从上一个页面取的值
        LocalSession session = LocalSession.getSession();
        // All three session values are copied into fields before the session is cleaned up.
        mOperationMap = (HashMap)session.get("opMap");
        mStrFrom = (String)session.get("f");
        mStrTo = (String)session.get("t");
        session.cleanUpSession();
    }

    public void initLayout() {
        setTitle(getResources().getString(R.string.putaway_detail_title));
        ccountingTop = (LinearLayout) findViewById(R.id.ccountingTop);
        View Headview = showHeader(true,this);
        ccountingTop.addView(Headview);
        ccounting_submit = (FancyButton)findViewById(R.id.ccountingDetailSubmit);
        ccounting_back2OP = (FancyButton)findViewById(R.id.ccountingDetailOpt);
        ccounting_submit.setTag("submit");
        ccounting_submit.setOnClickListener(this);
        ccounting_back2OP.setTag("operation");
        ccounting_back2OP.setOnClickListener(this);

        // The cast holds because readOperationList always builds an ArrayList.
        mIdaReceivings = (ArrayList<IdaReceiving>)readOperationList();
        mIdaReceivingListAdapter = new IdaReceivingListAdapter(this,mIdaReceivings);
        mCCountingList = (ListView)findViewById(R.id.ccountingList);
        mCCountingList.setAdapter(mIdaReceivingListAdapter);
        mIdaReceivingListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one row per entry of mOperationMap, whose keys are package codes and values are
     * Integer quantities. It also fills mOperationMap4Submit, keyed by the package number looked
     * up for each code. If two codes give the same number, their quantities are added up. A null
     * map gives an empty list, so submit shows the no-quantity tip.
     */
    private List<IdaReceiving> readOperationList(){
        List<IdaReceiving> list = new ArrayList<IdaReceiving>();
        mOperationMap4Submit.clear();
        if(mOperationMap != null){
            Set set = mOperationMap.keySet();
            Iterator m = set.iterator();
            while (m.hasNext()) {
                String key = (String) m.next();
                Object value = mOperationMap.get(key);

                IdaReceiving ida = new IdaReceiving();
                ida.setPackageCode(key.toString());
                // Each map value must be a non-null Integer; a null value makes intValue throw.
                Integer nQty = (Integer)value;
                ida.setPackageQty(nQty.intValue());
                String strNo = ProductUtils.getInstance().get(key.toString());
                ida.setPackageNo(strNo);
                list.add(ida);
                // Example: if codes A (qty 2) and B (qty 3) both look up number N, the map ends
                // with N mapped to 5.
                mOperationMap4Submit.put(strNo,mOperationMap4Submit.containsKey(strNo) ? (Integer)mOperationMap4Submit.get(strNo) + nQty : nQty);
            }
        }

        return list;
    }

    public void viewInit() {
        super.viewInit();
        initLayout();
    }

    /**
     * Empties the putaway screen's whole preferences file; commit writes it synchronously.
     */
    public void ClearDB() {
        getSharedPreferences(IdaPutawayActivity.SP_NAME,MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Runs only after the reply's Code is 1. finish keeps this screen off the back stack, so going
     * back does not return to the submitted list.
     */
    private void processAfterSucSubmit(){
        ClearDB();
        Intent intent = new Intent(IdaPutawayDetailActivity.this,IdaPutawayActivity.class);
        startActivity(intent);
        finish();
    }

    public void viewClick(View view) {
        Object tag = view.getTag();

        if("submit".equals(tag)){
            // Source and target are checked before quantities, so a missing route shows the
            // no-route tip even when the list is empty.
            if(mStrFrom == null || mStrTo == null){
                showTip(getResources().getString(R.string.deliverying_operation_submit_no_rt));
                return;
            }
            if(mOperationMap4Submit.size() > 0) {
                showLoading();
                // The handler receives this same map instance; it is not copied here.
                HandlerHelper.getHandler().start(new SubmitHandler(mStrFrom,mStrTo,mOperationMap4Submit));
            } else {
                showTip(getResources().getString(R.string.deliverying_operation_submit_no_qty));
            }
        }

        // Going back to operations does not clear the stored putaway preferences, unlike a
        // successful submit.
        if("operation".equals(tag)){
            Intent intent = new Intent(IdaPutawayDetailActivity.this,IdaPutawayActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Captures the route and body when it is built. Later changes to this activity's fields do not
     * change what a started submit sends.
     */
    class SubmitHandler implements HandlerInterface {
        private String mStrFrom;
        private String mStrTo;
        private HashMap mMapBody;

        SubmitHandler(String strFrom,String strTo,HashMap mapBody){
            mStrFrom = strFrom;
            mStrTo = strTo;
            mMapBody = mapBody;
        }

        public Message doHndler() {
            /**packageNo:packageQty**/
            IdaStockMoveService ida = new IdaStockMoveService();
            HashMap map = ida.submitStockMove(mStrFrom,mStrTo,mMapBody);
            // A null reply from the service becomes a Failure message, which callBack reports with
            // the generic fail tip.
            if(map != null){
                return new Message(StatusCode.Normal, true, map);
            } else {
                return new Message(StatusCode.Failure, false, null);
            }
        }

        public void callBack(Message message){
            hideLoading();
            if (message.isSuccess()) {
                HashMap map = (HashMap)message.getData();
                // The reply must hold an Integer under "Code". The value 1 counts as success, and
                // any other value shows the server's "Msg" text.
                int nCode = ((Integer)map.get("Code")).intValue();
                if(nCode == 1){
                    showTip(getResources().getString(R.string.cyclecounting_submit_suc));
                    processAfterSucSubmit();
                } else {
                    showTip((String)map.get("Msg"));
                }
            } else {
                showTip(getResources().getString(R.string.cyclecounting_submit_fail));
            }
        }
    }

    public void alertClick() {}

    /**
     * Back behaves like the operations button: it reopens IdaPutawayActivity and keeps the stored
     * preferences.
     */
    public void backButtonCkick() {
        Intent intent = new Intent(IdaPutawayDetailActivity.this,IdaPutawayActivity.class);
        startActivity(intent);
        finish();
    }
}
