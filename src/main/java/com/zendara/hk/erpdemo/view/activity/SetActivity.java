/*
 * Settings hub. Each tappable row opens a sub-screen (printers, waiting-to-print, scale,
 * Bluetooth, account sync), two check boxes choose automatic or manual capture mode, and a toggle
 * switches the app between Chinese and English. Below them a ViewPager shows four pages, three
 * guide images and an about text, kept in step with a row of dots in both directions. Clicks
 * arrive via viewClick, which dispatches on each view's string tag. The back button always returns
 * to FirstMenuActivity and clears the stored menu marker.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zendara.hk.erpdemo.view.activity.menu.FirstMenuActivity;
import com.zendara.hk.erpdemo.view.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class SetActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	public static final String TAG = "SetActivity";
	private ViewPager viewPager;// 引导页面
	/**
	 * Its length, 4, sets the number of dots and page indices; only the first three are shown as
	 * images, and the fourth page is text.
	 */
	public static final int[] pics = { R.drawable.scaner_1, 
										R.drawable.scaner_2, 
										R.drawable.scaner_3, 
										R.drawable.scaner_1_1};
	private GuideAdapter adapter;
	private String firstDada;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String secondData;
	private List<View> views;
	private ImageView[] dots;
	/**
	 * Index of the page whose dot is disabled; the disabled dot marks the current page.
	 */
	private int current;
	private TextView waitingToSprintTv;
	private TextView printerSet;
	private LinearLayout setTop;
	private BaseActivity context;
	private String helpinfo ;
	private LinearLayout mTaobao_ac;
	private TextView setServerAddressTv;
	//切换中文为英文的值
	private boolean ischecked;
	private String taginfo;
	private TextView eleSet;
	
	private CheckBox mCMAuto ;
	private CheckBox mCMManual;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
     	super.onCreate(savedInstanceState);
     	super.setTag(TAG);
     	Intent intent = getIntent();
 		// A non-blank taginfo extra blocks the language toggle on this screen.
 		taginfo  = intent.getStringExtra("taginfo");
 		helpinfo = getResources().getString(R.string.SetActivity_helpInfo);
 		ImageView imageView = new ImageView(this);
 		imageView.setImageResource(R.drawable.help_common);
 		setHelpInfo(helpinfo,imageView);
		context= this;

	    setContentView(R.layout.activity_set);              
	    
	    //设置标题
	    setTitle(getResources().getString(R.string.setting));
	    
	    setTop = (LinearLayout)findViewById(R.id.setTop);
	    View Headview = showHeader(true,this);
	    setTop.addView(Headview);
	  
		preferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// Menu markers are read once here and checked by backButtonCkick to decide which key to
		// remove.
		firstDada = preferences.getString("firstMenu", "");
		secondData = preferences.getString("secondMenu", "");
		mTaobao_ac = (LinearLayout)this.findViewById(R.id.taobao_ac);
		mTaobao_ac.setTag("synAC");
		mTaobao_ac.setOnClickListener(this);
		
		mCMAuto = (CheckBox)this.findViewById(R.id.auto_mode);
		mCMAuto.setOnClickListener(this);
		mCMAuto.setTag("auto_cm");
		
		mCMManual = (CheckBox)this.findViewById(R.id.manual_mode);
		mCMManual.setOnClickListener(this);
		mCMManual.setTag("manual_cm");
		
		// Both check boxes are looked up above, before initLayout sets their checked state from
		// the saved mode.
		initLayout();//系列控件初始化      
        initViewPage();//ViewPage初始化
	}
	
	/**
	 *  初始化要显示的view
	 */
	private void initViewPage() {

		views = new ArrayList<View>();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		//  初始化引导图片列表
		for (int i = 0; i < pics.length-1; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);
			iv.setImageResource(pics[i]);
			views.add(iv);
		}
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		TextView tv = new TextView(this);
		tv.setLayoutParams(params);
		// Linkify.ALL makes items such as web and email addresses in the about text tappable
		// links.
		tv.setAutoLinkMask(Linkify.ALL);
		tv.setTextColor(getResources().getColor(R.color.black));
		tv.setText(getResources().getString(R.string.about_x3));
		views.add(tv);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// 初始化adapter
		adapter = new GuideAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		
		// 初始化底部小点
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// Dots are the first pics.length children of the ll layout, tagged "0" to "3" so viewClick
		// can route them to onClickViewPage.
		dots = new ImageView[pics.length];
		for (int i = 0; i < pics.length; i++) {
			dots[i] = (ImageView)ll.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			dots[i].setTag(String.valueOf(i));
		}
		current = 0;
		dots[current].setEnabled(false);
	}
	
	/**
	 * 基础控件初始化
	 */
	public void initLayout() {
        // 设置
        printerSet = (TextView) findViewById(R.id.printerSet); 
        printerSet.setTag("printerSet");
        printerSet.setOnClickListener(this);
        waitingToSprintTv = (TextView) findViewById(R.id.waiting_to_sprint); 
        waitingToSprintTv.setTag("waitingToSprintTv");
        waitingToSprintTv.setOnClickListener(this);
        
        //电子秤设置
        eleSet = (TextView) findViewById(R.id.eleSet);
        eleSet.setTag("eleSet");
        eleSet.setOnClickListener(this);
        
        //蓝牙打印机功能
        TextView blusettext = (TextView) findViewById(R.id.blusettext);
        blusettext.setTag("blusettext");
        blusettext.setOnClickListener(this);
        
		final ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		Setting setting =   SettingsService.getSettings().getSetting();
		// A language other than zh or en leaves ischecked false, so the toggle shows off.
		if (setting.getLanguage().equals("zh")) {
			ischecked = false;
		}
		if(setting.getLanguage().equals("en")){
			ischecked = true;
		}
		toggleButton.setBackgroundResource(ischecked ? R.drawable.togbtn_on:R.drawable.togbtn_off);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When allowed, the other language is saved through SettingsService with this
				// activity as context, the flag flips, and the screen restarts below.
				if(!Validate.isBlank(taginfo)){
					showTip("只有回到菜单页面才可以进行切换中英文");
				}else{
					Setting setting = SettingsService.getSettings().getSetting();
					if (ischecked) {
						setting.setLanguage("zh");
						SettingsService.getSettings().setLanguage(context,setting);
						showTip(getResources().getString(R.string.ChangeToChinese));
						ischecked = false;
					} else {
						setting.setLanguage("en");
						SettingsService.getSettings().setLanguage(context,setting);
						showTip(getResources().getString(R.string.ChangeToEnglish));
						ischecked = true;
					}
					toggleButton.setBackgroundResource(ischecked ? R.drawable.togbtn_on : R.drawable.togbtn_off);
					finish();
					//销毁上次Activity ,在开启本次进入时，会重新oncreate一次，就会显示国际化以后的文字
					final Intent intent = new Intent(SetActivity.this,SetActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// A null or unrecognised mode falls to manual, so exactly one box is checked.
		String mode = setting.getCmMode(); 
		if(mode != null &&mode.equals(Config.CMMODE_AT)){
			mCMAuto.setChecked(true);
			mCMManual.setChecked(false);
		}else{
			mCMAuto.setChecked(false);
			mCMManual.setChecked(true);
		}
		
	}
	
	@Override
	public void viewInit() {
	}

	@Override
	public void viewClick(View v) {
		// Tags are tested in a chain of separate ifs, each opening one screen; the final
		// onClickViewPage call still runs for every tag.
		if ("printerSet".equals(v.getTag())) {
			Intent intent = new Intent(this, PrintActivity.class);
			startActivity(intent);
		}
		if ("waitingToSprintTv".equals(v.getTag())) {
			Intent intent = new Intent(this, WaitingSprintActivity.class);
			startActivity(intent);
		}
		
		
		if("eleSet".equals(v.getTag()) ){
			Intent intent = new Intent(this, ElectronicActivity.class);
			startActivity(intent);
		}
		
		if("blusettext".equals(v.getTag()) ){
			Intent intent = new Intent(this, BluetoothSetActivity.class);
			startActivity(intent);
		}
		if(v.getTag()!= null && v.getTag().equals("synAC")){//同步账号信息
			Intent intent = new Intent(this, SynAccountSettingActivity.class);
			startActivity(intent);
		}

		if("manual_cm".equals(v.getTag())) {
			mCMAuto.setChecked(false);
			mCMManual.setChecked(true);
			Setting setting = SettingsService.getSettings().getSetting();
			setting.setCmMode(Config.CMMODE_ML);
			// The mode is set on the global Config flag for immediate use and also persisted
			// through setting.save().
			Config.AUTO_CAPTURING = false;
			setting.save();
		}else if ("auto_cm".equals(v.getTag())) {
			mCMAuto.setChecked(true);
			mCMManual.setChecked(false);
			Setting setting = SettingsService.getSettings().getSetting();
			setting.setCmMode(Config.CMMODE_AT);
			Config.AUTO_CAPTURING = true;
			setting.save();
		}
		// Only tags "0" to "3", the dots, have an effect there.
		onClickViewPage(v.getTag().toString());

	}

	@Override
	public void alertClick() {
		
	}
	
	@Override
	public void backButtonCkick() {
		// firstMenu is checked first, so when both markers are set only firstMenu is removed;
		// every branch opens FirstMenuActivity and finishes.
		if (firstDada.equals("firstMenu")) {
			editor.remove("firstMenu");
			editor.commit();
			Intent intent = new Intent(this,FirstMenuActivity.class);
			startActivity(intent);
			finish();
		}
		else if (secondData.equals("secondMenu")) {
			Intent intent = new Intent(this,FirstMenuActivity.class);
			startActivity(intent);
			finish();
			editor.remove("secondMenu");
			editor.commit();
		}else{
			Intent intent = new Intent(this,FirstMenuActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 底部小圆点单击
	 */
	private void onClickViewPage(String tag) {
		// A dot tag such as "2" becomes position 2, which moves the pager and updates the dots.
		if ("0".equals(tag) || "1".equals(tag) || "2".equals(tag) || "3".equals(tag)) {
			int position = Integer.valueOf(tag).intValue();
			setViews(position);
			setDots(position);
		}
	}
	
	/**
	 * 切换引导页
	 * @param position
	 */
	private void setViews(int position) {
		if (position < 0 || position > pics.length)
			return;
		viewPager.setCurrentItem(position);
	}
	
	/**
	 * 设置底部小圆点状态
	 * @param position
	 */
	private void setDots(int position) {
		// Tapping the current dot, or a position outside 0..3, changes nothing. Otherwise the new
		// dot is disabled and the old one re-enabled: moving from 0 to 2 re-enables dot 0 and
		// disables dot 2.
		if (position < 0 || position > pics.length - 1 || current == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[current].setEnabled(true);
		current = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		// Keeps the dots in step when the user swipes instead of tapping a dot.
		setDots(position);
	}
}
