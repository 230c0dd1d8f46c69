/*
 * Toggle button that reports each checked-state change first to a play/pause listener, then to an
 * ordinary checked-change listener, and can add a custom stoppable drawable state. Every
 * constructor registers the private inner listener with the superclass. The overridden
 * setOnCheckedChangeListener only stores the caller's listener, so the inner one keeps dispatching
 * to both. The stoppable flag comes from the XML attributes or from setStoppable. clearListeners
 * detaches everything.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.R;

public class PlayPauseToggle extends ToggleButton {
	private static final int[] STOPPABLE_MODE = { R.attr.stoppable };

	private PlayPauseChangeListener mPlayPauseChangeListener;
	private OnCheckedChangeListener outerOnCheckedChangeListener;
	private boolean stoppable;
	/**
	 * Calls the play/pause listener before the outer listener; either may be null and is then
	 * skipped.
	 */
	private OnCheckedChangeListener innerOnCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton,
				boolean isOn) {
			if (mPlayPauseChangeListener != null)
				mPlayPauseChangeListener.playStatusChangeAttempt(isOn);
			if (outerOnCheckedChangeListener != null) {
				outerOnCheckedChangeListener.onCheckedChanged(compoundButton,
						isOn);
			}
		}
	};

	public PlayPauseToggle(Context context) {
		super(context);
		// Registering through super bypasses the override below, which would only store the
		// listener as the outer one and never hook it into the button.
		super.setOnCheckedChangeListener(innerOnCheckedChangeListener);
	}

	public PlayPauseToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PlayPauseToggle);
		// Index 0 is the first attribute of the PlayPauseToggle styleable; it defaults to false
		// when absent.
		boolean stoppable = a.getBoolean(0, false);
		setStoppable(stoppable);
		a.recycle();
		super.setOnCheckedChangeListener(innerOnCheckedChangeListener);
	}

	public PlayPauseToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PlayPauseToggle, defStyle, 0);
		boolean stoppable = a.getBoolean(0, false);
		setStoppable(stoppable);
		a.recycle();
		super.setOnCheckedChangeListener(innerOnCheckedChangeListener);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Asking for one extra slot leaves room for mergeDrawableStates to append the stoppable
		// state without overflowing the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (stoppable) {
			mergeDrawableStates(drawableState, STOPPABLE_MODE);
		}
		return drawableState;
	}

	public boolean isStoppable() {
		return stoppable;
	}

	public void setStoppable(boolean stoppable) {
		// Drawable state is rebuilt only when the flag actually changes.
		if (this.stoppable != stoppable) {
			this.stoppable = stoppable;
			refreshDrawableState();
		}
	}

	@Override
	public void setOnCheckedChangeListener(
			OnCheckedChangeListener outerOnCheckedChangeListener) {
		this.outerOnCheckedChangeListener = outerOnCheckedChangeListener;
	}

	public void setPlayPauseChangeListener(PlayPauseChangeListener listener) {
		mPlayPauseChangeListener = listener;
	}

	public void setInPlayModeOnly() {
		// setChecked fires the inner listener when the state changes, so leaving the checked state
		// here reports playStatusChangeAttempt(false).
		setChecked(false);
		setPressed(false);
		setClickable(false);
		setEnabled(false);
	}

	public void setInNormalMode() {
		// If the button was unchecked, this reports playStatusChangeAttempt(true) through the
		// inner listener.
		setChecked(true);
		setPressed(false);
		setClickable(true);
		setEnabled(true);
	}

	/**
	 * After this call, a new listener passed to setOnCheckedChangeListener is stored but never
	 * called, because the superclass no longer holds a listener.
	 */
	public void clearListeners() {
		mPlayPauseChangeListener = null;
		outerOnCheckedChangeListener = null;
		innerOnCheckedChangeListener = null;
		super.setOnCheckedChangeListener(null);
		super.setOnClickListener(null);
	}

	public interface PlayPauseChangeListener {
		public void playStatusChangeAttempt(boolean play);
	}
}
