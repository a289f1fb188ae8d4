/*
 * Onboarding screen that pages through guide images in a ViewPager, one ImageView per image, then
 * opens LoginActivity and finishes itself when the start button is tapped. The activity is the
 * button's click listener, and viewClick tells the button apart by its tag.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zendara.hk.erpdemo.view.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页: 翻看引导图片, 点击开始进入登录画面
 */
public class GuideActivity extends BaseActivity {
    private static final String TAG = "GuideActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        setContentView(R.layout.activity_guide);

        List<View> views = new ArrayList<View>();
        // Takes SetActivity.pics in order but stops before the last entry, so an array of n images
        // gives n-1 pages.
        for (int i = 0; i < SetActivity.pics.length - 1; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(SetActivity.pics[i]);
            views.add(iv);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_pager);
        viewPager.setAdapter(new GuideAdapter(views));

        View startBtn = findViewById(R.id.guide_start);
        // Must match the string that viewClick compares against.
        startBtn.setTag("start");
        startBtn.setOnClickListener(this);
    }

    @Override
    public void viewClick(View view) {
        if ("start".equals(view.getTag())) {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing takes the guide off the back stack, so Back on the login screen doesn't
            // return here.
            finish();
        }
    }

    @Override
    public void alertClick() {
    }

    @Override
    public void backButtonCkick() {
        // Back closes the guide without opening login.
        finish();
    }
}
