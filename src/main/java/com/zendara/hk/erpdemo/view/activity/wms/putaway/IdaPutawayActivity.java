/*
 * Runs a putaway screen where the user sets a target location and builds a list of package codes,
 * each with a quantity and an in (1) or out (0) action, then submits net quantities per package
 * number. Codes arrive from camera decodes in handleDecode, from the add and query buttons in
 * onClick, and through BluetoothManager, which receives a field and a job when either text field
 * is touched. Location checks and the submit run as HandlerInterface jobs: the result of doHndler
 * is passed to callBack. Every path shares mIdaReceivings, which is kept newest first, saved to
 * preferences in onPause and rebuilt from them in onResume. A successful submit clears the list,
 * the saved preferences and both inputs.
 */
package com.zendara.hk.erpdemo.view.activity.wms.putaway;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.Result;
import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.localsession.LocalSession;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.TextViewOnEditorActionListener;
import com.zendara.hk.erpdemo.services.wms.Cyclecounting.IdaCyclecountingService;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.ProductUtils;
import com.zendara.hk.erpdemo.services.wms.putaway.IdaPutawayService;
import com.zendara.hk.erpdemo.view.activity.CaptureActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.adapter.IdaPutawayListAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;
import com.zendara.hk.erpdemo.view.customView.DeleteItemListView;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

public class IdaPutawayActivity extends CaptureActivity {
    /**
     * Values for mCapturingType, which decides which field a camera decode fills. handleDecode
     * acts on CAPTURE_LC_TO and CAPTURE_ITEM. CAPTURE_LC_FROM is the starting value, and it falls
     * into the default branch there and is ignored.
     */
    public static final int CAPTURE_LC_FROM = 0;
    public static final int CAPTURE_LC_TO = 1;
    public static final int CAPTURE_ITEM = 2;
    private LinearLayout mTopLinearlayout;
    // input box about product/package code
    private ClearEditText mInputItemName;

    private ClearEditText mInputLCTo;
    private DeleteItemListView mSMListview;
    public static final String TAG = IdaPutawayActivity.class.getSimpleName();

    /**
     * Pending lines, newest first: addItem inserts at index 0 and merges only into index 0. Each
     * resume builds a new list from the saved preferences.
     */
    private ArrayList<IdaReceiving> mIdaReceivings;
    private IdaPutawayListAdapter mIdaPutawayListAdapter;

    private FancyButton mStockToQueryBtn;
    // about detail
    private FancyButton mStockMoveDetailBtn;

    private FancyButton mStockMoveItemBtn;
    private FancyButton mStockMoveModeBtn;
    private FancyButton mStockMoveSubmitBtn;

    private FancyButton mStockToQueryCMBtn;
    private FancyButton mStockMoveItemCMBtn;
    // action type, available value as follow:
    // 1 - 入库, 0 - 出库
    private int mnActionType;

    private HashMap mIdaStockmoveMap;

    /**
     * Name of the SharedPreferences file that holds the action type, list entries and both input
     * texts between pause and resume. clearDBCache empties it after a successful submit.
     */
    public static final String SP_NAME = "IDA_PA_ATY";

    // capturing code from camera 
    // current process is from which location, source or detination code?
    private int mCapturingType = CAPTURE_LC_FROM;
    /**
     * Item built by addOneItem and handed to addItem, which merges or inserts it and then sets
     * this back to null. prepareOperationData also adds it if it is still set on resume.
     */
    private IdaReceiving mIdaItemFromCamera;

    private String helpinfo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ida_putawaying);

        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        // Starts with no pending item and in mode. onResume then overwrites mnActionType with the
        // saved value, which defaults to 1.
        mIdaItemFromCamera = null;
        mnActionType = 1; // in by default

        // help info
        helpinfo = getResources().getString(R.string.ida_putaway_help);
        ImageView img = new ImageView(this);
        img.setImageResource(R.drawable.help_common);
        super.setHelpInfo(helpinfo, img);

    }

    /**
     * Sets the quantity of the line at idx. Returns false without any change when idx is outside
     * 0..size-1, for example idx 3 on a list of 3 lines.
     */
    public boolean updateIdaList(int idx, int nQty) {
        if (idx >= 0 && idx < mIdaReceivings.size()) {
            mIdaReceivings.get(idx).setPackageQty(nQty);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binds the list view to a new adapter over the current mIdaReceivings. A fresh adapter is
     * built on each call because prepareOperationData may have replaced the list object.
     */
    private void EnableListFunction() {

        if (mSMListview == null) {
            mSMListview = (DeleteItemListView) findViewById(R.id.stockMoveList);
        }
        mIdaPutawayListAdapter = new IdaPutawayListAdapter(this, mIdaReceivings);
        mSMListview.setAdapter(mIdaPutawayListAdapter);
    }

    /**
     * handle event after scanner is completed
     */
    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {
        super.handleDecode(rawResult, bundle);
        // A null result returns only after the superclass has handled it.
        if (null == rawResult) {
            return;
        }

        // Capture is paused here and resumed by continueCapturing after the dispatch below.
        pauseCapturing();

        // add one delay to avoid too much input at once
        try {
            // Blocks the calling thread for 800 ms; an interrupt is swallowed and the method
            // carries on.
            Thread.sleep(800);
        } catch (Exception e) {
        }

        // call different methods according to different source
        switch (mCapturingType) {
       
            // A location code is shown in the target field and checked with the server; the result
            // arrives in QueryLC4Camera.callBack.
            case CAPTURE_LC_TO:
                mInputLCTo.setText(rawResult.getText().toString());
                checkLCfromServer(rawResult.getText().toString());
                break;
            // An item code is shown in the item field and added at once, subject to the checks in
            // addOneItem.
            case CAPTURE_ITEM:
                mInputItemName.setText(rawResult.getText().toString());
                addOneItem(rawResult.getText().toString());
                break;
            default:
                break;
        }

        continueCapturing();

    }

    /**
     * Shows the loading view and checks strLC in the background; QueryLC4Camera.callBack hides the
     * loading view and warns when the location is not confirmed.
     */
    private void checkLCfromServer(String strLC) {

        showLoading();
        HandlerHelper.getHandler().start(new QueryLC4Camera(strLC));
    }

    /**
     * Adds one unit of strCd with the current action type. A target location must be entered
     * first, and the code must map to a non-empty package number through ProductUtils; otherwise a
     * tip is shown and nothing changes. A null strCd with a target set does nothing.
     */
    private void addOneItem(String strCd) {

       
        if (mInputLCTo.getText().toString().length() < 1) {
            showTip(getResources().getString(R.string.stockmove_no_stockto_tip));
        } else if (strCd != null) {
            String strNo = ProductUtils.getInstance().get(strCd);

            if (strNo != null && !strNo.equals("")) {
                mIdaItemFromCamera = new IdaReceiving();
                mIdaItemFromCamera.setPackageQty(1);
                mIdaItemFromCamera.setPackageCode(strCd);
                mIdaItemFromCamera.setPackageNo(strNo);
                mIdaItemFromCamera.setAction(mnActionType);
                if (-1 != addItem(mIdaItemFromCamera)) {
                    mIdaPutawayListAdapter.notifyDataSetChanged();
                }

            } else {
                showTip(getResources().getString(R.string.stockmove_no_name_tip));
            }
        }

    }

    /**
     * If mIdaItemFromCamera matches the head line in both package number and action, 1 is added to
     * the head's quantity; otherwise the item is inserted at index 0. Only the head is compared:
     * from [A in 2, B in 1], scanning A in gives [A in 3, B in 1], but scanning B in gives [B in
     * 1, A in 2, B in 1]. Returns the resulting size and clears mIdaItemFromCamera.
     */
    private int addItem(IdaReceiving ida) {
        int nSize = 0;

        // Rebinds the adapter before the list is changed, so the view shows this list even if it
        // was rebuilt on resume.
        EnableListFunction();

        nSize = mIdaReceivings.size();

        if (nSize > 0 &&
                mIdaReceivings.get(0).getPackageNo().equals(
                        mIdaItemFromCamera.getPackageNo()) &&
                mIdaReceivings.get(0).getAction() ==
                        mIdaItemFromCamera.getAction()) {
            if (mIdaReceivings.get(0).getAction() ==
                    mIdaItemFromCamera.getAction()) {
                Log.d("ABC", "**********ABC**********");
            }
            mIdaReceivings.get(0).setPackageQty(
                    mIdaReceivings.get(0).getPackageQty() + 1);
        } else {
            mIdaReceivings.add(0, mIdaItemFromCamera);
            nSize += 1;
        }

        mIdaItemFromCamera = null;

        return nSize;
    }

    @Override
    public void viewInit() {
        super.viewInit();
        initLayout();
    }

    /**
     * Binds the views, tags each button with the string onClick compares, and wires the touch
     * listeners. prepareOperationData writes into mInputLCTo and mInputItemName, so both must
     * already be set here.
     */
    public void initLayout() {
        setTitle(getResources().getString(R.string.putaway_title));
        mTopLinearlayout = ((LinearLayout) findViewById(R.id.linearTop));
        View Headview = super.showHeader(true, this);
        mTopLinearlayout.addView(Headview);


        // set hidden for look like nice
        LinearLayout ll = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        // The camera area stays hidden until changeCameraStatus shows it when capture is turned
        // on.
        ll.setVisibility(View.GONE);

        mInputLCTo = (ClearEditText) findViewById(R.id.editTextTo);

        mInputItemName = (ClearEditText) findViewById(R.id.editText);

        mStockToQueryBtn = (FancyButton) findViewById(R.id.stockToQuery);
        // The tag strings set on the buttons are the keys onClick matches, so a tag changed here
        // must be changed there as well.
        mStockToQueryBtn.setTag("mStockToQueryBtn");
        mStockToQueryBtn.setOnClickListener(this);



        mStockToQueryCMBtn = (FancyButton) findViewById(R.id.stockMoveToCM);
        mStockToQueryCMBtn.setTag("mStockToQueryCMBtn");
        mStockToQueryCMBtn.setOnClickListener(this);


        mSMListview = (DeleteItemListView) findViewById(R.id.stockMoveList);
        // Touching the list drops focus from any editor in the adapter and closes the keyboard;
        // returning false lets the list still handle the touch itself.
        mSMListview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mIdaPutawayListAdapter != null) {
                    mIdaPutawayListAdapter.killEditorFoucs();
                }

                TextViewOnEditorActionListener.closeKeyBoard(IdaPutawayActivity.this);
                return false;
            }
        });

        // Starts empty; onResume replaces this list with the saved one.
        mIdaReceivings = new ArrayList<IdaReceiving>();
        mIdaPutawayListAdapter = new IdaPutawayListAdapter(this, mIdaReceivings);


        mStockMoveItemBtn = (FancyButton) findViewById(R.id.stockMoveAddItem);
        mStockMoveItemBtn.setTag("mStockMoveItemBtn");
        mStockMoveItemBtn.setOnClickListener(this);

        mStockMoveItemCMBtn = (FancyButton) findViewById(R.id.stockMoveAddItemCM);
        mStockMoveItemCMBtn.setTag("mStockMoveItemCMBtn");
        mStockMoveItemCMBtn.setOnClickListener(this);


        mStockMoveModeBtn = (FancyButton) findViewById(R.id.stockMoveMode);
        mStockMoveModeBtn.setTag("mStockMoveModeBtn");
        mStockMoveModeBtn.setOnClickListener(this);

        mStockMoveSubmitBtn = (FancyButton) findViewById(R.id.stockMoveSubmit);
        mStockMoveSubmitBtn.setTag("stockMoveSubmit");
        mStockMoveSubmitBtn.setOnClickListener(this);

        mStockMoveDetailBtn = (FancyButton) findViewById(R.id.stockMoveDetail);
        mStockMoveDetailBtn.setTag("mStockMoveDetailBtn");
        mStockMoveDetailBtn.setOnClickListener(this);

        // add touch listener for bluetooth
        mInputLCTo.setOnTouchListener(new View.OnTouchListener() {
                                          @Override
                                          public boolean onTouch(View v, MotionEvent event) {
                                              if (event.getAction() == MotionEvent.ACTION_UP) {
                                                  // On finger up, the field and a QueryLC job are
                                                  // handed to BluetoothManager; returning false leaves
                                                  // the normal touch handling in place.
                                                  BluetoothManager.manager.textFocus(mInputLCTo, new QueryLC(mInputLCTo));
                                              }
                                              return false;
                                          }
                                      }
        );
        mInputItemName.setOnTouchListener(new View.OnTouchListener() {
                                              @Override
                                              public boolean onTouch(View v, MotionEvent event) {
                                                  if (event.getAction() == MotionEvent.ACTION_UP) {
                                                      // Does the same for the item field, with a
                                                      // QueryInputText job that adds the field's trimmed
                                                      // text as an item.
                                                      BluetoothManager.manager.textFocus(mInputItemName, new QueryInputText());
                                                  }
                                                  return false;
                                              }
                                          }
        );

        // Shows the initial action label and color.
        fillActionTypeStatus();
    }

    @Override
    public void onClick(View view) {
        Object objTag = view.getTag();
        if ("mStockToQueryCMBtn".equals(objTag)) {
            mStockToQueryCMBtn.requestFocus();

            // Toggle rule: pressing the button of the current capture type flips mCapturing.
            // Pressing it while another type is active turns capture on if it was off, and keeps
            // it on if it was on. For example, while items are being captured, pressing this keeps
            // the camera running and retargets it to the location field.
            if ((mCapturingType == CAPTURE_LC_TO) || (mCapturingType != CAPTURE_LC_TO && mCapturing == false)) {
                mCapturing = !mCapturing ? true : false;
            }
            mCapturingType = CAPTURE_LC_TO;
            
            mInputLCTo.requestFocus();
            changeCameraStatus();
        } else if ("mStockMoveItemCMBtn".equals(objTag)) {
            mStockMoveItemCMBtn.requestFocus();
            // Applies the same toggle rule as above, with the item field as the target.
            if ((mCapturingType == CAPTURE_ITEM) || (mCapturingType != CAPTURE_ITEM && mCapturing == false)) {
                mCapturing = mCapturing ? false : true;
            }
            mCapturingType = CAPTURE_ITEM;
            
            mInputItemName.requestFocus();
            changeCameraStatus();
        } else if ("mStockMoveModeBtn".equals(objTag)) {

            // Flips between in (1) and out (0). Only items added after this take the new action;
            // existing lines keep theirs.
            if (mnActionType == 1) {
                mnActionType = 0;
            } else {
                mnActionType = 1;
            }

            fillActionTypeStatus();
        } else if ("mStockMoveItemBtn".equals(objTag)) {

            addOneItem(mInputItemName.getText().toString());
        } else if ("stockMoveSubmit".equals(objTag)) {

            submitPutaway();
        } else if ("mStockToQueryBtn".equals(objTag)) {

            // The typed location is checked with the server through the same job the camera uses;
            // an empty field only shows a tip.
            String str = mInputLCTo.getText().toString();

            if (str != null && str.length() >= 1) {
                checkLCfromServer(str);
            } else {
                showTip(getResources().getString(R.string.stockmove_no_stockto_tip));
            }
        } else if ("mStockMoveDetailBtn".equals(objTag)) {
            // a session data trick
            LocalSession ls = LocalSession.getSession();
            // Hands the per-code totals, an empty source (as the putaway submit sends) and the
            // target location to the detail screen through the shared session. onPause still saves
            // the list before this activity closes.
            ls.put("opMap", buildeRequrestBody4Code());
            ls.put("f", "");
            ls.put("t", mInputLCTo.getText().toString());
            Intent intent = new Intent(this, IdaPutawayDetailActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Builds the net quantity per package code for the detail screen: in lines add and out lines
     * subtract. For example, X in 3, X out 1 and Y out 2 give {X=2, Y=-2}. Values are stored as
     * Integer and parsed back through toString whenever a key repeats.
     */
    private HashMap buildeRequrestBody4Code() {
        HashMap mapBody = new HashMap();
        int nSize = mIdaReceivings.size();
        for (int i = 0; i < nSize; i++) {
            IdaReceiving ida = mIdaReceivings.get(i);
            String strKey = ida.getPackageCode();
            if (mapBody.containsKey(strKey)) {
                int nQty = Integer.valueOf(mapBody.get(strKey).toString());
                if (ida.getAction() == 0) {
                    // out
                    nQty -= ida.getPackageQty();
                } else {
                    // in
                    nQty += ida.getPackageQty();
                }

                mapBody.put(strKey, nQty);
            } else {
                if (ida.getAction() == 0) {
                    // out
                    mapBody.put(strKey, -ida.getPackageQty());
                } else {
                    // in
                    mapBody.put(strKey, ida.getPackageQty());
                }
            }
        }

        return mapBody;

    }

    /**
     * Removes every key in the SP_NAME preferences synchronously through commit.
     */
    public void clearDBCache() {
        getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Resets the screen after the server accepts a submit: empty list, refreshed view, cleared
     * saved state and blank inputs. The next onPause then saves this empty state.
     */
    private void processAfterSucSubmit() {
        if (mIdaReceivings != null) {
            mIdaReceivings.clear();
        }

        if (this.mIdaPutawayListAdapter != null) {
            mIdaPutawayListAdapter.notifyDataSetChanged();
        }

        clearDBCache();

        if(mInputLCTo != null){
            mInputLCTo.setText("");
        }

        if(mInputItemName != null){
            mInputItemName.setText("");
        }
    }

    /*
     submit data to server
     */
    private void submitPutaway() {
        // The camera is stopped and hidden before any validation, even when the submit is then
        // refused.
        hideCamera();

        String strTarget = mInputLCTo.getText().toString();

        if (strTarget != null && strTarget.length() >= 1) {
            HashMap body = buildeRequrestBody();
            // Only an empty list gives nothing to submit; a key whose net is zero still counts as
            // an entry.
            if (body.size() > 0) {
                this.showLoading();

                HandlerHelper.getHandler().start(new SubmitHandler(strTarget, body));
            } else {
                showTip(getResources().getString(R.string.server_nothing_to_submit));
            }
        } else {
            showTip(getResources().getString(R.string.stockmove_no_stockto_tip));
        }
    }

    /**
     * Uses the same netting as buildeRequrestBody4Code but keys by package number, so different
     * codes that map to one number are summed together. For example, A in 2 and A out 2 give
     * {A=0}, which is still sent.
     */
    private HashMap buildeRequrestBody() {
        HashMap mapBody = new HashMap();
        int nSize = mIdaReceivings.size();
        for (int i = 0; i < nSize; i++) {
            IdaReceiving ida = mIdaReceivings.get(i);
            String strKey = ida.getPackageNo();
            if (mapBody.containsKey(strKey)) {
                int nQty = Integer.valueOf(mapBody.get(strKey).toString());
                if (ida.getAction() == 0) {
                    // out
                    nQty -= ida.getPackageQty();
                } else {
                    // in
                    nQty += ida.getPackageQty();
                }

                mapBody.put(strKey, nQty);
            } else {
                if (ida.getAction() == 0) {
                    // out
                    mapBody.put(strKey, -ida.getPackageQty());
                } else {
                    // in
                    mapBody.put(strKey, ida.getPackageQty());
                }
            }
        }

        return mapBody;

    }

    /**
     * fill views showing action, including bg color and name
     */
    private void fillActionTypeStatus() {

        mStockMoveModeBtn = (FancyButton) findViewById(R.id.stockMoveMode);

        // In mode shows the add label on the facebook_bk color; out mode shows the subtract label
        // on red.
        if (mnActionType == 1) {
            mStockMoveModeBtn.setText(
                    getResources().getString(R.string.deliverying_operation_add));
            mStockMoveModeBtn.setBackgroundColor(getResources()
                    .getColor(R.color.facebook_bk));
        } else {
            mStockMoveModeBtn.setText(
                    getResources().getString(R.string.deliverying_operation_sub));
            mStockMoveModeBtn.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Shows the camera area and resumes decoding when mCapturing is true; otherwise hides it and
     * pauses.
     */
    private void changeCameraStatus() {
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        if (mCapturing) {
            scrollView.setVisibility(View.VISIBLE);
            continueCapturing();
        } else {
            scrollView.setVisibility(View.GONE);
            pauseCapturing();
        }
    }

    /**
     * Forces capture off, unlike changeCameraStatus, which follows the current flag.
     */
    private void hideCamera() {
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        mCapturing = false;
        scrollView.setVisibility(View.GONE);
        pauseCapturing();
    }

    @Override
    protected void onPause() {
        // Saves the list and inputs on every pause, then clears mCapturing so the camera flag is
        // off when the screen returns.
        super.onPause();
        storeCurrentOperationData();
        mCapturing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list and inputs from the preferences each time the screen returns.
        prepareOperationData();

    }

    private void prepareOperationData() {
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        // Keys are at for the action type, size for the line count, and for each line i: no
        // (package number), qty, cd (code) and do (action). Missing keys fall back to the defaults
        // given here.
        mnActionType = sp.getInt("at", 1);
        int size = sp.getInt("size", 0);

        mIdaReceivings = new ArrayList<IdaReceiving>();
        IdaReceiving ipi = null;
        // Reads from the last index down and inserts each line at 0, which keeps the saved order:
        // saved [0]=A and [1]=B give [A, B].
        for (int j = size - 1; j >= 0; j--) {
            ipi = new IdaReceiving();

            ipi.setPackageQty(sp.getInt("qty" + j, 1));
            ipi.setPackageNo(sp.getString("no" + j, "unknow"));
            ipi.setPackageCode(sp.getString("cd" + j, "unknow"));
            ipi.setAction(sp.getInt("do" + j, 1));

            mIdaReceivings.add(0, ipi);
        }

        // A pending item still set at resume is added with the restored action type; size then
        // holds the count after adding.
        if (mIdaItemFromCamera != null) {
            mIdaItemFromCamera.setAction(mnActionType);
            size = addItem(mIdaItemFromCamera);
        }

        // With an empty restored list, the list view keeps whatever adapter it had; the next
        // addItem binds a new one.
        if (size > 0) {
            mIdaPutawayListAdapter = new IdaPutawayListAdapter(this, mIdaReceivings);
            mSMListview = (DeleteItemListView) findViewById(R.id.stockMoveList);
            mSMListview.setAdapter(mIdaPutawayListAdapter);
            mIdaPutawayListAdapter.notifyDataSetChanged();
        }

        mInputLCTo.setText(sp.getString("lct", ""));

        mInputItemName.setText(sp.getString("item", ""));

        fillActionTypeStatus();
    }

    /**
     * Writes the list in its current order under indexed keys. Keys at or beyond the new size are
     * not removed, but prepareOperationData reads only up to the saved size.
     */
    private void storeCurrentOperationData() {
        SharedPreferences.Editor editor = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        int nSize = mIdaReceivings.size();

        editor.putInt("at", mnActionType);

        editor.putInt("size", nSize);

        for (int i = 0; i < nSize; i++) {

            editor.putString("no" + i, mIdaReceivings.get(i).getPackageNo());
            editor.putInt("qty" + i, mIdaReceivings.get(i).getPackageQty());
            editor.putString("cd" + i, mIdaReceivings.get(i).getPackageCode());
            editor.putInt("do" + i, mIdaReceivings.get(i).getAction());
        }

        editor.putString("lct", mInputLCTo.getText().toString());
        editor.putString("item", mInputItemName.getText().toString());

        editor.commit();
    }

    //### Message Handler
    class SubmitHandler implements HandlerInterface {
        /**
         * Holds the target location and netted body for a background submit. doHndler turns a null
         * reply into a failure message, and callBack reads the reply map.
         */
        private HashMap mMapBody;
        private String mStrTarget;

        SubmitHandler(String strTarget, HashMap mapBody) {
            mMapBody = mapBody;
            mStrTarget = strTarget;
        }

        @Override
        public Message doHndler() {
            IdaPutawayService ida = new IdaPutawayService();
            HashMap mapRet = ida.submit(mStrTarget, mMapBody);

            return (mapRet != null) ? new Message(StatusCode.Normal, true, mapRet)
                    : new Message(StatusCode.Failure, false, null);
        }

        @Override
        public void callBack(Message message) {
            IdaPutawayActivity.this.hideLoading();

            if (message.isSuccess()) {
                HashMap mapRet = (HashMap) message.getData();
                // Code 1 means the submit was accepted, and everything is cleared. Any other code
                // shows the server's Msg text and leaves the list in place for another attempt.
                if (((Integer) mapRet.get("Code")) == 1) {
                    // success and clean all
                    IdaPutawayActivity.this.showTip(getResources()
                            .getString(R.string.cyclecounting_submit_suc));
                    IdaPutawayActivity.this.processAfterSucSubmit();
                } else {
                    // some failure happened
                    IdaPutawayActivity.this.showTip((String) mapRet.get("Msg"));
                }

            } else {
                // A null reply from the service ends up here.
                IdaPutawayActivity.this.showTip(getResources()
                        .getString(R.string.cyclecounting_submit_fail));
            }

        }
    }

    /**
     * Checks the location typed in the given field. The text is read and trimmed inside doHndler,
     * and any exception becomes a failure message. In callBack, a failed call and a result that is
     * not TRUE both show the invalid-location tip, and capture resumes if the camera flag is on.
     */
    class QueryLC implements HandlerInterface {
        private EditText mEdit;

        QueryLC(EditText edit) {
            mEdit = edit;
        }

        @Override
        public Message doHndler() {
            Boolean ret = false;
            try {
                String str = mEdit.getText().toString().trim();
                IdaCyclecountingService ida = new IdaCyclecountingService();
                ret = ida.checkLCNumber(str);
            } catch (Exception e) {
                return new Message(StatusCode.Failure, false, ret);
            }

            return new Message(StatusCode.Normal, true, ret);
        }

        @Override
        public void callBack(Message message) {
            IdaPutawayActivity.this.hideLoading();
            if (message.isSuccess()) {
                if ((Boolean) message.getData() != Boolean.TRUE) {
                    IdaPutawayActivity.this.showTip(getResources()
                            .getString(R.string.cyclecounting_input_invalid_lc_tip));
                }

            } else {
                IdaPutawayActivity.this.showTip(getResources()
                        .getString(R.string.cyclecounting_input_invalid_lc_tip));
            }

            if (mCapturing) {
                continueCapturing();
            }
        }
    }

    /**
     * Reads the item field's trimmed text. Empty text or an exception gives a failure message,
     * which callBack reports with the server_call_error tip; non-empty text is passed to
     * addOneItem.
     */
    class QueryInputText implements HandlerInterface {

        @Override
        public Message doHndler() {
            String str;
            try {
                str = mInputItemName.getText().toString().trim();
            } catch (Exception e) {
                return new Message(StatusCode.Failure, false, null);
            }

            return (str.length() > 0 && str != null) ? new Message(StatusCode.Normal, true, str) :
                    new Message(StatusCode.Failure, false, null);
        }

        @Override
        public void callBack(Message message) {
            if (message.isSuccess()) {
                addOneItem((String) message.getData());
            } else {
                IdaPutawayActivity.this.showTip(IdaPutawayActivity.this.getResources().getString(R.string.server_call_error));
            }
        }
    }

    /**
     * Runs the same check as QueryLC, but on a string fixed at construction and not trimmed, so
     * later edits to the field do not change what is checked. checkLCfromServer uses it for both
     * camera decodes and the query button.
     */
    class QueryLC4Camera implements HandlerInterface {
        private String mStrLC;

        QueryLC4Camera(String str) {
            mStrLC = str;
        }

        @Override
        public Message doHndler() {
            Boolean ret = false;
            try {
                IdaCyclecountingService ida = new IdaCyclecountingService();
                ret = ida.checkLCNumber(mStrLC);
            } catch (Exception e) {
                return new Message(StatusCode.Failure, false, ret);
            }

            return new Message(StatusCode.Normal, true, ret);
        }

        @Override
        public void callBack(Message message) {
            IdaPutawayActivity.this.hideLoading();
            if (message.isSuccess()) {
                if ((Boolean) message.getData() != Boolean.TRUE) {
                    IdaPutawayActivity.this.showTip(getResources()
                            .getString(R.string.cyclecounting_input_invalid_lc_tip));
                }

            } else {
                IdaPutawayActivity.this.showTip(getResources()
                        .getString(R.string.cyclecounting_input_invalid_lc_tip));
            }

            if (mCapturing) {
                continueCapturing();
            }
        }
    }

    @Override
    public void backButtonCkick() {
        Intent intent = new Intent(this, SecondMenuActivity.class);
        intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[0][4]);
        startActivity(intent);
        finish();
    }

    @Override
    public void alertClick() {
    }

}
