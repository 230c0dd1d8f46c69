/*
 * Hosts a caller-supplied menu view in an auto-closing dialog and places its window just above a
 * reserved bottom area, centred on a 302dp-wide column. The view is attached in onCreate. Callers
 * use show(rowCount) rather than the plain show so that the position is computed from the row
 * count first. onScreenChanged only dismisses the dialog, so any new position is computed on the
 * next show(rowCount).
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.samsung.roomspeaker.MainTabletActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedAutoCloseDialog;
import com.samsung.roomspeaker.util.DisplayUtil;

public class OptionMenuDialog extends CustomizedAutoCloseDialog {
	private View optionMenus;
	private FrameLayout parentView;

	public OptionMenuDialog(final Context context, final View optionMenus) {
		super(context);
		this.optionMenus = optionMenus;
		setLayoutResID(R.layout.dialog_player_option_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = (FrameLayout) findViewById(R.id.fl_option_menu_parent_view);
		// Clearing the container leaves the menu view as its only child; the menu view must not
		// already belong to another parent, or addView throws IllegalStateException.
		parentView.removeAllViews();
		parentView.addView(optionMenus);
	}

	public void show(int rowCount) {
		setWindowPosition(rowCount);
		show();
	}

	private void setWindowPosition(int rowCount) {
		int screenHight = DisplayUtil.getDisplayHightPixel(context);
		// Each row counts as 50dp plus 1dp, so a rowCount of 3 gives 153dp of height.
		int rowHight = (DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_50dp) * rowCount)
				+ (DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_1dp) * rowCount);
		int bottomMargin = DisplayUtil
				.getDimenPixelSize(context, R.dimen.dimen_4dp);
		int browserSize = 0;
		int speakerSize = 0;
		// The bottom margin always starts at 4dp and adds 120dp on phones, 220dp on tablets in
		// portrait and 170dp on tablets in landscape.
		if (!isPhoneType()) {
			if (DisplayUtil.isPortrait(context)) {
				bottomMargin += DisplayUtil.getDimenPixelSize(context,
						R.dimen.tablet_dimen_220dp);
			} else {
				bottomMargin += DisplayUtil.getDimenPixelSize(context,
						R.dimen.tablet_dimen_170dp);
				// On the tablet landscape path the context must be a MainTabletActivity, or this
				// cast throws ClassCastException.
				if (((MainTabletActivity) context).isOpenBrowser()) {
					browserSize = DisplayUtil.getBrowserSize(context);
				}
				// When the speaker view is showing, both the speaker list width and the browser
				// width are taken, whether or not the browser is open.
				if (((MainTabletActivity) context).isSpeakerViewShowing()) {
					speakerSize = DisplayUtil.getSpeakerListSize(context);
					browserSize = DisplayUtil.getBrowserSize(context);
				}
			}
		} else {
			bottomMargin += DisplayUtil.getDimenPixelSize(context,
					R.dimen.dimen_120dp);
		}

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// x centres the 302dp column in the width left after the browser, then shifts it right by
		// the speaker list width; e.g. a width of 1280, a column of 302, a browser of 400 and a
		// speaker list of 200 give (1280-302-400)/2+200 = 489.
		params.x = (DisplayUtil.getDisplayWidthPixel(context)
				- DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_302dp) - browserSize)
				/ 2 + speakerSize;
		// With TOP|LEFT gravity, y is measured from the top, so the menu's bottom sits
		// bottomMargin above the screen bottom; e.g. 800-153-124 = 523.
		params.y = screenHight - rowHight - bottomMargin;
		params.gravity = Gravity.TOP | Gravity.LEFT;
	}

	/**
	 * rowCount is ignored; a screen change simply closes the menu.
	 */
	public void onScreenChanged(int rowCount) {
		dismiss();
	}
}
