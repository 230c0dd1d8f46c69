/*
 * A bar for multi-select mode with a checkbox and up to three option buttons, inflated from a
 * layout where every button and divider starts invisible. setOneButton reveals only the first
 * button with a text resource. Checkbox changes and button clicks are forwarded to listeners the
 * host registers through this panel. getButtonResId maps the type constants to child ids, so a
 * host's click listener can tell which control fired.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.samsung.roomspeaker.R;

public class MultiSelectMenuPanel extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Button[]											optionButtons;
	private CheckBox											checkBox;

	private View												dividers[];
	private CompoundButton.OnCheckedChangeListener	checkedChangeListener;
	private OnClickListener							clickListener;
	/**
	 * The id the panel is expected to carry in the host layout.
	 */
	public static final int								RES_ID									= R.id.multi_select_panel;

	public static final int								DEFAULT_BTN								= 0;

	public static final int								PLAY_BTN								= 1;

	public static final int								DELETE_BTN								= 2;

	public static final int								CHECK_BTN								= 100;

	public MultiSelectMenuPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiSelectMenuPanel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
		init();
	}

	/**
	 * All three buttons get this panel as click listener, and they and both dividers start hidden.
	 */
	private void init() {
		inflate(getContext(), R.layout.new_services_multi_select_view, this);
		checkBox = (CheckBox) findViewById(R.id.multi_select_check);
		checkBox.setOnCheckedChangeListener(this);

		optionButtons = new Button[3];
		optionButtons[0] = (Button) findViewById(R.id.button1);
		optionButtons[1] = (Button) findViewById(R.id.button2);
		optionButtons[2] = (Button) findViewById(R.id.button3);
		for (Button optionButton : optionButtons) {
			optionButton.setOnClickListener(this);
			optionButton.setVisibility(View.INVISIBLE);
		}

		dividers = new View[2];
		dividers[0] = findViewById(R.id.divider_1);
		dividers[1] = findViewById(R.id.divider_2);
		for (View divider : dividers) {
			divider.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
		// Events reach the host only when a listener is registered; otherwise they are dropped.
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(buttonView, isChecked);
		}
	}

	@Override
	public void onClick( View v ) {
		// The clicked child view is passed through as is, so the host compares v.getId() with
		// getButtonResId.
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	public void setOneButton( int buttonType, int resString ) {
		// PLAY_BTN and DELETE_BTN both use the first slot with its divider. Other types, such as
		// DEFAULT_BTN, change nothing.
		switch (buttonType) {
		case PLAY_BTN:
		case DELETE_BTN:
			optionButtons[0].setVisibility(View.VISIBLE);
			optionButtons[0].setText(resString);
			dividers[0].setVisibility(View.VISIBLE);
			break;
		}
	}

	public int getButtonResId( int buttonType ) {
		// For example, DELETE_BTN returns R.id.button1, the same as PLAY_BTN, and CHECK_BTN
		// returns the checkbox id. Any other type returns 0.
		switch (buttonType) {
		case PLAY_BTN:
		case DELETE_BTN:
			return R.id.button1;
		case CHECK_BTN:
			return R.id.multi_select_check;
		}
		return 0;
	}

	public void setVisibile( boolean isVisible ) {
		// GONE removes the panel from layout, unlike the INVISIBLE used for its children.
		setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setOnCheckedChangeListener( CompoundButton.OnCheckedChangeListener listener ) {
		checkedChangeListener = listener;
	}

	@Override
	public void setOnClickListener( OnClickListener listener ) {
		clickListener = listener;
	}

	public void setButtonEnable( boolean isEnabled ) {
		// All three buttons are affected, including ones that are still invisible.
		for (Button optionButton : optionButtons) {
			optionButton.setEnabled(isEnabled);
		}
	}

	public void setCheckBoxEnable( boolean isEnabled ) {
		checkBox.setEnabled(isEnabled);
	}

	public void setChecked( boolean isChecked ) {
		// A real state change fires onCheckedChanged, which forwards it to the registered
		// listener.
		checkBox.setChecked(isChecked);
	}

	public CheckBox getCheckBox() {
		return this.checkBox;
	}

	public void hide() {
		setVisibile(false);
	}

}
