/*
 * Turns a leftward drag on a ListView row into a Delete button shown over that row's right end,
 * and reports the row's adapter position when the button is tapped. onTouchEvent takes the list's
 * touch events. ACTION_DOWN records where the touch began. ACTION_MOVE decides on the swipe and
 * calls show, which stores the position that the button's listener later reads. A touch that lands
 * while the button shows only closes it.
 */
package com.zendara.hk.erpdemo.view.customView;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendara.hk.erpdemo.view.activity.R;

/**
 * 列表行左滑后在行的右侧显示删除按钮, 点击按钮时回调该行的位置
 */
class SwipeDelete {

    interface OnDelete {
        void onDelete(int position);
    }

    private final ListView listView;
    private final OnDelete onDelete;
    private final int touchSlop;
    private final Button delButton;
    private final PopupWindow popup;
    private float downX;
    private float downY;
    private int downPosition = ListView.INVALID_POSITION;
    private boolean swiped;
    /**
     * Adapter position of the row the button was last shown for. It is set only when show finds
     * the row on screen.
     */
    private int shownPosition = ListView.INVALID_POSITION;

    SwipeDelete(ListView listView, OnDelete onDelete) {
        this.listView = listView;
        this.onDelete = onDelete;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        delButton = new Button(listView.getContext());
        delButton.setText(R.string.delete);
        delButton.setTextColor(Color.WHITE);
        delButton.setBackgroundColor(listView.getResources().getColor(R.color.red));
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                SwipeDelete.this.onDelete.onDelete(shownPosition);
            }
        });
        popup = new PopupWindow(delButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** @return true when the touch is taken by the swipe and the list must not handle it */
    boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps this closing tap from also reaching the list as a row
                // click.
                if (popup.isShowing()) {
                    popup.dismiss();
                    return true;
                }
                downX = ev.getX();
                downY = ev.getY();
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                swiped = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The drag counts as a swipe only when it is leftward by more than the touch slop
                // and more horizontal than vertical. For example, down at x=300 and now at x=150
                // with y moved by 10 gives -dx=150, which is above a slop of, say, 16, and 150 >
                // 10.
                if (!swiped && downPosition != ListView.INVALID_POSITION && -dx > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiped = true;
                    show(downPosition);
                    // 滑动已接管这次触摸: 让列表放开按下的行, 否则该行一直显示为按下
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                return swiped;
            case MotionEvent.ACTION_UP:
                // The UP that ends a swipe is also consumed, so the list does not treat it as a
                // tap on the row.
                return swiped;
            default:
                return false;
        }
    }

    private void show(int position) {
        // Children are indexed from the first visible row: position 11 with first visible 5 is
        // child 6.
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        shownPosition = position;
        delButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The drop-down sits below the row by default, so -height lifts it to the row's top. An x
        // offset of row width minus button width, e.g. 720 - 200 = 520, puts the button flush with
        // the row's right edge.
        popup.showAsDropDown(row, row.getWidth() - delButton.getMeasuredWidth(), -row.getHeight());
    }
}
