package com.samsung.roomspeaker.dialog.simple;

import android.content.DialogInterface;

/**
 * Once set through setButtonClickListener, button clicks no longer dismiss the dialog themselves.
 */
public interface OnButtonClickListener {

    /**
     * Handles clicks on dialog buttons. 
     * Does not dismiss dialog automatically.
     * @param dialog - the dialog whose button was clicked
     * @param buttonType - type of the clicked button
     */
    public void onClick(DialogInterface dialog, ButtonType buttonType);
}
