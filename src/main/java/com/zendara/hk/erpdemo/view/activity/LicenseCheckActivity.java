/*
 * Collects a license code, pairs it with the device's ANDROID_ID and checks both through
 * LicenseCKService in a HandlerHelper task. On success it records a flag in the "lvl" preferences
 * and moves on to LoginActivity. The result comes back through the inner handler's callBack into
 * licenseCheckCallBack, which also hides the loading view that the confirm click showed. A
 * language toggle rewrites the stored language and restarts this screen so that text is shown in
 * the new language. The back button sets the "prefs" first-run flag again so MainGuideActivity
 * shows its guide.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.LicenseCKService;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import mehdi.sakout.fancybuttons.FancyButton;

public class LicenseCheckActivity extends BaseActivity {
    private String TAG = LicenseCheckActivity.class.getSimpleName();
    private LinearLayout lineTop;            //最顶部的layout
    /**
     * True while the stored language is "en". Any other stored value leaves it false, so a click
     * then switches to English.
     */
    private boolean ischecked;
    private Context context;
    private ClearEditText mLicenseInput;
    private FancyButton mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        setContentView(R.layout.activity_license_input);

        context = this;
        Setting setting = SettingsService.getSettings().getSetting();
        if (setting.getLanguage().equals("zh")) {
            ischecked = false;
        }
        if (setting.getLanguage().equals("en")) {
            ischecked = true;
        }

        final ToggleButton loginLanguageButton = (ToggleButton) findViewById(R.id.loginLanguageButton);
        // The background depends on the current language: English (ischecked) uses login_china,
        // anything else uses login_en.
        loginLanguageButton.setBackgroundResource(ischecked ? R.drawable.login_china : R.drawable.login_en);
        /*ToggleButton 状态改变监听*/
        loginLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Setting setting = SettingsService.getSettings().getSetting();

                //如果按键是选中状态
                if (ischecked) {
                    setting.setLanguage("zh");

                    // Persists the new language through SettingsService, using this activity's
                    // context, before the restart below.
                    SettingsService.getSettings().setLanguage(context, setting);
                    showTip(getResources().getString(R.string.ChangeToChinese));
                    ischecked = false;
                } else {
                    setting.setLanguage("en");

                    SettingsService.getSettings().setLanguage(context, setting);
                    showTip(getResources().getString(R.string.ChangeToEnglish));
                    ischecked = true;
                }

                loginLanguageButton.setBackgroundResource(ischecked ? R.drawable.login_china : R.drawable.login_en);
                // Finishing and relaunching with FLAG_ACTIVITY_CLEAR_TOP rebuilds the screen, so
                // its text picks up the newly saved language.
                finish();
                Intent intent = new Intent();
                intent.setClass(LicenseCheckActivity.this, LicenseCheckActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mLicenseInput = (ClearEditText)findViewById(R.id.lvl);
        mConfirmBtn = (FancyButton)findViewById(R.id.confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCode = mLicenseInput.getText().toString();
                // The license is checked against the pair of entered code and device id. A blank
                // id blocks the check just as a blank code does.
                String strGUID =  Settings.Secure.getString(LicenseCheckActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);

                if (Validate.isBlank(strCode) || Validate.isBlank(strGUID)){
                    showTip(getResources().getString(R.string.input_license_hit));
                }else{
                    // The loading view shown here is hidden again in licenseCheckCallBack,
                    // whatever the outcome.
                    showLoading();
                    HandlerHelper.getHandler().start(new licenseHandlerInterface(strCode, strGUID));
                }

            }
        });
    }


    /**
     * Handles the result of the license task. A null message only hides the loading view; a
     * failure shows the invalid-license tip and keeps the user on this screen to retry.
     */
    private void licenseCheckCallBack(Message message){
        hideLoading();
        if (message != null) {
            if (message.isSuccess()) {
                // The flag is written before leaving, so LoginActivity.licenseVerification finds
                // it and skips this screen on later starts.
                SaveLVL();

                //转到登录页面
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                showTip(getResources().getString(R.string.input_license_err));
            }
        }
    }


    /**
     * Stores true under key "s" in the "lvl" preferences, the same file and key that LoginActivity
     * reads as PREFS_NAME and FIRST_STATE. commit writes synchronously before returning.
     */
    public  void    SaveLVL(){
        SharedPreferences sp = this.getSharedPreferences("lvl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("s", true);
        editor.commit();
    }



    public void initLayout() {
        setTitle(getResources().getString(R.string.title_login));

        lineTop = (LinearLayout) findViewById(R.id.loginTop);
        View headView = showLoginHeader(false, this);
        lineTop.addView(headView);
    }

    @Override
    public void viewInit() {
    }

    @Override
    public void viewClick(View view) {
        view.getTag().toString();
    }

    @Override
    public void alertClick() {
    }

    @Override
    public void backButtonCkick() {
        // Putting "first" back to true in "prefs" makes MainGuideActivity treat the next start as
        // a first run, which routes to the guide screen after its delay.
        SharedPreferences sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("first", true);
        editor.commit();

        Intent intent = new Intent(this, MainGuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Carries the entered code and device id into the background check. doHndler produces the
     * result Message, and callBack hands a Message to the activity.
     */
    class licenseHandlerInterface implements HandlerInterface {
        private String mStrCode = "";
        private String mStrGUID = "";
        licenseHandlerInterface(String strCode, String strGUID){
            mStrCode = strCode;
            mStrGUID = strGUID;
        }

        @Override
        public Message doHndler() {
            LicenseCKService licenseService = new LicenseCKService();
            boolean bRet = licenseService.lvlCheck(mStrCode,mStrGUID);

            // A Failure status with false marks a rejected license; a Normal status with true
            // marks acceptance. Neither carries data.
            if (bRet == false){
                return new Message<Boolean>(StatusCode.Failure,false,null);
            }

            return new Message<Boolean>(StatusCode.Normal,true,null);
        }

        @Override
        public void callBack(Message message) {
            //反馈
            licenseCheckCallBack(message);
        }
    }


}
