/*
 * Drives a search bar made of an edit text, a clear-text button and a cancel button, and reports
 * searches, clears, cancels and touches to one listener. Text changes pass through an internal
 * watcher. It forwards every callback to an optional outer watcher and then shows the clear button
 * only while the text is non-empty. Touching the field opens the keyboard and reveals cancel,
 * which swaps the bar's background between a full shape and a left-rounded shape. Cancel and
 * setDefaultState undo this by emptying the text, hiding cancel and closing the keyboard.
 */
package com.samsung.roomspeaker.modes.controllers.services.pandora.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedEditText;

public class CustomizedSearchPanel {

	// button listeners
	public interface OnSearchPanelActionListener {

		public void onCancelSearchPressed();

		public void onSearchPressed(String text);

		public void onClearTextPressed();

		public void onTextAreaTouched();
	}

	private OnSearchPanelActionListener panelActionListener;
	private Button cancelBtn;
	private View clearTextBtn;
	private CustomizedEditText textArea;
	private View searchPanel;
	/**
	 * Optional extra watcher set by the owner. It receives each text event before the clear-button
	 * visibility is updated.
	 */
	private TextWatcher outerTextWatcher;

	private final View mainView;

	public CustomizedSearchPanel(View view) {
		mainView = view;
		initViews();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		clearTextBtn = mainView.findViewById(R.id.search_panel_clear_text_btn);
		clearTextBtn.setOnClickListener(onClickListener);

		cancelBtn = (Button) mainView.findViewById(R.id.search_panel_cancel_btn);
		cancelBtn.setOnClickListener(onClickListener);

		searchPanel = mainView.findViewById(R.id.pandora_search_panel);

		textArea = (CustomizedEditText) mainView
				.findViewById(R.id.search_panel_search_form);
		textArea.addTextChangedListener(textWatcher);
		textArea.setOnTouchListener(onTouchListener);
		// Enter on key down submits the current text as a search, and the key-up half of the press
		// is ignored, so one press searches once. Returning false in every case lets the edit text
		// still handle the key itself.
		textArea.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (panelActionListener != null) {
                        panelActionListener.onSearchPressed(textArea.getText()
                                .toString());
                    }
                }
                return false;
            }
        });
		// Losing focus, for example through clearFocus when cancel is pressed, closes the soft
		// keyboard.
		textArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if (!isFocused) {
                    hideKeyboard();
                }
            }
        });
	}

	/**
	 * GONE means the cancel button is hidden, so the bar takes the full background. Any other
	 * value means cancel sits beside the bar, so the left-rounded background is used.
	 */
	private void changeSearchBgStroke(int visibility) {
		if (searchPanel != null) {
			if (visibility == View.GONE)
				searchPanel
						.setBackgroundResource(R.drawable.common_edit_text_bg);
			else
				searchPanel
						.setBackgroundResource(R.drawable.common_edit_text_bg_radius_left);
		}
	}

	/**
	 * Each callback goes to the outer watcher first. Only onTextChanged also updates the clear
	 * button, so programmatic setText calls, including setText("") on clear and cancel, hide it
	 * too.
	 */
	private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (outerTextWatcher != null) {
                outerTextWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (outerTextWatcher != null) {
                outerTextWatcher.onTextChanged(s, start, before, count);
            }

            showHideClearTestButton(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (outerTextWatcher != null) {
                outerTextWatcher.afterTextChanged(s);
            }
        }
    };
	final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // The keyboard is requested only on ACTION_DOWN. The cancel check and the listener
            // call run for every touch event, including moves and ups.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showKeyboard();
            }

            if (cancelBtn.getVisibility() != View.VISIBLE) {
                showHideCancelButton(true);
            }
            panelActionListener.onTextAreaTouched();
            // Returning false leaves the event to the edit text, so cursor placement and focus
            // still happen.
            return false;
        }
    };

	final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.search_panel_clear_text_btn) {
                // Emptying the text fires the watcher, which hides the clear button before the
                // listener is told.
                textArea.setText("");
                if (panelActionListener != null) {
                    panelActionListener.onClearTextPressed();
                }

            } else if (id == R.id.search_panel_cancel_btn) {
                // Cancel resets the text, drops focus and hides the keyboard before hiding itself
                // and notifying. The listener therefore sees the bar already back in its idle
                // state.
                textArea.setText("");
                textArea.clearFocus();
                hideKeyboard();
                showHideCancelButton(false);
                if (panelActionListener != null) {
                    panelActionListener.onCancelSearchPressed();
                }
            }
        }
    };

	private void showHideClearTestButton(final String text) {
		if (!text.isEmpty()) {
			clearTextBtn.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space reserved, so the field does not change width as
			// text is typed or cleared.
			clearTextBtn.setVisibility(View.INVISIBLE);

		}
	}

	private void showHideCancelButton(boolean show) {
		if (show) {
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}
		// The background follows the button's resulting visibility, which keeps the two in step
		// for both show and hide.
		changeSearchBgStroke(cancelBtn.getVisibility());
	}

	public void setOnSearchPanelActionListener(
			OnSearchPanelActionListener panelActionListener) {
		this.panelActionListener = panelActionListener;
	}

	public void setOuterTextWatcher(TextWatcher textWatcher) {
		this.outerTextWatcher = textWatcher;
	}

	public void makeVisible(boolean isVisible) {
		mainView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns the bar to its idle state and puts back the create-station hint, replacing any hint
	 * set earlier through setHint.
	 */
	public void setDefaultState() {
		showHideCancelButton(false);
		textArea.setText("");
		setHint(R.string.create_new_station);
		hideKeyboard();
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mainView.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textArea.getWindowToken(), 0);
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) mainView.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested first so that the forced soft input targets this edit text.
		textArea.requestFocus();
		imm.showSoftInput(textArea, InputMethodManager.SHOW_FORCED);
	}

	public void setText(String text) {
		textArea.setText(text);
	}
	
	public void setHint(String hint) {
		if(textArea != null){
			textArea.setHint(hint);
		}
	}
	
	public void setHint(int resId) {
		if(textArea != null){
			textArea.setHint(resId);
		}
	}
}
