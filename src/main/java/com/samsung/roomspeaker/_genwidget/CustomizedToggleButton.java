/*
 * A two-label on/off switch built from an inflated layout with a hidden-state CheckBox. The
 * CheckBox's checked state selects either the right label (checked) or the left label (unchecked).
 * dispatchTouchEvent takes every touch: a short tap toggles, and a horizontal swipe sets the state
 * by direction. Either way the optional OnChangeStateListener is notified. setChecked changes the
 * state from code and notifies the listener only on request. increaseTouchArea widens the tappable
 * region through a TouchDelegate on the parent.
 */
package com.samsung.roomspeaker._genwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;

public class CustomizedToggleButton extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	private TextView			leftTextView;
	private TextView			rightTextView;
	private CheckBox			toggleCheckBox;
	/**
	 * X position of the last ACTION_DOWN, used on ACTION_UP to tell a tap from a swipe.
	 */
	private float				startX;
	/**
	 * Null until set. Every notification checks for null first.
	 */
	private OnChangeStateListener	changeStateListener;

	public interface OnChangeStateListener {
		public void onChangeStateListener( boolean state );
	}

	public void setOnChangeStateListener( OnChangeStateListener onChangeStateListener ) {
		this.changeStateListener = onChangeStateListener;
	}

	public CustomizedToggleButton( Context context ) {
		super(context);
	}

	@SuppressLint("NewApi")
	public CustomizedToggleButton( Context context, AttributeSet attrs, int defStyle ) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CustomizedToggleButton( Context context, AttributeSet attrs ) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressLint("NewApi")
	private void init( Context context, AttributeSet attrs ) {
		inflate(getContext(), R.layout.customized_togglebtn_layout, this);
		setEnabled(true);
		leftTextView = (TextView) findViewById(R.id.customized_toggle_left_text);
		// The left label starts selected, matching the unchecked initial state.
		leftTextView.setSelected(true);
		rightTextView = (TextView) findViewById(R.id.customized_toggle_right_text);
		toggleCheckBox = (CheckBox) findViewById(R.id.customized_toogle_checkbox);
		toggleCheckBox.setOnCheckedChangeListener(this);

		// Index 0 is the left text and index 1 the right text; an empty or missing value keeps the
		// layout's text. Index 2 is the checkbox background.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Togglebutton);
		String leftText = typedArray.getString(0);
		if (leftText != null && !leftText.isEmpty()) {
			leftTextView.setText(leftText);
		}
		String rightText = typedArray.getString(1);
		if (rightText != null && !rightText.isEmpty()) {
			rightTextView.setText(rightText);
		}
		Drawable background = typedArray.getDrawable(2);
		if (background != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				toggleCheckBox.setBackground(background);
			} else {
				toggleCheckBox.setBackgroundDrawable(background);
			}
		}

		typedArray.recycle();
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
		// Only the inner checkbox drives the label selection. This also runs when setChecked or a
		// touch changes the state.
		if (buttonView.getId() == R.id.customized_toogle_checkbox) {
			leftTextView.setSelected(!isChecked);
			rightTextView.setSelected(isChecked);
		}
	}

	/**
	 * Never notifies the listener.
	 */
	public void setChecked( boolean isChecke ) {
		setChecked(isChecke, false);
	}

	public void setChecked( boolean isChecked, boolean isCallListener ) {
		// Setting the same state again does not fire onCheckedChanged. The listener is still
		// called when isCallListener is true.
		toggleCheckBox.setChecked(isChecked);
		if (isCallListener && changeStateListener != null) {
			changeStateListener.onChangeStateListener(isChecked);
		}
	}

	public boolean isChecked() {
		return toggleCheckBox.isChecked();
	}

	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking over the gesture while the finger is down. Both
			// UP and CANCEL release this.
			getParent().requestDisallowInterceptTouchEvent(true);
			startX = ev.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			float endX = ev.getX();

			// A movement under 10 px counts as a tap. For example, down at 40 and up at 45 give a
			// difference of 5, so the state flips and the listener is always told.
			if (Math.abs(startX - endX) < 10) {
				toggleCheckBox.setChecked(!toggleCheckBox.isChecked());
				if (changeStateListener != null) {
					changeStateListener.onChangeStateListener(toggleCheckBox.isChecked());
				}
			} else {
				boolean prevState = toggleCheckBox.isChecked();
				// Swiping right checks and swiping left unchecks. For example, startX 20 and endX
				// 80 give -60, which is below 0, so the result is checked.
				toggleCheckBox.setChecked(startX - endX < 0);
				// A swipe that leaves the state unchanged does not notify.
				if (changeStateListener != null && toggleCheckBox.isChecked() != prevState) {
					changeStateListener.onChangeStateListener(toggleCheckBox.isChecked());
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Widens the hit rectangle by left and right pixels on each side. The TouchDelegate is set on
	 * this view's direct parent, not on container.
	 */
	public void increaseTouchArea( final View container, final int left, final int right ) {
		if (container != null) {
			// Posting delays getHitRect until container's pending work has run, so the measured
			// bounds are available.
			container.post(new Runnable() {
				@Override
				public void run() {
					Rect r = new Rect();
					View child = CustomizedToggleButton.this;
					child.getHitRect(r);
					r.left -= left;
					r.right += right;
					TouchDelegate touchDelegate = new TouchDelegate(r, CustomizedToggleButton.this);
					// This replaces any TouchDelegate the parent already had.
					if (View.class.isInstance(child.getParent())) {
						((View) child.getParent()).setTouchDelegate(touchDelegate);
					}
				}
			});
		}
	}
}
