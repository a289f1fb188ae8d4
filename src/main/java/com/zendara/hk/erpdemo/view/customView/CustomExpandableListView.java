/*
 * Watches each touch gesture on an expandable list to tell a horizontal slide from a plain tap,
 * without taking the touch away from the list. ACTION_DOWN stores the start point. Every
 * ACTION_MOVE recomputes the offset and reclassifies the gesture. ACTION_UP reports the gesture to
 * one of two listeners, and then reset clears the gesture fields for the next touch. The listeners
 * are set through the two setters; while a listener is null, that kind of gesture is not reported.
 */
package com.zendara.hk.erpdemo.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

public class CustomExpandableListView extends ExpandableListView {
    private static String TAG = "HistoryExpandableListView";
    /**
     * Positions are in this view's pixel coordinates, and -1 means not yet recorded in the current
     * gesture. An ACTION_UP without any ACTION_MOVE reports the end and slide values still at -1.
     */
    private float beginX = -1, beginY = -1;
    private float endX = -1, endY = -1;
    /**
     * slideX keeps its sign so both directions can be tested, while slideY is stored as an
     * absolute distance.
     */
    private float slideX = -1, slideY = -1;
    private ChildItemClickListener childItemClickListener;
    private ExpandableListViewListener expandableListViewListener;
    CustomExpandableListView parent;
    View v;
    int groupPosition = -1;
    int childPosition = -1;
    long id = -1;

    public CustomExpandableListView(Context context) {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public interface ExpandableListViewListener {
        boolean onChildClick(CustomExpandableListView parent, View v,
                             int groupPosition, int childPosition, long id,
                             float beginX, float beginY, float endX, float endY, float slideX, float slideY);
    }

    public interface ChildItemClickListener {
        void itemclick(float beginX, float beginY, float endX, float endY, float slideX, float slideY);
    }

    /**
     * Reflects only the most recent ACTION_MOVE, so a finger that slides out past 100px and comes
     * back is reported as a tap.
     */
    private boolean slide = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only these four actions change state. Every event still reaches the superclass below,
        // so normal scrolling and clicks keep working.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beginX = ev.getX(0);
                beginY = ev.getY(0);
                Log.v(TAG, "MotionEvent.ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                // A slide goes to the list listener and anything else to the item listener, so
                // each released gesture fires at most one callback.
                if (slide && expandableListViewListener != null) {
                    expandableListViewListener.onChildClick(parent, v, groupPosition, childPosition, id, beginX, beginY, endX, endY, slideX, slideY);
                } else if (!slide && childItemClickListener != null) {
                    childItemClickListener.itemclick(beginX, beginY, endX, endY, slideX, slideY);
                }
                reset();
                Log.v(TAG, "MotionEvent.ACTION_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                // The last pointer in the event supplies the end point; with one finger that is
                // the same pointer recorded on ACTION_DOWN.
                endX = ev.getX(ev.getPointerCount() - 1);
                endY = ev.getY(ev.getPointerCount() - 1);
                // Example: with ACTION_DOWN at (200, 500), a move to (350, 510) gives slideX 150
                // and slideY 10, which is a slide; a move to (250, 540) gives slideX 50, which is
                // not. Leftward moves give a negative slideX.
                slideX = endX - beginX;
                slideY = Math.abs(endY - beginY);
                // a mostly horizontal move of more than 100px counts as a slide
                if (slideX > 100 && slideY < 30) {
                    slide = true;
                } else if (slideX < -100 && slideY < 30) {
                    slide = true;

                } else {
                    slide = false;
                }

                Log.v(TAG, "MotionEvent.ACTION_MOVE");
                break;
            // A gesture taken over by a parent ends here instead of in ACTION_UP.
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Restores every gesture field and the slide flag to their initial values. It runs after each
     * ACTION_UP and ACTION_CANCEL so the next gesture cannot inherit an old start point or slide
     * state.
     */
    public void reset() {
        slide = false;
        beginX = -1;
        beginY = -1;
        endX = -1;
        endY = -1;
        slideX = -1;
        slideY = -1;
        groupPosition = -1;
        childPosition = -1;
        id = -1;
    }

    public void setChildItemClickListener(ChildItemClickListener f) {
        childItemClickListener = f;
    }

    public void setExpandableListViewDeleteListener(ExpandableListViewListener f) {
        expandableListViewListener = f;
    }

    @Override
    public long getSelectedPosition() {
        return super.getSelectedPosition();
    }
}
