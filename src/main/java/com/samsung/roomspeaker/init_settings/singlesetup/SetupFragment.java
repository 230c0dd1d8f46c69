/*
 * Base fragment for a setup step whose pages live in a ViewFlipper and that is driven by Prev and
 * Next buttons. After the view is created, it runs initializeFlipper, then initializeButtons, then
 * initializeLogic. Subclasses must therefore have btnPrev and btnNext assigned before
 * initializeButtons attaches the click listener.
 */
package com.samsung.roomspeaker.init_settings.singlesetup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.samsung.roomspeaker.R;

public abstract class SetupFragment extends Fragment {

	/**
	 * Child indexes for showPage: step 1 is the flipper's first child, step 2 its second.
	 */
	public static final int SETUP_STEP_1 = 0;
	public static final int SETUP_STEP_2 = 1;

	protected View view;
	protected Button btnNext;
	protected Button btnPrev;

	protected ViewFlipper viewFlipper;
	protected View bottomBtnLayout;
	protected ProgressBar progressBar;

	public abstract void nextButtonPressed();
	public abstract void prevButtonPressed();
	public void centerButtonPressed() {
	}

	public final void showPage(int screenIndex) {
		viewFlipper.setDisplayedChild(screenIndex);
	}

	protected abstract void initializeLogic();
	protected abstract void initializeFlipper();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initializeFlipper();
		initializeButtons();
		initializeLogic();
	}

	protected void initializeButtons() {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks from other ids are ignored, and centerButtonPressed is not called from
				// this listener.
				switch (v.getId()) {
				case R.id.init_prev_action_button:
					prevButtonPressed();
					break;
				case R.id.init_next_action_button:
					nextButtonPressed();
					break;
				}

			}
		};

		btnPrev.setOnClickListener(onClickListener);
		btnNext.setOnClickListener(onClickListener);
	}
}
