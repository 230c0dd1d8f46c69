/*
 * A horizontal bar that swaps between a single edit button and a cancel/done pair, reporting each
 * press to a Callback. Pressing edit shows the pair, and pressing cancel or done brings the edit
 * button back. hide() first resets to the edit button, which also reports a cancel. Until
 * setCallback supplies a non-null callback, presses are ignored completely, so the buttons never
 * change mode on their own.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.roomspeaker.R;

/**
 * Inflates its layout into itself and then looks up its buttons, so the layout must contain all
 * three button ids.
 */
public class EditMorePanelView extends LinearLayout implements View.OnClickListener {

    public interface Callback {
        public void onStartEditSubmenus();
        public void onCancelEditSubmenus();
        public void onDoneEditSubmenus();
    }

    private Callback callback;

    private View editBtn;
    private View cancelBtn;
    private View doneBtn;

    public EditMorePanelView(Context context) {
        this(context, null);
    }

    public EditMorePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.v_edit_more_panel, this, true);

        setupViews();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // With no callback the press is dropped before setEditMode, so the visible mode stays
        // unchanged too.
        if (callback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_submenu_edit) {
            callback.onStartEditSubmenus();
            // The callback hears about the switch before the buttons change.
            setEditMode(true);
        } else if (id == R.id.btn_submenu_cancel_edit) {
            callback.onCancelEditSubmenus();
            setEditMode(false);
        } else if (id == R.id.btn_submenu_done_edit) {
            callback.onDoneEditSubmenus();
            setEditMode(false);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Hiding always reports a cancel through resetInitialState, even when the bar was not in
        // edit mode.
        resetInitialState();
        setVisibility(View.GONE);
    }

    public void resetInitialState() {
        if (callback != null) {
            callback.onCancelEditSubmenus();
        }
        setEditMode(false);
    }

    /**
     * Once this runs, hide and resetInitialState must not be called, because setEditMode
     * dereferences the nulled buttons. Button presses return early since the callback is null.
     */
    public void clear() {
        editBtn = null;
        cancelBtn = null;
        doneBtn = null;
        callback = null;
    }

    /**
     * True hides edit and shows cancel and done; false is the reverse, so the two groups are never
     * visible together.
     */
    private void setEditMode(boolean editMode) {
        // normal mode
        editBtn.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // edit mode
        cancelBtn.setVisibility(editMode ? View.VISIBLE : View.GONE);
        doneBtn.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    private void setupViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // normal mode
        editBtn = findViewById(R.id.btn_submenu_edit);
        editBtn.setOnClickListener(this);
        // edit mode
        cancelBtn = findViewById(R.id.btn_submenu_cancel_edit);
        cancelBtn.setOnClickListener(this);
        doneBtn = findViewById(R.id.btn_submenu_done_edit);
        doneBtn.setOnClickListener(this);
    }
}
