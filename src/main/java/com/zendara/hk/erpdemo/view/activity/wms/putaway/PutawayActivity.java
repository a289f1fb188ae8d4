/*
 * Collects warehouse packages by box or package number and puts them all away to one target
 * location. viewInit points scanner input at the box field with QueryId as its handler, and
 * FormMapping maps each scanned barcode. QueryId looks packages up through PutAwayService and adds
 * new ones to wmsPackages. It then shows the first package's warehouse and bin plus the total
 * quantity, and prefills the target field. SetTargetLC copies the target field into targetLc, and
 * the putaway button sends every collected package number with that target. The handlers and click
 * paths share wmsPackages, targetLc, boxpkg, totalQuantity and the list adapter.
 */
package com.zendara.hk.erpdemo.view.activity.wms.putaway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.WmsPackage;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.MappInterface;
import com.zendara.hk.erpdemo.framework.utils.TextViewOnEditorActionListener;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.MappingService;
import com.zendara.hk.erpdemo.services.wms.putaway.PutAwayService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.adapter.PutAwayListAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class PutawayActivity extends BaseActivity {

    private static final String TAG = "PutawayActivity";

    private TextView plantText;
    private TextView fromLcText;
    /**
     * Trimmed text of the box/package field, read again on each lookup and each putaway press.
     */
    private String boxpkg;
    /**
     * Target confirmed through SetTargetLC. It is cleared by every successful lookup, and putaway
     * refuses while it is blank.
     */
    private String targetLc;
    /**
     * Running sum, used only inside a lookup callBack and reset to 0 once shown.
     */
    private double totalQuantity;
    private LinearLayout PutFirstContainer;
    private TextView TotalQuantityText;
    private ListView putAwayList;
    private Button putAwayBtn;
    private ClearEditText putAway_BoxPkgEdit;// box
    private ClearEditText putAway_targetLcEdit;// TargetLC
    private Button putAway_select;// select
    private Button putAway_sure;// confirm
    private LinearLayout putawayTop;
    private PutAwayService putAwayService;
    /**
     * Packages collected across lookups. The adapter shows this same list, so clearing it empties
     * the rows.
     */
    private ArrayList<WmsPackage> wmsPackages;
    private PutAwayListAdapter putAwayListAdapter;
    private String helpinfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        setContentView(R.layout.activity_putaway);

        // 帮助信息
        helpinfo = getResources().getString(R.string.PutawayActivity_helpInfo);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.help_putawayactivity);
        setHelpInfo(helpinfo, imageView);

    }

    public void initLayout() {
        putawayTop = (LinearLayout) findViewById(R.id.putawayTop);
        View Headview = super.showHeader(true, this);
        putawayTop.addView(Headview);

        PutFirstContainer = (LinearLayout) findViewById(R.id.PutFirstContainer);
        fromLcText = (TextView) findViewById(R.id.fromLcText);
        plantText = (TextView) findViewById(R.id.plantText);
        TotalQuantityText = (TextView) findViewById(R.id.putAway_TotalQuantityText);
        putAwayList = (ListView) findViewById(R.id.putAwayList);
        putAwayBtn = (Button) findViewById(R.id.putAwayBtn);
        putAway_BoxPkgEdit = (ClearEditText) findViewById(R.id.putAway_BoxPkgEdit);
        putAway_targetLcEdit = (ClearEditText) findViewById(R.id.putAway_targetLcEdit);
        putAway_select = (Button) findViewById(R.id.putAway_select);
        putAway_sure = (Button) findViewById(R.id.putAway_sure);

        putAway_select.setTag("putAway_select");
        putAway_sure.setTag("putAway_sure");
        putAway_select.setOnClickListener(this);
        putAway_sure.setOnClickListener(this);

        putAwayBtn.setTag("putAwayBtn");
        putAwayBtn.setOnClickListener(this);
        // The two edit fields use this activity as listener; viewClick tells them apart by the
        // tags that viewInit sets after this method.
        putAway_targetLcEdit.setOnClickListener(this);
        putAway_BoxPkgEdit.setOnClickListener(this);

    }

    public void viewClick(View view) {

        // Tapping a field makes it the scanner target, with the handler that scanner input on that
        // field triggers.
        if ("boxNo/packageNo".equals(view.getTag())) {
            BluetoothManager.manager.textFocus(putAway_BoxPkgEdit, new QueryId());
        }

        if ("TargetLC".equals(view.getTag())) {
            BluetoothManager.manager.textFocus(putAway_targetLcEdit, new SetTargetLC());
        }

        if ("putAway_select".equals(view.getTag())) {
            TextViewOnEditorActionListener.closeKeyBoard(this);
            getpackage();
        }

        if ("putAway_sure".equals(view.getTag())) {
            TextViewOnEditorActionListener.closeKeyBoard(this);
            // SetTargetLC does nothing in doHndler. Its callBack is the only place targetLc is
            // set, and each lookup clears it, so putAwayBtn shows the putAway_no tip until this
            // confirm is pressed after the last lookup, even if the field already has text.
            HandlerHelper.getHandler().start(new SetTargetLC());
        }

        // Checks run in order: a blank box field, then an empty package list, then an unconfirmed
        // target. Each shows its own tip, and only when all three pass is the putaway sent.
        if ("putAwayBtn".equals(view.getTag())) {
            boxpkg = putAway_BoxPkgEdit.getText().toString().trim();
            if (Validate.isBlank(boxpkg)) {
                super.showTip(getResources().getString(R.string.boxPackageNull));
            } else {
                if (wmsPackages.size() != 0) {
                    // One entry per collected package, in list order; three packages give a
                    // three-element array.
                    final String[] packageNoes = new String[wmsPackages.size()];
                    for (int i = 0; i < wmsPackages.size(); i++) {
                        packageNoes[i] = wmsPackages.get(i).getPackageNo();
                    }
                    if (Validate.isBlank(targetLc)) {
                        super.showTip(getResources().getString(R.string.putAway_no));
                    } else {
                        super.showLoading();
                        HandlerHelper.getHandler().start(new HandlerInterface() {

                            public Message doHndler() {
                                // The service answers with a boolean, and only true counts as
                                // success.
                                boolean flag =  putAwayService.putAway(packageNoes, targetLc);
                                if(flag){
                                    return new Message(StatusCode.Normal, true, null);
                                } else {
                                    return new Message(StatusCode.Failure, false, null);
                                }

                            }

                            public void callBack(Message message) {
                                hideLoading();
                                if (message.isSuccess()) {
                                    showTip(getResources().getString(R.string.putAway_success));
                                    // On success the list and fields are cleared and a new
                                    // PutawayActivity is started in place of this one.
                                    wmsPackages.clear();
                                    putAwayListAdapter.notifyDataSetChanged();
                                    putAway_BoxPkgEdit.setText("");
                                    putAway_targetLcEdit.setText("");
                                    TotalQuantityText.setText("");
                                    plantText.setText("");
                                    fromLcText.setText("");

                                    Intent i = new Intent(PutawayActivity.this, PutawayActivity.class);
                                    PutawayActivity.this.startActivity(i);
                                    finish();
                                } else {
                                    showTip(getResources().getString(R.string.get_putAwayData_err));
                                }
                            }
                        });
                    }
                } else {
                    super.showTip(getResources().getString(R.string.get_putAwayData_err));
                }
            }
        }

    }

    public void viewInit() {
        setTitle(getResources().getString(R.string.putaway));

        // A new service object is made on each viewInit, while the package list is kept.
        putAwayService = new PutAwayService();
        // viewInit runs on every resume; the packages collected so far stay.
        if (wmsPackages == null) {
            wmsPackages = new ArrayList<WmsPackage>();
        }
        initLayout();
        putAway_select.setText(getResources().getString(R.string.select));
        putAway_sure.setText(getResources().getString(R.string.putaway_confirm));
        putAwayBtn.setText(getResources().getString(R.string.putaway));
        super.closeKeyBoard(putawayTop, PutFirstContainer, this);

        // The box field starts as the scanner target, so a scan runs QueryId without a tap.
        BluetoothManager.manager.textFocus(putAway_BoxPkgEdit, new QueryId());
        // Scanned barcodes are passed to FormMapping, whose result comes from
        // MappingService.putAwayMapping.
        BluetoothManager.manager.setAutoFillByMapping(new FormMapping());
        putAway_BoxPkgEdit.setTag("boxNo/packageNo");
        putAway_targetLcEdit.setTag("TargetLC");
        List<ClearEditText> textList = new ArrayList<ClearEditText>();
        textList.add(putAway_BoxPkgEdit);
        textList.add(putAway_targetLcEdit);
        MappingService.getService().setTextList(textList);

    }

    /**
     * A blank barcode returns false before any trim. Any other barcode is trimmed and handed to
     * putAwayMapping.
     */
    class FormMapping implements MappInterface {

        public boolean mapping(String barCode) {
            if (Validate.isBlank(barCode)) {
                return false;
            }
            barCode = barCode.trim();
            return MappingService.getService().putAwayMapping(barCode);
        }
    }

    class QueryId implements HandlerInterface {

        /**
         * Reads the field again at run time, so the lookup uses whatever the field holds when the
         * handler runs.
         */
        public Message doHndler() {
            boxpkg = putAway_BoxPkgEdit.getText().toString().trim();
            List<WmsPackage> wplist = putAwayService.getPackagePutAwayInfo(boxpkg);
            // Any result that Validate.isBlank accepts is reported as Failure, which shows the
            // fetch-error tip.
            if (Validate.isBlank(wplist)) {
                return new Message(StatusCode.Failure, false, null);
            }
            return new Message(StatusCode.Normal, true, wplist);
        }

        public void callBack(Message message) {
            hideLoading();
            if (message.isSuccess()) {
                ArrayList<WmsPackage> wplist = (ArrayList<WmsPackage>) message.getData();
                if (wplist.size() != 0) {
                    // 判断重复项
                    for (int i = 0; i < wplist.size(); i++) {
                        boolean f = putAwayService.validatePkg(wmsPackages, wplist.get(i));
                        if (f) {
                            showTip(wplist.get(i).getPackageNo() + getResources().getString(R.string.is_exist));
                            continue;
                        } else {
                            wmsPackages.add(wplist.get(i));
                        }
                    }

                    // Warehouse, bin and last bin come from the first returned package, even if
                    // that package was a duplicate.
                    WmsPackage pkg = wplist.get(0);
                    plantText.setText(pkg.getWareHouse());
                    fromLcText.setText(pkg.getBin());

                    // The total covers the whole collected list, not just this lookup. Quantities
                    // 2 and 3 give the text "5.0".
                    for (WmsPackage mWmsPackage : wmsPackages) {
                        totalQuantity = totalQuantity + mWmsPackage.getPackageQty();
                    }

                    // Fills the field with the last bin and drops any earlier confirmed target;
                    // confirm must be pressed again.
                    putAway_targetLcEdit.setText(pkg.getLastBin());
                    targetLc = null;
                    TotalQuantityText.setText(String.valueOf(totalQuantity));
                    // Reset so the next lookup sums from zero again.
                    totalQuantity = 0;

                    // The adapter built here gets no target, unlike the one built in SetTargetLC.
                    putAwayListAdapter = new PutAwayListAdapter(PutawayActivity.this, wmsPackages);
                    putAwayListAdapter.notifyDataSetChanged();
                    putAwayList.setAdapter(putAwayListAdapter);
                }
            } else {
                showTip(getResources().getString(R.string.get_putAwayData_err));
            }
        }
    }

    public void alertClick() {

    }

    /**
     * The blank check comes before showLoading, so no loading view is left without a matching
     * hideLoading.
     */
    public void getpackage() {
        boxpkg = putAway_BoxPkgEdit.getText().toString().trim();
        if (Validate.isBlank(boxpkg)) {
            super.showTip(getResources().getString(R.string.boxPackageNull));
        } else {
            super.showLoading();
            HandlerHelper.getHandler().start(new QueryId());
        }
    }

    /**
     * Clears the collected list, both fields and the scanner mappings before returning to the
     * second-level menu.
     */
    public void backButtonCkick() {
        wmsPackages.clear();
        if (putAwayListAdapter != null) {
            putAwayListAdapter.notifyDataSetChanged();
        }
        putAway_BoxPkgEdit.setText("");
        putAway_targetLcEdit.setText("");
        MappingService.getService().clearMapping();
        Intent intent = new Intent(PutawayActivity.this, SecondMenuActivity.class);
        // The menu to open comes from Config.FIRST_MENU[0][4], which must hold an Integer for this
        // cast.
        intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[0][4]);
        startActivity(intent);
        finish();
    }

    /**
     * doHndler always reports success, so only callBack has an effect.
     */
    class SetTargetLC implements HandlerInterface {

        public Message doHndler() {
            return new Message(StatusCode.Normal, true, null);
        }

        public void callBack(Message message) {
            // The target text is taken as typed, without trim. The list is rebuilt so its rows get
            // this target.
            targetLc = putAway_targetLcEdit.getText().toString();
            putAwayListAdapter = new PutAwayListAdapter(PutawayActivity.this, wmsPackages, targetLc);
            putAwayListAdapter.notifyDataSetChanged();
            putAwayList.setAdapter(putAwayListAdapter);
        }
    }
}
