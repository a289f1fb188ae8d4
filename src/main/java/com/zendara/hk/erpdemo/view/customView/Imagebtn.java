/*
 * A compound button made of an icon and a label, inflated from a layout into this LinearLayout and
 * changed through two setters.
 */
package com.zendara.hk.erpdemo.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendara.hk.erpdemo.view.activity.R;

public class Imagebtn extends LinearLayout {

    private ImageView iv;
    private TextView tv;

    public Imagebtn(Context context) {
        this(context, null);
    }

    public Imagebtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this with attachToRoot true adds the inflated children to this view, so
        // findViewById on this view finds the icon and the label.
        LayoutInflater.from(context).inflate(R.layout.activity_customview_imagebtn, this, true);
        iv = (ImageView) findViewById(R.id.iv);
        tv = (TextView) findViewById(R.id.tv);
    }

    public void setImageResource(int id) {
        // A resource id of 0 leaves the current image unchanged.
        if (id != 0)
            iv.setImageResource(id);
    }

    public void setTextViewText(String text) {
        tv.setText(text);
    }
}
