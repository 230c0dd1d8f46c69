/*
 * Shows a dialog with a text field for a new playlist name and passes a valid name to a
 * CreatePlaylistListener. initBody inflates the body and wires the field's editor-action, focus
 * and text listeners plus a clear button. onCreate then builds the dialog around that body,
 * disables Done and shows the soft keyboard. The Done button and the keyboard's Enter, Next and
 * Done actions all go through notifyCreatePlaylistEvent. It trims the name, rejects empty names or
 * characters other than letters, digits and spaces with a notice dialog, and otherwise calls the
 * listener and dismisses. dismiss is overridden so the keyboard is hidden whenever the dialog
 * closes.
 */
package com.samsung.roomspeaker.dialog.longpress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.dialog.simple.ButtonType;
import com.samsung.roomspeaker.dialog.simple.DialogViewBuilder;
import com.samsung.roomspeaker.dialog.simple.OnButtonClickListener;
import com.samsung.roomspeaker.dialog.simple.SimpleDialog;

public class CreatePlaylistDialog extends SimpleDialog {

	private EditText playlistName;
	private View cleanButton;
	private CreatePlaylistListener playlistListener;
	/**
	 * Kept so the notice's OK button can dismiss it. It is replaced each time an error is shown.
	 */
	private BaseDialog charNoticeDialog;

    public CreatePlaylistDialog(Context context, CreatePlaylistListener createPlaylistListener) {
        super(context);
        this.playlistListener = createPlaylistListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View layout = new DialogViewBuilder(getContext())
                                    .setHeaderText(R.string.create_playlist)
                                    .setCustomBody(initBody())
                                    .setButtonText(R.string.cancel, ButtonType.FIRST)
                                    .setButtonText(R.string.done, ButtonType.SECOND)
                                    .setDialog(this)
                                    .setButtonClickListener(new OnButtonClickListener() {
										public void onClick(
												DialogInterface dialog,
												ButtonType buttonType) {
											// FIRST has no break, so it falls through to default
											// and cancel() is followed by dismiss(). SECOND does
											// not dismiss here; notifyCreatePlaylistEvent
											// dismisses only when the name is accepted, so an
											// invalid name leaves this dialog open behind the
											// notice.
											switch(buttonType){
											case FIRST: 
												cancel();
											default: 	
												dialog.dismiss();
												break;
											case SECOND: 
												String name = playlistName.getText().toString();
												notifyCreatePlaylistEvent(name);
												break;
											}
										}
									}).build();
        this.setContentView(layout);
        // Called after the dialog view has been built and set, so the Done button created by the
        // builder is available to disable.
        initCancelButtonState();
        Utils.showSoftKeyboard(this.getContext(), playlistName);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before closing. This runs on every dismiss path, including the one
        // inside notifyCreatePlaylistEvent.
        Utils.hideSoftKeyboard(this.getContext(), playlistName);
        super.dismiss();
    }
    

	private View initBody(){
		final ViewGroup viewGroup = (ViewGroup) View.inflate(this.getContext(), R.layout.create_playlist_dialog_body, null);
		
		playlistName = (EditText) viewGroup.findViewById(R.id.et_enter_title);
		// Capitalises the first letter of each sentence as it is typed.
		playlistName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		playlistName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                // Enter (IME_NULL), Next and Done all submit. A blank or whitespace-only title is
                // ignored and false is returned, so the keyboard handles the action itself. A
                // non-blank title is submitted and true is returned, even if validation later
                // rejects it.
                switch (actionId) {
                case EditorInfo.IME_NULL:
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_DONE: {
                    String playlistTitle = playlistName.getText().toString().trim();
                    if(!TextUtils.isEmpty(playlistTitle)) {
                        notifyCreatePlaylistEvent(playlistTitle);
                        result = true;
                    }
                    break;
                }
                }
                return result;
            }
        });
        playlistName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Keeps the soft keyboard shown while the field has focus.
				if(hasFocus) getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});

		playlistName.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Length is checked without trimming, so typing only spaces still enables Done;
				// notifyCreatePlaylistEvent then rejects the trimmed empty name. cleanButton is
				// null-checked because this watcher is attached before the clear button is looked
				// up below.
				boolean enable = !(s.length() <= 0);
				if(cleanButton != null) cleanButton.setVisibility(enable ? View.VISIBLE : View.GONE);
				Button doneButton = getButton(ButtonType.SECOND);
				doneButton.setEnabled(enable);
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
        	
        cleanButton = viewGroup.findViewById(R.id.et_clean_button);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clearing the text fires onTextChanged, which hides this button and disables
                // Done.
                playlistName.setText("");
            }
        });
        return viewGroup;
	}

    /**
     * The Done button starts disabled.
     */
    private void initCancelButtonState(){
        final Button doneButton = getButton(ButtonType.SECOND);
        doneButton.setEnabled(false);
    }

    private void notifyCreatePlaylistEvent(String name) {
    	// Without a listener the name is neither checked nor reported, and the dialog stays open.
    	if(playlistListener == null) return;
    	// Checks run in order: null, then empty after trimming, then each character. Example:
    	// "Road Trip 2" passes because letters, digits and spaces are allowed, while "Rock&Roll"
    	// fails at '&' and shows the notice without calling the listener.
    	if(name == null){
    		showErrorInvaildCharacter();
    		return;
    	}
		name = name.trim();
		if(TextUtils.isEmpty(name)){
			showErrorInvaildCharacter();
			return;
		}
		
		for(int i=0;i<name.length();i++){
			if(!Character.isLetterOrDigit(name.charAt(i)) && !Character.isSpaceChar(name.charAt((i)))){
				showErrorInvaildCharacter();
				return;
			}
		}
		
		// Reached only with a valid trimmed name, so the dialog closes only on success.
		playlistListener.onCreatePlaylist(name);
		dismiss();
    }

    private void showErrorInvaildCharacter(){
    	charNoticeDialog = new SimpleDialogBuilder(this.getContext())
				.setHeaderText(R.string.notice)
				.setBodyText(R.string.you_cannot_enter_speacial_character)
				.setButtonText(R.string.ok)
				.setButtonClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if(charNoticeDialog != null){
							charNoticeDialog.dismiss();
							charNoticeDialog = null;
						}
						// Selecting the whole name lets the user type straight over the rejected
						// text.
						playlistName.selectAll();
					}
				}).build();
			charNoticeDialog.show();
    }

	public interface CreatePlaylistListener {
        void onCreatePlaylist(String name);
    }
	
}
