package com.samsung.roomspeaker.dialog.simple;

import android.content.DialogInterface;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Interface used to allow the creator of a dialog to run some code when an item
 * on the dialog is clicked.
 */
public interface OnListItemClickListener<T extends Adapter> {

    /**
     * This method will be invoked when an item in the dialog is clicked.
     * Does not dismiss dialog automatically.
     * @param dialog - the dialog in which the item was clicked
     * @param parent - The AdapterView where the click happened
     * @param which - item in ListView, that was clicked 
     */
    public void onClick(DialogInterface dialog, AdapterView<T> parent, int which);
}
