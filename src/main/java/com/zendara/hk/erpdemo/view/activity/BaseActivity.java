/*
 * Common base for the app's screens. It shows a Bluetooth status bar, loading spinners, headers,
 * dialogs, toasts and help, and hands clicks, dialog confirms and the back key to abstract methods
 * each subclass supplies. On start it wires the status bar found in the layout. On resume it
 * refreshes the status text and calls viewInit. On pause it calls textBlur on the Bluetooth
 * manager unless the tag is "BluetoothSetWindowActivity", and on stop it calls clearMenu. Every
 * lifecycle method after onCreate logs the tag with Log.d, which rejects a null message, so
 * subclasses must call setTag in onCreate.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.network.NetConnectionReceiver;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.TextViewOnEditorActionListener;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.view.customView.HeaderView;
import com.zendara.hk.erpdemo.view.customView.HelpView;
import com.zendara.hk.erpdemo.view.customView.LoadingView;
import com.zendara.hk.erpdemo.view.customView.LoginHeaderView;
import com.zendara.hk.erpdemo.view.customView.MoreMenu;
import com.zendara.hk.erpdemo.view.customView.NoCancelLoadingView;

/**
 * 基类  所有的activity有共同属性和方法  例如加载动画  title 等等
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener{

    //用来保存当前activity的标识
    private String tag;
    /**
     * Default help text, kept until setHelpInfo replaces it.
     */
    private String helpinfo ="帮助信息:";

    private ImageView helpImageView;
    private HelpView helpView;


    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getTag() {
        return tag;
    }
    /**
     * Only stores the text and image; they are shown when a caller passes them to showHelp.
     */
    public void setHelpInfo(String info,ImageView helpImageView){
        this.helpinfo = info;
        this.helpImageView = helpImageView;
    }
    public String getHelpInfo(){
         return helpinfo;
    }
    public ImageView getHelpImageView(){
        return helpImageView;
    }




    private View includeFirstMenu;//蓝牙连接状态栏
    private View loginView;
    private View head;
    private int width;
    private int height;

    private LoadingView loadingView;

    private NoCancelLoadingView noCancelLoadingView;

    // 标题的更多东西
    private MoreMenu moreMenu;

    /**
     * Static, so all activities share one toast. showTip can therefore cancel a toast that another
     * screen showed.
     */
    private static Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the default display's width and height in pixels once per creation.
        WindowManager wm = this.getWindowManager();//获取当前窗口
        width = wm.getDefaultDisplay().getWidth();//获取宽度
        height = wm.getDefaultDisplay().getHeight();//获取高度
        Log.d("BaseActivity","onCreate");


    }


    /**
     * 主要是在连接蓝牙部分的时候 需要所有activity来关联 所以直接写在初始化内 这样每个初始化必然调用
     */
    private void bluetoothSetting(){

        // Both views are optional. A layout that lacks either one gets no status text update and
        // no listeners here.
        includeFirstMenu = findViewById(R.id.include_menu);//蓝牙菜单布局
        ImageButton btn_cancel = (ImageButton) findViewById(R.id.titledown_tip_cancel);

        if (includeFirstMenu!=null && btn_cancel!=null) {
            showBluetoothStatus();//显示蓝牙连接状态
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    includeFirstMenu.setVisibility(View.GONE);
                }

            });
            includeFirstMenu.setTag("includeFirstMenu");
            final BaseActivity activity = this;
            includeFirstMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // When Bluetooth is off, the user is asked to turn it on. When it is on, the
                    // Bluetooth settings screen opens.
                    final BluetoothManager bluetoothManager = BluetoothManager.manager.getManager(activity);
                    if(!bluetoothManager.isOpenBluetooth()){
                        showConfirm(getResources().getString(R.string.blooth_close), getResources().getString(R.string.bluetooth_isopen), new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                bluetoothManager.openBluetooth();
                            }
                        });
                    }else{
                        Intent intent = new Intent(BaseActivity.this, BluetoothSetWindowActivity.class);
                        startActivity(intent);
                    }
                }

            });
        }
    }


    /**
     * 主要是显示蓝牙连接状态
     */

    public void showBluetoothStatus(){
        Log.d("Test","修改蓝牙连接状态显示");
        TextView tdown_text = (TextView) findViewById(R.id.titledown_tip_text);
        Log.d("Test",((tdown_text == null))+"");
        if (tdown_text != null) {
            Log.d("Test",BluetoothManager.bluetooth_statusCode+"");
            //根据不同的状态 显示不同的提示
            if(BluetoothManager.bluetooth_statusCode == StatusCode.BluetoothConnecting){
                tdown_text.setText(R.string.bluetooth_connect_ing);
            }
            if(BluetoothManager.bluetooth_statusCode == StatusCode.BluetoothNoConnect){
                tdown_text.setText(R.string.blooth_connect_stop);
            }
            if(BluetoothManager.bluetooth_statusCode == StatusCode.BluetoothConnect){
                // Appends the connected device's name directly after the localized prefix.
                String text = this.getResources().getString(R.string.blooth_connect_device)+BluetoothManager.connect_device_name;
                tdown_text.setText(text);
            }
            if(BluetoothManager.bluetooth_statusCode == StatusCode.BluetoothConnectErr){
                tdown_text.setText(R.string.bluetooth_connect_err);
            }
        }
    }

    /**
     * 加载完view后的 初始化数据  只需要在创建的view后面重写这个方法 就好了
     */
    public void viewInit(){

    }

    public void clearMenu(){


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the status bar listeners are bound again
        // each time the screen returns.
        bluetoothSetting();
        //每次开始的时候都读取一次蓝牙连接情况

        Log.d("BaseActivity", "onStart");
        Log.d("BaseActivity", tag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次开始的时候都读取一次蓝牙连接情况
        showBluetoothStatus();
        // Runs on every resume, right after the status text refresh, so a subclass's viewInit body
        // runs again each time the screen comes back.
        viewInit();

        Log.d("BaseActivity", "onResume");
        Log.d("BaseActivity", tag);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.clearMenu();

        Log.d("BaseActivity", "onStop");
        Log.d("BaseActivity", tag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //界面暂停一定是在下一个activity 启动之前
        if(!"BluetoothSetWindowActivity".equals(tag)){
            // Skipped while the paused screen is the Bluetooth settings screen, which is
            // recognised only by its tag string.
            BluetoothManager.manager.textBlur();
        }


        Log.d("BaseActivity","onPause");
        Log.d("BaseActivity", tag);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("BaseActivity","onRestart");
        Log.d("BaseActivity", tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("BaseActivity","onDestroy");
        Log.d("BaseActivity", tag);
    }
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Every click on a view that has this activity as its listener goes to the subclass's
        // viewClick.
        viewClick(v);

    }



    // 显示更多 按钮
    public void showMoreMenu(boolean isDefault, View v ) {
        // One MoreMenu is kept per activity and reused; create is called on it every time the menu
        // is shown.
        if(moreMenu == null) {
            moreMenu = new MoreMenu();
        }
        moreMenu.create(isDefault , this, v);
    }


    //关闭moremenu
    public void hidemoreMenu(){
        if(moreMenu != null){
            moreMenu.hide();
        }
    }
    //设置
    public void configuration(){
        Intent intent = new Intent(this
                ,SetServerAddressActivity.class);
        startActivity(intent);
    }

    /**
     * 弹框sheet
     */
    public void showAlert(String title,String str){
        // Back and outside touches cannot dismiss this dialog. Confirm calls the subclass's
        // alertClick, and cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(str);
        builder.setCancelable(false);
        builder.setPositiveButton(this.getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener()
                {//按钮的监听
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击确定要干事
                        alertClick();

                    }
                }).setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {//dialog为对话框，which为点击的按钮
                dialog.cancel();
            }

        }).show();

    }
    public abstract void alertClick();

    /**
     * 弹框sheet，需要自己实现
     */
    public void showConfirm(String title,String message,DialogInterface.OnClickListener success,DialogInterface.OnClickListener cancel){
        // Both listeners go to the dialog as given. A null listener makes that button simply close
        // the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.putaway_confirm),success)
                .setNegativeButton(getResources().getString(R.string.cancel), cancel)
                .create()
                .show();
    }

    /**
     * 弹框sheet，默认为空的实现方法
     */
    public void showConfirm(String title,String message,DialogInterface.OnClickListener success){
        // Same dialog as the four-argument form, but its cancel button does nothing beyond
        // closing.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.putaway_confirm),success)
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * 显示加载动画
     */
    public void showLoading(){
        // Created on first use and then reused. hideLoading does nothing until showLoading has run
        // once.
        if(loadingView == null){
            loadingView = new LoadingView();
        }
        loadingView.show(this);
    }

    public void hideLoading(){
        if(loadingView != null){
            loadingView.hide();
        }
    }
    /**
     * 显示加载动画
     */
    public void showNoCancelLoading(){
        // Same lazy reuse as showLoading, but shown through noCancelShow.
        if(noCancelLoadingView == null){
            noCancelLoadingView = new NoCancelLoadingView();
        }
        noCancelLoadingView.noCancelShow(this);
    }

    public void hideNoCancelLoading(){
        if(noCancelLoadingView != null){
            noCancelLoadingView.hide();
        }
    }

    /**
     * 添加标题 head
     * @param isDefault 传给HeaderView的标志
     * @param activity 当前activity
     */

    public View showHeader(boolean isDefault,BaseActivity activity){
        // viewInit runs on every resume; the header made before is taken down so that one shows
        if (head != null && head.getParent() != null) {
            ((ViewGroup) head.getParent()).removeView(head);
        }
        HeaderView header = new HeaderView();
        // Kept in head so the next call can remove it and hideHeader can reach it.
        head = header.create(isDefault, activity);

        return head;
    }

    /**
     * 添加登录标题 head
     * @param isDefault 传给LoginHeaderView的标志
     * @param activity 当前activity
     */

    public View showLoginHeader(boolean isDefault,BaseActivity activity){
        // Builds a new LoginHeaderView on each call and keeps the latest view in loginView.
        LoginHeaderView header = new LoginHeaderView();
        loginView = header.create(isDefault, activity);

        return loginView;
    }


    /**
     * 隐藏 header
     */
    public void hideHeader(){
        // showHeader must have run first, because head is null until then.
        head.setVisibility(View.GONE);
    }

    /**
     * 弹出toast，先取消上一个
     * @param str 内容
     */
    public void showTip(String str){
        // Cancelling the previous toast first stops quick messages from queuing behind one
        // another.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * 弹出toast，不取消上一个
     * @param str 内容
     */
    public void showTips(String str){
        // Replaces the shared reference without cancelling. An earlier toast stays up, and a later
        // showTip can cancel only this newest one.
        toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 显示帮助信息
     */
    public void showHelp(BaseActivity activity,View header,String helpInfo,ImageView helpImageView){
        // Each call builds a new HelpView and replaces the reference, so hideHelp closes only the
        // latest one.
        helpView = new HelpView();
        helpView.create(activity, header, helpInfo, helpImageView);
    }


    /**
     * 关闭帮助信息
     */
    public void hideHelp(){
        if(!Validate.isBlank(helpView)){
            helpView.close();
        }
    }

    /**
     * 该方法用于隐藏蓝牙连接状态栏
     */
    public void hideBluetoothState(View v){
        // INVISIBLE keeps the bar's space in the layout, unlike the cancel button in
        // bluetoothSetting, which uses GONE.
        v.setVisibility(View.INVISIBLE);
    }


    /**
     * 点击事件
     */
    public abstract void viewClick(View v);

    /**
     * 错误消息提示
     * @param errCode 错误编号
     */
    public void showErrMessage(StatusCode errCode){
        // A network error wins over errCode. Otherwise only LoginErr and QueryMenuErr show a
        // message, and a null or any other code shows nothing.
        if(NetConnectionReceiver.getStatus() == StatusCode.NetWorkConnectionErr){
            showTip(getResources().getString(R.string.netwrok_err));
        }else{
            if(errCode != null){
                if(errCode == StatusCode.LoginErr){
                    showTip(getResources().getString(R.string.login_err));
                }if(errCode == StatusCode.QueryMenuErr){
                    showTip(getResources().getString(R.string.query_menu_err));
                }
            }
        }
    }
    /**
     * 菜单收起展开
     * @param lv 菜单的ListView
     * @param tb 开关按钮
     */

    public void setTogBtnListener(final ExpandableListView lv , ToggleButton tb){

        // The count is read once, before any group is expanded here, and the toggle listener
        // reuses it.
        final int groupCount = lv.getCount();
        //进行ExpandableListView默认展开
        for (int i = 0; i < groupCount; i++) {
            lv.expandGroup(i);
        }
        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Checked collapses every counted group, and unchecked expands them all again.
                if(isChecked){
                    //进行ExpandableListView全部收起
                    for (int i = 0; i < groupCount; i++) {
                        lv.collapseGroup(i);
                    }
                }else{
                    //进行ExpandableListView全部展开
                    for (int i = 0; i < groupCount; i++) {
                        lv.expandGroup(i);
                    }
                }

            }
        });
    }
    /**
     * 点击其他地方关闭键盘的方法
     */
    public  void closeKeyBoard(LinearLayout TopLayout,LinearLayout Firstlayout,final BaseActivity baseActivity){
        // Tapping either layout hides the soft keyboard for the given activity.
        TopLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextViewOnEditorActionListener.closeKeyBoard(baseActivity);
            }
        });
        Firstlayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextViewOnEditorActionListener.closeKeyBoard(baseActivity);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the superclass's onKeyDown; the subclass's backButtonCkick runs
        // instead and the method returns false. Every other key goes to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Log.d("test", "按下了back键   onKeyDown()");
            this.backButtonCkick();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 返回按钮事件
     */
    public abstract void backButtonCkick();

}
