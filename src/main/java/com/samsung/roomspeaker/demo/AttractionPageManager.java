/*
 * Runs the in-store demo session through a single process-wide instance. resetTimer arms a delayed
 * message on handler, and an EndPlaybackEvent that arrives a minute or more after the last reset
 * posts that message at once. handleMessage then calls exitShopMode, which takes every known
 * speaker out of the demo state and opens the attraction page, and it also calls exitProcess when
 * the saved activity is MainActivity. Separately, a battery receiver keeps the screen awake while
 * charging and writes back the saved settings on unplug. A background handler thread runs one ping
 * at creation to set sIsAvalableConnectInternet.
 */
package com.samsung.roomspeaker.demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.settings.SettingsConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class AttractionPageManager implements UicResponseObserver, CpmResponseObserver {
    /**
     * Five minutes in milliseconds. Exits are scheduled only while delayMaxTime still equals this
     * value, so setting delayMaxTime to anything else stops resetTimer and both response handlers
     * from arming an exit.
     */
    public static final int DEFAULT_TIME_OUT = 300000;
    public static int delayMaxTime = DEFAULT_TIME_OUT;
    public static boolean mRunningExitProcess = false;
    public static boolean isGotoMainActivity = false;
    public static boolean sIsAvalableConnectInternet = false;
    public static boolean sIsRunningExitMode = false;
    public static boolean sIsFindFirstSpeaker = false;
    /**
     * Time of the last resetTimer call. It is used to measure how long playback ran before an
     * end-of-playback event.
     */
    private static long checkTime = 0;
    private static Context mContext;
    private static volatile AttractionPageManager theOnlyInstance = null;
    /**
     * Because this is static, only the first battery-changed broadcast in the process can turn
     * keep-awake on.
     */
    private static boolean sIsFirstSetting = false;
    private final String PING_TEST = "ping -c 1 -w 1 google.com";
    private Activity mExitActivity;
    private int mPrevBrightness;
    private int mPrevTimeOut;
    /**
     * A power-connected broadcast falls through with no effect. A disconnect writes back the saved
     * settings. The first battery-changed broadcast, which arrives right after registering because
     * it is sticky, turns keep-awake on when the device is plugged into USB or AC. The context
     * must be an Activity, because both helpers cast it.
     */
    private BroadcastReceiver mPowerConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (!Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                    if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                        restoreScreenTimeout(context);
                    } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) && !sIsFirstSetting) {
                        sIsFirstSetting = true;
                        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
                        boolean acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
                        if (usbCharge || acCharge) {
                            setScreenTimeoutOff(context);
                        }
                    }
                }
            }
        }
    };
    static final String DEMO_VIDEO_PATH = "/ces_demo.mp4";
    static final String TAG = AttractionPageManager.class.getSimpleName();
    private static final int TIME_OUT = 1;
    private static final int MESSAGE_GO_PAGE = 1000;

    /**
     * Starts the one-off connectivity ping and subscribes to UIC and CPM responses until
     * exitShopMode unsubscribes.
     */
    private AttractionPageManager(Context context) {
        mContext = context;
        getInternetConnectState.getInstance().excuteCommand(PING_TEST);
        MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(this);
        MultiRoomUtil.getCommandRemoteController().addCpmResponseObserver(this);
    }

    /**
     * Creation uses double-checked locking on IntentSender.class, and only the application context
     * is kept. The first call must come from a thread that has a Looper, because the handler field
     * is built with the looper of the calling thread.
     */
    public static AttractionPageManager getInstance(Context context) {
        if (theOnlyInstance == null) {
            synchronized (IntentSender.class) {
                if (theOnlyInstance == null) {
                    theOnlyInstance = new AttractionPageManager(context.getApplicationContext());
                }
            }
        }

        return theOnlyInstance;
    }

    public void registerePowerConnectReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(mPowerConnectReceiver, intentFilter);
    }

    public void unRegisterePowerConnectReceiver(Context context) {
        context.unregisterReceiver(mPowerConnectReceiver);
    }

    /**
     * Runs only below Android M, and the context must be an Activity. It saves the current
     * brightness and timeout, keeps the window awake, and raises brightness to at least 178: a
     * saved 200 stays 200 and a saved 100 becomes 178. It sets the screen-off timeout to 30
     * minutes, which is 1,800,000 ms.
     */
    public void setScreenTimeoutOff(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                // If reading fails, the fields keep their earlier values (0 on first use), and
                // restoreScreenTimeout later writes those back unless they are still 0.
                mPrevBrightness = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
                mPrevTimeOut = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Exception e) {}

            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Settings.System.putInt(((Activity) context).getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, ((mPrevBrightness > 178) ? mPrevBrightness : 178));
            Settings.System.putInt(((Activity) context).getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, 30 * 60 * 1000);
        }
    }

    /**
     * Reverses setScreenTimeoutOff: it clears keep-awake and, when a timeout was saved, writes
     * both saved values back. The context must be an Activity; exitShopMode passes mExitActivity,
     * which is set by resetTimer.
     */
    private void restoreScreenTimeout(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (mPrevTimeOut != 0) {
                Settings.System.putInt(((Activity) context).getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, mPrevBrightness);
                Settings.System.putInt(((Activity) context).getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, mPrevTimeOut);
            }
        }
    }

    /**
     * Restarts the idle countdown. It drops any pending exit message so that at most one is queued
     * from here, remembers the activity to restore and exit later, and records checkTime.
     */
    public void resetTimer(Activity activity) {
        WLog.d(TAG, "resetTimer() is called");
        if (handler.hasMessages(MESSAGE_GO_PAGE)) {
            handler.removeMessages(MESSAGE_GO_PAGE);
        }
        mExitActivity = activity;
        checkTime = System.currentTimeMillis();
        if (delayMaxTime == DEFAULT_TIME_OUT) {
            handler.sendEmptyMessageDelayed(MESSAGE_GO_PAGE, delayMaxTime);
        }
    }

    public void removeTimer() {
        handler.removeMessages(MESSAGE_GO_PAGE);
    }

    /**
     * Returns the target's 1-based position among speakers of its own type, in SpeakerList order,
     * or -1 when it is not in the list. For example, with types A, B, A, the second A gets 2. A
     * NULL type skips every speaker before the identity check, so it also gives -1.
     */
    private int getSpeakerModelIndex(Speaker targetSpeaker, SpeakerType targetSpeakerType) {
        int speakerModelIndex = 0;
        List<Speaker> speakers = SpeakerList.getInstance().getAllSpeakers();

        for (Speaker speaker : speakers) {
            SpeakerType speakerType = speaker.getSpeakerType();
            if (targetSpeakerType == SpeakerType.NULL)
                continue;
            else if (targetSpeakerType != SpeakerType.NULL && speakerType == targetSpeakerType)
                speakerModelIndex++;
            if (targetSpeaker == speaker)
                return speakerModelIndex;
        }
        return -1;
    }

    /**
     * Sound bars get a fixed label with no ordinal. Each other listed type gets an ordinal label
     * from makeOrderedName, or the bare model label when the index is -1. Any other type keeps its
     * current name.
     */
    private String decideName(Speaker speaker) {
        String speakerName = speaker.getName();
        SpeakerType speakerType = speaker.getSpeakerType();
        int modelIndex = getSpeakerModelIndex(speaker, speakerType);

        if (speakerType == SpeakerType.SOUND_BAR) {
            speakerName = "Soundbar";
        } else if (speakerType == SpeakerType.M3) {
            speakerName = (modelIndex != -1) ? makeOrderedName("M3", modelIndex) : "M3";
        } else if (speakerType == SpeakerType.M5) {
            speakerName = (modelIndex != -1) ? makeOrderedName("M5", modelIndex) : "M5";
        } else if (speakerType == SpeakerType.M7) {
            speakerName = (modelIndex != -1) ? makeOrderedName("M7", modelIndex) : "M7";
        } else if (speakerType == SpeakerType.AMB_SOLO) {
            speakerName = (modelIndex != -1) ? makeOrderedName("R7", modelIndex) : "R7";
        } else if (speakerType == SpeakerType.AMB_MOVABLE) {
            speakerName = (modelIndex != -1) ? makeOrderedName("R6 Portable", modelIndex) : "R6 Portable";
        } else if (speakerType == SpeakerType.R1) {
            speakerName = (modelIndex != -1) ? makeOrderedName("R1", modelIndex) : "R1";
        } else if (speakerType == SpeakerType.R3) {
            speakerName = (modelIndex != -1) ? makeOrderedName("R3", modelIndex) : "R3";
        } else if (speakerType == SpeakerType.R5) {
            speakerName = (modelIndex != -1) ? makeOrderedName("R5", modelIndex) : "R5";
        }
        return speakerName;
    }

    /**
     * In a French locale the index is dropped, so every speaker of one type gets the same label
     * after a fixed word. In other locales the index gets a suffix: 1 gives "1st.", 2 gives
     * "2nd.", 3 gives "3rd.", and 4 gives "4th.".
     */
    private String makeOrderedName(String modelName, int index) {
        String orderedName;

        if (Locale.getDefault().getLanguage().equals("fr")) {
            orderedName = String.format("%s %s", "Enceinte", modelName);
        } else {
            String orderString;
            if (index == 1) {
                orderString = "st.";
            } else if (index == 2) {
                orderString = "nd.";
            } else if (index == 3) {
                orderString = "rd.";
            } else {
                orderString = "th.";
            }
            orderedName = String.format("%d%s %s", index, orderString, modelName);
        }
        return orderedName;
    }

    /**
     * For each speaker, in order: pause on both channels, switch the source to USB and then
     * MYPHONE, clear the queue when playing info exists, set the volume, rename, ungroup, and turn
     * the audio UI off. After that it pauses in-phone playback, restores the screen settings, sets
     * the coach-mark preference, and opens the attraction page with the given mode.
     */
    public void exitShopMode(String ExitMode) {
        sIsRunningExitMode = true;
        List<Speaker> speakers = SpeakerList.getInstance().getAllSpeakers();
        // Both observers are removed before any command is sent, so responses to the commands
        // below are not handled by this instance.
        MultiRoomUtil.getCommandRemoteController().removeCpmResponseObserver(this);
        MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
        for (Speaker spk : speakers) {
            CommandUtil.sendCommandToSpeaker(spk.getIp(),
                    "CPM?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                    "pause");
            CommandUtil.sendCommandToSpeaker(spk.getIp(),
                    "UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                    "pause");
            CommandUtil.sendCommandToSpeaker(spk.getIp(), ModeType.USB.getSetCommand());
            try {
                // Waits 100 ms between the two source changes; an interrupt only shortens the
                // wait.
                Thread.sleep(100);
            } catch (InterruptedException ere) {
            }
            CommandUtil.sendCommandToSpeaker(spk.getIp(), ModeType.MYPHONE.getSetCommand());

            if (spk.getNowPlaying() != null && spk.getNowPlaying().getCurrentPlayingInfo() != null) {
                // Sends an empty my-phone queue, with count and play index 0, named after the
                // current source.
                CommandUtil.sendCommandToSpeaker(spk.getIp(),
                        "UIC?cmd=<name>SetQueuelist</name><p type=\"str\" name=\"playertype\" val=\"myphone\"/><p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p><p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/><p type=\"dec\" name=\"playindex\" val=\"%s\"/>",
                        spk.getNowPlaying().getCurrentPlayingInfo().sourceName, 0, 0, 0);
            }

            CommandUtil.sendCommandToSpeaker(spk.getIp(),
                    "UIC?cmd=<pwron>on</pwron><name>SetVolume</name><p type=\"dec\" name=\"Volume\" val=\"%d\"/>",
                    (int) ((spk.getSpeakerType().isMaxVolume50() ? 50 : 30) * 0.4));
            CommandUtil.sendCommandToSpeaker(spk.getIp(),
                    "UIC?cmd=<name>SetSpkName</name><p type=\"cdata\" name=\"spkname\" val=\"empty\"><![CDATA[%s]]></p>",
                    decideName(spk));
            CommandUtil.sendCommandToSpeaker(spk.getIp(),
                    "UIC?cmd=<name>SetUngroup</name>");
            CommandUtil.sendCommandToSpeaker(spk.getIp(),
                    "UIC?cmd=<pwron>on</pwron><name>SetAudioUI</name><p type=\"str\" name=\"audioui\" val=\"%s\"/>",
                    "off");
        }

        if (ThisPhoneService.getInstance() != null && ThisPhoneService.getInstance().isPlaying()) {
            ThisPhoneService.getInstance().doPause();
        }

        mRunningExitProcess = true;
        restoreScreenTimeout(mExitActivity);
        MultiRoomUtil.getSharedPreference().writeBoolean(SettingsConstants.COACH_MARK, true);
        IntentSender.getInstance(mContext).startAttractionPageActivity(ExitMode);
    }

    /**
     * Starts RestartService and returns false only when startService throws.
     */
    public boolean registerAlarmToRestartAppForStore() {
        boolean result = false;
        try {
            Intent serviceIntent = new Intent(mContext, RestartService.class);
            mContext.startService(serviceIntent);
            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onUicResponse(UicItem uicItem) {
        if (Method.match(uicItem, "EndPlaybackEvent")) {
            long currentTime = System.currentTimeMillis();
            // Counts whole minutes since the last resetTimer, truncated. For example, 90 s gives 1
            // and triggers an immediate exit, while 59 s gives 0 and leaves the timer to fire.
            long gapTime = (currentTime - checkTime) / (1000 * 60);
            WLog.d(TAG, "End play uic song gap : " + gapTime);
            if (gapTime >= 1 && delayMaxTime == DEFAULT_TIME_OUT) {
                handler.sendEmptyMessage(MESSAGE_GO_PAGE);
            }
        }
    }

    @Override
    public void onCpmResponse(CpmItem cpmItem) {
        if (Method.match(cpmItem, "EndPlaybackEvent")) {
            long currentTime = System.currentTimeMillis();
            long gapTime = (currentTime - checkTime) / (1000 * 60);
            WLog.d(TAG, "End play cpm song gap : " + gapTime);
            if (gapTime >= 1 && delayMaxTime == DEFAULT_TIME_OUT) {
                handler.sendEmptyMessage(MESSAGE_GO_PAGE);
            }
        }
    }

    /**
     * Runs on the looper of the thread that first called getInstance. Both the delayed timer and
     * the end-of-playback events arrive here.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_GO_PAGE) {
                exitShopMode(AttractionType.IDLE);
                if (mExitActivity instanceof MainActivity) {
                    ((MainActivity) mExitActivity).exitProcess();
                }
            }
        }
    };

    /**
     * Handler on its own HandlerThread that runs a shell command and records whether the command
     * produced output.
     */
    private static class getInternetConnectState extends Handler {
        private static getInternetConnectState sSendPingTestHandler;

        /**
         * Starts the thread lazily. getLooper waits until the thread's looper exists, and the
         * handler stays null if no looper is returned.
         */
        public static getInternetConnectState getInstance() {
            if (sSendPingTestHandler == null) {
                final HandlerThread handlerThread = new HandlerThread("PING_TEST");
                handlerThread.start();
                if (handlerThread.getLooper() != null)
                    sSendPingTestHandler = new getInternetConnectState(handlerThread.getLooper());
            }
            return sSendPingTestHandler;
        }

        public getInternetConnectState(Looper looper) {
            super(looper);
        }

        private void excuteCommand(final String command) {
            // When a command is already waiting in the queue, this one is dropped, so repeated
            // calls never stack pings.
            if (!hasMessages(0)) {
                Message msg = obtainMessage();
                msg.obj = command;
                msg.what = 0;

                sendMessage(msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the PING_TEST thread, so the static flag is written off the main thread.
            sIsAvalableConnectInternet = startPingTest((String) msg.obj);
            WLog.d(TAG, "sIsAvalableConnectInternet = " + sIsAvalableConnectInternet);
        }

        /**
         * Collects every stdout line. Returns true only when at least one line was appended,
         * because result then refers to a new string instead of the initial literal. An exception
         * or no output gives false.
         */
        private boolean startPingTest(String command) {
            String result = "";
            try {
                WLog.e(TAG, "start to check IsAvalableConnectInternet");
                Process p = Runtime.getRuntime().exec(command);
                String s;
                BufferedReader stdInput = new BufferedReader(new InputStreamReader(p
                        .getInputStream()));
                while ((s = stdInput.readLine()) != null) {
                    result += s + "\n";
                }
                p.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result != "";
        }
    }

    /**
     * Mode strings passed to startAttractionPageActivity; the idle exit uses IDLE.
     */
    public interface AttractionType {
        String MAIN_MENU = "MainMenu";
        String IDLE = "Idle";
        String NONE = "None";
    }

    public interface DeezerLoginInfo {
        String ID = "demo.user2@example.com";
        String PASSWD = "<DEEZER_PASSWORD>";
    }

    public interface MurfieLoginInfo {
        String ID = "demo.user1@example.com";
        String PASSWD = "<MURFIE_PASSWORD>";
    }
}
