/*
 * Builds the standard title bar used by activities: a horizontal row with a back icon, the
 * activity title and a "more" icon, all sized from the display dimensions. Both icons call back
 * into the given BaseActivity: the back icon calls backButtonCkick and the more icon calls
 * showMoreMenu. The bar keeps no state of its own, and each call to create returns a fresh view.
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

public class HeaderView {

    public View create(boolean isDefault, final BaseActivity baseActivity){
        LinearLayout headView = new LinearLayout(baseActivity);
        headView.setBackgroundColor(Color.BLACK);
        headView.setBackground(baseActivity.getResources().getDrawable(R.drawable.headerview_shape_layout));
        // The bar is one fifteenth of the display height, e.g. 128px on a 1920px-high display.
        headView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        baseActivity.getWindowManager().getDefaultDisplay().getHeight()/15));
        headView.setOrientation(LinearLayout.HORIZONTAL);
        headView.setGravity(Gravity.CENTER_VERTICAL);

        int width=baseActivity.getWindowManager().getDefaultDisplay().getWidth();
        int height=baseActivity.getWindowManager().getDefaultDisplay().getHeight();

        ImageView imgView=new ImageView(baseActivity);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(width/10, height/12);
        imgView.setImageResource(R.drawable.back);
        imgView.setTag("imgView");

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.backButtonCkick();
            }
        });
        TextView tv = new TextView(baseActivity);
        // getTag must not return null here. Outside the login screen the title takes four fifths
        // of the width, so with the two one-tenth-wide icons the row adds up to the full width,
        // e.g. 108 + 864 + 108 = 1080px.
        if(baseActivity.getTag().equals("LoginActivity")){
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        }else{
            tv.setLayoutParams(new LinearLayout.LayoutParams(width*4/5, LinearLayout.LayoutParams.MATCH_PARENT));

        }

        tv.setText(baseActivity.getTitle());
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(23);

            ImageView moreImg=new ImageView(baseActivity);
            // The more icon has the same width as the back icon but half its height (display
            // height / 24 against / 12).
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/10, height/24);
            layoutParams.topMargin=3;
            moreImg.setImageResource(R.drawable.more);
            moreImg.setTag("more");
            moreImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseActivity.showMoreMenu(true,view);
                }
            });

            // Both branches add the same three children so the title keeps the same position.
            // Without isDefault the more icon is made INVISIBLE, which still holds its space,
            // unlike GONE.
            if(isDefault == true){
                headView.addView(imgView,mLayoutParams);
                headView.addView(tv);
                headView.addView(moreImg,layoutParams);
            }else{
                headView.addView(imgView, mLayoutParams);
                headView.addView(tv);
                headView.addView(moreImg,layoutParams);
                moreImg.setVisibility(View.INVISIBLE);
            }
        return headView;
    }
}
