/*
 * ListView that hands each touch first to a SwipeDelete helper and passes the row position from
 * its delete callback unchanged to the listener set through setDelButtonClickListener.
 */
package com.zendara.hk.erpdemo.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 左滑一行显示删除按钮的 ListView, 点击删除按钮回调 DelButtonClickListener.clickHappend(行位置)
 */
public class DeleteItemListView extends ListView {

    public interface DelButtonClickListener {
        void clickHappend(int position);
    }

    private DelButtonClickListener delButtonClickListener;
    private final SwipeDelete swipeDelete = new SwipeDelete(this, new SwipeDelete.OnDelete() {
        @Override
        public void onDelete(int position) {
            // Without a listener, the delete is ignored.
            if (delButtonClickListener != null) {
                delButtonClickListener.clickHappend(position);
            }
        }
    });

    public DeleteItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelButtonClickListener(DelButtonClickListener listener) {
        delButtonClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit: the ListView handles the event only when SwipeDelete returns false, so
        // scrolling and item clicks still work for touches the helper leaves alone.
        return swipeDelete.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
