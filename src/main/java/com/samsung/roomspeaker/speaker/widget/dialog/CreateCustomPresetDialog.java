/*
 * Asks whether to save a custom equalizer preset and lets the user rename it first. Two modes
 * exist, decided solely by whether the name-input layout is visible: confirm mode shows the
 * proposed name with No/Yes, and input mode shows an edit field with Cancel/Done. Tapping the name
 * enters input mode. Done or the keyboard's done action leave it through setPresetNameInputMode,
 * which only accepts a non-blank name made of letters, digits and spaces. Yes in confirm mode
 * hands the shown name, or the default if it is empty, to the listener and dismisses; back, cancel
 * and the first button each step out of input mode first.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.dialog.simple.ButtonType;
import com.samsung.roomspeaker.dialog.simple.DialogViewBuilder;
import com.samsung.roomspeaker.dialog.simple.OnButtonClickListener;
import com.samsung.roomspeaker.dialog.simple.SimpleDialog;

public class CreateCustomPresetDialog extends SimpleDialog {
	private String defaultEqName;
	private View confirmLayout;
	private View eqTitleInputLayout;
	private TextView eqNameText;
	private EditText eqNameEdit;
	private View eqNameClearBtn;
	private Button leftBtn;
	private Button rightBtn;
	private TextView mHeaderText;
	private CreateCustomEqualizerListener listener;
	private BaseDialog charNoticeDialog;
	
	private Toast mToast;
	/**
	 * Upper bound enforced by the LengthFilter on the edit field. Reaching it arms or triggers the
	 * over-length toast.
	 */
	private static final int MAX_LENGTH = 21;
	/**
	 * Set once the text has reached MAX_LENGTH. The toast then shows on the next change that keeps
	 * the text at the limit, not on the keystroke that first reaches it.
	 */
	private boolean mIsShowMaxPopup = false;
	
	public interface CreateCustomEqualizerListener {
		void onCreateCustomEqualizer(String eqName);
	}
	
	protected CreateCustomPresetDialog(Context context, final String defEqName, final CreateCustomEqualizerListener listener) {
		super(context);
		defaultEqName = defEqName;
		this.listener = listener;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initBody runs inside this builder chain, before mHeaderText and the buttons are assigned
		// below. Its listeners use those fields only on later user input, which is why the
		// assignments after setContentView must stay in onCreate.
		final View content = new DialogViewBuilder(getContext())
			.setHeaderText(R.string.equalizer_save)
			.setCustomBody(initBody())
			.setButtonText(R.string.no, ButtonType.FIRST)
			.setButtonText(R.string.yes, ButtonType.SECOND)
			.setDialog(this)
			.setButtonClickListener(new OnButtonClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final ButtonType which) {
					switch (which) {
					case FIRST:
						// In input mode, cancel() only returns to confirm mode, so the handler
						// returns before dismissing. In confirm mode, cancel() closes the dialog
						// and the dismiss below also runs.
						if (isPresetNameInputMode()) {
							cancel();
							return;
						}
						cancel();
						break;
					case SECOND:
						// Done validates the name and leaves input mode without closing. If the
						// name is rejected, the dialog stays in input mode.
						if(isPresetNameInputMode()) {
							setPresetNameInputMode(false);
							
							return;
						} else {
							String eqName = eqNameText.getText().toString();
							
							// 이름이 empty일 경우 default 값으로 대체 
							if (eqName == null || eqName.length() < 1) {
								eqName = defaultEqName;
							}
							
							if (listener != null) {
								listener.onCreateCustomEqualizer(eqName);
							}
							
						}
						break;
					default:
						break;
					}
					
					dialog.dismiss();
				}
			})
			.build();
		
		setContentView(content);
		
		mHeaderText = (TextView) content.findViewById(R.id.dialog_title);
		leftBtn = getButton(ButtonType.FIRST);
		rightBtn = getButton(ButtonType.SECOND);
	}

	@Override
	public void dismiss() {
		// Hides the soft keyboard opened for eqNameEdit before the dialog window closes.
		Utils.hideSoftKeyboard(getContext(), eqNameEdit);
		
		super.dismiss();
	}

	/**
	 * Also called from the first button's handler. In input mode it only switches back to confirm
	 * mode.
	 */
	@Override
	public void cancel() {
		if (!onBack()) {
			super.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		if (!onBack()) {
			super.onBackPressed();
		}
	}

	/**
	 * Returns true when it consumed the back step by switching from input mode to confirm mode and
	 * restoring the header and No/Yes labels. The edited text is kept, but the shown name is left
	 * unchanged. Returns false in confirm mode, so callers fall through to closing the dialog.
	 */
	private boolean onBack() {
		boolean retVal = false;
		
		if(eqTitleInputLayout.getVisibility() == View.VISIBLE) {
			confirmLayout.setVisibility(View.VISIBLE);
			eqTitleInputLayout.setVisibility(View.GONE);
			mHeaderText.setText(R.string.equalizer_save);
			leftBtn.setText(R.string.no);
			rightBtn.setText(R.string.yes);
			retVal = true;
		}
		
		return retVal;
	}
	
	private View initBody() {
		final ViewGroup rootView = (ViewGroup) View.inflate(getContext(), R.layout.create_equalizer_layout_body, null);
		confirmLayout = rootView.findViewById(R.id.create_eq_confirm_layout);
		eqTitleInputLayout = rootView.findViewById(R.id.create_eq_editname_layout);
		
		eqNameText = (TextView)rootView.findViewById(R.id.create_eq_name_text); 
		eqNameText.setText(defaultEqName);
		eqNameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mHeaderText.setText(R.string.equalizer_edit_name);
				setPresetNameInputMode(true);
			}
		});
		
		eqNameClearBtn = rootView.findViewById(R.id.create_eq_name_clear_btn);
		eqNameClearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				eqNameEdit.setText("");
			} 
		});
		
		eqNameEdit = (EditText)rootView.findViewById(R.id.create_eq_name_edit); 
		eqNameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				// The clear button and the Done button are usable only while the field holds at
				// least one character.
				eqNameClearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				rightBtn.setEnabled(s.length() > 0 ? true : false);
			}
			
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}
			@Override
			public void afterTextChanged(final Editable editable) {
				// With MAX_LENGTH 21, the change that makes the text 21 characters long only sets
				// the flag. A further change that leaves it at 21 or more, such as replacing a
				// character, then shows the toast.
				if (editable.toString().length() >= MAX_LENGTH) {
					if (mIsShowMaxPopup) {
						showMaxPopup();						
					}
					mIsShowMaxPopup = true;
				} else {
					mIsShowMaxPopup = false;
				}
			}
		});
		
		eqNameEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				switch(actionId) {
				case EditorInfo.IME_ACTION_DONE:
					break;
				}
				
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					setPresetNameInputMode(false);
				}
				
				// Returning false lets the default editor action handling continue after the mode
				// switch.
				return false;
			}
		});

		eqNameEdit.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(MAX_LENGTH) {
					// super.filter returns null when the input fits and a shortened sequence
					// otherwise. Any non-null result therefore means characters were cut, and the
					// toast is shown.
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						CharSequence rst = super.filter(source, start, end, dest, dstart, dend);
						
						if (rst != null) {
							mIsShowMaxPopup = true;
							showMaxPopup();
						}
						
						return rst;
					}
				}, });
		
		return rootView;
	}

	/**
	 * Entering input mode shows the keyboard. Leaving it copies the edit text to the shown name
	 * only if the text passes the checks. For example, "Jazz 2" is accepted, while "Jazz-2" or "
	 * " show the error notice and re-enter input mode.
	 */
	private void setPresetNameInputMode(final boolean isInputMode) {
		confirmLayout.setVisibility(isInputMode ? View.GONE : View.VISIBLE);
		eqTitleInputLayout.setVisibility(isInputMode ? View.VISIBLE : View.GONE);
		mHeaderText.setText(isInputMode ? R.string.equalizer_edit_name : R.string.equalizer_save);
		
		if(isInputMode) {
			Utils.showSoftKeyboard(getContext(), eqNameEdit);
		} else {
			String eqName = eqNameEdit.getText().toString();
			if(eqName.trim().length() > 0 && !isSpecialCharacterPresent(eqName)) {
				eqNameText.setText(eqNameEdit.getText());
				Utils.hideSoftKeyboard(getContext(), eqNameEdit);    
			} else {
				showErrorInvaildCharacter();
				setPresetNameInputMode(true);
				// stay in input mode; the nested call already set the buttons
				return;
			}
		}
			
		leftBtn.setText(isInputMode ? R.string.cancel : R.string.no);
		rightBtn.setText(isInputMode ? R.string.done : R.string.yes);
		// In confirm mode Yes is always enabled, since an empty shown name is replaced by the
		// default on save.
		rightBtn.setEnabled(isInputMode ? eqNameEdit.getText().length() > 0 ? true : false : true);
	}
	
	private boolean isPresetNameInputMode() {
		return eqTitleInputLayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Returns true for null or blank input, and for any character that is neither a letter or
	 * digit nor a Unicode space character. For example, "Rock 2" gives false, and "Rock_2" gives
	 * true because of the underscore.
	 */
	public boolean isSpecialCharacterPresent(String str) {
		boolean bRet = false;
		
		if(str == null || str.trim().isEmpty()) {
			bRet = true;
		} else {
			for(int i = 0; i < str.length(); i++) {
				if(!Character.isLetterOrDigit(str.charAt(i)) && !Character.isSpaceChar(str.charAt(i))) {
					bRet = true;
					break;
				}
			}
		}
		
		return bRet;
	}
	   
	/**
	 * Keeps the notice in charNoticeDialog so its OK handler can dismiss it once, clear the
	 * reference and reopen the keyboard for another try.
	 */
	private void showErrorInvaildCharacter() {
		charNoticeDialog = new SimpleDialogBuilder(getContext())
			.setHeaderText(R.string.notice)
			.setBodyText(R.string.invalid_special_character)
			.setButtonText(R.string.ok)
			.setButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(charNoticeDialog != null) {
						charNoticeDialog.dismiss();
						charNoticeDialog = null;
						Utils.showSoftKeyboard(getContext(), eqNameEdit);
					}
				}
			})
			.build();
		   
		   charNoticeDialog.show();
	}
	
	/**
	 * Reuses one Toast instance and returns early while its view is still on screen, so repeated
	 * over-length input does not queue more toasts.
	 */
	private void showMaxPopup() {
		if (mToast == null) {
			mToast = Toast.makeText(getContext(), R.string.ss_maximum_number_of_characters_exceeded, Toast.LENGTH_LONG);
		} else {
			if (mToast != null && mToast.getView() != null && mToast.getView().isShown())  {
				return;
			}
			mToast.setText(R.string.ss_maximum_number_of_characters_exceeded);
		}
		mToast.show();
	}

}
