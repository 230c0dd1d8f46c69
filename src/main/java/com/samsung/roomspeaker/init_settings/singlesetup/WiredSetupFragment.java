/*
 * Drives the wired-connection step of single speaker setup: one instruction page, a listener for
 * speakers joining the list, and an OK button that waits up to a minute for one to appear. Setup
 * completes only once both the OK press and a speaker add event have happened, in either order.
 * startNextActivity is called from both paths and proceeds only once both hold; it then opens the
 * main screen, disables Bluetooth and finishes the activity. If the timeout fires first, loading
 * is hidden and the activity's wired-failure dialog is shown.
 */
package com.samsung.roomspeaker.init_settings.singlesetup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.bt.BTConnectManager;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.setup.SetupType;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.setup.util.SetupUtils;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.init_settings.view.SingleSetupActivity;
import com.samsung.roomspeaker.resource.Constants;

public class WiredSetupFragment extends SetupFragment implements
        SpeakerStatusListener{

    private Button btnOk;
    private Button btnCancel;

    /**
     * Set by the OK button; startNextActivity will not finish setup until it is true, so a speaker
     * found before OK is held until the user confirms.
     */
    private boolean mIsDoneClicked =  false;
    private boolean mIsFromGuide;

    /**
     * IP from the most recent speaker list-add event; reset to null each time the listener is
     * registered.
     */
    private String mSpeakerIP;

    private Activity mActivity = null;
    /**
     * Created lazily on the first OK press and stays null if OK was never pressed, which is why
     * each removeCallbacks call checks it first.
     */
    private Handler mTimeOutHandler = null;

    private final String TAG = "Wired";
    /**
     * Timeout in seconds; multiplied by DateUtils.SECOND_IN_MILLIS it gives 60 * 1000 = 60000 ms.
     */
    private final static int TIME_OUT = 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_layout_wired_setup, container, false);

        return view;
    }

    @Override
    public void onResume() {
        // The activity is cast to SingleSetupActivity without a check here, so this fragment must
        // be hosted by one.
        mActivity = getActivity();
        mIsFromGuide = ((SingleSetupActivity) mActivity).getIsFromGuide();
        super.onResume();

        SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
            case INTRO:
                ((TextView) getActivity().findViewById(R.id.tv_initialsetup_title)).setText(R.string.add_speaker);
                break;

            default:
                ((TextView) getActivity().findViewById(R.id.tv_initialsetup_title)).setText(R.string.setup);
                break;
        }
        TextView subTitle = ((TextView) getActivity().findViewById(R.id.tv_initialsetup_subtitle));
        subTitle.setVisibility(View.VISIBLE);
        subTitle.setText(R.string.wired);

        // Clearing the shared speaker target, and mSpeakerIP in addListener, means only a speaker
        // added after this resume can satisfy startNextActivity.
        MultiRoomUtil.sSpeakerToGo = null;
        addListener();
    }

    public void addListener() {
        mSpeakerIP = null;
        SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
    }

    public void removeListener() {
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The subtitle shown in onResume belongs to the activity, so it is hidden again here; the
        // listener is removed so add events stop arriving while paused.
        TextView subTitle = ((TextView) getActivity().findViewById(R.id.tv_initialsetup_subtitle));
        subTitle.setVisibility(View.GONE);
        removeListener();
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initializeFlipper() {
        viewFlipper = (ViewFlipper) view.findViewById(R.id.vf_wps_instruction_steps_holder);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);

        // Phone and tablet use different step layouts; onScreenChanged later adjusts margins only
        // on the tablet one.
        View wiredSetup1 = inflater
                .inflate(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.layout.fragment_layout_wired_setup_step_1
                        : R.layout.tablet_fragment_layout_wired_setup_step_1, null);

        TextView tv = (TextView) wiredSetup1
                .findViewById(R.id.wired_setup_text_2);
        tv.setText(getResources().getString(
                R.string.wired_setup_instruction_exception_case1)
                + " "
                + getResources().getString(
                        R.string.wired_setup_instruction_exception_case2));

        viewFlipper.addView(wiredSetup1);

        onScreenChanged(getResources().getConfiguration().orientation);
    }

    @Override
    protected void initializeLogic() {
    }

    @Override
    public void prevButtonPressed() {
    }

    @Override
    public void nextButtonPressed() {
    }

    @Override
    protected void initializeButtons() {
        btnOk = (Button) view.findViewById(R.id.init_ok_action_button);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                showLoading();

                mIsDoneClicked = true;

                if (mTimeOutHandler == null) {
                    mTimeOutHandler = new Handler();
                }
                WLog.d(TAG, "onClick");
                // The timeout is posted before startNextActivity so that, if a speaker was already
                // found, startNextActivity removes it again at once.
                mTimeOutHandler.postDelayed(mAction, DateUtils.SECOND_IN_MILLIS * TIME_OUT);

                startNextActivity();
            }
        });
        btnCancel = (Button) view.findViewById(R.id.init_cancel_action_button);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit depends on how setup was entered: the welcome screen when it came from
                // the guide, otherwise the main screen; both then finish this activity.
                if (mIsFromGuide) {
                    IntentSender.getInstance(getActivity()).startWelcomeActivity();
                } else {
                    IntentSender.getInstance(getActivity()).startMainActivity();
                }
                mActivity.finish();
            }
        });
    }

    private void showLoading() {
	    if (mActivity instanceof SingleSetupActivity) {
	        ((SingleSetupActivity) mActivity).showLoading();
	    }
	}

    private void hideLoading() {
	    if (mActivity instanceof SingleSetupActivity) {
	        ((SingleSetupActivity) mActivity).hideLoading();
	    }
	}

    /**
     * Fires 60 s after OK if no speaker was added; it hides loading and shows the failure dialog
     * but leaves the listener registered, so a later add event still reaches startNextActivity
     * with mIsDoneClicked already true.
     */
    private Runnable mAction = new Runnable() {

        @Override
        public void run() {
            WLog.d(TAG, "Time out is occured");
            hideLoading();
            onFailed();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes a pending timeout so it cannot fire and show the dialog after the fragment is
        // destroyed.
        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeCallbacks(mAction);
        }
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType type) {
        // Only additions to the speaker list are handled; every other data type is ignored.
        switch (type) {
        case CHANGE_SPEAKER_LIST_ADD:

            WLog.d(TAG, "onSpeakerDataChanged : " + speaker.getMacAddress());
            // The recorded MAC and IP are what startNextActivity checks; if OK has not been
            // pressed yet, the call below does nothing and the values wait for the OK press.
            MultiRoomUtil.sSpeakerToGo = speaker.getMacAddress();

            mSpeakerIP = speaker.getIp();

            if (mTimeOutHandler != null) {
                mTimeOutHandler.removeCallbacks(mAction);
            }

            startNextActivity();

            break;

        default:
            break;
        }

    }

    private void onFailed() {
        if (mActivity instanceof SingleSetupActivity) {
            ((SingleSetupActivity) mActivity).showWiredFailedDialog();
        }
    }

    private void startNextActivity() {
        // Example: a speaker is added at 5 s and OK is pressed at 20 s. The add event stores the
        // MAC but stops here, and the OK click's own call passes both checks and completes.
        if (mIsDoneClicked && (MultiRoomUtil.sSpeakerToGo != null || mSpeakerIP != null)) {
            hideLoading();

            if (mTimeOutHandler != null) {
                mTimeOutHandler.removeCallbacks(mAction);
            }

            if (mActivity instanceof SingleSetupActivity) {
                IntentSender.getInstance(mActivity).startMainActivity();
                BTConnectManager.getInstance(mActivity).setBTDisable();
                mActivity.finish();
                Toast.makeText(mActivity, R.string.connection_complete, Toast.LENGTH_SHORT).show();
            }

            // Unregisters so further add events cannot start the main screen a second time.
            removeListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WLog.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        onScreenChanged(newConfig.orientation);
    }

    /**
     * Only tablets adjust the two instruction lines. Portrait uses the 237, 90 and 90 dimension
     * resources for the first line's top and bottom margins and the second line's top margin;
     * landscape uses 201, 39 and 39.
     */
    private void onScreenChanged(int orientation) {
        WLog.d(TAG, "onScreenChanged");
        if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
            TextView tv1 = (TextView) viewFlipper.findViewById(R.id.wired_setup_text_1);
            TextView tv2 = (TextView) viewFlipper.findViewById(R.id.wired_setup_text_2);
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) tv1
                    .getLayoutParams();
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tv2
                    .getLayoutParams();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp1.topMargin = ResourceUtil.getIntDimenPixel(
                        getActivity(), R.dimen.tablet_dimen_237dp);
                lp1.bottomMargin = ResourceUtil.getIntDimenPixel(
                        getActivity(), R.dimen.tablet_dimen_90dp);
                lp2.topMargin = ResourceUtil.getIntDimenPixel(
                        getActivity(), R.dimen.tablet_dimen_90dp);
            } else {
                lp1.topMargin = ResourceUtil.getIntDimenPixel(
                        getActivity(), R.dimen.tablet_dimen_201dp);
                lp1.bottomMargin = ResourceUtil.getIntDimenPixel(
                        getActivity(), R.dimen.tablet_dimen_39dp);
                lp2.topMargin = ResourceUtil.getIntDimenPixel(
                        getActivity(), R.dimen.tablet_dimen_39dp);
            }
            tv1.setLayoutParams(lp1);
            tv2.setLayoutParams(lp2);
        }
    }

}
