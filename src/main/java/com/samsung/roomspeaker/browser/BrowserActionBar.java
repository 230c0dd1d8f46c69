/*
 * Builds the browser's title bar by inflating its own layout into the host view's action bar
 * frame. Taps on its icon, title, option button and right button become ActionType callbacks on
 * one registered listener. The constructor does all inflating and click wiring, so the setters
 * only change the text, icon, visibility and enabled state of views it already holds.
 * changeButtonType picks which of the option and right buttons are shown.
 */
package com.samsung.roomspeaker.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.Utils;

public class BrowserActionBar implements View.OnClickListener {
	private View rootView;
	private Context context;
	/**
	 * Only stored by setMode and returned by getMode; null until setMode or setModeSettings is
	 * called.
	 */
	private ActionBarMode barMode;
	private OnBrowserTitlebarListener listener;

	private ImageView icon;
	private TextView title;
	private View optionBtn;
	private CustomizedButton rightBtn;

	public enum ActionType {
		TITLE_ACTION, RIGHT_ACTION, OPTION_ACTION
	}

	public interface OnBrowserTitlebarListener {
		public void onTitleBarClick(ActionType actionType, View view);
	}

	public enum ActionBarMode {
		BROWSER, ;
	}

	public enum ButtonType {
		NONE, CANCEL, OPTION
	}

	public BrowserActionBar(Context con, View parent) {
		context = con;
		rootView = parent;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, then attached to fl_action_bar below; if the host view has no
		// such frame, the bar is built and wired but never shown.
		View rlLayout = inflater.inflate(R.layout.actionbar_browser, null);
		icon = (ImageView) rlLayout.findViewById(R.id.iv_icon);
		if (icon != null)
			icon.setOnClickListener(this);
		title = (TextView) rlLayout.findViewById(R.id.tv_title);
		if (title != null)
			title.setOnClickListener(this);
		optionBtn = rlLayout.findViewById(R.id.option_btn);
		if (optionBtn != null)
			optionBtn.setOnClickListener(this);
		rightBtn = (CustomizedButton) rlLayout.findViewById(R.id.right_btn);
		if (rightBtn != null)
			rightBtn.setOnClickListener(this);

		FrameLayout barLayout = (FrameLayout) rootView
				.findViewById(R.id.fl_action_bar);
		if (barLayout != null) {
			barLayout.addView(rlLayout);
		}
	}

	public void setBrowserTitlebarListener(OnBrowserTitlebarListener listener) {
		this.listener = listener;
	}

	public ActionBarMode getMode() {
		return barMode;
	}

	/**
	 * Applies mode, title and icon in that order; a drawableId of zero or less keeps whatever icon
	 * the layout already set.
	 */
	public void setModeSettings(ActionBarMode mode, String titleText, int drawableId) {
		setMode(mode);
		setTitle(titleText);
		setIcon(drawableId);
	}

	public void setMode(ActionBarMode mode) {
		barMode = mode;
		switch (mode) {
		case BROWSER:

			break;

		}
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitle(int resid) {
		title.setText(resid);
	}

	public void setIcon(int resid) {
		// Zero or a negative id leaves the current background unchanged.
		if (resid > 0 )
			icon.setBackgroundResource(resid);
	}

	public void setVisiblityOption(boolean value) {
		// GONE rather than INVISIBLE, so a hidden button gives up its space in the bar.
		optionBtn.setVisibility(value ? View.VISIBLE : View.GONE);
	}
	public void setVisiblityRightBtn(boolean value) {
		rightBtn.setVisibility(value ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		// Icon and title share one action, and both close the soft keyboard before the listener
		// runs.
		case R.id.iv_icon:
		case R.id.tv_title:
			Utils.hideSoftKeyboard(context);
			// With no listener registered, taps do nothing apart from hiding the keyboard.
			if (listener != null) {
				listener.onTitleBarClick(ActionType.TITLE_ACTION, view);
			}
			break;
		case R.id.option_btn:
			if (listener != null) {
				listener.onTitleBarClick(ActionType.OPTION_ACTION, view);
			}
			break;
		case R.id.right_btn:
			if (listener != null) {
				listener.onTitleBarClick(ActionType.RIGHT_ACTION, view);
			}
			break;
		}

	}
	
	public void changeButtonType(ButtonType btnType) {
		switch (btnType) {
		case NONE:
			setVisiblityOption(false);
			setVisiblityRightBtn(false);
			break;
		case OPTION:
			setVisiblityOption(true);
			setVisiblityRightBtn(false);
			break;
		case CANCEL:
			// Only this case sets the right button's text; NONE and OPTION hide the button and
			// leave its label as it was.
			rightBtn.setText(context.getString(R.string.cancel));
			setVisiblityOption(false);
			setVisiblityRightBtn(true);
			break;
		}
	}
	
	public void setEnabledActionbarRightButton(boolean enable ) {
		rightBtn.setEnabled(enable);
	}

}
