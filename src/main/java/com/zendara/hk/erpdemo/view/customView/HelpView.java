/*
 * Shows a full-screen help popup with a help text and a caller-supplied image, and takes that
 * image out again when the popup goes away. create inflates the help layout, fills it, attaches
 * the image to the picture container and shows the popup at the anchor view. close dismisses the
 * popup and empties the container. Both the popup and the picture container are kept in fields, so
 * close depends on an earlier create.
 */
package com.zendara.hk.erpdemo.view.customView;

import android.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;

public class HelpView {

    private LinearLayout picView;
    private Button helpTopBtn;
    private TextView tx;
    public PopupWindow popupWindow;

    public void create(final BaseActivity baseActivity, View view, String helpInfo, final ImageView imageView) {

        // create popup menu
        popupWindow = new PopupWindow(view,
                ActionBar.LayoutParams.MATCH_PARENT,       //width
                ActionBar.LayoutParams.MATCH_PARENT,      //height
                true);



        // Get windowManager's height
        int height = baseActivity.getWindowManager().getDefaultDisplay().getHeight();
        // Stretches the popup to the full display height.
        popupWindow.setHeight(height);
        LinearLayout v = (LinearLayout) LayoutInflater.from(baseActivity.getBaseContext()).inflate(R.layout.activity_customview_helpview, null);
        // assign
        if (v != null) {
            picView = (LinearLayout) v.findViewById(R.id.pic);
            helpTopBtn = (Button) v.findViewById(R.id.helpTopBtn);
            tx = (TextView) v.findViewById(R.id.tx);
        }

        tx.setText(helpInfo);
        tx.setTextSize(18);

        helpTopBtn.setTag("close");
        helpTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Dismissing also triggers the dismiss listener below, which removes the image a
                // second time; removing a view that is no longer a child changes nothing.
                picView.removeView(imageView);
            }
        });


        // A dismiss by the back key or an outside touch detaches the image too, so the next
        // addView finds it without a parent.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                picView.removeView(imageView);
            }
        });

        picView.addView(imageView);

        //setting
        popupWindow.setContentView(v);
        popupWindow.setBackgroundDrawable(view.getResources().getDrawable(R.color.black));
        popupWindow.setFocusable(true);

         // A y offset equal to minus the anchor's height moves the popup's top from the anchor's
         // bottom edge up to its top edge, e.g. an anchor 60px high gives -60.
         popupWindow.showAsDropDown(view, 0, -view.getHeight());

    }
    public void close(){
        popupWindow.dismiss();
        picView.removeAllViews();
    }



}
