/*
 * Drives a two-page screen for adding a speaker through multi-hop pairing: a guide page tailored
 * to the chosen speaker type, and a progress page shown while pairing runs. The speaker type comes
 * from the host intent, or else from a stored preference, and decides the guide's text, image and
 * highlighted words. Pressing next flips to the progress page, starts a CheckController,
 * broadcasts a pairing-mode command to all speakers and registers for UIC responses. A
 * MultiHopInfo reply with a hop count of 2 records the speaker's MAC, shows a toast and opens the
 * main activity. Cancel and back return to the guide page, stop the check and unregister, while a
 * check failure clears the static MultiRoomUtil fields and offers retry dialogs.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.setup.CheckController;
import com.samsung.roomspeaker.common.setup.SetupType;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.setup.util.SetupUtils;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.InitialsetupDialog;
import com.samsung.roomspeaker.resource.Constants;

/**
 * Registered as a UicResponseObserver when next is pressed, and removed again by cancel, by back
 * on the progress page and by activityFinish.
 */
public class MultihopFragment extends Fragment implements UicResponseObserver{
    private static final String TAG = MultihopFragment.class.getSimpleName();

    /**
     * Intent extra key; onViewCreated reads the same literal "speakerType" key.
     */
    public static final String SPK_TYPE = "speakerType";
    /**
     * Speaker-type codes carried by that extra and by the stored preference; SPK_NONE marks
     * absence and matches no branch in setStep1View.
     */
    private final static int SPK_M_SERIES = 0 ;
    private final static int SPK_AMBIENT = 1 ;
    private final static int SPK_CYLINDER = 2 ;
    private final static int SPK_NONE = -1 ;
    /**
     * Child indexes in mViewFlipper, fixed by the order initializeView adds the two pages.
     */
    private static final int STEP_GUIDE = 0;
    private static final int STEP_MULTIHOP = 1;

    private View view;
	private LayoutInflater inflater;
    private View step1;
    private View step2;
    private ViewFlipper mViewFlipper;
    
    // for check
    private CheckController mCheckController;
    /**
     * True for any setup type other than INTRO; passed to startAddSpeakerActivity when leaving
     * through prev or back.
     */
    private boolean isFromGuide;
    private RelativeLayout mProgressHolder;
    private ProgressBar mProgressBar;
    /**
     * Resolved once in onViewCreated; it selects the guide variant in setStep1View and which
     * dialog onFail shows.
     */
    private int speakerTyep;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_layout_wifi_setup, container, false);

        // The prev/next buttons layout is not used on this screen
        View preNextLayout = view.findViewById(R.id.include_prev_next_btns_layout);
        preNextLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Titles are set on every resume, so they follow the current setup type; step1 and step2
        // exist by now because onViewCreated runs before onResume.
        SetupType setupType = SetupUtils.recognizeSetupType();
        WLog.d("multihop","setupType = "+setupType);
        switch (setupType) {
            case INTRO:
            	TextView initialSetupTitle1 = (TextView)step1.findViewById(R.id.tv_initialsetup_title);
            	initialSetupTitle1.setText(R.string.add_speaker);
            	TextView initialSetupTitle2 = (TextView)step2.findViewById(R.id.tv_initialsetup_title);
            	initialSetupTitle2.setText(R.string.add_speaker);
                break;
            default:
            	TextView setupTite1 = (TextView)step1.findViewById(R.id.tv_initialsetup_title);
            	setupTite1.setText(R.string.setup);
            	TextView setupTite2 = (TextView)step2.findViewById(R.id.tv_initialsetup_title);
            	setupTite2.setText(R.string.setup);
                break;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen resets the flag that next sets, so it does not stay true while this
        // screen is paused.
        MultiRoomUtil.sSpeakerAddedByEasySetup = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Check for selected speaker type
        // First, check the intent extra, if not present, then check the stored value
        speakerTyep = getActivity().getIntent().getIntExtra("speakerType", SPK_NONE);
        // The preference is consulted only when the extra is missing; both lookups default to
        // SPK_NONE.
        if (speakerTyep == SPK_NONE) {
            speakerTyep = MultiRoomUtil.getSharedPreference().readInt("selected_spk_type_for_setup", SPK_NONE);
        }

        SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
            case INTRO:
            	isFromGuide=false;
                break;
            default:
            	isFromGuide=true;
                break;
        }

        // Order matters: initializeView needs speakerTyep and creates mViewFlipper, step1 and
        // step2, which initializeButtons and onScreenChanged then use. Passing null makes
        // onScreenChanged read the current configuration.
        initializeView();
        initializeButtons();
        onScreenChanged(null);
    }
   
    /**
     * Method to initialize fragment views
     */
    private void initializeView() {
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.vf_wifi_instruction_steps_holder);
        // Inflate step1
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Pages are inflated without a parent, so root layout attributes in the XML are not
        // applied as layout params; the addView calls below attach them. Phones and tablets use
        // separate layouts.
        step1 = inflater.inflate((Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) ? R.layout.activity_initialsetup_guide : R.layout.tablet_activity_initialsetup_guide, null);
        // Inflate step2
        step2 = inflater.inflate((Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) ? R.layout.layout_initial_setup : R.layout.tablet_layout_initial_setup, null);
        // Add both steps to flipper
        mViewFlipper.addView(step1);
        // Add order sets the child indexes: step1 becomes STEP_GUIDE (0) and step2 becomes
        // STEP_MULTIHOP (1).
        mViewFlipper.addView(step2);


        // step 1 setting
        setStep1View(speakerTyep);
        
        // check
        mProgressHolder = (RelativeLayout) step2.findViewById(R.id.rl_progress_holder);
        mProgressBar = (ProgressBar) step2.findViewById(R.id.init_progress_bar);

        
        // mCheckCallback is a field initializer, so it already exists when the controller is built
        // here; onDestroyView and the buttons depend on this controller being non-null.
        mCheckController = new CheckController(mCheckCallback, SetupType.ADD_SPEAKER);
        
    }
    
    /**
     * Fills the guide page for one speaker type; any other value, SPK_NONE included, leaves the
     * inflated defaults as they are.
     */
    private void setStep1View(int speakerTyep){
        // Initialize views
        TextView tvSpkType = (TextView) step1.findViewById(R.id.guide_selected_spk_type);
        TextView tvSpkMsg = (TextView) step1.findViewById(R.id.guide_selected_spk_type_msg);
        RelativeLayout tvCylinderMsg = (RelativeLayout)step1.findViewById(R.id.guide_selected_cylinder_text);
        ImageView imgSpk = (ImageView) step1.findViewById(R.id.guide_selected_spk_img);

        if (speakerTyep == SPK_M_SERIES) {
            // Set Speaker type
        	tvSpkType.setText(R.string.guide_setup_m_series);
            // The SPANNABLE buffer is required because setMarkableText casts the view's text to
            // Spannable.
            tvSpkMsg.setText(R.string.add_spk_guide_m_series, TextView.BufferType.SPANNABLE);
            tvCylinderMsg.setVisibility(View.GONE);
            tvSpkMsg.setVisibility(View.VISIBLE);

            // Set image
            imgSpk.setImageResource((R.drawable.wifi_m7));
            setMarkableText(tvSpkMsg, getResources().getString(R.string.add_spk_guide_m_series), SPK_M_SERIES);
        } else if (speakerTyep == SPK_AMBIENT) {
            // Set Speaker type
        	tvSpkType.setText(R.string.guide_setup_ambient);
            tvCylinderMsg.setVisibility(View.GONE);
            tvSpkMsg.setVisibility(View.VISIBLE);
            // Set image
            imgSpk.setImageResource((R.drawable.spk_add_r7));
            tvSpkMsg.setText(R.string.add_spk_ambient_msg, TextView.BufferType.SPANNABLE);
            // Set highlight text for better visibility
            setMarkableText(tvSpkMsg, getResources().getString(R.string.add_spk_ambient_msg), SPK_AMBIENT);
        } else if (speakerTyep == SPK_CYLINDER) {
            // Set Speaker type
        	tvSpkType.setText(R.string.guide_setup_cylinder);
            // Display required messages
            tvCylinderMsg.setVisibility(View.VISIBLE);
            // The cylinder type swaps the single message for the two-line layout.
            tvSpkMsg.setVisibility(View.GONE);
            // Set image
            imgSpk.setImageResource((R.drawable.spk_add_r5));
            TextView tvCylinderMsg1 = (TextView) step1.findViewById(R.id.guide_r_text_1);
            TextView tvCylinderMsg2 = (TextView) step1.findViewById(R.id.guide_r_text_2);
            tvCylinderMsg1.setText(getResources().getString(R.string.guide_cylinder_spk_add_msg_1), TextView.BufferType.SPANNABLE);
            // The second line is a format string whose placeholder receives the ready_to_connect
            // text; this line gets no highlight.
            tvCylinderMsg2.setText(String.format(getResources().getString(R.string.guide_setup_cylinder_msg_2), getResources().getString(R.string.ready_to_connect)));
            // Set highlight text for better visibility
            setMarkableText(tvCylinderMsg1, getResources().getString(R.string.guide_cylinder_spk_add_msg_1), SPK_CYLINDER);
        }
    }

    /**
     * Method to highlight parts of text in Add Speaker texts
     *
     * @param tvButtonGuide View to be highlighted
     * @param text          Text shown in the view (not used)
     * @param type          Speaker type deciding which parts are highlighted
     */
    private void setMarkableText(TextView tvButtonGuide, String text, int type) {
        // Relies on callers having set the text with BufferType.SPANNABLE. Spans are added to that
        // buffer in place, so the view shows them without another setText.
        Spannable spanText = (Spannable) tvButtonGuide.getText();
        String fullText = spanText.toString();
        int color = 0;
        // Context.getColor exists only from API 23 (M); older releases use the Resources variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getContext().getColor(R.color.color_init_highlight_color);
        } else {
            color = getResources().getColor(R.color.color_init_highlight_color);
        }

        // The first "5" in the message is highlighted whatever the speaker type.
        String txtFive = "5";
        int iFive = fullText.indexOf(txtFive);
        if (iFive != -1)
            spanText.setSpan(new ForegroundColorSpan(color), iFive, iFive + txtFive.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each search marks only the first occurrence, and a phrase that is missing (indexOf
        // returns -1) is skipped. For example, if "SPK ADD" starts at index 12, the span covers
        // indexes 12 to 19, end exclusive.
        switch (type) {
            case SPK_M_SERIES:
                String txtSpk = "SPK ADD";
                int iSpk = fullText.indexOf(txtSpk);
                if (iSpk != -1)
                    spanText.setSpan(new ForegroundColorSpan(color), iSpk, iSpk + txtSpk.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case SPK_AMBIENT:
                // The ambient phrases come from string resources, so they can match a localized
                // message, whereas the other types search fixed literals.
                String txtPlayPause = getString(R.string.init_setup_play_pause);
                int iPlayPause = fullText.indexOf(txtPlayPause);
                if (iPlayPause != -1)
                    spanText.setSpan(new ForegroundColorSpan(color), iPlayPause, iPlayPause + txtPlayPause.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String txtSource = getString(R.string.init_setup_source);
                int iSource = fullText.indexOf(txtSource);
                if (iSource != -1)
                    spanText.setSpan(new ForegroundColorSpan(color), iSource, iSource + txtSource.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String txtStandby = getString(R.string.init_setup_standby);
                int iStandby = fullText.indexOf(txtStandby);
                if (iStandby != -1)
                    spanText.setSpan(new ForegroundColorSpan(color), iStandby, iStandby + txtStandby.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case SPK_CYLINDER:
                String txt = "SPK ADD/Wi-Fi SETUP";
                int index = fullText.indexOf(txt);
                if (index != -1)
                    spanText.setSpan(new ForegroundColorSpan(color), index, index + txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
    }

    /**
     * Method to initialize the prev, next and cancel buttons
     */
    private void initializeButtons() {
        // One listener serves all three buttons and switches on the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.init_prev_action_button:
                        MultiRoomUtil.sSpeakerAddedByEasySetup = false;
                        // Reopens the add-speaker screen with the current isFromGuide, then closes
                        // this screen through activityFinish.
                        IntentSender.getInstance(getActivity()).startAddSpeakerActivity(isFromGuide,false,true);
                        activityFinish();

                        break;
                    case R.id.init_next_action_button:
                        // The next button shows the progress page, starts the check, broadcasts
                        // pairing mode and then registers for replies.
                        mViewFlipper.setDisplayedChild(STEP_MULTIHOP);
                        mCheckController.start();

                        // Asks every speaker to turn multi-hop pairing mode on; replies reach
                        // onUicResponse only once this fragment is registered on the next line.
                        CommandUtil.sendBroadcastCommandToAllSpeaker(String.format("UIC?cmd=<name>SetMultiHopPairingMode</name><p type=\"str\" name=\"option\" val=\"%s\"/>", "on"));
                        MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(MultihopFragment.this);
                        MultiRoomUtil.sSpeakerAddedByEasySetup = true;

                        break;
                    case R.id.initial_setup_cancel_btn: {//Cancel Click
                        // Cancel undoes next: it returns to the guide page, stops the check,
                        // unregisters and clears the flag, the same as backPressed on the progress
                        // page.
                        mViewFlipper.setDisplayedChild(STEP_GUIDE);
                        mCheckController.stop();
                        MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(MultihopFragment.this);
                        MultiRoomUtil.sSpeakerAddedByEasySetup = false;
                        break;

                    }
                }

            }
        };

        // Prev and next are on the guide page, and cancel is on the progress page.
        step1.findViewById(R.id.init_prev_action_button).setOnClickListener(onClickListener);
        step1.findViewById(R.id.init_next_action_button).setOnClickListener(onClickListener);
        step2.findViewById(R.id.initial_setup_cancel_btn).setOnClickListener(onClickListener);
    }

    private void activityFinish() {
        // Unregisters first so no UIC reply reaches a fragment whose activity is closing; the
        // activity itself is finished only when the host is MultihopSetupActivity.
        MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);

        Activity activity = getActivity();
        if (activity instanceof MultihopSetupActivity) {
            activity.finish();
        }
    }

    @Override
    public void onUicResponse(UicItem uicItem) {
        // Only MultiHopInfo responses are handled; all other replies are ignored.
        if (Method.match(uicItem, "MultiHopInfo")) {
            WLog.d(TAG, "Method.MULTI_HOP_INFO");

            WLog.d(TAG,"speaker multihop count = "+uicItem.getMultiHopCount());
            // The null check runs before Integer.valueOf. Only a hop count of exactly 2 ends the
            // flow; any other value leaves the screen waiting.
            if(uicItem.getMultiHopCount() !=null &&Integer.valueOf(uicItem.getMultiHopCount())==2){
                Speaker s = SpeakerList.getInstance().getSpeakerByIpAddress(uicItem.getSpeakerIp());
                WLog.d(TAG,"setSpeaker To go "+s.getMode()+", sSpeakerToGo"+uicItem.getSpkMacAddr());
                WLog.d(TAG,MultiRoomUtil.getWifiHelper().getConnectionInfo().getSSID());

                // Stores the speaker's MAC in the static MultiRoomUtil field; onFail sets it back
                // to null.
                MultiRoomUtil.sSpeakerToGo = uicItem.getSpkMacAddr();

                // The toast shows the completion text followed by the phone's current Wi-Fi SSID
                // on a second line.
                Toast.makeText(getActivity(),getActivity().getString(com.samsung.roomspeaker.R.string.connection_complete)+ "\n" + MultiRoomUtil.getWifiHelper().getConnectionInfo().getSSID(),Toast.LENGTH_SHORT).show();
                IntentSender.getInstance(getActivity()).startMainActivity();
                activityFinish();
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the check once the views are gone, since onProgressUpdated writes to mProgressBar
        // on the progress page.
        mCheckController.stop();
    }

    /**
     * Receives the CheckController's results; it is created with the fragment and passed to the
     * controller in initializeView.
     */
    private final CheckController.Callback mCheckCallback = new CheckController.Callback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFail() {
            WLog.d(TAG, "onFail");
            // On failure, clears both shared MultiRoomUtil fields before offering a retry.
            MultiRoomUtil.sSpeakerToGo = null;
            MultiRoomUtil.sSpeakerAddedByEasySetup = false;

            // Dialogs are shown only when hosted by MultihopSetupActivity; in any other host the
            // failure only clears state.
            if (getActivity() instanceof MultihopSetupActivity) {
                // The M series dialog offers two choices: retry through the setup guide, or switch
                // to wired setup in SingleSetupActivity with isWired set to true. Other types get
                // only retry.
                if (speakerTyep == SPK_M_SERIES) {
                    DialogFactory.InitialsetupDialog(getActivity(), getString(R.string.notice), getString(R.string.setup_problem), R.string.retry, R.string.wired, new InitialsetupDialog.ActionListener() {
                        @Override
                        public void onFirstButtonClick() {
                            Intent in = new Intent(getActivity(), InitialSetupGuideActivity.class);
                            // CLEAR_TOP brings back an existing InitialSetupGuideActivity in the
                            // task and closes the activities above it.
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            activityFinish();
                        }

                        @Override
                        public void onSecondButtonClick() {
                            Intent in = new Intent(getActivity(), SingleSetupActivity.class);
                            in.putExtra("isWired", true);
                            startActivity(in);
                            activityFinish();
                        }
                    }).show();
                } else {
                    DialogFactory.InitialsetupOneBtnDialog(getActivity(), getString(R.string.notice), getString(R.string.setup_problem), R.string.retry, new InitialsetupDialog.ActionListener() {
                        @Override
                        public void onFirstButtonClick() {
                            Intent in = new Intent(getActivity(), InitialSetupGuideActivity.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            activityFinish();
                        }

                        @Override
                        public void onSecondButtonClick() {
                        }

                    }).show();
                }
            }
        }

        @Override
        public void onProgressUpdated(int progress) {
            // Progress is written straight to the bar on the progress page; a value of exactly 99
            // runs onFail, so failure can be reached from here as well as from the controller.
            mProgressBar.setProgress(progress);
            if (progress == 99) { // fail here
                onFail();
            }
        }

        @Override
        public void onStop() {
            // When the controller stops, the observer is removed and the host activity is
            // finished.
            activityFinish();
        }
    };
    
    /**
     * Called by MultihopSetupActivity in place of default back handling. On the guide page it
     * leaves the same way prev does; on the progress page it returns to the guide the same way
     * cancel does.
     */
    public void backPressed(){
    	switch(mViewFlipper.getDisplayedChild()){
    	case STEP_GUIDE:
            IntentSender.getInstance(getActivity()).startAddSpeakerActivity(isFromGuide,false,true);
            activityFinish();
    		break;
    	case STEP_MULTIHOP:
            mViewFlipper.setDisplayedChild(STEP_GUIDE);
            mCheckController.stop();
            MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(MultihopFragment.this);
            MultiRoomUtil.sSpeakerAddedByEasySetup = false;
    		break;
    	}
    }



    /**
     * A null newConfig means the current configuration is used. The mViewFlipper check covers
     * calls made before onViewCreated, such as the host's onCreate call right after it commits the
     * fragment.
     */
    public void onScreenChanged(Configuration newConfig) {
        // Only for tablet and Up devices
        if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE && mViewFlipper != null) {
            boolean isPortrait = false;
            if (newConfig == null) {
                isPortrait = getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT ? true : false;
            } else {
                isPortrait = newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT ? true : false;
            }

            TextView tvSpkType = (TextView) step1.findViewById(R.id.guide_selected_spk_type);
            LinearLayout.LayoutParams lparamsTvSpkType = (LinearLayout.LayoutParams) tvSpkType.getLayoutParams();
            // Speaker image
            ImageView imgSpk = (ImageView) step1.findViewById(R.id.guide_selected_spk_img);
            LinearLayout.LayoutParams lparamsImgSpk = (LinearLayout.LayoutParams) imgSpk.getLayoutParams();

            // Scanning text
            TextView tvWelcomeMsg = (TextView) step2.findViewById(R.id.tv_welcome_message);
            LinearLayout.LayoutParams lparamsTvWelcomeMsg = (LinearLayout.LayoutParams) tvWelcomeMsg.getLayoutParams();
            // Portrait and landscape use different top and bottom margins for the type label, the
            // speaker image and the scanning text.
            if (isPortrait) {
                lparamsTvSpkType.topMargin = ResourceUtil.getIntDimenPixel(getActivity(), R.dimen.tablet_dimen_237dp);
                lparamsTvSpkType.bottomMargin = ResourceUtil.getIntDimenPixel(getActivity(), R.dimen.tablet_dimen_96dp);
                lparamsImgSpk.topMargin = ResourceUtil.getIntDimenPixel(getActivity(), R.dimen.tablet_dimen_66dp);
                lparamsTvWelcomeMsg.topMargin = ResourceUtil.getIntDimenPixel(getActivity(), R.dimen.tablet_dimen_355dp);
                lparamsTvWelcomeMsg.bottomMargin = ResourceUtil.getIntDimenPixel(getActivity(), R.dimen.tablet_dimen_156dp);
            } else {
                lparamsTvSpkType.topMargin = ResourceUtil.getIntDimenPixel(getActivity(), R.dimen.tablet_dimen_201dp);
                lparamsTvSpkType.bottomMargin = ResourceUtil.getIntDimenPixel(getActivity(), R.dimen.tablet_dimen_22dp);
                lparamsImgSpk.topMargin = ResourceUtil.getIntDimenPixel(getActivity(), R.dimen.tablet_dimen_44dp);
                lparamsTvWelcomeMsg.topMargin = ResourceUtil.getIntDimenPixel(getActivity(), R.dimen.tablet_dimen_237dp);
                lparamsTvWelcomeMsg.bottomMargin = ResourceUtil.getIntDimenPixel(getActivity(), R.dimen.tablet_dimen_77dp);
            }

            // Setting the params back requests a new layout so the changed margins take effect.
            tvSpkType.setLayoutParams(lparamsTvSpkType);
            imgSpk.setLayoutParams(lparamsImgSpk);
            tvWelcomeMsg.setLayoutParams(lparamsTvWelcomeMsg);
        }
    }
}
