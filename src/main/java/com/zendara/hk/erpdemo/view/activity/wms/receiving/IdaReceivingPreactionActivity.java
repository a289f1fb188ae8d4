/*
 * Keeps a list of scanned or typed package entries, each marked as an addition (action 1) or a
 * removal (action 0), and checks every new entry against an allowed-quantity table that another
 * screen stored in SharedPreferences under IdaReceivingActivity.SP_NAME. A code reaches addOneItem
 * from the camera decoder, the input button or QueryInputText, is mapped to a package number, then
 * passes through addItem and checkItemStatus, which compare the signed running total for that code
 * with its allowed quantity. The list and the current mode are saved to this screen's own
 * preferences in onPause and restored in onResume, and a pending item from the launch extras is
 * added on the next onResume. Submitting sums the signed quantities per package number, sends them
 * with the stored "rt" value, and on success clears both preference files and returns to
 * IdaReceivingActivity.
 */
package com.zendara.hk.erpdemo.view.activity.wms.receiving;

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
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.TextViewOnEditorActionListener;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.ProductUtils;
import com.zendara.hk.erpdemo.services.wms.Receiving.IdaReceivingService;
import com.zendara.hk.erpdemo.view.activity.CaptureActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.adapter.IdaReceivingPreactionListAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;
import com.zendara.hk.erpdemo.view.customView.DeleteItemListView;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Extends CaptureActivity, whose mCapturing flag, pauseCapturing and continueCapturing drive the
 * camera panel toggled here.
 */
public class IdaReceivingPreactionActivity extends CaptureActivity {

    /**
     * Name of this screen's own preference file, holding the list under "size", "no"+i, "qty"+i,
     * "cd"+i and "do"+i, plus the mode under "at".
     */
    public static final String SP_NAME = "IDA_PREACTION";
    public static final String TAG = IdaReceivingPreactionActivity.class.getSimpleName();
    private LinearLayout receivingTop, receivingContainer;
    private FancyButton receiving_sub_optBtn, receiving_submitBtn,
            receivingDetailBtn, receivingPreactionOpenCamera,
            receivingPreactionInput;
    private IdaReceivingPreactionListAdapter idaReceivingPreactionListAdapter;
    private DeleteItemListView receivingList;
    /**
     * Allowed quantities keyed by package code, rebuilt from the other preference file on every
     * onResume and handed to the list adapter.
     */
    private HashMap mIdaReceivingPOMap;
    /**
     * Pending entry handed to addItem; set from the launch extras or by addOneItem.
     */
    private IdaReceiving mIdaItemFromCamera;
    /**
     * Saved under "at" and defaults to 1 when nothing was saved; viewClick flips it and
     * fillActionTypeStatus shows it.
     */
    private int mnActionType;// 0:-- 1: ++
    /**
     * Newest entry first; index 0 is the only row addItem will merge into.
     */
    private ArrayList<IdaReceiving> idaReceivings;
    private ClearEditText mInputText;
    private String helpinfo;

    /**
     * Loads the allowed-quantity table, one entry per stored index, keyed by package code. Indexes
     * run from size-1 down to 0, so when two indexes share a code the lower index is put last and
     * wins; a missing size gives an empty map.
     */
    private HashMap readPODetail() {
        SharedPreferences sp = getSharedPreferences(
                IdaReceivingActivity.SP_NAME, Context.MODE_PRIVATE);
        int size = sp.getInt("size", 0);
        HashMap idaReceivings = new HashMap();
        for (int j = size - 1; j >= 0; j--) {
            IdaReceiving ida = new IdaReceiving();
            ida.setPackageNo(sp.getString("no" + j, "unknow"));
            ida.setPackageQty(sp.getInt("qty" + j, 1));
            String strCd = sp.getString("cd" + j, "unknow");
            ida.setPackageCode(strCd);
            idaReceivings.put(strCd, ida);
        }

        return idaReceivings;
    }

    /**
     * Returns the value stored under "rt", or null when none was saved, in which case
     * submitGoodReceivings sends nothing.
     */
    private String readGoodReceivingNameFromPODetail() {
        SharedPreferences sp = getSharedPreferences(
                IdaReceivingActivity.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("rt", null);
    }

    /**
     * Returns 0 when the code is not in the table or either collection is still null, 3 when the
     * signed total would drop below zero, 2 when it would exceed the allowed quantity, otherwise
     * 1. Example: allowed 5, list holds +3 and -1 for the code, so the running total is 2; a new
     * +1 gives 3 and returns 1, a new -3 gives -1 and returns 3, a new +4 gives 6 and returns 2.
     */
    private int checkItemStatus(IdaReceiving ida) {
        int nRet = 0;
        if (null != mIdaReceivingPOMap && null != idaReceivings) {
            String strCd = ida.getPackageCode();
            int nQty = ida.getPackageQty();
            // Action 0 is a removal, so its quantity counts negatively.
            if (ida.getAction() == 0) {
                nQty = -ida.getPackageQty();
            }
            if (mIdaReceivingPOMap.containsKey(strCd)) {
                int nIn = Integer
                        .valueOf(((IdaReceiving) mIdaReceivingPOMap.get(strCd))
                                .getPackageQty().toString());
                int nSize = this.idaReceivings.size();
                int nInTmp = 0;
                // Sums every existing row with the same code, not just the newest, so the check
                // covers the whole list.
                for (int i = 0; i < nSize; i++) {
                    IdaReceiving idaTmp = this.idaReceivings.get(i);
                    if (idaTmp.getPackageCode().equals(strCd)) {
                        if (idaTmp.getAction() == 0) {
                            nInTmp = (nInTmp - idaTmp.getPackageQty());
                        } else {
                            nInTmp += idaTmp.getPackageQty();
                        }
                    }
                }
                nRet = (nInTmp + nQty < 0) ? 3 : (nIn < nInTmp + nQty) ? 2 : 1;
            }

        }
        return nRet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout is set first so the content view is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_ida_receiving_preaction);
        super.onCreate(savedInstanceState);
        super.setTag(IdaReceivingPreactionActivity.TAG);
        helpinfo = getResources().getString(
                R.string.ida_receiving_preaction_help);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.help_common);
        setHelpInfo(helpinfo, imageView);
        // A "result" extra becomes a pending entry of quantity 1 with only a package number; it is
        // checked and added in the following onResume, after the list and table are loaded.
        Bundle extras = getIntent().getExtras();
        mIdaItemFromCamera = null;
        if (extras != null) {
            mIdaItemFromCamera = new IdaReceiving();
            mIdaItemFromCamera.setPackageQty(1);
            mIdaItemFromCamera.setPackageNo(extras.getString("result"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences sp = getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Saves the list in its current order, index 0 being the newest, along with the mode;
        // commit writes synchronously before returning.
        int nSize = idaReceivings.size();
        editor.putInt("at", mnActionType);
        editor.putInt("size", nSize);

        for (int i = 0; i < nSize; i++) {
            editor.putString("no" + i, idaReceivings.get(i).getPackageNo());
            editor.putInt("qty" + i, idaReceivings.get(i).getPackageQty());
            editor.putString("cd" + i, idaReceivings.get(i).getPackageCode());
            editor.putInt("do" + i, idaReceivings.get(i).getAction());
        }
        editor.commit();
    }

    /**
     * Sets the quantity of row idx directly, without checkItemStatus; returns false and changes
     * nothing when idx is outside the list.
     */
    public boolean updateIdaReceivingList(int idx, int qty) {
        boolean bRet = false;
        if (idx >= 0 && idx < this.idaReceivings.size()) {
            this.idaReceivings.get(idx).setPackageQty(qty);
            bRet = true;
        }
        return bRet;
    }

    /**
     * Returns the list size after a change (1 or more) or -1 when the entry was rejected with a
     * tip. Only the newest row is merged into: scanning A, A gives one row of quantity 2, but A,
     * B, A gives three rows.
     */
    private int addItem(IdaReceiving ida) {
        int nRet = checkItemStatus(ida);
        int size = 0;
        switch (nRet) {
            case 1: // success
                // Binds the list to an adapter before the row changes, creating the adapter on
                // first use so addOneItem can notify it.
                EnableListFunction();
                size = this.idaReceivings.size();
                // Merging needs the same package number and the same action, so a removal never
                // folds into an addition row; adding 1 matches the quantity every pending entry is
                // given.
                if (size > 0
                        && this.idaReceivings.get(0).getPackageNo()
                        .equals(mIdaItemFromCamera.getPackageNo())
                        && this.idaReceivings.get(0).getAction() == mIdaItemFromCamera
                        .getAction()) {
                    if (this.idaReceivings.get(0).getAction() == mIdaItemFromCamera
                            .getAction()) {
                        Log.d("ABC", "**********ABC**********");
                    }
                    this.idaReceivings.get(0).setPackageQty(
                            this.idaReceivings.get(0).getPackageQty() + 1);
                } else {
                    // Otherwise the pending entry itself becomes the new newest row.
                    this.idaReceivings.add(0, mIdaItemFromCamera);
                    size++;
                }
                break;
            case 0: // item not in file
                size = -1;
                showTip(getResources().getString(R.string.receiving_operation_input_no_item) + ":"
                        + ida.getPackageNo());
                break;
            case 2: // qty exceed
                size = -1;
                showTip(ida.getPackageNo()
                        + ":"
                        + getResources().getString(
                        R.string.receiving_operation_input_exceed_qty));
                break;
            case 3: // negative qty
                size = -1;
                showTip(ida.getPackageNo()
                        + ":"
                        + getResources().getString(
                        R.string.receiving_operation_submit_no_qty));
                break;
        }
        // Cleared, accepted or not, so the next onResume does not check the same item again.
        mIdaItemFromCamera = null;
        return size;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list from this screen's preferences: iterating from size-1 down and
        // inserting at 0 restores the saved order, e.g. saved [X, Y] inserts Y, then puts X in
        // front.
        SharedPreferences sp = getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        mnActionType = sp.getInt("at", 1);
        int size = sp.getInt("size", 0);
        int nActionType = 0;
        IdaReceiving item;
        this.idaReceivings = new ArrayList<IdaReceiving>();
        // The old adapter holds the old list, so the next accepted item binds a new one.
        idaReceivingPreactionListAdapter = null;
        for (int j = size - 1; j >= 0; j--) {
            item = new IdaReceiving();
            item.setPackageQty(sp.getInt("qty" + j, 1));
            item.setPackageNo(sp.getString("no" + j, "unknow"));
            item.setPackageCode(sp.getString("cd" + j, "unknow"));
            nActionType = sp.getInt("do" + j, 1);
            item.setAction(nActionType);
            this.idaReceivings.add(0, item);
        }
        // The table is read after the list so the pending check below sees both.
        mIdaReceivingPOMap = readPODetail();
        if (null != mIdaItemFromCamera) {
            // The pending entry takes the mode restored above, not whatever it had when created.
            mIdaItemFromCamera.setAction(mnActionType);
            // size becomes addItem's result, -1 when the entry is rejected.
            size = addItem(mIdaItemFromCamera);

        }
        // Binds a fresh adapter over the rebuilt list whenever there is at least one row.
        if (size > 0) {
            idaReceivingPreactionListAdapter = new IdaReceivingPreactionListAdapter(
                    this, idaReceivings, mIdaReceivingPOMap);
            receivingList = (DeleteItemListView) findViewById(R.id.receivingList);
            receivingList.setAdapter(idaReceivingPreactionListAdapter);
            idaReceivingPreactionListAdapter.notifyDataSetChanged();
        }
        fillActionTypeStatus();
    }

    public void initLayout() {
        setTitle(getResources().getString(R.string.receiving_operate));
        receivingTop = (LinearLayout) findViewById(R.id.receivingTop);
        View Headview = showHeader(true, this);
        receivingTop.addView(Headview);
        receivingContainer = (LinearLayout) findViewById(R.id.receivingFirstContainer);
        receivingList = (DeleteItemListView) findViewById(R.id.receivingList);
        receiving_sub_optBtn = (FancyButton) findViewById(R.id.receivingPreactionSub);
        receivingDetailBtn = (FancyButton) findViewById(R.id.receivingPreactionDetail);
        receiving_submitBtn = (FancyButton) findViewById(R.id.receivingPreactionSubmit);
        receivingPreactionOpenCamera = (FancyButton) findViewById(R.id.receivingPreactionOpenCamera);
        receivingPreactionInput = (FancyButton) findViewById(R.id.receivingPreactionInput);
        // Config.DISABLE_CAMERA hides the camera toggle button.
        if (Config.DISABLE_CAMERA) {
            receivingPreactionOpenCamera.setVisibility(View.GONE);
        }
        // These tags are the strings viewClick compares to route each click.
        receiving_sub_optBtn.setTag("receiving_action_type");
        receiving_sub_optBtn.setOnClickListener(this);
        receiving_submitBtn.setTag("receiving_submitBtn");
        receiving_submitBtn.setOnClickListener(this);
        receivingDetailBtn.setTag("receivingDetailBtn");
        receivingDetailBtn.setOnClickListener(this);
        receivingPreactionOpenCamera.setTag("camera");
        // The camera preview panel starts hidden; changeCameraStatus shows it.
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        scrollView.setVisibility(View.GONE);
        receivingPreactionOpenCamera.setOnClickListener(this);
        receivingPreactionInput.setTag("receivingPreactionInput");
        receivingPreactionInput.setOnClickListener(this);
        closeKeyBoard(receivingTop, receivingContainer, this);
        mInputText = (ClearEditText) IdaReceivingPreactionActivity.this.findViewById(R.id.editText);
        // Hands the input field and a QueryInputText handler to BluetoothManager.
        BluetoothManager.manager.textFocus(mInputText, new QueryInputText());

        fillActionTypeStatus();
        // Returning false lets the list still handle the touch itself after focus and keyboard are
        // dropped.
        receivingList.setOnTouchListener(new View.OnTouchListener() {
            // setOnTouchListener for killing EditText focus.
            public boolean onTouch(View view, MotionEvent event) {
                if (null != idaReceivingPreactionListAdapter) {
                    idaReceivingPreactionListAdapter.killEditorFoucs();
                }
                TextViewOnEditorActionListener.closeKeyBoard(IdaReceivingPreactionActivity.this);
                return false;
            }
        });
    }

    @Override
    public void viewInit() {
        super.viewInit();
        initLayout();
    }

    /*
     * Enable list function
     */
    private void EnableListFunction() {
        // Looks up the list view and creates the adapter only when missing, then binds it.
        if (null == receivingList) {
            receivingList = (DeleteItemListView) findViewById(R.id.receivingList);
        }
        if (null == idaReceivingPreactionListAdapter) {
            idaReceivingPreactionListAdapter = new IdaReceivingPreactionListAdapter(
                    this, idaReceivings, mIdaReceivingPOMap);
        }

        receivingList.setAdapter(idaReceivingPreactionListAdapter);

    }

    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {
        // Capture pauses before the decoded text is added; the delayed task resumes it after 800
        // ms only if mCapturing is still true, so closing the camera meanwhile leaves it paused.
        pauseCapturing();
        super.handleDecode(rawResult, bundle);
        addOneItem(rawResult.getText().toString());
        showLoading();
        receivingList.postDelayed(new Runnable() {
            public void run() {
                hideLoading();
                if (mCapturing) continueCapturing();
            }
        }, 800);
    }

    /**
     * Flips mCapturing and shows or hides the preview panel to match.
     */
    private void changeCameraStatus() {

        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        mCapturing = !mCapturing;
        if (mCapturing) {
            scrollView.setVisibility(View.VISIBLE);
            continueCapturing();
        } else {
            scrollView.setVisibility(View.GONE);
            pauseCapturing();
        }

    }

    /**
     * Forces the camera off whatever its state; submitGoodReceivings calls it first.
     */
    private void hideCamera() {
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        mCapturing = false;
        scrollView.setVisibility(View.GONE);
        pauseCapturing();
    }

    @Override
    public void viewClick(View view) {
        // Clicks are routed by the string tags set in initLayout.
        Object obj = view.getTag();
        if ("receivingPreactionInput".equals(obj)) {
            ClearEditText text = (ClearEditText) findViewById(R.id.editText);
            String str = text.getText().toString();
            // Empty text gives a tip; otherwise the text, untrimmed, is used as the code.
            if (null != str && str.length() >= 1) {
                addOneItem(str);
            } else {
                showTip(getResources().getString(
                        R.string.receiving_operation_input_error_tip));
            }
        } else if ("camera".equals(obj)) {
            changeCameraStatus();
        } else if ("receiving_action_type".equals(obj)) {
            // Any mode other than 1 switches to 1, so the toggle always lands on 0 or 1.
            if (mnActionType == 1) {
                mnActionType = 0;
            } else {
                mnActionType = 1;
            }

            fillActionTypeStatus();

        } else if ("receivingDetailBtn".equals(obj)) {
            // Opens the detail screen and finishes this one; onPause still saves the list on the
            // way out.
            Intent intent = new Intent(this, IdaReceivingDetailActivity.class);
            startActivity(intent);
            finish();
        } else if ("receiving_submitBtn".equals(obj)) {
            submitGoodReceivings();
        }
    }

    /**
     * Stops the camera, then submits only when a stored "rt" value exists and the list yields a
     * non-empty body; otherwise a tip is shown and nothing is sent.
     */
    private void submitGoodReceivings() {
        hideCamera();
        String strRT = readGoodReceivingNameFromPODetail();
        HashMap body;
        if (null == strRT) {
            showTip(getResources().getString(R.string.receiving_operation_submit_no_rt));
        } else {
            body = buildeRequrestBody();
            if (body.size() > 0) {
                showLoading();
                HandlerHelper.getHandler().start(
                        new SubmitHandler(strRT, body));
            } else {
                showTip(getResources().getString(
                        R.string.receiving_operation_input_error_tip));
            }
        }
    }

    /**
     * Sums signed quantities per package number, so rows with different codes that map to one
     * number are combined. Example: A +3, A -1, B +2 gives {A: 2, B: 2}; a number whose rows
     * cancel stays in the map with 0. The map is empty only when the list is.
     */
    private HashMap buildeRequrestBody() {
        HashMap mapBody = new HashMap();
        int nSize = this.idaReceivings.size();
        for (int i = 0; i < nSize; i++) {
            IdaReceiving ida = this.idaReceivings.get(i);
            String strKey = ida.getPackageNo();
            if (mapBody.containsKey(strKey)) {
                int nQty = Integer.valueOf(mapBody.get(strKey).toString());
                if (ida.getAction()==0){
                    nQty -=ida.getPackageQty();
                }else{
                    nQty += ida.getPackageQty();
                }
                mapBody.put(strKey, nQty);
            } else {
                if (ida.getAction()==0){
                    mapBody.put(ida.getPackageNo(),
                            -ida.getPackageQty());
                }else{
                    mapBody.put(ida.getPackageNo(),
                            ida.getPackageQty());
                }

            }
        }
        return mapBody;
    }

    /**
     * doHndler turns submitReceiving's boolean into a Normal or Failure Message; callBack clears
     * the loading indicator and either resets the screen or shows a failure tip.
     */
    class SubmitHandler implements HandlerInterface {

        private String mStrNo;
        private HashMap mMapBody;

        SubmitHandler(String strNo, HashMap mapBody) {
            mStrNo = strNo;
            mMapBody = mapBody;
        }

        @Override
        public Message doHndler() {
            IdaReceivingService idaReceivingService = new IdaReceivingService();
            boolean bSuc = idaReceivingService.submitReceiving(mStrNo, mMapBody);
            return bSuc ? new Message(StatusCode.Normal, true, null)
                    : new Message(StatusCode.Failure, false, null);
        }

        @Override
        public void callBack(Message message) {
            hideLoading();
            if (message.isSuccess()) {
                showTip(getResources().getString(
                        R.string.receiving_operation_submit_suc));
                processAfterSucSubmit();
            } else {
                showTip(getResources().getString(
                        R.string.receiving_operation_submit_fail));
            }
        }
    }

    /**
     * Clears the preference file read by readPODetail and readGoodReceivingNameFromPODetail.
     */
    public void clearReceivingDBCache() {
        SharedPreferences dbPreferences = getSharedPreferences(
                IdaReceivingActivity.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor dbEditor = dbPreferences.edit();
        dbEditor.clear().commit();
    }

    /**
     * Clears this screen's saved list and mode.
     */
    public void clearPreactionDBCache() {
        SharedPreferences dbPreferences = getSharedPreferences(
                IdaReceivingPreactionActivity.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor dbEditor = dbPreferences.edit();
        dbEditor.clear().commit();
    }

    /**
     * Empties the list and both preference files, then returns to IdaReceivingActivity. finish
     * still leads to onPause, which writes the current mode and a size of 0 back into this
     * screen's file.
     */
    private void processAfterSucSubmit() {
        if (null != this.idaReceivings) {
            this.idaReceivings.clear();
        }
        if (null != idaReceivingPreactionListAdapter) {
            idaReceivingPreactionListAdapter.notifyDataSetChanged();
        }
        clearReceivingDBCache();
        clearPreactionDBCache();
        Intent intent = new Intent(this, IdaReceivingActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Turns a raw code into a pending entry: ProductUtils maps it to a package number, quantity is
     * 1 and the action is the current mode. A null code is ignored; the adapter is notified only
     * on success, when addItem has already created it.
     */
    private void addOneItem(String strCd) {
        if (null != strCd) {
            ProductUtils pu = ProductUtils.getInstance();
            String strNo = pu.get(strCd);
            mIdaItemFromCamera = new IdaReceiving();
            mIdaItemFromCamera.setPackageQty(1);
            mIdaItemFromCamera.setPackageNo(strNo);
            mIdaItemFromCamera.setPackageCode(strCd);
            mIdaItemFromCamera.setAction(mnActionType);
            int pos = addItem(mIdaItemFromCamera);
            if (-1 != pos) {
                idaReceivingPreactionListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the add label on the facebook_bk color for mode 1, and the subtract label on red for
     * any other mode.
     */
    private void fillActionTypeStatus() {

        receiving_sub_optBtn = (FancyButton) findViewById(R.id.receivingPreactionSub);
        if (mnActionType == 1) {
            receiving_sub_optBtn.setText(getResources().getString(
                    R.string.deliverying_operation_add));
            receiving_sub_optBtn.setBackgroundColor(getResources().getColor(
                    R.color.facebook_bk));

        } else {
            receiving_sub_optBtn.setText(getResources().getString(
                    R.string.deliverying_operation_sub));
            receiving_sub_optBtn.setBackgroundColor(getResources().getColor(
                    R.color.red));
        }
    }

    @Override
    public void alertClick() {

    }

    /**
     * Reads the input field's trimmed text; an exception while reading or an empty string gives a
     * Failure Message, otherwise a Normal Message carries the text, which callBack adds through
     * addOneItem.
     */
    class QueryInputText implements HandlerInterface {

        @Override
        public Message doHndler() {
            String str = null;
            try {
                str = IdaReceivingPreactionActivity.this.mInputText.getText()
                        .toString().trim();
            } catch (Exception e) {
                return new Message(StatusCode.Failure, false, null);
            }
            if (str.length() > 0 && str != null) {
                return new Message(StatusCode.Normal, true, str);
            } else {
                return new Message(StatusCode.Failure, false, null);
            }
        }

        @Override
        public void callBack(Message message) {
            if (message.isSuccess()) {
                IdaReceivingPreactionActivity.this
                        .addOneItem((String) message.getData());
            }
        }

    }

    /**
     * The back button returns to IdaReceivingActivity and finishes, with onPause saving the list.
     */
    @Override
    public void backButtonCkick() {
        Intent intent = new Intent(this, IdaReceivingActivity.class);
        startActivity(intent);
        finish();
    }

}
