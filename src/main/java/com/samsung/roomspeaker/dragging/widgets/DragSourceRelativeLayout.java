/*
 * A RelativeLayout that acts as a drag source, routing touch interception and touch handling to
 * the shared DragController first while allowDrag is true. Only when the controller returns false,
 * or drag is disabled, does the standard RelativeLayout handling decide the result. Drop
 * completion is accepted but ignored.
 */
package com.samsung.roomspeaker.dragging.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.dragging.controllers.DragController;
import com.samsung.roomspeaker.dragging.model.DragSource;

public class DragSourceRelativeLayout extends RelativeLayout implements DragSource {

    /**
     * Starts true; setAllowDrag(false) makes both touch paths bypass the controller.
     */
    private boolean allowDrag = true;

	public DragSourceRelativeLayout(Context context) {
		super(context);		
	}

	public DragSourceRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DragSourceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAllowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
    }
		
	@Override
	public boolean isAllowDrag() {
		return allowDrag;
	}
	
	@Override
    public void onDropCompleted(View target, boolean success){}

	 @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	        boolean intercept = false;

	        if (allowDrag) {
	            intercept = DragController.getInstance(getContext()).processInterceptTouchEvent(ev);
	        }

	        // Lets the layout's own interception apply whenever the controller did not claim the
	        // gesture.
	        if (!intercept) {
	            intercept = super.onInterceptTouchEvent(ev);
	        }

	        return intercept;
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent ev) {
	        boolean processed = false;

	        if (allowDrag) {
	            processed = DragController.getInstance(getContext()).processTouchEvent(ev);
	        }

	        // Same fallback for touch handling, so views without a drag keep their normal
	        // response.
	        if (!processed) {
	            processed = super.onTouchEvent(ev);
	        }

	        return processed;
	    }

}
