package com.samsung.roomspeaker.start;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.IOException;

/**
 * The host's part of the streaming-service jobs: what a person does that the plain actions do not cover.
 * {@code search ID}: presses the soft keyboard's action key (search / done) in the text field with that id name.
 */
public class ServicesActions implements Host.Actions {

    @Override
    public boolean act(String verb, String arg) throws IOException {
        switch (verb) {
            case "search": {
                View field = Host.find(arg);
                if (!(field instanceof TextView)) {
                    Host.out.println("== no text field: " + arg);
                } else {
                    TextView text = (TextView) field;
                    text.onEditorAction(text.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                }
                return true;
            }
            default:
                return false;
        }
    }
}
