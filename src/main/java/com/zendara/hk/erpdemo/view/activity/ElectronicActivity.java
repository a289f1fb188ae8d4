/*
 * Lets the user pick or type the host of a weighing scale. The list shows scale hosts from
 * SettingsService, and tapping one copies it into the edit field. The back button saves a
 * non-blank value both as a stored host and as the current scale host, then closes.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendara.hk.erpdemo.domain.cacheDomain.IpSetting;
import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zendara.hk.erpdemo.view.adapter.EleListViewAdapter;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.List;

public class ElectronicActivity extends BaseActivity {

    private static final String TAG = "ElectronicActivity";

    private ClearEditText eletronicEdit;

    private List<IpSetting> ipSettings;

    private LinearLayout EleFirstContainer;

    private LinearLayout eletronicTop;

    private String helpinfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        // The help text and image are registered before the layout is set, and the host list is
        // loaded early so the adapter below can use it.
        helpinfo = getResources().getString(R.string.ElectronicActivity_helpInfo);
        ImageView imageview = new ImageView(this);
        imageview.setImageResource(R.drawable.help_electronicactivity);
        setHelpInfo(helpinfo, imageview);
        
        ipSettings = SettingsService.getSettings().findScaleHostList();
        setContentView(R.layout.activity_electronic);
        setTitle(getResources().getString(R.string.ScaleSiteSetting));
        eletronicTop = (LinearLayout) findViewById(R.id.eletronicTop);
        View Headview = showHeader(true,this);
        eletronicTop.addView(Headview);

        EleFirstContainer = (LinearLayout) findViewById(R.id.EleFirstContainer);
        closeKeyBoard(eletronicTop, EleFirstContainer, this);

        eletronicEdit = (ClearEditText) findViewById(R.id.eletronicEdit);
        ListView eleListView = (ListView) findViewById(R.id.eleListView);
        // The list always takes half the screen height, however many entries it has.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (getWindowManager().getDefaultDisplay().getHeight()) / 2);
        eleListView.setLayoutParams(params);

        // The field starts with the current scale host, so leaving without edits saves that same
        // value again unless it is blank.
        String scaleHost = SettingsService.getSettings().getSetting().getScaleHost();
        eletronicEdit.setText(scaleHost);
        EleListViewAdapter eleListViewAdapter = new EleListViewAdapter(ElectronicActivity.this, ipSettings);
        eleListView.setAdapter(eleListViewAdapter);
        eleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes ipSettings directly, which matches the adapter only while the
                // adapter shows that same list in order.
                eletronicEdit.setText(ipSettings.get(position).getHost());
            }
        });
    }

    @Override
    public void viewClick(View view) {

    }

    @Override
    public void alertClick() {

    }

    @Override
    public void backButtonCkick() {
        // A blank entry saves nothing, and every path ends with finish.
        if (eletronicEdit != null) {
            String scaleHost = eletronicEdit.getText().toString();
            if (!Validate.isBlank(scaleHost)) {
                IpSetting ipSetting = new IpSetting();
                ipSetting.setHost(scaleHost);
                // The host is saved with type 2, and the same text also becomes scaleHost in the
                // settings object, which is saved next.
                ipSetting.setType(2);
                // 保存电子秤ip
                SettingsService.getSettings().saveHost(ipSetting);
                Setting setting = SettingsService.getSettings().getSetting();
                setting.setScaleHost(scaleHost);
                SettingsService.getSettings().saveSettings(setting);
            }
        }
        finish();
    }

}
