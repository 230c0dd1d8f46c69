package com.samsung.roomspeaker.modes.controllers.services.iheartradio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import com.samsung.roomspeaker.R;

/**
 * A grid that takes the height of all its rows instead of scrolling, so that it can sit in a list
 * header. The layout gives numColumns and itemMargin, the space between the cells.
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomGridView);
        if (a.hasValue(R.styleable.CustomGridView_numColumns)) {
            setNumColumns(a.getInt(R.styleable.CustomGridView_numColumns, AUTO_FIT));
        }
        if (a.hasValue(R.styleable.CustomGridView_itemMargin)) {
            int margin = a.getDimensionPixelSize(R.styleable.CustomGridView_itemMargin, 0);
            setHorizontalSpacing(margin);
            setVerticalSpacing(margin);
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
