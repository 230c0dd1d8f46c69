/*
 * Coordinates the two pages of the Wi-Fi setup flipper with their step objects: page 0 is driven
 * by Step3 and page 1 by Step4, and each page change starts the matching step. Button presses from
 * the fragment and the activity's back key go to the step for the current page, and a previous
 * press or back also leaves the setup activity.
 */
package com.samsung.roomspeaker.init_settings.singlesetup.wifisetup;

import android.app.Activity;

import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.ViewFlipperWithPageListener;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.init_settings.singlesetup.wifisetup.step.Step3;
import com.samsung.roomspeaker.init_settings.singlesetup.wifisetup.step.Step4;
import com.samsung.roomspeaker.init_settings.singlesetup.wifisetup.step.SuperStep;
import com.samsung.roomspeaker.init_settings.view.SingleSetupActivity;

public class WifiSetupController {
    public static final String TAG = "SoftAP";

    /**
     * Index of the displayed page, updated only by the flipper listener; it starts at 0 to match
     * Step3, which the constructor starts directly.
     */
    private int mStepId;
    private final WifiSetupFragment mWifiSetupFragment;
    private final SuperStep mStep3;
    private final SuperStep mStep4;

    /**
     * The fragment's buttons and flipper must already exist, since this hides the bottom buttons
     * and installs the flipper listener; the host activity is cast to SingleSetupActivity
     * unchecked.
     */
    public WifiSetupController(WifiSetupFragment wifiSetupFragment) {
        mWifiSetupFragment = wifiSetupFragment;
        mStep3 = new Step3(mWifiSetupFragment);
        mStep4 = new Step4(mWifiSetupFragment);
        mStep3.start();

        mWifiSetupFragment.setButtonsVisibility(false);
        final SingleSetupActivity activity = (SingleSetupActivity)mWifiSetupFragment.getActivity();
        activity.setBackListener(mBackListener);

        mWifiSetupFragment.setFlipperListener(new ViewFlipperWithPageListener.ViewFlipperListener() {

            @Override
            public void flipperPageChanged(int currPageIndex) {
                WLog.d(TAG, "currPageIndex = " + currPageIndex);
                mStepId = currPageIndex;
                switch (mStepId) {
                case 0:
                    mStep3.start();
                    break;
                case 1:
                    mStep4.start();
                    break;
                default:
                    // Only two pages exist, so any other index throws.
                    throw new IllegalArgumentException("mStepId = " + mStepId);
                }
            }
        });

    }

    public void onDestroy() {
        if (mStep3 != null) {
            mStep3.onDestroy();
        }

        if (mStep4 != null) {
            mStep4.onDestroy();
        }
    }

    void nextPressed() {
        switch (mStepId) {
        case 0:
            mStep3.nextPressed();
            break;
        case 1:
            mStep4.nextPressed();
            break;
        default:
            throw new IllegalArgumentException("mStepId = " + mStepId);
        }
    }

    void previousPressed() {
        switch (mStepId) {
        case 0:
            mStep3.prevPressed();
            break;
        case 1:
            mStep4.prevPressed();
            break;
        default:
            throw new IllegalArgumentException("mStepId = " + mStepId);
        }
        // After the step handles the press, a SingleSetupActivity host is finished, going to the
        // welcome screen first when setup was entered from the guide.
        Activity activity = mWifiSetupFragment.getActivity();
        if (activity instanceof SingleSetupActivity) {
            if (((SingleSetupActivity) activity).getIsFromGuide()) {
                IntentSender.getInstance(activity).startWelcomeActivity();
            }
            activity.finish();
        }
    }

    void centerPressed() {
        switch (mStepId) {
        case 0:
            // Page 0 has no center action; only Step4 reacts, and an unknown index is ignored
            // rather than thrown.
            break;
        case 1:
            ((Step4) mStep4).centerPressed();
            break;
        }
    }

    public final SingleSetupActivity.BackListener mBackListener =
            new SingleSetupActivity.BackListener() {

        @Override
        public boolean backPressed() {
            previousPressed();
            return true;
        }
    };

    void onFragmentStop() {
    }

}
