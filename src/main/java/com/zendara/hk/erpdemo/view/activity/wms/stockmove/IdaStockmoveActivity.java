/*
 * Runs a stock-move screen on top of a barcode-capture activity. The user fills a source location,
 * a target location and item codes by camera scan, Bluetooth scanner input or typing. Each
 * accepted item goes to the front of an in-memory list shown in a DeleteItemListView. Server
 * checks and the submit run as HandlerInterface jobs passed to HandlerHelper: doHndler calls a
 * service and wraps the outcome in a Message, and callBack turns such a Message into tips or a
 * reset. The list, the add/subtract mode and the three text fields are written to
 * SharedPreferences in onPause and rebuilt in onResume, so the work survives leaving the screen
 * until a successful submit clears it.
 */
package com.zendara.hk.erpdemo.view.activity.wms.stockmove;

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
import com.zendara.hk.erpdemo.services.wms.StockMove.IdaStockMoveService;
import com.zendara.hk.erpdemo.view.activity.CaptureActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.adapter.IdaStockMoveListAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;
import com.zendara.hk.erpdemo.view.customView.DeleteItemListView;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

public class IdaStockmoveActivity extends CaptureActivity {

    /**
     * Values of mCapturingType. They decide which text field a decoded barcode fills and whether a
     * server location check or an item add follows.
     */
    public static final int CAPTURE_LC_FROM = 0;
    public static final int CAPTURE_LC_TO = 1;
    public static final int CAPTURE_ITEM = 2;

    private LinearLayout mTopLinearlayout;
    public static final String TAG = IdaStockmoveActivity.class.getSimpleName();
    /**
     * Preferences file holding the saved list, mode and field texts between onPause and onResume;
     * clearDBCache empties it after a successful submit.
     */
    public static final String SP_NAME = "IDA_SM_ATY";
    private IdaStockMoveListAdapter mIdaStockMoveListAdapter;

    private FancyButton mStockFromQueryBtn;
    private FancyButton mStockToQueryBtn;
    private FancyButton mStockMoveItemBtn;
    private FancyButton mStockMoveModeBtn;
    private FancyButton mStockMoveDetailBtn;
    private FancyButton mStockMoveSubmitBtn;
    private FancyButton mStockFromQueryCMBtn;
    private FancyButton mStockToQueryCMBtn;
    private FancyButton mStockMoveItemCMBtn;

    private DeleteItemListView mSMListview;

    /**
     * Item built by addOneItem and consumed by addItem, which resets it to null; if it is still
     * set when prepareOperationData runs, it is added to the restored list with the current mode.
     */
    private IdaReceiving mIdaItemFromCamera;

    /**
     * Chosen by the camera buttons in onClick and read by handleDecode to route the decoded text.
     */
    private int mCapturingType = CAPTURE_LC_FROM;

    private HashMap mIdaStockmoveMap;

    private ClearEditText mInputLCFrom;
    private ClearEditText mInputLCTo;
    private ClearEditText mInputItemName;

    /**
     * Newest entry first. prepareOperationData replaces this list object on every resume, so any
     * adapter built earlier still points at the old list.
     */
    private ArrayList<IdaReceiving> mIdaReceivings;

    /**
     * 1 means add, and any other value means subtract: both body builders turn an entry whose
     * action is 0 into a negative quantity.
     */
    private int mnActionType;

    private String helpinfo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so view lookups made while the base class
        // initialises find this screen's views.
        setContentView(R.layout.activity_ida_stockmoving);
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        mIdaItemFromCamera = null;
        // Starting mode is add; prepareOperationData overwrites it from preferences (default 1)
        // when the screen resumes.
        mnActionType = 1;
        helpinfo = this.getResources().getString(R.string.ida_stockmove_help);
        final ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.help_common);
        this.setHelpInfo(helpinfo, iv);
    }

    /**
     * Overwrites the package quantity of one list entry. An index outside 0..size-1 changes
     * nothing and returns false.
     */
    public boolean updateIdaList(int idx, int nQty) {
        boolean bUpdated = false;
        if (idx >= 0 && idx < mIdaReceivings.size()) {
            mIdaReceivings.get(idx).setPackageQty(nQty);
            bUpdated = true;
        }
        return bUpdated;
    }

    /**
     * Builds a fresh adapter over the current mIdaReceivings on each call. This keeps the view
     * bound to the live list, because prepareOperationData swaps the list object but rebinds only
     * when it is non-empty.
     */
    private void EnableListFunction() {
        if (null == mSMListview) {
            mSMListview = (DeleteItemListView) findViewById(R.id.stockMoveList);
        }
        mIdaStockMoveListAdapter = new IdaStockMoveListAdapter(this, mIdaReceivings);
        mSMListview.setAdapter(mIdaStockMoveListAdapter);
    }

    /**
     * After the base class handles the result, capture is paused while the text is routed and then
     * resumed, so the same code is not decoded again mid-processing. The 800 ms sleep runs on the
     * calling thread before routing.
     */
    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {
        super.handleDecode(rawResult, bundle);
        if (rawResult != null) {
            pauseCapturing();
            try {
                Thread.sleep(800);
            } catch (Exception e) {
            }

            // For example, with CAPTURE_ITEM the decoded text lands in the item field and is added
            // as one unit. With either location mode it fills that field and starts a server check
            // of it.
            switch (mCapturingType) {
                case CAPTURE_LC_FROM: {
                    mInputLCFrom.setText(rawResult.getText().toString());
                    checkLCfromServer(rawResult.getText().toString());
                }
                break;
                case CAPTURE_LC_TO: {
                    mInputLCTo.setText(rawResult.getText().toString());
                    checkLCfromServer(rawResult.getText().toString());
                }
                break;
                case CAPTURE_ITEM: {
                    mInputItemName.setText(rawResult.getText().toString());
                    addOneItem(rawResult.getText().toString());
                }
                break;
            }
            continueCapturing();
        }
    }

    /**
     * The loading indicator is hidden again in QueryLC4Camera.callBack, which also resumes capture
     * if the camera is still meant to be on.
     */
    private void checkLCfromServer(String lcNo) {
        showLoading();
        HandlerHelper.getHandler().start(new QueryLC4Camera(lcNo));
    }

    /**
     * Both location fields must be non-empty before any item is accepted. The scanned code is then
     * mapped to a package number through ProductUtils, and a null or empty number gives the
     * unknown-name tip instead of an entry. Each accepted scan is one unit carrying the current
     * mode.
     */
    private void addOneItem(String strCd) {
        if (mInputLCFrom.getText().toString().length() < 1) {
            this.showTip(this.getResources().getString(R.string.stockmove_no_stockfrom_tip));
        } else if (mInputLCTo.getText().toString().length() < 1) {
            this.showTip(this.getResources().getString(R.string.stockmove_no_stockto_tip));
        } else if (null != strCd) {
            String strNo = ProductUtils.getInstance().get(strCd);
            if (null != strNo && !strNo.equals("")) {
                mIdaItemFromCamera = new IdaReceiving();
                mIdaItemFromCamera.setPackageQty(1);
                mIdaItemFromCamera.setPackageCode(strCd);
                mIdaItemFromCamera.setPackageNo(strNo);
                mIdaItemFromCamera.setAction(mnActionType);

                if (-1 != this.addItem(mIdaItemFromCamera)) {
                    mIdaStockMoveListAdapter.notifyDataSetChanged();
                }
            } else {
                this.showTip(this.getResources().getString(R.string.stockmove_no_name_tip));
            }
        }
    }

    /**
     * Merges only with the head of the list: if entry 0 has the same package number and action,
     * its quantity grows by 1, otherwise the item is inserted at position 0. Scanning A, A, B, A
     * in add mode gives [A(1), B(1), A(2)]. Non-adjacent repeats stay separate and are netted
     * later by the body builders. Returns the resulting list size.
     */
    private int addItem(IdaReceiving ida) {
        EnableListFunction();
        int size = mIdaReceivings.size();
        if (size > 0 && mIdaReceivings.get(0).getPackageNo().equals(mIdaItemFromCamera.getPackageNo()) && mIdaReceivings.get(0).getAction() == mIdaItemFromCamera.getAction()) {
            // update item qty in position(0)
            if (mIdaReceivings.get(0).getAction() == mIdaItemFromCamera.getAction()) {
                Log.d("ABC", "**********ABC**********");
            }
            mIdaReceivings.get(0).setPackageQty(mIdaReceivings.get(0).getPackageQty() + 1);
        } else {
            // new item in position(0)
            mIdaReceivings.add(0, mIdaItemFromCamera);
            size = size + 1;
        }
        // Cleared so that prepareOperationData does not add the same item a second time on the
        // next resume.
        mIdaItemFromCamera = null;
        return size;
    }


    @Override
    public void viewInit() {
        super.viewInit();
        initLayout();
    }

    public void initLayout() {
        this.setTitle(this.getResources().getString(R.string.stockmove_title));

        // The shared header view from the base class is placed into the top container.
        mTopLinearlayout = (LinearLayout) findViewById(R.id.linearTop);
        View Headview = showHeader(true, this);
        mTopLinearlayout.addView(Headview);

        // The camera panel starts hidden; changeCameraStatus shows it when a camera button turns
        // capturing on.
        LinearLayout lr = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        lr.setVisibility(View.GONE);

        mInputLCFrom = (ClearEditText) findViewById(R.id.stockFrom);
        mInputLCTo = (ClearEditText) findViewById(R.id.editTextTo);
        mInputItemName = (ClearEditText) findViewById(R.id.editText);

        mStockFromQueryBtn = (FancyButton) findViewById(R.id.stockFromQuery);
        // onClick dispatches on these tag strings, so each tag must match the literal compared
        // there. The submit button's tag is "stockMoveSubmit".
        mStockFromQueryBtn.setTag("mStockFromQueryBtn");
        mStockFromQueryBtn.setOnClickListener(this);

        mStockToQueryBtn = (FancyButton) findViewById(R.id.stockToQuery);
        mStockToQueryBtn.setTag("mStockToQueryBtn");
        mStockToQueryBtn.setOnClickListener(this);

        mStockFromQueryCMBtn = (FancyButton) findViewById(R.id.stockFromCM);
        mStockFromQueryCMBtn.setTag("mStockFromQueryCMBtn");
        mStockFromQueryCMBtn.setOnClickListener(this);

        mStockToQueryCMBtn = (FancyButton) findViewById(R.id.stockMoveToCM);
        mStockToQueryCMBtn.setTag("mStockToQueryCMBtn");
        mStockToQueryCMBtn.setOnClickListener(this);

        mSMListview = (DeleteItemListView) findViewById(R.id.stockMoveList);

        // Touching the list drops edit focus inside the adapter's rows and closes the keyboard.
        // Returning false lets the list still handle the touch itself.
        mSMListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mIdaStockMoveListAdapter != null) {
                    mIdaStockMoveListAdapter.killEditorFoucs();
                }
                TextViewOnEditorActionListener.closeKeyBoard(IdaStockmoveActivity.this);
                return false;
            }
        });

        // Initial empty list and adapter; onResume immediately replaces the list with the saved
        // one.
        mIdaReceivings = new ArrayList();
        mIdaStockMoveListAdapter = new IdaStockMoveListAdapter(this, mIdaReceivings);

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

        // The Bluetooth scanner is first tied to the From field with a server location check. Each
        // field's touch handler below re-registers the scanner on ACTION_UP with that field and
        // its own job: QueryLC for the location fields and QueryInputText for the item field.
        BluetoothManager.manager.textFocus(mInputLCFrom, new QueryLC(mInputLCFrom));

        mInputLCFrom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    BluetoothManager.manager.textFocus(mInputLCFrom, new QueryLC(mInputLCFrom));
                }
                return false;
            }
        });

        mInputLCTo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    BluetoothManager.manager.textFocus(mInputLCTo, new QueryLC(mInputLCTo));
                }
                return false;
            }
        });

        mInputItemName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    BluetoothManager.manager.textFocus(mInputItemName, new QueryInputText());
                }
                return false;
            }
        });
        // Sets the mode button to match mnActionType, which is 1 at this point.
        fillActionTypeStatus();
    }

    /**
     * Dispatches on the clicked view's tag. Each camera button toggles capturing when its type is
     * already selected, and turns it on when a different type is selected while the camera is off.
     * When the camera is on and another type's button is pressed, capturing stays on and only the
     * target changes. For example, with From scanning active, pressing the To camera button keeps
     * the camera running and later scans fill the To field.
     */
    @Override
    public void onClick(View view) {
        Object obj = view.getTag();
        if ("mStockFromQueryCMBtn".equals(obj)) { // stock from camera button
            mStockFromQueryCMBtn.requestFocus();
            if (mCapturingType == CAPTURE_LC_FROM) // stock from
                mCapturing = !mCapturing;
            else if (mCapturingType != CAPTURE_LC_FROM && !mCapturing)
                mCapturing = !mCapturing;
            mCapturingType = CAPTURE_LC_FROM;
            mInputLCFrom.requestFocus();
            changeCameraStatus();
        } else if ("mStockToQueryCMBtn".equals(obj)) { // stock to camera button
            mStockToQueryCMBtn.requestFocus();
            if (mCapturingType == CAPTURE_LC_TO) // stock to
                mCapturing = !mCapturing;
            else if (mCapturingType != CAPTURE_LC_TO && !mCapturing)
                mCapturing = !mCapturing;
            mCapturingType = CAPTURE_LC_TO;
            mInputLCTo.requestFocus();
            changeCameraStatus();
        } else if ("mStockMoveItemCMBtn".equals(obj)) { // item name from camera
            mStockMoveItemCMBtn.requestFocus();
            if (mCapturingType == CAPTURE_ITEM) // item
                mCapturing = !mCapturing;
            else if (mCapturingType != CAPTURE_ITEM && !mCapturing) // camera is closed and capture type not match
                mCapturing = !mCapturing;
            mCapturingType = CAPTURE_ITEM;
            mInputItemName.requestFocus();
            changeCameraStatus();
        } else if ("mStockMoveModeBtn".equals(obj)) {
            // Toggles the mode only for items added from now on; existing entries keep their own
            // action.
            if (mnActionType == 1) mnActionType = 0;
            else mnActionType = 1;
            fillActionTypeStatus();
        } else if ("mStockMoveItemBtn".equals(obj)) {
            addOneItem(mInputItemName.getText().toString());
        } else if ("stockMoveSubmit".equals(obj)) {
            submitStockMove();
        } else if ("mStockFromQueryBtn".equals(obj)) {
            String lcFrom = mInputLCFrom.getText().toString();
            if (null == lcFrom || lcFrom.length() < 1) {
                this.showTip(this.getResources().getString(R.string.stockmove_no_stockfrom_tip));
            } else {
                checkLCfromServer(lcFrom);
            }
        } else if ("mStockToQueryBtn".equals(obj)) {
            String lcTo = mInputLCTo.getText().toString();
            if (null == lcTo || lcTo.length() < 1) {
                this.showTip(this.getResources().getString(R.string.stockmove_no_stockto_tip));
            } else {
                checkLCfromServer(lcTo);
            }
        } else if ("mStockMoveDetailBtn".equals(obj)) {
            // The netted map and both locations are handed over through LocalSession. finish()
            // triggers onPause, which first saves the current list.
            LocalSession ls = LocalSession.getSession();
            // The map is netted by package code, while submit nets by package number. The
            // receiving screen reads the keys "opMap", "f" and "t".
            ls.put("opMap", buildeRequrestBody4Code());
            ls.put("f", mInputLCFrom.getText().toString());
            ls.put("t", mInputLCTo.getText().toString());
            Intent intent = new Intent(this, IdaStockMoveDetailActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * Same netting as buildeRequrestBody, but keyed by package code. For example, code X added 3
     * and then subtracted 1 gives {X: 2}.
     */
    private HashMap buildeRequrestBody4Code() {
        HashMap mapBody = new HashMap();
        int nSize = mIdaReceivings.size();
        for (int i = 0; i < nSize; ++i) {
            IdaReceiving ida = mIdaReceivings.get(i);
            String strKey = ida.getPackageCode();
            if (mapBody.containsKey(strKey)) {
                // Values are stored as Integer, and this reads them back through their string form
                // before adding the next signed quantity.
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
     * Removes every saved key, so the next onResume starts with an empty list, add mode and blank
     * fields.
     */
    public void clearDBCache() {
        SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    /**
     * Resets the list, its view, the saved preferences and all three fields. A later onPause then
     * stores this empty state.
     */
    private void processAfterSucSubmit() {
        if (null != mIdaReceivings) {
            mIdaReceivings.clear();
        }
        if (null != mIdaStockMoveListAdapter) {
            mIdaStockMoveListAdapter.notifyDataSetChanged();
        }
        clearDBCache();
        if (null != mInputLCFrom) {
            mInputLCFrom.setText("");
        }
        if (null != mInputLCTo) {
            mInputLCTo.setText("");
        }
        if (null != mInputItemName) {
            mInputItemName.setText("");
        }
    }

    private void submitStockMove() {
        // The camera is forced off before validation, whether or not the submit goes ahead.
        hideCamera();
        String strSrc = mInputLCFrom.getText().toString();
        if (null == strSrc || strSrc.length() < 1) {
            this.showTip(this.getResources().getString(R.string.stockmove_no_stockfrom_tip));
        } else {
            String strTarget = mInputLCTo.getText().toString();
            if (null == strTarget || strTarget.length() < 1) {
                this.showTip(this.getResources().getString(R.string.stockmove_no_stockto_tip));
            } else {
                // The body can be non-empty even when all its values net to zero. For example, A
                // added 2 and subtracted 2 gives {A: 0}, which is still sent.
                HashMap body = buildeRequrestBody();
                if (0 < body.size()) {
                    showLoading();
                    HandlerHelper.getHandler().start(new SubmitHandler(strSrc, strTarget, body));
                } else {
                    this.showTip(this.getResources().getString(R.string.server_nothing_to_submit));
                }
            }
        }
    }

    /**
     * Nets all entries per package number into one signed quantity, with action 0 counting as
     * negative. For example, [A add 2, B add 1, A sub 1] gives {A: 1, B: 1}, and a lone subtract
     * gives {A: -1}.
     */
    private HashMap buildeRequrestBody() {
        HashMap mapBody = new HashMap();
        int nSize = mIdaReceivings.size();
        for (int i = 0; i < nSize; ++i) {
            IdaReceiving ida = mIdaReceivings.get(i);
            String strKey = ida.getPackageNo();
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
     * Looks the button up again so it also works when called before mStockMoveModeBtn is assigned.
     * Mode 1 shows the add label and colour; any other value shows the subtract label on red.
     */
    private void fillActionTypeStatus() {
        mStockMoveModeBtn = (FancyButton) findViewById(R.id.stockMoveMode);
        if (mnActionType == 1) {
            mStockMoveModeBtn.setText(this.getResources().getString(R.string.deliverying_operation_add));
            mStockMoveModeBtn.setBackgroundColor(getResources().getColor(R.color.facebook_bk));
        } else {
            mStockMoveModeBtn.setText(this.getResources().getString(R.string.deliverying_operation_sub));
            mStockMoveModeBtn.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Applies the current mCapturing flag to both the camera panel and the decoder.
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
     * Turns the camera off unconditionally, unlike changeCameraStatus, which follows the flag.
     */
    private void hideCamera() {
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        mCapturing = false;
        scrollView.setVisibility(View.GONE);
        pauseCapturing();
    }

    /**
     * Saves the state first, then clears the capture flag, so after returning the next
     * camera-button press turns capture on rather than off.
     */
    @Override
    protected void onPause() {
        super.onPause();
        storeCurrentOperationData();
        mCapturing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        prepareOperationData();
    }

    /**
     * Rebuilds the list from the saved keys. Missing entries default to quantity 1, the text
     * "unknow" and action 1. The loop runs from the last index down and inserts each item at the
     * front, so the saved order is kept: with size 3 it inserts entry 2, then 1, then 0, giving
     * [0, 1, 2]. The fields and mode are restored last.
     */
    private void prepareOperationData() {
        SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        mnActionType = sp.getInt("at", 1);
        int size = sp.getInt("size", 0);

        mIdaReceivings = new ArrayList<IdaReceiving>();
        for (int j = size - 1; j >= 0; --j) {
            IdaReceiving item = new IdaReceiving();
            item.setPackageQty(sp.getInt("qty" + j, 1));
            item.setPackageNo(sp.getString("no" + j, "unknow"));
            item.setPackageCode(sp.getString("cd" + j, "unknow"));
            item.setAction(sp.getInt("do" + j, 1));
            mIdaReceivings.add(0, item);
        }
        if (null != mIdaItemFromCamera) {
            mIdaItemFromCamera.setAction(mnActionType);
            size = this.addItem(mIdaItemFromCamera);
        }

        // The adapter is rebuilt only when something was restored; otherwise EnableListFunction
        // rebinds on the first add.
        if (size > 0) {
            mIdaStockMoveListAdapter = new IdaStockMoveListAdapter(this, mIdaReceivings);
            mSMListview = (DeleteItemListView) findViewById(R.id.stockMoveList);
            mSMListview.setAdapter(mIdaStockMoveListAdapter);
            mIdaStockMoveListAdapter.notifyDataSetChanged();
        }
        mInputLCFrom.setText(sp.getString("lcf", ""));
        mInputLCTo.setText(sp.getString("lct", ""));
        mInputItemName.setText(sp.getString("item", ""));
        fillActionTypeStatus();
    }

    /**
     * Writes one "no", "qty", "cd" and "do" key per index plus "size". Keys left from a longer
     * earlier list stay in the file but are never read, because restoring stops at "size".
     * commit() writes synchronously before the pause continues.
     */
    private void storeCurrentOperationData() {
        SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int nSize = mIdaReceivings.size();
        editor.putInt("at", mnActionType);
        editor.putInt("size", nSize);
        for (int i = 0; i < nSize; ++i) {
            editor.putString("no" + i, mIdaReceivings.get(i).getPackageNo());
            editor.putInt("qty" + i, mIdaReceivings.get(i).getPackageQty());
            editor.putString("cd" + i, mIdaReceivings.get(i).getPackageCode());
            editor.putInt("do" + i, mIdaReceivings.get(i).getAction());
        }
        editor.putString("lcf", mInputLCFrom.getText().toString());
        editor.putString("lct", mInputLCTo.getText().toString());
        editor.putString("item", mInputItemName.getText().toString());
        editor.commit();
    }

    @Override
    public void alertClick() {

    }

    @Override
    public void backButtonCkick() {
        // finish() removes this screen from the back stack; onPause still saves the list on the
        // way out.
        Intent intent = new Intent(this, SecondMenuActivity.class);
        intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[0][4]);
        startActivity(intent);
        this.finish();
    }

    /**
     * Checks a location code captured by the camera and passed in at construction. Any exception
     * becomes a Failure message carrying false.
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
                return new Message<Boolean>(StatusCode.Failure, false, ret);
            }
            return new Message<Boolean>(StatusCode.Normal, true, ret);
        }

        @Override
        public void callBack(Message message) {
            IdaStockmoveActivity.this.hideLoading();
            if (message.isSuccess()) {
                // A call that ran but did not return true gives the same invalid-location tip as a
                // failed call. The field text is left as it is in both cases.
                if ((Boolean) message.getData() != Boolean.TRUE) {
                    IdaStockmoveActivity.this.showTip(IdaStockmoveActivity.this.getResources().getString(R.string.cyclecounting_input_invalid_lc_tip));
                }
            } else {
                IdaStockmoveActivity.this.showTip(IdaStockmoveActivity.this.getResources().getString(R.string.cyclecounting_input_invalid_lc_tip));
            }
            // Capture resumes only if the camera is still meant to be on, so a camera switched off
            // during the check stays paused.
            if (IdaStockmoveActivity.this.mCapturing) {
                IdaStockmoveActivity.this.continueCapturing();
            }
        }
    }

    /**
     * Same check as QueryLC4Camera, but the code is read from the given field, trimmed, at the
     * time the job runs. This lets the Bluetooth path check whatever the scanner put there.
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
                String lcNo = mEdit.getText().toString().trim();
                IdaCyclecountingService ida = new IdaCyclecountingService();
                ret = ida.checkLCNumber(lcNo);
            } catch (Exception e) {
                return new Message<Boolean>(StatusCode.Failure, false, ret);
            }
            return new Message<Boolean>(StatusCode.Normal, true, ret);
        }

        @Override
        public void callBack(Message message) {
            IdaStockmoveActivity.this.hideLoading();
            if (message.isSuccess()) {
                if ((Boolean) message.getData() != Boolean.TRUE) {
                    IdaStockmoveActivity.this.showTip(IdaStockmoveActivity.this.getResources().getString(R.string.cyclecounting_input_invalid_lc_tip));
                }
            } else {
                IdaStockmoveActivity.this.showTip(IdaStockmoveActivity.this.getResources().getString(R.string.cyclecounting_input_invalid_lc_tip));
            }
            if (IdaStockmoveActivity.this.mCapturing) {
                IdaStockmoveActivity.this.continueCapturing();
            }
        }
    }

    /**
     * Turns the item field's trimmed text into an add. Empty text is reported as a Failure, which
     * callBack shows as a server-call error tip.
     */
    class QueryInputText implements HandlerInterface {
        @Override
        public Message doHndler() {
            String itemText = "";
            try {
                itemText = mInputItemName.getText().toString().trim();
            } catch (Exception e) {
                return new Message<String>(StatusCode.Failure, false, null);
            }
            if (itemText.length() > 0 && null != itemText)
                return new Message<String>(StatusCode.Normal, true, itemText);
            else
                return new Message<String>(StatusCode.Failure, false, null);
        }

        @Override
        public void callBack(Message message) {
            if (message.isSuccess()) {
                IdaStockmoveActivity.this.addOneItem((String) message.getData());
            } else {
                IdaStockmoveActivity.this.showTip(getResources().getString(R.string.server_call_error));
            }
        }
    }

    /**
     * Sends both locations and the netted body through IdaStockMoveService. A null reply becomes a
     * Failure message.
     */
    class SubmitHandler implements HandlerInterface {
        private String mStrScr;
        private HashMap mMapBody;
        private String mStrTarget;

        SubmitHandler(String strScr, String strTarget, HashMap mMapBody) {
            mStrScr = strScr;
            this.mMapBody = mMapBody;
            mStrTarget = strTarget;
        }

        @Override
        public Message doHndler() {
            IdaStockMoveService ida = new IdaStockMoveService();
            HashMap mapRet = ida.submitStockMove(mStrScr, mStrTarget, mMapBody);
            if (null != mapRet) {
                return new Message<HashMap>(StatusCode.Normal, true, mapRet);
            }
            return new Message<HashMap>(StatusCode.Failure, false, null);
        }

        @Override
        public void callBack(Message message) {
            IdaStockmoveActivity.this.hideLoading();
            if (message.isSuccess()) {
                HashMap mapRet = (HashMap) message.getData();
                // Expects the reply map to hold an Integer under "Code". Only 1 counts as success
                // and clears the screen; any other code shows the server's "Msg" text and keeps
                // the list for another try.
                Integer nStatus = (Integer) mapRet.get("Code");
                if (nStatus.intValue() == 1) {
                    IdaStockmoveActivity.this.showTip(IdaStockmoveActivity.this.getResources().getString(R.string.cyclecounting_submit_suc));
                    IdaStockmoveActivity.this.processAfterSucSubmit();
                } else {
                    IdaStockmoveActivity.this.showTip((String) mapRet.get("Msg"));
                }
            } else {
                IdaStockmoveActivity.this.showTip(IdaStockmoveActivity.this.getResources().getString(R.string.cyclecounting_submit_fail));
            }
        }
    }
}
