/*
 * Wraps the edit panel and its toggle button. A click reports the next action to the listener
 * (EDIT when not editing, DONE when editing) but does not change the state. The editing flag and
 * the button label change only when the owner calls setEditing.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.view;

import android.view.View;
import android.widget.Button;

import com.samsung.roomspeaker.R;

public class IHeartEditPanel {
    public static final int EDIT = 1001;
    public static final int DONE = 1002;

    private final View editPanel;
    private final Button editButton;

    private OnEditListener editListener;

    private boolean isEditing = false;

    public IHeartEditPanel(View rhapsodyView, OnEditListener listener) {
        this.editListener = listener;
        this.editPanel = rhapsodyView.findViewById(R.id.edit_panel);
        this.editButton = (Button) rhapsodyView.findViewById(R.id.edit_button);
        this.editButton.setOnClickListener(onEditButtonClickListener);
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean isChecked) {
        this.isEditing = isChecked;
        // The label names the next action: "done" while editing, "edit" otherwise.
        editButton.setText(isChecked ? R.string.done : R.string.edit);
    }

    public boolean isVisible() {
        return this.editPanel.getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean isVisible) {
        int value = isVisible ? View.VISIBLE : View.GONE;
        // Visibility is written only when it differs from the current value.
        if (this.editPanel.getVisibility() != value)
            this.editPanel.setVisibility(value);
    }

    /**
     * After this, clicks reach no listener; onClick's null check also covers a listener that is
     * nulled later.
     */
    public void clean() {
        this.editListener = null;
        this.editButton.setOnClickListener(null);
    }

    private final View.OnClickListener onEditButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (editListener != null) {
                // isEditing is only read here. The owner is expected to answer with setEditing,
                // which flips the label.
                editListener.onEditPress(!isEditing ? EDIT : DONE);
            }
        }
    };

    public interface OnEditListener {
        public void onEditPress(int action);
    }
}
