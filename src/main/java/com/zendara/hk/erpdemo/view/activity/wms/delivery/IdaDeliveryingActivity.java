/*
 * Looks up a scanned or typed code, shows the item list of the chosen result and keeps the
 * screen's state across pauses. A lookup starts from a camera decode, the Bluetooth focus
 * callback, the query button or a "result" launch extra. It runs through HandlerHelper as a
 * QueryPOInfo, and its callBack picks an entry from mPOListIn, either directly when there is one
 * or through a dialog when there are more. The items and the PO and receipt fields are saved to
 * the SP_NAME preferences in onPause and rebuilt in onResume. Each lookup result clears that file
 * and the preaction file, and IdaDeliveryingDetailActivity later reads the same keys.
 */
package com.zendara.hk.erpdemo.view.activity.wms.delivery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.zxing.Result;
import com.zendara.hk.erpdemo.domain.product.IdaDeliveryIn;
import com.zendara.hk.erpdemo.domain.product.IdaDeliverying;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.Deliverying.IdaDeliveryingService;
import com.zendara.hk.erpdemo.view.activity.CaptureActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.adapter.IdaDeliveryingListAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class IdaDeliveryingActivity extends CaptureActivity {

    public final static String TAG = IdaDeliveryingActivity.class.getSimpleName();
    /**
     * Preferences file name for this screen's saved state, with keys "cm", "size", "no"+i,
     * "qty"+i, "cd"+i, "po2" and "rt"; IdaDeliveryingDetailActivity reads "size", the indexed keys
     * and "rt" from the same file.
     */
    public final static String SP_NAME = "IDA_DEVLIVERY";

    private IdaDeliveryingListAdapter idaDeliveryingListAdapter;
    private ListView deliveryingList;
    private LinearLayout deliveryingTop;
    private LinearLayout deliveryingContainer;
    private ClearEditText deliverying_BoxEdit;
    private ClearEditText deliverying_POEdit;
    private ClearEditText deliverying_receiptEdit;
    private FancyButton deliverying_select;
    private FancyButton deliveryingOptBtn;
    private FancyButton camerButton;

    private IdaDeliveryingService idaDeliveryingService;

    /**
     * Current lookup key, whatever its source: a launch extra, a decode, the box edit text, or
     * "cm" restored in onResume.
     */
    private String mIdaItemFromCamera;
    private String helpinfo;

    /**
     * Items of the selected entry; onResume rebuilds it before any onPause, so it is non-null when
     * onPause reads its size.
     */
    private ArrayList<IdaDeliverying> idaDeliveryings;

    /**
     * Result of the last successful lookup, read by showPOSelection when the user picks an entry.
     */
    List<IdaDeliveryIn> mPOListIn;

    /**
     * The layout is set before super.onCreate, and the tag is set before either.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.setTag(TAG);
        setContentView(R.layout.activity_ida_deliverying);
        super.onCreate(savedInstanceState);

        /*help infomaition setting*/
        helpinfo = getResources().getString(R.string.ida_delivery_help);
        ImageView helpview = new ImageView(this);
        helpview.setImageResource(R.drawable.help_common);
        this.setHelpInfo(helpinfo, helpview);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // On a fresh instance mIdaItemFromCamera is still null here, so any "result" extra
            // clears both caches; the extras must carry a "result" string, since equals is called
            // on it.
            if (!bundle.getString("result").equals(mIdaItemFromCamera)) {
                clearDeliveryingDBCache();

                clearPreactionDBCache();
            }
            mIdaItemFromCamera = bundle.getString("result");
            GetSODetails();
        }
        else
        {
            // Left null so that onResume can fall back to the key saved under "cm".
            mIdaItemFromCamera = null;
        }

    }

    @Override
    public void handleDecode(Result result, Bundle bundle) {
        // The scanner is paused so that no second decode starts while this lookup runs; callBack
        // resumes it.
        pauseCapturing();
        super.handleDecode(result, bundle);
        mIdaItemFromCamera = result.getText().toString();
        deliverying_BoxEdit.setText(mIdaItemFromCamera);

        GetSODetails();
    }

    /**
     * Shows the loading indicator and hands a QueryPOInfo to HandlerHelper; its doHndler does the
     * lookup and its callBack updates the screen and hides the indicator.
     */
    public void GetSODetails() {
        showLoading();
        HandlerHelper.getHandler().start(new QueryPOInfo());
    }

    class QueryPOInfo implements HandlerInterface {

        @Override
        public Message doHndler() {
            idaDeliveryingService = new IdaDeliveryingService();
            List<IdaDeliveryIn> rlist = idaDeliveryingService.getSODetailList(mIdaItemFromCamera);
            // A list that Validate.isBlank rejects becomes a Failure message with no data;
            // otherwise the list travels as the message data.
            if (Validate.isBlank(rlist)) {
                return new Message(StatusCode.Failure, false, null);
            } else {
                return new Message(StatusCode.Normal, true, rlist);
            }
        }

        private void showTesting()
        {
            AlertDialog myDialog = new AlertDialog.Builder(IdaDeliveryingActivity.this).create();
            myDialog.show();
        }

        /**
         * Lists the entry names in mPOListIn order in a dialog that cannot be cancelled, so the
         * user must pick one; the tapped index supplies the items and the PO and receipt fields.
         */
        private void showPOSelection()
        {
            final int nSize = mPOListIn.size();
            final String [] itemNames = new String[nSize];

            for (int i = 0; i < nSize; i++)
            {
                itemNames[i] = mPOListIn.get(i).getName();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(IdaDeliveryingActivity.this);
            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.deliverying_receipt_sel_label))
                    .setAdapter(new ArrayAdapter(IdaDeliveryingActivity.this,
                            R.layout.item_idareceiving_selectlist, itemNames),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    for (int i = 0; i < nSize; i++)
                                    {
                                        // Matching is by position, so of two entries that share a
                                        // name the one tapped is used.
                                        if (i == which)
                                        {
                                            // getItemList must return an ArrayList, or this cast
                                            // throws.
                                            idaDeliveryings = (ArrayList<IdaDeliverying>) mPOListIn.get(i).getItemList();

                                            updateListItemView(mPOListIn.get(i).getPONo(), mPOListIn.get(i).getName());

                                            break;
                                        }
                                    }

                                }
                            })
                    .create().show();

        }

        @Override
        public void callBack(Message message) {
            hideLoading();
            // Both caches are cleared before the outcome is known, so a failed lookup also drops
            // the previously saved list; the next onPause writes whatever list is current.
            clearDeliveryingDBCache();

            clearPreactionDBCache();

            if (message.isSuccess()) {
                mPOListIn = (ArrayList<IdaDeliveryIn>)message.getData();
                // Exactly one entry is used without prompting; any other size goes to the
                // selection dialog.
                if (1 == mPOListIn.size())
                {
                    //update view
                    idaDeliveryings = (ArrayList<IdaDeliverying>) mPOListIn.get(0).getItemList();
                    updateListItemView(mPOListIn.get(0).getPONo(), mPOListIn.get(0).getName());
                }
                else
                {
                    showPOSelection();

                }

            } else {
                showTip(getResources().getString(R.string.deliverying_call_po_tip));
                // Failure leaves an empty list and blank fields; with the receipt field empty,
                // jump2Operation refuses to move on.
                idaDeliveryings = new ArrayList<IdaDeliverying>();

                updateListItemView("", "");
            }
            // handleDecode paused the scanner. It resumes only while camera mode is on, after an
            // 800 ms delay that does not hold the screen.
            if(mCapturing){
                deliveryingList.postDelayed(new Runnable() {
                    public void run() {
                        if(mCapturing) continueCapturing();
                    }
                }, 800);
            }
        }
    }

    /**
     * Returns false and leaves the view untouched when the list is null; otherwise it builds a new
     * adapter on each call and fills the PO and receipt fields.
     */
    private boolean updateListItemView(String poNo, String pickName)
    {
        boolean bRet = false;

        if (idaDeliveryings == null)
        {
            bRet = false;
        }
        else
        {
            idaDeliveryingListAdapter = new IdaDeliveryingListAdapter(this, idaDeliveryings);
            deliveryingList.setAdapter(idaDeliveryingListAdapter);

            deliverying_POEdit.setText(poNo);
            deliverying_receiptEdit.setText(pickName);

            bRet = true;
        }

        return bRet;
    }

    /**
     * Called from viewInit. The scanner area starts hidden, and each button's tag is what
     * viewClick dispatches on.
     */
    public void initLayout() {
        setTitle(getResources().getString(R.string.deliverying));
        deliveryingTop = (LinearLayout) findViewById(R.id.deliveryingTop);
        View Headview = this.showHeader(true, this);
        deliveryingTop.addView(Headview);
        deliveryingContainer = (LinearLayout) findViewById(R.id.deliveryingFirstContainer);
        deliveryingList = (ListView) findViewById(R.id.deliveryingList);
        deliverying_BoxEdit = (ClearEditText) findViewById(R.id.deliverying_BoxEdit);

        deliverying_POEdit = (ClearEditText)findViewById(R.id.deliverying_POEdit);
        deliverying_receiptEdit = (ClearEditText) findViewById(R.id.deliverying_receiptEdit);
        deliverying_select = (FancyButton) findViewById(R.id.deliverying_select);
        deliveryingOptBtn = (FancyButton) findViewById(R.id.deliveryingOpBtn);
        camerButton = (FancyButton) findViewById(R.id.btn_instagram);
        if (Config.DISABLE_CAMERA) {
            // The camera button is only hidden under Config.DISABLE_CAMERA; it still gets its tag
            // and listener below.
            camerButton.setVisibility(View.GONE);
        }
        camerButton.setTag("camera");
        camerButton.setOnClickListener(this);

        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        scrollView.setVisibility(View.GONE);
        closeKeyBoard(deliveryingTop, deliveryingContainer, this);
        // QueryBLT does no work in doHndler; its callBack takes whatever text is in the box edit
        // as the key and starts a lookup.
        BluetoothManager.manager.textFocus(deliverying_BoxEdit, new QueryBLT());

        deliverying_select.setTag("deliverying_query");
        deliverying_select.setOnClickListener(this);

        deliveryingOptBtn.setTag("deliveryingOptBtn");
        deliveryingOptBtn.setOnClickListener(this);
    }

    /**
     * blt_callback
     */
    class QueryBLT implements HandlerInterface {

        @Override
        public Message doHndler() {
            // Always reports success, so every callback leads to a lookup.
            return new Message(StatusCode.Normal, true, null);
        }

        @Override
        public void callBack(Message message) {
            if (message.isSuccess()) {
                mIdaItemFromCamera = deliverying_BoxEdit.getText().toString();
                GetSODetails();
            }
        }
    }

    @Override
    public void viewInit() {
        initLayout();
    }

    @Override
    public void viewClick(View v) {

        Object obj = v.getTag();
        // The query tag is tested in a separate if, but the tags are distinct, so at most one
        // branch runs per click.
        if ("deliverying_query".equals(obj)) {
            getPODetailListByQuery();
        }
        if ("camera".equals(obj)) {
            changeCameraStatus();

        }else if("deliveryingOptBtn".equals(obj)){
            jump2Operation();
        }

    }

    @Override
    public void alertClick() {

    }

    /**
     * Moves on only when the receipt field holds text. updateListItemView fills it with the entry
     * name and the failure path blanks it. Finishing afterwards triggers onPause, which saves the
     * state the next screens read.
     */
    private void jump2Operation()
    {
        boolean bSelected = deliverying_receiptEdit != null;

        if (bSelected)
        {
            String strIn = deliverying_receiptEdit.getText().toString();
            if(strIn == null || strIn.length() <= 0)
            {
                bSelected = false;
            }

        }

        if (!bSelected)
        {
            showTip(getResources().getString(R.string.deliverying_receipt_sel_label));
        }
        else
        {
            Intent intent = new Intent(this, IdaDeliveryingPreactionActivity.class);
            startActivity(intent);
            finish();
        }

    }

    private void getPODetailListByQuery() {
        mIdaItemFromCamera = deliverying_BoxEdit.getText().toString();
        // An empty box is ignored; otherwise the caches are cleared now and again in callBack.
        if(mIdaItemFromCamera.length() > 0) {

            clearDeliveryingDBCache();

            clearPreactionDBCache();
            GetSODetails();
        }
    }

    private void changeCameraStatus() {
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        // mCapturing is toggled, and the scanner area and the capture state follow it; callBack
        // also checks this flag before it resumes scanning.
        mCapturing = !mCapturing;
        if(mCapturing){
            scrollView.setVisibility(View.VISIBLE);
            continueCapturing();
        }else{
            scrollView.setVisibility(View.GONE);
            pauseCapturing();
        }
    }

    public void clearDeliveryingDBCache()
    {
        SharedPreferences sp = this.getSharedPreferences(IdaDeliveryingActivity.SP_NAME, MODE_PRIVATE);
        // commit writes synchronously, so the file is already empty on disk when the next step
        // runs.
        sp.edit().clear().commit();
    }

    public void clearPreactionDBCache()
    {
        // Clears the preaction screen's file as well, the second input that the detail screen
        // reads.
        SharedPreferences sp = this.getSharedPreferences(IdaDeliveryingPreactionActivity.SP_NAME, MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    @Override
    public void backButtonCkick() {
        Intent intent = new Intent(this, SecondMenuActivity.class);
        // The parent menu id comes from Config.FIRST_MENU[0][4] and must hold an Integer for this
        // cast.
        intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[0][4]);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences sp = this.getSharedPreferences(SP_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // "cm" is written only when there is a key, so an earlier saved key is kept otherwise.
        if (mIdaItemFromCamera != null) {
            editor.putString("cm", mIdaItemFromCamera);
        }

        int nSize = idaDeliveryings.size();

        editor.putInt("size", nSize);

        // Items go under indexed keys, e.g. two items write "size"=2 with no0/qty0/cd0 and
        // no1/qty1/cd1. Keys left from an earlier, longer list stay in the file, but readers stop
        // at "size".
        for ( int i = 0; i < nSize; i++)
        {
            editor.putString("no"+i, idaDeliveryings.get(i).getPackageNo());
            editor.putInt("qty"+i, idaDeliveryings.get(i).getPackageQty());
            editor.putString("cd"+i, idaDeliveryings.get(i).getPackageCode());

        }
        editor.putString("po2", deliverying_POEdit.getText().toString());
        editor.putString("rt", deliverying_receiptEdit.getText().toString());

        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = this.getSharedPreferences(SP_NAME, MODE_PRIVATE);
        int size = sp.getInt("size", 0);
        idaDeliveryings = new ArrayList<IdaDeliverying>();
        deliverying_BoxEdit = (ClearEditText) findViewById(R.id.deliverying_BoxEdit);
        String strCM = sp.getString("cm", null);
        deliverying_BoxEdit.setText(mIdaItemFromCamera);
        // The in-memory key wins over the saved "cm"; "cm" is used only when the field is still
        // null.
        if (strCM != null && mIdaItemFromCamera == null) {
            mIdaItemFromCamera = strCM;
        }
        if (mIdaItemFromCamera != null){
            deliverying_BoxEdit.setText(mIdaItemFromCamera);
        }
        // Counting down and inserting at index 0 gives the list in saved order 0..size-1; missing
        // keys default to qty 1 and "unknow".
        for (int j = size - 1; j >= 0; j--) {
            IdaDeliverying item = new IdaDeliverying();
            item.setPackageQty(sp.getInt("qty" + j, 1));
            item.setPackageNo(sp.getString("no" + j, "unknow"));
            item.setPackageCode(sp.getString("cd" + j, "unknow"));
            idaDeliveryings.add(0, item);
        }

        // With no saved items the list view keeps what it already shows.
        if (size > 0){
            if (idaDeliveryingListAdapter == null) {
                idaDeliveryingListAdapter = new IdaDeliveryingListAdapter(this, idaDeliveryings);
            }

            deliveryingList = (ListView) findViewById(R.id.deliveryingList);
            deliveryingList.setAdapter(idaDeliveryingListAdapter);
            idaDeliveryingListAdapter.notifyDataSetChanged();
        }

        // The "" defaults leave both fields empty after the file has been cleared.
        deliverying_POEdit.setText(sp.getString("po2", ""));
        deliverying_receiptEdit.setText(sp.getString("rt", ""));

    }
}
