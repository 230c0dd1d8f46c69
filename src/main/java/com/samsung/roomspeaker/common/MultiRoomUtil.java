/*
 * Holds app-wide static state and lazily built shared services: preferences, the event observer,
 * the Wi-Fi helper, the DMS wrapper and the command and device remote controllers. setContext must
 * run first, because every lazy getter hands applicationContext to a constructor.
 * initRemoteLevelControllers builds the remote layer in one pass, sharing one TvRemoconWrapper,
 * parser and device manager between both controllers, then registers device observers. It also
 * gives group main MAC addresses small numeric indices, restarts DMS on a background thread when
 * Ethernet comes up and no DB refresh is running, and offers speaker playback and version checks.
 */
package com.samsung.roomspeaker.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.roomspeaker.bhub.PhoneHubDetector;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.event.EventObserver;
import com.samsung.roomspeaker.common.event.HubDetector;
import com.samsung.roomspeaker.common.event.SystemWifiStateObserver;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.CommandRemoteControllerImpl;
import com.samsung.roomspeaker.common.remote.DeviceRemoteController;
import com.samsung.roomspeaker.common.remote.DeviceRemoteControllerImpl;
import com.samsung.roomspeaker.common.remote.device.DeviceManager;
import com.samsung.roomspeaker.common.remote.parser.ResponseParser;
import com.samsung.roomspeaker.common.remote.parser.xml.XmlResponseParser;
import com.samsung.roomspeaker.common.remote.wrapper.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.AvDeviceList;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Aggregates most frequently used objects in a singleton manner.
 */
public class MultiRoomUtil {
    public static final String LOG_LAG = MultiRoomUtil.class.getSimpleName();
    /**
     * An empty value means the version has not been read yet; getVersion fills it on demand.
     */
    private static String manifestVersion = "";
    public static boolean sSpeakerAddedByEasySetup = false;
    public static String sSpeakerToGo = null;
    public static boolean sIsEthernetConnected = false;
    public static boolean sExistSpeakerInAP = false;

    public static boolean sIsAppActive = false;

    public static final double SPK_VERSION_DISCONNECT_BLUETOOTH = 3021.0;
    public static final double SPK_VERSION_SAT = 1103.2;
    public static final double SPK_VERSION_CONNECTBOX = 2002.4;
    public static final double SPK_VERSION_RSPK = 2002.4;
    public static final double SPK_VERSION_TUNEIN_DURATION = 3014.2;

    public static final int NO_FIXED_SP = 0;
    public static final int SUPPORT_US = 1;
    public static final int SUPPORT_FR = 2;

    public static final int FIXED_CP = 0;

    public final static boolean FOR_CP_CONFIRM = false;
    public final static boolean UPGRADE_VERSION = true;
    public static final String PUBLIC_FOLDER = ".RoomSpeaker";
    public final static String DMS_UUID_KEY = "com.samsung.DMS_UUID";

    public static final boolean sSupportCylinder = true;

    /**
     * Holds whatever setContext last received, normally one of the DeviceType constants; the
     * default 0 equals PHONE.
     */
    private static int deviceType = 0;

    public static interface DeviceType {
        public static final int PHONE = 0;
        public static final int TABLET = 1;
    }

    /**
     * Set once by setContext; later calls keep the first context.
     */
    private static Context applicationContext;

    /**
     * Polled every 100 ms by the thread from waitForRefreshing; volatile makes writes from other
     * threads visible to that loop.
     */
    public static volatile boolean isRefreshingDb = false;

    public static boolean FIRST_AVSOURCE_CALL = true;
    public static Boolean isSetMilkMusic = false;

    public static String sIpAddress = null;
    public static Boolean isGearConnected = false;

    /**
     * These volatile fields back the double-checked locking in their getters, so a fully built
     * instance is seen by other threads.
     */
    private static volatile AppSharedPreference sSharedPreference;
    private static volatile KPISharedPreference sKpiSharedPreference;
    private static volatile EventObserver eventObserver;
    private static volatile WifiHelper wifiHelper;

    protected static volatile DMSApiWrapper dmsApiWrapper;
    /**
     * Both controllers are assigned together only by initRemoteLevelControllers and cleared
     * together by clean.
     */
    private static CommandRemoteController commandRemoteController;
    private static DeviceRemoteController deviceRemoteController;
    /**
     * Maps a group's main MAC to an index of 1 or more; only read and written inside the
     * synchronized group methods.
     */
    private static Map<String, Integer> groupIndexMap;

    private static HubDetector hubDetector;

    /**
     * Returns an empty string when no parameter is stored under DMS_UUID_KEY.
     */
    public static String readDmsUuid() {
        ConfigFile configFile = new ConfigFile(applicationContext);
        ConfigFile.Param uuidParam = configFile.readParam(DMS_UUID_KEY);
        return uuidParam != null ? uuidParam.value : "";
    }

    public static void saveDmsUuid(String uuid) {
        ConfigFile configFile = new ConfigFile(applicationContext);
        // Appends a Param under DMS_UUID_KEY, the same key readDmsUuid looks up.
        configFile.appendParam(configFile.new Param(DMS_UUID_KEY, uuid));
    }

    public static String getVersion() {
        // A null or empty cache triggers a read, so if versionName is null the read is repeated on
        // every call.
        if (manifestVersion == null || manifestVersion.equals("")) {
            readVersionFromManifest();
        }
        return manifestVersion;
    }

    public static CommandRemoteController getCommandRemoteController() {
        // Without a context nothing is built and null is returned, so callers before setContext
        // get null.
        if (commandRemoteController == null && applicationContext != null) {
            initRemoteLevelControllers();
        }
        return commandRemoteController;
    }

    public static DeviceRemoteController getDeviceRemoteController() {
        if (deviceRemoteController == null) {
            initRemoteLevelControllers();
        }
        return deviceRemoteController;
    }


    /**
     * Double-checked locking: the unlocked test keeps later calls cheap, the locked test stops two
     * threads building two wrappers.
     */
    public static DMSApiWrapper getDmsApiWrapper() {
        if (dmsApiWrapper == null) {
            synchronized (MultiRoomUtil.class) {
                if (dmsApiWrapper == null) {
                    dmsApiWrapper = new DMSApiWrapper(applicationContext);
                }
            }
        }
        return dmsApiWrapper;
    }

    public static void setDmsApiWrapper(DMSApiWrapper dmsApiWrapper) {
        // Replaces the shared wrapper; later getDmsApiWrapper calls return it without building a
        // new one.
        MultiRoomUtil.dmsApiWrapper = dmsApiWrapper;
    }


    public static AppSharedPreference getSharedPreference() {
        if(sSharedPreference == null) {
            synchronized (MultiRoomUtil.class) {
                if(sSharedPreference == null) {
                    sSharedPreference = new AppSharedPreference(applicationContext);
                }
            }
        }
        return sSharedPreference;
    }

    public static void setSharedPreference(AppSharedPreference pref) {
        sSharedPreference = pref;
    }

    public static KPISharedPreference getKPISharedPreference() {
        if(sKpiSharedPreference == null) {
            synchronized (MultiRoomUtil.class) {
                if(sKpiSharedPreference == null) {
                    sKpiSharedPreference = new KPISharedPreference(applicationContext);
                }
            }
        }
        return sKpiSharedPreference;
    }

    public static void setKPISharedPreference(KPISharedPreference pref) {
        sKpiSharedPreference = pref;
    }

    public static EventObserver getEventObserver() {
        if (eventObserver == null) {
            synchronized (MultiRoomUtil.class) {
                if (eventObserver == null){
                    eventObserver = new EventObserver();
                    // startObserve runs inside the lock, so no caller receives an observer that
                    // has not started observing.
                    eventObserver.startObserve(applicationContext);
                }
            }
        }
        return eventObserver;
    }

    public static WifiHelper getWifiHelper(){
        if (wifiHelper == null) {
            synchronized (MultiRoomUtil.class) {
                if (wifiHelper == null){
                    wifiHelper = new WifiHelper(applicationContext);
                    // getDmsApiWrapper may build the wrapper here; it takes the same class
                    // monitor, which is re-entrant for this thread.
                    wifiHelper.registerConnectionListener(new SystemWifiStateObserver(applicationContext, getDmsApiWrapper()));
                }
            }
        }
        return wifiHelper;
    }

    public static void initRemoteLevelControllers() {

        // Returns early only when both controllers exist; if either is missing, both are built
        // again.
        if(deviceRemoteController != null && commandRemoteController != null) {
            return;
        }

        SpeakerList speakerList = SpeakerList.getInstance();

        DeviceRemoteControllerImpl deviceRemote = new DeviceRemoteControllerImpl(applicationContext);
        CommandRemoteControllerImpl commandRemote = new CommandRemoteControllerImpl();

        TvRemoconWrapper remoteWrapper = new TvRemoconWrapper();


        // The parser is bound to the command controller, so parsed responses reach it.
        ResponseParser parser = new XmlResponseParser(commandRemote);

        DeviceManager deviceManager = new DeviceManager(deviceRemote);

        // The wrapper gets its device manager and parser before either controller's init receives
        // it.
        remoteWrapper.setDeviceManager(deviceManager);
        remoteWrapper.setResponseParser(parser);

        commandRemote.init(remoteWrapper, speakerList);
        deviceRemote.init(remoteWrapper, deviceManager);

        // The fields are set before SpeakerManager is built, since it is given the
        // commandRemoteController field.
        deviceRemoteController = deviceRemote;
        commandRemoteController = commandRemote;

        // The speaker manager observes device events from the device controller and works on the
        // shared SpeakerList.
        SpeakerManager speakerManager = new SpeakerManager(commandRemoteController, speakerList);

        deviceRemoteController.addDeviceObserver(speakerManager);
        // Called for the side effect of creating the AvDeviceList singleton; the result is
        // discarded.
        AvDeviceList.getInstance();
        // XXX Detect connect
        hubDetector = new HubDetector(getEventObserver());
        // The detector is also kept in a static field for getHubDetector; its event observer is
        // created above if needed.
        deviceRemoteController.addDeviceObserver(hubDetector);
        // Each new device controller gets the phone's hub detector, before discovery can report a hub.
        deviceRemoteController.addDeviceObserver(PhoneHubDetector.getPhoneHubDetector());
    }


    public static void readVersionFromManifest() {
        // Fallback kept when any exception is thrown, including a null applicationContext.
        String version = "0.0.00";
        try {
            PackageInfo pInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            version = pInfo.versionName;
            WLog.d("UpdateManager", "readVersionFromManifest : " + version);

        } catch (Exception e) {
            e.printStackTrace();
        }
        manifestVersion = version;
    }

    /**
     * Null or empty MAC returns 0 without storing. A new MAC starts at size+1 and is bumped past
     * used indices: with {A:1, C:3}, a new key tries 3, finds C, and gets 4. A known MAC returns
     * its stored index.
     */
    public synchronized static int getGroupIndex(String mainMacAddress) {
        int index = 0;

        if (groupIndexMap == null)
            groupIndexMap = new HashMap<String, Integer>();

        if (mainMacAddress == null || mainMacAddress.isEmpty()) {
            return index;
        }

        if (!groupIndexMap.containsKey(mainMacAddress)) {
            index = groupIndexMap.size() + 1;

            // The key snapshot is rescanned after each bump, so the loop ends only at an index no
            // entry holds.
            Object[] keyArr = groupIndexMap.keySet().toArray();
            boolean duplicate = true;

            while (duplicate) {
                duplicate = false;
                for (int i = 0; i < keyArr.length; i++) {
                    Integer checkIndex = groupIndexMap.get((String) keyArr[i]);
                    // checkIndex is unboxed for the comparison.
                    if (index == checkIndex) {
                        duplicate = true;
                        break;
                    }
                }

                if (duplicate) index++;
            }

            groupIndexMap.put(mainMacAddress, index);
        } else {
            index = groupIndexMap.get(mainMacAddress);
        }

        return index;
    }

    /**
     * Linear reverse lookup; returns null when the map is absent or nothing matches, so 0 always
     * gives null.
     */
    public synchronized static String getGroupMainMacAddress(int groupIndex) {
        if (groupIndexMap != null) {
            for (String mainMac : groupIndexMap.keySet()) {
                int index = groupIndexMap.get(mainMac);

                if (index == groupIndex) {
                    return mainMac;
                }
            }
        }

        return null;
    }

    public static HubDetector getHubDetector() {
        return hubDetector;
    }

    public static void handleEthOn() {
        // Without a connected Ethernet link only the flag is cleared; the library and DMS are left
        // alone.
        if (isEnableEthOn(applicationContext)) {
            sIsEthernetConnected = true;
            getDeviceRemoteController().initLibrary();
            restartDms();
        } else {
            sIsEthernetConnected = false;
        }
    }

    /**
     * Runs once no DB refresh is in progress; a started DMS is stopped first so startDMS begins
     * from a stopped state. It reads the field, not the getter, so the wrapper must already exist.
     */
    private static void restartDms() {
        MultiRoomUtil.waitForRefreshing(new WaitListner() {
            @Override
            public void onWaitFinish() {
                if (dmsApiWrapper.getDMSCurrentStatus() == DMSApiWrapper.DMS_STARTED_VALUE) {
                    dmsApiWrapper.stopDMS(false);
                }

                dmsApiWrapper.startDMS(false);
            }
        });
    }

    /**
     * Each call starts a new thread; the listener runs on that thread, not the caller's.
     */
    static void waitForRefreshing(WaitListner listener) {
        class CheckTask implements Runnable {

            WaitListner listener;

            CheckTask(WaitListner listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                while (MultiRoomUtil.isRefreshingDb) {
                    try {
                        WLog.d("LOG_TAG", "===========> wait for refresh DB");
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                listener.onWaitFinish();
            }

        }

        Thread t = new Thread(new CheckTask(listener));
        t.start();
    }

    private interface WaitListner {
        public void onWaitFinish();
    }

    private static boolean isEnableEthOn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ethNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // True only when an Ethernet NetworkInfo exists and reports connected.
        return ethNetworkInfo != null && ethNetworkInfo.isConnected();
    }

    /**
     * Drops shared instances so the next getters build fresh ones; hubDetector, groupIndexMap and
     * the context stay. System.gc is only a request.
     */
    public static void clean() {
        sSharedPreference = null;
        sKpiSharedPreference = null;
        wifiHelper = null;
        eventObserver = null;
        commandRemoteController = null;
        deviceRemoteController = null;
        dmsApiWrapper = null;

        System.gc();
    }

    /**
     * Returns true for a null speaker or missing now-playing info, and false only when the playing
     * UDN is null or equals the phone's DMS UDN, e.g. a speaker playing from another source
     * returns true.
     */
    public static boolean isDevicePlaying(Speaker connectSpeaker) {

        if(connectSpeaker != null){
            NowPlaying nowPlaying = connectSpeaker.getNowPlaying();
            if(nowPlaying != null && nowPlaying.getCurrentPlayingInfo() != null){
                String currentLocalPlayingUdn = nowPlaying.getCurrentPlayingInfo().getDeviceUdn();
                String currentPhoneUdn = MultiRoomUtil.getDmsApiWrapper().getUdn();
                // phone playing or no playing device known
                if(currentLocalPlayingUdn == null || currentLocalPlayingUdn.equals(currentPhoneUdn)){
                    return false;
                }else{
                    //cp playing or others
                    return  true;
                }
            }
        }

        return true;
    }

    public static Context getContext() {
        return applicationContext;
    }

    public static int getDeviceType() {
        return deviceType;
    }

    public static void setContext(Context c, int deviceT) {
        if(applicationContext == null)
            applicationContext = c;
        // deviceType is overwritten on every call, unlike the context.
        deviceType = deviceT;
    }

    /**
     * False for a null speaker; otherwise true when the numeric version is at least
     * SPK_VERSION_TUNEIN_DURATION, so 3014.2 gives true and 3014.1 gives false.
     */
    public static boolean isSupportSpotifyCtlBtn(final Speaker connectSpeaker) {

        boolean isSupportBtn = false;

        if(connectSpeaker != null){

            if ((connectSpeaker.getNumericVersion() < SPK_VERSION_TUNEIN_DURATION)) {
                isSupportBtn = false;
            }else{
                isSupportBtn = true;
            }
        }

        return  isSupportBtn;

    }
}
