/*
 * Dialog for naming a new playlist and sending CreatePlaylist to the speaker. The Done button is
 * enabled only while the trimmed input is non-empty. The clear button appears only while there is
 * text, and the field is cleared each time the dialog is shown. The Done click wraps the caller's
 * listener: it hides the keyboard and sends the command with the selected IDs, with no items, or
 * with the currently playing flag, then calls the caller's listener.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.communication.Attr;

import java.util.Arrays;

public class ServicesCreatePlaylistDialog extends ServicesPlaylistDialog {

    /**
     * Copied from the constructor argument; a null argument gives an empty array.
     */
    private final Integer[] mIds;

    private EditText editText;
    /**
     * Chooses between the two command forms: true creates the playlist from selected IDs, false
     * uses the currently playing track.
     */
    private boolean isBrowserView;

    public ServicesCreatePlaylistDialog(Context context, Integer[] ids, boolean isBrowserView) {
        super(context, R.string.create_playlist, R.string.library_enter_a_title, R.string.cancel, R.string.done);
        this.mIds = new Integer[ids != null ? ids.length : 0];
        if (ids != null) {
            System.arraycopy(ids, 0, this.mIds, 0, ids.length);
        }
        this.isBrowserView = isBrowserView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.seven_digital_search_layout);
        mLayout.setVisibility(View.VISIBLE);

        final View cleanBtn = findViewById(R.id.seven_digital_clean_input_form_button);

        editText = (CustomizedEditText) findViewById(R.id.seven_digital_title_play_list_input_form);
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Trimmed, so a name of only spaces keeps Done disabled and the clear button
                    // hidden.
                    final boolean isEmpty = s.toString().trim().isEmpty();
                    if (rightBtn != null) {
                        rightBtn.setEnabled(!isEmpty);

                    }

                    if (cleanBtn != null) {
                        cleanBtn.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Keeps the soft keyboard visible whenever the field gains focus.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            // Focus is requested at creation so the keyboard opens with the dialog.
            editText.requestFocus();
        }

        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanEditText();
            }
        });
    }

    /**
     * Not trimmed, unlike the Done-button check, so "  " counts as non-empty here.
     */
    public boolean isEditTextEmpty() {
        return editText == null ||
               editText.getText() == null ||
               editText.getText().length() <= 0;
    }

    public String getText() {
        return editText != null && editText.getText() != null ? editText.getText().toString() : "";
    }

    private void cleanEditText() {
        if (editText != null) {
            editText.setText("");
        }
    }

    @Override
    public void show() {
        // Clearing after show makes a reused dialog start blank; the text watcher then updates the
        // Done and clear buttons for the empty text.
        super.show();
        cleanEditText();
    }

    @Override
    public void setRightBtnClickListener(final View.OnClickListener listener) {
        super.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the command is sent and before the caller's
                // listener runs.
                Utils.hideSoftKeyboard(getContext(), editText);
                if(isBrowserView) {
                    // With no selected IDs, only the name is sent; otherwise the IDs go along as a
                    // dec_arr from Attr.getDecArrId.
                    if(mIds.length == 0) {
                        execute("CPM?cmd=<name>CreatePlaylist</name>\n<p type=\"str\" name=\"playlistname\" val=\"%s\"/>",
                                    Attr.prepareHttpValue(getText()));
                    }else {
                        execute("CPM?cmd=<name>CreatePlaylist</name>\n<p type=\"str\" name=\"playlistname\" val=\"%s\"/><p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                    Attr.prepareHttpValue(getText()),
                                    Attr.getDecArrId(Arrays.asList(mIds)));
                    }
                }else {
                    // The name goes through Attr.prepareHttpValue in every branch; here
                    // currentplaying=1 asks the speaker to add the playing track.
                    execute("CPM?cmd=<name>CreatePlaylist</name>\n<p type=\"str\" name=\"playlistname\" val=\"%s\"/>\n<p type=\"dec\" name=\"currentplaying\" val=\"1\"/>",
                                Attr.prepareHttpValue(getText()),
                                mIds);
                }

                // The caller's listener runs after the command has been sent.
                if(listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
