package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Custom view flipper, for notifying about page change.
 */
public class ViewFlipperWithPageListener extends ViewFlipper {

    private ViewFlipperListener mViewFlipperListener;

    public interface ViewFlipperListener {
        /**
         * Callback, on change of page.
         * 
         * @param page
         *            Current page, first page is 0.
         */
        void flipperPageChanged(int page);
    }

    /**
     * Set callback listener for this view flipper.
     * 
     * @param mViewFlipperListener
     */
    public void setViewFlipperPageListener(
            ViewFlipperListener mViewFlipperListener) {
        this.mViewFlipperListener = mViewFlipperListener;
    }

    public ViewFlipperWithPageListener(Context context) {
        super(context);
    }

    public ViewFlipperWithPageListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is notified after the superclass has switched pages, so getDisplayedChild
     * already returns the new page. Out-of-range indices wrap, e.g. with 3 pages, 3 reports 0 and
     * -1 reports 2.
     */
    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        pageChanged();
    }

    /**
     * Nothing happens when no listener is set.
     */
    private void pageChanged() {
        if (mViewFlipperListener != null) {
            mViewFlipperListener.flipperPageChanged(getDisplayedChild());
        }
    }
}
