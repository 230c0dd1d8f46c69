/*
 * Runs a two-step dialog that arranges speakers into a multichannel group. In the first step the
 * user drags speakers from a scrolling bottom list into position slots on pager pages, one page
 * per channel layout. In the second step the activity shows a channel-volume bar for each placed
 * speaker and can play a position test on each one in turn. MultiChSettingSheare holds the slot
 * list of every page and the current step, and SettingHandler carries messages back into the
 * activity. On Done, the current page either creates a new group through ZoneCreator or, when the
 * layout differs, edits the existing zone through MultiChGroupEditor.
 */
package com.samsung.roomspeaker.multichannel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.PageIndicatorView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerInfoView;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.ZoneCreator;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerPosition;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.dragging.controllers.DragController;
import com.samsung.roomspeaker.dragging.model.DragSource;
import com.samsung.roomspeaker.dragging.model.DropTargetInfo;
import com.samsung.roomspeaker.dragging.model.DropTargetType;
import com.samsung.roomspeaker.modes.dialogs.CommonOneBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiChannelSettingActivity extends FragmentActivity implements View.OnClickListener, UicResponseObserver {
    private static final String TAG = MultiChannelSettingActivity.class.getSimpleName();
    /**
     * With this true, sendSetEqualizeVolMultich asks each placed speaker to equalize its own
     * volume; the averageVolume path runs only when it is false.
     */
    private static final boolean USE_SET_EQUALIZE_VOL_MULTI_CH = true;

    /**
     * Intent extra keys read by getExtraProc: the main speaker MAC, the AV source fields copied
     * into currentSource, and whether an existing group is being edited.
     */
    public static final String KEY_DEPLOYED_SPK_MAIN_MAC = "deployMainMac";
    public static final String KEY_AV_SOURCE_NAME = "AvSourceName";
    public static final String KEY_AV_SOURCE_MAC_ADDR = "AvSourceMacAddr";
    public static final String KEY_AV_SOURCE_TYPE = "AvSourceType";
    public static final String KEY_IS_EDIT_MODE = "IsEditMode";
    
    /**
     * Page 0 is the two-speaker page, so a zone of n speakers maps to page n - 2; a four-speaker
     * zone opens on page 2.
     */
    private static final int MINIMUM_SPEAKER = 2;
    /**
     * Filled by initMySpeakerList; other code reads it only through getMySpkList, which returns a
     * copy.
     */
    private List<Speaker> mMySpeakerList;
    
    /**
     * Minimum spacing in milliseconds between channel-volume updates from one seek bar; faster
     * moves are deferred by OnSeekBarChangeListenerImpl.
     */
    static final int SET_CH_VOL_INTERVAL_TIME = 1250;
    /**
     * Longest time in milliseconds that one speaker test waits before the next queued test starts;
     * stopAllTest can wake it earlier.
     */
    static final int TEST_INTERVAL = 3000;

    /**
     * Built from the intent extras; passed on when the group is created or edited, and its source
     * type is checked for "tv" after a drag.
     */
    private AVSourceItem currentSource;
    
    private SettingHandler mHandler;
    private MultiChSettingSheare mSetting;
    private SpkSlotPager mSlotPager;
    private SpkSlotAdapter mSlotAdapter;
    /**
     * Queue of tests still to run; non-null exactly while a test run is in progress, which
     * startTest uses to choose between starting and stopping.
     */
    private LinkedList<SpkTestThread> mTestList = null;
    /**
     * Set by a test in onPreExecute and cleared when it finishes or is stopped, so stopAllTest
     * knows which task to wake and cancel.
     */
    private SpkTestThread mRunningTest = null;

    private CustomizedTextView mTxtTitle;    
    private CustomizedTextView mTxtTopMent;
    private CustomizedTextView mTxtMidMent;    
    private PageIndicatorView mPageIndicatorView;
    private View mLinearDispCh;
    
    private Button mBtnNext;
    private Button mBtnTest;
    private View mLinearStep1;
    private View mLinearStep2;

    private LinearLayout linearSpeakerList;
    private View linearVolumeTestRoot;
    private LinearLayout linearVolumeList;
    private View relativeSpeakerList;
    
    /**
     * Maps each placed speaker to its seek bar in the test step; drawVolumeTestStep fills it,
     * clearVolumeTestStep empties it, and finish sets it to null so late volume responses skip the
     * UI.
     */
    private Map<Speaker, SeekBar> mChVolumeBarMap;

    /**
     * The existing group being edited; stays null when a new group is being created.
     */
    private SpeakerUnit mDeployedZone = null;

    
    private Speaker selectedSpk;//현재 드래그하고 있는 스피커 멤버변수로 셋팅 

    /**
     * Last horizontal offset reported by the bottom scroll view; updateUi feeds it back to the
     * scroll listener to recompute the arrows.
     */
    private int mCurrentOrigin;
    /**
     * Set by BottomSpkThread when the unselected list grew since its last run, so the right arrow
     * is shown.
     */
    boolean mNeedRightArrow = false;
    private McHorizontalScrollView mBottomSpkScrollView;
    private View btnSpkListLeft;
    private View btnSpkListRight;
    
    private BottomSpkThread mBottomSpkThread;
    private View theaterSwap;
	private boolean isEditMode;
    /**
     * Size of the unselected list from the previous BottomSpkThread run; -1 means there was no
     * earlier run.
     */
    private int mBackUpUnselectedSpksize = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multichannel_setting_dialog);
        
        findMemberFieldView();
        
        LinearLayout windowMain = (LinearLayout) findViewById(R.id.theater_setting_linearlayout);
        // ui resize
        int winWidth = getResources().getDimensionPixelSize(R.dimen.dimen_326dp);
        int dimenMargin1 = getResources().getDimensionPixelSize(R.dimen.dimen_17dp);
        int dimenMargin2 = getResources().getDimensionPixelSize(R.dimen.dimen_19dp);
        FrameLayout.LayoutParams params = DisplayUtil.makeCommonDialogLayoutParams(windowMain, this, winWidth, dimenMargin1, dimenMargin2, false);
        windowMain.setLayoutParams(params);

        // Must run first: it sets isEditMode and currentSource, which the lookup below and
        // onSubmit depend on.
        String beforeMainMac = getExtraProc();
        
        mDeployedZone = null;
        Speaker mainSpeaker = null;	
        // New group: the main speaker is looked up directly by the MAC passed in the intent.
        if(!isEditMode){
        	mainSpeaker = SpeakerList.getInstance().getSpeakerByMacAddress(beforeMainMac);
        }
        else {
        	// 기존 그룹이 없으면 MAC 주소로 메인 스피커를 찾는다
        	int nGroupIndex = MultiRoomUtil.getGroupIndex(beforeMainMac);
            // The group index is derived from the MAC; if no zone has that index, the loop below
            // scans every speaker for a matching MAC.
            mDeployedZone = SpeakerList.getInstance().getSpeakrUnitByZoneIndex(nGroupIndex);
            
            if (mDeployedZone == null) {
            	
            	List<Speaker> allSpkList = SpeakerList.getInstance().getAllSpeakers();
                for (Speaker spk : allSpkList) {
                	if(spk.getMacAddress().equals(beforeMainMac)){
                		mainSpeaker = spk;
                		break;
                	}
				}
                
            }
            else {
            	mainSpeaker = mDeployedZone.getMasterSpeaker();
            }
        }
        
        // Without a main speaker nothing can be laid out, so the dialog closes at once; finish
        // checks its fields for null because most are still unset here.
        if (mainSpeaker == null) {
            finish();
            return;
        }
        
        // Builds the draggable speaker list before the pager and the bottom list read it.
        initMySpeakerList(mDeployedZone, mainSpeaker);
        
        mHandler = new SettingHandler(this);
        
        // Must be created before SpkSlotAdapter, whose constructor reads mSetting.mMainSpk and
        // stores each page's first slot list in it.
        mSetting = new MultiChSettingSheare(this, mainSpeaker, mHandler);
        DragController.getInstance(this).addDropTarget(mSlotPager);
        mSlotPager.setMultiChSetting(mSetting);
        
        List<Speaker> speakerList = getMySpkList();
        int speakerCnt = speakerList.size();
        
        // A sound-bar main speaker switches the adapter to its single special page (SOUNDBAR, RR,
        // RL) by passing -1, and hides the channel-count display.
        if ( SpeakerType.SOUND_BAR == mSetting.mMainSpkType ) {
            speakerCnt = SpkSlotAdapter.SPECIAL_SPEAKER_SAT; // @main 사운드바
            mLinearDispCh.setVisibility(View.GONE);
            mTxtTopMent.setVisibility(View.INVISIBLE);
            mTxtMidMent.setText(R.string.menu_tree_missing_214);
        }
        
        // The pager opens on page 0, so the label starts at the two-channel name.
        String chTxt = getChName(2);
        
        // 그룹이 2개스피커 스테레오일 때에도 멀티 채널 셋팅 가능.
        if ( mSetting.mMainSpkType.isRoomSpeaker() && mSetting.mMainSpk.getMode().isStereoMode()
                && (mDeployedZone == null || mDeployedZone.getSpeakerCount() == 2) ) {
            // A stereo room speaker that is alone or in a two-speaker zone is offered only the
            // two-speaker page, labelled as stereo.
            speakerCnt = MINIMUM_SPEAKER;
            chTxt = getString(R.string.stereo);
            mTxtTopMent.setVisibility(View.INVISIBLE);
            mTxtMidMent.setText(R.string.menu_tree_missing_214);
        }
        
        // The adapter seeds each page's slot list with only the main speaker; deployUserSetting
        // then overwrites the page that matches the existing zone.
        mSlotAdapter = new SpkSlotAdapter(speakerCnt);
        if (mDeployedZone != null) {
            deployUserSetting(mDeployedZone, speakerCnt == -1);
        }
        mSlotPager.setAdapter(mSlotAdapter);
        
        TextView txtDisp = (TextView) findViewById(R.id.theater_setting_channel_txt);
        View btnMoveLeft = findViewById(R.id.theater_speaker_arrange_left_swipe);
        View btnMoveRight = findViewById(R.id.theater_speaker_arrange_right_swipe);
        // A count of 2 yields a single page, so there is nothing to the right.
        if (speakerCnt == 2) {
            btnMoveRight.setVisibility(View.INVISIBLE);
        }
        txtDisp.setText(chTxt);
        // The listener gets the page count so it knows which page is last when it sets the arrows
        // and the label.
        mSlotPager.setOnPageChangeListener(new SlotPageChangeListener(mSlotAdapter.getCount(), txtDisp, btnMoveLeft, btnMoveRight));

        // Created before switchStep, because entering the slot step clears this map.
        mChVolumeBarMap = new HashMap<Speaker, SeekBar>();

        switchStep(MultiChSettingSheare.STEP_SLOT_SETTING); // 맨처음에는 레이아웃1을 부른다.
        
        // uic response observer add
        MultiRoomUtil.getCommandRemoteController().addAllUicResponseObserver(this);
        
        // get multi chan volume
        for (Speaker spk : speakerList ) {
            // Asks each listed speaker for its current channel volume; each answer comes back
            // through onUicResponse and updates the speaker model.
            CommandUtil.sendCommandToSpeaker(spk.getIp(), 
                    "UIC?cmd=<pwron>on</pwron><name>GetChVolMultich</name>");
        }
        
        mBottomSpkScrollView.setOnScrollChangeListener(mBottomScrollListener);
        findViewById(R.id.theater_setting_btn_reset_ch_volume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
                List<SpkSlotLayout> deploySlotList = mSetting.getSpkSlotList(mSlotPager.getCurrentItem());
                
                for (SpkSlotLayout item : deploySlotList) {
                    if (item.hasSpeaker()) {
                        // Progress 6 is the middle of the 0..12 bar, which is channel volume 0;
                        // setProgress runs the bar's listener, so the reset goes through the same
                        // throttled path as a drag.
                        mChVolumeBarMap.get(item.getSpeaker()).setProgress(6);
                    }
                }
            }
        });
        
        btnSpkListLeft.setOnClickListener(new BottomBtnClickListener(false));
        btnSpkListRight.setOnClickListener(new BottomBtnClickListener(true));
        theaterSwap.setOnClickListener(new TheaterSwapClickListener());
        // First fill of the bottom list; SettingHandler refreshes it again after the first
        // fragment is drawn.
        refreshMySpeakerList();
    }
    
    
    /**
     * Handles the ChVolMultich response and updates the channel volume of the matching speaker.
     * @param uicItem
     */
    @Override
    public void onUicResponse(UicItem uicItem) {
        if(Method.isOk(uicItem, "ChVolMultich")) {
            String appRequestUuid = MultiRoomUtil.getCommandRemoteController().getRequestUuid();
            // In the slot step every ChVolMultich answer is applied, including replies to this
            // activity's own GetChVolMultich requests sent in onCreate.
            boolean isFirstStep = mSetting.getmCurrentStep() == MultiChSettingSheare.STEP_SLOT_SETTING ? true : false;

            // in the test step, ignore responses to this app's own requests.
            if (isFirstStep || !uicItem.getUserIdentifier().equals(appRequestUuid)) {
                // Responses are matched to speakers by IP, so every listed speaker with that IP is
                // updated.
                String targetIp = uicItem.getSpeakerIp();
                
                // control UI Update.
                List<Speaker> spkList = getMySpkList();
                for (final Speaker speaker : spkList) {
                    if (targetIp.equals(speaker.getIp())) {
                        int chVol = 0;
                        
                        try {
                            // A missing or non-numeric value is logged and leaves the volume at 0.
                            chVol = Integer.parseInt(uicItem.getChannelVol());
                        } catch (Exception e) {           
                            e.printStackTrace();
                        }
                        SpeakerDataSetter.getInstance().setChannelVolume(speaker, chVol, false);

                        // The map is null after finish and holds entries only in the test step, so
                        // other responses update the model only.
                        if (mChVolumeBarMap != null && mChVolumeBarMap.containsKey(speaker)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SeekBar bar = mChVolumeBarMap != null ? mChVolumeBarMap.get(speaker) : null;
                                    if (bar != null) {
                                        // The bar shows -6..+6 as 0..12; a channel volume of -2
                                        // becomes progress 4.
                                        bar.setProgress(speaker.getChannelVolume() + 6);
                                    }
                                }
                            });
                            
                        }
                    }
                }
                // control UI Update END.
            }
        }
    }
    
    /**
     * Counts 2 to 5 have their own strings; any other count is joined to the generic unit string,
     * so 7 gives "7" followed by that unit.
     */
    private String getChName(int count) {
        String chTxt = null;
        switch (count) {
        case 2 :
            chTxt = getString(R.string.channel_unit_2ch);
            break;
        case 3 :
            chTxt = getString(R.string.channel_unit_3ch);
            break;
        case 4 :
            chTxt = getString(R.string.channel_unit_4ch);
            break;
        case 5 :
            chTxt = getString(R.string.channel_unit_5ch);
            break;
        default :
            chTxt = count + getString(R.string.channel_unit);
            break;
        }
        return chTxt;
    }
    
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        if (viewId == R.id.theater_setting_cancel_button) { // 취소버튼(닫기)
            finish();
        }
        else if (viewId == R.id.theater_setting_next_button) {
            switchStep(MultiChSettingSheare.STEP_TEST);
        }
        else if (viewId == R.id.theater_setting_previous_button) { // 이전버튼
            // Running tests are stopped before leaving the test step so no task keeps swapping
            // slot images on the hidden step.
            stopAllTest();
            switchStep(MultiChSettingSheare.STEP_SLOT_SETTING);
        }
        else if (viewId == R.id.theater_setting_done_button) { // 완료버튼
            onSubmit();
        }
        else if (viewId == R.id.theater_speaker_arrange_left_swipe) {
            mSlotPager.setCurrentItem(mSlotPager.getCurrentItem() - 1);
        }
        else if (viewId == R.id.theater_speaker_arrange_right_swipe) {
            mSlotPager.setCurrentItem(mSlotPager.getCurrentItem() + 1);
        }
        else if (viewId == R.id.theater_setting_btn_test_relay) {
            // The label changes first; if a run is already active, startTest stops it instead of
            // starting a new one, and the cancelled task's onCancelled resets the label.
            setBtnTestPlay(true);
            startTest(makeTestList(null));
        }
    }
    
    @Override
    public void finish() {
        stopAllTest();
        
        if(mSlotPager != null) {
            DragController.getInstance(this).removeDropTarget(mSlotPager);    
        }
        
        if(mChVolumeBarMap != null) {
            mChVolumeBarMap.clear();
            mChVolumeBarMap = null;
        }
        
        // remove uic response observer
        MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
        
        super.finish();
    }
    
    /**
     * 완료버튼을 눌렀을때.
     */
    private void onSubmit() {
        stopAllTest();        
        String mainSpeakerMac = mSetting.mMainSpk.getMacAddress();
        List<SpeakerInfoView> subSpeakers = new ArrayList<SpeakerInfoView>();
  
        SpeakerInfoView main = null;
        // The current page decides the layout; slots are split into the main speaker, matched by
        // MAC, and the sub speakers.
        List<SpkSlotLayout> spkSlotList = mSetting.getSpkSlotList(mSlotPager.getCurrentItem());
        
        for (SpkSlotLayout deploy : spkSlotList) {
            SpeakerInfoView infoView = deploy.getSpeakerInfoView();
            String currSpkMac = infoView.getSpeakerInfo().getMacAddress();

            if(mainSpeakerMac.equals(currSpkMac)) {
                main = infoView;
            }
            else{
                subSpeakers.add(infoView);
            }

            WLog.d(TAG,"speaker Position : "+infoView.getSpeakerPosition().toString());
            
        }
        
        // If no slot holds the main speaker, nothing is sent and the dialog just closes.
        if (main != null) {
            // New group: the main speaker's name is first set as the group name, then the group is
            // created from the placed speakers and the AV source.
            if (mDeployedZone == null) {
            	/**
            	 * 그룹명 셋팅한번 하장...
            	 */
                String currSpkIp = main.getSpeakerInfo().getIp();
                Formatter fmt = new Formatter();
                // The name goes inside a CDATA section after Attr.prepareCDataValue, so the
                // command markup is built around it unchanged.
                fmt.format("UIC?cmd=<name>SetGroupName</name><p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>", Attr.prepareCDataValue(main.getSpeakerInfo().getName()));
                MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(currSpkIp, fmt.toString());
                fmt.close();
                
                ZoneCreator.setCreateGroupMultich(main, subSpeakers, currentSource);                
                SpeakerStatusController.getInstance().notifyDataChanged(main.getSpeakerInfo(), SpeakerDataType.SURROUND_STARTED);
            }
            else if (!equalsPosision(mDeployedZone, main, subSpeakers)) {
                // 그룹이 이미 생성된 경우
            	WLog.d("SurroundTest", "onSubmit(), startProc()");
                // Existing group: the editor runs only when the placement differs from the zone;
                // an unchanged layout just closes the dialog.
                new MultiChGroupEditor(mDeployedZone, main, subSpeakers, currentSource).startProc();
                SpeakerStatusController.getInstance().notifyDataChanged(main.getSpeakerInfo(), SpeakerDataType.SURROUND_STARTED);
            }
        }
        
        finish();
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////
    // test
    
    private LinkedList<SpkTestThread> makeTestList(SpeakerPosition pos) {
        WLog.d(TAG, "makeTestList() call " + pos);
        LinkedList<SpkTestThread> retVal = new LinkedList<SpkTestThread>();
        List<SpkSlotLayout> slotList = mSetting.getSpkSlotList(mSlotPager.getCurrentItem());
        
        if (pos == null) {
            for (SpkSlotLayout slot : slotList) {
                retVal.add(new SpkTestThread(slot));
            }
        }
        else {
            for (SpkSlotLayout slot : slotList) {
                if(slot.mPos == pos) {
                    retVal.add(new SpkTestThread(slot));
                }
            }
        }
        
        return retVal;
    }
    
    /**
     * While a run is active this call only stops it and drops the new list; otherwise the queue is
     * stored and its head runs, and each finished test starts the next in onPostExecute.
     */
    private void startTest(LinkedList<SpkTestThread> list) {
        WLog.d(TAG, "startTest() call  " + list.size());
        if (mTestList != null) {
            stopAllTest();
        }
        else {
            mTestList = list;
            SpkTestThread t = mTestList.poll();
            
            if (t != null) {
                t.execute("");
            }
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////
    // user setting
    private boolean equalsPosision(SpeakerUnit oldZone, SpeakerInfoView main, List<SpeakerInfoView> subSpeakers) {
        boolean retVal = false;
        Locale l = getResources().getConfiguration().locale;
        
        List<Speaker> oldSpkList = oldZone.getSpeakerList();
        List<SpeakerInfoView> deploySpeakers = new ArrayList<SpeakerInfoView>(subSpeakers);
        deploySpeakers.add(main);
        
        if (oldSpkList.size() == deploySpeakers.size()) {
            Set<String> checkedPos = new HashSet<String>();
            outer : for (Speaker oldSpk : oldSpkList) {
                for (SpeakerInfoView deployInfo : deploySpeakers) {
                    String oldPosition = oldSpk.getChannelType().toLowerCase(l);
                    String newPosition = deployInfo.getSpeakerPosition().toString().toLowerCase(l);
                    
                    if (checkedPos.contains(oldPosition)) {
                        return retVal;
                    }
                    if (oldPosition.equals(newPosition)) {
                        if (oldSpk.equals(deployInfo.getSpeakerInfo())) {
                            checkedPos.add(oldPosition);
                            continue outer;
                        }
                        return retVal;
                    }
                }
            }
            
            retVal = true;
        }
        
        return retVal;
    }
    
    /**
     * Keys are lower-cased in the same locale used for channel types, so a speaker's channel type
     * string can be looked up directly.
     */
    private void putData(Locale l, Map<String, SpeakerPosition> allPosMap, SpeakerPosition pos) {
        allPosMap.put(pos.getString().toLowerCase(l), pos);
    }
    
    /**
     * Rebuilds the slot layout of an existing zone and returns its page index. The index is the
     * speaker count minus 2 unless getSpkNum is at least 2, in which case that value wins; for
     * example a getSpkNum of 5 gives page 3. The sound-bar case always uses page 0.
     */
    private int deployUserSetting(SpeakerUnit oldZone, boolean isSAT) {
        Speaker mainSpk = oldZone.getMasterSpeaker();
        List<Speaker> zoneSubSpkList = new ArrayList<Speaker>(oldZone.getSpeakerList());
        zoneSubSpkList.remove(mainSpk);
        int fragmentPageIndex = oldZone.getSpeakerCount() - MINIMUM_SPEAKER;

        if(oldZone.getSpkNum() >= 2){
        	fragmentPageIndex = oldZone.getSpkNum() - MINIMUM_SPEAKER;
        }

        if (isSAT) {
            fragmentPageIndex = 0;
        }
        
        Locale l = getResources().getConfiguration().locale;
        
        Map<String, SpeakerPosition> allPosMap = new HashMap<String, SpeakerPosition>();
        putData(l, allPosMap, SpeakerPosition.NONE);
        putData(l, allPosMap, SpeakerPosition.FL);
        putData(l, allPosMap, SpeakerPosition.FR);
        putData(l, allPosMap, SpeakerPosition.Center);
        putData(l, allPosMap, SpeakerPosition.RL);
        putData(l, allPosMap, SpeakerPosition.RR);
        
        List<SpkSlotLayout> oldSlotList = new ArrayList<SpkSlotLayout>();
        // Channel types that match none of the mapped positions give null here.
        SpeakerPosition mainPos = allPosMap.get(mainSpk.getChannelType().toLowerCase(l));
        
        // main
        if ( SpeakerType.SOUND_BAR == mainSpk.getSpeakerType() ) {
            // sound bar
            oldSlotList.add(makeSpkSlotLayout(SpeakerPosition.SOUNDBAR, mainSpk));
        }
        else {
            oldSlotList.add(makeSpkSlotLayout(mainPos, mainSpk));
        }

        // sub
        for (Speaker s : zoneSubSpkList) {
            SpeakerPosition pos = allPosMap.get(s.getChannelType().toLowerCase(l));
            // Subs with an unknown channel type or the same position as the main speaker get no
            // slot.
            if (mainPos != pos && pos != null) {
                oldSlotList.add(makeSpkSlotLayout(pos, s));
            }
        }

        mSetting.setSpkSlotList(oldSlotList, fragmentPageIndex);
        // The pager is moved by message, so SettingHandler can choose between an immediate move
        // and a delayed one.
        mHandler.sendMessage(mHandler.obtainMessage(SettingHandler.MOVE_PAGE, fragmentPageIndex));
        
        return fragmentPageIndex;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    private void clearVolumeTestStep() {
        // Removing the rows and emptying the map keeps later volume responses from updating bars
        // that are no longer shown.
        linearVolumeList.removeAllViews();
        mChVolumeBarMap.clear();
        linearVolumeTestRoot.setVisibility(View.GONE);
        mBtnTest.setVisibility(View.GONE);
    }
    
    /**
     * Adds one volume row per slot on the current page, labelled by position; rows are inserted at
     * positions from getIndex so they appear in speaker order.
     */
    private void drawVolumeTestStep() {
        linearVolumeTestRoot.setVisibility(View.VISIBLE);
        mBtnTest.setVisibility(View.VISIBLE);
        
        List<SpkSlotLayout> deploySlotList = mSetting.getSpkSlotList(mSlotPager.getCurrentItem());

        for (final SpkSlotLayout item : deploySlotList) {
            final Speaker multiChSpk = item.getSpeaker();
            WLog.d(TAG, "## add SpeakerMusicBar = " + multiChSpk.getName());
            View volumeTestLayout = View.inflate(this, R.layout.multichannel_volume_test_layout, null);
            
            TextView txtSpkName = (TextView) volumeTestLayout.findViewById(R.id.volume_layout_speaker_name_text);
            txtSpkName.setText(mSetting.positionToName(item.getSpeakerInfoView().getSpeakerPosition(), this));
            
            SeekBar volumeBar = (SeekBar) volumeTestLayout.findViewById(R.id.volume_layout_progressbar);
            // A 13-step bar: progress p stands for channel volume p - 6.
            volumeBar.setMax(12); // -6 ~ +6
            // Copies the speaker's current channel volume into its view before the bar is set from
            // it.
            item.getSpeakerInfoView().setChvol(item.getSpeakerInfoView().getSpeakerInfo().getChannelVolume());
            volumeBar.setProgress(item.getSpeakerInfoView().getChvol() + 6);
            // The listener is attached after the initial setProgress, so drawing the bar sends no
            // volume change.
            volumeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImpl(item.getSpeakerInfoView()));

            mChVolumeBarMap.put(item.getSpeaker(), volumeBar);
            
            int index = getIndex(item, deploySlotList);
            WLog.d(TAG, "index = " + index);
            
            // An index of -1 appends the row. For slots met in the order FL, FR, Center, RR, RL
            // the rows grow as [FL], [FL,FR], [FL,Center,FR], [FL,Center,FR,RR], then
            // [FL,Center,FR,RL,RR].
            linearVolumeList.addView(volumeTestLayout, index);
        }
    }
    
    /**
     * Gives the row position for a slot. Any SOUNDBAR slot selects the sound-bar table; otherwise
     * the table is chosen by the number of slots, and unknown positions or counts return -1.
     */
    private int getIndex(SpkSlotLayout slot, List<SpkSlotLayout> deploySlotList) {
        int retVal = 0;
        
        for (SpkSlotLayout item : deploySlotList) {
            if (item.getSpeakerInfoView().getSpeakerPosition() == SpeakerPosition.SOUNDBAR) {
                switch (slot.getSpeakerInfoView().getSpeakerPosition()) {
                case SOUNDBAR:
                    retVal = 0;
                    break;
                case RR:
                    retVal = 2;
                    break;
                case RL:
                    retVal = 0;
                    break;
                default:
                    retVal = -1;
                    break;
                }
                
                return retVal;
            }
        }
        
        switch(deploySlotList.size()) {
        case 2:
            switch (slot.getSpeakerInfoView().getSpeakerPosition()) {
            case FL:
                retVal = 0;
                break;
            case FR:
                retVal = 1;
                break;
            default:
                retVal = -1;
                break;
            }
            break;
        case 3:
            switch (slot.getSpeakerInfoView().getSpeakerPosition()) {
            case FL:
                retVal = 0;
                break;
            case FR:
                retVal = 1;
                break;
            case Center:
                retVal = 1;
                break;
            default:
                retVal = -1;
                break;
            }
            break;
        case 4:
            switch (slot.getSpeakerInfoView().getSpeakerPosition()) {
            case FL:
                retVal = 0;
                break;
            case FR:
                retVal = 1;
                break;
            case RR:
                retVal = 2;
                break;
            case RL:
                retVal = 2;
                break;
            default:
                retVal = -1;
                break;
            }
            break;
        case 5:
            switch (slot.getSpeakerInfoView().getSpeakerPosition()) {
            case FL:
                retVal = 0;
                break;
            case FR:
                retVal = 1;
                break;
            case Center:
                retVal = 1;
                break;
            case RR:
                retVal = 3;
                break;
            case RL:
                retVal = 3;
                break;
            default:
                retVal = -1;
                break;
            }
            break;
        default:
            retVal = -1;
            break;
        }
        
        return retVal;
    }
    
    private void switchStep(int step) {
        // The step stored in mSetting is what onUicResponse checks to decide whether to ignore
        // this activity's own responses.
        mSetting.setmCurrentStep(step);
        mPageIndicatorView.setChecked(step);
        
        switch (step) {
        case MultiChSettingSheare.STEP_SLOT_SETTING:
            int size = getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
            mTxtTopMent.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
            
            mTxtTitle.setText(this.getString(R.string.multi_ch_title_setup));
            mTxtTopMent.setText(R.string.home_theater_dlg_info1);
            
            // Leaving the test step removes its volume rows and empties the bar map.
            clearVolumeTestStep();
            // The channel-count display is hidden on the sound-bar page.
            int dispVisibility = mSlotAdapter.mmHasSpecialSpeaker ? View.GONE : View.VISIBLE;            
            mLinearDispCh.setVisibility(dispVisibility);

            relativeSpeakerList.setVisibility(View.VISIBLE);
            
            mLinearStep1.setVisibility(View.VISIBLE);
            mLinearStep2.setVisibility(View.GONE);
            
            // The swap button exchanges the first two slots, so it is shown only on page 0.
            if (mSlotPager.getCurrentItem() == 0) {
                theaterSwap.setVisibility(View.VISIBLE);
            }
            else {
                theaterSwap.setVisibility(View.GONE); 
            }

            if (SpeakerType.SOUND_BAR == mSetting.mMainSpkType) {
                mTxtTopMent.setVisibility(View.INVISIBLE);
                theaterSwap.setVisibility(View.GONE);
            }
            
            if ( mSetting.mMainSpkType.isRoomSpeaker() && mSetting.mMainSpk.getMode().isStereoMode() ) {
            	if (mDeployedZone == null || mDeployedZone.getSpeakerCount() == 2) {
            		mTxtTopMent.setVisibility(View.INVISIBLE);
            	}
            }
            
            break;
        case MultiChSettingSheare.STEP_TEST:        	
        	
        	// Volumes are equalized when entering the test step for a new group, or when the
        	// placement differs from the existing zone.
        	boolean isChanged = false;

        	if (mDeployedZone != null) {
                List<SpeakerInfoView> subSpeakers = new ArrayList<SpeakerInfoView>();          
                SpeakerInfoView main = null;
                String mainSpeakerMac = mSetting.mMainSpk.getMacAddress();
                List<SpkSlotLayout> spkSlotList = mSetting.getSpkSlotList(mSlotPager.getCurrentItem());
                for (SpkSlotLayout deploy : spkSlotList) {
                    SpeakerInfoView infoView = deploy.getSpeakerInfoView();
                    String currSpkMac = infoView.getSpeakerInfo().getMacAddress();

                    if(mainSpeakerMac.equals(currSpkMac)) {
                        main = infoView;
                    }
                    else{
                        subSpeakers.add(infoView);
                    }

                    WLog.d(TAG,"speaker Position : "+infoView.getSpeakerPosition().toString());
                    
                }
                
                if(!equalsPosision(mDeployedZone, main, subSpeakers)){
                	isChanged = true;
                }
        	}
        	else{
        		isChanged = true;
        	}
        	
        	if (isChanged) {
        	    sendSetEqualizeVolMultich();
			}
 
        	
            int testStepSize = getResources().getDimensionPixelOffset(R.dimen.dimen_18dp);
            mTxtTopMent.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, testStepSize);
            
            mTxtTitle.setText(this.getString(R.string.multi_ch_title_test));
            mTxtTopMent.setText(R.string.choose_the_test);
            
            // Rows are drawn from the current page's slots, so the page chosen in step one decides
            // which bars appear.
            drawVolumeTestStep();
            
            mLinearDispCh.setVisibility(View.GONE);
            relativeSpeakerList.setVisibility(View.GONE);
            
            mLinearStep1.setVisibility(View.GONE);
            mLinearStep2.setVisibility(View.VISIBLE);
            mTxtTopMent.setVisibility(View.VISIBLE);
            
            theaterSwap.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }
    
    /**
     * multich에 진입할 때 셋업 시 호출
     */
    private void sendSetEqualizeVolMultich() {
        List<SpkSlotLayout> slotList = mSetting.getSpkSlotList(mSlotPager.getCurrentItem());
        for (SpkSlotLayout slot : slotList) {
            SpeakerDataSetter.getInstance().setSpeakerMute(slot.getSpeaker(), MuteStatus.OFF, false);
            
            if (USE_SET_EQUALIZE_VOL_MULTI_CH) {
                CommandUtil.sendCommandToSpeaker(slot.getSpeaker().getIp(), 
                        "UIC?cmd=<pwron>on</pwron><name>SetEqualizeVolMultich</name><p type=\"str\" name=\"groupspkvol\" val=\"equalize\"/>");
            }
            else {
                averageVolume();
            }
        }
    }
    
    /**
     * set volume whith average value with all speaker  
     */
    private void averageVolume() {
        List<SpkSlotLayout> slotList = mSetting.getSpkSlotList(mSlotPager.getCurrentItem());
        String mainSpkMac = mSetting.mMainSpk.getMacAddress();
        float mainVol = mSetting.mMainSpk.getVolume();
        float culVol;
        float curSpkVol;

        if ( SpeakerType.SOUND_BAR == mSetting.mMainSpkType) {
            curSpkVol = 25;
            if (curSpkVol < mainVol) {
                mainVol = curSpkVol;
            }
        }
        else {
            curSpkVol = 15;
            if (curSpkVol < mainVol) {
                mainVol = curSpkVol;
            }
        }
        
        mainVol = (float)Math.round(mainVol);
        SpeakerDataSetter.getInstance().setSpeakerVolume(mSetting.mMainSpk, (int) mainVol, true);
        
        for (SpkSlotLayout slot : slotList) {   
            if (slot.hasSpeaker()) {
                Speaker spk = slot.getSpeaker();
                
                if (!mainSpkMac.equals(spk.getMacAddress())) {
                    SpeakerType curType = spk.getSpeakerType();
                    
                    if ( SpeakerType.SOUND_BAR == mSetting.mMainSpkType ) {
                        if ( SpeakerType.SOUND_BAR == curType ) {
                            culVol = mainVol;
                        }
                        else {
                            culVol = ((mainVol * 30) / 50);
                        }
                    }
                    else {
                        if ( SpeakerType.SOUND_BAR == curType ) {
                            culVol = ((mainVol * 50) / 30);
                        }
                        else {
                            culVol = mainVol;
                        }
                    }
                    culVol = (float)Math.round(culVol);
                    SpeakerDataSetter.getInstance().setSpeakerVolume(spk, (int) culVol, true);
                }
            }
        }
    }
    
    /**
     * Does nothing when no run is active. The queue is cleared first so nothing chains on;
     * notifyAll wakes the running task's wait, and cancel(false) makes it finish through
     * onCancelled instead of onPostExecute.
     */
    private void stopAllTest() {
        if (mTestList != null) {
            mTestList.clear();
            mTestList = null;
            
            if (mRunningTest != null) {
                mRunningTest.isCancel = true;
                
                // The monitor is the task itself, the same object doInBackground waits on.
                synchronized(mRunningTest) {
                    mRunningTest.notifyAll();
                }
                
                mRunningTest.cancel(false);
                mRunningTest = null;
            }
        }
    }
    
    /**
     * Runs requests from the pager fragments and the rest of the activity on the handler's thread,
     * calling back into the activity.
     */
    public static class SettingHandler extends Handler {
        private final MultiChannelSettingActivity mActivity;
        public static final int MOVE_PAGE = 0;
        public static final int REFRESH_BOTTOM_SPEAKER = 1;
        public static final int ON_DRAW_SUCCESS_FRAGMENT = 2;
        public static final int REGIST_DROP_TARGET = 3;
        public static final int UNREGIST_DROP_TARGET = 4;
        public static final int START_TEST = 5;
        public static final int FINISH_ACTIVITY = 6;
        /**
         * Stays true until the first ON_DRAW_SUCCESS_FRAGMENT; until then MOVE_PAGE moves at once,
         * and after it the move is posted 300 ms later.
         */
        private boolean mIsFirst = true;
        
        public SettingHandler(MultiChannelSettingActivity ac) {
            mActivity = ac;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
            // Before the first fragment is drawn, the page is set directly. After that, the
            // page is set after 300 ms.
            case MOVE_PAGE:
                if (mIsFirst) {
                    final int index = (Integer)msg.obj;
                    mActivity.mSlotPager.setCurrentItem(index);
                }
                else {
                    final int index = (Integer)msg.obj;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.mSlotPager.setCurrentItem(index);
                        }
                    }, 300);
                }
                break;
            case REFRESH_BOTTOM_SPEAKER:
                mActivity.refreshMySpeakerList();
                break;
            case ON_DRAW_SUCCESS_FRAGMENT:
                // refresh the bottom speaker list once, after the first fragment is drawn
                if (mIsFirst) {
                    mIsFirst = false;
                    mActivity.refreshMySpeakerList();
                }
                break;
            case REGIST_DROP_TARGET:
                mActivity.registDropTarget((Integer)msg.obj);
                break;
            case UNREGIST_DROP_TARGET:
                mActivity.unRegistDropTarget((Integer)msg.obj);
                break;
            case START_TEST:
                mActivity.startTest(mActivity.makeTestList((SpeakerPosition)msg.obj));
                break;
            case FINISH_ACTIVITY:
                mActivity.finish();
                break;
            }
        }
        
        /**
         * Runnable that passes a stored message straight to handleMessage when run, without going
         * through the message queue.
         */
        private class DelayedMsg implements Runnable {
            final Message mMsg;
            
            public DelayedMsg(Message msg) {
                mMsg = msg;
            }
            
            @Override
            public void run() {
                handleMessage(mMsg);
            }
        }
    }
    
    /**
     * Works out the speakers still free to drag by removing those placed on the current page,
     * matched by MAC, from a copy of the list. It then posts the rebuilt list to the UI thread.
     * The cancel flag only suppresses that final UI update.
     */
    private class BottomSpkThread extends Thread {
        private boolean canceled = false;
        private List<Speaker> mUnselectedSpkList;
        
        public BottomSpkThread() {
        }
        
        @Override
        public void run() {
            boolean result = true;
            int deployCnt = 0;
            List<SpkSlotLayout> deployedSpkList = mSetting.getSpkSlotList(mSlotPager.getCurrentItem());
            mUnselectedSpkList = getMySpkList();

            // deployCnt counts filled slots; an empty page yields -1, which never equals the slot
            // count, so Next stays disabled.
            if (deployedSpkList != null && !deployedSpkList.isEmpty()) {
                for (SpkSlotLayout slot : deployedSpkList) {
                    if (slot.hasSpeaker()) {
                        deployCnt++;

                        Speaker duplicate = null;
                        for (Speaker diff : mUnselectedSpkList) {
                            if (slot.getSpeaker().getMacAddress().equals(diff.getMacAddress())) {
                                duplicate = diff;
                                break;
                            }
                        }
                        
                        if(duplicate != null && mUnselectedSpkList.contains(duplicate)) {
                            mUnselectedSpkList.remove(duplicate);
                        }
                    }
                }
            }
            else {
                deployCnt--;
            }

            if (canceled) {
                // nothing to do
            }
            else {
                // The right arrow is forced on only when the free list grew since the previous
                // run, such as when a speaker was dragged out of a slot.
                if (mBackUpUnselectedSpksize == -1) {
                    mNeedRightArrow = false;
                }
                else if (mBackUpUnselectedSpksize < mUnselectedSpkList.size()) {
                    mNeedRightArrow = true;
                }
                else {
                    mNeedRightArrow = false;
                }
                mBackUpUnselectedSpksize = mUnselectedSpkList.size();
                // Next is enabled only when every slot on the page holds a speaker; with 3 slots
                // and 2 filled the flag is false.
                updateUi(deployedSpkList.size() != deployCnt ? false : result, mNeedRightArrow);
            }
        }
            
        public void cancel() {
            canceled = true;
        }
        
        /**
         * An anonymous Handler on the main looper receives one empty message, so the rebuild below
         * runs on the UI thread.
         */
        private void updateUi(final boolean result, final boolean isNeedRightArrow) {
            
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message inputMessage) {
                    if (mUnselectedSpkList == null || mUnselectedSpkList.isEmpty() || mUnselectedSpkList.size() == 0) {
                        linearSpeakerList.removeAllViews();
                    }
                    if (mUnselectedSpkList != null && !mUnselectedSpkList.isEmpty()) {
                        linearSpeakerList.removeAllViews();
                        final int len = mUnselectedSpkList.size() - 1;
                        
                        for (int i = 0; i <= len; i++) {
                            Speaker speaker = mUnselectedSpkList.get(i);
                            
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            
                            // Every item but the last gets a 14dp right margin, so there is no
                            // trailing gap.
                            if (i != len) {
                                lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
                            }
                            linearSpeakerList.addView(makeSpeakerInfoView(speaker), lp);
                        }
                        // Clears the reference only if no newer thread has replaced this one.
                        if (mBottomSpkThread == BottomSpkThread.this) {
                            mBottomSpkThread = null;
                        }
                        
                        WLog.d(TAG, "onPostExecute result = " + result);
                        
                    }
                    
                    mBtnNext.setEnabled(result);
                    
                    // Three or fewer items fit without scrolling, so both arrows are hidden;
                    // otherwise the arrows follow the growth flag or the last scroll offset.
                    if (mUnselectedSpkList.size() <= 3) {
                        btnSpkListLeft.setVisibility(View.INVISIBLE);
                        btnSpkListRight.setVisibility(View.INVISIBLE);
                    }
                    else{
                    	mBottomSpkScrollView.setOnScrollChangeListener(mBottomScrollListener);
                        if(isNeedRightArrow){
                            btnSpkListRight.setVisibility(View.VISIBLE);
                        }
                        else{
                        	mBottomScrollListener.onScrollChanged(mCurrentOrigin, 0, 0, 0);
                        }
                    }
                    

                }
            }.sendEmptyMessage(0);
        }
    }
    
    /**
     * Synchronized so concurrent callers cannot both start a thread; the previous thread is only
     * flagged, and its computation continues but its UI update is skipped.
     */
    public synchronized void refreshMySpeakerList() {
        if (mBottomSpkThread != null) {
            mBottomSpkThread.cancel();
            mBottomSpkThread = null;
        }
        
        mBottomSpkThread = new BottomSpkThread();
        mBottomSpkThread.start();
    }
    
    /**
     * Builds a 78dp speaker tile for the bottom list or a slot; touching it starts a drag straight
     * away on ACTION_DOWN.
     */
    public SpeakerInfoView makeSpeakerInfoView(Speaker speaker) {
        int w = getResources().getDimensionPixelSize(R.dimen.dimen_78dp);
        int h = getResources().getDimensionPixelSize(R.dimen.dimen_78dp);
        int textMargin = getResources().getDimensionPixelSize(R.dimen.dimen_neg_5dp);
        
        SpeakerInfoView subLayout = new SpeakerInfoView(this, speaker, R.drawable.multi_speaker_02, w, h, 13, textMargin);
        subLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    controlLongClickEvenet((SpeakerInfoView)v, null);
                    break;

                default:
                    break;
                } 
                
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });
        subLayout.setChvol(speaker.getChannelVolume());
        
        return subLayout;
    }
    
    /**
     * Throttles channel-volume changes from one bar to about one per SET_CH_VOL_INTERVAL_TIME. A
     * value that arrives too soon is held in a delayed action, which each newer value replaces,
     * and is applied on release. For example, with the last send at 0 ms, a move to progress 8 at
     * 500 ms is scheduled for 1750 ms; a move to 9 at 900 ms replaces it; a release at 1000 ms
     * applies 3 at once.
     */
    private class OnSeekBarChangeListenerImpl implements SeekBar.OnSeekBarChangeListener {
        private long mLastSendTime;
        private SetChVolumeAction mSetChVolumeAction;
        Handler delayRequestHandler = new Handler();
        private final SpeakerInfoView mSpkInfoView;
        
        public OnSeekBarChangeListenerImpl(SpeakerInfoView spkInfoView) {
            mSpkInfoView = spkInfoView;
            // The clock starts at construction, so a move within 1250 ms of the bar being drawn is
            // deferred.
            mLastSendTime = System.currentTimeMillis();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            progress = progress - 6;
            
            if (System.currentTimeMillis() - mLastSendTime >= SET_CH_VOL_INTERVAL_TIME) {
                mSpkInfoView.setChvol(progress);
                mLastSendTime = System.currentTimeMillis();
            }
            else {
                if (mSetChVolumeAction != null) {
                    delayRequestHandler.removeCallbacks(mSetChVolumeAction);
                    mSetChVolumeAction = null;
                }
                
                mSetChVolumeAction = new SetChVolumeAction(seekBar, progress);
                delayRequestHandler.postDelayed(mSetChVolumeAction, SET_CH_VOL_INTERVAL_TIME);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A pending deferred value is applied immediately on release instead of waiting out
            // the delay.
            if (mSetChVolumeAction != null) {
                delayRequestHandler.removeCallbacks(mSetChVolumeAction);
                mSpkInfoView.setChvol(mSetChVolumeAction.lastSeek);
                mLastSendTime = System.currentTimeMillis();
                mSetChVolumeAction = null;
            }
        }
        
        private class SetChVolumeAction implements Runnable {
            private final SeekBar seekBar;
            private final int lastSeek;
            
            public SetChVolumeAction(SeekBar seekBar, int lastSeek) {
                this.seekBar = seekBar;
                this.lastSeek = lastSeek;
            }

            @Override
            public void run() {
                // Applies the deferred value only if the bar still shows it; otherwise a later
                // event has taken over.
                mSetChVolumeAction = null;
                int lastProgress = seekBar.getProgress();
                lastProgress = lastProgress - 6;
                
                if (lastSeek == lastProgress) {
                    mSpkInfoView.setChvol(lastSeek);
                    mLastSendTime = System.currentTimeMillis();                    
                }
            }
        }
    }

    /**
     * Remembers the dragged speaker for onDragStop, adds a fresh drag listener that removes itself
     * when the drag stops, and starts a copy drag of the tile's image unless another view is
     * given.
     */
    private void controlLongClickEvenet(SpeakerInfoView view, View flipperView) {
        final int mAction = DragController.SPEAKER_DRAG_EVENT;
        selectedSpk = view.getSpeakerInfo(); //현재 드래그하고 있는 스피커 멤버변수로 셋팅 
        WLog.d(TAG, "controlLongClickEvenet selected speaker = " + selectedSpk.getName());
        DragController.getInstance(this).addDragListener(new SpeakerDragListener(), new Integer[] { mAction });
        // 1000 is the id of the speaker image inside SpeakerInfoView
        DragController.getInstance(this).startDrag(this, 
                flipperView == null ? view.findViewById(SpeakerInfoView.SPEAKER_IMAGE_ID) : flipperView, 
                (DragSource) findViewById(R.id.theater_setting_linearlayout), view, DragController.DRAG_ACTION_COPY, mAction);
    }

    /**
     * Exchanges the speakers in the first two slots of the current page and tells each speaker its
     * new channel.
     */
    private class TheaterSwapClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            List<SpkSlotLayout> slotList = mSetting.getSpkSlotList(mSlotPager.getCurrentItem());
            SpkSlotLayout leftSlot = slotList.get(0);
            SpkSlotLayout rightSlot = slotList.get(1);
            
            if (leftSlot != null && rightSlot != null) {
                swapSpeakers(leftSlot, rightSlot);
            }
        }
        
        private void swapSpeakers(SpkSlotLayout leftSlot, SpkSlotLayout rightSlot) {
            SpeakerInfoView left = leftSlot.getSpeakerInfoView();
            SpeakerInfoView right = rightSlot.getSpeakerInfoView();
            // temp keeps the left view before the left slot is overwritten.
            SpeakerInfoView temp = left;

            leftSlot.setSpeakerInfoView(right);
            
            rightSlot.setSpeakerInfoView(temp);
            
            if(leftSlot.getSpeaker() != null) {
                // Each slot keeps its own position, so each speaker is sent the channel of the
                // slot it now sits in; an empty slot gets no command.
                CommandUtil.sendCommandToSpeaker(leftSlot.getSpeaker().getIp(),
                        "UIC?cmd=<pwron>on</pwron><name>PositionedSpkInGroupMultiCh</name><p type=\"str\" name=\"channel\" val=\"%s\"/>",
                        leftSlot.mPos.getString());
            }
            
            if(rightSlot.getSpeaker() != null) {
                CommandUtil.sendCommandToSpeaker(rightSlot.getSpeaker().getIp(), 
                        "UIC?cmd=<pwron>on</pwron><name>PositionedSpkInGroupMultiCh</name><p type=\"str\" name=\"channel\" val=\"%s\"/>",
                        rightSlot.mPos.getString());
            }

            leftSlot.invalidate();
            rightSlot.invalidate();
        }
    }
    
    /**
     * Returns a fresh copy, so callers such as BottomSpkThread can remove entries without touching
     * mMySpeakerList.
     */
    private List<Speaker> getMySpkList() {
        return new CopyOnWriteArrayList<Speaker>(mMySpeakerList);
    }

    /**
     * @param zone
     * @param main
     */
    private void initMySpeakerList(SpeakerUnit zone, Speaker main) {
        mMySpeakerList = SpeakerList.getInstance().getAvailableMultiChSupportedSpeakers();
        // sound bars are left out of the selectable speaker list
        for (int i = 0; i < mMySpeakerList.size(); i++) {
            final Speaker spk = mMySpeakerList.get(i);
            SpeakerType curType = spk.getSpeakerType();
            
            if (SpeakerType.SOUND_BAR == curType) {
                mMySpeakerList.remove(spk);
                i--;
            }
        }
        // Members of the existing zone and the main speaker are added back, so a sound-bar main
        // still appears once, at the end.
        if (zone != null) {
            List<Speaker> deployList = zone.getSpeakerList();
            for (Speaker spk : deployList) {
                if (!mMySpeakerList.contains(spk)) {
                    mMySpeakerList.add(spk);
                }
            }
        }
        if (!mMySpeakerList.contains(main)) {
            mMySpeakerList.add(main);
        }
    }
    
    /**
     * Needs setContentView to have run first, since every lookup searches the inflated layout.
     */
    private void findMemberFieldView() {
        mTxtTitle =  (CustomizedTextView) findViewById(R.id.theater_setting_title_txt);
        mTxtTopMent =  (CustomizedTextView) findViewById(R.id.txt_step_1);
        mTxtMidMent =  (CustomizedTextView) findViewById(R.id.theater_setting_info2_text);
        mPageIndicatorView = (PageIndicatorView) findViewById(R.id.theater_setting_page_indicator);
        mLinearDispCh = findViewById(R.id.theater_setting_linear_disp_ch);
        mSlotPager = (SpkSlotPager) findViewById(R.id.theater_setting_pager_multi_ch);

        mBtnNext = (Button) findViewById(R.id.theater_setting_next_button);
        mBtnTest = (Button) findViewById(R.id.theater_setting_btn_test_relay);
        relativeSpeakerList = findViewById(R.id.theater_setting_speaker_list_layout);
        linearVolumeTestRoot =  findViewById(R.id.theater_setting_volume_test_layout);
        linearVolumeList = (LinearLayout) findViewById(R.id.theater_setting_linear_volume_list);
        
        mLinearStep1 = findViewById(R.id.theater_setting_step1_buttonlayout);
        mLinearStep2 = findViewById(R.id.theater_setting_step2_buttonlayout);
        
        linearSpeakerList = (LinearLayout) findViewById(R.id.theater_speaker_scroll_innerlayout);
        mBottomSpkScrollView = (McHorizontalScrollView) findViewById(R.id.theater_speaker_scrollview);
        btnSpkListLeft = findViewById(R.id.mc_btn_bottom_speaker_left);
        btnSpkListRight = findViewById(R.id.mc_btn_bottom_speaker_right);
        theaterSwap = findViewById(R.id.theater_swap);
    }
    
    /**
     * Sets isEditMode and currentSource from the intent, logs them, and returns the main speaker
     * MAC; absent string extras come back as null.
     */
    private String getExtraProc() {
    	currentSource = new AVSourceItem();
        Intent intent = getIntent();
        isEditMode = intent.getBooleanExtra(KEY_IS_EDIT_MODE, false);
        currentSource.setSourceName(intent.getStringExtra(KEY_AV_SOURCE_NAME));
        currentSource.setSourceMacAddr(intent.getStringExtra(KEY_AV_SOURCE_MAC_ADDR));
        currentSource.setSourceType(intent.getStringExtra(KEY_AV_SOURCE_TYPE));
        
        String retVal = intent.getStringExtra(KEY_DEPLOYED_SPK_MAIN_MAC);
        
        StringBuffer sb =  new StringBuffer();
        sb.append("MC MainMac : ").append(retVal);
        sb.append("\nAvSourceName : ").append(currentSource.getSourceName());
        sb.append("\nAvSourceMacAddr : ").append(currentSource.getSourceMacAddr());
        sb.append("\nAvSourceType : ").append(currentSource.getSourceType());
        sb.append("\nisEditMode : ").append(isEditMode);
        WLog.d(TAG, sb.toString());
        return retVal;
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////
    // Test Button
    private void setBtnTestPlay(boolean enable) {
        // true shows the "testing" label while a run is active; false restores the start label.
        mBtnTest.setText(enable ? R.string.testing : R.string.start_test);
    }
    
    /**
     * Tests one slot: marks itself running and shows the test image, sends the slot's channel to
     * its speaker, then waits up to TEST_INTERVAL on its own monitor. A new task is made per slot,
     * and each finished task starts the next in the queue.
     */
    private class SpkTestThread extends AsyncTask<String, Integer, Void> {
        final SpkSlotLayout mSlot;
        boolean isCancel;
        
        private SpkTestThread(SpkSlotLayout slot) {
            mSlot = slot;
            isCancel = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mRunningTest = this;
            mSlot.swapSpkImg(SpkSlotLayout.SPK_TEST);
        }

        @Override
        protected Void doInBackground(String... params) {
            String speakerIp = mSlot.getSpeakerInfoView().getSpeakerInfo().getIp();
            CommandUtil.sendCommandToSpeaker(speakerIp, 
                    "UIC?cmd=<pwron>on</pwron><name>PositionedSpkInGroupMultiCh</name><p type=\"str\" name=\"channel\" val=\"%s\"/>",
                    mSlot.mPos.getString());
            
            synchronized(this) {
                try {
                    // stopAllTest's notifyAll ends this wait early.
                    this.wait(TEST_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            
            return null;
        }
        
        @Override
        protected void onCancelled(Void result) {
            mSlot.swapSpkImg(SpkSlotLayout.SPK_DEPLOY);
            setBtnTestPlay(false);
        }
            
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mSlot.swapSpkImg(SpkSlotLayout.SPK_DEPLOY);
            
            // Clears the running reference only if it still points at this task.
            if (this.equals(mRunningTest)) {
                mRunningTest = null;
            }
            
            // The run ends when it was cancelled, stopped, or the queue is empty; otherwise the
            // next slot's test starts.
            if (isCancel || mTestList == null || mTestList.isEmpty()) {
                setBtnTestPlay(false);
                mTestList = null;
            }
            else {
                SpkTestThread mTestListObj = mTestList.poll();
                
                if (mTestListObj != null) {
                    mTestListObj.execute("");
                }
            }
        }
    }
    
    public int getCurrentPagerPosition() {
        return mSlotPager.getCurrentItem();
    }
    
    /**
     * Makes every slot on the given page a drop target and logs whether each is filled;
     * unRegistDropTarget undoes this for the same page.
     */
    private void registDropTarget(int position) {
        StringBuffer sb = new StringBuffer(">>>  call registDropTarget");
        
        List<SpkSlotLayout> slotList = mSetting.getSpkSlotList(position); 
        if (slotList != null && !slotList.isEmpty()) {
            for (SpkSlotLayout slot : slotList) {
                DragController.getInstance(this).addDropTarget(slot);
                sb.append(String.format("\npage : %d  [%s/%s]", position, slot.mPos, slot.hasSpeaker() ? "deploy" : "empty"));
            }
        }

        WLog.d(TAG, sb.toString());
    }
    
    private void unRegistDropTarget(int position) {
        StringBuffer sb = new StringBuffer(">>>  call unRegistDropTarget");
        
        List<SpkSlotLayout> slotList = mSetting.getSpkSlotList(position);
        if (slotList != null && !slotList.isEmpty()) {
            for (SpkSlotLayout slot : slotList) {
                DragController.getInstance(this).removeDropTarget(slot);
                sb.append(String.format("\npage : %d  [%s / %s]", position, slot.mPos, slot.hasSpeaker() ? "deploy" : "empty"));
            }
        }
        
        WLog.d(TAG, sb.toString());
    }
    
    /**
     * Builds a slot with a fresh image view, its position, the shared setting object and a tile
     * for the speaker.
     */
    private SpkSlotLayout makeSpkSlotLayout(SpeakerPosition pos, Speaker speaker) {
        SpkSlotLayout slot = new SpkSlotLayout(this);

        slot.mImgSpk = new ImageView(this);
        slot.mPos = pos;
        slot.setSetting(mSetting);
        slot.setSpeakerInfoView(makeSpeakerInfoView(speaker));
        
        return slot;
    }
    
    private class SpeakerDragListener implements DragController.DragListener {

        @Override
        public void onDragStart(DragSource source, Object dragTargetInfo, int dragAction, int dragEvent) {
            // Only the current page's slots accept drops, and only for the length of the drag.
            registDropTarget(mSlotPager.getCurrentItem());
        }
        

        @Override
        public void onDragStop(int dragEvent, boolean success, DropTargetInfo dropInfo) {
            unRegistDropTarget(mSlotPager.getCurrentItem());
            DragController.getInstance(MultiChannelSettingActivity.this).removeDragListener(this);

            // A drop may have moved a speaker into or out of a slot, so the free list is rebuilt.
            refreshMySpeakerList();

            // a multihop parent speaker can't be used for surround with a sound bar or TV source; list its children in a notice
            WLog.d(TAG, "mSetting.mMainSpkType = "+mSetting.mMainSpkType+", currentSource.getSourceType() = "+currentSource.getSourceType()+", selectedSpk.getMultihopCount() = "+selectedSpk.getMultihopCount());
            if (selectedSpk.getMultihopChildList() != null){
                WLog.d(TAG, "selectedSpk.getMultihopChildList() = "+selectedSpk.getMultihopChildList().size());
            }
            // A notice listing the children of the dragged speaker appears when the main is a
            // sound bar or the source type is "tv" and that speaker has a multihop count of 1 with
            // at least one child.
            if ((mSetting.mMainSpkType == SpeakerType.SOUND_BAR || currentSource.getSourceType().equals("tv"))
                    && selectedSpk.getMultihopCount() == 1 && selectedSpk.getMultihopChildList() != null
                    && selectedSpk.getMultihopChildList().size() > 0) {
                String msg = getString(R.string.multihop_surround_cannot_use) + "\n";
                for (int i = 0; i < selectedSpk.getMultihopChildList().size(); i++) {
                    msg += "\n" + selectedSpk.getMultihopChildList().get(i).getChildName();
                }
                DialogFactory.newCommonOneBtnDialog(MultiChannelSettingActivity.this,
                        getString(R.string.notice), msg, R.string.ok, new CommonOneBtnDialog.ActionListener() {
                            @Override
                            public void onFirstButtonClick() {
                            }
                        }).show();
            }

        }


    }
    
    /**
     * Shows only the right arrow at offset 0, only the left arrow at the far end, which is the
     * inner list width minus the view width, and both in between; with a 600px list in a 300px
     * view the far end is offset 300.
     */
    private McHorizontalScrollView.OnScrollChangeListener mBottomScrollListener = new McHorizontalScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (l == 0) { 
                btnSpkListLeft.setVisibility(View.INVISIBLE);
                btnSpkListRight.setVisibility(View.VISIBLE);
            }
            
            else if (l == linearSpeakerList.getWidth() - mBottomSpkScrollView.getWidth()) { 
                btnSpkListLeft.setVisibility(View.VISIBLE);
                btnSpkListRight.setVisibility(View.INVISIBLE);
            }
            
            else {
                btnSpkListLeft.setVisibility(View.VISIBLE);
                btnSpkListRight.setVisibility(View.VISIBLE);
            }
            
            mCurrentOrigin = l;
        }
    };
    
    /**
     * Scrolls by one tile: the width of the first item plus 27dp, subtracted for the left button
     * and added for the right.
     */
    private class BottomBtnClickListener implements View.OnClickListener {
        private final boolean isNext;
        
        public BottomBtnClickListener(boolean isNext) {
            this.isNext = isNext;
        }

        @Override
        public void onClick(View v) {
            int scrollTo = mBottomSpkScrollView.getScrollX();
            View child = linearSpeakerList.getChildAt(0);
            int moveX = child.getWidth();
            moveX += getResources().getDimensionPixelSize(R.dimen.dimen_27dp);
            
            if (isNext) {
                scrollTo += moveX;
            }
            else {
                scrollTo -= moveX;
            }

            mBottomSpkScrollView.smoothScrollTo(scrollTo, 0);
        }
    }
    
    private class SlotPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private final int mTotCnt;
        private final TextView mmTxtDispCh;
        private final View mmBtnLeft;
        private final View mmBtnRight;
        
        public SlotPageChangeListener(int totCnt, TextView txtDisp, View btnLeft, View btnRight) {
            // Stored as the last page index, so 0 means there is only one page.
            mTotCnt = totCnt - 1;
            mmTxtDispCh = txtDisp;
            mmBtnLeft = btnLeft;
            mmBtnRight = btnRight;
        }
        
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (mTotCnt > 0) {
                // Page n shows the name for n + 2 channels; page 2 shows the four-channel label.
                mmTxtDispCh.setText(getChName(position + 2));
                if (position == 0) {
                    mmBtnLeft.setVisibility(View.INVISIBLE);
                    mmBtnRight.setVisibility(View.VISIBLE);
                    // The swap button is shown only on page 0.
                    theaterSwap.setVisibility(View.VISIBLE);
                }
                else if (position == mTotCnt) {
                    mmBtnLeft.setVisibility(View.VISIBLE);
                    mmBtnRight.setVisibility(View.INVISIBLE);
                    theaterSwap.setVisibility(View.INVISIBLE);
                }
                else {
                    mmBtnLeft.setVisibility(View.VISIBLE);
                    mmBtnRight.setVisibility(View.VISIBLE);
                    theaterSwap.setVisibility(View.INVISIBLE);
                }
            }
            else {
                mmBtnLeft.setVisibility(View.INVISIBLE);
                mmBtnRight.setVisibility(View.INVISIBLE);
                theaterSwap.setVisibility(View.INVISIBLE);
            }

            mSlotPager.getCurrentItem();
            // Each page has its own slots, so the free speaker list is recomputed after every page
            // change.
            refreshMySpeakerList();
        }
    }
    
    /**
     * Builds the slot pages. The sound-bar case has one page (SOUNDBAR, RR, RL); otherwise page 0
     * is FL, FR and counts of 3, 4 and 5 or more add the 3, 4 and 5 speaker pages, so a count of 4
     * gives three pages.
     */
    private class SpkSlotAdapter extends FragmentPagerAdapter {
        private static final int SPECIAL_SPEAKER_SAT = -1;
        private List<SpkSlotPanelFragment> mmSlotPanelList = new ArrayList<SpkSlotPanelFragment>();
        private int mPageIndex = 0;
        private final DragSource mmDragSource = (DragSource) findViewById(R.id.theater_setting_linearlayout);
        private final DropTargetInfo mDropTargetInfo = new DropTargetInfo(null, DropTargetType.SPEAKER_ARRANGE, null);
        private final boolean mmHasSpecialSpeaker;
        
        private SpkSlotAdapter(int speakerCnt) {
            super(getSupportFragmentManager());  
            
            if (speakerCnt == SPECIAL_SPEAKER_SAT) {
                addSpkSlotPanel(SpeakerPosition.SOUNDBAR, SpeakerPosition.RR, SpeakerPosition.RL);
                mmHasSpecialSpeaker = true;
            }
            else {
                mmHasSpecialSpeaker = false;
                addSpkSlotPanel(SpeakerPosition.FL, SpeakerPosition.FR);

                if (speakerCnt >= 3) {
                    addSpkSlotPanel(SpeakerPosition.FL, SpeakerPosition.Center, SpeakerPosition.FR);
                }
                if (speakerCnt >= 4) {
                    addSpkSlotPanel(SpeakerPosition.FL, SpeakerPosition.FR, SpeakerPosition.RR, SpeakerPosition.RL);
                }
                if (speakerCnt >= 5) {
                    addSpkSlotPanel(SpeakerPosition.FL, SpeakerPosition.FR, SpeakerPosition.Center, SpeakerPosition.RR, SpeakerPosition.RL);
                }
            }

        }

        @Override
        public Fragment getItem(int position) {
            // The sound-bar case has a single panel, so index 0 is used there.
            return !mmHasSpecialSpeaker ? mmSlotPanelList.get(position).setThisIndex(position) : mmSlotPanelList.get(0).setThisIndex(position);
        }

        @Override
        public int getCount() {
            return mmSlotPanelList.size();
        }

        private
        void addSpkSlotPanel(SpeakerPosition... support) {
            SpkSlotPanelFragment spkSlotPanel = new SpkSlotPanelFragment();
            spkSlotPanel.initMember(mSetting, mmDragSource, mDropTargetInfo, support);
            mmSlotPanelList.add(spkSlotPanel);

            final SpeakerPosition mainPos = support[0];
            final List<SpkSlotLayout> list = new ArrayList<SpkSlotLayout>();
            list.add(makeSpkSlotLayout(mainPos, mSetting.mMainSpk));
            mSetting.setSpkSlotList(list, mPageIndex);
            mPageIndex++;
        }
    }
}
