/*
 * Builds and shows a dropdown popup menu below the view passed to create, with four rows: home,
 * settings, help and logout, each an icon beside a text label. Each label's click listener first
 * hides the menu through the BaseActivity and then acts on that activity: it starts the first menu
 * screen, opens the settings screen, shows help, or asks to log out. The current activity's tag
 * decides whether navigation happens and what the settings screen is told. The popup is kept in a
 * field, so hide depends on an earlier create.
 */
package com.zendara.hk.erpdemo.view.customView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendara.hk.erpdemo.services.wms.UserService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.LoginActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.SetActivity;
import com.zendara.hk.erpdemo.view.activity.menu.FirstMenuActivity;

public class MoreMenu{

    /**
     * preferences and editor are assigned only inside the settings click handler.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private PopupWindow pop;
    public static final String set_NAME = "set_Name";

    public void create(boolean isDefault,final BaseActivity baseActivity,View view){
        // more menu root layout
        LinearLayout parent = new LinearLayout(baseActivity);

        // All sizes are fractions of the display width. At 1080px the menu is 648px wide, icon
        // padding is 22px, the label's right padding is 120px and the logout row's bottom padding
        // is 54px.
        int width = baseActivity.getWindowManager().getDefaultDisplay().getWidth();
        Log.d("width", ""+width);

        // lp wraps the icons and the rows. lfp lets each label fill the rest of its row and is
        // reused for the help image below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lfp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);


        // set width of the menu
        parent.setLayoutParams(new LinearLayout.LayoutParams(width/5*3,ViewGroup.LayoutParams.WRAP_CONTENT));
        // These run before any layout pass, so they log 0.
        Log.d("parent.getWidth():", ""+parent.getWidth());
        Log.d("parent.getHeight():",""+parent.getHeight());
        parent.setBackgroundColor(baseActivity.getResources().getColor(R.color.Black));
        parent.setOrientation(LinearLayout.VERTICAL);

        // init more menu container
        LinearLayout homecontainer = new LinearLayout(baseActivity);
        LinearLayout setcontainer = new LinearLayout(baseActivity);
        LinearLayout helpcontainer = new LinearLayout(baseActivity);
        LinearLayout logoutcontainer = new LinearLayout(baseActivity);

        // set more menu container's layout
        homecontainer.setOrientation(LinearLayout.HORIZONTAL);
        homecontainer.setLayoutParams(lp);

        setcontainer.setOrientation(LinearLayout.HORIZONTAL);
        setcontainer.setLayoutParams(lp);

        helpcontainer.setOrientation(LinearLayout.HORIZONTAL);
        helpcontainer.setLayoutParams(lp);

        logoutcontainer.setOrientation(LinearLayout.HORIZONTAL);
        logoutcontainer.setLayoutParams(lp);

        // init more menu imageview
        ImageView homeImageView = new ImageView(baseActivity);
        homeImageView.setLayoutParams(lp);
        homeImageView.setPadding(width / 48, width / 48, width / 48, width / 48);
        homeImageView.setImageResource(R.drawable.home);

        ImageView setImageView = new ImageView(baseActivity);
        setImageView.setLayoutParams(lp);
        setImageView.setPadding(width / 48, width / 48, width / 48, width / 48);
        setImageView.setImageResource(R.drawable.setting);

        ImageView helpImageView = new ImageView(baseActivity);
        helpImageView.setLayoutParams(lp);
        helpImageView.setPadding(width / 48, width / 48, width / 48, width / 48);
        helpImageView.setImageResource(R.drawable.help);

        ImageView logoutImageView = new ImageView(baseActivity);
        logoutImageView.setLayoutParams(lp);
        // The logout row has a larger bottom padding on both icon and label, which leaves extra
        // space at the foot of the menu.
        logoutImageView.setPadding(width / 48, width / 48, width / 48, width / 20);
        logoutImageView.setImageResource(R.drawable.logout);

        // init more menu textview
        TextView homeTextView = new TextView(baseActivity);
        homeTextView.setTextColor(baseActivity.getResources().getColor(R.color.White));
        homeTextView.setGravity(Gravity.CENTER);
        homeTextView.setTag("home");
        homeTextView.setLayoutParams(lfp);
        homeTextView.setPadding(0, width / 48, width / 9, width / 48);
        homeTextView.setText(R.string.more_menu_home);
        homeTextView.setTextSize(18);
        homeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.hidemoreMenu();
                // On the first menu screen itself, Home only hides the menu.
                if (!(baseActivity.getTag()).equals("FirstMenuActivity")) {
                    Intent intent = new Intent(baseActivity, FirstMenuActivity.class);
                    baseActivity.startActivity(intent);
                }
            }
        });

        TextView SetTextView = new TextView(baseActivity);
        SetTextView.setTextColor(baseActivity.getResources().getColor(R.color.White));
        SetTextView.setGravity(Gravity.CENTER);
        SetTextView.setTag("set");
        SetTextView.setLayoutParams(lfp);
        SetTextView.setPadding(0, width / 48, width / 9, width / 48);
        SetTextView.setText(R.string.more_menu_setting);
        SetTextView.setTextSize(18);
        SetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.hidemoreMenu();
                // On the settings screen itself the menu only closes. Anywhere else the origin is
                // recorded before settings opens, and the current activity is finished. The first
                // and second menu screens write a marker string to the private "prefs"
                // preferences; any other screen passes its tag as the "taginfo" extra.
                if (!"SetActivity".equals(baseActivity.getTag())) {
                    if (baseActivity.getTag().equals("FirstMenuActivity")) {
                        baseActivity.hidemoreMenu();
                        //获取SharedPreferences对象
                        preferences = baseActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        editor.putString("firstMenu", "firstMenu");
                        // commit writes synchronously, so the marker is stored before SetActivity
                        // is started.
                        editor.commit();
                        Intent intent = new Intent(baseActivity, SetActivity.class);
                        baseActivity.startActivity(intent);
                        baseActivity.finish();
                    } else if (baseActivity.getTag().equals("SecondMenuActivity")) {
                        baseActivity.hidemoreMenu();
                        // Get SharedPreferences
                        preferences = baseActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        editor.putString("secondMenu", "secondMenu");
                        editor.commit();
                        Intent intent = new Intent(baseActivity, SetActivity.class);
                        baseActivity.startActivity(intent);
                        baseActivity.finish();
                    } else if (!baseActivity.getTag().equals("FirstMenuActivity") && !baseActivity.getTag().equals("SecondMenuActivity")) {
                        baseActivity.hidemoreMenu();
                        Intent intent = new Intent(baseActivity, SetActivity.class);
                        // sent the tag to SetActivity
                        intent.putExtra("taginfo", baseActivity.getTag());
                        baseActivity.startActivity(intent);
                        baseActivity.finish();
                    }
                }
            }
        });

        TextView helpTextView = new TextView(baseActivity);
        helpTextView.setTextColor(baseActivity.getResources().getColor(R.color.White));
        helpTextView.setGravity(Gravity.CENTER);
        helpTextView.setTag("help");
        helpTextView.setLayoutParams(lfp);
        helpTextView.setPadding(0, width / 48, width / 9, width / 48);
        helpTextView.setText(R.string.more_menu_help);
        helpTextView.setTextSize(18);
        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.hidemoreMenu();
                // The image comes from the current activity. Without one, help is only logged and
                // no popup appears.
                ImageView imageView = baseActivity.getHelpImageView();
                if (imageView == null) {
                    Log.d("Test", "show help err by MoreMenu");
                } else {
                    // FIT_XY together with fill-parent params stretches the image across the help
                    // popup's picture area.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 设置可以缩放
                    imageView.setLayoutParams(lfp);
                    // The tapped help label serves as the anchor for the help popup.
                    baseActivity.showHelp(baseActivity, view, baseActivity.getHelpInfo(), imageView);
                }
            }
        });

        TextView logoutTextView = new TextView(baseActivity);
        logoutTextView.setTextColor(baseActivity.getResources().getColor(R.color.White));
        logoutTextView.setGravity(Gravity.CENTER);
        logoutTextView.setTag("logout");
        logoutTextView.setLayoutParams(lfp);
        logoutTextView.setPadding(0, width / 48, width / 9, width / 20);
        logoutTextView.setText(R.string.more_menu_logout);
        logoutTextView.setTextSize(18);
        logoutTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                baseActivity.hidemoreMenu();
                // Logout happens only if the user confirms the dialog.
                baseActivity.showConfirm(baseActivity.getResources().getString(R.string.tip_message),
                        baseActivity.getResources().getString(R.string.whether_return_to_login),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The login screen is started before the current activity
                                // finishes, so a screen is ready to show once this one closes.
                                Intent intent_logout = new Intent(baseActivity, LoginActivity.class);
                                baseActivity.startActivity(intent_logout);
                                UserService userService = new UserService();
                                userService.logout();
                                baseActivity.finish();
                            }
                        });

            }
        });

        homecontainer.addView(homeImageView);
        homecontainer.addView(homeTextView);

        setcontainer.addView(setImageView);
        setcontainer.addView(SetTextView);

        helpcontainer.addView(helpImageView);
        helpcontainer.addView(helpTextView);

        logoutcontainer.addView(logoutImageView);
        logoutcontainer.addView(logoutTextView);

        parent.addView(homecontainer);
        parent.addView(setcontainer);
        parent.addView(helpcontainer);
        parent.addView(logoutcontainer);

        // The root's 3/5-width params size this wrap-content popup. It is built unfocusable and
        // then made focusable so it receives key events such as back.
        pop = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // A background drawable is set so that touches outside the popup can dismiss it; older
        // platform versions ignore outside touches on a PopupWindow without one.
        pop.setBackgroundDrawable(new BitmapDrawable());

        // Places the menu directly below the anchor view, aligned to its left edge.
        pop.showAsDropDown(view);
    }

    /**
     * Dismisses the popup built by the most recent create, so create must have run first.
     */
    public void hide(){
        pop.dismiss();
    }

}
