/*
 * Text field for a speaker name that caps input at 64 UTF-8 bytes and offers a fixed list of
 * suggested names. ByteLengthFilter trims each edit to the byte budget and shows a warning toast
 * when it cuts text, and a text watcher also shows the toast when edits keep the text at the
 * limit. Gaining focus, by touch or by becoming visible, runs filtering with an empty constraint
 * so the whole suggestion array appears, and the adapter colours the entry equal to the current
 * text. The back key can be routed to a caller-set handler before the keyboard sees it.
 */
package com.samsung.roomspeaker._genwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;

import java.io.UnsupportedEncodingException;

/**
 * Speaker name input with a byte length limit and a list of suggested names.
 */
public class AutoCompleteNameEditText extends AutoCompleteTextView {

	private FontSetter fontSetter;
	private BackButtonClickListener backHandler;
	private static final int MAX_LENGTH = 64;
	private boolean mIsShowMaxPopup = false;
	Toast mToast = null;

	public void setShowMaxPopup(boolean state) {
		mIsShowMaxPopup = state;
	}

	public AutoCompleteNameEditText(Context context) {
		super(context);
		// This constructor creates no FontSetter, so only the filter, watcher and adapter are set
		// up.
		if (!isInEditMode())
			init();
	}

	public AutoCompleteNameEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			fontSetter = new FontSetter(attrs, context, this);
			fontSetter.setRoboto();
			init();
		}

	}

	public AutoCompleteNameEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			fontSetter = new FontSetter(attrs, context, this);
			fontSetter.setRoboto();
			init();
		}

	}

	@Override
	public boolean enoughToFilter() {
		// Returning true lets the drop-down filter and show at any text length, including empty
		// text.
		return true;
	}

	public void setBackButtonHandler(BackButtonClickListener handler) {
		backHandler = handler;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// This runs before the input method handles the key, so the handler sees back even while
		// the keyboard is open, and its return value decides whether the event is consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && backHandler != null) {
			return backHandler.onBackPress(event);
		} else {
			return super.dispatchKeyEventPreIme(event);
		}
	}

	protected void init() {

		setFilters(new InputFilter[] { new ByteLengthFilter(MAX_LENGTH,
				"UTF-8") });
		addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				int sizeInBytes;
				try {
					sizeInBytes = s.toString().getBytes("UTF-8").length;
				} catch (UnsupportedEncodingException e) {
					sizeInBytes = s.toString().getBytes().length;
				}
				// The flag arms the toast. The first edit that reaches 64 bytes only sets it,
				// later edits still at or above the limit show the toast, and dropping below the
				// limit clears it. setShowMaxPopup can arm it in advance.
				if (sizeInBytes >= MAX_LENGTH) {
					if (mIsShowMaxPopup) {
						showMaxPopup();
					}
					mIsShowMaxPopup = true;
				} else {
					mIsShowMaxPopup = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// do nothing
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		Context context = getContext();
		if (context != null) {
			String listItems[] = getContext().getResources().getStringArray(
					R.array.suggested_names_of_speaker);
			ArrayAdapter<String> mAdapter = new SuggetionArrayAdapter(context,
					0, listItems);
			setAdapter(mAdapter);

		}

	}

	private void showMaxPopup() {
		WLog.d("Toast", "showMaxPopup()");
		// One toast is created and then reused. If its view is already on screen the call returns
		// early, so repeated edits do not queue more toasts.
		if (mToast == null) {
			mToast = Toast.makeText(getContext(),
					R.string.ss_maximum_number_of_characters_exceeded,
					Toast.LENGTH_LONG);
		} else {
			boolean isAlreadyShown = mToast != null && mToast.getView() != null
					&& mToast.getView().isShown();
			if (isAlreadyShown) {
				WLog.e("Toast", "isAlreadyShown");
				return;
			}
			mToast.setText(R.string.ss_maximum_number_of_characters_exceeded);
		}
		WLog.d("Toast", "Toast show");
		mToast.show();
	}

	public interface BackButtonClickListener {

		/**
		 * @param event
		 * @return true if the back event was handled
		 */
		public boolean onBackPress(KeyEvent event);
	}

	/**
	 * Limits the input to a maximum number of bytes in the given charset.
	 */
	public class ByteLengthFilter implements InputFilter {
		protected int mMaxByte;
		private String mCharset;

		public ByteLengthFilter(int aMaxByte, String aCharset) {
			mMaxByte = aMaxByte;
			mCharset = aCharset;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// Builds the text as it would read after the edit: dest before the replaced range,
			// then the inserted source, then dest after the range.
			String expected = new String();
			expected += dest.subSequence(0, dstart);
			expected += source.subSequence(start, end);
			expected += dest.subSequence(dend, dest.length());

			// calculateMaxLength turns the byte budget into a char budget by subtracting the extra
			// bytes of multibyte chars. Example with 64 bytes: dest "abc" plus one 3-byte char
			// gives 6 bytes for 4 chars, so maxLength is 62 and keep is 62 - 3 = 59. That covers
			// the 1-char insert, so it stays unchanged.
			int maxLength = calculateMaxLength(expected);
			int keep = maxLength - (dest.length() - (dend - dstart));
			// Only the part of the source that is kept counts toward the extra bytes, so the budget
			// is measured again while the insert is shortened.
			int take = end - start;
			while (take > 0 && keep < take) {
				take--;
				maxLength = calculateMaxLength(dest.subSequence(0, dstart).toString()
						+ source.subSequence(start, start + take)
						+ dest.subSequence(dend, dest.length()));
				keep = maxLength - (dest.length() - (dend - dstart));
			}
			// When the loop shortened the insert, the shortened length becomes the number of
			// source chars kept.
			if (take < end - start) {
				keep = take;
			}

			// When nothing fits, the insert is replaced by an empty string and the toast shows.
			if (keep <= 0) {
				showMaxPopup();
				return "";
			} else if (keep >= end - start) {
				return null; // keep original
			} else {
				showMaxPopup();
				return source.subSequence(start, start + keep);

			}
		}

		protected int calculateMaxLength(String expected) {

			return mMaxByte - (getByteLength(expected) - expected.length());
		}

		private int getByteLength(String s) {
			int length = 0;
			try {
				length = s.getBytes(mCharset).length;
			} catch (UnsupportedEncodingException uee) {
				length = 0;
			}
			return length;
		}

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Only this view's own visibility counts. Becoming visible requests focus, which opens the
		// suggestion list through onFocusChanged.
		if (this.equals(changedView)) {
			if (visibility == View.VISIBLE) {
				requestFocus();
			}
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Focus is taken on every touch, so a tap focuses the field and onFocusChanged then opens
		// the drop-down.
		requestFocusFromTouch();
		return super.onTouchEvent(event);
	}

	/**
	 * Shows the whole suggestion list when the view gains focus.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		if (focused) {

			performFiltering(getText(), 0);
			showDropDown();
		}
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {

		// The typed text is replaced by an empty constraint, so the ArrayAdapter filter keeps
		// every entry instead of narrowing the list by prefix.
		text = "";
		super.performFiltering(text, keyCode);
	}

	private class SuggetionArrayAdapter extends ArrayAdapter<String> {

		String listItems[];

		public SuggetionArrayAdapter(Context context, int resource,
				String[] objects) {
			super(context, resource, objects);
			listItems = objects;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; a new one is inflated from
			// suggested_names_list_item.
			if (convertView == null) {
				LayoutInflater layoutInflater = null;
				layoutInflater = (LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(
						R.layout.suggested_names_list_item, null);
			}
			String currentText = AutoCompleteNameEditText.this.getText()
					.toString();
			TextView itemText = (TextView) convertView
					.findViewById(R.id.suggetion_item_text);
			itemText.setText(listItems[position]);
			// The suggestion equal to the current text is drawn in the selection colour and all
			// others in white, and this is recomputed each time a row is bound.
			if (listItems[position].equals(currentText)) {
				itemText.setTextColor(getContext().getResources().getColor(
						R.color.browser_title_text_select_color));
			} else {
				itemText.setTextColor(getContext().getResources().getColor(
						R.color.color_white));
			}

			return convertView;
		}
	}
}
