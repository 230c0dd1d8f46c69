/*
 * Edit text with the Roboto font outside the layout editor and a hook that sees keys before the
 * input method does.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomizedEditText extends EditText {

	protected FontSetter fontSetter;
	private KeyImeChange keyImeChangeListener;

	protected CustomizedEditText(Context context) {
		super(context);
	}

	public CustomizedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			fontSetter = new FontSetter(attrs, getContext(), this);
			fontSetter.setRoboto();
		}
	}

	public CustomizedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			fontSetter = new FontSetter(attrs, getContext(), this);
			fontSetter.setRoboto();
		}
	}

	public interface KeyImeChange {
		public boolean onKeyIme(int keyCode, KeyEvent event);
	}

	public void setKeyImeChangeListener(KeyImeChange listener) {
		keyImeChangeListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// When a listener is set, its result alone decides whether the key is consumed, and the
		// default pre-IME handling is not run. Without a listener, false lets the key go on to the
		// input method.
		if (keyImeChangeListener != null)
			return keyImeChangeListener.onKeyIme(keyCode, event);
		return false;

	}

}
