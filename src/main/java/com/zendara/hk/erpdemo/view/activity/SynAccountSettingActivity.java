/*
 * Shows the accounts available for syncing as a single-choice list, reloaded from IdaSynACService
 * each time the screen resumes, and saves the chosen account. mCheckedIndex is the shared state. A
 * load sets it to the first active account, a row tap moves it while toggling the radio buttons by
 * hand, and saveSynAC reads it to pick the account code to send. Both service calls go through
 * HandlerHelper: doHndler calls the service and wraps the outcome in a Message, and callBack shows
 * the result on screen.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.services.wms.IdaSynACService;
import com.zendara.hk.erpdemo.view.adapter.IdaSynACListAdapter;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * 同步业务相关配置设置
 *
 * Activity
 */
public class SynAccountSettingActivity extends BaseActivity {
    private static final String TAG = SynAccountSettingActivity.class.getSimpleName();
    /**
     * A value of -1 means no row is selected; with -1, saveSynAC skips the service call and
     * reports failure.
     */
    private int mCheckedIndex = -1;

    public int getCheckedIndex() {
        return mCheckedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        mCheckedIndex = checkedIndex;
    }

    public ListView getAcList() {
        return mAcList;
    }

    private ListView mAcList;

    /**
     * Stays null until the first successful load; getCheckItem returns -1 while it is null.
     */
    private ArrayList<IdaSynACService.ACType> mDataList;

    //同步帐号的文字显示
    private IdaSynACListAdapter mIdaSynACListAdapter;

    //返回头布局
    private LinearLayout topLayout;

    //界面帮助的内容
    private String helpinfo;

    //系统设置配置
    private Setting setting;


    private FancyButton updateBtn;

    private FancyButton saveBtn;
    private Context mSelfCtx;

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        //标题赋值
        setTitle(getResources().getString(R.string.setting_taobao_account));

        //问题帮助告诉
        helpinfo = getResources().getString(R.string.ida_syntaobao_help);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.help_common);
        this.setHelpInfo(helpinfo, imageView);

        setContentView(R.layout.activity_sys_account_set);//同步帐号设置页面Layout布局
        topLayout = (LinearLayout)findViewById(R.id.Top);
        View Headview = this.showHeader(true, this);
        topLayout.addView(Headview);

        updateBtn = (FancyButton)findViewById(R.id.update);
        updateBtn.setTag("update");
        updateBtn.setOnClickListener(this);

        saveBtn = (FancyButton)findViewById(R.id.saveBtn);
        saveBtn.setTag("save");
        saveBtn.setOnClickListener(this);

        mSelfCtx = this;
        mAcList = (ListView)findViewById(R.id.acList);
        // The radio buttons are toggled by hand here: the previously checked row is cleared if it
        // is on screen, then the tapped row is checked.
        mAcList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ListView lv = (ListView)parent;
                //判断是否被选择
                if (mCheckedIndex != position) {
                    //获取当前listView的第一个可见的子项索引,索引从0开始
                    int first = lv.getFirstVisiblePosition();

                    //减掉上次选中的项的索引
                    int tempIndex = mCheckedIndex-first;

                    //在可见范围内
                    if(tempIndex>=0){
                        // A checked row scrolled below the visible rows gives null here, so
                        // nothing is cleared.
                        View childView = lv.getChildAt(tempIndex);
                        if (childView != null) {
                            // Each radio button is looked up by an id equal to its row position,
                            // so the rows must give their buttons ids that match their positions.
                            RadioButton rb = (RadioButton) childView.findViewById(mCheckedIndex);
                            if (rb != null) {
                                rb.setChecked(false);
                            }
                        }
                    }

                    RadioButton rb = (RadioButton)view.findViewById(position);
                    if (rb != null) {
                        rb.setChecked(true);
                    }
                    mCheckedIndex = position;
                }
            }
        });

    }

    @Override
    public void viewClick(View view) {
        Object tag = view.getTag();
        if("update".equals(tag)){
            synACList();
        }else if("save".equals(tag)){
            saveSynAC();
        }
    }

    @Override
    public void alertClick() {

    }

    @Override
    public void backButtonCkick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so the list and the selection are
        // reloaded from the service each time.
        synACList();
    }


    /**
     * 网络读取 同步帐户列表，显示到LIST中
     */
    private void synACList() {
        // The loading indicator is hidden again in callBack for both success and failure.
        showLoading();
        HandlerHelper.getHandler().start(new HandlerInterface() {
            @Override
            public com.zendara.hk.erpdemo.domain.vo.Message doHndler() {
                IdaSynACService ida = new IdaSynACService();
                ArrayList<IdaSynACService.ACType> tempDataList = (ArrayList<IdaSynACService.ACType>)ida.getACList();

                // An empty account list is treated like a failed load and shows the failure tip.
                if (tempDataList.size() > 0) {
                    return new com.zendara.hk.erpdemo.domain.vo.Message<ArrayList<IdaSynACService.ACType>>(StatusCode.Normal, true, tempDataList);
                }
                else {
                    return new com.zendara.hk.erpdemo.domain.vo.Message<ArrayList<IdaSynACService.ACType>>(StatusCode.Failure, false, null);
                }
            }

            @Override
            public void callBack(com.zendara.hk.erpdemo.domain.vo.Message message) {
                hideLoading();

                if (message.getCode() == StatusCode.Normal) {
                    mDataList = (ArrayList<IdaSynACService.ACType>)message.getData();
                    //同步帐号列表和适配器绑定
                    mIdaSynACListAdapter = new IdaSynACListAdapter(mSelfCtx, mDataList);
                    //设置界面的LISTVIEW和适配器绑定
                    mAcList.setAdapter(mIdaSynACListAdapter);

                    // After a reload the selection resets to the first active account, or to -1 if
                    // no account is active.
                    mCheckedIndex = getCheckItem();
                    mIdaSynACListAdapter.notifyDataSetChanged();

                } else {
                    showTip(getResources().getString(R.string.submitFailure));
                }
            }
        });
    }

    /**
     *获取选择项
     */
    private int getCheckItem() {
        // Returns the index of the first active entry. For example, active flags false, true, true
        // give 1.
        int nRet = -1;

        if (mDataList != null) {
            int nLen = mDataList.size();
            for(int i=0; i<nLen; ++i) {
                if (mDataList.get(i).isActive() == true) {
                    nRet = i;
                    break;
                }
            }
        }
        return nRet;
    }

    /**
     * 保存选择的同步帐号
     */
    private void saveSynAC() {
        HandlerHelper.getHandler().start(new HandlerInterface() {
            @Override
            public com.zendara.hk.erpdemo.domain.vo.Message doHndler() {
                IdaSynACService ida = new IdaSynACService();
                boolean bRet = false;
                // The account code is parsed with Integer.valueOf, which throws
                // NumberFormatException if the code is not a whole number.
                if (mCheckedIndex != -1)
                    bRet = ida.saveSynAC(Integer.valueOf(mDataList.get(mCheckedIndex).getCode()));

                if (bRet == true) {
                    return new com.zendara.hk.erpdemo.domain.vo.Message<Boolean>(StatusCode.Normal, true, null);
                }
                else {
                    return new com.zendara.hk.erpdemo.domain.vo.Message<Boolean>(StatusCode.Failure, false, null);
                }
            }

            @Override
            public void callBack(com.zendara.hk.erpdemo.domain.vo.Message message) {
                // On success the tip is shown and the screen closes, because mSelfCtx is this
                // activity.
                if (message.isSuccess()) {
                    showTip(getResources().getString(R.string.saveSuccess));
                    ((SynAccountSettingActivity)mSelfCtx).finish();

                } else {
                    showTip(getResources().getString(R.string.submitFailure));
                }
            }
        });

    }
}
