/*
 * Records scanned packages to add to or subtract from a delivery, checks each against the ordered
 * quantities, and submits the net totals for a delivery route. The ordered lines and the route
 * come from IdaDeliveryingActivity's preferences file. The working list and the add/subtract mode
 * live in this activity's own preferences file: onPause writes it and onResume rebuilds from it.
 * Items arrive from a decoded barcode, the text box, input passed in through BluetoothManager, or
 * the launching intent, and each goes through addItem, which calls checkItemStatus before changing
 * the list. Submitting sums the list by package number and sends it through SubmitHandler; on
 * success both preferences files are cleared and control returns to IdaDeliveryingActivity.
 */
package com.zendara.hk.erpdemo.view.activity.wms.delivery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.Result;
import com.zendara.hk.erpdemo.domain.product.IdaDeliverying;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.TextViewOnEditorActionListener;
import com.zendara.hk.erpdemo.services.wms.Deliverying.IdaDeliveryingService;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.ProductUtils;
import com.zendara.hk.erpdemo.view.activity.CaptureActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.IdaDeliveryingPreactionListAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;
import com.zendara.hk.erpdemo.view.customView.DeleteItemListView;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * mCapturing, pauseCapturing, continueCapturing and the loading and tip helpers used below come
 * from CaptureActivity.
 */
public class IdaDeliveryingPreactionActivity extends CaptureActivity {

    public final static String TAG = IdaDeliveryingPreactionActivity.class.getSimpleName();
    private IdaDeliveryingPreactionListAdapter idaDeliveryingPreactionListAdapter;
    private LinearLayout deliveryingContainer;
    private LinearLayout deliveryingTop;
    /**
     * 1 means new items are added and 0 means they are subtracted; onPause stores it under
     * KEY_ACTION_TYPE and onResume reads it back, defaulting to 1.
     */
    private int mnActionType;
    private DeleteItemListView deliveryingList;
    /**
     * Newest entry first, because addItem inserts at index 0; onResume replaces this list with a
     * new instance each time.
     */
    private ArrayList<IdaDeliverying> idaDeliveryings;
    private FancyButton deliverying_sub_optBtn;
    private FancyButton deliveryingDetailBtn;
    private FancyButton deliverying_submitBtn;
    private FancyButton deliveryingPreactionOpenCamera;
    private FancyButton deliveryingPreactionInput;
    /**
     * Pending item, set by onCreate from the "result" extra or by addOneItem; addItem consumes it
     * and resets it to null.
     */
    private IdaDeliverying mIdaItemFromCamera;
    /**
     * Ordered lines keyed by package code, reloaded by readPODetail on every resume; each value's
     * quantity is the ordered limit that checkItemStatus enforces.
     */
    private HashMap mIdaDeliveryingPOMap;
    private ClearEditText mInputText;
    private String helpinfo;

    /**
     * Same name as SP_DELIVERY_LIST_NAME, so clearPreactionDBCache empties the very file that
     * onPause writes and onResume reads.
     */
    static final String SP_NAME = "IDA_DELIVERY_PREACTION";
    /**
     * Reads the order lines from IdaDeliveryingActivity's file using the same indexed keys as
     * onPause, defaulting to "unknow" and quantity 1. The loop runs from the highest index down,
     * so when two entries share a code the lower index is put last and wins; with entries 0 and 2
     * both coded C, entry 0 stays in the map.
     */
    private HashMap readPODetail() {
        SharedPreferences sp = getSharedPreferences(IdaDeliveryingActivity.SP_NAME, MODE_PRIVATE);
        int nSize = sp.getInt(KEY_ITEM_SIZE, 0);
        HashMap idaDeliveryings = new HashMap();
        for (int j = nSize - 1; j >= 0; j--) {
            IdaDeliverying ida = new IdaDeliverying();
            ida.setPackageNo(sp.getString(KEY_IDENTIFIER_NO + j, "unknow"));
            ida.setPackageQty(sp.getInt(KEY_IDENTIFIER_QTY + j, 1));
            String strCd = sp.getString(KEY_IDENTIFIER_CD + j, "unknow");
            ida.setPackageCode(strCd);
            idaDeliveryings.put(strCd, ida);
        }

        return idaDeliveryings;
    }

    /**
     * Returns null when no route is stored, which submitGoodDeliveryings reports as a tip instead
     * of submitting.
     */
    private String readGoodDeliveryingNameFromPODetail() {
        SharedPreferences sp = getSharedPreferences(IdaDeliveryingActivity.SP_NAME, MODE_PRIVATE);

        return sp.getString(KEY_DELIVERY_ROUTE, null);
    }

    // 0: not in the order, 1: ok, 2: exceeds the ordered quantity, 3: total would drop below zero
    private int checkItemStatus(IdaDeliverying ida) {
        // nIn is the ordered quantity for the code, nInTmp the signed total already in the list,
        // and nQty the candidate's signed quantity.
        int nIn = 0;
        int nRet = 0;
        {
            // Stays 0, the same as a code missing from the order, while either the order map or
            // the list is not loaded.
            if (mIdaDeliveryingPOMap != null && idaDeliveryings != null) {
                String strCd = ida.getPackageCode();
                int nQty = ida.getPackageQty();
                // Action 0 is subtract, so the candidate counts as a negative quantity.
                if (ida.getAction() == 0)
                    nQty = -ida.getPackageQty();
                if (mIdaDeliveryingPOMap.containsKey(strCd)) {
                    IdaDeliverying idaF = (IdaDeliverying) mIdaDeliveryingPOMap.get(strCd);
                    nIn = Integer.valueOf(idaF.getPackageQty().toString());
                    int nSize = idaDeliveryings.size();
                    int nInTmp = 0;
                    // Sums every row with the same code, whatever its package number, counting
                    // subtract rows as negative.
                    for (int i = 0; i < nSize; i++) {
                        IdaDeliverying idaTmp = idaDeliveryings.get(i);
                        if (idaTmp.getPackageCode().equals(strCd)) {
                            if (idaTmp.getAction() == 0)
                                nInTmp -= idaTmp.getPackageQty();
                            else
                                nInTmp += idaTmp.getPackageQty();
                        }

                    }
                    // A falling total is checked before an excess. With 5 ordered and rows +3 and
                    // -1 (total 2), adding 1 gives 3 and returns 1. With a total of 5, adding 1
                    // gives 6 and returns 2. With a total of 0, subtracting 1 gives -1 and returns
                    // 3.
                    nRet = 1;
                    if ((nInTmp + nQty) < 0)
                        nRet = 3;
                    else if (nIn < (nInTmp + nQty))
                        nRet = 2;

                }
            }
        }
        return nRet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any view lookups made while the superclass initialises
        // find this layout.
        setContentView(R.layout.activity_ida_deliveryving_preaction);
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        helpinfo = getResources().getString(R.string.ida_delivery_preaction_help);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.help_common);
        this.setHelpInfo(helpinfo, imageView);
        Bundle extras = getIntent().getExtras();


        // The item from the "result" extra has quantity 1 and a package number but no code or
        // action; onResume sets its action and passes it to addItem.
        mIdaItemFromCamera = null;
        if (extras != null) {
            mIdaItemFromCamera = new IdaDeliverying();
            mIdaItemFromCamera.setPackageQty(1);
            mIdaItemFromCamera.setPackageNo(extras.getString("result"));
        }
    }


    /**
     * These key names serve both this activity's list file and the order file read by
     * readPODetail; entry i is stored under the key plus its index, such as "no0" or "qty0".
     */
    private static final String SP_DELIVERY_LIST_NAME = "IDA_DELIVERY_PREACTION";
    static final String KEY_ACTION_TYPE = "at";
    static final String KEY_DELIVERY_ROUTE = "rt";
    static final String KEY_ITEM_SIZE = "size";
    static final String KEY_IDENTIFIER_NO = "no";
    static final String KEY_IDENTIFIER_QTY = "qty";
    static final String KEY_IDENTIFIER_CD = "cd";
    static final String KEY_DELIVERY_ACTION = "do";
    /**
     * Saves the list and mode so onResume can rebuild them. Keys left from a longer earlier list
     * stay in the file but are never read, because reading stops at the stored size. commit writes
     * synchronously before onPause returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences sp = getSharedPreferences(SP_DELIVERY_LIST_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int nSize = idaDeliveryings.size();
        editor.putInt(KEY_ACTION_TYPE, mnActionType);
        editor.putInt(KEY_ITEM_SIZE, nSize);
        for (int i = 0; i < nSize; i++) {
            editor.putString(KEY_IDENTIFIER_NO + i, idaDeliveryings.get(i).getPackageNo());
            editor.putInt(KEY_IDENTIFIER_QTY + i, idaDeliveryings.get(i).getPackageQty());
            editor.putString(KEY_IDENTIFIER_CD + i, idaDeliveryings.get(i).getPackageCode());
            editor.putInt(KEY_DELIVERY_ACTION + i, idaDeliveryings.get(i).getAction());
        }
        editor.commit();


    }

    /**
     * Replaces a row's quantity and returns false for an index out of range; it does not recheck
     * the ordered limit.
     */
    public boolean updateIdaDeliveryingList(int idx, int nQty) {
        boolean bRet = false;
        if (idx >= 0 && idx < idaDeliveryings.size()) {
            idaDeliveryings.get(idx).setPackageQty(nQty);
            bRet = true;
        }
        return bRet;
    }

    /**
     * Returns the new list size when a row is inserted, the unchanged size when it is merged, and
     * -1 when checkItemStatus rejects the item and a tip is shown instead. The inserted row is
     * mIdaItemFromCamera; both callers pass that same object as ida.
     */
    private int addItem(IdaDeliverying ida) {
        int n = -1;
        int nRet = checkItemStatus(ida);
        switch (nRet) {
            case 0:
                showTip(getResources().getString(R.string.deliverying_operation_input_no_item) + ":" + ida.getPackageNo());
                break;
            case 1:
                EnableListFunction();
                n = idaDeliveryings.size();
                // A scan merges into the newest row only if it has the same package number and
                // action. With the head at A, add, quantity 2, scanning A in add mode makes it 3.
                // Scanning A in subtract mode inserts a new row.
                if (!(n > 0 && idaDeliveryings.get(0).getPackageNo().equals(mIdaItemFromCamera.getPackageNo()) && idaDeliveryings.get(0).getAction() == mIdaItemFromCamera.getAction())) {
                    idaDeliveryings.add(0, mIdaItemFromCamera);
                    n++;
                } else {
                    if (idaDeliveryings.get(0).getAction() == mIdaItemFromCamera.getAction()) {
                        Log.d("ABC", "**********ABC**********");
                    }
                    idaDeliveryings.get(0).setPackageQty(idaDeliveryings.get(0).getPackageQty() + 1);
                }
                break;
            case 2:
                showTip(ida.getPackageNo() + ":" + getResources().getString(R.string.deliverying_operation_input_exceed_qty));
                break;
            case 3:
                showTip(ida.getPackageNo() + ":" + getResources().getString(R.string.deliverying_operation_submit_no_qty));
                break;
        }
        // Cleared, accepted or not, so the next onResume does not check the same scanned item again.
        mIdaItemFromCamera = null;
        return n;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences(SP_DELIVERY_LIST_NAME, MODE_PRIVATE);
        mnActionType = sp.getInt(KEY_ACTION_TYPE, 1);
        int nSize = sp.getInt(KEY_ITEM_SIZE, 0);
        idaDeliveryings = new ArrayList<IdaDeliverying>();
        // The old adapter holds the old list, so the next accepted item binds a new one.
        idaDeliveryingPreactionListAdapter = null;
        // Inserting each entry at index 0 while counting down keeps the saved order: with three
        // entries, j=2 gives [2], j=1 gives [1,2] and j=0 gives [0,1,2].
        for (int j = nSize - 1; j >= 0; j--) {
            IdaDeliverying ida = new IdaDeliverying();
            ida.setPackageQty(sp.getInt(KEY_IDENTIFIER_QTY + j, 1));
            ida.setPackageNo(sp.getString(KEY_IDENTIFIER_NO + j, "unknow"));
            ida.setPackageCode(sp.getString(KEY_IDENTIFIER_CD + j, "unknow"));
            ida.setAction(sp.getInt(KEY_DELIVERY_ACTION + j, 1));
            idaDeliveryings.add(0, ida);
        }
        // n stays the restored count unless a pending item is checked, in which case it becomes
        // addItem's result, which is -1 on rejection.
        int n = nSize;
        mIdaDeliveryingPOMap = readPODetail();
        if (mIdaItemFromCamera != null) {
            mIdaItemFromCamera.setAction(mnActionType);
            n = addItem(mIdaItemFromCamera);
        }
        // The list is bound here only when n is positive; otherwise EnableListFunction binds it
        // when the next item is accepted.
        if (n > 0) {
            idaDeliveryingPreactionListAdapter = new IdaDeliveryingPreactionListAdapter(this, idaDeliveryings, mIdaDeliveryingPOMap);
            deliveryingList = (DeleteItemListView) findViewById(R.id.deliveryingList);
            deliveryingList.setAdapter(idaDeliveryingPreactionListAdapter);
            idaDeliveryingPreactionListAdapter.notifyDataSetChanged();
        }
        fillActionTypeStatus();
    }


    /**
     * Each button gets a string tag, and viewClick dispatches on those tags.
     */
    public void initLayout() {
        setTitle(getResources().getString(R.string.deliverying_operate));
        deliveryingTop = (LinearLayout) findViewById(R.id.deliveryingTop);
        View Headview = showHeader(true, this);
        deliveryingTop.addView(Headview);

        deliveryingContainer = (LinearLayout) findViewById(R.id.deliveryingFirstContainer);
        deliveryingList = (DeleteItemListView) findViewById(R.id.deliveryingList);

        deliverying_sub_optBtn = (FancyButton) findViewById(R.id.deliveryingPreactionSub);
        deliveryingDetailBtn = (FancyButton) findViewById(R.id.deliveryingPreactionDetail);
        deliverying_submitBtn = (FancyButton) findViewById(R.id.deliveryingPreactionSubmit);
        deliveryingPreactionOpenCamera = (FancyButton) findViewById(R.id.deliveryingPreactionOpenCamera);
        deliveryingPreactionInput = (FancyButton) findViewById(R.id.deliveryingPreactionInput);

        if (Config.DISABLE_CAMERA) {
            deliveryingPreactionOpenCamera.setVisibility(View.GONE);
        }
        deliverying_sub_optBtn.setTag("deliverying_action_type");
        deliverying_sub_optBtn.setOnClickListener(this);
        deliverying_submitBtn.setTag("deliverying_submitBtn");
        deliverying_submitBtn.setOnClickListener(this);
        deliveryingDetailBtn.setTag("deliveryingDetailBtn");
        deliveryingDetailBtn.setOnClickListener(this);

        deliveryingPreactionOpenCamera.setTag("camera");
        // The camera preview starts hidden; only the camera button shows it, through
        // changeCameraStatus.
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        scrollView.setVisibility(View.GONE);
        deliveryingPreactionOpenCamera.setOnClickListener(this);
        deliveryingPreactionInput.setTag("deliveryingPreactionInput");
        deliveryingPreactionInput.setOnClickListener(this);

        closeKeyBoard(deliveryingTop, deliveryingContainer, this);
        mInputText = (ClearEditText) findViewById(R.id.editText);
        // Text that reaches mInputText is picked up by QueryInputText and added as one item.
        BluetoothManager.manager.textFocus(mInputText, new QueryInputText());

        fillActionTypeStatus();
        // Drops row editing focus and the keyboard on any touch; returning false lets the list
        // still handle the touch.
        deliveryingList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (idaDeliveryingPreactionListAdapter != null) {
                    idaDeliveryingPreactionListAdapter.killEditorFoucs();
                }
                TextViewOnEditorActionListener.closeKeyBoard(IdaDeliveryingPreactionActivity.this);
                return false;
            }
        });


    }

    @Override
    public void viewInit() {
        initLayout();
    }

    /**
     * Creates an adapter only when none exists, binding the current list. Because onResume nulls
     * the adapter, the first accepted item after a resume binds the newly built list.
     */
    private void EnableListFunction() {
        if (deliveryingList == null)
            deliveryingList = (DeleteItemListView) findViewById(R.id.deliveryingList);
        if (idaDeliveryingPreactionListAdapter == null)
            idaDeliveryingPreactionListAdapter = new IdaDeliveryingPreactionListAdapter(this, idaDeliveryings, mIdaDeliveryingPOMap);
        deliveryingList.setAdapter(idaDeliveryingPreactionListAdapter);
    }

    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {
        // Capturing stays paused while the decoded text is added and for a further 800 ms, while
        // the loading view shows; it then resumes unless the camera was closed meanwhile.
        pauseCapturing();
        super.handleDecode(rawResult, bundle);
        addOneItem(rawResult.getText().toString());
        showLoading();
        deliveryingList.postDelayed(new Runnable() {
            public void run() {
                hideLoading();
                if (mCapturing) continueCapturing();
            }
        }, 800);

    }

    /**
     * Toggles the inherited mCapturing flag, then either shows the preview and resumes decoding or
     * hides it and pauses.
     */
    private void changeCameraStatus() {
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        mCapturing = !mCapturing;
        if (mCapturing) {

            scrollView.setVisibility(View.VISIBLE);
            this.continueCapturing();
        } else {
            scrollView.setVisibility(View.GONE);
            this.pauseCapturing();
        }
    }

    /**
     * Forces the camera off whatever its state; used before submitting.
     */
    private void hideCamera() {
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        mCapturing = false;
        scrollView.setVisibility(View.GONE);
        this.pauseCapturing();
    }

    @Override
    public void alertClick() {

    }

    @Override
    public void backButtonCkick() {
        // Returns to the delivery screen; onPause still saves the list, so it is restored the next
        // time this activity resumes.
        Intent intent = new Intent(this, IdaDeliveryingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void viewClick(View view) {
        Object obj = view.getTag();
        // Only an empty box is rejected here; the text is not trimmed, unlike the QueryInputText
        // path.
        if ("deliveryingPreactionInput".equals(obj)) {

            ClearEditText clearEditText = (ClearEditText) findViewById(R.id.editText);
            String strCd = clearEditText.getText().toString();
            if (strCd == null || strCd.length() < 1) {
                showTip(getResources().getString(R.string.deliverying_operation_input_error_tip));
            } else {
                addOneItem(strCd);
            }
        } else if ("camera".equals(obj)) {
            changeCameraStatus();
        } else if ("deliverying_action_type".equals(obj)) {
            // Any value other than 1 becomes 1, so the mode only ever flips between add and
            // subtract.
            if (mnActionType == 1)
                mnActionType = 0;
            else
                mnActionType = 1;
            // Only the button changes; rows already in the list keep their own action.
            fillActionTypeStatus();

        } else if ("deliveryingDetailBtn".equals(obj)) {
            // onPause saves the list before the detail screen opens, and the next resume reloads
            // it.
            Intent intent = new Intent(this, IdaDeliveryingDetailActivity.class);
            startActivity(intent);
            finish();
        } else if ("deliverying_submitBtn".equals(obj)) {
            submitGoodDeliveryings();
        }

    }

    /**
     * Stops the camera, then needs both a stored route and a non-empty body before showing the
     * loading view and starting SubmitHandler.
     */
    private void submitGoodDeliveryings() {
        hideCamera();
        String strRT = readGoodDeliveryingNameFromPODetail();
        if (strRT == null) {
            showTip(getResources().getString(R.string.deliverying_operation_submit_no_rt));
        } else {
            HashMap mapBody = buildeRequrestBody();
            // The body is empty only when the list is, since every row adds or updates a key.
            if (mapBody.size() > 0) {
                showLoading();
                HandlerHelper.getHandler().start(new SubmitHandler(strRT, mapBody));
            } else {
                showTip(getResources().getString(R.string.deliverying_operation_input_error_tip));
            }
        }
    }

    /**
     * Nets quantities by package number, not by code, with subtract rows negative. Rows +A 2, -A 1
     * and +B 1 give {A:1, B:1}. A package whose rows cancel out stays in the map with 0.
     */
    private HashMap buildeRequrestBody() {

        HashMap mapBody = new HashMap();
        int nSize = idaDeliveryings.size();
        for (int i = 0; i < nSize; i++) {
            IdaDeliverying ida = idaDeliveryings.get(i);
            String strKey = ida.getPackageNo();
            int nQty;
            if (mapBody.containsKey(strKey)) {
                nQty = Integer.valueOf(mapBody.get(strKey).toString());
                if (ida.getAction() == 0)
                    nQty -= ida.getPackageQty();
                else
                    nQty += ida.getPackageQty();
                mapBody.put(strKey, nQty);
            } else {
                if (ida.getAction() == 0)
                    mapBody.put(strKey, -ida.getPackageQty());
                else
                    mapBody.put(strKey, ida.getPackageQty());
            }
        }
        return mapBody;
    }


    /**
     * Empties IdaDeliveryingActivity's file, removing the order lines and route that this screen
     * reads.
     */
    public void clearDeliveryingDBCache() {
        SharedPreferences sp = getSharedPreferences(IdaDeliveryingActivity.SP_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();
    }

    public void clearPreactionDBCache() {
        SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();
    }

    /**
     * The list is cleared before finish because onPause still runs afterwards and rewrites this
     * activity's file from the list; an empty list writes size 0, so the cleared file stays empty
     * apart from the size and mode.
     */
    private void processAfterSucSubmit() {
        if (this.idaDeliveryings != null) {
            this.idaDeliveryings.clear();
        }
        if (idaDeliveryingPreactionListAdapter != null) {
            idaDeliveryingPreactionListAdapter.notifyDataSetChanged();
        }

        clearDeliveryingDBCache();
        clearPreactionDBCache();
        Intent intent = new Intent(this, IdaDeliveryingActivity.class);
        startActivity(intent);
        finish();
    }

    private void addOneItem(String strCd) {
        String strNo;
        if (strCd != null) {
            // ProductUtils maps the scanned code to a package number; the row keeps both, with the
            // code used for order checks and the number used in the submitted body.
            strNo = ProductUtils.getInstance().get(strCd);
            mIdaItemFromCamera = new IdaDeliverying();
            mIdaItemFromCamera.setPackageQty(1);
            mIdaItemFromCamera.setPackageNo(strNo);
            mIdaItemFromCamera.setPackageCode(strCd);
            mIdaItemFromCamera.setAction(mnActionType);
            // The adapter is non-null here, because addItem's accept path calls EnableListFunction
            // before returning a size.
            if (-1 != (addItem(mIdaItemFromCamera))) {
                idaDeliveryingPreactionListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void fillActionTypeStatus() {
        // Looks the button up on every call instead of relying on the field, since this runs from
        // onResume as well as from the click path.
        deliverying_sub_optBtn = (FancyButton) findViewById(R.id.deliveryingPreactionSub);
        if (mnActionType == 1) {

            deliverying_sub_optBtn.setText(getResources().getString(R.string.deliverying_operation_add));
            deliverying_sub_optBtn.setBackgroundColor(getResources().getColor(R.color.facebook_bk));
        } else {

            deliverying_sub_optBtn.setText(getResources().getString(R.string.deliverying_operation_sub));
            deliverying_sub_optBtn.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Handles text passed in through BluetoothManager: the trimmed text of mInputText becomes one
     * item, and empty text yields a failure message that callBack ignores.
     */
    class QueryInputText implements HandlerInterface {
        @Override
        public Message doHndler() {
            String strCd = mInputText.getText().toString().trim();
            if (strCd.length() > 0)
                return new Message(StatusCode.Normal, true, strCd);
            else
                return new Message(StatusCode.Failure, false, null);

        }

        @Override
        public void callBack(Message message) {
            if (message.isSuccess()) {
                addOneItem((String) message.getData());
            }

        }
    }

    /**
     * Submits the request body built by buildeRequrestBody for one route and reports the outcome
     * through a Message whose success flag callBack checks.
     */
    class SubmitHandler implements HandlerInterface {


        /**
         * Holds the route read by readGoodDeliveryingNameFromPODetail, which submitDeliverying
         * receives first.
         */
        private String mStrNo;
        private HashMap mMapBody;

        SubmitHandler(String strNo, HashMap mapBody) {
            this.mStrNo = strNo;
            this.mMapBody = mapBody;

        }

        @Override
        public Message doHndler() {
            IdaDeliveryingService idaDeliveryingService = new IdaDeliveryingService();
            boolean bSuc = idaDeliveryingService.submitDeliverying(this.mStrNo, this.mMapBody);
            // Only the service's boolean result is kept; no other response detail reaches
            // callBack.
            return bSuc ? new Message(StatusCode.Normal, true, null) : new Message(StatusCode.Failure, false, null);


        }

        @Override
        public void callBack(Message message) {
            // Hides the loading view in both outcomes; on failure the list and both files stay as
            // they were, so the same items can be submitted again.
            hideLoading();
            if (message.isSuccess()) {
                showTip(getResources().getString(R.string.deliverying_operation_submit_suc));
                processAfterSucSubmit();
            } else {
                showTip(getResources().getString(R.string.deliverying_operation_submit_fail));
            }

        }
    }
}
