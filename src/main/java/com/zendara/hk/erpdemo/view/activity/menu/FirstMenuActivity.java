/*
 * Builds the top-level menu from the entries the server returns, then moves straight on to the
 * second-level menu. onCreate sizes a two-column grid to the screen width and calls queryMenu. Its
 * callBack passes the returned map to showMenu and keeps it in Config.menuMap. showMenu adds one
 * tile per distinct menu entry plus the fixed "9999" entry, then opens SecondMenuActivity for the
 * first FIRST_MENU entry and finishes. Tile clicks and the back key lead to the second menu, the
 * chart guide or exiting the process.
 */
package com.zendara.hk.erpdemo.view.activity.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.services.wms.MenuService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.chart.ChartGuideActivity;
import com.zendara.hk.erpdemo.view.customView.FixGridLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FirstMenuActivity extends BaseActivity {
	public static final String TAG = "FirstMenuActivity";

	private TextView textView;
	private ImageButton cancelBtn;
    private LinearLayout fmTop;
	private FixGridLayout fixGridLayout;
	private BaseActivity context;
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	 * always count as the first of a pair.
	 */
	private long exitTime = 0;
	private String helpinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTag(TAG);

		//设置activity头信息
		helpinfo=getResources().getString(R.string.FirstMenuActivity_helpInfo);
		ImageView imageView=new ImageView(this);
		imageView.setImageResource(R.drawable.help_firstmenuactivity);
		setHelpInfo(helpinfo,imageView);
		//设置头信息完


		context = this;
		setContentView(R.layout.activity_menu);
		setTitle(this.getResources().getString(R.string.title_FirstMenu));

        fmTop=(LinearLayout)findViewById(R.id.fmTop);
        View Headview=showHeader(true,this);
        fmTop.addView(Headview);

		fixGridLayout = (FixGridLayout) findViewById(R.id.auto_add_container);
		textView = (TextView) findViewById(R.id.titledown_tip_text);
		cancelBtn =  (ImageButton) findViewById(R.id.titledown_tip_cancel);
		cancelBtn.setTag("cancelBtn");
		cancelBtn.setOnClickListener(this);
		
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);  
		int width = wm.getDefaultDisplay().getWidth();
		Log.d("width", width + "");
		// Each cell is half the screen width minus one pixel, so two tiles fit per row; a
		// 1080-pixel-wide screen gives 539-pixel square cells.
		fixGridLayout.setmCellHeight( (width / 2 )-1 );
        fixGridLayout.setmCellWidth((width / 2)-1);
		this.queryMenu();
	}

    private void showFirstMenu() {
        Integer nLoop = Config.FIRST_MENU.length;
        Set menu = new HashSet();
        for(Integer i=0;i<nLoop;i++) {
            Object[] menuStr = Config.FIRST_MENU[i];
            Log.d("Test",String.valueOf(menuStr));
            if(menuStr != null) {
                menu.add(menuStr[4]);
                this.addView(menuStr);
            }
        }
    }

    @Override
    public void viewInit(){
		super.viewInit();
	}

	private void queryMenu(){
		HandlerHelper.getHandler().start(new HandlerInterface() {
			@Override
			public Message doHndler() {
				// 查询菜单
				MenuService menuService = new MenuService();
				// A null map is the only failure case; any non-null map, even an empty one, is
				// passed on as success.
				Map obj = menuService.queryMenuList();
				Log.d("Test",String.valueOf(obj));
				if (obj == null){
					return new Message(StatusCode.Failure, false, null);
				}
				return new Message(StatusCode.Normal, true, obj);
			}

			@Override
			public void callBack(Message message) {
				if(message.isSuccess()){
					Map map = (Map)message.getData();
					showMenu(map);
					// Assigned only after showMenu returns, by which point the next activity has
					// been started and finish has been called.
					Config.menuMap = map;//菜单放入内存权限验证时使用
				}else{
					showErrMessage(StatusCode.QueryMenuErr);
				}
			}
		});
	}

	private void showMenu(Map map){
		Set keys = map.keySet();
		Iterator interator = keys.iterator();
		Set menu = new HashSet();
		while(interator.hasNext()){
			// Each key is looked up with 1 as the second argument, and a key that getMenu cannot
			// resolve yields null and adds nothing. Column 4 is the entry's label resource and its
			// tile tag, so it serves as the identity for the duplicate check.
			Object[] menuStr = Config.getMenu((String)interator.next(),1);
			//不同的后台多入的按钮，用这边只保留一个
			if( menuStr != null && !menu.contains(menuStr[4])){
				menu.add(menuStr[4]);
				this.addView(menuStr);
			}
		}
		// The "9999" entry is added unconditionally and without the duplicate check.
		Object[] menuStr = Config.getMenu("9999",1);
		this.addView(menuStr);

        // After the tiles are added, the screen forwards to the second menu of the first
        // FIRST_MENU entry and finishes itself.
        Intent intent = new Intent(this,SecondMenuActivity.class);
        intent.putExtra("parentMenu", (Integer)Config.FIRST_MENU[0][4]);
        startActivity(intent);
        finish();
	}

	/**
	 * Makes one tile from a menu row. Column 5 is the drawable resource for the icon, and column 4
	 * is both the string resource for the label and the tag viewClick compares against. Clicks are
	 * routed to this activity as the listener.
	 */
	private void addView(Object[] menuStr){
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setTag(menuStr[4]);
		linearLayout.setOnClickListener(context);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		ImageView imageView = new ImageView(context);
		imageView.setImageResource((Integer)menuStr[5]);
		
		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextSize(20);
		textView.setText((Integer)menuStr[4]);
		
		linearLayout.addView(imageView);
		linearLayout.addView(textView);
		fixGridLayout.addView(linearLayout);
	}

	@Override
	public void viewClick(View v) {

        int parentMenu;
        Object tag = v.getTag();
        // Only the tags of FIRST_MENU rows 0 and 3 lead anywhere: row 0 opens its second menu and
        // row 3 opens the chart guide, each finishing this screen. Any other tile does nothing.
        if(Config.FIRST_MENU[0][4].equals(tag)){
            parentMenu = (Integer) Config.FIRST_MENU[0][4];
            Intent intent = new Intent(this,SecondMenuActivity.class);
            intent.putExtra("parentMenu", parentMenu);
            startActivity(intent);
            finish();
        }
        if(Config.FIRST_MENU[3][4].equals(tag)){
          Intent intent = new Intent(this,ChartGuideActivity.class);
          intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[3][4]);
          startActivity(intent);
          finish();
        }

	}

	@Override
	public void alertClick() {

	}

	@Override
	public void backButtonCkick() {
		this.getBack();
	}

	public void getBack(){
		showConfirm(getResources().getString(R.string.tip_message), getResources().getString(R.string.login_isreturn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Confirming the dialog ends the whole process with System.exit, not just
						// this activity.
						System.exit(0);
						finish();
					}

				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms exit the process. A press at time t shows the toast and
		// records t; another at t+1500 exits, while one at t+2500 shows the toast again and
		// restarts the window. The key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if ((System.currentTimeMillis()-exitTime) > 2000)  //System.currentTimeMillis()无论何时调用，肯定大于2000
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.return_to_login), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}
			else
			{
				System.exit(0);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
