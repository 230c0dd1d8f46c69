/*
 * Asks for a new playlist name and, when Done is tapped, sends a CreatePlaylist command built from
 * that name and the constructor's arguments. The base constructor shows the enter-a-title message.
 * onCreate reveals the input layout, keeps Done enabled only while the trimmed text is non-empty,
 * and shows the clear button whenever there is text. show empties the input every time.
 * setRightBtnClickListener wraps the caller's listener so the command is sent before that listener
 * runs.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital.dialogs;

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
import com.samsung.roomspeaker.common.remote.communication.Attr;

import java.util.Arrays;

public class SevenDgtCreatePlaylistDialog extends SevenDgtDialog {

    private EditText editText;
    /**
     * Private copy of the ids; a null argument becomes an empty array.
     */
    private final Integer[] mIds;
    /**
     * Chooses the command form: true sends the stored ids, or only the name when there are none;
     * false marks the new playlist with currentplaying.
     */
    private boolean isBrowserView = false;

    public SevenDgtCreatePlaylistDialog(Context context, Integer[] ids, boolean isBrowserView) {
        super(context, R.string.create_playlist, R.string.library_enter_a_title, R.string.cancel,
                R.string.done);
        mIds = new Integer[ids != null ? ids.length : 0];
        if (ids != null) {
            System.arraycopy(ids, 0, mIds, 0, ids.length);
        }
        this.isBrowserView = isBrowserView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // The back key closes the dialog, but an outside touch does not.
        setCanceledOnTouchOutside(false);

        final RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.seven_digital_search_layout);
        // The input area is hidden in the shared layout until this dialog shows it.
        mLayout.setVisibility(View.VISIBLE);

        final View cleanBtn = findViewById(R.id.seven_digital_clean_input_form_button);
        this.editText = (CustomizedEditText) findViewById(R.id.seven_digital_title_play_list_input_form);
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start,
                                              final int count, final int after) {

                }

                @Override
                public void onTextChanged(final CharSequence s, final int start,
                                          final int before, final int count) {
                    // Because of the trim, a title made only of spaces keeps Done disabled and the
                    // clear button hidden.
                    boolean isEmpty = s.toString().trim().isEmpty();
                    if (rightBtn != null) {
                        rightBtn.setEnabled(!isEmpty);
                    }
                    if (cleanBtn != null) {
                        cleanBtn.setVisibility(isEmpty ?
                            View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(final Editable s) {

                }
            });

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, final boolean hasFocus) {
                    if (hasFocus) {
                        // The keyboard opens whenever the field gains focus; the requestFocus call
                        // below triggers this on creation.
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            editText.requestFocus();
        }

        // Emptying the field fires the watcher, which hides the clear button and disables Done
        // again.
        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cleanEditText();
            }
        });
    }

    public boolean isEditTextEmpty() {
        // Checks the untrimmed length, so spaces make this report non-empty even though Done stays
        // disabled.
        return editText == null || editText.getText() == null || editText.getText().length() <= 0;
    }

    public String getText() {
        // Returns an empty string when the field is absent.
        return editText != null && editText.getText() != null ?
                editText.getText().toString() : "";
    }

    private void cleanEditText() {
        if (editText != null) {
            editText.setText("");
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so that text left from an earlier use is cleared on every opening.
        cleanEditText();
    }

    @Override
    public void setRightBtnClickListener(final View.OnClickListener onClickListener) {
        super.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBrowserView) {
                    if (mIds.length == 0) {
                        // The name goes through Attr.prepareHttpValue before it is placed in the
                        // command text.
                        execute("CPM?cmd=<name>CreatePlaylist</name>\n<p type=\"str\" name=\"playlistname\" val=\"%s\"/>",
                                Attr.prepareHttpValue(getText()));

                    } else {
                        execute("CPM?cmd=<name>CreatePlaylist</name>\n<p type=\"str\" name=\"playlistname\" val=\"%s\"/><p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                Attr.prepareHttpValue(getText()),
                                Attr.getDecArrId(Arrays.asList(mIds)));
                    }

                } else {
                    execute("CPM?cmd=<name>CreatePlaylist</name>\n<p type=\"str\" name=\"playlistname\" val=\"%s\"/>\n<p type=\"dec\" name=\"currentplaying\" val=\"1\"/>",
                            Attr.prepareHttpValue(getText()),
                            mIds);
                }
                // The caller's listener runs only after the command has been sent.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }
}
