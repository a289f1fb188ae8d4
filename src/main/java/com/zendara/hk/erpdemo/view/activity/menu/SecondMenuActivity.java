/*
 * Builds a grid of menu tiles for one parent menu, chosen by the "parentMenu" int extra, and opens
 * the screen behind whichever tile is tapped. onCreate sizes the grid cells from the screen width
 * and then fills the grid from two sources: the fixed Config.S_SECOND_MENU table, and the keys of
 * Config.menuMap looked up through Config.getMenu, plus a final lookup of "1004". Every menu entry
 * is an Object array: element 0 becomes the tile tag, element 2 the label string id, element 3 the
 * icon drawable id, and element 4 the parent id compared with parentMenu. viewClick takes the
 * tapped tile's tag and matches it against element 0 of the second-menu and first-menu tables,
 * starting the matching activity and finishing this one.
 */
package com.zendara.hk.erpdemo.view.activity.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.utils.TextViewOnEditorActionListener;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.chart.ChartGuideActivity;
import com.zendara.hk.erpdemo.view.activity.wms.asn.StartReceiveActivity;
import com.zendara.hk.erpdemo.view.activity.wms.cyclecounting.IdaCyclecountingActivity;
import com.zendara.hk.erpdemo.view.activity.wms.delivery.IdaDeliveryingActivity;
import com.zendara.hk.erpdemo.view.activity.wms.po.PoStartReceiveActivity;
import com.zendara.hk.erpdemo.view.activity.wms.putaway.IdaPutawayActivity;
import com.zendara.hk.erpdemo.view.activity.wms.putaway.PutawayActivity;
import com.zendara.hk.erpdemo.view.activity.wms.querying.IdaQueryingActivity;
import com.zendara.hk.erpdemo.view.activity.wms.receiving.IdaReceivingActivity;
import com.zendara.hk.erpdemo.view.activity.wms.stockmove.IdaStockmoveActivity;
import com.zendara.hk.erpdemo.view.customView.FixGridLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SecondMenuActivity extends BaseActivity {

	public static final String TAG = "SecondMenuActivity";
	private String helpinfo;
	// 定义界面组件
	private FixGridLayout fixGridLayout;
	
	private ImageButton cancelBtn;
	/**
	 * Same object as this; it serves as the Context for every tile and as each tile's click
	 * listener.
	 */
	private BaseActivity context;

	/**
	 * Only menu entries whose element 4 equals this id get a tile.
	 */
	private Integer parentMenu;
	private LinearLayout fmTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTag(TAG);
		
		helpinfo = getResources().getString(R.string.ida_main_help);
		ImageView v = new ImageView(this);
		v.setImageResource(R.drawable.help_common);
		setHelpInfo(helpinfo, v);
		
		context = this;
		// The launching intent must carry extras, otherwise getExtras() is null; a missing
		// "parentMenu" key reads as 0.
		parentMenu = getIntent().getExtras().getInt("parentMenu");
		setContentView(R.layout.activity_menu);
		setTitle(R.string.firstmenu_wms);

		fmTop = (LinearLayout) findViewById(R.id.fmTop);
		View Headview = this.showHeader(true, this);
		fmTop.addView(Headview);

		fixGridLayout = (FixGridLayout) findViewById(R.id.auto_add_container);
		
		cancelBtn = (ImageButton) findViewById(R.id.titledown_tip_cancel);
		cancelBtn.setTag("cancelBtn");
		cancelBtn.setOnClickListener(this);


		// Cell size is half the display width minus one distance_10dip margin, with integer
		// division. For example, a 720 px display with distance_10dip at 20 px gives 360 - 20 =
		// 340 px; a 721 px display gives the same.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		fixGridLayout.setmCellWidth(width / 2
				- (int) getResources().getDimension(R.dimen.distance_10dip));

		// Height uses the same formula as width, so the tiles are square.
		fixGridLayout.setmCellHeight(width / 2
				- (int) getResources().getDimension(R.dimen.distance_10dip));
		// addView appends, so tiles appear in this order: fixed second-menu rows, then map
		// entries, then "1004".
		showSecondMenu(Config.menuMap);
		showMenu(Config.menuMap);
	}

	/**
	 * Walks every row of S_SECOND_MENU in table order and adds a tile for each non-null row under
	 * parentMenu.
	 */
	private void showSecondMenu(Map menuMap) {
		Integer nLoop = Config.S_SECOND_MENU.length;
		Object[] menuStr = null;
		Set set = new HashSet();
		for (Integer i = 0; i < nLoop; i++) {
			menuStr = Config.S_SECOND_MENU[i];
			Log.d("Test", menuStr.toString());
			// parentMenu.equals is true only when element 4 is an Integer of the same value; a
			// Long or String with the same digits does not match.
			if (menuStr == null || !parentMenu.equals(menuStr[4])) {
				continue;
			}
			set.add(menuStr[4]);
			addView(menuStr);
		}

	}

	@SuppressWarnings("unchecked")
	private void showMenu(Map menuMap) {
		Object[] menuStr;
		Set<String> menuSet = menuMap.keySet();
		Iterator<String> it = menuSet.iterator();
		Set<Object> set = new HashSet<Object>();
		while (it.hasNext()) {
			menuStr = Config.getMenu(it.next(), 2);
			Log.d("Test", String.valueOf(menuStr));
			if (menuStr == null || !parentMenu.equals(menuStr[4])) {
				continue;
			}
			set.add(menuStr[4]);
			addView(menuStr);
		}

		// "1004" is added after the loop regardless of menuMap, so if it is also a key there and
		// belongs to this parent, it gets a second tile.
		menuStr = Config.getMenu("1004", 2);
		Log.d("Test", String.valueOf(menuStr));
		if (menuStr == null || !parentMenu.equals(menuStr[4])) {
			return;
		}
		set.add(menuStr[4]);
		addView(menuStr);
	}

	/**
	 * Builds one tile as a centred vertical LinearLayout holding the icon above the label, and
	 * appends it to the grid.
	 */
	private void addView(Object[] menuStr) {
		LinearLayout line = new LinearLayout(context);
		LinearLayout.LayoutParams lineParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		line.setBackground(getResources().getDrawable(R.drawable.linear_coner_selector));
		line.setLayoutParams(lineParams);
		// viewClick casts this tag to String, so element 0 of every shown entry must be a String.
		line.setTag(menuStr[0]);
		line.setOnClickListener(context);
		line.setOrientation(LinearLayout.VERTICAL);
		line.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		// 创建子菜单的组件
		ImageView img = new ImageView(context);
		// Elements 3 and 2 must be Integer resource ids, or the casts throw ClassCastException.
		img.setImageResource((Integer) menuStr[3]);

		TextView txtLabel = new TextView(context);
		txtLabel.setTextSize(20);
		txtLabel.setTextColor(Color.BLACK);
		txtLabel.setText((Integer) menuStr[2]);
		txtLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		
		

		line.addView(img);
		line.addView(txtLabel);
		fixGridLayout.addView(line);
	}

	@Override
	public void viewClick(View v) {
		String btTag = (String) v.getTag();
		clickEventNew(btTag);
		clickEvent(btTag);
	}
	
	/**
	 * Rows 0 and 1 are exclusive through else-if, while rows 2 to 6 are each tested on their own.
	 */
	private void clickEventNew(String btTag){
		if(Config.S_SECOND_MENU[0][0].equals(btTag)){
			Intent intent = new Intent(this, IdaReceivingActivity.class);
			startActivity(intent);
			this.finish();
		}else if (Config.S_SECOND_MENU[1][0].equals(btTag)) {
			Intent intent = new Intent(this, IdaDeliveryingActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			if (Config.S_SECOND_MENU[2][0].equals(btTag)){
				Intent intent = new Intent(this, IdaPutawayActivity.class);
				startActivity(intent);
				this.finish();
			}
			if(Config.S_SECOND_MENU[3][0].equals(btTag)){
				Intent intent = new Intent(this, IdaStockmoveActivity.class);
				startActivity(intent);
				this.finish();
			}
			if(Config.S_SECOND_MENU[4][0].equals(btTag)){
				Intent intent = new Intent(this, IdaCyclecountingActivity.class);
				startActivity(intent);
				this.finish();
			}
			if(Config.S_SECOND_MENU[5][0].equals(btTag)){
				Intent intent = new Intent(this, IdaQueryingActivity.class);
				startActivity(intent);
				this.finish();
			}
			if(Config.S_SECOND_MENU[6][0].equals(btTag)){
				Intent intent = new Intent(this, ChartGuideActivity.class);
				// Hands ChartGuideActivity the chart menu's parent id under the same "parentMenu"
				// key this screen reads, matching the FIRST_MENU[3] branch in clickEvent.
				intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[3][4]);
				startActivity(intent);
				this.finish();
			}
		}
	}

	/**
	 * Tests first-menu rows 1, 2, 0 and 3 independently, in that order.
	 */
	private void clickEvent(String btTag) {

		if (Config.FIRST_MENU[1][0].equals(btTag)) {
			Intent intent = new Intent(this, StartReceiveActivity.class);
			startActivity(intent);
			this.finish();
		}
		if (Config.FIRST_MENU[2][0].equals(btTag)) {
			Intent intent = new Intent(this, PoStartReceiveActivity.class);
			startActivity(intent);
			this.finish();
		}
		if(Config.FIRST_MENU[0][0].equals(btTag)){
			Intent intent = new Intent(this, PutawayActivity.class);
			startActivity(intent);
			this.finish();
		}
		
		if (Config.FIRST_MENU[3][0].equals(btTag)) {
			Intent intent = new Intent(this, ChartGuideActivity.class);
			intent.putExtra("parentMenu", (Integer) Config.FIRST_MENU[3][4]);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * The positive choice ends the whole process with System.exit(0), not just this screen.
	 */
	public void getBack() {
		showConfirm(getResources().getString(R.string.tip_message), getResources().getString(R.string.login_isreturn),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
						finish();
					}
				});
	}

	@Override
	public void backButtonCkick() {
		getBack();
	}

	@Override
	public void alertClick() {
		
	}

	@Override
	public void viewInit() {
		// Tiles have their own click listener, so only taps on the grid outside the tiles reach
		// here and hide the soft keyboard.
		fixGridLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextViewOnEditorActionListener.closeKeyBoard(SecondMenuActivity.this);
			}
		});
	}
}
