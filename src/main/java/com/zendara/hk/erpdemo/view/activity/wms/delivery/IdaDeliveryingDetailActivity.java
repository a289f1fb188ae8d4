/*
 * Shows each expected package of the selected entry with an actual quantity derived from the
 * records that IdaDeliveryingPreactionActivity saved, and submits the positive totals. initLayout
 * reads the list saved by IdaDeliveryingActivity and the preaction records from two preference
 * files, then nets the record quantities per package code. Submitting needs the saved receipt name
 * and at least one positive total. A successful submit clears both files and returns to
 * IdaDeliveryingActivity. The operation and back buttons return to the preaction screen.
 */
package com.zendara.hk.erpdemo.view.activity.wms.delivery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendara.hk.erpdemo.domain.product.IdaDeliverying;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.services.wms.Deliverying.IdaDeliveryingService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.IdaDeliveryingDetailListAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class IdaDeliveryingDetailActivity extends BaseActivity {

    public final static String TAG = IdaDeliveryingDetailActivity.class.getSimpleName();

    private IdaDeliveryingDetailListAdapter mIdaDeliveryingDetailListAdapter;
    private ListView mDeliveryingList;
    private LinearLayout deliveryingTop;
    private LinearLayout deliveryingContainer;
    private FancyButton deliverying_submit;
    private FancyButton deliveryingOptBtn;
    private ClearEditText deliverying_BoxEdit;
    private ClearEditText deliverying_POEdit;
    private ClearEditText deliverying_receiptEdit;


    private ArrayList<IdaDeliverying> mIdaDeliveryings;

    private String helpinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        setContentView(R.layout.activity_ida_deliverying_detail);

        /*help infomaition setting*/
        helpinfo = getResources().getString(R.string.ida_delivery_detail_help);
        ImageView helpview = new ImageView(this);
        helpview.setImageResource(R.drawable.help_common);
        this.setHelpInfo(helpinfo, helpview);
    }

    public void initLayout()
    {
        setTitle(getResources().getString(R.string.deliverying_detail_title));
        deliveryingTop = (LinearLayout) findViewById(R.id.deliveryingTop);
        View Headview = this.showHeader(true, this);
        deliveryingTop.addView(Headview);

        deliverying_submit = (FancyButton)findViewById(R.id.deliveryingDetailSubmit);
        deliveryingOptBtn = (FancyButton)findViewById(R.id.deliveryingDetailOpt);


        deliverying_submit.setTag("deliverying_submit");
        deliverying_submit.setOnClickListener(this);

        deliveryingOptBtn.setTag("deliveryingDetailOpt");
        deliveryingOptBtn.setOnClickListener(this);

        mIdaDeliveryings = (ArrayList<IdaDeliverying>) readPODetail();

        // This list is consumed as records match, so each record counts toward at most one item.
        List<IdaDeliverying> idaDeliveryingPickin = (ArrayList<IdaDeliverying>) readPickinDetail();

        //update Actual qty;
        int nSize = mIdaDeliveryings.size();

        // Each expected item takes every remaining record with the same code: action 0 subtracts
        // and any other action adds. For example, records (A, 5, action 1) and (A, 2, action 0)
        // give the first A item 3, and a second A item then gets 0.
        for (int i = 0; i < nSize; i++)
        {
            int nActual = 0;
            String strR = mIdaDeliveryings.get(i).getPackageCode();
            int jSize = idaDeliveryingPickin.size();

            for (int j = 0; j < jSize; j++){
                if (idaDeliveryingPickin.get(j).getPackageCode().equals(strR))
                {
                    // A record saved without a "do" key is read as action 1 and therefore adds.
                    if (0==idaDeliveryingPickin.get(j).getAction())
                    {//put
                        nActual -= idaDeliveryingPickin.get(j).getPackageQty();
                    }
                    else
                    {
                        nActual += idaDeliveryingPickin.get(j).getPackageQty();
                    }
                    idaDeliveryingPickin.remove(j);


                    jSize = idaDeliveryingPickin.size();
                    // After a removal the next record moves into index j, so j is stepped back and
                    // the loop's j++ checks that same index again.
                    j--;
                    if ( j < -1)
                    {
                        j = -1;
                    }

                }

            }

            // The total can be negative when subtracted quantities exceed added ones.
            mIdaDeliveryings.get(i).setPackageQtyActual(nActual);
        }

        mIdaDeliveryingDetailListAdapter = new IdaDeliveryingDetailListAdapter(this, mIdaDeliveryings);
        mDeliveryingList = (ListView) findViewById(R.id.deliveryingList);
        mDeliveryingList.setAdapter(mIdaDeliveryingDetailListAdapter);
        mIdaDeliveryingDetailListAdapter.notifyDataSetChanged();


    }

    /**
     * Uses the same keys and defaults as IdaDeliveryingActivity.onResume; a missing "size" gives
     * an empty list.
     */
    private List<IdaDeliverying> readPODetail()
    {
        SharedPreferences sp = this.getSharedPreferences(IdaDeliveryingActivity.SP_NAME, MODE_PRIVATE);
        int size = sp.getInt("size", 0);
        List<IdaDeliverying> idaDeliveryings = new ArrayList<IdaDeliverying>();

        for (int j = size-1; j >= 0; j--) {
            IdaDeliverying item = new IdaDeliverying();
            item.setPackageQty(sp.getInt("qty" + j, 1));
            item.setPackageNo(sp.getString("no" + j, "unknow"));
            item.setPackageCode(sp.getString("cd"+j, "unknow"));

            idaDeliveryings.add(0, item);
        }
        return idaDeliveryings;
    }

    /**
     * Like readPODetail but with the "do" action key, and a missing quantity defaults to 0 instead
     * of 1.
     */
    private List<IdaDeliverying> readPickinDetail()
    {
        SharedPreferences sp = this.getSharedPreferences(IdaDeliveryingPreactionActivity.SP_NAME, MODE_PRIVATE);
        int size = sp.getInt("size", 0);
        List<IdaDeliverying> idaDeliveryings = new ArrayList<IdaDeliverying>();

        for (int j = size-1; j >= 0; j--) {
            IdaDeliverying item = new IdaDeliverying();
            item.setPackageQty(sp.getInt("qty" + j, 0));
            item.setPackageNo(sp.getString("no" + j, "unknow"));
            item.setPackageCode(sp.getString("cd"+j, "unknow"));
            item.setAction(sp.getInt("do"+j, 1));
            idaDeliveryings.add(0, item);
        }

        return idaDeliveryings;
    }

    public void viewInit()
    {
        super.viewInit();
        initLayout();
    }

    private String readGoodDeliveryingNameFromPODetail()
    {
        SharedPreferences sp = this.getSharedPreferences(IdaDeliveryingActivity.SP_NAME, MODE_PRIVATE);
        // Null only when "rt" is absent, as after a clear; an empty string saved by onPause is not
        // null.
        return sp.getString("rt", null);
    }

    public void clearDeliveryingDBCache()
    {
        SharedPreferences sp = this.getSharedPreferences(IdaDeliveryingActivity.SP_NAME, MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    public void clearPreactionDBCache()
    {
        SharedPreferences sp = this.getSharedPreferences(IdaDeliveryingPreactionActivity.SP_NAME, MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    private void processAfterSucSubmit()
    {
        clearDeliveryingDBCache();

        clearPreactionDBCache();

        Intent intent = new Intent(this, IdaDeliveryingActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Maps package number to actual quantity for positive totals only, e.g. items P1=3, P2=0 and
     * P3=-1 give {P1=3}. Two items with the same package number keep the later value.
     */
    private HashMap buildeRequrestBody()
    {
        HashMap mapBody = new HashMap();
        int nSize = mIdaDeliveryings.size();

        for (int i = 0; i < nSize; i++)
        {
            IdaDeliverying ida = mIdaDeliveryings.get(i);

            if (ida.getPackageQtyActual() > 0)
            {
                mapBody.put(ida.getPackageNo(), ida.getPackageQtyActual());
            }

        }

        return mapBody;
    }

    @Override
    public void viewClick(View v)
    {
        Object obj = v.getTag();
        if ("deliverying_submit".equals(obj))
        {
            String strRT = readGoodDeliveryingNameFromPODetail();
            if (strRT == null)
            {
                showTip(getResources().getString(R.string.deliverying_operation_submit_no_rt));
            }
            else
            {
                HashMap body = buildeRequrestBody();

                // Nothing is sent when no item has a positive total.
                if (body.size() > 0)
                {
                    showLoading();
                    HandlerHelper.getHandler().start(new SubmitHandler(strRT, body));
                }
                else
                {
                    showTip(getResources().getString(R.string.deliverying_operation_submit_no_qty));
                }

            }
        }

        if ("deliveryingDetailOpt".equals(obj))
        {
            Intent intent = new Intent(this, IdaDeliveryingPreactionActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void alertClick()
    {

    }

    @Override
    public void backButtonCkick()
    {
        Intent intent = new Intent(this, IdaDeliveryingPreactionActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Carries the receipt name and the body to the background call.
     */
    class SubmitHandler implements HandlerInterface{
        private String mStrNo;
        private HashMap mMapBody;

        SubmitHandler(String strNo, HashMap mapBody)
        {
            mStrNo = strNo;
            mMapBody = mapBody;
        }

        @Override
        public Message doHndler() {
            IdaDeliveryingService idaDeliveryingService = new IdaDeliveryingService();
            boolean bSuc = idaDeliveryingService.submitDeliverying(mStrNo, mMapBody);
            // The service's boolean result becomes a Normal or Failure message with no data.
            return bSuc ? new Message(StatusCode.Normal, true, null) : new Message(StatusCode.Failure, false, null);
        }

        @Override
        public void callBack(Message message) {
            hideLoading();
            if (message.isSuccess()) {
                showTip(getResources().getString(R.string.deliverying_operation_submit_suc));

                // Only success clears the cached data; after a failure everything stays, so the
                // user can submit again.
                processAfterSucSubmit();
            } else {
                showTip(getResources().getString(R.string.deliverying_operation_submit_fail));
            }
        }
    }
}
