package com.samsung.roomspeaker.multichannel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every change of its scroll position to one listener.
 */
public class McHorizontalScrollView extends HorizontalScrollView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public McHorizontalScrollView(Context context) {
        super(context);
    }

    public McHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the listener set before; null stops the reports.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * l and t are the new scroll offsets, oldl and oldt the ones before.
     */
    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
