/*
 * Hosts the Wi-Fi setup pages: it inflates two step layouts into a flipper, creates a
 * WifiSetupController in initializeLogic and forwards the prev, next and center buttons to it. It
 * also gives the steps a shared surface, exposing flipper navigation, button state and labels, the
 * step-3 status text and animation, the activity progress view, and holders for speaker IP, MAC,
 * network id and a page controller. On tablets, orientation changes reposition the first page's
 * status text and are passed to the page controller when one is set.
 */
package com.samsung.roomspeaker.init_settings.singlesetup.wifisetup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.ViewFlipperWithPageListener;
import com.samsung.roomspeaker.common.setup.SetupType;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.setup.util.SetupUtils;
import com.samsung.roomspeaker.init_settings.controller.SoftApWifiPageController;
import com.samsung.roomspeaker.init_settings.singlesetup.SetupFragment;
import com.samsung.roomspeaker.init_settings.view.SingleSetupActivity;
import com.samsung.roomspeaker.resource.Constants;

public class WifiSetupFragment extends SetupFragment {

    /**
     * Set from outside; onScreenChanged forwards the orientation to it only when it is not null.
     */
    private SoftApWifiPageController pageController;

    /**
     * Nested flipper inside the step-4 layout, handed out through get4stepViewFlipper.
     */
    private ViewFlipper mStep4ViewFlipper;
    private WifiSetupController mWifiSetupController;

    private LayoutInflater inflater;
    private String speakerIp;
    private String tiggerMacAddress;
    /**
     * Starts at -1 until setNetworkID is called.
     */
    private int networkID=-1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_layout_wifi_setup, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
            case INTRO:
                ((TextView)getActivity().findViewById(R.id.tv_initialsetup_title))
                        .setText(R.string.add_speaker);
                break;

            default:
                ((TextView)getActivity().findViewById(R.id.tv_initialsetup_title))
                        .setText(R.string.setup);
                break;
        }

        TextView subTitle = ((TextView)getActivity().findViewById(R.id.tv_initialsetup_subtitle));
        subTitle.setVisibility(View.VISIBLE);
        subTitle.setText(R.string.wifi_setup);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((TextView)getActivity().findViewById(R.id.tv_initialsetup_subtitle))
                .setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes initializeLogic created the controller; the controller destroys both steps.
        mWifiSetupController.onDestroy();
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initializeFlipper() {
        viewFlipper = (ViewFlipper) view.findViewById(R.id.vf_wifi_instruction_steps_holder);
        inflater = (LayoutInflater)getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);

        // The variable names are offset from their layouts: wifiSetup2 holds the step-3 layout and
        // wifiSetup3 the step-4 layout.
        View wifiSetup3 = inflater.inflate(R.layout.fragment_layout_wifi_setup_step_4, null);
        View wifiSetup2;
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            wifiSetup2 = inflater.inflate(R.layout.fragment_layout_wifi_setup_step_3, null);
        } else {
            wifiSetup2 = inflater.inflate(R.layout.tablet_fragment_layout_wifi_setup_step_3, null);
        }

        // The order matters: the step-3 page must be child 0 and the step-4 page child 1, matching
        // how WifiSetupController maps page indexes to Step3 and Step4.
        viewFlipper.addView(wifiSetup2);
        viewFlipper.addView(wifiSetup3);

        // Looked up only after the pages are added, since the nested flipper lives inside the
        // step-4 layout.
        mStep4ViewFlipper = (ViewFlipper)viewFlipper.findViewById(R.id.vf_wifi_step_4_holder);

        // getResources needs the fragment to be attached, so margins are applied only when
        // isAdded.
        if(isAdded()) {
            onScreenChanged(getResources().getConfiguration().orientation);
        }
    }

    @Override
    protected void initializeLogic() {
        mWifiSetupController = new WifiSetupController(this);
    }

    @Override
    public void prevButtonPressed() {
        mWifiSetupController.previousPressed();
    }

    @Override
    public void nextButtonPressed() {
        mWifiSetupController.nextPressed();
    }

    @Override
    public void centerButtonPressed() {
        mWifiSetupController.centerPressed();
    }

    @Override
    protected void initializeButtons() {
        bottomBtnLayout = view.findViewById(R.id.include_prev_next_btns_layout);
        btnPrev = (Button) bottomBtnLayout.findViewById(R.id.init_prev_action_button);
        btnNext = (Button) bottomBtnLayout.findViewById(R.id.init_next_action_button);
        // Labels are set before super.initializeButtons; the previous button reads Cancel, and the
        // controller's previous action finishes the setup activity.
        setPreviousBtnName(R.string.cancel);

        super.initializeButtons();
    }

    @Override
    public void onStop() {
        super.onStop();
        mWifiSetupController.onFragmentStop();
    }

    public void setFlipperListener(ViewFlipperWithPageListener.ViewFlipperListener flipperListener) {
        ((ViewFlipperWithPageListener) viewFlipper).setViewFlipperPageListener(flipperListener);
    }

    /**
     * Margins depend on which page is shown, so they are reapplied after each page switch.
     */
    public void showFlipperPage(int pageIndex) {
        viewFlipper.setDisplayedChild(pageIndex);

        if(isAdded()) {
            onScreenChanged(getResources().getConfiguration().orientation);
        }
    }

    public int getFlipperPage() {
        return viewFlipper.getDisplayedChild();
    }

    public void setButtonsEnable(boolean isPrevEnable, boolean isNextEnable) {
        btnPrev.setEnabled(isPrevEnable);
        btnNext.setEnabled(isNextEnable);
    }

    public void setButtonsVisibility(boolean isVisible) {
        bottomBtnLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setNextBtnName(int resId) {
        btnNext.setText(resId);
    }

    public void setPreviousBtnName(int resId) {
        btnPrev.setText(resId);
    }

    /**
     * drawableId must reference an animation drawable, since the background is cast to
     * AnimationDrawable and started right away.
     */
    public void set3stepView(int stringId, int drawableId) {
        ((TextView)viewFlipper.findViewById(R.id.v_wifi_setup_step_3_conn_state))
                .setText(stringId);
        View imgView = viewFlipper.findViewById(R.id.v_wifi_setup_step_3_conn_indicator);
        imgView.setBackgroundResource(drawableId);
        AnimationDrawable frameAnimation =
                    (AnimationDrawable) imgView.getBackground();
        frameAnimation.start();
    }

    /**
     * The progress view belongs to the activity and is touched only when the host is a
     * SingleSetupActivity.
     */
    public void set3stepProgressVisibility(int visibility){
        Activity activity = getActivity();
        if (activity instanceof SingleSetupActivity) {
             View progressView = getActivity().findViewById(R.id.main_settings_progress);
             progressView.setVisibility(visibility);
        }
    }

    public ViewFlipper get4stepViewFlipper() {
		return mStep4ViewFlipper;
    }

    /**
     * Plain holders with no logic; this class never reads them itself.
     */
    public String getSpeakerIp() {
		return speakerIp;
	}

    public void setSpeakerIp(String speakerIp) {
		this.speakerIp = speakerIp;
	}

    public String getTiggerMacAddress() {
		return tiggerMacAddress;
	}

    public void setTiggerMacAddress(String macaddress) {
		this.tiggerMacAddress = macaddress;
	}

	public SoftApWifiPageController getPageController() {
		return pageController;
	}

	public void setPageController(SoftApWifiPageController pageController) {
		this.pageController = pageController;
	}

	public int getNetworkID() {
		return networkID;
	}

	public void setNetworkID(int id) {
		this.networkID = id;
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(isAdded()) {
            onScreenChanged(newConfig.orientation);
        }
    }

    private void onScreenChanged(int orientation) {
        if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
            // Only the first page has the status text to reposition. Portrait uses the 237 and 182
            // dimension resources for its top and bottom margins; landscape uses 202 and 49.
            if (viewFlipper.getDisplayedChild() == 0) {
                TextView tv = (TextView) viewFlipper
                        .findViewById(R.id.v_wifi_setup_step_3_conn_state);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv
                        .getLayoutParams();

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    lp.topMargin = ResourceUtil.getIntDimenPixel(
                            getActivity(), R.dimen.tablet_dimen_237dp);
                    lp.bottomMargin = ResourceUtil.getIntDimenPixel(
                            getActivity(), R.dimen.tablet_dimen_182dp);
                } else {
                    lp.topMargin = ResourceUtil.getIntDimenPixel(
                            getActivity(), R.dimen.tablet_dimen_202dp);
                    lp.bottomMargin = ResourceUtil.getIntDimenPixel(
                            getActivity(), R.dimen.tablet_dimen_49dp);
                }
                tv.setLayoutParams(lp);
            }
            // The page controller is notified on tablets only, whichever page is shown.
            if (pageController != null) {
                pageController.onScreenChanged(orientation);
            }
        }
    }

}
