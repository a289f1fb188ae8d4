/*
 * Lets the user enter, validate and store the server address, and shows the saved addresses in a
 * list whose rows can be deleted. onCreate loads the saved addresses from SettingsService into the
 * adapter, fills the input with the current server host and wires the delete and row-click
 * handlers. The change button validates the text, saves it as a type 3 entry and rebuilds the list
 * from the store. The back button runs the same checks and then writes the text into Setting as
 * the server host before closing, so leaving the screen is blocked while the input is blank or
 * badly formed.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zendara.hk.erpdemo.domain.cacheDomain.IpSetting;
import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zendara.hk.erpdemo.view.adapter.ServerAddressListAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;
import com.zendara.hk.erpdemo.view.customView.DeleteItemListView;

import java.util.List;

/** *
 **设置服务器地址
 *
 */

public class SetServerAddressActivity extends BaseActivity {
    private static final String TAG  = "SetServerAddressActivity";
    /** 返回头布局 */
    private LinearLayout serverAddressTop;
    /** 服务器地址输入框 */
    private ClearEditText setServerAddressText;
    /** 服务器地址列表容器 */
    private LinearLayout serverAddressContainer;
    /** 服务器地址列表 */
    private DeleteItemListView serverAddressListView;
    /** 服务器地址适配器 */
    private ServerAddressListAdapter serverAddressListAdapter;
    /** 服务器地址列表 */
    private List<IpSetting> serverAddressList;

    private String helpinfo;//界面帮助的内容

    private SettingsService settingsService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        settingsService = SettingsService.getSettings();

        //调用方法填充列表数据
        serverAddressList = SettingsService.getSettings().findServerAddressList();
        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_setserveraddress);
        setTitle(getResources().getString(R.string.ServerAddressSetting));//设置标题

        serverAddressTop = (LinearLayout) findViewById(R.id.set_server_address_top) ;
        View Headview = this.showHeader(false, this);
        serverAddressTop.addView(Headview);
        serverAddressContainer = (LinearLayout) findViewById(R.id.server_address_container);

        //关闭键盘
        closeKeyBoard(serverAddressTop, serverAddressContainer, this);

        setServerAddressText = (ClearEditText)findViewById(R.id.set_addressEditText);

        serverAddressListView = (DeleteItemListView) findViewById(R.id.server_address_list);
        // The list height is fixed at half the display height, for example 960 px on a 1920 px
        // tall display.
        serverAddressListView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                this.getWindowManager().getDefaultDisplay().getHeight() / 2));

        serverAddressListAdapter = new ServerAddressListAdapter(serverAddressList, this);
        serverAddressListView.setAdapter(serverAddressListAdapter);
        //删除系统服务器地址
        serverAddressListView.setDelButtonClickListener(new DeleteItemListView.DelButtonClickListener() {
            @Override
            public void clickHappend(int position) {
                // The guard only skips the work on a null or empty list; position itself comes
                // from the list view's row.
                if(serverAddressList != null && serverAddressList.size() > 0) {
                    // The store entry is removed by host and type before the in-memory removal,
                    // because removing first would shift the list and make get(position) return
                    // the wrong entry.
                    settingsService.removeIpSetting(serverAddressList.get(position).getHost(), serverAddressList.get(position).getType());
                    serverAddressList.remove(serverAddressListAdapter.getItem(position));
                    serverAddressListAdapter.notifyDataSetChanged();
                }
            }
        });

        //服务器地址列表Item点击事件
        serverAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only type 3 entries, the type this screen saves for typed addresses, are copied
                // into the input; tapping any other row does nothing.
                if(serverAddressList.get(position).getType() == 3) {
                    setServerAddressText.setText(serverAddressList.get(position).getHost());
                }
            }
        });

        // Starts the input with the host currently stored in Setting, so pressing back unchanged
        // saves the same value.
        setServerAddressText.setText(settingsService.getSetting().getServerHost());

        //更换服务器地址按钮
        Button changeServerAddressBtn = (Button) findViewById(R.id.change_server_address_btn);
        // viewClick recognises this button only by this exact tag string, so the two must match.
        changeServerAddressBtn.setTag("changeServerAddressBtn");
        changeServerAddressBtn.setOnClickListener(this);
    }

    @Override
    public void viewClick(View view)  {
        Object tag = view.getTag();
            if ("changeServerAddressBtn".equals(tag)) { //更换服务器地址按钮被点击
                if (setServerAddressText == null) {
                    return;
                }
                String setServerAddressName = setServerAddressText.getText().toString();
                // A blank entry and an entry rejected by Validate.isHttpIpPort each show a tip and
                // return without saving anything.
                if (Validate.isBlank(setServerAddressName)) {
                    showTip(getResources().getString(R.string.text_str_null));
                    return;
                }else if(!Validate.isHttpIpPort(setServerAddressName)){
                    showTip(getResources().getString(R.string.server_address_format_example));
                    return;
                }
                hideLoading();

                IpSetting ipSetting = new IpSetting();
                ipSetting.setHost(setServerAddressName);
                // Type 3 marks an address typed on this screen, which is also the only type the
                // row click copies back into the input.
                ipSetting.setType(3);
                SettingsService.getSettings().saveHost(ipSetting);
                // The list and adapter are rebuilt from the store so that the newly saved entry
                // appears. This step does not change the active server host; only the back button
                // writes that.
                serverAddressList = SettingsService.getSettings().findServerAddressList();
                serverAddressListAdapter = new ServerAddressListAdapter(serverAddressList, this);
                serverAddressListView.setAdapter(serverAddressListAdapter);
                serverAddressListAdapter.notifyDataSetChanged();


            }
    }
    @Override
    public void backButtonCkick() {

        // The same checks as the change button run here, so an invalid entry keeps the user on
        // this screen with a tip.
        String setServerAddressName = setServerAddressText.getText().toString();
        // 检查用户输入的服务器地址是否为空
        if (Validate.isBlank(setServerAddressName)) {
            showTip(getResources().getString(R.string.text_str_null));
            return;
        }else if(!Validate.isHttpIpPort(setServerAddressName)){
            showTip(getResources().getString(R.string.server_address_format_example));
            return;
        }


        // The Setting is saved before finish so the new host is stored before the screen closes.
        Setting setting = SettingsService.getSettings().getSetting();
        setting.setServerHost(setServerAddressName);
        setting.save();
        finish();

    }

    @Override
    public void alertClick() {

    }

}
