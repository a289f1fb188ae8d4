/*
 * Login screen that first makes sure the device is licensed, or that this is a demo build. It then
 * either starts an automatic login from stored settings or fills the form for manual entry. Both
 * login paths run as HandlerHelper tasks whose callBack leads into loginCallBack, which opens
 * FirstMenuActivity on success. The Setting from SettingsService is the shared state: its isLogin
 * and isSaveUserName flags use 0 for on and 1 for off, and they drive the checkboxes, the
 * auto-login choice and what is kept after a login. A language toggle saves the choice and
 * restarts the screen.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.domain.cacheDomain.User;
import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.framework.utils.TextViewOnEditorActionListener;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.ProductUtils;
import com.zendara.hk.erpdemo.services.wms.UserService;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zendara.hk.erpdemo.view.activity.menu.FirstMenuActivity;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;
import com.zendara.hk.erpdemo.view.customView.selectView.SpinnerPopupWindow;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

//登录页面
public class LoginActivity extends BaseActivity {

    /**
     * Same preferences file and key that LicenseCheckActivity.SaveLVL writes, so a passed license
     * check lets this screen get past the license gate.
     */
    public static final String PREFS_NAME = "lvl";
    public static final String FIRST_STATE = "s";
    private boolean bLicense;
    private static final String TAG = "LoginActivity";
    private String username;
    private Context context;
    private UserService service;
    private ClearEditText usernameEdt;
    private ClearEditText pwdEdt;
    private LinearLayout LoginTop;
    private LinearLayout fcontainer;
    private CheckBox autoLogin;
    private CheckBox saveUsername;

    private SharedPreferences sp;
    /**
     * Known users for the username drop-down. Only checkLogin's manual path fills it, so it stays
     * empty when auto-login starts.
     */
    private List<User> users = new ArrayList<User>();
    /**
     * Setting that viewClick edits and LoginHandlerInterface passes to UserService.login.
     * AutoLoginHandlerInterface reloads it from SettingsService.
     */
    private Setting setting;
    private boolean ischecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        this.context = this;
        this.service = new UserService();


        setContentView(R.layout.activity_login);

        // When the license gate redirects away, checkLogin and initLayout are skipped because this
        // activity is already finishing.
        if (true == this.licenseVerification()){
            this.checkLogin();
            this.initLayout();
        }
    }

    //检查RF是否已经授权登录认证
    public boolean licenseVerification(){
        // Demo builds skip the license check and store the server host from UrlConfig in the
        // settings instead.
        if (true == Config.BUILD_FOR_DEMON){
            Setting setting = SettingsService.getSettings().getSetting();
            setting.setServerHost(UrlConfig.serverHost);
            setting.save();
        }else{
            sp = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // A missing key reads as false, so a device that never passed the license check is
            // sent to LicenseCheckActivity.
            bLicense = sp.getBoolean(FIRST_STATE, false);
            sp.edit();

            //跳转到授权认证的画面
            if (!bLicense){
                Intent intent = new Intent(this, LicenseCheckActivity.class);
                startActivity(intent);
                finish();

                return false;
            }
        }

        return true;
    }


    /**
     * Returns true only on the manual path. When isLogin is 0 it starts the auto-login task and
     * returns false; the result arrives later through loginCallBack.
     */
    public boolean checkLogin() {
        boolean flag = false;

        Setting setting = SettingsService.getSettings().getSetting();
        if (setting.getIsLogin() == 0) {
            showLoading();
            HandlerHelper.getHandler().start(new AutoLoginHandlerInterface());
        } else {
            UserService service = new UserService();
            // Loads known users for the drop-down. When saving the username is on (0), it also
            // takes the stored username for the form.
            users = service.findUsers();

            if (setting.getIsSaveUserName() == 0) {
                username = setting.getUserName();
            }
            flag = true;
        }
        return flag;
    }


    /**
     * Both login tasks land here. A null message only hides the loading view.
     */
    private void loginCallBack(Message message) {
        hideLoading();
        if (message != null) {
            if (message.isSuccess()) {
                showTip(getResources().getString(R.string.LoginSuccess));

                //获取商品主数据
                ProductUtils.getInstance();

                //增加画面跳转
                Intent intent = new Intent(this, FirstMenuActivity.class);
                startActivity(intent);
                finish();
            } else {
                Setting setting = SettingsService.getSettings().getSetting();
                // A failed auto-login relaunches this screen. isLogin is then set to 1 and saved,
                // so the relaunched screen takes the manual path instead of retrying the same
                // stored credentials again and again.
                if (setting.getIsLogin() == 0) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                setting.setIsLogin(1);
                SettingsService.getSettings().saveSettings(setting);

                showErrMessage(StatusCode.LoginErr);
            }
        }
    }

    public void initLayout() {
        setTitle(getResources().getString(R.string.title_login));

        LoginTop = (LinearLayout) findViewById(R.id.loginTop);
        View headView = showLoginHeader(false, this);
        LoginTop.addView(headView);
        LoginTop.setTag("LoginTop");
        LoginTop.setOnClickListener(this);

        setting = SettingsService.getSettings().getSetting();
        CheckBox saveUserNameCheckBox = (CheckBox) findViewById(R.id.saveUsername);
        CheckBox autoLoginCheckBox = (CheckBox) findViewById(R.id.autoLogin);
        // The checkbox states mirror the stored flags: 1 unchecks the box, and any other value
        // checks it.
        if (setting.getIsLogin() == 1) {
            autoLoginCheckBox.setChecked(false);
        } else {
            autoLoginCheckBox.setChecked(true);
        }
        if (setting.getIsSaveUserName() == 1) {
            saveUserNameCheckBox.setChecked(false);
        } else {
            saveUserNameCheckBox.setChecked(true);
        }

        fcontainer = (LinearLayout) findViewById(R.id.fcontainer);
        fcontainer.setTag("fcontainer");
        fcontainer.setOnClickListener(this);

        FancyButton loginBtn = (FancyButton) findViewById(R.id.logingBtn);
        usernameEdt = (ClearEditText) findViewById(R.id.username);
        usernameEdt.setCursorVisible(true);
        pwdEdt = (ClearEditText) findViewById(R.id.pwd);
        pwdEdt.setCursorVisible(true);
        if (username != null) {
            usernameEdt.setText(username);
        }

        // One listener serves both fields. It is built with the two text views, this activity and
        // a new LoginHandlerInterface.
        TextViewOnEditorActionListener textViewOnEditorActionListener = new TextViewOnEditorActionListener(new TextView[]{usernameEdt, pwdEdt}, this, new LoginHandlerInterface());

        usernameEdt.setOnEditorActionListener(textViewOnEditorActionListener);
        pwdEdt.setOnEditorActionListener(textViewOnEditorActionListener);

        saveUsername = (CheckBox) findViewById(R.id.saveUsername);
        autoLogin = (CheckBox) findViewById(R.id.autoLogin);

        ImageView usernameImg = (ImageView) findViewById(R.id.usernameImg);
        usernameImg.setTag("usernameImg");
        usernameImg.setOnClickListener(this);

        loginBtn.setTag("login");
        loginBtn.setOnClickListener(this);
        Setting setting = SettingsService.getSettings().getSetting();

        // Fills both fields from the stored settings after the earlier username step, so the
        // stored values are what the user sees.
        usernameEdt.setText(setting.getUserName());
        pwdEdt.setText(setting.getPassword());

        // "en" sets ischecked to true. A language other than "zh" or "en" leaves the field's
        // current value, which is false on a new instance.
        if (setting.getLanguage().equals("zh")) {
            ischecked = false;
        }
        if (setting.getLanguage().equals("en")) {
            ischecked = true;
        }
        final ToggleButton loginLanguageButton = (ToggleButton) findViewById(R.id.loginLanguageButton);
        loginLanguageButton.setBackgroundResource(ischecked ? R.drawable.login_china : R.drawable.login_en);
        /*ToggleButton 状态改变监听*/
        loginLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Setting setting = SettingsService.getSettings().getSetting();
                //如果按键是选中状态
                if (ischecked) {
                    setting.setLanguage("zh");
                    SettingsService.getSettings().setLanguage(context, setting);
                    showTip(getResources().getString(R.string.ChangeToChinese));
                    ischecked = false;
                } else {
                    setting.setLanguage("en");
                    SettingsService.getSettings().setLanguage(context, setting);
                    showTip(getResources().getString(R.string.ChangeToEnglish));
                    ischecked = true;
                }

                // The background depends on the new language: English uses login_china, Chinese
                // uses login_en.
                loginLanguageButton.setBackgroundResource(ischecked ? R.drawable.login_china : R.drawable.login_en);
                // Finishing and relaunching with FLAG_ACTIVITY_CLEAR_TOP rebuilds the screen so
                // its text shows the newly saved language.
                finish();
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The demo notice stays visible only in demo builds.
        if (!Config.BUILD_FOR_DEMON){
            LinearLayout rl_for_demon_tip = (LinearLayout) findViewById(R.id.ll_for_demo_tip);
            rl_for_demon_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void configuration() {
        // Demo builds show a notice whose confirm button runs alertClick, which clears the
        // prefilled username and password.
        if (true == Config.BUILD_FOR_DEMON) {
            //显示演示版提示
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.tip_message));
            builder.setMessage(getResources().getString(R.string.ida_demo_inof));
            builder.setPositiveButton(getResources().getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            alertClick();
                        }
                    }).show();
        } else {
            super.configuration();
        }
    }



    @Override
    public void viewInit() {
        //刷新地址
        UrlConfig.updateUrl(SettingsService.getSettings().getSetting().getServerHost());
    }

    @Override
    public void viewClick(View view) {
        // Each clickable view carries a string tag set in initLayout, and that tag picks the
        // branch below.
        String tag = view.getTag().toString();
        String username = usernameEdt.getText().toString();
        String pwd = pwdEdt.getText().toString();
        if ("login".equals(tag)) {
            // Trimming makes input that is only whitespace count as empty.
            if (Validate.isBlank(username.trim()) || Validate.isBlank(pwd.trim())) {
                showTip(getResources().getString(R.string.usernameOrPwdNull));
                return;
            }

            setting = SettingsService.getSettings().getSetting();

            // 选择自动登录时保留密码，否则清空密码
            if (autoLogin.isChecked()) {
                // 0 turns auto-login on. When the box is unchecked, only the password is blanked.
                setting.setIsLogin(0);
            } else {
                setting.setPassword("");
            }

            // With the box unchecked, the username is blanked and isSaveUserName is set to 1, so
            // the username is marked as not to be kept.
            if (saveUsername.isChecked()) {

                setting.setIsSaveUserName(0);
            } else {
                setting.setIsSaveUserName(1);
                setting.setUserName("");
            }

            // The edited setting is not saved in this method. It reaches UserService.login through
            // the LoginHandlerInterface task.
            showLoading();
            HandlerHelper.getHandler().start(new LoginHandlerInterface());
        }

        // Taps on the header or the form container only dismiss the keyboard.
        if (tag.equals("LoginTop") || tag.equals("fcontainer")) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }

        if (tag.equals("usernameImg")) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
            showUserPopupWindow(findViewById(R.id.usernameContainer));
        }
    }

    /**
     * Places the user drop-down under the given view. For example, with the view at y=300 and 48
     * px tall, bottom is 348, and the popup takes the view's width and x position.
     */
    private void showUserPopupWindow(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        List<User> users = this.users;
        Integer initialPosition = 0;
        int width = v.getWidth();
        int locationX = location[0];
        int locationY = location[1];
        int bottom = locationY + v.getHeight();

        SpinnerPopupWindow.OnItemClickListeners itemClickListener = new SpinnerPopupWindow.OnItemClickListeners() {
            @Override
            public void onItemClick(int position) {
                // Guards against an empty list, which is the case when checkLogin took the
                // auto-login path and loaded no users.
                if (!Validate.isBlank(LoginActivity.this.users)) {
                    usernameEdt.setText(LoginActivity.this.users.get(position).getUserName());
                }
            }};

        SpinnerPopupWindow userPopupWindow = new SpinnerPopupWindow(this,users, initialPosition, 200, width, locationX, bottom, itemClickListener);

        userPopupWindow.show(v);
    }


    @Override
    public void alertClick() {
        // Runs from the demo notice's confirm button and empties both fields.
        usernameEdt.getText().clear();
        pwdEdt.getText().clear();
    }

    @Override
    public void backButtonCkick() {
        finish();
    }

    /**
     * Manual login. It reads both fields when the task runs and calls the three-argument login
     * with the edited setting. A null user id means failure; otherwise the id is returned as the
     * message data.
     */
    class LoginHandlerInterface implements HandlerInterface {
        @Override
        public Message doHndler() {
            String userName = usernameEdt.getText().toString();
            String pwd = pwdEdt.getText().toString();

            Integer userId = service.login(userName, pwd, setting);
            if (userId == null) {
                return new Message<Integer>(StatusCode.Failure, false, null);
            }
            return new Message<Integer>(StatusCode.Normal, true, userId);
        }

        @Override
        public void callBack(Message message) {
            loginCallBack(message);
        }
    }

    /**
     * Automatic login. It reloads settings into the shared field and logs in with the stored
     * username and password through the two-argument login.
     */
    class AutoLoginHandlerInterface implements HandlerInterface {
        @Override
        public Message doHndler() {
            // 得到用户名、密码
            setting = SettingsService.getSettings().getSetting();
            Integer userId = service.login(setting.getUserName(), setting.getPassword());
            if (userId == null) {
                return new Message<Integer>(StatusCode.Failure, false, null);
            }
            return new Message<Integer>(StatusCode.Normal, true, userId);
        }

        @Override
        public void callBack(Message message) {
            loginCallBack(message);
        }
    }
}
