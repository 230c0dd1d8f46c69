/*
 * A TextView that, outside the layout editor, takes its typeface from FontSetter and always
 * reports itself as focused. It ignores focus-loss callbacks and declines all touch events.
 * Because TextView checks focus before running a marquee, this keeps the view in its focused
 * behaviour no matter where real focus is.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class EllipsizeTextView extends TextView {
	private FontSetter	fontSetter;

	/**
	 * No attributes are available, so no font is applied.
	 */
	public EllipsizeTextView(Context context) {
		super(context);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			fontSetter = new FontSetter(attrs, getContext(), this);
			fontSetter.setRoboto();
		}
	}

	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			fontSetter = new FontSetter(attrs, getContext(), this);
			fontSetter.setRoboto();
		}
	}

	@Override
	public void onWindowFocusChanged( boolean hasWindowFocus ) {
		// Window-focus loss is dropped, so the view never learns it left the foreground window.
		if (hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
		}
	}

	@Override
	protected void onFocusChanged( boolean focused, int direction, Rect previouslyFocusedRect ) {
		// Focus-loss notifications are swallowed in the same way as window-focus loss.
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	/**
	 * Touch events are not handled by this view.
	 */
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		return false;
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
