/*
 * Wraps an already inflated edit bar that holds a delete button and a select-all check box, and
 * forwards clicks on either to one registered listener. Both buttons share a single click listener
 * that dispatches on view id, and select-all reports the box's checked state as it stands after
 * the click. Hiding the panel also unchecks select-all and disables delete, so the panel reopens
 * in a neutral state.
 */
package com.samsung.roomspeaker.modes.controllers.services.pandora.widget;

import android.view.View;
import android.widget.CheckBox;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;

public class CustomizedPandoraEditPanel {

	// button listeners
	public interface OnEditPanelActionsListener {
		public void onDeletedSelectionItem();

		public void onCheckedSelectAll(boolean isChecked);
	}

	private OnEditPanelActionsListener actionsListener;
	private CustomizedTextView itemDeleteBtn;
	private android.widget.CheckBox itemSelectAllBtn;

	private final View mainView;

	/**
	 * The view must already contain both button ids, because the lookups, casts and listener
	 * wiring run right away in initializeViews.
	 */
	public CustomizedPandoraEditPanel(View view) {
		mainView = view;
		initializeViews();
	}

	private void initializeViews() {
		itemDeleteBtn = (CustomizedTextView) mainView
				.findViewById(R.id.service_item_delete_btn);
		itemDeleteBtn.setOnClickListener(onClickListener);
		itemSelectAllBtn = (android.widget.CheckBox) mainView
				.findViewById(R.id.service_item_select_all_btn);
		itemSelectAllBtn.setOnClickListener(onClickListener);
	}

	public void setEditDeleteBtnEnable(boolean enabled) {
		itemDeleteBtn.setEnabled(enabled);
	}

	public void setEditSelectAllBtnChecked(boolean checked) {
		itemSelectAllBtn.setChecked(checked);
	}

	/**
	 * Clicks that arrive before a listener is set are dropped. The cast in the select-all branch
	 * matches how that id was bound, as a CheckBox, in initializeViews.
	 */
	private void processClickedItem(View view) {
		if (actionsListener == null) {
			return;
		}
		final int id = view.getId();
		if (id == R.id.service_item_delete_btn) {
			actionsListener.onDeletedSelectionItem();

		} else if (id == R.id.service_item_select_all_btn) {
			actionsListener
					.onCheckedSelectAll(((android.widget.CheckBox) view)
							.isChecked());

		}
	}

	public void setOnEditPanelActionListener(
			OnEditPanelActionsListener actionsListener) {
		this.actionsListener = actionsListener;
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			processClickedItem(v);
		}
	};

	/**
	 * The reset happens only when hiding; showing leaves the current checked and enabled states as
	 * they are. GONE rather than INVISIBLE also frees the panel's layout space.
	 */
	public void makeVisible(boolean isVisible) {
		if (!isVisible) {
			if (itemSelectAllBtn != null) {
				itemSelectAllBtn.setChecked(false);
			}
			if (itemDeleteBtn != null) {
				itemDeleteBtn.setEnabled(false);
			}
		}

		mainView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
}
