/*
 * Drives a header bar with a back button, a title, an option button and Done/Cancel edit controls,
 * and reports presses to an OnBackListener. The constructor finds the views, wires one shared
 * click listener to them and starts in normal mode. setEditMode decides which views show. The
 * option button's visibility is kept in optionVisibility and applied again whenever edit mode
 * ends. Done and Cancel both leave edit mode before the listener is told, and clean() drops the
 * listener so later clicks report nothing.
 */
package com.samsung.roomspeaker.modes.view;

import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.util.ResourceIdUtil;

public class SimpleBackPanel {

    private final View backPanel;
    private final View backLayout;
    private final View preset_edit_button;
    private final View preset_back_button;
    private final View backIcon;
    private final View editIcon;
    private final View optionButton;
    private final View editLayout;
    private final View doneBtn;
    private final View cancelBtn;
    private final TextView backTitle;
    private OnBackListener backListener;
    private boolean isEditMode = false;
    private int visibility = View.VISIBLE;
    private int optionVisibility = View.GONE;
    private int cancelVisibility = View.GONE;
    private int doneVisibility = View.GONE;
    /**
     * Dispatches on the clicked view id; each callback is skipped when no listener is set, as
     * after clean().
     */
    final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_preset_back_button:
                    if (backListener != null) {
                        // The listener receives the current title text.
                        backListener.onNavigationBackButtonPress(backTitle
                                .getText().toString());
                    }
                    break;
                case R.id.option_button:
                    if (backListener != null) {
                        backListener.onOptionButtonPress(v);
                    }
                    break;
                case R.id.option_button_multiSelect:
                    if (backListener != null) {
                        backListener.onOptionButtonPress(v);
                    }
                    break;
                case R.id.edit_cancel_btn:
                    // Edit mode ends before the callback runs, so the listener already sees
                    // isEditMode() as false and the option button restored.
                    setEditMode(false);
                    if (backListener != null) {
                        backListener.onCancelButtonPress(v);
                    }
                    break;
                case R.id.edit_done_btn:
                    setEditMode(false);
                    if (backListener != null) {
                        backListener.onDoneButtonPress(v);
                    }
                    break;
            }
        }
    };

    public SimpleBackPanel(View v, OnBackListener onBackListener, String cpName) {
        this.backListener = onBackListener;
        this.backPanel = v.findViewById(R.id.back_panel);
        this.backLayout = v.findViewById(R.id.rl_preset_back_button);
        this.backLayout.setOnClickListener(onClickListener);
        this.preset_back_button = v.findViewById(R.id.preset_back_button);
        this.preset_edit_button = v.findViewById(R.id.preset_edit_button);
        // The icon, title, option button, edit layout and Done/Cancel are looked up under
        // back_panel, while the back/edit buttons and the edit icon come from the whole root view.
        this.backIcon = this.backPanel.findViewById(R.id.submenu_back_panel_icon);
        this.backTitle = (TextView) this.backPanel
                .findViewById(R.id.go_prev_text);
        this.editIcon = v.findViewById(R.id.edit_panel_icon);
        // A cpName equal to the ServicesInfo.DEEZER name selects the multi-select option button,
        // and any other cpName selects the plain one; only the chosen button gets the click
        // listener.
        if (Utils.isEquals(cpName, ServicesInfo.DEEZER.getName())) {
            this.optionButton = this.backPanel
                    .findViewById(R.id.option_button_multiSelect);
        } else {
            this.optionButton = this.backPanel
                    .findViewById(R.id.option_button);
        }

        this.optionButton.setOnClickListener(onClickListener);
        this.editLayout = this.backPanel.findViewById(R.id.edit_layout);

        this.doneBtn = this.backPanel.findViewById(R.id.edit_done_btn);
        this.doneBtn.setOnClickListener(onClickListener);
        this.cancelBtn = this.backPanel.findViewById(R.id.edit_cancel_btn);
        this.cancelBtn.setOnClickListener(onClickListener);

        // Applies normal mode at start: the option button is hidden, because optionVisibility
        // starts as GONE, the edit layout is hidden, and the back button is shown.
        setEditMode(isEditMode);
        this.backIcon.setBackgroundResource(ResourceIdUtil
                .getCpServiceIcon(cpName));
        this.editIcon.setBackgroundResource(ResourceIdUtil
                .getCpServiceIcon(cpName));

    }

    /**
     * visibility keeps the requested value, so isVisible() answers from it rather than from the
     * view; the view is only touched when the value differs.
     */
    public void setVisible(boolean isVisible) {
        visibility = isVisible ? View.VISIBLE : View.GONE;
        if (backPanel.getVisibility() != visibility) {
            backPanel.setVisibility(visibility);
        }
    }

    public boolean isEditMode() {
        return this.isEditMode;
    }

    public boolean isVisible() {
        return this.visibility == View.VISIBLE;
    }

    public void setTitle(int resId) {
        this.backTitle.setText(resId);
    }

    public void setTitle(String titleText) {
        this.backTitle.setText(titleText);
    }

    public String getTitle() {
        return this.backTitle.getText().toString();
    }

    public void clean() {
        this.backListener = null;
    }

    /**
     * Edit mode hides the option and back buttons and shows the edit button, the edit icon and the
     * Done/Cancel layout. Leaving it restores the option button to the value last given to
     * setVisibleOption.
     */
    public void setEditMode(boolean isEdit) {
        this.isEditMode = isEdit;
        if (isEdit) {
            optionButton.setVisibility(View.GONE);
            preset_back_button.setVisibility(View.GONE);
            preset_edit_button.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
        } else {
            optionButton.setVisibility(this.optionVisibility);
            editLayout.setVisibility(View.GONE);
            preset_back_button.setVisibility(View.VISIBLE);
            preset_edit_button.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A change is applied through setEditMode(false), so it also ends edit mode. For example,
     * setVisibleOption(true) while editing differs from the hidden button, so it leaves edit mode
     * and shows the button. setVisibleOption(false) while editing matches the hidden button and
     * changes nothing.
     */
    public void setVisibleOption(boolean isVisible) {
        optionVisibility = isVisible ? View.VISIBLE : View.GONE;
        if (optionButton.getVisibility() != optionVisibility) {
            setEditMode(false);
        }
    }

    /**
     * Cancel and Done are set independently; they sit inside edit_layout, which is shown only in
     * edit mode.
     */
    public void setVisibleEditBtn(boolean isCancelBtn, boolean isDoneBtn) {
        cancelVisibility = isCancelBtn ? View.VISIBLE : View.GONE;
        if (cancelBtn.getVisibility() != cancelVisibility) {
            cancelBtn.setVisibility(cancelVisibility);
        }
        doneVisibility = isDoneBtn ? View.VISIBLE : View.GONE;
        if (doneBtn.getVisibility() != doneVisibility) {
            doneBtn.setVisibility(doneVisibility);
        }
    }

    /**
     * Implemented by the panel's owner; each method is called on a click of its matching view.
     */
    public interface OnBackListener {

        public void onNavigationBackButtonPress(String cpName);

        public void onOptionButtonPress(View v);

        public void onDoneButtonPress(View v);

        public void onCancelButtonPress(View v);
    }

}
