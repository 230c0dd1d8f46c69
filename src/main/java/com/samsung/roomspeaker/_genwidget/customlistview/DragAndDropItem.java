package com.samsung.roomspeaker._genwidget.customlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The row DragAndDropListView puts around each adapter view. The adapter's view is its only child.
 */
public class DragAndDropItem extends ViewGroup {

    public DragAndDropItem(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final View child = getChildAt(0);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        if (child == null) {
            setMeasuredDimension(width, 0);
            return;
        }
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, child.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final View child = getChildAt(0);
        if (child != null) {
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * A view inflated without a parent is given the width of the row, as ListView gives its rows.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
