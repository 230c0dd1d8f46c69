package com.samsung.roomspeaker.common.dialog;

import android.content.Context;
import android.view.Window;

/**
 * Untitled base dialog: subclasses bring their own header in the content view.
 */
public class MainDialog extends BaseDialog {

    public MainDialog(Context context) {
        super(context);
        // Must run before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
