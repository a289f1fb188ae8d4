/*
 * Records a stock cycle count on a handheld scanner screen. The operator enters a count name,
 * which the server checks, and a count number, which the server generates, then scans or types
 * product codes that become rows with a quantity and an add or subtract action. Codes that are
 * typed, read through the handler registered with BluetoothManager.textFocus, or decoded by the
 * camera in handleDecode reach addOneItem, which maps each code to a package number and merges it
 * into a newest-first list; a "result" extra from the launching intent is added directly on
 * resume. The list, action type, name and number are written to SharedPreferences in onPause and
 * rebuilt by prepareOperationData on each resume, which needs the views bound by initLayout first.
 * Each HandlerHelper start is preceded by showLoading and its callback calls hideLoading; submit
 * nets quantities per package number, while the detail button nets per package code and hands them
 * on through LocalSession.
 */
package com.zendara.hk.erpdemo.view.activity.wms.cyclecounting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.zendara.hk.erpdemo.view.activity.CaptureActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.adapter.IdaCyclecountingListAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;
import com.zendara.hk.erpdemo.view.customView.DeleteItemListView;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Extends CaptureActivity, which supplies the mCapturing flag, pauseCapturing, continueCapturing
 * and the handleDecode hook for decoded barcodes; the camera preview sits in the
 * activity_capture_scrollview frame that this screen shows and hides.
 */
public class IdaCyclecountingActivity extends CaptureActivity {
    public static final String TAG = IdaCyclecountingActivity.class.getSimpleName();

    /**
     * Preference file holding the unsubmitted count: "at" is the action type and "size" the row
     * count; per-row keys "no", "qty", "cd" and "do" end in the row index; "lc" and "ccn" hold the
     * name and number fields.
     */
    public static final String SP_NAME = "IDA_CCOUNTING";

    /**
     * Targets for the next decoded code: CAPTURE_NAME fills the count name and checks it with the
     * server, while CAPTURE_ITEM adds a row.
     */
    public static final int CAPTURE_NAME = 0;
    public static final int CAPTURE_ITEM = 1;

    /**
     * Switched by field taps, the camera buttons, the add button and changeBLEFocus. handleDecode
     * reads it, and QueryInputText adds a row only while it is CAPTURE_ITEM.
     */
    private int mCapturingType = CAPTURE_NAME;

    /**
     * Pending row, set from intent extras in onCreate or by addOneItem. addItem merges it into the
     * list and sets it back to null, so it is added only once.
     */
    private IdaReceiving mIdaItemFromCamera;

    /**
     *  action type of cyclecounting
     */
    private int mnActionType;

    /**
     * ida cyclecounting logcat number input
     */
    private ClearEditText mInputCCountingName;

    /**
     * the seq of cyclecounting
     */
    private ClearEditText mCCountingNumber;
    private FancyButton mCyclecountingGenerateNumberBtn;

    private FancyButton cyclecounting_sub_optBtn;
    private DeleteItemListView cyclecountingList;
    private IdaCyclecountingListAdapter idaCCountingPreactionListAdapter;
    private FancyButton cyclecounting_submitBtn;
    private FancyButton cyclecountingDetailBtn;
    private FancyButton cyclecountingPreactionOpenCamera;
    private FancyButton cyclecountingPreactionOpenCameraAdd;
    /**
     * Rows are kept newest first because addItem inserts at index 0. The list is replaced with a
     * fresh one from preferences on every resume, so it is null until the first onResume.
     */
    private ArrayList<IdaReceiving> idaReceivings;
    /**
     * item input and query button
     */
    private ClearEditText mInputText;
    private FancyButton cyclecountingPreactionInput;

    /**
     * add button
     */
    private FancyButton cyclecountingPreactionInputItemBtn;

    /**
     * top layout
     */
    private LinearLayout cyclecountingTop;
    /**
     * container
     */
    private LinearLayout cyclecountingContainer;

    private String helpinfo="";

    /**
     * Registers the help text and image, then turns any launch extras into a pending row.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ida_cyclecounting);
        super.onCreate(savedInstanceState);
        super.setTag(TAG);

        // Show help info
        helpinfo=getResources().getString(R.string.ida_cyclecount_help);
        ImageView thumnail=new ImageView(this);
        thumnail.setImageResource(R.drawable.help_common);
        setHelpInfo(helpinfo,thumnail);

        /*
         * take a photo to add one ida goods directly
         */
        Bundle bundle = this.getIntent().getExtras();
        // Any extras at all create a pending row with quantity 1 and the "result" string as
        // package number. Its action is only set later in prepareOperationData, once the stored
        // action type has been read.
        mIdaItemFromCamera = null;
        if (bundle != null) {
            mIdaItemFromCamera = new IdaReceiving();
            mIdaItemFromCamera.setPackageQty(1);
            mIdaItemFromCamera.setPackageNo(bundle.getString("result"));
        }
    }

    /**
     * Saving here means that leaving for the detail page, the menu or the background all keep the
     * unsubmitted count.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // store the operation
        storeCurrentOperationData();
    }

    /**
     * Writes the whole state through one editor. idaReceivings must already exist, which holds
     * because prepareOperationData builds it in onResume before any onPause.
     */
    private void storeCurrentOperationData() {
        // store current status
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        int nSize = idaReceivings.size();
        editor.putInt("at", mnActionType); // action type
        editor.putInt("size", nSize);
        // Row i is saved under index i, so prepareOperationData restores the same newest-first
        // order. Keys left over from an earlier, longer list stay in the file but are never read,
        // because "size" bounds the reads.
        for(int i=0; i<nSize; i++) {
            editor.putString("no" + i, idaReceivings.get(i).getPackageNo());
            editor.putInt("qty" + i, idaReceivings.get(i).getPackageQty());
            editor.putString("cd" + i, idaReceivings.get(i).getPackageCode());
            editor.putInt("do" + i, idaReceivings.get(i).getAction());
        }

        /*
         * store the cycle counting logcat name and number
         */
        editor.putString("lc", mInputCCountingName.getText().toString());
        editor.putString("ccn", mCCountingNumber.getText().toString());

        // commit writes synchronously, so the state is on disk before the activity goes on.
        editor.commit();
    }

    /**
     * Sets the quantity of row idx. An index outside 0..size-1 changes nothing and returns false;
     * the adapter is not notified here.
     */
    public boolean updateIdaReceivingList(int idx, int nQty) {
        boolean bRet = false;
        if((idx >= 0) && (idx < idaReceivings.size())) {
            idaReceivings.get(idx).setPackageQty(nQty);
            bRet = true;
        }
        return bRet;
    }

    /*
     * add one item, if the first item of the list is the same item with the same action,
     * directly add 1 to its qty, otherwise, add to list with qty 1,
     * then return the size of the list
     */
    private int addItem(IdaReceiving ida) {
        // Compares and inserts the pending mIdaItemFromCamera, which every caller sets before the
        // call, and returns the row count after the change. Only row 0 is compared: scanning A, A
        // gives one row A with qty 2, but A, B, A gives three rows, because the last A is checked
        // only against B. A new adapter is bound first through EnableListFunction.
        EnableListFunction();
        int size = idaReceivings.size();

        if (size > 0 && idaReceivings.get(0).getPackageNo().equals(mIdaItemFromCamera.getPackageNo())
                && idaReceivings.get(0).getAction() == mIdaItemFromCamera.getAction()) {
            /*
             * process with the action type
             */
            if (idaReceivings.get(0).getAction() == mIdaItemFromCamera.getAction()) {
                Log.d("ABC", "**********ABC**********");
            }
            idaReceivings.get(0).setPackageQty(idaReceivings.get(0).getPackageQty() + 1);
        } else {
            idaReceivings.add(0, mIdaItemFromCamera);
            size = size + 1;
        }
        // Clearing the pending row stops a later resume from adding the same intent row again,
        // since prepareOperationData runs on every resume.
        mIdaItemFromCamera = null;
        return size;
    }

    /**
     * Points the reader at the first unfilled input. An empty name keeps it on the name field with
     * QueryInputTextCCountingName; otherwise it moves to the item field with QueryInputText and
     * sets CAPTURE_ITEM. Only emptiness is checked, not whether the server accepted the name.
     */
    private void changeBLEFocus() {
        // BLE part
        BluetoothManager.manager.textBlur();
        if(mInputCCountingName != null) {
            mInputCCountingName.requestFocus();
            String temp = mInputCCountingName.getText().toString();
            if(temp == null || temp.length() <= 0) {
                // the logcat number is not correct, keep focus on Logcat Input part
                BluetoothManager.manager.textFocus(mInputCCountingName, new QueryInputTextCCountingName());
                mCapturingType = CAPTURE_NAME;
            } else {
                // the logcat number is correct, then focus on item part
                if(mInputText != null) {
                    BluetoothManager.manager.textFocus(mInputText, new QueryInputText());
                    mInputText.requestFocus();
                    mCapturingType = CAPTURE_ITEM;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restoring must come first: changeBLEFocus reads the restored name text, so a saved name
        // sends focus straight to the item field.
        prepareOperationData();

        // BLE part
        changeBLEFocus();
    }

    /**
     * Rebuilds state from preferences, merges any pending intent row, binds the list and restores
     * the name, the number and the action button. It uses mInputCCountingName and
     * mCCountingNumber, so initLayout must have run.
     */
    private void prepareOperationData() {
        // restore the stored operation
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        // With nothing stored, the action defaults to 1 (add).
        mnActionType = sp.getInt("at", 1);
        int size = sp.getInt("size", 0);
        idaReceivings = new ArrayList<IdaReceiving>();
        // Reading from the highest index down and inserting each row at index 0 keeps the saved
        // order: for size 3 the reads go 2, 1, 0 and end as [row0, row1, row2].
        for(int j=size-1; j>=0; j--) {
            IdaReceiving item = new IdaReceiving();
            // Missing keys fall back to quantity 1, action 1 and the "unknow" string for both
            // number and code.
            item.setPackageQty(sp.getInt("qty"+j, 1));
            item.setPackageNo(sp.getString("no"+j, "unknow"));
            item.setPackageCode(sp.getString("cd"+j, "unknow"));
            item.setAction(sp.getInt("do"+j, 1));
            idaReceivings.add(0,item);
        }

        // handle capturing
        if(mIdaItemFromCamera != null) {
            // The intent row takes the restored action type. addItem then adds or merges it and
            // returns the new row count, which decides the binding below.
            mIdaItemFromCamera.setAction(mnActionType);
            size = addItem(mIdaItemFromCamera);
        }

        // bind the list
        if(size > 0) {
            // The adapter is only rebuilt here when rows exist. On an empty start,
            // EnableListFunction creates it at each add.
            idaCCountingPreactionListAdapter = new IdaCyclecountingListAdapter(this, idaReceivings);
            cyclecountingList = (DeleteItemListView) findViewById(R.id.cyclecountingList);
            cyclecountingList.setAdapter(idaCCountingPreactionListAdapter);
            idaCCountingPreactionListAdapter.notifyDataSetChanged();
        }

        /*
         * restore the cycle counting logcat name and number
         */
        mInputCCountingName.setText(sp.getString("lc", ""));
        mCCountingNumber.setText(sp.getString("ccn", ""));

        fillActionTypeStatus();
    }

    /**
     * Binds the views and tags each button with the string that viewClick dispatches on. It also
     * installs touch listeners that move the reader target, and assigns mInputCCountingName,
     * mInputText and mCCountingNumber, which prepareOperationData and changeBLEFocus use later.
     */
    public void initLayout() {
        // set the title
        this.setTitle(getResources().getString(R.string.cyclecounting_title));

        // ui binding //
        cyclecountingTop = (LinearLayout) this.findViewById(R.id.cyclecountingTop);
        View Headview = showHeader(true, this);
        cyclecountingTop.addView(Headview);

        cyclecountingContainer = (LinearLayout) this.findViewById(R.id.cyclecountingFirstContainer);
        cyclecountingList = (DeleteItemListView) this.findViewById(R.id.cyclecountingList);

        // sub
        cyclecounting_sub_optBtn = (FancyButton) this.findViewById(R.id.cyclecountingPreactionSub);
        // view detail
        cyclecountingDetailBtn = (FancyButton) findViewById(R.id.cyclecountingPreactionDetail);
        // submit
        cyclecounting_submitBtn = (FancyButton) this.findViewById(R.id.cyclecountingPreactionSubmit);
        // camera
        cyclecountingPreactionOpenCamera = (FancyButton) this.findViewById(R.id.cyclecountingPreactionOpenCamera);
        // camera
        cyclecountingPreactionOpenCameraAdd = (FancyButton) this.findViewById(R.id.cyclecountingPreactionOpenCameraAdd);

        // With Config.DISABLE_CAMERA set, both camera buttons are hidden, leaving typing and the
        // reader as the only inputs.
        if (Config.DISABLE_CAMERA) {
            cyclecountingPreactionOpenCamera.setVisibility(View.GONE);
        }
        if(Config.DISABLE_CAMERA) {
            cyclecountingPreactionOpenCameraAdd.setVisibility(View.GONE);
        }

        // query
        cyclecountingPreactionInput = (FancyButton) this.findViewById(R.id.cyclecountingPreactionQuery);
        // add
        cyclecountingPreactionInputItemBtn = (FancyButton) this.findViewById(R.id.cyclecountingAddItem);

        // tag //
        cyclecounting_sub_optBtn.setTag("receiving_action_type");
        cyclecounting_sub_optBtn.setOnClickListener(this);
        // submit
        cyclecounting_submitBtn.setTag("receiving_submitBtn");
        cyclecounting_submitBtn.setOnClickListener(this);
        // view detail
        cyclecountingDetailBtn.setTag("receivingDetailBtn");
        cyclecountingDetailBtn.setOnClickListener(this);
        // camera
        cyclecountingPreactionOpenCamera.setTag("camera");
        // camera add
        cyclecountingPreactionOpenCameraAdd.setTag("cameraAddItem");
        // The camera frame starts hidden; only changeCameraStatus shows it, and only while
        // mCapturing is on.
        LinearLayout capFrame = (LinearLayout) this.findViewById(R.id.activity_capture_scrollview);
        capFrame.setVisibility(View.GONE);

        cyclecountingPreactionOpenCamera.setOnClickListener(this);
        cyclecountingPreactionOpenCameraAdd.setOnClickListener(this);
        // query
        cyclecountingPreactionInput.setTag("queryLC");
        cyclecountingPreactionInput.setOnClickListener(this);
        // add
        cyclecountingPreactionInputItemBtn.setTag("addmt");
        cyclecountingPreactionInputItemBtn.setOnClickListener(this);

        closeKeyBoard(cyclecountingTop, cyclecountingContainer, this);

        /*
         * cycle counting logcat number
         */
        mInputCCountingName = (ClearEditText) this.findViewById(R.id.editTextItem);
        mInputCCountingName.setOnClickListener(this);
        mInputCCountingName.setTag("ccname");
        // BLE part
        BluetoothManager.manager.textFocus(mInputCCountingName, new QueryInputTextCCountingName());

        // edit text  bind//
        mInputText = (ClearEditText) this.findViewById(R.id.editText);
        mInputText.setOnClickListener(this);
        mInputText.setTag("ccitem");

        // button label adjust //
        fillActionTypeStatus();

        // Any touch on the list drops editing focus in the adapter's rows and closes the keyboard;
        // returning false lets the list still handle the touch itself.
        cyclecountingList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (idaCCountingPreactionListAdapter != null) {
                    idaCCountingPreactionListAdapter.killEditorFoucs();
                }
                TextViewOnEditorActionListener.closeKeyBoard(IdaCyclecountingActivity.this);
                return false;
            }
        });

        /*
         * PART CYCLE COUNTING NUMBER
         */
        mCCountingNumber = (ClearEditText) findViewById(R.id.edit_ccounting_number);
        mCyclecountingGenerateNumberBtn = (FancyButton) findViewById(R.id.cyclecountingGenerateNumber);
        mCyclecountingGenerateNumberBtn.setTag("generateNumber");
        mCyclecountingGenerateNumberBtn.setOnClickListener(this);

        // Releasing a tap on the item field retargets the reader to it with QueryInputText;
        // returning false keeps normal focus and cursor handling.
        mInputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    // BLE part
                    BluetoothManager.manager.textBlur();
                    BluetoothManager.manager.textFocus(mInputText, new QueryInputText());
                }
                return false;
            }
        });

        // The number field only gets textBlur, with no new textFocus, so it is never made a reader
        // target.
        mCCountingNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    // BLE part
                    BluetoothManager.manager.textBlur();
                }
                return false;
            }
        });

        mInputCCountingName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    // BLE part
                    BluetoothManager.manager.textBlur();
                    BluetoothManager.manager.textFocus(mInputCCountingName, new QueryInputTextCCountingName());
                }
                return false;
            }
        });
    }

    @Override
    public void viewInit() {
        super.viewInit();
        initLayout();
    }

    /**
     * Creates a new adapter over the current idaReceivings on every call. Rows added afterwards
     * show only after notifyDataSetChanged or the next call.
     */
    private void EnableListFunction() {
        if (cyclecountingList == null) {
            cyclecountingList = (DeleteItemListView) this.findViewById(R.id.cyclecountingList);
        }

        idaCCountingPreactionListAdapter = new IdaCyclecountingListAdapter(this, idaReceivings);

        cyclecountingList.setAdapter(idaCCountingPreactionListAdapter);
    }

    /**
     * The camera is paused first so no second decode arrives while this one is handled. In item
     * mode the code is added and capturing resumes after a fixed wait. In name mode the code fills
     * the name field, and capturing stays paused until QueryInputTextCCountingName.callBack
     * resumes it.
     */
    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {
        pauseCapturing();
        super.handleDecode(rawResult, bundle);

        if(mCapturingType == CAPTURE_ITEM) {
            // item
            addOneItem(rawResult.getText().toString());

            // add one loading
            showLoading();
            try {
                // Blocks the calling thread for 800 ms, so item scans are at least that far apart
                // before continueCapturing.
                Thread.sleep(800);
            } catch (Exception e) {

            }
            hideLoading();

            continueCapturing();
        } else {
            // name
            mInputCCountingName.setText(rawResult.getText().toString());
            showLoading();
            HandlerHelper.getHandler().start(new QueryInputTextCCountingName());
        }
    }

    /**
     * Applies mCapturing, which the caller has already toggled: true shows the frame and resumes
     * decoding, while false hides it and pauses.
     */
    private void changeCameraStatus() {
        // content will show when turn on the camera
        LinearLayout capFrame = (LinearLayout) this.findViewById(R.id.activity_capture_scrollview);

        // show or hide the camera
        if(mCapturing) {
            capFrame.setVisibility(View.VISIBLE);
            continueCapturing();
        } else {
            // hide the camera view
            capFrame.setVisibility(View.GONE);
            pauseCapturing();

        }
    }

    /**
     * Forces the camera off whatever its current state; submitCyclecounting calls this before
     * validating.
     */
    private void hideCamera() {
        LinearLayout capFrame = (LinearLayout) this.findViewById(R.id.activity_capture_scrollview);
        mCapturing = false;
        capFrame.setVisibility(View.GONE);
        pauseCapturing();
    }

    /**
     * Dispatches on the string tag set in initLayout; a view with any other tag does nothing.
     */
    @Override
    public void viewClick(View v) {
        Object obj = v.getTag();

        if("ccname".equals(obj)) {
            // BLE part
            BluetoothManager.manager.textBlur();
            BluetoothManager.manager.textFocus(mInputCCountingName, new QueryInputTextCCountingName());
            mCapturingType = CAPTURE_NAME;
        }else if("ccitem".equals(obj)) {
            // BLE part
            BluetoothManager.manager.textBlur();
            BluetoothManager.manager.textFocus(mInputText, new QueryInputText());
            mCapturingType = CAPTURE_ITEM;
        } else if ("queryLC".equals(obj)) {
            // query the cyclecounting information
            queryLCOnClickEvent();
        } else if ("addmt".equals(obj)) {
            addItemOnClickEvent();
        } else if ("camera".equals(obj)) {
            // open camera
            if(mCapturingType == CAPTURE_NAME || (mCapturingType == CAPTURE_ITEM && !mCapturing))
                mCapturing = !mCapturing;

            // Toggle above, by case: in name mode the button turns the camera on or off. In item
            // mode with the camera off it turns it on. In item mode with the camera on, the camera
            // stays on and only the target switches to the name.
            mCapturingType = CAPTURE_NAME;
            mInputCCountingName.requestFocus();

            // BLE part
            BluetoothManager.manager.textBlur();
            BluetoothManager.manager.textFocus(mInputCCountingName, new QueryInputTextCCountingName());

            // change camera status
            changeCameraStatus();

        } else if ("cameraAddItem".equals(obj)) {
            // open camera to add one item
            if (mCapturingType == CAPTURE_ITEM || (mCapturingType == CAPTURE_NAME && !mCapturing))
                mCapturing = !mCapturing;

            // Mirrors the name camera: pressed in item mode it turns the camera on or off, while
            // pressed in name mode with the camera on it keeps the camera on and switches the
            // target to items.
            mCapturingType = CAPTURE_ITEM;
            mInputText.requestFocus();

            // BLE part
            BluetoothManager.manager.textBlur();
            BluetoothManager.manager.textFocus(mInputText, new QueryInputText());

            // change camera status
            changeCameraStatus();

        } else if ("receiving_action_type".equals(obj)) {
            // toggle between add (1) and sub (0)
            if (mnActionType == 1) {
                mnActionType = 0;
            } else {
                mnActionType = 1;
            }
            // Only rows added after this take the new action. Existing rows keep theirs, so one
            // list can mix added and subtracted quantities.
            fillActionTypeStatus();
        } else if("receivingDetailBtn".equals(obj)) {
            // check LCNumber and seq
            if(checkLCAndSeq()) {
                // jump to detail information page
                LocalSession ls = LocalSession.getSession();
                // The detail page receives the quantities netted by package code, plus seq and lc,
                // through LocalSession. This screen then finishes and is rebuilt from preferences
                // when opened again.
                ls.put("opMap",buildeRequrestBody4Code());
                ls.put("seq", mCCountingNumber.getText().toString());
                ls.put("lc", mInputCCountingName.getText().toString());

                Intent intent = new Intent(this, IdaCyclecountingDetailActivity.class);
                startActivity(intent);
                finish();
            }
        }else if ("receiving_submitBtn".equals(obj)) {
            submitCyclecounting();
        }  else if ("generateNumber".equals(obj)) {
            generateCCountingNumber();
        }
    }

    /*
     * check the lc number and cycle counting number, if it can be submit to jump, return true, otherwise, return false.
     */
    private boolean checkLCAndSeq() {
        // Both the name and the number must be non-empty; either one missing shows the same
        // invalid-name tip and returns false. Only length is checked, with no server call.
        boolean bRet = true;

        // check
        String strNo = mInputCCountingName.getText().toString();
        if (strNo == null || strNo.length() < 1) {
            showTip(getResources().getString(R.string.cyclecounting_input_invalid_lc_tip));
            bRet = false;
        } else {
            strNo = mCCountingNumber.getText().toString();
            if(strNo == null || strNo.length() < 1) {
                showTip(getResources().getString(R.string.cyclecounting_input_invalid_lc_tip));
                bRet = false;
            }
        }

        return bRet;
    }

    /**
     * QueryInputTextCCountingName reads the name field itself when it runs; the loading shown here
     * is hidden in its callBack.
     */
    private void queryLCFromServer(String strLC) {
        // add one loading
        showLoading();
        HandlerHelper.getHandler().start(new QueryInputTextCCountingName());
    }

    /**
     * query the cycle counting information by using the logcat number which be scanned by camera or reader
     */
    private void queryLCOnClickEvent() {
        String strNo = mInputCCountingName.getText().toString();
        // An empty name is ignored without a tip, unlike submit and detail.
        if (strNo == null || strNo.length() < 1) {

        } else {
            // query the loading cycle counting information
            queryLCFromServer(strNo);
        }
    }

    /**
     *
     * Click the add button to update the quantity of same product
     *
     * NOT NEED PARAMETER, it can be obtained automatically
     *
     * @return true if the input is empty and no item was added
     */
    private boolean addItemOnClickEvent() {
        // add number to existed one
        boolean bRet = true;
        // Adds the typed code as one row through addOneItem and switches the mode to items, so
        // later camera decodes and reader results become rows too. The field keeps its text, so
        // each further press adds one more unit of the same code.
        String strNo = mInputText.getText().toString();
        mCapturingType = CAPTURE_ITEM;
        if (strNo == null || strNo.length() < 1) {
            showTip(getResources().getString(R.string.cyclecounting_input_no_item_tip));
        } else {
            // add cafe code
                addOneItem(strNo);
                bRet = false;
        }

        return bRet;
    }

    /**
     * Generate the cyclecounting serial number From the server
     */
    private void generateCCountingNumber() {
        // Shows loading and asks the server for a new count number. On success
        // GenerateCCNumberHandler.callBack writes it into the number field and empties the list.
        showLoading();
        HandlerHelper.getHandler().start(new GenerateCCNumberHandler("abc"));
    }

    /**
     * Turns the camera off, then requires a name and a number. It builds the body by package
     * number and starts SubmitHandler; the list is cleared only when the server answers with Code
     * 1.
     */
    private void submitCyclecounting() {
        // stop camera
        hideCamera();
        String strNo = mInputCCountingName.getText().toString();

        if (strNo == null || strNo.length() < 1) {
            showTip(getResources().getString(R.string.cyclecounting_input_invalid_lc_tip));
        } else {
            String strSeq = mCCountingNumber.getText().toString();
            if(strSeq == null || strSeq.length() < 1) {
                showTip(getResources().getString(R.string.cyclecounting_input_invalid_lc_tip));
            } else {
                HashMap mapBody = buildeRequrestBody();

                // The map is empty only when there are no rows. Rows that net to zero still give a
                // key with value 0 and are sent.
                if (mapBody.size() > 0) {
                    showLoading();
                    HandlerHelper.getHandler().start(new SubmitHandler(strSeq, strNo, mapBody));
                } else {
                    showTip(getResources().getString(R.string.receiving_operation_input_error_tip));
                }
            }
        }
    }

    /**
     * This interaction is special, for jump to detail info page ,
     *
     * So we use the Caffe code to replace the idaLC
     *
     * @return the quantity of every package code
     */
    private HashMap buildeRequrestBody4Code() {
        // Same netting as buildeRequrestBody but keyed by package code, for the detail page.
        // Action 0 subtracts and any other action adds: rows code X add 3, code X subtract 1 and
        // code Y add 2 give {X: 2, Y: 2}. Totals may go below zero.
        HashMap mapBody = new HashMap();
        int nSize = idaReceivings.size();
        for (int i = 0; i < nSize; i++) {
            IdaReceiving ida = idaReceivings.get(i);
            String strKey = ida.getPackageCode();

            // build map object
            if (mapBody.containsKey(strKey)) {
                // The stored values are Integers; going through toString and Integer.valueOf reads
                // the running total back as an int.
                int nQty = Integer.valueOf(mapBody.get(strKey).toString());
                if (ida.getAction() == 0) {
                    nQty -= ida.getPackageQty();
                } else {
                    nQty += ida.getPackageQty();
                }
                mapBody.put(strKey, nQty);
            } else {
                if (ida.getAction() == 0) {
                    mapBody.put(strKey, -ida.getPackageQty());
                } else {
                    mapBody.put(strKey, ida.getPackageQty());
                }
            }
        }

        return mapBody;
    }

    /**
     * Nets quantities per package number for the submit request: rows P1 add 5 and P1 subtract 2
     * give {P1: 3}. Different codes that map to the same package number are summed under that
     * number.
     */
    private HashMap buildeRequrestBody() {
        // build the paramenter
        HashMap mapBody = new HashMap();
        int nSize = idaReceivings.size();
        for (int i = 0; i < nSize; i++) {
            IdaReceiving ida = idaReceivings.get(i);
            String strKey = ida.getPackageNo();

            // build map object
            if (mapBody.containsKey(strKey)) {
                int nQty = Integer.valueOf(mapBody.get(strKey).toString());
                if (ida.getAction() == 0) {
                    nQty -= ida.getPackageQty();
                } else {
                    nQty += ida.getPackageQty();
                }
                mapBody.put(strKey, nQty);
            } else {
                if (ida.getAction() == 0) {
                    mapBody.put(strKey, -ida.getPackageQty());
                } else {
                    mapBody.put(strKey, ida.getPackageQty());
                }
            }
        }

        return mapBody;
    }

    /**
     * Removes every key in the preference file, so the next resume starts with no rows, action 1
     * and empty fields.
     */
    public void clearCyclecountingDBCache() {
        // clear stored status
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Resets after a successful submit. It empties the list in place so the bound adapter shows no
     * rows, wipes stored state and blanks the three inputs; onPause later saves this empty state.
     */
    private void processAfterSucSubmit() {
        // remove all cache
        if (idaReceivings != null) {
            idaReceivings.clear();
        }

        if (idaCCountingPreactionListAdapter != null) {
            idaCCountingPreactionListAdapter.notifyDataSetChanged();
        }

        // clear cache
        clearCyclecountingDBCache();

        /*
         * clear the cycle counting number and logcat number which input
         * previous
         */
        if (mCCountingNumber != null) {
            this.mCCountingNumber.setText("");
        }

        if (mInputCCountingName != null) {
            mInputCCountingName.setText("");
        }

        if (mInputText != null) {
            mInputText.setText("");
        }
    }

    /**
     *
     * add one product
     *
     * Never add product besides BLE, camera and the input text
     *
     * @param strCd
     */
    private void addOneItem(String strCd) {
        // A null code is ignored silently. The code is looked up through ProductUtils to find its
        // package number; a null or empty result shows the no-item tip and adds nothing.
        if(strCd != null) {
            String strNo = ProductUtils.getInstance().get(strCd);
            if(strNo != null && !strNo.equals("")) {
                mIdaItemFromCamera = new IdaReceiving();

                mIdaItemFromCamera.setPackageQty(1);
                mIdaItemFromCamera.setPackageCode(strCd);
                mIdaItemFromCamera.setPackageNo(strNo);
                // The row takes the action type that is current at scan time.
                mIdaItemFromCamera.setAction(mnActionType);
                int size = addItem(mIdaItemFromCamera);
                if(-1 != size) {
                    // The adapter exists here because addItem has just bound one through
                    // EnableListFunction.
                    idaCCountingPreactionListAdapter.notifyDataSetChanged();
                }
            } else {
                showTip(getResources().getString(R.string.cyclecounting_input_no_item_tip));
            }
        }
    }

    /**
     * Action 1 shows the add label on the facebook_bk colour; any other value shows the subtract
     * label in red. The button is looked up again, so this does not depend on
     * cyclecounting_sub_optBtn having been assigned.
     */
    private void fillActionTypeStatus() {
        cyclecounting_sub_optBtn = (FancyButton) this.findViewById(R.id.cyclecountingPreactionSub);
        if (mnActionType == 1) {
            cyclecounting_sub_optBtn.setText(getResources().getString(R.string.deliverying_operation_add));
            cyclecounting_sub_optBtn.setBackgroundColor(getResources().getColor(R.color.facebook_bk));
        } else {
            cyclecounting_sub_optBtn.setText(getResources().getString(R.string.deliverying_operation_sub));
            cyclecounting_sub_optBtn.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void alertClick() {

    }

    /**
     * Returns to the second-level menu taken from Config.FIRST_MENU[0][4] and finishes without
     * clearing stored state, so onPause keeps the count for the next visit.
     */
    @Override
    public void backButtonCkick() {
        Intent intent = new Intent(this, SecondMenuActivity.class);
        intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[0][4]);
        startActivity(intent);
        finish();
    }

    /**
     * Sends seq, name and the netted map to IdaCyclecountingService.submitCyclecounting. A null
     * reply becomes a failure Message; otherwise the reply map goes to callBack.
     */
    class SubmitHandler implements HandlerInterface {
        private String mStrNo;

        private HashMap mMapBody;
        private String mStrSeq;

        SubmitHandler(String strSeq, String mStrNo, HashMap mMapBody) {
            this.mStrNo = mStrNo;
            this.mMapBody = mMapBody;
            this.mStrSeq = strSeq;
        }

        @Override
        public Message doHndler() {
            IdaCyclecountingService idaCyclecountingService = new IdaCyclecountingService();
            HashMap mapRet = idaCyclecountingService.submitCyclecounting(mStrSeq, mStrNo, mMapBody);
            if (mapRet != null) {
                return (new Message<HashMap>(StatusCode.Normal, true, mapRet));
            } else {
                return (new Message(StatusCode.Failure, false, null));
            }
        }

        @Override
        public void callBack(Message message) {
            hideLoading();

            if (message.isSuccess()) {
                HashMap mapRet = (HashMap) message.getData();

                // The reply's "Code" must be the Integer 1 for success, which clears the count.
                // Any other code shows the server's "Msg" text and keeps the rows so the operator
                // can try again.
                if (((Integer) mapRet.get("Code")).intValue() == 1) {
                    showTip(getResources().getString(R.string.cyclecounting_submit_suc));
                    processAfterSucSubmit();
                } else {
                    showTip((String) mapRet.get("Msg"));
                }
            } else {
                showTip(getResources().getString(R.string.cyclecounting_submit_fail));
            }
        }
    }

    /**
     * On success, the new number replaces the field text and the list is emptied in place, so rows
     * counted under the old number are dropped. On failure both stay unchanged and no tip is
     * shown.
     */
    class GenerateCCNumberHandler implements HandlerInterface {
        private String mStrCCNumber;

        GenerateCCNumberHandler(String str) {
            this.mStrCCNumber = str;
        }

        @Override
        public Message doHndler() {
            IdaCyclecountingService ids = new IdaCyclecountingService();
            String strResult = ids.getCCNumber();
            if (strResult != null) {
                return (new Message<String>(StatusCode.Normal, true, strResult));
            } else {
                return (new Message(StatusCode.Failure, false, null));
            }
        }

        @Override
        public void callBack(Message message) {
            hideLoading();

            if (message.isSuccess()) {
                mCCountingNumber.setText((String)message.getData());

                if(idaReceivings != null) {
                    idaReceivings.clear();
                }

                if(idaCCountingPreactionListAdapter != null) {
                    idaCCountingPreactionListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Checks the trimmed name with IdaCyclecountingService.checkLCNumber. It runs after a camera
     * name decode and after the query button, and it is the handler passed with the name field to
     * BluetoothManager.textFocus.
     */
    class QueryInputTextCCountingName implements HandlerInterface {
        @Override
        public Message doHndler() {
            Boolean ret = false;
            try {
                String str = mInputCCountingName.getText().toString().trim();
                IdaCyclecountingService ida = new IdaCyclecountingService();
                ret = ida.checkLCNumber(str);
            } catch (Exception e) {
                // An exception is reported as a failed Message, which callBack treats the same as
                // a rejected name.
                return new Message<Boolean>(StatusCode.Failure, false, ret);
            }
            return new Message<Boolean>(StatusCode.Normal, true, ret);
        }

        @Override
        public void callBack(Message message) {
            hideLoading();

            if (message.isSuccess()) {
                // An accepted name runs changeBLEFocus, which, since the name is non-empty, moves
                // the reader and the mode to the item field.
                if ((Boolean) message.getData() == Boolean.TRUE) {
                    // BLE part
                    changeBLEFocus();
                } else {
                    showTip(getResources().getString(R.string.cyclecounting_input_invalid_lc_tip));
                }
            } else {
                showTip(getResources().getString(R.string.cyclecounting_input_invalid_lc_tip));
            }

            // Resumes the camera paused in handleDecode if it is still meant to be on, whether or
            // not the name was accepted.
            if (mCapturing)
                continueCapturing();
        }
    }

    /**
     * Reads the trimmed item field; an empty field gives a failed Message. callBack adds the code
     * only in item mode, so a result that arrives while the mode is CAPTURE_NAME is not added.
     */
    class QueryInputText implements HandlerInterface {
        @Override
        public Message doHndler() {
            String str;
            try {
                str = mInputText.getText().toString().trim();
            } catch (Exception e) {
                return new Message<Class>(StatusCode.Failure, false, null);
            }

            if (str.length() <= 0 || str == null) {
                return new Message<Class>(StatusCode.Failure, false, null);
            } else {
                return new Message<String>(StatusCode.Normal, true, str);
            }
        }

        @Override
        public void callBack(Message message) {
            if (message.isSuccess() && mCapturingType == CAPTURE_ITEM) {
                addOneItem((String)message.getData());
            }
        }
    }
}
