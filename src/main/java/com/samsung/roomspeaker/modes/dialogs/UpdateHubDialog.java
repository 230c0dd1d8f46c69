/*
 * Dialog that walks through the hub update steps: notice, progress, success and failure.
 * switchStep either shows the message layout with a button label and text, or shows the progress
 * layout, and records the step. The single button reports the dialog and its current step to the
 * listener, which decides what happens next; the dialog never advances or dismisses itself.
 * setProgress and switchStep use views found in onCreate, so they need onCreate to have run first.
 * The dialog cannot be cancelled.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;

public class UpdateHubDialog extends CustomizedBaseDialog {
	/**
	 * Step ids are stored in mStepId and passed back to the listener with each button press.
	 */
	public final static int STEP_NOTI = 0;
	public final static int STEP_UPDATE = 1;
	public final static int STEP_SUCCESS = 2;
	public final static int STEP_FAIL = 3;
	
	/**
	 * Left alignment applied to the message text and the top progress text in intiView.
	 */
	private static final int gravity = Gravity.LEFT;

    private TextView mTxtMsg;
    private TextView mTxtProgressTop;
    private TextView mTxtProgressRight;
    private ProgressBar mProgressBar;
    private Button mBtn;
    private View mRelativeMsg;
    private View mLinearProgress;
    
    private int mStepId;
    private ActionListener mListener;
    
    
    public static interface ActionListener {
        public void onButtonPress(UpdateHubDialog dlg, int stepid);
    }
    
    public UpdateHubDialog(Context context, ActionListener l) {
		super(context);
		mListener = l;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.hub_update_dialog);

		setCancelable(false);

		// Must come before the click listener and switchStep, since both use the views found here.
		intiView();

		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onButtonPress(UpdateHubDialog.this, mStepId);
				}
			}
		});
		
		// Each creation starts at the notice step.
		switchStep(STEP_NOTI);
	}
	
	@Override
	protected void onStop() {
		// The listener is released on stop; the null check in onClick then makes the button a
		// no-op.
		clean();
		super.onStop();
	}
	
	@Override
	public String toString() {
		String stepid = "UNKNOWN";
		switch (mStepId) {
		case STEP_NOTI: stepid = "STEP_NOTI"; break;
		case STEP_UPDATE: stepid = "STEP_UPDATE"; break;
		case STEP_SUCCESS: stepid = "STEP_SUCCESS"; break;
		case STEP_FAIL: stepid = "STEP_FAIL"; break;
		}
		return "UpdateHubDialog [current Step=" + stepid + ", mProgressBar=" + mProgressBar.getProgress()
				+ "]";
	}
	
	public int getStepId() {
		return mStepId;
	}

	private void clean() {
		mListener = null;
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
		// For example, 45 gives "45%" on the right and the system_checking text on top.
		mTxtProgressRight.setText(String.format("%d%%", progress));
		mTxtProgressTop.setText(progressToString(progress));
	}
	
	public void switchStep(int stepId) {
		switch(stepId) {
		case STEP_NOTI:
		    showMsgLayout(R.string.start, R.string.hub_update_need_msg); break;
        case STEP_UPDATE:
            // Resetting to 0 makes the top text show the Initializing stage.
            setProgress(0);
            mRelativeMsg.setVisibility(View.GONE);
            mLinearProgress.setVisibility(View.VISIBLE);
			break;
        case STEP_SUCCESS: {
            // Completion title and description are joined with a blank line between them.
            String msg_complete = String.format(
                    "%s\n\n%s",
                    getContext().getString(R.string.update_completed),
                    getContext().getString(R.string.hub_update_complete_desc_message));
            showMsgLayout(R.string.ok, msg_complete);
		    break;
        }
        case STEP_FAIL:
            showMsgLayout(R.string.ok, R.string.bhub_upgrade_Fail);
            break;
        default:
            break;
		}

		// Stored even for an unknown id, which leaves the layout unchanged; toString then reports
		// UNKNOWN.
		mStepId = stepId;
	}

	private void showMsgLayout(int btnId, int msgId) {
	    showMsgLayout(btnId, getContext().getString(msgId));
    }

    private void showMsgLayout(int btnId, String msg) {
	    mRelativeMsg.setVisibility(View.VISIBLE);
        mLinearProgress.setVisibility(View.GONE);
        
        mBtn.setText(btnId);
        mTxtMsg.setText(msg);
    }

    private void intiView() {
        mTxtMsg = (TextView)findViewById(R.id.txt_update_message);
        mTxtProgressTop = (TextView)findViewById(R.id.txt_progress_top_message);
        mTxtProgressRight = (TextView)findViewById(R.id.txt_progress_right_message);
        mProgressBar = (ProgressBar)findViewById(R.id.update_progress_bar);
        mBtn = (Button)findViewById(R.id.btn_ok);

        mRelativeMsg = findViewById(R.id.relative_msg);
        mLinearProgress = findViewById(R.id.linear_progress);

        mTxtMsg.setGravity(gravity);
        mTxtProgressTop.setGravity(gravity);
    }
	
	/**
	 * Bands are 0–19 Initializing and 20–49 system_checking. Everything else, including negative
	 * values and values above 100, maps to software_updating; for example, -5 gives
	 * software_updating.
	 */
	private String progressToString(int progress) {
		if (progress >=0 && progress < 20)
			return getContext().getString(R.string.Initializing);
		else if (progress >= 20 && progress < 50)
			return getContext().getString(R.string.system_checking);
		else
			return getContext().getString(R.string.software_updating);
	}
}
