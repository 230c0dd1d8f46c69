/*
 * Runs the Wi-Fi network choice pages of a speaker's soft-AP setup. It inflates three pages into
 * the fragment's ViewFlipper: a network list, a password page for a locked network, and a manual
 * add-network form. Each page has a step object that builds the UIC command for that page.
 * sendGetApList asks the speaker at singleSpeakerIp for its access points. onUicResponse then
 * hands a reply list to the fragment's page controller, and setApList fills the list and may
 * auto-select a remembered SSID. switchPage picks the current step, which allowNextStepSwitch
 * later uses to send SetAp or SetApManual and to store the speaker's MAC address in shared
 * preferences.
 */
package com.samsung.roomspeaker.init_settings.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ApItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.init_settings.controller.adapters.ApListAdapter;
import com.samsung.roomspeaker.init_settings.controller.adapters.SecurityListAdapter;
import com.samsung.roomspeaker.init_settings.model.ActionListener;
import com.samsung.roomspeaker.init_settings.singlesetup.wifisetup.WifiSetupFragment;
import com.samsung.roomspeaker.init_settings.view.SingleSetupActivity;
import com.samsung.roomspeaker.resizeble_views.ResizableCheckBox;
import com.samsung.roomspeaker.resource.Constants;

import java.util.List;

/**
 * Implements UicResponseObserver so the remote controller passes speaker replies to onUicResponse,
 * but only while this object is registered (from sendGetApList until a list is delivered).
 */
public class SoftApWifiPageController implements UicResponseObserver {
    /**
     * Result codes of allowNextStepSwitch: CHECK_SUCCESS means a command was sent, EMPTY_SSID and
     * EMPTY_PASSWORD mean a required field is empty, and EMPTY_SPEAKER means the remote controller
     * does not contain the speaker IP.
     */
    public static final int CHECK_SUCCESS = 0;
    public static final int EMPTY_SSID = 1;
    public static final int EMPTY_PASSWORD = 2;
    public static final int EMPTY_SPEAKER = 3;

    /**
     * TIME_OUT bounds the wait for the first ApList reply before the loading indicator is hidden;
     * SECOND_TRY_TIME_OUT is how long the first reply is held while waiting for a second one.
     */
    public static final int TIME_OUT = 60 * 1000; //60 seconds
    public static final int SECOND_TRY_TIME_OUT = 10 * 1000; //10 seconds

    /**
     * Child indices in mViewFlipper. They equal the order in which the constructor adds the
     * layouts, so reordering layoutIds would make switchPage and the getChildAt lookups show the
     * wrong pages.
     */
    public static final int STEP_4_1_WIFI_LIST = 0;
    private static final int STEP_4_2_PASS_EDIT = 1;
    private static final int STEP_4_3_ADD_NETWORK = 2;

    private final ViewFlipper mViewFlipper;
    private final WifiSetupFragment mWifiSetupFragment;

    private final StepWifiList mStepWifiList;
    private final StepPassEdit mStepPassEdit;
    private final StepAddWifi mStepAddWifi;
    /**
     * Step of the page on display, assigned only in switchPage; allowNextStepSwitch asks it for
     * the command to send and onScreenChanged forwards layout changes to it.
     */
    private AbstractStep mAbstractStep;
    /**
     * Latest list from an ApList reply, kept in a field so the delayed mGoNextPage runnable can
     * deliver it.
     */
    List<ApItem> mApList;

    /**
     * The selected AP name and password are written by list selection, by the add-network text
     * watchers and by allowNextStepSwitch, and are set to null by StepAddWifi.clearData.
     */
    private String mSelectedApName = null;
    private String mSelectedApPass = null;
    private String singleSpeakerIp;
    private String singleSpeakerName;
    private ActionListener nextListener;
    /**
     * Created lazily by the first sendGetApList on the calling thread; both runnables below are
     * posted to it.
     */
    private Handler mTimeOutHandler = null;
    /**
     * True until the first ApList reply after a request; every sendGetApList sets it back to true.
     */
    private boolean mIsFirstResponse = true;

    /**
     * Posted with TIME_OUT when the list is requested. If it fires, it only hides the loading
     * indicator and leaves the observer registered, so a later reply is still handled.
     */
    private Runnable mAction = new Runnable() {
        @Override
        public void run() {
            WLog.e("SoftAP", "Time out occured");
            Activity activity = mWifiSetupFragment.getActivity();
            if (activity instanceof SingleSetupActivity) {
                ((SingleSetupActivity) activity).hideLoading();
            }

        }
    };
    /**
     * Posted after the first ApList reply. If no second reply cancels it within
     * SECOND_TRY_TIME_OUT, it delivers the stored first list and unregisters this observer.
     */
    private Runnable mGoNextPage = new Runnable() {
        @Override
        public void run() {
            WLog.e("SoftAP", "Time out occured");
            mWifiSetupFragment.getPageController().setApList(mApList);
            MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(SoftApWifiPageController.this);
        }
    };

    /**
     * Inflates the phone or tablet variant of each page, wires the refresh button and starts the
     * frame animations on the list and password pages. It then builds the three steps and opens
     * the list page with its spinner shown. The getChildAt lookups assume the flipper has no
     * children before these pages are added.
     */
    public SoftApWifiPageController(WifiSetupFragment parent, String singleSpeakerIp,
                                    String singleSpeakerName,
                                    OnClickListener cancelButtonClickListener,
                                    ActionListener nextActivityListener) {
        mWifiSetupFragment = parent;
        this.singleSpeakerIp = singleSpeakerIp;
        this.singleSpeakerName = singleSpeakerName;
        this.nextListener = nextActivityListener;
        mViewFlipper = mWifiSetupFragment.get4stepViewFlipper();
        // Reads the inflater from the fragment's activity, so the fragment must be attached when
        // this controller is built.
        LayoutInflater mInflater = (LayoutInflater) parent.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int[] layoutIds;
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            layoutIds = new int[]{R.layout.fragment_layout_wifi_setup_step_4_1, R.layout.fragment_layout_wifi_setup_step_4_2, R.layout.fragment_layout_wifi_setup_step_4_3_add_network};
        } else {
            layoutIds = new int[]{R.layout.tablet_fragment_layout_wifi_setup_step_4_1, R.layout.tablet_fragment_layout_wifi_setup_step_4_2, R.layout.tablet_fragment_layout_wifi_setup_step_4_3_add_network};
        }
        // Child i of the flipper must be the page whose constant is i; the loop keeps that by
        // adding in index order.
        for (int layoutId : layoutIds) {
            mViewFlipper.addView(mInflater.inflate(layoutId, null));
        }

        // Refresh sends GetApList again, which shows loading, re-registers the observer and
        // restarts the first/second reply handling.
        Button refreshBtn = (Button) mViewFlipper.getChildAt(STEP_4_1_WIFI_LIST).findViewById(R.id.btn_wifi_refresh);
        refreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGetApList();
            }
        });

        TextView wifiListTxtView = (TextView) mViewFlipper.getChildAt(STEP_4_1_WIFI_LIST).findViewById(R.id.init_soft_ap_wifi_list_explanation);
        View wifiListImageView = mViewFlipper.getChildAt(STEP_4_1_WIFI_LIST).findViewById(R.id.init_soft_ap_wifi_list_img);
        View setupImageView = mViewFlipper.getChildAt(STEP_4_2_PASS_EDIT).findViewById(R.id.init_soft_ap_wifi_4_2_img);
        wifiListImageView.setBackgroundResource(R.anim.initialsetup_single_06_animation);
        setupImageView.setBackgroundResource(R.anim.initialsetup_single_06_animation);
        // An animation-list background set with setBackgroundResource becomes an
        // AnimationDrawable, which must be started explicitly; the instanceof check skips any
        // other drawable type.
        if (wifiListImageView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable mFrameAnimation = (AnimationDrawable) wifiListImageView.getBackground();
            mFrameAnimation.start();
        }

        if (setupImageView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable mFrameAnimation = (AnimationDrawable) setupImageView.getBackground();
            mFrameAnimation.start();
        }
        // Steps are built after inflation because their constructors find views by id in the whole
        // flipper, so view ids must be unique across the three layouts.
        mStepWifiList = new StepWifiList(mViewFlipper, cancelButtonClickListener);
        mStepPassEdit = new StepPassEdit(mViewFlipper);
        mStepAddWifi = new StepAddWifi(mViewFlipper);

        // switchPage assigns the list step and hides the buttons; the spinner stays visible until
        // setApList calls setApsList.
        switchPage(STEP_4_1_WIFI_LIST);
        mStepWifiList.showProgress(true);
    }

    /**
     * Empties the add-network form and sets the selected AP name and password to null.
     */
    public void resetAddWifi() {
        mStepAddWifi.clearData();
    }

    public String getApName() {
        return mSelectedApName;
    }

    public String getApPass() {
        return mSelectedApPass;
    }

    /**
     * A selected list item decides the result. Without one, any security choice other than the
     * first (open) entry counts as locked: with no list selection and the button showing the
     * second security entry, the method returns true.
     */
    public boolean getIsAPLocked() {
        if (mStepWifiList.getSelectedApItem() != null)
            return mStepWifiList.getSelectedApItem().isLocked();
        else
            return !mStepAddWifi.isOpenAp();
    }

    /**
     * Returns the add-network step's isHiddenAP flag, which starts false and is not changed in
     * this class.
     */
    public boolean getIsHiddenAP() {
        return mStepAddWifi != null && mStepAddWifi.isHiddenAP;
    }

    /**
     * Shows loading, registers for replies before sending GetApList, marks the next reply as the
     * first and arms the 60-second fallback.
     */
    private void sendGetApList() {
        Activity activity = mWifiSetupFragment.getActivity();
        if (activity instanceof SingleSetupActivity) {
            ((SingleSetupActivity) activity).showLoading();
        }
        MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(this);
        String command = "UIC?cmd=<name>GetApList</name>";
        CommandUtil.sendCommandToSpeaker(singleSpeakerIp, command);
        mIsFirstResponse = true;
        if (mTimeOutHandler == null) {
            mTimeOutHandler = new Handler();
        }
        mTimeOutHandler.postDelayed(mAction, TIME_OUT);
    }

    @Override
    public void onUicResponse(UicItem uicItem) {
        // Only ApList replies are handled. Example: the first reply at time t cancels the 60 s
        // timeout and schedules delivery for t+10 s. A second reply before then cancels that and
        // delivers its own list at once; otherwise the first list is delivered at t+10 s. Both
        // paths unregister, so later replies are not seen.
        if (Method.match(uicItem, "ApList")) {
            mApList = uicItem.getApItemList();
            // Wait briefly for a second list; fall back to the first one on timeout.
            if (mIsFirstResponse) {
                WLog.d("SoftAP", "first getAPList :" + mApList.size());
                mIsFirstResponse = false;
                mTimeOutHandler.removeCallbacks(mAction);
                mTimeOutHandler.postDelayed(mGoNextPage, SECOND_TRY_TIME_OUT);
            } else {
                mTimeOutHandler.removeCallbacks(mGoNextPage);
                mWifiSetupFragment.getPageController().setApList(mApList);
                MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
            }
        }
    }

    /**
     * Called when the user confirms a network. It validates the page on display, sends the
     * matching command when the speaker is known, saves its MAC address and returns one of the
     * result codes above.
     */
    public int allowNextStepSwitch() {
        // Stays EMPTY_PASSWORD if the displayed child matches no case.
        int retVal = EMPTY_PASSWORD;
        boolean isNotEmpty;
        // Read once per call; tells whether the remote controller still has the speaker at
        // singleSpeakerIp.
        boolean availableSpk = MultiRoomUtil.getCommandRemoteController().containsSpeaker(singleSpeakerIp);

        switch (mViewFlipper.getDisplayedChild()) {
            case STEP_4_1_WIFI_LIST:
            case STEP_4_2_PASS_EDIT:
                // For an open network this moves to the password page. switchPage then clears the
                // password field and makes the password step current, so the read below yields ""
                // and the SetAp command carries an empty password.
                if (!getIsAPLocked()) {
                    switchPage(STEP_4_2_PASS_EDIT);
                }

                mSelectedApPass = mStepPassEdit.passwordEditView.getText().toString();
                // Open networks always pass this check; a locked network needs a non-empty
                // password, else EMPTY_PASSWORD is returned.
                isNotEmpty = (!getIsAPLocked() || !mSelectedApPass.isEmpty());
                if (isNotEmpty) {
                    if (!availableSpk) {
                        retVal = EMPTY_SPEAKER;
                    } else {
                        WLog.d("SoftAP", "singleSpeakerIp= " + singleSpeakerIp);
                        // The list item's index becomes the apindex value in the current step's
                        // SetAp command.
                        String command = mAbstractStep.getCommand(mStepWifiList.getSelectedApItem().getIndex());
                        CommandUtil.sendCommandToSpeaker(singleSpeakerIp, command);
                        saveSpeakerInformation();
                        retVal = CHECK_SUCCESS;
                    }
                } else {
                    retVal = EMPTY_PASSWORD;
                }
                break;
            case STEP_4_3_ADD_NETWORK:
                // An open network needs only an SSID; any other security needs an SSID and a
                // password. Example: SSID "Home" with a non-open security and no password returns
                // EMPTY_PASSWORD; an empty SSID returns EMPTY_SSID whatever the password.
                if (mStepAddWifi.isOpenAp())
                    isNotEmpty = !mStepAddWifi.isEmptySSID();
                else
                    isNotEmpty = (!mStepAddWifi.isEmptySSID() && !mStepAddWifi.isEmptyPassword());
                if (isNotEmpty) {
                    if (!availableSpk) {
                        retVal = EMPTY_SPEAKER;
                    } else {
                        // A manual network has no list index, so null is passed and StepAddWifi
                        // ignores it.
                        String command = mAbstractStep.getCommand(null);

                        CommandUtil.sendCommandToSpeaker(singleSpeakerIp, command);
                        saveSpeakerInformation();
                        retVal = CHECK_SUCCESS;
                    }
                } else {
                    retVal = mStepAddWifi.isEmptySSID() ? EMPTY_SSID : EMPTY_PASSWORD;
                }
                break;

        }
        return retVal;
    }

    /**
     * Scans every known speaker and writes the MAC address of the one whose IP equals
     * singleSpeakerIp into shared preferences. With no match nothing is written; with several
     * matches the last one is kept.
     */
    private void saveSpeakerInformation() {
        List<Speaker> speakerList = SpeakerList.getInstance().getAllSpeakers();
        for (Speaker speaker : speakerList) {
            if (singleSpeakerIp.equals(speaker.getIp())) {
                String macAddress = speaker.getMacAddress();
                WLog.d("SoftAP", "save macAddress : " + macAddress);
                MultiRoomUtil.getSharedPreference().writeString("com.samsung.roomspeaker.SOFTAP_SPEAKER_MAC_ADDRESS", macAddress);
            }
        }
    }

    /**
     * Records the AP name. A locked AP opens the password page with its title, the speaker name
     * and the soft keyboard; an open AP runs nextListener at once and skips the password page.
     */
    private void handleSelectConnectWifi(ApItem apItem) {
        mSelectedApName = apItem.getName();
        if (apItem.isLocked()) {
            mStepPassEdit.setPasswordTitle(apItem.getName());
            mStepPassEdit.setSpeakerName(singleSpeakerName);
            switchPage(STEP_4_2_PASS_EDIT);
            mStepPassEdit.showSoftInput();
        } else {
            nextListener.execute();
        }
    }

    /**
     * Hides the keyboard of all three fields, resets the button labels, flips to the page and sets
     * the step and button state for it. The layout is then adjusted to the current orientation
     * when the fragment is added. Any other id throws IllegalArgumentException.
     */
    public void switchPage(int pageId) {
        hideKeyboard();

        mWifiSetupFragment.setNextBtnName(R.string.connect);
        mWifiSetupFragment.setPreviousBtnName(R.string.back);

        mViewFlipper.setDisplayedChild(pageId);
        switch (pageId) {
            case STEP_4_1_WIFI_LIST:
                mAbstractStep = mStepWifiList;
                mWifiSetupFragment.setButtonsVisibility(false);
                break;
            case STEP_4_2_PASS_EDIT:
                mAbstractStep = mStepPassEdit;
                mStepPassEdit.cleanPassEditText();
                mWifiSetupFragment.setButtonsVisibility(true);
                break;
            case STEP_4_3_ADD_NETWORK:
                mAbstractStep = mStepAddWifi;
                mStepAddWifi.showKeyPad(mStepAddWifi.ssidEdit);
                mWifiSetupFragment.setButtonsVisibility(true);
                // The second flag starts false; the add-network text watchers and security picks
                // recompute it as the user types.
                mWifiSetupFragment.setButtonsEnable(true, false);
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Fragment.getResources throws when the fragment is not attached, so the orientation
        // update runs only while it is added.
        if (mWifiSetupFragment.isAdded()) {
            Configuration configuration = mWifiSetupFragment.getResources().getConfiguration();
            onScreenChanged(configuration.orientation);
        }
    }

    /**
     * Fills the list and hides the spinner and the loading indicator. If an SSID was stored under
     * SOFTAP_CONNECT_SSID, it removes that entry and selects the first item with the same name, as
     * a tap would. Example: a stored value "\"Home\"" becomes Home, and a locked item named Home
     * opens the password page. A null list only hides the loading views.
     */
    public synchronized void setApList(List<ApItem> apList) {
        mStepWifiList.setApsList(apList);

        Activity activity = mWifiSetupFragment.getActivity();
        if (activity instanceof SingleSetupActivity) {
            ((SingleSetupActivity) activity).hideLoading();
        }
        if (apList != null) {
            // An empty list returns before the preference is read, so a stored SSID stays for the
            // next list.
            if (apList.size() < 1)
                return;

            String connectApName = MultiRoomUtil.getSharedPreference()
                    .readString("com.samsung.roomspeaker.SOFTAP_CONNECT_SSID", "");
            WLog.d("SoftAP", "(apList.size = " + apList.size() + ") auto connect AP NAME = " + connectApName);
            // The "" default means no SSID is stored; quotes are removed because list names are
            // compared without them.
            if (connectApName.length() >= 1) {
                if (connectApName.contains("\""))
                    connectApName = connectApName.replace("\"", "");
                // The entry is removed before the search, so it is used at most once even when no
                // item matches.
                MultiRoomUtil.getSharedPreference()
                        .removePreference("com.samsung.roomspeaker.SOFTAP_CONNECT_SSID");
                WLog.d("SoftAP", "(apList.size = " + apList.size() + ")");
                for (ApItem apItem : apList) {
                    WLog.d("SoftAP", "check!!! = " + apItem.getName());
                    if (connectApName.equals(apItem.getName())) {
                        WLog.d("SoftAP", "Go! input password");
                        mStepWifiList.setSelectedApItem(apItem);
                        handleSelectConnectWifi(apItem);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Covers all three edit fields because any page may hold the focused field.
     */
    public void hideKeyboard() {
        hideKeyboard(mStepPassEdit.passwordEditView);
        hideKeyboard(mStepAddWifi.ssidEdit);
        hideKeyboard(mStepAddWifi.passwordEdit);
    }

    /**
     * Returns early for a null view or a detached fragment; otherwise it focuses the field and
     * hides the soft keyboard using that field's window token.
     */
    private void hideKeyboard(final View edt) {
        if (edt == null)
            return;
        if (mWifiSetupFragment == null || mWifiSetupFragment.getActivity() == null)
            return;

        edt.requestFocus(View.FOCUS_UP);

        InputMethodManager imm = (InputMethodManager) mWifiSetupFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    /**
     * Phone layouts need no change; on other device types the current step adjusts its own views
     * to the orientation.
     */
    public void onScreenChanged(int newOrientation) {
        if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE && mAbstractStep != null) {
            mAbstractStep.onScreenChanged(newOrientation);
        }
    }

    /**
     * List page step: fills the network list, records the item the user picks and gives a SetAp
     * command with the index only.
     */
    private class StepWifiList extends AbstractStep {
        private final View progress;
        private ListView listview;
        private final ApListAdapter listAdapter;
        /**
         * Set by a click through getApItem or by setApList auto-selection and never reset in this
         * class; getIsAPLocked prefers it to the add-network security choice.
         */
        private ApItem selectedApItem;

        private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApItem selectedApItem = getApItem(position);
                handleSelectConnectWifi(selectedApItem);
            }
        };

        public StepWifiList(ViewFlipper parent, OnClickListener cancelButtonClickListener) {
            progress = parent.findViewById(R.id.wait_progress);

            listview = (ListView) parent.findViewById(R.id.init_soft_ap_wifi_list);
            listAdapter = new ApListAdapter(parent.getContext());
            listview.setAdapter(listAdapter);
            listview.setOnItemClickListener(itemClickListener);
            // The list sits inside a scrolling parent. The parent is told not to intercept from
            // ACTION_DOWN until ACTION_UP, so the list can scroll itself. The event is then passed
            // to the list directly, and returning true marks it as consumed.
            listview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Disallow ScrollView to intercept touch events.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;

                        case MotionEvent.ACTION_UP:
                            // Allow ScrollView to intercept touch events.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    // Handle ListView touch events.
                    v.onTouchEvent(event);
                    return true;
                }
            });
            // The cancel listener is the one passed to the controller's constructor.
            parent.findViewById(R.id.init_action_button).setOnClickListener(cancelButtonClickListener);
            Button addNetworkButton = (Button) parent.findViewById(R.id.init_add_network_button);
            addNetworkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchPage(STEP_4_3_ADD_NETWORK);
                }
            });

            // Applies the tablet list height for the current orientation when the page is built.
            Configuration configuration = listview.getContext().getResources().getConfiguration();
            onScreenChanged(configuration.orientation);
        }

        /**
         * Also stores the item as the selection, so a click both returns and records the chosen
         * AP.
         */
        public ApItem getApItem(int position) {
            selectedApItem = (ApItem) listAdapter.getItem(position);
            return selectedApItem;
        }

        public ApItem getSelectedApItem() {
            return selectedApItem;
        }

        public void setSelectedApItem(ApItem apItem) {
            this.selectedApItem = apItem;
        }

        protected String getCommand(String selectedApIndex) {
            // The index fills the val attribute of the apindex parameter, for example "3" gives
            // val="3".
            return String.format("UIC?cmd=<name>SetAp</name><p type=\"dec\" name=\"apindex\" val=\"%s\"/>", selectedApIndex);
        }

        /**
         * Replaces the adapter's data, refreshes the list and hides the spinner.
         */
        public void setApsList(List<ApItem> apList) {
            listAdapter.setApList(apList);
            listAdapter.notifyDataSetChanged();
            showProgress(false);
        }

        private void showProgress(boolean isShow) {
            progress.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onScreenChanged(int newOrientation) {
            // Tablet portrait gives the list a fixed 455dp-dimension height with no weight;
            // landscape sets height 0 and weight 1 so the list fills the space left in its
            // LinearLayout.
            if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE && listview != null) {
                boolean isPortrait = newOrientation == Configuration.ORIENTATION_PORTRAIT;
                LinearLayout.LayoutParams lLayoutParams = (LinearLayout.LayoutParams) listview.getLayoutParams();
                lLayoutParams.height = isPortrait ? ResourceUtil.getIntDimenPixel(listview.getContext(), R.dimen.tablet_dimen_455dp) : 0;
                lLayoutParams.weight = isPortrait ? 0 : 1;
                listview.setLayoutParams(lLayoutParams);
            }
        }
    }

    /**
     * Password page step: shows the chosen AP and the speaker, collects the password and gives a
     * SetAp command with the index and the password.
     */
    private class StepPassEdit extends AbstractStep {
        private final Context mContext;
        private final TextView passwordTitle;
        private final TextView apName;
        private final TextView speakerName;
        private final EditText passwordEditView;
        private final ResizableCheckBox mRadioButton;

        public StepPassEdit(ViewFlipper parent) {
            mContext = parent.getContext();
            passwordTitle = (TextView) parent.findViewById(R.id.init_soft_ap_wifi_password_title);
            apName = (TextView) parent.findViewById(R.id.init_soft_ap_wifi_name);
            speakerName = (TextView) parent.findViewById(R.id.init_soft_ap_speaker_name);
            passwordEditView = (EditText) parent.findViewById(R.id.init_soft_ap_wifi_edit_password);


            passwordEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // The Done key stores the typed password and runs nextListener directly,
                        // without any press of the connect button.
                        mSelectedApPass = mStepPassEdit.passwordEditView.getText().toString();
                        nextListener.execute();
                        return true;
                    }
                    return false;
                }
            });

            passwordEditView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // An empty password clears the second button flag; otherwise the flag follows
                    // whether the speaker is still known.
                    if (s.length() == 0) {
                        mWifiSetupFragment.setButtonsEnable(true, false);
                    } else {
                        boolean availableSpk = MultiRoomUtil.getCommandRemoteController().containsSpeaker(singleSpeakerIp);
                        mWifiSetupFragment.setButtonsEnable(true, availableSpk);

                    }

                }
            });
            mRadioButton = (ResizableCheckBox) parent.findViewById(R.id.init_soft_ap_wifi_password_show);
            mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // The checkbox switches between the visible and the masked password variation;
                    // moving the selection to the end keeps the cursor after the text when the
                    // input type changes.
                    int authenticationType = isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    passwordEditView.setInputType(InputType.TYPE_CLASS_TEXT | authenticationType);
                    passwordEditView.setSelection(passwordEditView.getText().length());
                }
            });

            View cancelBtn = parent.findViewById(R.id.init_soft_ap_wifi_cancel);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    WLog.d("SoftAP", "init_soft_ap_wifi_cancel.cancel");
                }
            });
            // The select-Wi-Fi and connect buttons on this page hand off to the fragment's center
            // and next button handlers.
            View selectWifiBtn = parent.findViewById(R.id.init_soft_ap_wifi_select_wifi);
            selectWifiBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWifiSetupFragment.centerButtonPressed();
                }
            });
            View connectBtn = parent.findViewById(R.id.init_soft_ap_wifi_connect);
            connectBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWifiSetupFragment.nextButtonPressed();
                }
            });
        }

        public void setSpeakerName(String speakerNameStr) {
            speakerName.setText(speakerNameStr);
            // Selecting the label lets it scroll as a marquee if its layout sets marquee
            // ellipsizing.
            speakerName.setSelected(true);
        }

        /**
         * Cuts names longer than 10 characters to 10 plus "...", so "MyHomeNetwork5G" shows as
         * "MyHomeNetw...". The quoted short name goes into the title string, and its first
         * occurrence there is colored. The separate name label gets the full name.
         */
        private void setPasswordTitle(String apname) {
            final int apNameMaxLength = 10;
            final String appendedString = "...";
            String showingApName;

            if (apname.length() > apNameMaxLength) {
                showingApName = apname.substring(0, apNameMaxLength) + appendedString;
            } else {
                showingApName = apname;
            }

            passwordTitle.setText(mContext.getString(R.string.soft_ap_wifi_password_title_1, "\"" + showingApName + "\""), TextView.BufferType.SPANNABLE);

            // Change the color of the AP name in the title.
            Spannable spannable = (Spannable) passwordTitle.getText();
            String allText = spannable.toString();
            int start = allText.indexOf(showingApName);
            if (start != -1) {
                // Context.getColor(int) exists from API level 23 (M); older versions use
                // Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    spannable.setSpan(
                            new ForegroundColorSpan(mContext.getColor(R.color.color_init_highlight_color)),
                            start,
                            start + showingApName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannable.setSpan(
                            new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_init_highlight_color)),
                            start,
                            start + showingApName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            apName.setText(apname);
            apName.setSelected(true);
        }

        private void cleanPassEditText() {
            // Emptying the field also fires the text watcher, which clears the second button flag.
            passwordEditView.setText(null);
        }

        private void showSoftInput() {
            passwordEditView.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(passwordEditView, InputMethodManager.SHOW_IMPLICIT);
        }


        protected String getCommand(String selectedApIndex) {
            // The password is escaped by Attr.prepareXmlValue because it goes into an XML
            // attribute value.
            return String.format("UIC?cmd=<name>SetAp</name><p type=\"dec\" name=\"apindex\" val=\"%s\"/>" +
                    "<p type=\"str\" name=\"password\" val=\"%s\"/>", selectedApIndex, Attr.prepareXmlValue(passwordEditView.getText()));
        }

        @Override
        protected void onScreenChanged(int newOrientation) {
            // On tablets, sets the top margins of the title and the animation for portrait or
            // landscape, finding both views again in the flipper.
            if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
                TextView passwordTitle = (TextView) mViewFlipper.findViewById(R.id.init_soft_ap_wifi_password_title);
                View setupImageView = mViewFlipper.findViewById(R.id.init_soft_ap_wifi_4_2_img);

                LinearLayout.LayoutParams passwordTitleLp = (LinearLayout.LayoutParams) passwordTitle.getLayoutParams();
                RelativeLayout.LayoutParams setupImageViewLp = (RelativeLayout.LayoutParams) setupImageView.getLayoutParams();
                if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    passwordTitleLp.topMargin = ResourceUtil.getIntDimenPixel(mWifiSetupFragment.getActivity(), R.dimen.tablet_dimen_237dp);
                    setupImageViewLp.topMargin = ResourceUtil.getIntDimenPixel(mWifiSetupFragment.getActivity(), R.dimen.tablet_dimen_106dp);
                } else {
                    passwordTitleLp.topMargin = ResourceUtil.getIntDimenPixel(mWifiSetupFragment.getActivity(), R.dimen.tablet_dimen_201dp);
                    setupImageViewLp.topMargin = ResourceUtil.getIntDimenPixel(mWifiSetupFragment.getActivity(), R.dimen.tablet_dimen_12dp);
                }
                passwordTitle.setLayoutParams(passwordTitleLp);
                setupImageView.setLayoutParams(setupImageViewLp);
            }
        }
    }

    /**
     * Contract for each page: build the command for the page on display and adjust tablet layout
     * to an orientation. The argument is the list index as text; the add-network step ignores it.
     */
    private abstract class AbstractStep {
        protected abstract String getCommand(String selectedApIndex);

        protected abstract void onScreenChanged(int newOrientation);
    }

    /**
     * Manual network form step. The first entry of security_array means an open network; the
     * button text must match that entry for isOpenAp, and the adapter's first item is assumed to
     * show the same text.
     */
    private class StepAddWifi extends AbstractStep {
        String[] securityArray;
        EditText ssidEdit, passwordEdit;
        TextView txtPasswordTitle;
        Button securityBtn;
        boolean isHiddenAP = false;

        public StepAddWifi(final ViewFlipper parent) {
            securityArray = parent.getResources().getStringArray(R.array.security_array);
            ssidEdit = (EditText) parent.findViewById(R.id.init_soft_ap_wifi_edit_ssid);
            passwordEdit = (EditText) parent.findViewById(R.id.init_soft_ap_wifi_edit_password_addwifi);
            txtPasswordTitle = (TextView) parent.findViewById(R.id.init_soft_ap_wifi_password_title_add_wifi);
            securityBtn = (Button) parent.findViewById(R.id.init_soft_ap_wifi_btn_security);
            ListView securityListview = (ListView) parent.findViewById(R.id.init_soft_ap_wifi_list_view_security);

            SecurityListAdapter securityListAdapter = new SecurityListAdapter(parent.getContext());
            securityListview.setOnItemClickListener(new SecurityItemClickListener(securityBtn, securityListAdapter));
            securityListview.setAdapter(securityListAdapter);

            // One listener serves the form: a click on the security button hides both keyboards
            // and shows the security list, while touching or focusing either field hides that
            // list.
            EventListener btnClick = new EventListener(securityListview, ssidEdit, passwordEdit);
            ssidEdit.setOnTouchListener(btnClick);
            ssidEdit.setOnFocusChangeListener(btnClick);
            passwordEdit.setOnTouchListener(btnClick);
            passwordEdit.setOnFocusChangeListener(btnClick);
            securityBtn.setOnClickListener(btnClick);

            // Starts on the first (open) security entry, so the password field and its title start
            // hidden.
            securityBtn.setText(securityListAdapter.getItem(0).toString());
            passwordEdit.setVisibility(View.INVISIBLE);
            txtPasswordTitle.setVisibility(View.INVISIBLE);
            ssidEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example with the speaker known: open security and SSID "Home" enables the
                    // second flag; a non-open security with an empty password leaves it off even
                    // with an SSID.
                    boolean availableSpk = MultiRoomUtil.getCommandRemoteController().containsSpeaker(singleSpeakerIp);
                    mSelectedApName = s.toString();

                    if (isOpenAp()) {
                        mWifiSetupFragment.setButtonsEnable(true, (s.length() != 0) && availableSpk);
                    } else {
                        mWifiSetupFragment.setButtonsEnable(true, !(isEmptyPassword() || s.length() == 0) && availableSpk);
                    }
                }
            });

            passwordEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    boolean availableSpk = MultiRoomUtil.getCommandRemoteController().containsSpeaker(singleSpeakerIp);
                    // With no SSID the flag stays off; with open security any password text
                    // enables it; otherwise the password must be non-empty.
                    mSelectedApPass = s.toString();

                    if (isEmptySSID()) {
                        mWifiSetupFragment.setButtonsEnable(true, false);
                    } else if (isOpenAp()) {
                        mWifiSetupFragment.setButtonsEnable(true, availableSpk);
                    } else {

                        mWifiSetupFragment.setButtonsEnable(true, !(s.length() == 0) && availableSpk);
                    }

                }
            });
            // Done on either field runs nextListener. The SSID field shows Done only while
            // security is open, because the security picker sets its IME action.
            OnEditorActionListenerImpl onEditorActionListener = new OnEditorActionListenerImpl();
            ssidEdit.setOnEditorActionListener(onEditorActionListener);
            passwordEdit.setOnEditorActionListener(onEditorActionListener);


            // On tablets, fixes the width of the title's parent and centers it once, at
            // construction.
            if (Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
                TextView addWifiTitle = (TextView) parent.findViewById(R.id.init_soft_ap_wifi_add_title);
                addWifiTitle.setGravity(Gravity.LEFT);
                View titleParent = (View) addWifiTitle.getParent();
                FrameLayout.LayoutParams titleParentLp = (FrameLayout.LayoutParams) titleParent.getLayoutParams();
                titleParentLp.width = ResourceUtil.getIntDimenPixel(mViewFlipper.getContext(), R.dimen.tablet_dimen_800dp);
                titleParentLp.gravity = Gravity.CENTER;
                titleParent.setLayoutParams(titleParentLp);
            }
        }

        /**
         * Focuses the field and shows its keyboard with SHOW_FORCED.
         */
        private void showKeyPad(EditText edt) {
            edt.requestFocus();
            InputMethodManager imm = (InputMethodManager) mWifiSetupFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
        }

        private boolean isHiddenAp() {
            return isHiddenAP;
        }

        /**
         * Restores the open, empty form. The setText calls fire the watchers, which write "" into
         * the selected AP name and password; the null assignments come after them so both end as
         * null.
         */
        private void clearData() {
            ssidEdit.setText("");
            securityBtn.setText(securityArray[0]);
            passwordEdit.setText("");
            mSelectedApName = null;
            mSelectedApPass = null;
            passwordEdit.setVisibility(View.INVISIBLE);
            txtPasswordTitle.setVisibility(View.INVISIBLE);
            hideKeyboard();
        }

        /**
         * The SSID goes in a CDATA section (escaped, its ">" too, so "]]>" cannot end it), the
         * password escaped in an attribute value, and the security text unchanged in another. The
         * security value sent is the button's displayed text.
         */
        @Override
        protected String getCommand(String selectedApIndex) {
            String ssid = Attr.prepareCDataValue(ssidEdit.getText().toString()).replace(">", "%3E");
            String password = Attr.prepareXmlValue(passwordEdit.getText());
            String security = securityBtn.getText().toString();
            // The ssid parameter's val attribute is the literal "empty"; the SSID itself travels
            // as the element's CDATA body.
            return String.format("UIC?cmd=<name>SetApManual</name><p type=\"cdata\" name=\"ssid\" val=\"empty\"><![CDATA[%s]]></p>" +
                    "<p type=\"str\" name=\"password\" val=\"%s\"/><p type=\"str\" name=\"security\" val=\"%s\"/>", ssid, password, security);
        }

        private boolean isOpenAp() {
            // Compares the button text, not a stored index, with the first security entry.
            return (securityArray[0].equals(securityBtn.getText().toString()));
        }

        private boolean isEmptySSID() {
            return TextUtils.isEmpty(ssidEdit.getText());
        }

        private boolean isEmptyPassword() {
            return TextUtils.isEmpty(passwordEdit.getText());
        }

        @Override
        protected void onScreenChanged(int newOrientation) {
            // On tablets, sets the top margins of the title, security and password labels for the
            // orientation.
            if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
                TextView addWifiTitle = (TextView) mViewFlipper.findViewById(R.id.init_soft_ap_wifi_add_title);
                TextView securityTitle = (TextView) mViewFlipper.findViewById(R.id.init_soft_ap_wifi_security_title);
                TextView passwordTitle = (TextView) mViewFlipper.findViewById(R.id.init_soft_ap_wifi_password_title_add_wifi);

                LinearLayout.LayoutParams addWifiTitleLp = (LinearLayout.LayoutParams) addWifiTitle.getLayoutParams();
                RelativeLayout.LayoutParams securityTitleLp = (RelativeLayout.LayoutParams) securityTitle.getLayoutParams();
                RelativeLayout.LayoutParams passwordTitleLp = (RelativeLayout.LayoutParams) passwordTitle.getLayoutParams();
                if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    addWifiTitleLp.topMargin = ResourceUtil.getIntDimenPixel(mWifiSetupFragment.getActivity(), R.dimen.tablet_dimen_237dp);
                    securityTitleLp.topMargin = ResourceUtil.getIntDimenPixel(mWifiSetupFragment.getActivity(), R.dimen.tablet_dimen_45dp);
                    passwordTitleLp.topMargin = ResourceUtil.getIntDimenPixel(mWifiSetupFragment.getActivity(), R.dimen.tablet_dimen_45dp);
                } else {
                    addWifiTitleLp.topMargin = ResourceUtil.getIntDimenPixel(mWifiSetupFragment.getActivity(), R.dimen.tablet_dimen_201dp);
                    securityTitleLp.topMargin = ResourceUtil.getIntDimenPixel(mWifiSetupFragment.getActivity(), R.dimen.tablet_dimen_20dp);
                    passwordTitleLp.topMargin = ResourceUtil.getIntDimenPixel(mWifiSetupFragment.getActivity(), R.dimen.tablet_dimen_20dp);
                }
                addWifiTitle.setLayoutParams(addWifiTitleLp);
                securityTitle.setLayoutParams(securityTitleLp);
                passwordTitle.setLayoutParams(passwordTitleLp);
            }
        }

        private class EventListener implements OnClickListener, OnTouchListener,
                OnFocusChangeListener {
            private View mListView;
            private View[] mEditArr;

            private EventListener(View list, View... edit) {
                this.mListView = list;
                this.mEditArr = edit;
            }

            @Override
            public void onClick(View v) {
                for (View edt : mEditArr) {
                    hideKeyboard(edt);
                }
                mListView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mListView.setVisibility(View.GONE);
                // Returning false lets the field still handle the touch, so it still takes focus
                // and places the cursor.
                return false;
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mListView.setVisibility(View.GONE);
            }
        }

        private class SecurityItemClickListener implements AdapterView.OnItemClickListener {
            private Button mBtn;
            private SecurityListAdapter mAdapter;

            private SecurityItemClickListener(Button btn, SecurityListAdapter adapter) {
                mBtn = btn;
                mAdapter = adapter;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (open) clears and hides the password, makes the SSID key Done and
                // moves the keyboard to the SSID. Any other position shows the password, makes the
                // SSID key Next and moves the keyboard to the first empty field. Clearing the
                // password fires its watcher against the old button text, so the explicit flag set
                // right after replaces that result.
                boolean availableSpk = MultiRoomUtil.getCommandRemoteController().containsSpeaker(singleSpeakerIp);
                if (position == 0) {
                    passwordEdit.setText("");
                    passwordEdit.setVisibility(View.INVISIBLE);
                    txtPasswordTitle.setVisibility(View.INVISIBLE);
                    mWifiSetupFragment.setButtonsEnable(true, !isEmptySSID() && availableSpk);
                    ssidEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    hideKeyboard();
                    showKeyPad(ssidEdit);
                } else {
                    passwordEdit.setVisibility(View.VISIBLE);
                    txtPasswordTitle.setVisibility(View.VISIBLE);
                    mWifiSetupFragment.setButtonsEnable(true, !(isEmptySSID() || isEmptyPassword()) && availableSpk);
                    ssidEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    hideKeyboard();
                    if (isEmptySSID()) {
                        showKeyPad(ssidEdit);
                    } else {
                        showKeyPad(passwordEdit);
                    }
                }
                // The list is hidden and the button text changed last, so isOpenAp only reflects
                // the new choice after this method.
                parent.setVisibility(View.GONE);
                mBtn.setText(mAdapter.getItem(position).toString());

            }
        }

        private class OnEditorActionListenerImpl implements TextView.OnEditorActionListener {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions return false, so the system handles them, for example moving
                // focus on Next.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    nextListener.execute();
                    return true;
                }
                return false;
            }

        }
    }
}
