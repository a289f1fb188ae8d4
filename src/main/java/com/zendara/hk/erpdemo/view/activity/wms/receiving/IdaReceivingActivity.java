/*
 * Lets a user load the POs for a code in the box field and choose one to receive against. A code
 * can come from the launching intent's "result" extra, a camera decode, the search button or the
 * QueryBLT callback on the box field. Each path sets mIdaItemFromCamera and calls GetPODetails,
 * whose QueryPOInfo fetches the PO list and fills the item list and the PO fields. onPause writes
 * the item list, the code and the PO fields to the SP_NAME preferences, and onResume reads them
 * back. IdaReceivingDetailActivity reads the same keys. Moving on to the preaction screen needs a
 * non-empty receipt name.
 */
package com.zendara.hk.erpdemo.view.activity.wms.receiving;

import android.app.AlertDialog;
import android.content.Context;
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
import com.zendara.hk.erpdemo.domain.product.IdaReceiveIn;
import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.Receiving.IdaReceivingService;
import com.zendara.hk.erpdemo.view.activity.CaptureActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.adapter.IdaReceivingListAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class IdaReceivingActivity extends CaptureActivity {

    public final static String TAG = IdaReceivingActivity.class.getSimpleName();

    /**
     * Name of the preferences file that holds this screen's state. IdaReceivingDetailActivity
     * reads the same file and keys, so renaming a key here breaks that screen.
     */
    public final static String SP_NAME = "IDA_RECEIVING";

    private ClearEditText receiving_BoxEdit;

    private FancyButton receivingOptBtn;
    private ListView receivingList;
    private IdaReceivingListAdapter idaReceivingListAdapter;
    /**
     * Item list currently shown. onResume always replaces it with a list rebuilt from preferences,
     * so it is non-null by the time onPause saves it.
     */
    private ArrayList<IdaReceiving> idaReceivings;
    private LinearLayout receivingTop;

    private IdaReceivingService idaReceivingService;
    private FancyButton camerButton;
    private LinearLayout receivingContainer;
    private ClearEditText receiving_POEdit;

    private ClearEditText receiving_receiptEdit;

    private FancyButton receiving_select;

    /**
     * Query key for the PO lookup. It is set from the intent extra, a camera decode, the box field
     * or the saved "cm" value, and onPause saves it back as "cm" when it is non-null.
     */
    private String mIdaItemFromCamera;

    private String helpinfo;

    /**
     * POs returned by the last successful lookup. The selection dialog takes its names from this
     * list and maps the tapped position back to it.
     */
    List<IdaReceiveIn> mPOListIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setTag(TAG);
        setContentView(R.layout.activity_ida_receiving);
        super.onCreate(savedInstanceState);

        helpinfo = getResources().getString(R.string.ida_receiving_help);
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.help_common);
        setHelpInfo(helpinfo, iv);


        // mIdaItemFromCamera is still null on a fresh instance, so any non-null "result" extra
        // counts as a new code here. Both caches are wiped before the lookup runs for it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (!extras.getString("result").equals(mIdaItemFromCamera)) {
                clearReceivingDBCache();
                clearPreactionDBCache();
            }
            mIdaItemFromCamera = extras.getString("result");
            GetPODetails();
        } else {
            // Without extras no lookup runs here; onResume restores the code from the saved "cm"
            // value instead.
            mIdaItemFromCamera = null;
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bundle barcode) {
        // Decoding is paused so no second scan fires while the lookup is running;
        // QueryPOInfo.callBack resumes it if the camera is still on.
        pauseCapturing();
        super.handleDecode(rawResult, barcode);
        mIdaItemFromCamera = rawResult.getText().toString();
        receiving_BoxEdit.setText(mIdaItemFromCamera);
        GetPODetails();
    }

    /**
     * Shows the loading indicator and hands a QueryPOInfo to the shared handler;
     * QueryPOInfo.callBack hides the indicator again.
     */
    public void GetPODetails() {
        showLoading();
        HandlerHelper.getHandler().start(new QueryPOInfo());
    }

    class QueryPOInfo implements HandlerInterface {

        @Override
        public Message doHndler() {
            // Looks up the POs for the current mIdaItemFromCamera. A blank result becomes a
            // Failure message with no data; anything else becomes a Normal message carrying the
            // list.
            idaReceivingService = new IdaReceivingService();
            List<IdaReceiveIn> rlist = idaReceivingService.getPODetailList(mIdaItemFromCamera);
            return Validate.isBlank(rlist) ? new Message<>(StatusCode.Failure, false, null) : new Message<>(StatusCode.Normal, true, rlist);
        }

        private void showTesting() {
            AlertDialog myDialog = new AlertDialog.Builder(IdaReceivingActivity.this).create();
            myDialog.show();

        }

        /**
         * The dialog cannot be cancelled, so the user has to pick a PO. The pick is matched back
         * by position, so if two POs share a name the one tapped is used.
         */
        private void showPOSelection() {

            int nSize = mPOListIn.size();

            final String[] itemNames = new String[nSize];
            for (int i = 0; i < nSize; i++) {
                itemNames[i] = mPOListIn.get(i).getName();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(IdaReceivingActivity.this);
            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.receiving_receipt_sel_label))
                    .setAdapter(new ArrayAdapter<>(IdaReceivingActivity.this, R.layout.item_idareceiving_selectlist, itemNames),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    for (int i = 0; i < nSize; i++) {
                                        if (i == which) {
                                            idaReceivings = (ArrayList<IdaReceiving>) mPOListIn.get(i).getItemList();
                                            updateListItemView(mPOListIn.get(i).getPONo(), mPOListIn.get(i).getName());
                                            break;
                                        }
                                    }
                                }
                            }).create().show();
        }

        @Override
        public void callBack(Message message) {
            hideLoading();

            // Both caches are cleared on every result, success or not, so saved items and
            // preaction entries from an earlier code never mix with the new lookup.
            clearReceivingDBCache();
            clearPreactionDBCache();

            if (message.isSuccess()) {
                mPOListIn = (ArrayList<IdaReceiveIn>) message.getData();
                // Exactly one PO is loaded at once; any other count opens the selection dialog,
                // which loads the chosen PO. Example: three POs show three names, and tapping the
                // second loads mPOListIn.get(1).
                if (1 == mPOListIn.size()) {
                    idaReceivings = (ArrayList<IdaReceiving>) mPOListIn.get(0).getItemList();
                    updateListItemView(mPOListIn.get(0).getPONo(), mPOListIn.get(0).getName());
                } else {
                    showPOSelection();
                }
            } else {
                showTip(getResources().getString(R.string.receiving_call_po_tip));
                // On failure the list is emptied and both PO fields are blanked. The empty receipt
                // field then makes jump2Operation refuse to continue.
                idaReceivings = new ArrayList<>();
                updateListItemView("", "");
            }

            // Decoding resumes 800 ms later if the camera is still on; callBack does not wait
            // for it.
            if (mCapturing) {
                receivingList.postDelayed(new Runnable() {
                    public void run() {
                        // mCapturing is checked again because the camera may have been switched
                        // off during the 800 ms wait.
                        if (mCapturing) continueCapturing();
                    }
                }, 800);
            }
        }
    }

    /**
     * Builds a new adapter over the current idaReceivings and writes the PO number and title into
     * their fields. When the list is null it returns false and changes nothing.
     */
    private boolean updateListItemView(String strPONo, String strPOTitle) {
        if (idaReceivings == null) return false;

        idaReceivingListAdapter = new IdaReceivingListAdapter(
                IdaReceivingActivity.this, idaReceivings);
        receivingList.setAdapter(idaReceivingListAdapter);
        receiving_POEdit.setText(strPONo);
        receiving_receiptEdit.setText(strPOTitle);

        return true;
    }

    /**
     * Looks up the widgets, sets the click tags that viewClick dispatches on, and starts with the
     * camera preview hidden.
     */
    public void initLayout() {

        setTitle(getResources().getString(R.string.receiving));

        receivingTop = (LinearLayout) findViewById(R.id.receivingTop);
        View Headview = this.showHeader(true, this);
        receivingTop.addView(Headview);

        receivingContainer = (LinearLayout) findViewById(R.id.receivingFirstContainer);

        receivingList = (ListView) findViewById(R.id.receivingList);
        receiving_BoxEdit = (ClearEditText) findViewById(R.id.receiving_BoxEdit);
        receiving_POEdit = (ClearEditText) findViewById(R.id.receiving_POEdit);
        receiving_receiptEdit = (ClearEditText) findViewById(R.id.receiving_receiptEdit);
        receiving_select = (FancyButton) findViewById(R.id.receiving_select);
        receivingOptBtn = (FancyButton) findViewById(R.id.receivingOpBtn);
        camerButton = (FancyButton) findViewById(R.id.btn_instagram);

        // With the camera disabled the button is only hidden; it is still wired below.
        if (Config.DISABLE_CAMERA) {
            camerButton.setVisibility(View.GONE);
        }

        camerButton.setTag("camera");
        camerButton.setOnClickListener(this);

        LinearLayout scrollView = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        scrollView.setVisibility(View.GONE);

        closeKeyBoard(receivingTop, receivingContainer, this);

        // Registers QueryBLT for the box field; its callBack reads the field's text and runs the
        // lookup.
        BluetoothManager.manager.textFocus(receiving_BoxEdit, new QueryBLT());

        receiving_select.setTag("receiving_query");
        receiving_select.setOnClickListener(this);
        receivingOptBtn.setTag("receivingOptBtn");
        receivingOptBtn.setOnClickListener(this);
    }

    @Override
    public void viewInit() {
        this.initLayout();
    }

    @Override
    public void viewClick(View v) {
        // The query tag is tested on its own, outside the else-if chain for the camera and
        // operation tags. A view carries a single tag, so at most one action runs.
        Object tag = v.getTag();
        if ("receiving_query".equals(tag)) {
            this.getPODetailListByQuery();
        }
        if ("camera".equals(tag)) {
            this.changeCameraStatus();
        } else if ("receivingOptBtn".equals(tag)) {
            this.jump2Operation();
        }
    }

    /**
     * Continuing needs a non-empty receipt name, which is only filled in once a PO is loaded.
     * Leaving for the preaction screen triggers onPause, which saves the items that later screens
     * read.
     */
    private void jump2Operation() {
        if (receiving_receiptEdit == null) {
            showTip(getResources().getString(R.string.receiving_receipt_sel_label));
            return;
        }

        String str = receiving_receiptEdit.getText().toString();
        if ((str == null) || (str.length() == 0)) {
            showTip(getResources().getString(R.string.receiving_receipt_sel_label));
            return;
        }

        Intent intent = new Intent(IdaReceivingActivity.this, IdaReceivingPreactionActivity.class);
        startActivity(intent);
        finish();
    }

    class QueryBLT implements HandlerInterface {

        @Override
        public Message doHndler() {
            // Always succeeds without data, so callBack always reruns the lookup with whatever the
            // box field holds, even an empty string.
            return new Message<>(StatusCode.Normal, true, null);
        }

        @Override
        public void callBack(Message message) {
            if (message.isSuccess()) {
                mIdaItemFromCamera = receiving_BoxEdit.getText().toString();
                GetPODetails();
            }
        }
    }

    private void getPODetailListByQuery() {
        // Unlike QueryBLT, this path ignores an empty box field. A non-empty one clears both
        // caches before the lookup.
        mIdaItemFromCamera = receiving_BoxEdit.getText().toString();
        if (mIdaItemFromCamera.length() > 0) {
            clearReceivingDBCache();
            clearPreactionDBCache();
            this.GetPODetails();
        }
    }

    /**
     * Flips the inherited mCapturing flag. It then either shows the preview and resumes decoding,
     * or hides the preview and pauses decoding.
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
     * Wipes this screen's saved items, code and PO fields. commit writes synchronously, so a read
     * right after it sees the empty file.
     */
    public void clearReceivingDBCache() {
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    /**
     * Wipes the preaction screen's preferences, whose entries the detail screen sums per package
     * code. Keeping them after a new lookup would mix in entries recorded against another PO.
     */
    public void clearPreactionDBCache() {
        SharedPreferences sp = getSharedPreferences(IdaReceivingPreactionActivity.SP_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Keys written are "cm" (skipped when the code is null, so an earlier value stays),
        // "size", the per-item "no", "qty" and "cd" keys suffixed by index, and "po2" and "rt".
        // Example: two items give size 2 with no0, qty0, cd0, no1, qty1, cd1. Keys beyond size
        // left by a longer earlier list are not removed, but readers stop at size.
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (mIdaItemFromCamera != null) {
            editor.putString("cm", mIdaItemFromCamera);
        }

        int nSize = idaReceivings.size();
        editor.putInt("size", nSize);

        for (int i = 0; i < nSize; i++) {
            editor.putString("no" + i, idaReceivings.get(i).getPackageNo());
            editor.putInt("qty" + i, idaReceivings.get(i).getPackageQty());
            editor.putString("cd" + i, idaReceivings.get(i).getPackageCode());
        }

        editor.putString("po2", receiving_POEdit.getText().toString());
        editor.putString("rt", receiving_receiptEdit.getText().toString());

        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing file or key gives size 0, so the rebuilt list is empty.
        int size = sp.getInt("size", 0);

        idaReceivings = new ArrayList<IdaReceiving>();

        receiving_BoxEdit = (ClearEditText) findViewById(R.id.receiving_BoxEdit);

        String strCM = sp.getString("cm", null);

        // The field first shows the code held in memory; the saved "cm" is used only when memory
        // holds none.
        receiving_BoxEdit.setText(mIdaItemFromCamera);
        if ((strCM != null) && (mIdaItemFromCamera == null)) {
            mIdaItemFromCamera = strCM;
        }
        if (mIdaItemFromCamera != null) {
            receiving_BoxEdit.setText(mIdaItemFromCamera);
        }

        // Reading from the last index down and inserting at the front keeps the saved order.
        // Example with size 3: j=2 gives [2], j=1 gives [1,2], j=0 gives [0,1,2]. Missing entries
        // default to qty 1 and "unknow".
        for (int j = size - 1; j >= 0; j--) {
            IdaReceiving item = new IdaReceiving();
            item.setPackageQty(sp.getInt("qty" + j, 1));
            item.setPackageNo(sp.getString("no" + j, "unknow"));
            item.setPackageCode(sp.getString("cd" + j, "unknow"));
            idaReceivings.add(0, item);
        }

        if (size > 0) {

            // An adapter is created here only when none exists yet. With size 0 the list view
            // keeps whatever adapter it already had.
            if (idaReceivingListAdapter == null) {
                idaReceivingListAdapter = new IdaReceivingListAdapter(
                        IdaReceivingActivity.this, idaReceivings);
            }

            receivingList = (ListView) findViewById(R.id.receivingList);
            receivingList.setAdapter(idaReceivingListAdapter);

            idaReceivingListAdapter.notifyDataSetChanged();
        }

        // Absent PO fields are restored as empty strings, which keeps jump2Operation blocked until
        // a PO is loaded.
        receiving_POEdit.setText(sp.getString("po2", ""));
        receiving_receiptEdit.setText(sp.getString("rt", ""));
    }


    @Override
    public void alertClick() {

    }

    @Override
    public void backButtonCkick() {

        // Goes back to the second-level menu, passing the parent entry taken from
        // Config.FIRST_MENU[0][4], and finishes this screen.
        Intent intent = new Intent(this, SecondMenuActivity.class);
        intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[0][4]);
        startActivity(intent);
        finish();
    }
}
