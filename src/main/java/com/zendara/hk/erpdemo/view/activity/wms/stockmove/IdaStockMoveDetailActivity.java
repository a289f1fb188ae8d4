/*
 * Shows the packages gathered on the stock move screen and submits their quantities as one move
 * between a source and a target. onCreate reads a code-to-quantity map and the from and to values
 * from LocalSession, then calls cleanUpSession. viewInit builds the list rows and a second map
 * keyed by package number. A submit click hands SubmitHandler to HandlerHelper. doHndler calls
 * IdaStockMoveService and callBack reports the result; on a returned Code of 1 it clears the stock
 * move preferences and goes back to IdaStockmoveActivity.
 */
package com.zendara.hk.erpdemo.view.activity.wms.stockmove;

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

public class IdaStockMoveDetailActivity extends BaseActivity {


    public static final String TAG = IdaStockMoveDetailActivity.class.getSimpleName();

    /**
     * Container for the list and buttons.
     */
    private LinearLayout ccountingContainer;

    /**
     * Receives the header view built by showHeader in initLayout.
     */
    private LinearLayout ccountingTop;

    private FancyButton ccounting_submit;
    private FancyButton ccounting_back2OP;

    private ListView mCCountingList;
    private IdaReceivingListAdapter mIdaReceivingListAdapter;
    private ArrayList<IdaReceiving> mIdaReceivings;
    /**
     * Scanned package code mapped to an Integer quantity, taken from the session key "opMap"; it
     * can be null, which gives an empty list.
     */
    private HashMap mOperationMap;

    private String helpinfo;

    /**
     * Source and target of the move, from session keys "f" and "t"; if either is null, submit
     * stops with a tip.
     */
    private String mStrFrom;
    private String mStrTo;
    /**
     * Package number mapped to the total quantity to submit. readOperationList rebuilds it, and
     * SubmitHandler sends it as the request body.
     */
    private HashMap mOperationMap4Submit = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        setContentView(R.layout.activity_ida_stockmove_detail);

        // The help text and common help icon are passed to the base class's help display.
        helpinfo = getResources().getString(R.string.ida_stockmove_detail_help);
        ImageView im=new ImageView(this);
        im.setImageResource(R.drawable.help_common);
        setHelpInfo(helpinfo,im);

        // All three session values are read before cleanUpSession, so this screen keeps its own
        // references to them.
        LocalSession session = LocalSession.getSession();
        mOperationMap = (HashMap) session.get("opMap");
        mStrFrom = (String)session.get("f");
        mStrTo = (String)session.get("t");
        session.cleanUpSession();
    }

    /**
     * Runs from viewInit, after the base view setup.
     */
    public void initLayout(){
        setTitle(getResources().getString(R.string.stockmove_detail_title));
        ccountingTop=(LinearLayout)findViewById(R.id.ccountingTop);
        View Headview=showHeader(true, this);
        ccountingTop.addView(Headview);

        ccounting_submit = (FancyButton)findViewById(R.id.ccountingDetailSubmit);
        ccounting_back2OP = (FancyButton)findViewById(R.id.ccountingDetailOpt);
        // These tags are the strings viewClick compares against, so a change here must be matched
        // there.
        ccounting_submit.setTag("submit");
        ccounting_submit.setOnClickListener(this);
        ccounting_back2OP.setTag("operation");
        ccounting_back2OP.setOnClickListener(this);

        // Fills the rows and the submit map in one pass, so both always come from the same opMap.
        mIdaReceivings = (ArrayList)readOperationList();

        mIdaReceivingListAdapter = new IdaReceivingListAdapter (this, mIdaReceivings);

        mCCountingList = (ListView)findViewById(R.id.ccountingList);
        mCCountingList.setAdapter(mIdaReceivingListAdapter);

        mIdaReceivingListAdapter.notifyDataSetChanged();
    }


    /**
     * Makes one IdaReceiving per scanned code. The submit map is cleared first so a second call
     * does not count quantities twice. For example, codes A→3 and B→2 that both map to package
     * number N give two rows and the single entry N→5.
     */
    private List<IdaReceiving> readOperationList() {
        List<IdaReceiving> list = new ArrayList<>();
        mOperationMap4Submit.clear();
        if(mOperationMap != null){

            Set itemMapKeys = mOperationMap.keySet();
            Iterator itemMapIterator = itemMapKeys.iterator();

            while(itemMapIterator.hasNext()){
                Object key = itemMapIterator.next();
                Object val = mOperationMap.get(key);

                IdaReceiving ida = new IdaReceiving();
                ida.setPackageCode(key.toString());
                // The map value must be an Integer; any other type throws ClassCastException.
                Integer nQty = (Integer)val;
                ida.setPackageQty(nQty);
                // The package number comes from ProductUtils' lookup for the scanned code.
                String strNo = ProductUtils.getInstance().get(key.toString());
                ida.setPackageNo(strNo);

                list.add(ida);
                // The submit map is keyed by package number, so the quantities of codes with the
                // same number are added up.
                mOperationMap4Submit.put(strNo,mOperationMap4Submit.containsKey(strNo) ? (Integer)mOperationMap4Submit.get(strNo) + nQty : nQty);

            }
        }

        return list;
    }

    @Override
    public void viewInit() {
        // The base setup runs before initLayout, which uses showHeader and the layout views.
        super.viewInit();
        initLayout();
    }

    @Override
    public void alertClick() {

    }

    @Override
    public void backButtonCkick() {
        // Starts the stock move screen and finishes this one so it is not left on the back stack.
        Intent intent = new Intent(this, IdaStockmoveActivity.class);
        startActivity(intent);
        finish();
    }

    /**************************************************************************************
     *清空DB
     **************************************************************************************/
    public void ClearDB() {
        // Clears every entry in the stock move screen's preferences, and commit writes it before
        // the next screen starts.
        SharedPreferences sharedPreferences = getSharedPreferences(IdaStockmoveActivity.SP_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Runs only when the server returns Code 1. The preferences are cleared before the stock move
     * screen is started.
     */
    private void processAfterSucSubmit() {
        ClearDB();
        Intent intent = new Intent(IdaStockMoveDetailActivity.this, IdaStockmoveActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void viewClick(View view) {
        // The two tag checks are separate ifs; a view carries one tag, so at most one branch runs.
        Object obj = view.getTag();

        if ("submit".equals(obj)) {
            // A missing source or target shows a tip and sends no request.
            if (mStrFrom == null || mStrTo == null) {
                showTip(getResources().getString(R.string.deliverying_operation_submit_no_rt));
                return;
            }

            // An empty submit map (no scanned packages) shows the no-quantity tip instead of
            // submitting.
            if(mOperationMap4Submit.size()>0){
                // showLoading here is matched by hideLoading at the start of callBack.
                showLoading();
                HandlerHelper.getHandler().start(new SubmitHandler(mStrFrom,mStrTo,mOperationMap4Submit));
            }else{
                showTip(getResources().getString(R.string.deliverying_operation_submit_no_qty));
            }
        }

        if ("operation".equals(obj)) {
            Intent intent = new Intent(IdaStockMoveDetailActivity.this, IdaStockmoveActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Holds the source, target and body for one submit. The body is a reference to the activity's
     * submit map, not a copy.
     */
    class SubmitHandler implements HandlerInterface{

        private String mStrFrom;
        private String mStrTo;
        private HashMap mMapBody;

        SubmitHandler(String strFrom, String strTo, HashMap mapBody){
            mStrFrom = strFrom;
            mStrTo = strTo;
            mMapBody = mapBody;
        }

        /**
         * A null result from submitStockMove becomes a Failure message with no data; any other
         * result is wrapped as Normal with the map as data.
         */
        @Override
        public Message doHndler() {
            IdaStockMoveService ida = new IdaStockMoveService();

            HashMap mapRet = ida.submitStockMove(mStrFrom,mStrTo,mMapBody);

            Message mMessage;
            if(mapRet != null){
                mMessage = new Message(StatusCode.Normal,true,mapRet);
            }else{
                mMessage = new Message(StatusCode.Failure,false,null);
            }

            return mMessage;
        }

        @Override
        public void callBack(Message message) {
            // Loading is hidden before any branch, so the indicator is cleared on every outcome.
            hideLoading();
            if(message.isSuccess()){
                HashMap mapRet = (HashMap)message.getData();
                // The reply's "Code" entry is read as an Integer; only 1 counts as success.
                int nCode = ((Integer)mapRet.get("Code")).intValue();
                if(nCode == 1){
                    showTip(getResources().getString(
                            R.string.cyclecounting_submit_suc));
                    processAfterSucSubmit();

                }else{
                    // Any other code shows the server's "Msg" text and stays on this screen.
                    showTip((String)mapRet.get("Msg"));
                }
            }else {
                // A failed call (null reply) shows the generic submit-failure tip.
                showTip(getResources().getString(
                        R.string.cyclecounting_submit_fail));
            }
        }
    }
}
