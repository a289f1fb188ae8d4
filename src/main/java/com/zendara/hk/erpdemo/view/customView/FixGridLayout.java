/*
 * ViewGroup that puts children row by row into equal cells. The column count comes from the
 * available width, measuring forces each child to exactly one cell, and layout places each child
 * by its index. Both cell sizes start at 0 until their setters are called.
 */
package com.zendara.hk.erpdemo.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 固定大小单元格的网格: 每个子 view 占一个 mCellWidth x mCellHeight 的格子, 一行放满后换行
 */
public class FixGridLayout extends ViewGroup {
    private int mCellWidth;
    private int mCellHeight;

    public FixGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmCellWidth(int w) {
        mCellWidth = w;
        requestLayout();
    }

    public void setmCellHeight(int h) {
        mCellHeight = h;
        requestLayout();
    }

    private int columns(int width) {
        // Width 500 with 120 px cells gives 4 columns; a cell width of zero or less, or a width
        // narrower than one cell, gives 1 column.
        return mCellWidth <= 0 ? 1 : Math.max(1, width / mCellWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellWidthSpec, cellHeightSpec);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Ceiling division: 9 children in 4 columns need (9 + 3) / 4 = 3 rows, and no children
        // gives 0 rows.
        int rows = (getChildCount() + columns(width) - 1) / columns(width);
        // resolveSize caps the wanted height at an AT_MOST limit and replaces it under EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(rows * mCellHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With 4 columns, child 5 lands in column 1 of row 1; padding is not applied, so cells
            // start at the group's own corner.
            int x = (i % columns) * mCellWidth;
            int y = (i / columns) * mCellHeight;
            child.layout(x, y, x + mCellWidth, y + mCellHeight);
        }
    }
}
