/*
 * Lets a grid show every row at full height inside a scrolling parent; only the height measure
 * changes, and width passes through.
 */
package com.lanrezo.baselibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌入到ScrollView中的gridView
 */
public class GridViewInScrollView extends GridView {


    public GridViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the shift gives the largest size that
        // still fits, and AT_MOST with it lets the grid measure all rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);//super要放到之后，不能放在之前，因为这里里面重设置了高度
    }
}
