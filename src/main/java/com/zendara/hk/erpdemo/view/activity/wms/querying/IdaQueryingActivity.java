/*
 * Looks up stock records by an LC value and an MT value, each of which can be typed, fed by the
 * Bluetooth scanner, or read by the inherited camera capture. Both texts are saved to
 * SharedPreferences on pause and restored on resume, and changeBLEFocus then sends scanner input
 * to whichever field comes next. mCapturingType picks the field a camera decode fills, and
 * mCapturing tracks whether the camera panel is open. The start button hands both texts to
 * QueryStockHandler through HandlerHelper. Its doHndler fetches the matching list from
 * IdaQueryingService, and its callBack either shows the list through IdaQueryingListAdapter or
 * shows a failure tip.
 */
package com.zendara.hk.erpdemo.view.activity.wms.querying;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.zendara.hk.erpdemo.services.wms.query.IdaQueryingService;
import com.zendara.hk.erpdemo.view.activity.CaptureActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.adapter.IdaQueryingListAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;
import com.zendara.hk.erpdemo.view.customView.DeleteItemListView;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class IdaQueryingActivity extends CaptureActivity {

    public static final String TAG = IdaQueryingActivity.class.getSimpleName();
    public static final String SP_NAME = "IDA_QR_ATY";

    /**
     * Values for mCapturingType: fillInputTextAfterCamera writes a decode into the LC field for
     * CAPTURE_LC and into the material field for any other value.
     */
    public static final int CAPTURE_LC = 0;
    public static final int CAPTURE_MT = 1;
    private int mCapturingType = CAPTURE_LC;

    private LinearLayout queryingTop;
    private LinearLayout queryingContainer;
    private DeleteItemListView queryListview;
    private FancyButton queryingStartBtn;
    private ArrayList<IdaReceiving> idaQueryings;
    private ClearEditText mInputLCName;//输入框
    private ClearEditText mInputMaterialText;//输入框

    private FancyButton queryLCInputBtn;
    private FancyButton queryMaterialInputBtn;

    private FancyButton openLCCameraBtn;
    private FancyButton openMaterialCameraBtn;

    private IdaQueryingListAdapter idaQueryingListAdapter;

    private IdaReceiving mIdaItemFromCamera;
    /**
     * Read from key "at" with default 1 in prepareOperationData; the texts saved by
     * storeCurrentOperationData sit under keys "lc" and "mt".
     */
    private int mnActionType;//操作类型

    //填充帮助信息
    private String helpinfo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ida_querying);

        super.onCreate(savedInstanceState);
        super.setTag(TAG);

        helpinfo = getResources().getString(R.string.ida_querying_help);
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.help_common);
        setHelpInfo(helpinfo, iv);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mCapturing is cleared so the delayed runnable queued by handleDecode will not resume
        // capture while the screen is paused.
        storeCurrentOperationData();
        mCapturing = false;
    }

    /**
     * 存储当前操作数据到本地
     */
    private void storeCurrentOperationData() {
        SharedPreferences sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("lc", mInputLCName.getText().toString());
        edit.putString("mt", mInputMaterialText.getText().toString());
        // commit writes synchronously, so the texts are on disk before the pause finishes.
        edit.commit();
    }

    /**
     * 切换蓝牙焦点
     */
    private void changeBLEFocus() {
        // The scanner's current target is released first, and then one field is chosen. If the LC
        // text is non-empty, for example "A01" restored from preferences, the scanner feeds the
        // material field and the capture type becomes CAPTURE_MT. If the LC text is empty, the
        // scanner feeds the LC field and the type becomes CAPTURE_LC.
        BluetoothManager.manager.textBlur();
        if (null != mInputLCName) {
            String lcName = mInputLCName.getText().toString();
            if (null != lcName && lcName.length() > 0) {
                if (null != mInputMaterialText) {
                    BluetoothManager.manager.textFocus(mInputMaterialText, new QueryInputTextSKUName());
                    mInputMaterialText.requestFocus();
                    mCapturingType = CAPTURE_MT;
                }
            } else {
                BluetoothManager.manager.textFocus(mInputLCName, new QueryInputTextLCName());
                mCapturingType = CAPTURE_LC;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        prepareOperationData();
        // Runs after prepareOperationData because the focus choice depends on the restored LC
        // text.
        changeBLEFocus();
    }

    /**
     * 从本地读取上次的操作数据
     */
    private void prepareOperationData() {
        SharedPreferences sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mnActionType = sharedPreferences.getInt("at", 1);
        if (null != mInputLCName) {
            mInputLCName.setText(sharedPreferences.getString("lc", ""));
        }
        if (null != mInputMaterialText) {
            mInputMaterialText.setText(sharedPreferences.getString("mt", ""));
        }
    }

    /**
     * 初始化界面
     */
    public void initLayout() {
        setTitle(getResources().getString(R.string.querying_title));
        queryingTop = (LinearLayout) findViewById(R.id.queryingTop);
        View Headview = this.showHeader(true, IdaQueryingActivity.this);
        queryingTop.addView(Headview);

        queryingContainer = (LinearLayout) findViewById(R.id.queryingingFirstContainer);
        queryListview = (DeleteItemListView) findViewById(R.id.queryingList);
        queryingStartBtn = (FancyButton) findViewById(R.id.querying_start);

        openLCCameraBtn = (FancyButton) findViewById(R.id.queryingLCCamera);
        openMaterialCameraBtn = (FancyButton) findViewById(R.id.queryingSKUCamera);
        // With Config.DISABLE_CAMERA set, both camera buttons are hidden, so the camera can only
        // be opened some other way than these buttons.
        if (Config.DISABLE_CAMERA) {
            openMaterialCameraBtn.setVisibility(View.GONE);
        }
        if (Config.DISABLE_CAMERA) {
            openLCCameraBtn.setVisibility(View.GONE);
        }

        // viewClick dispatches on these string tags, so each tag here must match a branch there.
        queryingStartBtn.setTag("queryingStartBtn");
        queryingStartBtn.setOnClickListener(this);

        openLCCameraBtn.setTag("lccm");
        openMaterialCameraBtn.setTag("mtcm");
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);

        // The camera preview starts hidden; changeCameraStatus shows it when capture is turned on.
        scrollView.setVisibility(View.GONE);

        openLCCameraBtn.setOnClickListener(this);
        openMaterialCameraBtn.setOnClickListener(this);

        queryLCInputBtn = (FancyButton) findViewById(R.id.queryingLCScan);
        queryMaterialInputBtn = (FancyButton) findViewById(R.id.queryingSKUScan);

        queryLCInputBtn.setTag("lcscan");
        queryLCInputBtn.setOnClickListener(this);
        queryMaterialInputBtn.setTag("mtscan");
        queryMaterialInputBtn.setOnClickListener(this);
        closeKeyBoard(queryingTop, queryingContainer, this);


        mInputLCName = (ClearEditText) findViewById(R.id.editLCText);

        // Scanner input first goes to the LC field; changeBLEFocus may move it again in onResume.
        BluetoothManager.manager.textFocus(mInputLCName, new QueryInputTextLCName());

        mInputMaterialText = (ClearEditText) findViewById(R.id.editSKUText);

        // On finger lift the scanner is pointed at this field; returning false lets the edit text
        // still handle the touch itself, for focus and cursor placement.
        mInputMaterialText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    BluetoothManager.manager.textFocus(mInputMaterialText, new QueryInputTextLCName());
                }
                return false;
            }
        });
        mInputLCName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    BluetoothManager.manager.textFocus(mInputLCName, new QueryInputTextLCName());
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
     * A new adapter is built over the current idaQueryings on each call and attached to the list;
     * if the list view is null, it is looked up again under a different id.
     */
    private void EnableListFunction() {
        if (null == queryListview) {
            queryListview = (DeleteItemListView) findViewById(R.id.cyclecountingList);
        }
        idaQueryingListAdapter = new IdaQueryingListAdapter(this, idaQueryings);
        queryListview.setAdapter(idaQueryingListAdapter);

    }


    /**
     * Any value other than CAPTURE_LC sends the text to the material field.
     */
    private void fillInputTextAfterCamera(String text) {
        if (mCapturingType == CAPTURE_LC) {
            mInputLCName.setText(text);
        } else {
            mInputMaterialText.setText(text);
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {
        // Capture is paused before the result is handled and only resumes 800 ms later, unless
        // the camera was closed meanwhile. This stops the same code from being decoded straight away.
        super.pauseCapturing();
        super.handleDecode(rawResult, bundle);
        fillInputTextAfterCamera(rawResult.getText().toString());

        // Hides the loading view as well; capture only resumes if mCapturing is still true after
        // 800 ms.
        queryListview.postDelayed(new Runnable() {
            public void run() {
                hideLoading();
                if (mCapturing) continueCapturing();
            }
        }, 800);
    }

    /**
     * 当前正在使用相机
     * 功能： 显示或隐藏照相机
     */
    private void changeCameraStatus() {

        // mCapturing must already hold the wanted state, since this method only applies it to the
        // panel and the capture.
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
     * 功能： 隐藏照相机
     */
    private void hideCamera() {

        // Clearing mCapturing also stops a pending handleDecode runnable from restarting capture.
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        mCapturing = false;
        scrollView.setVisibility(View.GONE);
        pauseCapturing();
    }

    @Override
    public void viewClick(View view) {
        Object tag = view.getTag();
        // The scan buttons close the camera and point the Bluetooth scanner at their field.
        if ("lcscan".equals(tag)) {
            BluetoothManager.manager.textBlur();
            BluetoothManager.manager.textFocus(mInputLCName, new QueryInputTextLCName());

            hideCamera();
            mInputLCName.requestFocus();

        } else if ("mtscan".equals(tag)) {
            BluetoothManager.manager.textBlur();
            BluetoothManager.manager.textFocus(mInputMaterialText, new QueryInputTextSKUName());

            hideCamera();
            mInputMaterialText.requestFocus();

        } else if ("lccm".equals(tag)) {
            // For example, if the camera is open for MT and this button is pressed, mCapturing
            // stays true and only the target switches to LC. If the camera is closed it opens, and
            // if it is open for LC it closes.
            if (mCapturingType == CAPTURE_LC) {
                mCapturing = !mCapturing;
            } else if (mCapturingType == CAPTURE_MT && !mCapturing) {
                mCapturing = !mCapturing;
            }

            mCapturingType = CAPTURE_LC;
            BluetoothManager.manager.textBlur();
            BluetoothManager.manager.textFocus(mInputLCName, new QueryInputTextLCName());

            mInputLCName.requestFocus();
            changeCameraStatus();
        } else if ("mtcm".equals(tag)) {
            // Mirrors the LC camera branch: pressing while open for LC keeps the camera open and
            // retargets it to MT.
            if (mCapturingType == CAPTURE_MT) {
                mCapturing = !mCapturing;
            } else if (mCapturingType == CAPTURE_LC && !mCapturing) {
                mCapturing = !mCapturing;
            }

            mCapturingType = CAPTURE_MT;
            BluetoothManager.manager.textBlur();
            BluetoothManager.manager.textFocus(mInputMaterialText, new QueryInputTextLCName());

            mInputMaterialText.requestFocus();
            changeCameraStatus();
        } else if ("queryingStartBtn".equals(tag)) {
            getQueryStockList();
        }
    }

    /**
     * The camera is closed before the query, and both texts are passed untrimmed.
     */
    private void getQueryStockList(){
        hideCamera();
        String strLC = mInputLCName.getText().toString();
        String strMT = mInputMaterialText.getText().toString();

        HandlerHelper.getHandler().start(new QueryStockHandler(strLC, strMT));
    }


    @Override
    public void alertClick() {
    }

    @Override
    public void backButtonCkick() {
        Intent intent = new Intent(IdaQueryingActivity.this, SecondMenuActivity.class);
        // Goes back to SecondMenuActivity with the parent menu id from Config.FIRST_MENU[0][4],
        // and finishes this screen so it is not left on the back stack.
        intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[0][4]);
        startActivity(intent);
        finish();
    }

    /**
     * The LC and MT strings are copied at construction, so edits made while the query runs do not
     * change it.
     */
    class QueryStockHandler implements HandlerInterface{
        private String mStrLC;
        private String mStrMT;
        QueryStockHandler(String strLC,String strMT){
            mStrLC = strLC;
            mStrMT = strMT;
        }
        @Override
        public Message doHndler() {
            IdaQueryingService ida = new IdaQueryingService();
            ArrayList<IdaReceiving> list = (ArrayList<IdaReceiving>) ida.getLCMTList(mStrLC, mStrMT);
            // An empty result, or none when the call failed, is reported as a failure, so a query
            // with no matches shows the failure tip.
            if(list != null && list.size()>0){
                return new Message(StatusCode.Normal,true, list);
            }else{
                return new Message(StatusCode.Failure,false, null);
            }
        }

        @Override
        public void callBack(Message message) {
            // On success the previous results are replaced and the adapter is rebuilt over the new
            // list.
            hideLoading();
            if(message.isSuccess()){
                idaQueryings = (ArrayList<IdaReceiving>) message.getData();
                EnableListFunction();
                idaQueryingListAdapter.notifyDataSetChanged();
            }else{
                showTip(getResources().getString(R.string.querying_operation_submit_fail));
            }
        }
    }

    /**
     * Reports success only when the trimmed LC text is non-empty, and a failure when reading the
     * text throws. On success, callBack calls changeBLEFocus, which then moves scanner input to
     * the material field.
     */
    class QueryInputTextLCName implements HandlerInterface {

        @Override
        public Message doHndler() {
            String lcName = "";
            try {
                lcName = mInputLCName.getText().toString().trim();
            } catch (Exception e) {
                return new Message(StatusCode.Failure, false, null);
            }
            if (null != lcName && lcName.length() > 0) {
                return new Message(StatusCode.Normal, true, lcName);
            } else {
                return new Message(StatusCode.Failure, false, null);
            }
        }

        @Override
        public void callBack(Message message) {
            if (message.isSuccess()) {
                changeBLEFocus();
            }
        }
    }

    /**
     * Reports success only when the trimmed material text is non-empty, and a failure when reading
     * the text throws.
     */
    class QueryInputTextSKUName implements HandlerInterface {
        @Override
        public Message doHndler() {
            String skuName = "";
            try {
                skuName = mInputMaterialText.getText().toString().trim();
            } catch (Exception e) {
                return new Message(StatusCode.Failure, false, null);
            }
            if (null != skuName && skuName.length() > 0) {
                return new Message(StatusCode.Normal, true, skuName);
            } else {
                return new Message(StatusCode.Failure, false, null);
            }
        }

        @Override
        public void callBack(Message message) {
            if (message.isSuccess()) {
                if (mCapturingType == CAPTURE_MT) {
                }
            }
        }
    }

}
