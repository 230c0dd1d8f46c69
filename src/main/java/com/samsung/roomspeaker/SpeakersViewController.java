/*
 * Drives the speaker-list screen. It keeps one SpeakerCell per speaker unit in mainLayout, plus a
 * separate cell for the phone's own output, in step with speaker status events, UIC responses and
 * Wi‑Fi state. The constructor runs initView, which builds the cells and the "set up now" panel,
 * then initData, which registers this object as a listener. onSpeakerDataChanged is the central
 * entry point. Add and remove events rebuild cells and may pick a speaker to connect: the
 * remembered MAC, that speaker's group master, or after a 7 s timeout the first speaker that is
 * not a slave. Grouping, ungrouping and surround events share one loading dialog. `handler` runs
 * the find-speaker timer and the dialog timeouts, and `mHandler` runs the auto-connect timeout.
 */
package com.samsung.roomspeaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.samsung.roomspeaker._gencontroller.LifeCircleHandler;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.AutoCompleteNameEditText;
import com.samsung.roomspeaker._genwidget.AutoCompleteNameEditText.BackButtonClickListener;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.setup.WifiChangeTracker;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.dialog.FindSpeakerDialog;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.speaker.listener.UngroupStartListener;
import com.samsung.roomspeaker.speaker.widget.SpeakerCell;
import com.samsung.roomspeaker.speaker.widget.SpeakerCellOfThisPhone;
import com.samsung.roomspeaker.speaker.widget.dialog.GroupVolumeGuideDialog;
import com.samsung.roomspeaker.update.UpgradeManager;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeakersViewController implements SpeakerStatusListener, UngroupStartListener, UicResponseObserver, LifeCircleHandler {
    public static final int BTCONNECT_TIMEOUT = 30 * 1000;
    /**
     * 60 seconds in milliseconds. It is the longest time a grouping, ungrouping or surround
     * loading dialog stays up before loadingTimoutRunnable closes it.
     */
    public static final int GROUP_TIMEOUT = 60 * 1000;

    /**
     * Registered with the shared WifiHelper in initData. It switches the setup-now panel between
     * its "find speaker" and "select Wi‑Fi" forms.
     */
    private WifiHelper.ConnectionListener wifiListener;

    private View view;
    private Context context;
    /**
     * Lives in mThisPhoneCellLayout, outside mainLayout. It stays null until initPhoneSpeakerCell
     * runs, which comes after the first speaker cells are built, so every use checks for null.
     */
    private SpeakerCellOfThisPhone mThisPhoneCell = null;
    /**
     * Several loops cast every child of this layout to SpeakerCell, so it must hold nothing but
     * SpeakerCell views or those casts throw ClassCastException.
     */
    private LinearLayout mainLayout;
    private LinearLayout mThisPhoneCellLayout;
    private AutoCompleteNameEditText nameEditText;
    private ImageButton nameClearButton;
    private Button nameCancelButton;

    /**
     * Percent threshold for the low-battery notice. With the extra non-zero check in
     * onSpeakerDataChanged, only readings 1 to 9 while running on battery trigger it.
     */
    private final int BATTERY_LOW_LEVEL = 10;
    /**
     * showGroupVolumeGuideDialog reads this flag and resets it to false, so the guide appears at
     * most once per grouping that was flagged through the setter.
     */
    private boolean isStartGroup = false;
    /**
     * Records which layout the current loadingDialog was built with: true means the find-speaker
     * layout. The group and surround dialogs discard a dialog built while this is true and rebuild
     * it with loading_dialog_layout before looking up grouping_dialog_text.
     */
    private boolean isFindSpk=false;

    public void setIsStartGroupFlag(boolean isStart) {
        isStartGroup = isStart;
    }

    public boolean getIsStartGroupFlag() {
        return isStartGroup;
    }

    private View speakerNameEditView;
    /**
     * Target of the rename popup. showNameEditPopup sets it with editUnit and closeNameEditPopup
     * clears both. submitNameChange ignores a null speaker, so Enter or Done after closing does
     * nothing.
     */
    private Speaker editSpeaker;
    private SpeakerUnit editUnit;
    private View homeIcon;
    private View setupNowLayout;
    private CustomizedButton setupNowButton;
    /**
     * MAC addresses of speakers still expected to leave during an ungroup. The loading dialog
     * closes when the last one is removed.
     */
    private List<String> ungroupList;

    /**
     * When true, the find-speaker button reruns discovery instead of opening the initial setup
     * screen.
     */
    boolean isRefreshDiscovery = true;
    /**
     * Set only by a tap on the find-speaker button. enableAddSpkButton reads and clears it, so a
     * timer run that no tap started never shows FindSpeakerDialog from the first branch.
     */
    boolean isClickRefreshBtn = false;

    private WifiChangeTracker wifiChangeTracker;
    /**
     * Fires after the user was sent to the system Wi‑Fi settings from the setup panel, and
     * relaunches the main activity through IntentSender.
     */
    private WifiChangeTracker.ConnectionChangeListener mConnectionChangeListener = new WifiChangeTracker.ConnectionChangeListener() {
        @Override
        public void onWifiConnectionChange() {
            IntentSender.getInstance(context).startMainActivity();
        }
    };

    /**
     * Built when a tapped search ends with no speaker. Every later speaker add or remove event
     * hides it.
     */
    private FindSpeakerDialog mFindSpkDialog = null;

    /**
     * Single low-battery notice. It stays non-null while on screen so repeated events reuse it
     * instead of stacking dialogs, and it returns to null when OK is pressed.
     */
    private BaseDialog batteryLoadDialog;

    /**
     * The constructor has already created `handler`, which this method needs because
     * setSetupNowDisplay(true) posts enableAddSpkButton to it. The title, speaker cells and phone
     * cell are built before setSetupNowDisplay so its refresh finds them.
     */
    @SuppressLint("NewApi")
    private void initView() {
        ungroupList = new ArrayList<String>();
        homeIcon = view.findViewById(R.id.arrow_image_home);
        mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        speakerNameEditView = view.findViewById(R.id.edit_name_layout);
        initTitle();

        mThisPhoneCellLayout = (LinearLayout) view.findViewById(R.id.speak_this_phone_layout);
        // Sorting first makes refreshAllSpeakerList lay cells out in list order.
        // onChangedConnectedSpeaker later compares cells against that order index by index.
        SpeakerList.getInstance().sortSpeakerUnitList();

        List<SpeakerUnit> unitList = SpeakerList.getInstance().getSpeakerUnitList();
        refreshAllSpeakerList();

        setupNowLayout = view.findViewById(R.id.speaker_setup_now_layout);
        LinearLayout.LayoutParams setupNowParams = makeCellLayoutParams();
        setupNowLayout.setLayoutParams(setupNowParams);

        initPhoneSpeakerCell();

        // With no units known, the setup-now panel replaces the empty list and its Wi‑Fi-dependent
        // form is chosen.
        if (unitList.size() < 1) {
            setSetupNowDisplay(true);
        } else {
            setSetupNowDisplay(false);
        }

        nameEditText = (AutoCompleteNameEditText) view.findViewById(R.id.speaker_list_name_edit_text);
        nameClearButton = (ImageButton) view.findViewById(R.id.speaker_edit_name_clear);
        nameCancelButton = (Button) view.findViewById(R.id.speaker_edit_name_cancel);

        nameClearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                nameEditText.setText("");
            }
        });
        // A hardware Enter submits the rename and Back closes the popup. Returning true consumes
        // the key so it goes no further; any other key returns false and keeps its default
        // handling.
        nameEditText.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        submitNameChange(editSpeaker, editUnit);
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        closeNameEditPopup();
                        return true;
                }
                return false;
            }
        });

        // The soft keyboard's Done action also submits. Other IME actions return false and are
        // handled normally.
        nameEditText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isTreated = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitNameChange(editSpeaker, editUnit);
                    isTreated = true;
                }

                return isTreated;

            }
        });


        // Hook from AutoCompleteNameEditText for the back key. Closing the popup and returning
        // true stops the press there.
        nameEditText.setBackButtonHandler(new BackButtonClickListener() {
            @Override
            public boolean onBackPress(KeyEvent event) {
                closeNameEditPopup();
                return true;
            }
        });

        nameCancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                closeNameEditPopup();
            }
        });

    }

    /**
     * The phone cell uses the same width rule as speaker cells. Its 18dp bottom margin repeats the
     * one makeCellLayoutParams already sets.
     */
    private void initPhoneSpeakerCell() {
        mThisPhoneCell = new SpeakerCellOfThisPhone(context);
        LinearLayout.LayoutParams params = makeCellLayoutParams();
        params.setMargins(0, 0, 0, ResourceUtil.getIntDimenPixel(context, R.dimen.dimen_18dp));
        mThisPhoneCell.setLayoutParams(params);

        mThisPhoneCellLayout.addView(mThisPhoneCell);
        refreshPhoneSpeakerCell();
    }

    /**
     * Registering as UIC observer and status listener is what makes onUicResponse and
     * onSpeakerDataChanged fire. The tracker created here is used only when the user taps "select
     * Wi‑Fi".
     */
    private void initData() {

        wifiChangeTracker = new WifiChangeTracker();
        MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(this);
        SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
        wifiListener = new WifiHelper.ConnectionListener() {
            @Override
            public void onWifiDisconnect() {
                setSetupNowState(false);
            }

            @Override
            public void onWifiChangingState(NetworkInfo.DetailedState aState) {
                // Only CONNECTED and DISCONNECTED change the panel; intermediate states such as
                // connecting leave it as it is.
                switch (aState) {
                    case CONNECTED:
                        setSetupNowState(true);
                        break;
                    case DISCONNECTED:
                        setSetupNowState(false);
                        break;
                }
            }

            @Override
            public void onWifiConnected(WifiInfo aWifiInfo) {
                setSetupNowState(true);
            }
        };
        MultiRoomUtil.getWifiHelper().registerConnectionListener(wifiListener);
    }

    /**
     * `handler` must exist before initView runs. mHandler is created by its field initializer on
     * the constructing thread, so both post to that thread's looper.
     */
    public SpeakersViewController(Context context, View view) {
        this.context = context;
        this.view = view;
        handler=new Handler();
        initView();
        initData();
    }

    /**
     * Showing picks the panel form from the current Wi‑Fi state. Hiding also closes any loading
     * dialog, re-enables the phone cell text, cancels a pending find-speaker check and resets
     * isFirst, so the next search starts again with the short first wait.
     */
    private void setSetupNowDisplay(boolean shouldVisible) {
        if (shouldVisible) {
            setupNowLayout.setVisibility(View.VISIBLE);
            setSetupNowState(MultiRoomUtil.getWifiHelper().isWifiConnected());
        } else {
            dismissLoadingDialog();
            setupNowLayout.setVisibility(View.GONE);
            if(mThisPhoneCell != null) {
                mThisPhoneCell.setTextEnable(true);
            }
            if(handler != null){
                isFirst=false;
                handler.removeCallbacks(enableAddSpkButton);
            }
        }
    }

    /**
     * Looks up the panel views by id on every call. It first cancels enableAddSpkButton and resets
     * isFirst so at most one find-speaker timer is pending at a time.
     */
    private void setSetupNowState(boolean isWifiConnected) {
        CustomizedTextView setupNowTextView = (CustomizedTextView) (view.findViewById(R.id.speaker_setup_now_text));
        setupNowButton = (CustomizedButton) view.findViewById(R.id.speaker_setup_now_btn);

        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) setupNowButton.getLayoutParams();

        if(handler != null){
            isFirst=false;
            handler.removeCallbacks(enableAddSpkButton);
        }

        // When connected, the button and the phone cell text stay disabled for 7 s while discovery
        // runs; enableAddSpkButton then decides what to enable.
        if (isWifiConnected) {
            setupNowTextView.setText(String.format("%s\n\n%s",context.getResources().getString(R.string.your_spk_not_found),context.getResources().getString(R.string.tap_find_spk)));
            setupNowButton.setText(R.string.find_speaker);
            setupNowButton.setEnabled(false);
            if(mThisPhoneCell != null) {
                mThisPhoneCell.setTextEnable(false);
            }
            if(handler != null){
                WLog.d("UpNPTest", "not yet speaker!");
                handler.postDelayed(enableAddSpkButton, 7000);
           }
            buttonParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
            // A new click listener replaces the previous one on each call. The tap reruns
            // discovery while isRefreshDiscovery is true and otherwise opens initial setup.
            setupNowButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (isRefreshDiscovery) {
                        isClickRefreshBtn = true;
                        refreshDisCovery();
                    } else {
                        IntentSender.getInstance(context).startInitialSetupActivity();
                    }
                }
            });
        } else {
            // When not connected, the button stays enabled. Tapping it turns Wi‑Fi on if it is
            // off, starts tracking the next connection, then opens the system Wi‑Fi settings.
            setupNowTextView.setText(R.string.your_speaker_or_hub_not_found_select_2);
            setupNowButton.setText(R.string.select_wifi);
            setupNowButton.setEnabled(true);
            if(mThisPhoneCell != null) {
                mThisPhoneCell.setTextEnable(true);
            }
            buttonParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
            setupNowButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MultiRoomUtil.getWifiHelper().isWifiEnabled()) {
                        MultiRoomUtil.getWifiHelper().setWifiEnable(true);
                    }

                    wifiChangeTracker.trackNewWifiConnection(mConnectionChangeListener);
                    IntentSender.getInstance(context).startAndroidWifiSettings();
                }
            });
            refreshPhoneSpeakerCell();
        }
        setupNowButton.setLayoutParams(buttonParams);
    }

    /**
     * False means the next enableAddSpkButton run is the first check; true means the extra wait is
     * already running.
     */
    private boolean isFirst=false;
    /**
     * Runs 7 s after setSetupNowState(true) unless setSetupNowDisplay(false) cancels it first.
     * Example: at 7 s, sExistSpeakerInAP is true and isFirst is false, so it sets isFirst and
     * reposts itself for 30 s. If no cell has been added by 37 s, it resets isFirst, enables the
     * button and shows FindSpeakerDialog.
     */
    private Runnable enableAddSpkButton = new Runnable() {

        @Override
        public void run() {
            if (!MultiRoomUtil.sExistSpeakerInAP) {
                WLog.d("UpNPTest", "no speaker at AP: button enabled");
                if (setupNowButton != null) {
                    setupNowButton.setEnabled(true);
                    dismissLoadingDialog();
                    if(mThisPhoneCell != null) {
                        mThisPhoneCell.setTextEnable(true);
                    }

                    // The dialog appears here only when the search came from a button tap; the
                    // flag is cleared so it shows once.
                    if (isClickRefreshBtn) {
                        isClickRefreshBtn = false;
                        mFindSpkDialog = new FindSpeakerDialog(context);
                        mFindSpkDialog.show();
                    }
                }
            } else {
                if(!isFirst) {
                    WLog.d("UpNPTest", "has speaker at AP: try do that for more 20 sec");
                    isFirst=true;
                    if(handler!=null){
                        // give the speaker one more chance to connect
                        handler.postDelayed(enableAddSpkButton, 30000);
                    }
                }else{
                    WLog.d("UpNPTest", "has speaker at AP: but second try failed");
                    isFirst=false;
                    if (setupNowButton != null) {
                        setupNowButton.setEnabled(true);
                        dismissLoadingDialog();
                        if(mThisPhoneCell != null) {
                            mThisPhoneCell.setTextEnable(true);
                        }
                        // context is cast to Activity. The dialog is skipped while the activity is
                        // finishing, since its window is going away.
                        if(!((Activity) context).isFinishing()){
                            FindSpeakerDialog findSpeaker=new FindSpeakerDialog(context);
                            findSpeaker.show();
                        }
                    }
                }
            }
        }
    };


    /**
     * The loading dialog comes first, so a newly built one gets the find-speaker layout.
     * setSetupNowDisplay then restarts the 7 s timer, and the flag is cleared so the timer judges
     * only this new discovery.
     */
    public void refreshDisCovery() {
        showFindSpeakerLoadingDialog();
        setSetupNowDisplay(true);
        MultiRoomUtil.sExistSpeakerInAP = false;
        MultiRoomUtil.getDeviceRemoteController().refreshDiscovery();
    }

    /**
     * A tap on the title closes the speaker list only on tablets or when a speaker is connected.
     * Both the settings button and the search area open settings on MainActivity.
     */
    private void initTitle() {
        View titleLayout = view.findViewById(R.id.speaker_list_layout);

        titleLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Speaker connectedSpk = SpeakerList.getInstance().getConnectedSpeaker();
                if(connectedSpk != null || Constants.getIsTabletDevice())
                    hideSpeakerView();
            }
        });

        View setting_btn = view.findViewById(R.id.iv_home_setting_btn);
        setting_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) context).showSettings();
            }
        });

        View rlHomeSearch = view.findViewById(R.id.rl_home_search);
        rlHomeSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).showSettings();
            }
        });

    }

    /**
     * Cell width is the screen width minus 14dp on each side, or a fixed 332dp on tablets.
     * Example: a 1080 px screen where 14dp is 42 px gives 1080 − 84 = 996 px. Before API 13,
     * getSize is not available, so the older getWidth is used.
     */
    @SuppressLint("NewApi")
    private LinearLayout.LayoutParams makeCellLayoutParams() {

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int widthValue = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            widthValue = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            widthValue = size.x;
        }
        int cellMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_332dp);
        int cellPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp);

        int cellWidth = widthValue - (cellPadding * 2);

        if (Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
            cellWidth = cellMaxWidth;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, ResourceUtil.getIntDimenPixel(context, R.dimen.dimen_18dp));
        return params;
    }

    /**
     * Discards every cell and builds new ones from the current unit list. A single unit whose
     * master is HTS gets a cell that is never added, so it never shows.
     */
    private void refreshAllSpeakerList() {
        List<SpeakerUnit> unitList = SpeakerList.getInstance().getSpeakerUnitList();
        mainLayout.removeAllViews();

        for (SpeakerUnit unit : unitList) {
            SpeakerCell cell = new SpeakerCell(context, unit, this);
            LinearLayout.LayoutParams params = makeCellLayoutParams();
            cell.setLayoutParams(params);

            Speaker masterSpeaker = unit.getMasterSpeaker();
            if (unit.isSingleUnit() && masterSpeaker != null && masterSpeaker.getSpeakerType() == SpeakerType.HTS) {
            } else {
                mainLayout.addView(cell);
            }
        }

    }

    /**
     * The copy means later removals do not touch the caller's list. It replaces the ArrayList made
     * in initView, and an empty list shows no dialog.
     */
    @Override
    public void startUngroup(List<String> ungroupList) {
        this.ungroupList = new CopyOnWriteArrayList<String>(ungroupList);
        if (this.ungroupList.size() > 0) {
            showGroupLoadingDialog(false);
        }
    }

    /**
     * Acts only while no speaker is connected. It returns early when ThisPhoneService is missing
     * or playing, so no speaker is auto-connected while the phone is playing.
     */
    private void setConnectedSpk(Speaker speaker) {
        Speaker connectedSpk = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedSpk == null) { // first connect

            if (ThisPhoneService.getInstance() == null || ThisPhoneService.getInstance().isPlaying()) {
                return;
            }

			if (speaker != null) {
				WLog.d(TAG, "setConnectedSpk called : " + speaker.getTiggerMacAddress());

				// With no remembered MAC, the first speaker that is not a slave is connected.
				// Otherwise only the remembered speaker, or its group master, qualifies.
				String lastHistory = MultiRoomUtil.getSharedPreference().readString(AppSharedPreference.LAST_SPEAKER_MAC, null);
				MultiRoomUtil.sSpeakerAddedByEasySetup = false;
				if (lastHistory == null) {
					connectFirstSpeaker(speaker);
				} else {
					connectLastSpeaker(speaker, lastHistory);
				}

				// With still no match, one 7 s timeout starts; hasMessages stops each new arrival
				// from restarting it. It starts only if at least one speaker is known, and it then
				// connects the first speaker that is not a slave.
				if (SpeakerList.getInstance().getConnectedSpeaker() == null) {
					WLog.d(TAG, "not found matching speaker yet");
					if (!mHandler.hasMessages(MSG_TYPE_TIMEOUT) && (SpeakerList.getInstance().getAllSpeakers().size() != 0)) {
						WLog.d(TAG, "Timeout start.");
						mHandler.sendEmptyMessageDelayed(MSG_TYPE_TIMEOUT, 7000);
					}
				}
			}
		}
    }

    /**
     * Zone type 'S' or SUBDEVICE mode marks a slave. Slaves are skipped here, leaving later
     * arrivals or the timeout to choose.
     */
    private void connectFirstSpeaker(Speaker speaker) {
        WLog.d(TAG, "connectFirstSpeaker()");
        char zone = speaker.getZoneType();
        ModeType type = speaker.getMode();

        if (('S' == (zone)) || (ModeType.SUBDEVICE == type)) {
        } else {
            goConnectSpkHomeView(speaker);
        }
    }

    /**
     * Matches on the trigger MAC against the stored value. A remembered slave sends the search to
     * its group master. Any other speaker is connected only if its plain MAC equals the master
     * being awaited.
     */
    private void connectLastSpeaker(Speaker speaker, String lastHistory) {
        String tiggerMac = speaker.getTiggerMacAddress();
        if (tiggerMac.equals(lastHistory)) {
            char zone = speaker.getZoneType();
            ModeType type = speaker.getMode();

            if (('S' == (zone)) || (ModeType.SUBDEVICE == type)) {
                WLog.e(TAG, "last speaker type is slave");
                findMasterSpkonUnit(speaker);
            } else {
                WLog.d(TAG, "last speaker found");
                goConnectSpkHomeView(speaker);
            }

        } else {
            // Null means no master is being awaited, so this speaker is ignored.
            if (masterSpkMacToWait == null) {
            } else {
                if (masterSpkMacToWait.equals(speaker.getMacAddress())) {

                    WLog.d(TAG, "last speaker found");
                    goConnectSpkHomeView(speaker);
                }
            }
        }
    }

    /**
     * Cleared when a speaker is connected. The awaited master itself is tracked in
     * masterSpkMacToWait.
     */
    String waitingMasterSpeakerAddr = null;

    /**
     * Gets the group master MAC from the speaker's zone index and stores it in masterSpkMacToWait,
     * so connectLastSpeaker can match the master if it arrives later. It scans known speakers and
     * connects a match at once. Returns true only when a match was connected now.
     */
    private boolean findMasterSpkonUnit(Speaker speaker) {

        boolean matchedOn = false;
        int groupIndex = speaker.getZoneIndex();

        masterSpkMacToWait = MultiRoomUtil.getGroupMainMacAddress(groupIndex);

        if (masterSpkMacToWait != null) {
            List<Speaker> spkList = SpeakerList.getInstance().getAllSpeakers();
            if (spkList == null || spkList.size() == 0)
                ;
            else {
                for (Speaker spk : spkList) {
                    if (spk.getMacAddress().equals(masterSpkMacToWait)) {
                        WLog.d(TAG, "master speaker of last speaker found");
                        goConnectSpkHomeView(spk);
                        matchedOn = true;
                        break;
                    }
                }
            }

            if (!matchedOn) {

                WLog.d(TAG, "master speaker of last speaker not found yet");
            }
        }
        return matchedOn;
    }

    /**
     * Cancelling the timeout keeps it from connecting a second speaker after this one is chosen.
     */
    private void goConnectSpkHomeView(Speaker speaker) {
        WLog.e(TAG, "go Home View = " + speaker.getTiggerMacAddress());
        waitingMasterSpeakerAddr = null;
        mHandler.removeMessages(MSG_TYPE_TIMEOUT);
        SpeakerList.getInstance().setConnectedSpeaker(speaker);
        hideSpeakerView();
    }

    /**
     * Closes any open rename popup and sends the battery query before acting on the event type.
     * Every path ends by refreshing the phone cell and the home icon.
     */
    private void refreshSpeakerList(Speaker speaker, SpeakerDataType type) {
        closeNameEditPopup();
        requestBatteryStatus(speaker);

        switch (type) {
            // A unit addition adds or refreshes only that speaker's cell, then drops empty cells
            // and tries auto-connect.
            case CHANGE_SPEAKER_UNIT_ADD:
                addSpeakerCell(speaker);
                removeEmptySpeakerCell();
                setConnectedSpk(speaker);

                break;
            // A list addition tries auto-connect, then falls through to the full refresh of every
            // cell.
            case CHANGE_SPEAKER_LIST_ADD:
                setConnectedSpk(speaker);
                //$FALL-THROUGH$
            case CHANGE_SPEAKER_UNIT_REMOVE:
            case CHANGE_SPEAKER_LIST_REMOVE:
            case UNGROUP_SPEAKER:
                refreshSpeakerCells();
                removeEmptySpeakerCell();

                // Only the two removal types reveal the setup panel when no cell is left. They
                // clear sExistSpeakerInAP and enable the button at once instead of waiting for the
                // timer.
                if (mainLayout.getChildCount() == 0 && (type == SpeakerDataType.CHANGE_SPEAKER_UNIT_REMOVE || type == SpeakerDataType.CHANGE_SPEAKER_LIST_REMOVE)) {
                    setSetupNowDisplay(true);
                    MultiRoomUtil.sExistSpeakerInAP = false;

                    if (setupNowButton != null) {
                        setupNowButton.setEnabled(true);
                    }
                    if(mThisPhoneCell != null) {
                        mThisPhoneCell.setTextEnable(true);
                    }
                }

                break;

            default:
                break;
        }

        refreshPhoneSpeakerCell();
    }

    /**
     * Only AMB_MOVABLE speakers are sent the battery query; other types and null are ignored.
     */
    private void requestBatteryStatus(Speaker speaker) {
        if (speaker != null) {
            if (speaker.getSpeakerType() == SpeakerType.AMB_MOVABLE) {
                CommandUtil.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetBatteryStatus</name>");
            }
        }
    }

    /**
     * The body joins two strings with a space and then formats spkName into the result. The dialog
     * is built only when none exists.
     */
    private void showBatteryLowDialog(String spkName) {
        if (batteryLoadDialog == null) {
            batteryLoadDialog = new SimpleDialogBuilder(context).setHeaderText(R.string.notice)
                    .setBodyText(String.format(context.getString(R.string.battery_low_msg) + " " + context.getString(R.string.battery_low_msg2), spkName))
                    .setButtonText(R.string.ok).setButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View agr0) {
                            if (batteryLoadDialog != null) {
                                batteryLoadDialog.dismiss();
                                batteryLoadDialog = null;
                            }
                        }
                    }).build();
        }
        // The isShowing guard keeps a repeat call from showing the same dialog twice.
        if (!batteryLoadDialog.isShowing()) {
            batteryLoadDialog.show();
        }
    }

    /**
     * A speaker already shown in a cell only gets that cell refreshed. Otherwise a new cell goes
     * at the unit's index in SpeakerList. A negative index appends, and an index past the current
     * child count throws and also appends. Example: index 5 with 3 cells places the cell at 3.
     * Adding a visible cell hides the setup panel.
     */
    private void addSpeakerCell(Speaker speaker) {
        SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());
        SpeakerCell oldCell = findSpeakerCellBySpeaker(speaker);

        if (oldCell != null) {
            refreshSpeakerCell(speaker);
        } else {
            if (unit != null) {
                SpeakerCell cell = new SpeakerCell(context, unit, this);
                LinearLayout.LayoutParams params = makeCellLayoutParams();
                cell.setLayoutParams(params);

                int index = SpeakerList.getInstance().getUnitIndex(unit);

                // A single unit whose master is HTS gets no visible cell, and the setup panel is
                // left as it is.
                if (unit.isSingleUnit() && unit.getMasterSpeaker() != null && unit.getMasterSpeaker().getSpeakerType() == SpeakerType.HTS) {
                } else {
                    if (index < 0) {
                        mainLayout.addView(cell);
                    } else {
                        try {
                            mainLayout.addView(cell, index);
                        } catch (IndexOutOfBoundsException e) {
                            mainLayout.addView(cell, mainLayout.getChildCount());
                        }
                    }
                    setSetupNowDisplay(false);
                }
            }
        }

    }

    /**
     * Walks from the end so removing a child does not shift the indices not yet visited.
     */
    private void removeEmptySpeakerCell() {
        for (int i = mainLayout.getChildCount() - 1; i >= 0; i--) {
            SpeakerCell cell = (SpeakerCell) mainLayout.getChildAt(i);
            if (cell != null && cell.getUnitCount() == 0) {
                mainLayout.removeView(cell);
            }
        }
    }

    /**
     * Returns the first cell holding a speaker with the same MAC. It returns null for a null
     * speaker or when no cell holds it.
     */
    private SpeakerCell findSpeakerCellBySpeaker(Speaker speaker) {
        if (speaker != null) {
            String macAddress = speaker.getMacAddress();

            SpeakerCell childAt;
            for (int i = 0; i < mainLayout.getChildCount(); i++) {
                childAt = (SpeakerCell) mainLayout.getChildAt(i);
                Speaker spk = childAt.findSpeakerByMacAddress(macAddress);
                if (spk != null) {
                    return childAt;
                }
            }
            return null;
        }

        return null;
    }

    /**
     * Events for speakers that have no visible cell are dropped.
     */
    public void refreshSpeakerData(Speaker speaker, SpeakerDataType type) {
        SpeakerCell cell = findSpeakerCellBySpeaker(speaker);
        if (cell != null) {
            cell.refreshSpeakerData(speaker, type);
        }
    }

    /**
     * Updates each cell's function buttons. The home icon is hidden on phones when no speaker is
     * connected or the connected one is in BLUETOOTH mode, the same rule as
     * refreshPhoneSpeakerCell.
     */
    private void refreshSpeakerFunction() {
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            SpeakerCell cell = (SpeakerCell) mainLayout.getChildAt(i);
            cell.setFunctionButtonVisibility();
        }

        Speaker connectedSpeker = SpeakerList.getInstance().getConnectedSpeaker();
        if (!Constants.getIsTabletDevice() && (connectedSpeker == null || connectedSpeker.getMode() == ModeType.BLUETOOTH)) {
            homeIcon.setVisibility(View.INVISIBLE);
        } else {
            homeIcon.setVisibility(View.VISIBLE);
        }
    }

    private void refreshSpeakerCell(Speaker speaker) {
        SpeakerCell cell = findSpeakerCellBySpeaker(speaker);
        if (cell != null) {
            cell.refreshSpeakersView();
        }
    }

    /**
     * Redraws every cell and makes the phone cell area visible once that cell exists.
     */
    private void refreshSpeakerCells() {
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            SpeakerCell cell = (SpeakerCell) mainLayout.getChildAt(i);
            cell.refreshSpeakersView();
        }
        if (mThisPhoneCell != null) {
            mThisPhoneCellLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The popup becomes visible before the master check, but the fields are filled only when
     * currentSpeaker is the unit's master. A grouped unit of more than one speaker in AVSYNC mode
     * edits the group name; any other case edits the speaker name.
     */
    public void showNameEditPopup(SpeakerUnit currentUnit, Speaker currentSpeaker) {
        if (speakerNameEditView != null) {
            speakerNameEditView.setVisibility(View.VISIBLE);

            Speaker masterSpeaker = currentUnit.getMasterSpeaker();
            if (currentSpeaker.equals(masterSpeaker)) {
                String speakerName = "";
                if (masterSpeaker != null && masterSpeaker.equals(currentSpeaker) && (!currentUnit.isSingleUnit()) && Attr.AVSYNC.equals(currentUnit.getMasterSpeaker().getAcmMode())
                        && currentUnit.getSpeakerCount() > 1) {
                    speakerName = currentSpeaker.getGroupName();
                } else {
                    speakerName = currentSpeaker.getName();
                }

                this.editUnit = currentUnit;
                this.editSpeaker = currentSpeaker;

                nameEditText.setText(speakerName);

                // Asks the keyboard to disable emoticon input for the name field.
                nameEditText.setPrivateImeOptions("disableEmoticonInput=true");

                // Puts the cursor after the last character so typing continues the current name.
                nameEditText.setSelection(nameEditText.length());
                nameEditText.requestFocus();
                Utils.showSoftKeyboard(context, nameEditText); // show key board
            }
        }
    }

    /**
     * hideKeyboard runs before the view is hidden because it acts only while the popup is still
     * visible.
     */
    public void closeNameEditPopup() {
        if (speakerNameEditView != null) {
            this.editSpeaker = null;
            this.editUnit = null;
            nameEditText.setShowMaxPopup(false);

            hideKeyboard(nameEditText);
            speakerNameEditView.setVisibility(View.GONE);
        }
    }

    /**
     * Removing every whitespace character tests for a blank name. For example "  " becomes "" and
     * no change is sent, but the popup still closes. The same AVSYNC group rule as
     * showNameEditPopup chooses between zone name and speaker name. currentUnit must be non-null
     * whenever currentSpeaker is.
     */
    public void submitNameChange(Speaker currentSpeaker, SpeakerUnit currentUnit) {
        if (currentSpeaker != null) {
            String newName = nameEditText.getText().toString();
            if (!TextUtils.isEmpty(newName.replaceAll("\\s", ""))) {
                Speaker masterSpeaker = currentUnit.getMasterSpeaker();
                if (masterSpeaker != null && masterSpeaker.equals(currentSpeaker) && !currentUnit.isSingleUnit() && Attr.AVSYNC.equals(currentUnit.getMasterSpeaker().getAcmMode())
                        && currentUnit.getSpeakerCount() > 1) {
                    SpeakerDataSetter.getInstance().setZoneName(masterSpeaker, newName, true);
                } else {
                    SpeakerDataSetter.getInstance().setSpeakerName(currentSpeaker, newName, true);
                }
            }
            closeNameEditPopup();
        }
    }

    /**
     * Hides the soft keyboard using the edit text's window token, and only while the popup is
     * visible.
     */
    private void hideKeyboard(AutoCompleteNameEditText nameEditText) {
        if (speakerNameEditView.getVisibility() == View.VISIBLE) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        }
    }

    private void refreshSelectedState() {
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            SpeakerCell cell = (SpeakerCell) mainLayout.getChildAt(i);
            if (cell != null) {
                cell.refreshSelectedState();
            }
        }
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType type) {
        switch (type) {
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_UNIT_REMOVE:
                // Any speaker appearing or leaving hides a find-speaker dialog that is still up,
                // then rebuilds the list and re-sorts the cells.
                if (mFindSpkDialog != null) {
                    mFindSpkDialog.hide();
                }
                refreshSpeakerList(speaker, type);
                onChangedConnectedSpeaker();
                break;

            // A lost device is reported to UpgradeManager. If it was awaited by an ungroup, it is
            // crossed off, and the loading dialog closes once none remain.
            case CHANGE_SPEAKER_LIST_REMOVE:
                if (speaker != null) {
                    UpgradeManager.getInstance(context).lostDevice(speaker);
                    if (ungroupList.contains(speaker.getMacAddress())) {
                        ungroupList.remove(speaker.getMacAddress());
                        if (ungroupList.size() == 0) {
                            dismissLoadingDialog();
                        }
                    }
                }

                if (mFindSpkDialog != null) {
                    mFindSpkDialog.hide();
                }
                refreshSpeakerList(speaker, type);
                onChangedConnectedSpeaker();
                break;
            // speaker must be non-null here because its MAC is read without a check.
            case UNGROUP_SPEAKER:
                refreshSpeakerList(speaker, type);
                ungroupList.remove(speaker.getMacAddress());
                if (ungroupList.size() == 0) {
                    dismissLoadingDialog();
                }
                onChangedConnectedSpeaker();
                break;
            // A mode change updates the function buttons and home icon, then falls through to the
            // per-cell data refresh.
            case CHANGE_MODE:
                refreshSpeakerFunction();
            case CHANGE_AV_SOURCE:
            case CHANGE_CONNECTION_STATUS:
            case CHANGE_NAME:
            case CHANGE_GROUP_NAME:
            case CHANGE_VOLUME:
            case CHANGE_ICON_ID:
            case CHANGE_MUTE:
            case CHANGE_MUSIC_STATUS:
            case CHANGE_PLAY_STATUS:
            case CHANGE_MUSIC_INFO:
            case CAHNGE_SPOTIFY_STATE:
            case CHANGE_GROUP_VOLUME_LIST:
            case AUTO_A2DP_CONNECT_STARTED:
            case AUTO_A2DP_CONNECT_COMPLETED:
                refreshSpeakerData(speaker, type);
                break;
            case KILL_PLAYER:
                refreshSpeakerData(speaker, type);
                break;
            // Hardware volume presses need no change to the list.
            case HARDWARE_VOLUME_PRESSED:
                break;
            case SURROUND_STARTED:
                showSurroundLoadingDialog();
                break;
            case GROUPING_STARTED:
                showGroupLoadingDialog(true);
                break;
            // A completed grouping may show the volume guide, then falls through to re-sort the
            // cells and close the loading dialog, as the failure cases do.
            case GROUPING_COMPLETED:
                showGroupVolumeGuideDialog(speaker);
            case GROUPING_FAIL_COMPLETED:
            case GROUPING_SUBSPK_NG:
                onChangedConnectedSpeaker();
                dismissLoadingDialog();
                break;
            case UNGROUP_FAILED:
                refreshSpeakerData(speaker, type);
                break;
            case CHANGE_CONNECTED_SPEAKER:
                onChangedConnectedSpeaker();
                break;
            case CHANGE_LINKMATE_OUTPUT:
                SpeakerCell cell = findSpeakerCellBySpeaker(speaker);
                if (cell != null && speaker != null) {
                    cell.setLinkMateOutput(speaker);
                }
                break;
            case CHANGE_SPEAKER_STATUS:
                cell = findSpeakerCellBySpeaker(speaker);
                if (cell != null && speaker != null) {
                    cell.setSpeakerStatus(speaker);
                }
                break;
            case UPDATE_VERSION:
                UpgradeManager.getInstance(context).addDevice(speaker);
                break;
            // Shows the notice once per low-battery episode. Example: 8% on battery shows it and
            // sets the flag; 7% then shows nothing. A reading of 0, 10 or more, or a non-battery
            // charging mode clears the flag so the next drop shows it again.
            case CHANGE_BATTER_STATUS:
                if (speaker.getBatteryStatus() != 0 && speaker.getBatteryStatus() < BATTERY_LOW_LEVEL && speaker.getChargingStatus().equals(Attr.BatteryStatus.BATTERY_MODE_BATTERY)) {
                    if (!speaker.IsShowLowBatteryPopup()) {
                        speaker.setIsShowLowBatteryPopup(true);
                        showBatteryLowDialog(speaker.getName());
                    }

                } else {
                    speaker.setIsShowLowBatteryPopup(false);
                }
                refreshSpeakerCell(speaker);
                break;
            case CHANGE_WIFI_STATUS:
                refreshSpeakerCell(speaker);
                break;
            default:
                refreshSpeakerData(speaker, type);
                break;
        }
    }

    /**
     * If the phone cell area is the first child, it is moved to the end so it sits below the
     * speaker cells. The home icon follows the same rule as refreshSpeakerFunction, and tablets
     * also refresh the phone cell's selected state.
     */
    private void refreshPhoneSpeakerCell() {
        LinearLayout speakerListLayout = (LinearLayout) view.findViewById(R.id.speaker_cell_list_layout);
        View mostTopView = speakerListLayout.getChildAt(0);
        if (mostTopView.equals(mThisPhoneCellLayout)) {
            speakerListLayout.removeView(mThisPhoneCellLayout);
            speakerListLayout.addView(mThisPhoneCellLayout);
        }

        Speaker connectedSpeker = SpeakerList.getInstance().getConnectedSpeaker();
        if (!Constants.getIsTabletDevice() && (connectedSpeker == null || connectedSpeker.getMode() == ModeType.BLUETOOTH)) {
            homeIcon.setVisibility(View.INVISIBLE);
        } else {
            homeIcon.setVisibility(View.VISIBLE);
        }

        if (mThisPhoneCell != null && Constants.getIsTabletDevice()) {
            mThisPhoneCell.refreshSelectedState();
        }

    }

    /**
     * Compares each non-empty cell's unit with the sorted list at the same index. Any mismatch
     * removes all cells and re-adds the existing ones in sorted order, skipping empty cells and
     * HTS masters. Example: cells [B, A] against sorted [A, B] mismatch at index 0 and become [A,
     * B]. Cells are reused, not rebuilt.
     */
    private void onChangedConnectedSpeaker() {
        int childCount = mainLayout.getChildCount();
        if (childCount > 0) {
            SpeakerList.getInstance().sortSpeakerUnitList();
            List<SpeakerUnit> speakerUnitsList = SpeakerList.getInstance().getSpeakerUnitList();

            boolean toRefresh = false;
            ArrayList<SpeakerCell> childViews = new ArrayList<SpeakerCell>();
            SpeakerCell tempCell = null;
            for (int i = 0; i < childCount; i++) {
                tempCell = (SpeakerCell) mainLayout.getChildAt(i);
                if (tempCell.unit != null && tempCell.unit.getSpeakerCount() > 0) {
                    childViews.add(tempCell);
                    if (!tempCell.unit.equals(speakerUnitsList.get(i)))
                        toRefresh = true;
                }
            }
            if (toRefresh) {
                mainLayout.removeAllViews();
                for (SpeakerUnit unit : speakerUnitsList) {
                    if (unit != null)
                        for (SpeakerCell cell : childViews) {
                            if (unit.equals(cell.unit) && (unit.getMasterSpeaker() == null || unit.getMasterSpeaker().getSpeakerType() != SpeakerType.HTS)) {
                                mainLayout.addView(cell);
                                break;
                            }

                        }
                }

            }
        }

        refreshSelectedState();
        refreshPhoneSpeakerCell();
    }

    /**
     * Listeners stay registered across pause and resume; only onDestroy removes them.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Removes the status listener and UIC observer and drops all pending work on both handlers,
     * including the find-speaker and auto-connect timers.
     */
    @Override
    public void onDestroy() {
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
    }

    /**
     * The preference defaults to true, so the guide shows until it is turned off. It appears only
     * when this screen flagged the grouping, first making the grouped speaker the connected one,
     * and the flag is then cleared.
     */
    private void showGroupVolumeGuideDialog(Speaker speaker) {
        if (MultiRoomUtil.getSharedPreference().readBoolean(GroupVolumeGuideDialog.SHOW_GROUP_VOLUME_GUIDE_DIALOG, true)) {
            if (getIsStartGroupFlag()) {
                SpeakerList.getInstance().setConnectedSpeaker(speaker);
                GroupVolumeGuideDialog groupVolumeGuide = new GroupVolumeGuideDialog(context);
                groupVolumeGuide.show();
                setIsStartGroupFlag(false);
            }
        }
    }

    /**
     * A single dialog shared by grouping, surround and find-speaker progress; it is null when none
     * is shown.
     */
    private Dialog loadingDialog;
    private Handler handler;
    /**
     * Posted with GROUP_TIMEOUT each time a group or surround dialog is shown, so a dialog whose
     * completion event never arrives still closes.
     */
    private Runnable loadingTimoutRunnable = new Runnable() {

        @Override
        public void run() {
            dismissLoadingDialog();
        }
    };


    /**
     * Acts only when context is MainActivity. It rebuilds a dialog left from a find-speaker
     * search, dims the list and top bar to 20% opacity, and starts the 60 s timeout.
     */
    private void showGroupLoadingDialog(boolean isGrouping) {
        if (context instanceof MainActivity) {
            if (((MainActivity) context).isFinishing()) {
                return;
            }

            if (loadingDialog != null && isFindSpk) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (loadingDialog == null) {
                isFindSpk=false;
                makeLoadingDialog();
            }
            DisplayUtil.setViewAlpha(view.findViewById(R.id.speaker_scroll_layout), 0.2f);
            DisplayUtil.setViewAlpha(view.findViewById(R.id.speaker_top_layout), 0.2f);

            TextView textView = (TextView) loadingDialog.findViewById(R.id.grouping_dialog_text);
            textView.setText(isGrouping ? R.string.grouping : R.string.speaker_list_ungrouping_message);
            loadingDialog.show();
            handler.postDelayed(loadingTimoutRunnable, GROUP_TIMEOUT);
        }
    }

    /**
     * Same steps as the group dialog but with "processing, please wait" text. It casts context to
     * Activity without the MainActivity check.
     */
    private void showSurroundLoadingDialog() {
        if (((Activity) context).isFinishing())
            return;

        if (loadingDialog != null && isFindSpk) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (loadingDialog == null) {
            isFindSpk=false;
            makeLoadingDialog();
        }
        DisplayUtil.setViewAlpha(view.findViewById(R.id.speaker_scroll_layout), 0.2f);
        DisplayUtil.setViewAlpha(view.findViewById(R.id.speaker_top_layout), 0.2f);

        TextView textView = (TextView) loadingDialog.findViewById(R.id.grouping_dialog_text);
        textView.setText(new StringBuilder().append(context.getText(R.string.processing)).append("\n").append(context.getText(R.string.plase_wait)).toString());
        loadingDialog.show();
        handler.postDelayed(loadingTimoutRunnable, GROUP_TIMEOUT);
    }
    /**
     * Reuses any existing dialog; only a newly built one gets the find-speaker layout. No timeout
     * is posted, so it closes through dismissLoadingDialog, called by enableAddSpkButton or by
     * hiding the setup panel.
     */
    private void showFindSpeakerLoadingDialog(){
        if (((Activity) context).isFinishing())
            return;
        if(loadingDialog==null){
            isFindSpk=true;
            makeLoadingDialog();
        }
        DisplayUtil.setViewAlpha(view.findViewById(R.id.speaker_scroll_layout), 0.2f);
        DisplayUtil.setViewAlpha(view.findViewById(R.id.speaker_top_layout), 0.2f);
        TextView textView = (TextView) loadingDialog.findViewById(R.id.find_speaker_dialog_text);
        textView.setText(R.string.search_progress);
        loadingDialog.show();
    }
    /**
     * A full-screen translucent dialog that cannot be cancelled, so Back does not close it; only
     * dismissLoadingDialog does.
     */
    private void makeLoadingDialog(){
        loadingDialog = new Dialog((MainActivity) context, android.R.style.Theme_Translucent_NoTitleBar);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(isFindSpk) {
            loadingDialog.setContentView(R.layout.find_spk_loading_layout);
        }else{
            loadingDialog.setContentView(R.layout.loading_dialog_layout);
        }
        loadingDialog.setCancelable(false);
    }
    /**
     * Restores full opacity and drops the dialog. It clears every pending runnable on `handler`,
     * which includes enableAddSpkButton as well as the loading timeout.
     */
    private void dismissLoadingDialog() {
        DisplayUtil.setViewAlpha(view.findViewById(R.id.speaker_scroll_layout), 1f);
        DisplayUtil.setViewAlpha(view.findViewById(R.id.speaker_top_layout), 1f);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * On phones, the list stays open while the connected speaker is in BLUETOOTH mode.
     */
    private void hideSpeakerView() {
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (Constants.getIsTabletDevice() || speaker == null || speaker.getMode() != ModeType.BLUETOOTH) {
            ((MainActivity) context).hideSpeakerView();
        }
    }

    private static final String TAG = "ConnectTest";
    /**
     * MAC of the group master awaited after the remembered speaker turned out to be a slave; set
     * by findMasterSpkonUnit.
     */
    private String masterSpkMacToWait = null;
    private static final int MSG_TYPE_TIMEOUT = 0;

    /**
     * On timeout, connects the first speaker in getAllSpeakers order that is neither zone 'S' nor
     * SUBDEVICE. With no speakers known, it does nothing.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_TIMEOUT: {
                    WLog.e(TAG, "Timeout occured. go first spk");
                    List<Speaker> speakerList = SpeakerList.getInstance().getAllSpeakers();
                    if (speakerList == null || speakerList.size() == 0) {
                    } else {
                        for (Speaker spk : speakerList) {

                            if ('S' == (spk.getZoneType()) || ModeType.SUBDEVICE == spk.getMode())
                                continue;
                            else {
                                goConnectSpkHomeView(spk);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Only EndPlaybackEvent is handled. The sending speaker is found by IP and its cell is
     * refreshed as a play-status change.
     */
    @Override
    public void onUicResponse(UicItem uicItem) {
        if (Method.match(uicItem, "EndPlaybackEvent")) {
            Speaker spk = findSpk(uicItem.getSpeakerIp());
            if (spk != null) {
                refreshSpeakerData(spk, SpeakerDataType.CHANGE_PLAY_STATUS);
            }
        }
    }

    /**
     * Returns the first known speaker whose IP equals the given one, or null if none does.
     */
    private Speaker findSpk(String ip) {
        List<Speaker> list = SpeakerList.getInstance().getAllSpeakers();
        Speaker findSpeaker = null;
        for (Speaker s : list) {
            if (s.getIp().equals(ip)) {
                findSpeaker = s;
                break;
            }
        }
        return findSpeaker;
    }

}
