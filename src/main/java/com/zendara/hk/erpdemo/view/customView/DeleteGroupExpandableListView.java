/*
 * ExpandableListView that hands each touch first to a SwipeDelete helper. The helper's delete
 * callback gets a flat row position, which is turned into a packed expandable position and
 * reported to the listener only when the row is a group.
 */
package com.zendara.hk.erpdemo.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 左滑一个分组显示删除按钮的 ExpandableListView, 点击删除按钮回调
 * DelButtonClickListener.clickHappend(分组位置); 子行不能删除
 */
public class DeleteGroupExpandableListView extends ExpandableListView {

    public interface DelButtonClickListener {
        void clickHappend(int position);
    }

    private DelButtonClickListener delButtonClickListener;
    private final SwipeDelete swipeDelete = new SwipeDelete(this, new SwipeDelete.OnDelete() {
        @Override
        public void onDelete(int position) {
            // Flat positions count expanded children, so group 2 can sit at flat row 5; the packed
            // value recovers the group index.
            long packed = getExpandableListPosition(position);
            // A child row, or a missing listener, drops the delete without a callback.
            if (delButtonClickListener != null && getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP) {
                delButtonClickListener.clickHappend(getPackedPositionGroup(packed));
            }
        }
    });

    public DeleteGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelButtonClickListener(DelButtonClickListener listener) {
        delButtonClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit: super sees the event only when SwipeDelete does not consume it.
        return swipeDelete.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
