/*
 * Background Android service that connects a PlayerManager on request and routes data between the
 * speaker network and the player UI. At creation it registers as CPM and UIC response observer on
 * the shared CommandRemoteController, publishes its handler through ConnectedPlayerManager,
 * registers a broadcast receiver, and acquires Wi-Fi, multicast and partial wake locks that it
 * holds until onDestroy. Responses for the connected speaker either trigger a delayed
 * player-type-changed broadcast or are handed to the PlayerManager. PlayerManager callbacks and
 * connection results reach the UI as Messages on the player handler kept in
 * ConnectedPlayerManager, and notification buttons arrive as broadcasts that drive the
 * PlayerManager directly.
 */
package com.samsung.roomspeaker.common.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.notification.NotificationManager;
import com.samsung.roomspeaker.common.player.managers.PlayerManager;
import com.samsung.roomspeaker.common.player.managers.PlayerManagerFactory;
import com.samsung.roomspeaker.common.player.model.OnCallbackReceivedListener;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service managing selected player communication and actions.
 * 
 */
public class MultiroomPlayerService extends Service implements CpmResponseObserver, UicResponseObserver,
        OnCallbackReceivedListener {

    private final static String TAG = "MultiroomPlayerService";
    /**
     * Handler published to ConnectedPlayerManager as the service handler; it is given the
     * PlayerManager once one connects.
     */
    private ServicePlayerHandler servicePlayerHandler;
    /**
     * Null until a CONNECT_PLAYER_SERVICE broadcast with a non-empty service name yields a
     * manager; notification buttons are ignored while it is null.
     */
    private PlayerManager playerManager;
    /**
     * Shared controller from MultiRoomUtil; this service is registered on it as CPM and UIC
     * observer and passes it to each new PlayerManager.
     */
    private CommandRemoteController remoteController;

    /**
     * These three locks keep the Wi-Fi radio, multicast reception and the CPU active while the
     * service lives; they are acquired in onCreate and released in onDestroy.
     */
    private WifiManager.WifiLock wifiLock = null;
    private WifiManager.MulticastLock multicastLock = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Static flag set to true when the notification exit button is handled; nothing in this class
     * resets it.
     */
    public static boolean isNotiBtnExit = false;
    
    /* 
     * (non-javadoc)
     * @see android.app.Service#onCreate()
     * 
     * Called upon service start. Initializes handlers and managers.
     */
    @Override
    public void onCreate() {
        WLog.d(TAG, "onCreate() is called.");
        WLog.d("PlayTest", "MultiRoomPlayerService onCreate() is called.");
        
        // MultiRoomUtil is given the application context first, ahead of the calls below that
        // fetch shared objects from it.
        MultiRoomUtil.setContext(getApplicationContext(), MultiRoomUtil.getDeviceType());
        // The handler must exist before it is published to ConnectedPlayerManager, which removes
        // the callbacks of any service handler it replaces.
        servicePlayerHandler = new ServicePlayerHandler(this);
        initCommunicationTools();
        ConnectedPlayerManager.getInstance().setServiceHandler(servicePlayerHandler);
        registerPlayerServiceReceiver();
        
        final WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        
        // Reference counting means each acquire needs exactly one release, which onDestroy
        // performs.
        if (wifiLock == null) {
        	WLog.e("WakeLockTest", "====== Lock WifiLock ======");
        	wifiLock = mWifiManager.createWifiLock("wam-wifilock");
            wifiLock.setReferenceCounted(true);
            wifiLock.acquire();
        }
        
        if (multicastLock == null) {
        	WLog.e("WakeLockTest", "====== Lock MulticastLock ======");
        	multicastLock = mWifiManager.createMulticastLock("wam-multicastlock");
        	multicastLock.setReferenceCounted(true);
        	multicastLock.acquire();
        }
        
        if (wakeLock == null) {
        	WLog.e("WakeLockTest", "====== Lock WakeLock ======");
        	PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        	// A partial wake lock keeps the CPU running while the screen is off.
        	wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
        	wakeLock.acquire();
        }
        
        super.onCreate();
    }

    /* 
     * (non-javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     * 
     * @returns START_NOT_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY, the service is not recreated after the system kills its process
        // until something starts it again explicitly.
        return START_NOT_STICKY;
    }

    /* 
     * (non-javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     * 
     * @returns null. Service does not support binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /* 
     * (non-javadoc)
     * @see android.app.Service#onDestroy()
     * 
     * Releases handlers, observers, the receiver and locks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WLog.d("PlayTest", "MultiRoomPlayerService onDestroy() is called.");
        WLog.e(TAG, "-=-=-=-=-=-TESTPLAYERSERVISE ONDESTROY -=-=-=-=-=-" + this.getClass().getSimpleName());
        if (servicePlayerHandler != null) {
            // Pending messages are dropped and the handler is cleared before
            // ConnectedPlayerManager's slot is emptied, so no queued work runs against a destroyed
            // service.
            servicePlayerHandler.removeCallbacksAndMessages(null);
            servicePlayerHandler.clear();
            servicePlayerHandler = null;
        }
        ConnectedPlayerManager.getInstance().setServiceHandler(null);
        
        if (playerManager != null) {
            playerManager.clear();
            playerManager = null;
        }

        // Removing the observers stops the controller from calling into this instance after it is
        // destroyed.
        if (remoteController != null) {
            remoteController.removeCpmResponseObserver(this);
            remoteController.removeUicResponseObserver(this);
            remoteController = null;
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // it is caught so that the lock releases below still run.
        try {
            unregisterReceiver(playerServiceReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        
        
        // Each lock is released once, matching its single acquire in onCreate, and then nulled.
        if (wifiLock != null) {
        	WLog.e("WakeLockTest", "====== Release WifiLock ======");
        	wifiLock.release();
        	wifiLock = null;
        }
        
        if (multicastLock != null) {
        	WLog.e("WakeLockTest", "====== Release MulticastLock ======");
        	multicastLock.release();
        	multicastLock = null;
        }
        
        if (wakeLock != null) {
        	WLog.e("WakeLockTest", "====== Release WakeLock ======");
        	wakeLock.release();
        	wakeLock = null;
        }
    }

    /**
     * Register BroadcastReceiver for proceeding requests.
     */
    private void registerPlayerServiceReceiver() {
        // One filter covers the connect request and all five notification button actions.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(PlayerServiceMessages.CONNECT_PLAYER_SERVICE);
        intentFilter.addAction(NotificationManager.NOTIF_BTN_PREV);
        intentFilter.addAction(NotificationManager.NOTIF_BTN_PAUSE);
        intentFilter.addAction(NotificationManager.NOTIF_BTN_PLAY);
        intentFilter.addAction(NotificationManager.NOTIF_BTN_NEXT);
        intentFilter.addAction(NotificationManager.NOTIF_BTN_EXIT);
        this.registerReceiver(playerServiceReceiver, intentFilter);
    }

    /**
     * Handles player connection requests and notification button actions.
     */
    private final BroadcastReceiver playerServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WLog.d(TAG, TAG + ". Intent received" + intent.getAction());

            String action = intent.getAction();
            // The connect action is matched ignoring case; the button checks below run for every
            // action but match only their exact strings.
            if (PlayerServiceMessages.CONNECT_PLAYER_SERVICE.equalsIgnoreCase(action)) {
                WLog.d("PlayTest", TAG + ". Intent received : PlayerServiceMessages.CONNECT_PLAYER_SERVICE");
                connectToRequestsPlayer(intent);
            }
            // Button actions are dropped until a PlayerManager has connected.
            if(playerManager != null) {
                if (NotificationManager.NOTIF_BTN_PREV.equals(action)) {                	
                	playerManager.prev();
            		// Each button issues its command, then sends PLAYER_SHOW_PROGRESS to the
            		// player handler if one is registered.
            		sendMessageToPlayer(PlayerServiceMessages.PLAYER_SHOW_PROGRESS, null);
                } else if (NotificationManager.NOTIF_BTN_PLAY.equals(action)) {
                	playerManager.play();
                	sendMessageToPlayer(PlayerServiceMessages.PLAYER_SHOW_PROGRESS, null);
                } else if (NotificationManager.NOTIF_BTN_PAUSE.equals(action)) {
                	playerManager.pause();
                	sendMessageToPlayer(PlayerServiceMessages.PLAYER_SHOW_PROGRESS, null);
                } else if (NotificationManager.NOTIF_BTN_NEXT.equals(action)) {
                	playerManager.next();
                	sendMessageToPlayer(PlayerServiceMessages.PLAYER_SHOW_PROGRESS, null);
                } else if (NotificationManager.NOTIF_BTN_EXIT.equals(action)) {
                	// Exit pauses every speaker playing this phone's content: a speaker qualifies
                	// when its current deviceUdn equals this device's UDN, its player type value
                	// is "myphone" or "library", and its status is PLAY or RESUME.
                	boolean isPlaying = false;
                	List<Speaker> spkLst = SpeakerList.getInstance().getAllSpeakers();
                	boolean isMyPhonePlaying = false;
                	for (Speaker spk : spkLst) {
                        NowPlaying nowplaying = spk.getNowPlaying();
                        String currentPlayingUdn = nowplaying.getCurrentPlayingInfo().deviceUdn;
                        
                        DMSApiWrapper dmsWrapper = MultiRoomUtil.getDmsApiWrapper();
                        String myUdn = dmsWrapper.getUdn();
                        
                        if (myUdn != null) {
                            if (myUdn.equals(currentPlayingUdn)) {
                            	isMyPhonePlaying = true;
                            } else {
                            	isMyPhonePlaying = false;
                            }
                        }
                        
                        if (isMyPhonePlaying && (null != nowplaying.getPlayerType().getValue()) && (nowplaying.getPlayerType().getValue().equals("myphone") || nowplaying.getPlayerType().getValue().equals("library"))
                        		&& ((nowplaying.getPlayStatus() == PlayStatus.PLAY) || (nowplaying.getPlayStatus() == PlayStatus.RESUME))) {
                            isPlaying = true;
                        } else {
                            isPlaying = false;
                        }
                		WLog.d(TAG, "spk name = " + spk.getName() + " , playerType = " + nowplaying.getPlayerType().getValue());
                        WLog.d(TAG, "isMyPhonePlaying = " + isMyPhonePlaying + " , isPlaying = " + isPlaying);
                        if (isPlaying) {
                            // The pause goes straight to the speaker's IP as a UIC
                            // SetPlaybackControl command, with "pause" in place of %s, bypassing
                            // the PlayerManager.
                            CommandUtil.sendCommandToSpeaker(
                                    spk.getIp(),
                                    "UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                                    "pause");
                        }
                	}
                	// Set after the loop, whether or not any speaker was paused.
                	isNotiBtnExit = true;
                }
            }
        }
    };
    
    /**
     * Creates the player manager requested by the intent and reports the result to the player.
     * 
     * @param intent holding the name of the service to connect
     */
    private void connectToRequestsPlayer(Intent intent) {
        String playerToConnect = intent
                .getStringExtra(PlayerServiceMessages.SERVICE_TO_CONNECT);
        int playerManagerResult;
        // An empty or missing name and a factory returning null both report
        // PLAYER_SERVICE_CANT_CONNECT; on success the manager gets this service as its callback
        // listener and is handed to the service handler.
        if (!TextUtils.isEmpty(playerToConnect)) {
            playerManager = new PlayerManagerFactory().createNeededPlayerManager(playerToConnect,
                    remoteController, this);
            if (playerManager != null) {
                playerManager.setOnCallbackReceivedListener(this);
                servicePlayerHandler.setPlayerManager(playerManager);
                playerManagerResult = PlayerServiceMessages.PLAYER_SERVICE_CONNECTED;
            } else {
                playerManagerResult = PlayerServiceMessages.PLAYER_SERVICE_CANT_CONNECT;
            }
        } else {
            playerManagerResult = PlayerServiceMessages.PLAYER_SERVICE_CANT_CONNECT;
        }
        WLog.d("PlayTest", "connectToRequestsPlayer : send Message : " + playerManagerResult);
        // The result reaches the UI through the player handler; when none is registered it is
        // dropped.
        sendMessageToPlayer(playerManagerResult, null);
    }

    /**
     * Called when CPM or UIC data is obtained for processing.
     * 
     * @param metaDataItem parsed response data
     */
    public void onGetParsedData(MetaDataItem metaDataItem) {
        // Only responses whose speaker IP equals the connected speaker's IP, ignoring case, are
        // processed; all others are ignored.
        Speaker selectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if ((selectedSpeaker != null)
                && selectedSpeaker.getIp().equalsIgnoreCase(metaDataItem.getSpeakerIp())) {
            // On a player type change the data is not passed to the manager; instead a new Timer's
            // thread sends the type-changed broadcast after 1000 ms.
            if (checkIfPlayerTypeChanged(metaDataItem)) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent(
                                PlayerServiceMessages.PLAYER_SERVICE_PLAYER_TYPE_CHANGED));
                    }
                }, 1000);
            } else {
                if (playerManager != null) {
                    playerManager.processObtainedData(metaDataItem);
                }
            }
        }
    }

    /* 
     * (non-javadoc)
     * @see com.samsung.roomspeaker.common.remote.CpmResponseObserver#onCpmResponse(com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem)
     * 
     * Overridden due to observer.
     * Called when CPM data is obtained.
     */
    @Override
    public void onCpmResponse(CpmItem data) {
        onGetParsedData(data);
    }
    
    /* 
     * (non-javadoc)
     * @see com.samsung.roomspeaker.common.remote.UicResponseObserver#onUicResponse(com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem)
     * 
     * Overridden due to observer.
     * Called when UIC data is obtained.
     */
    @Override
    public void onUicResponse(UicItem data) {
        onGetParsedData(data);
    }

    /* 
     * (non-javadoc)
     * @see com.samsung.roomspeaker.common.player.model.OnCallbackReceivedListener#onCallbackReceived(int, android.os.Bundle)
     *  
     * Overridden due to observer.
     * Called when Callback is obtained.
     */
    @Override
    public void onCallbackReceived(int messageCode, Bundle data) {
        // PlayerManager callbacks are forwarded unchanged, as Messages with the same code and
        // data.
        sendMessageToPlayer(messageCode, data);
    }

    /**
     * Prepares communication tools, like observers.
     */
    private void initCommunicationTools() {
        // Detaching from any previous controller first keeps this service from being registered
        // twice; exceptions during removal are logged and ignored.
        if (remoteController != null) {
            try {
                remoteController.removeCpmResponseObserver(this);
                remoteController.removeUicResponseObserver(this);
                remoteController = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        remoteController = MultiRoomUtil.getCommandRemoteController();

        // If MultiRoomUtil returns null, the service runs without observers and receives no CPM or
        // UIC data.
        if (remoteController != null) {
            remoteController.addAllCpmResponseObserver(this);
            remoteController.addAllUicResponseObserver(this);
        }
    }

    /**
     * Prepares message and sends message.
     * 
     * @param messageCode message what code
     * @param data optional message data
     */
    private void sendMessageToPlayer(int messageCode, Bundle data) {
        // A fresh Message is made for each call; data is attached only when non-null, so receivers
        // may get an empty bundle.
        Message m = new Message();
        m.what = messageCode;
        if (data != null) {
            m.setData(data);
        }
        // Without a registered player handler the message is discarded, not queued.
        if (ConnectedPlayerManager.getInstance().getPlayerHandler() != null) {
            ConnectedPlayerManager.getInstance().getPlayerHandler().sendMessage(m);
        }
    }

    /**
     * Method checks if player type changed.
     * 
     * @param obtainedData
     * @return true if player type changed
     */
    private boolean checkIfPlayerTypeChanged(MetaDataItem obtainedData) {
        // Only successful RadioInfo or MusicInfo responses can signal a change. With no current
        // player the type is taken as PlayerType.NULL, so any metadata whose derived type is not
        // NULL returns true, while metadata matching the current player's type returns false.
        if (Attr.isResponseOk(obtainedData)
                && (Method.match(obtainedData, "RadioInfo") || Method.match(obtainedData, "MusicInfo"))) {
            return (ConnectedPlayerManager.getInstance().getCurrentPlayer() == null ? PlayerType.NULL
                    : ConnectedPlayerManager.getInstance().getCurrentPlayer().getType()) != PlayerUtils
                    .getPlayerTypeFromMetadata(obtainedData);
        }
        return false;
    }
}
