/*
 * Chooses, at startup, which speaker the app connects to and which screen MainActivity shows.
 * Without Wi-Fi or Ethernet, the constructor goes straight to the speaker list. Otherwise it tries
 * to pick a speaker from SpeakerList at once: on a first launch the first eligible one, else the
 * last-used speaker or its group's master. If none can be picked, it starts a search that listens
 * for speaker-add events and uses Handler timeouts to fall back to the first eligible speaker or
 * the speaker list. Every outcome goes through goSpeakerList or goConnectSpkHomeView, and both
 * call stop() to cancel timers and unregister the listener.
 */
package com.samsung.roomspeaker.restart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.MediaItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.mymusic.LibraryManager;

import java.util.Iterator;
import java.util.List;

public class RestartManager implements SpeakerStatusListener {
    private static final String TAG = RestartManager.class.getSimpleName();

    private Context context;

    /**
     * Base for the delays: 20 * 350 = 7000 ms for the first wait and for the master-matching wait,
     * and 20 * 1500 = 30000 ms for the one-time extension.
     */
    private static final int TIMEOUT = 20;
    private Handler mHandler;
    /**
     * Static, so the retry count of autoPlayFirstSong is shared by all instances.
     */
    private static int count = 0;
    private View loadingView;

    // check there is speaker to connect
    private static final int WATING_SPEAKER_TIMEOUT = 0;
    /**
     * Set after the first no-speaker timeout when speakers exist, so that the next timeout goes to
     * the speaker list instead of extending again.
     */
    boolean isExtendSerchingTime = false;

    // check master speaker is found
    private static final int WATING_MATCHING_SPEAKER_TIMEOUT = 1;
    String waitingMasterSpeakerAddr = null;
    /**
     * Read once in the constructor; null means no speaker MAC was stored, which is treated as a
     * first launch.
     */
    private String lastSpkMac;
    /**
     * Set by findMasterSpkonUnit; connectLastSpeaker connects any arriving speaker whose MAC
     * equals it.
     */
    private String masterSpkMacToWait = null;

    public RestartManager(Context context, View lodingView) {
        this.context = context;

        this.loadingView = lodingView;

        lastSpkMac = MultiRoomUtil.getSharedPreference().readString(
                AppSharedPreference.LAST_SPEAKER_MAC, null);

        // Checks the network first, because speaker discovery cannot succeed without an access
        // point or Ethernet.
        if (isConnectedAP()) {
            if (isHaveSpktoConnect()) {
                ((MainActivity) context).drawHomeView();
            } else {
                start();
            }
        } else {
            goSpeakerList();
        }

    }

    /**
     * Returns true when a speaker is already connected or has been connected here, and false when
     * a search is needed. Example: the stored MAC matches a speaker of zone type 'S'; the result
     * is then whether its group's master is already listed.
     */
    private boolean isHaveSpktoConnect() {
        WLog.d(TAG, "isHaveSpktoConnect() is called.");
        boolean result = true;
        if (SpeakerList.getInstance().getConnectedSpeaker() == null) {
            List<Speaker> Speakers = SpeakerList.getInstance().getAllSpeakers();
            if (Speakers != null && Speakers.size() != 0) {
                if (lastSpkMac == null) { // first launching
                    WLog.d(TAG, "lastSpkMac == null, setConnectedSpeaker(0)");
                    for (Speaker spk : Speakers) {
                        // A speaker counts as eligible only if its zone type is not 'S' and its
                        // mode is not SUBDEVICE; the same test is repeated throughout this class.
                        if ('S' != spk.getZoneType() && ModeType.SUBDEVICE != spk.getMode()) {
                            SpeakerList.getInstance().setConnectedSpeaker(spk);
                            return result;
                        }
                    }
                    result = false;
                    return result;
                }
                Speaker targetSpk = null;
                for (Speaker spk : Speakers) {
                    // Compares the stored value against getTiggerMacAddress, the same getter whose
                    // value is logged when speakers are added.
                    if (lastSpkMac.equals(spk.getTiggerMacAddress())) {
                        targetSpk = spk;
                        break;
                    }
                }
                if (targetSpk == null) {
                    result = false;
                    return result;
                }
                if ('S' != (targetSpk.getZoneType()) && ModeType.SUBDEVICE != targetSpk.getMode()) {
                    WLog.d(TAG, "last speaker found");
                    goConnectSpkHomeView(targetSpk);
                } else {
                    WLog.e(TAG, "last speaker type is slave");
                    // If the master is not listed yet, masterSpkMacToWait stays set, so the search
                    // started in start() can still connect the master when it arrives.
                    result = findMasterSpkonUnit(targetSpk);
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    private void start() {
        WLog.d(TAG, "start searhing speaker.");
        onScreenChanged(context.getResources().getConfiguration().orientation);
        // The handler must exist before this object registers as a listener, because
        // onSpeakerDataChanged uses mHandler directly.
        createrHandler();
        setListener();
        showLoadingView(true);
        SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
        // The first wait for any speaker, 7000 ms.
        mHandler.sendEmptyMessageDelayed(WATING_SPEAKER_TIMEOUT, TIMEOUT * 350);
    }

    private void stop() {
        showLoadingView(false);
        if (mHandler != null) {
            mHandler.removeMessages(WATING_SPEAKER_TIMEOUT);
            mHandler.removeMessages(WATING_MATCHING_SPEAKER_TIMEOUT);
            // handleMessage checks for null before rescheduling, so a timeout already being
            // handled does not post again after stop().
            mHandler = null;
        }
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
    }

    @SuppressLint("HandlerLeak")
    private void createrHandler() {
        // The no-argument Handler is bound to the Looper of the thread that runs start().
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WATING_SPEAKER_TIMEOUT:
                        // No speaker was seen on the access point at all, so the app goes to the
                        // speaker list without extending the wait.
                        if (MultiRoomUtil.sExistSpeakerInAP == false) {
                            WLog.d(TAG, "no speaker at AP: button enabled");
                            goSpeakerList();
                        } else {
                            if (isExtendSerchingTime == false) {
                                WLog.d(TAG, "has speaker at AP: try do that for more 20 sec");
                                isExtendSerchingTime = true;
                                // Extends the search once, by 30000 ms.
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(WATING_SPEAKER_TIMEOUT,
                                            TIMEOUT * 1500);
                                }
                            } else {
                                WLog.e(TAG, "has no speaker at AP");
                                goSpeakerList();
                            }
                        }
                        break;
                    case WATING_MATCHING_SPEAKER_TIMEOUT:
                        WLog.e(TAG, "has speaker at AP: but can't connect in time");
                        // The master did not arrive within 7000 ms, so the first eligible speaker
                        // in list order is taken; if there is none, the app shows the speaker
                        // list.
                        List<Speaker> speakers = SpeakerList.getInstance().getAllSpeakers();
                        for (Speaker spk : speakers) {
                            if ('S' != spk.getZoneType() && ModeType.SUBDEVICE != spk.getMode()) {
                                goConnectSpkHomeView(spk);
                                return;
                            }
                        }
                        WLog.e(TAG, "has no speaker to Connect at AP");
                        goSpeakerList();
                }
            }
        };
    }

    private boolean isConnectedAP() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Counts as connected when Wi-Fi is enabled and connected, or when the Ethernet flag is
        // set.
        return ((wifiInfo != null && wm.isWifiEnabled() && wifiInfo.isConnected())
                || MultiRoomUtil.sIsEthernetConnected);
    }

    public void onScreenChanged(int orientation) {
    }

    private void setListener() {
    }

    private void showLoadingView(boolean isShow) {
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        // Only speaker additions are handled; this runs only while registered, that is between
        // start() and stop().
        switch (dataType) {
            case CHANGE_SPEAKER_LIST_ADD:
                WLog.d(TAG, "CHANGE_SPEAKER_LIST_ADD called : " + speaker.getTiggerMacAddress());

                // Reads the preference again instead of using lastSpkMac, so a value written while
                // the search runs is seen.
                String lastHistory = MultiRoomUtil.getSharedPreference().readString(
                        AppSharedPreference.LAST_SPEAKER_MAC, null);
                // Any new speaker cancels the no-speaker timeout, including the extended one.
                mHandler.removeMessages(WATING_SPEAKER_TIMEOUT);
                if (lastHistory == null) {
                    connectFirstSpeaker(speaker);
                } else {
                    connectLastSpeaker(speaker, lastHistory);
                }
                if (SpeakerList.getInstance().getConnectedSpeaker() == null) {
                    WLog.d(TAG, "not found matching speaker yet");
                    // The hasMessages check starts the matching timer only once. Example: speakers
                    // that arrive at 1 s and 3 s without a match give a fallback at 8 s, not 10 s.
                    if (!mHandler.hasMessages(WATING_MATCHING_SPEAKER_TIMEOUT)
                            && SpeakerList.getInstance().getAllSpeakers().size() != 0) {
                        WLog.d(TAG, "Timeout start.");
                        mHandler.sendEmptyMessageDelayed(WATING_MATCHING_SPEAKER_TIMEOUT,
                                TIMEOUT * 350);
                    }
                }
                WLog.d(TAG, "Speaker add END");
                break;
            default:
                return;
        }
    }

    /**
     * With no stored speaker, the first eligible speaker to arrive is connected; ineligible
     * arrivals leave the search running.
     */
    private void connectFirstSpeaker(Speaker speaker) {
        WLog.d(TAG, "connectFirstSpeaker()");
        if ('S' != speaker.getZoneType() && ModeType.SUBDEVICE != speaker.getMode()) {
            goConnectSpkHomeView(speaker);
        }
    }

    private void connectLastSpeaker(Speaker speaker, String lastHistory) {

        // found speaker of last sound mate connection history
        String tiggerMac = speaker.getTiggerMacAddress();
        if (tiggerMac.equals(lastHistory)) {
            if ('S' != speaker.getZoneType() && ModeType.SUBDEVICE != speaker.getMode()) {
                WLog.d(TAG, "last speaker found");
                goConnectSpkHomeView(speaker);
            } else {
                WLog.e(TAG, "last speaker type is slave");
                findMasterSpkonUnit(speaker);
            }
        } else if (masterSpkMacToWait != null && masterSpkMacToWait.equals(speaker.getMacAddress())) {
            WLog.d(TAG, "master speaker found");

            goConnectSpkHomeView(speaker);
        }
    }

    /**
     * Looks up the group's main MAC by zone index and remembers it for later arrivals. Returns
     * true only if that master is already listed and was connected.
     */
    private boolean findMasterSpkonUnit(Speaker speaker) {
        boolean result = false;
        int groupIndex = speaker.getZoneIndex();
        masterSpkMacToWait = MultiRoomUtil.getGroupMainMacAddress(groupIndex);
        if (masterSpkMacToWait != null) {
            // Check SpeakerList to find the speaker
            List<Speaker> speakers = SpeakerList.getInstance().getAllSpeakers();
            if (speakers != null && speakers.size() != 0) {
                for (Speaker spk : speakers) {
                    if (spk.getMacAddress().equals(masterSpkMacToWait)) {
                        WLog.d(TAG, "master speaker of last speaker found");
                        result = true;
                        goConnectSpkHomeView(spk);
                        return result;
                    }
                }
            }
            WLog.d(TAG, "master speaker of last speaker not found yet");
        }
        return result;
    }

    /**
     * Teardown for callers; it unregisters the listener and cancels pending timeouts.
     */
    public void clean() {
        stop();
    }

    private void goSpeakerList() {
        WLog.d(TAG, "goSpeakerList() is called.");
        // Resets the flag so a later search starts with the extension available again.
        isExtendSerchingTime = false;
        stop();
        ((MainActivity) context).drawHomeView();
        ((MainActivity) context).showSpeakerView();
    }

    private void goConnectSpkHomeView(Speaker speaker) {
        WLog.d(TAG, "goConnectSpkHomeView() is called. : " + speaker.getTiggerMacAddress());
        isExtendSerchingTime = false;
        // Stops first, so no pending timeout can later switch away from the speaker chosen here.
        stop();
        SpeakerList.getInstance().setConnectedSpeaker(speaker);
        ((MainActivity) context).drawHomeView();
    }

    /**
     * While the media server udn is not ready, this retries every 100 ms. The first call plus 20
     * retries are made before it gives up, because count reaches 21 on the last failure.
     */
    private void autoPlayFirstSong() {
        if (MultiRoomUtil.getDmsApiWrapper().getUdn() != null) {
            if (((MainActivity) context).getBrowserViewManager() != null) {
                ((MainActivity) context).getBrowserViewManager().switchWifiMode(ModeType.MYPHONE);
            }
            // Reset on success, so a later call gets the full set of retries again.
            count = 0;
            WLog.d(TAG, "udn ready and start song");
            List<MediaItem> l = MultiRoomUtil.getDmsApiWrapper().getLmcController()
                    .getSongsSortedByTitle(0, 360);
            if (l != null && l.size() != 0) {
                LibraryManager.sendCommandPlayFirstSong(l);
            }
        } else {
            WLog.e(TAG, "udn is not ready");
            count++;
            if (count <= 20) {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        WLog.d(TAG, "rerun retryFirstSong : " + count);
                        autoPlayFirstSong();
                    }
                }, 100);
            }
        }
    }

}
