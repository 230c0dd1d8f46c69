/*
 * Turns drags on a circular area into rotation angles. A touch-down starts a drag and records the
 * finger's angle around the view center. Each move computes the new angle, rotates the canvas so
 * the small knob bar follows the finger, and reports the step and the accumulated angle to a
 * RotateListener. Release, cancel, stopDrag or disabling the view ends the drag, keeps the angle
 * as the view's rotation and notifies the listener. The knob is built in the two-argument
 * constructor or on the first size change.
 */
package com.samsung.roomspeaker.player.view.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.roomspeaker.R;

/**
 * 이벤트를 받고, 아이콘 정렬을 책임진다.
 *
 */
public class RotateView extends FrameLayout {

	private static final boolean SHOW_TOUCH_AREA = false;

	/**
	 * 회전 이벤트를 전달한다
	 *
	 */
	public static interface RotateListener {
		/**
		 * dRotate is the change in degrees since the previous move. rotate is the accumulated knob
		 * angle in [0, 360).
		 */
		void onKnobChanged(float dRotate, float rotate);

		void onSeekStarted();

		void onSeekEnded();
	}

	private int width, height;

	/**
	 * Canvas rotation that onDraw applies while dragging. It is theta minus 270, so a finger
	 * straight above the center draws the knob unrotated.
	 */
	private float angle = 0;
	private float theta_old = 0;
	private boolean mIsDraging = false;
	private float mLastRotate;
	private RotateListener listener;

	public void setKnobListener(RotateListener l) {
		this.listener = l;
	}

	private boolean mEnable = true;

	public RotateView(Context context) {
		super(context);
	}

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public RotateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		if (mViewKnob == null) {
			initialize();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mEnable = enabled;
		if (!mEnable && mIsDraging) {
			stopDrag();
		}
	}

	/**
	 * Returns the angle of a point around the view center in degrees, measured clockwise from the
	 * positive x axis because screen y grows downward, in the range [0, 360). Example: a touch
	 * straight above the center gives atan2(-1, 0) = -90, which becomes 270. A touch exactly on
	 * the center gives a zero length and NaN.
	 */
	private float getTheta(float x, float y) {
		float sx = x - (width / 2.0f);
		float sy = y - (height / 2.0f);
		float length = (float) Math.sqrt(sx * sx + sy * sy);
		float nx = sx / length;
		float ny = sy / length;
		float theta2 = (float) Math.atan2(ny, nx) * 57.2957795f;
		if (theta2 < 0)
			theta2 += 360.0f;
		return theta2;
	}

	private float mStartRotateTemp = 0f;
	private float mCurrentAngle = 0f;

	/**
	 * The tag marks an icon that is already adjusted, so the layout fix is posted only once per
	 * icon.
	 */
	private void tuningBtnPosition(View btnIcon) {
		if (btnIcon.getTag() == null) {
			btnIcon.post(new RunnableImpl(btnIcon));
		}
	}

	private FrameLayout mViewKnob;

	@SuppressLint("ClickableViewAccessibility")
	private void initialize() {
		mViewKnob = new FrameLayout(getContext());
		ShapeDrawable knobBg = new ShapeDrawable(new RectShape());
		knobBg.getPaint().setColor(Color.parseColor("#44FFFFFF"));
		knobBg.getPaint().setStyle(Paint.Style.FILL);
		knobBg.getPaint().setAntiAlias(true);

		int iconHeight = getResources().getDimensionPixelSize(R.dimen.dimen_32dp);
		int iconWidth = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
		FrameLayout.LayoutParams btnIconLp = new FrameLayout.LayoutParams(iconWidth, iconHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		final View btnIcon = new View(getContext());
		tuningBtnPosition(btnIcon);
		btnIcon.setBackgroundDrawable(knobBg);
		mViewKnob.addView(btnIcon, btnIconLp);

		int rectSize = getResources().getDimensionPixelSize(R.dimen.dimen_60dp);
		LayoutParams btnLp = new FrameLayout.LayoutParams(rectSize, rectSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		addView(mViewKnob, btnLp);
		setBackgroundColor(Color.TRANSPARENT);

		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mEnable) {
					if (mIsDraging) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							stopDrag();
							break;
						case MotionEvent.ACTION_MOVE:
							invalidate();
							requestLayout();

							float x = event.getX(0);
							float y = event.getY(0);
							float theta = getTheta(x, y);
							// theta_old holds the touch-down angle on the first move of a
							// drag.
							float delta_theta = theta - theta_old;
							// Adding 90 moves the origin to the top: theta 270 maps to 0, and a
							// finger at the right (theta 0) maps to 90. The angle held at
							// touch-down is added to this, so starting from 0 and dragging to the
							// right side reports 90.
							mLastRotate = (theta + 90f) % 360;
							theta_old = theta;
							angle = (theta - 270);
							mCurrentAngle = (mLastRotate + mStartRotateTemp) % 360;
							notifyListener(delta_theta, mCurrentAngle);
							break;
						}
					}
					else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mIsDraging = true;
						mStartRotateTemp = mCurrentAngle;
						theta_old = getTheta(event.getX(0), event.getY(0));
						if (listener != null) {
							listener.onSeekStarted();
						}
					}
				}
				// Consumes every event so that the moves and the up that follow a down are
				// delivered here.
				return true;
			}
		});
	}

	@SuppressLint("NewApi")
	public void stopDrag() {
		// Keeps the final angle as the view's rotation, because onDraw rotates the canvas only
		// while a drag is in progress.
		setRotation(mCurrentAngle);
		mIsDraging = false;
		theta_old = 0;
		if (listener != null) {
			listener.onSeekEnded();
		}
		requestLayout();
		invalidate();
	}

	private void notifyListener(float delta, float angle) {
		if (listener != null) {
			// Deltas of 150 degrees or more are dropped. They occur when the touch crosses the
			// 0/360 seam.
			if (Math.abs(delta) < 150.0f) {
				listener.onKnobChanged(delta, angle);
			}
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		if (mIsDraging) {
			c.rotate(angle, width / 2, height / 2);
		}
		super.onDraw(c);
	}

	private class RunnableImpl implements Runnable {
		private View iconView;

		public RunnableImpl(View btnIcon) {
			this.iconView = btnIcon;
		}

		@Override
		public void run() {

			int w = RotateView.this.getWidth();
			int h = RotateView.this.getHeight();
			// When the view is taller than it is wide, the icon moves down by half the difference
			// so it sits at the top of the centered square. Example: a 300x400 view gives a 50px
			// top margin.
			if (h > w) {
				int ch = (h - w) / 2;
				MarginLayoutParams lp = (MarginLayoutParams) iconView.getLayoutParams();
				lp.topMargin = ch;
				iconView.setLayoutParams(lp);
			}
			iconView.setTag(iconView);
		}
	}
}
