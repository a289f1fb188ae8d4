/*
 * Builds the title bar for the login screen: a horizontal row with the centered activity title.
 * When isDefault is false, the row also gets a "more" icon that calls configuration on the given
 * BaseActivity. Each call returns a new view and keeps no state.
 */
package com.zendara.hk.erpdemo.view.customView;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;

public class LoginHeaderView {

    public  View create(boolean isDefault, final BaseActivity baseActivity){
        int width=baseActivity.getWindowManager().getDefaultDisplay().getWidth();
        int height=baseActivity.getWindowManager().getDefaultDisplay().getHeight();

        LinearLayout headView = new LinearLayout(baseActivity);
        headView.setBackgroundColor(Color.BLACK);
        headView.setBackground(baseActivity.getResources().getDrawable(R.drawable.headerview_shape_layout));
        headView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                baseActivity.getWindowManager().getDefaultDisplay().getHeight()/15));
        headView.setOrientation(LinearLayout.HORIZONTAL);
        headView.setGravity(Gravity.CENTER_VERTICAL);

        TextView tv = new TextView(baseActivity);
        // The title is four fifths of the width, with a left margin of one tenth that matches the
        // more icon's width on the right, so the title stays centered. For example, a width of
        // 1080 gives a 108 margin, an 864 title and a 108 icon.
        LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(width*4/5, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.setMargins(width/10, 0, 0, 0);
        tv.setText(baseActivity.getTitle());
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(23);

        ImageView moreImg=new ImageView(baseActivity);
        // The icon is one twenty-fourth of the display height, e.g. 80px on a 1920px display.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/10, height/24);
        layoutParams.topMargin=3;
        moreImg.setImageResource(R.drawable.more);
        moreImg.setTag("more");
        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.configuration();
            }
        });

        // With isDefault true only the title is added, and its left margin still keeps it in the
        // same place.
        if(isDefault == false){
            headView.addView(tv,layoutParams1);
            headView.addView(moreImg,layoutParams);
        }else{
            headView.addView(tv,layoutParams1);
        }

        return headView;
    }
}
