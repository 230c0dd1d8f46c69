/*
 * Holds what the app knows about one networked speaker: its addresses, version strings, volume and
 * mode, zone membership, battery and Wi-Fi readings, DMS and multihop lists, and the services it
 * offers. An instance is built either from a discovered Device, which seeds the IP, zone data, a
 * trailing MAC fragment, a fresh NowPlaying and two equalization helpers bound to this speaker, or
 * from a bare name that leaves those unset. Most members are plain accessors that other code fills
 * in as the speaker reports state. The real logic is in turning the last six characters of the
 * version into a number and grading it against per-type thresholds, in checking DMS membership and
 * starting DMS or refreshing its list as a side effect, and in resolving the available CP location
 * case from shared preferences.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.content.Context;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.location.LocationCase;
import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MultihopItem;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.enums.SpotifyState;
import com.samsung.roomspeaker.common.speaker.enums.StereoSide;

import java.util.Iterator;
import java.util.List;

/**
 * Speaker model class.
 */
public class Speaker {
	
	/**
	 * Speaker icons.
	 */
	public static final int SPEAKER_ICON_LIVINGROOM = 0;
	public static final int SPEAKER_ICON_BEDROOM = 1 ;
	public static final int SPEAKER_ICON_BATHROOM = 2;
	public static final int SPEAKER_ICON_ROOM = 3;
	public static final int SPEAKER_ICON_SMALLROOM = 4;
	public static final int SPEAKER_ICON_KITCHEN = 5;
	public static final int SPEAKER_ICON_LIBRARY = 6;
	public static final int SPEAKER_ICON_HOME = 7;
	public static final int SPEAKER_ICON_OFFICE = 8;
	public static final int SPEAKER_ICON_SPEAKER = 9;
	/**
	 * The default icon shares the value 9 with SPEAKER_ICON_SPEAKER, so iconId starts out showing
	 * the plain speaker icon.
	 */
	public static final int SPEAKER_ICON_DEFAULT = 9;
	
	/**
	 * zoneType starts as ZONE_TYPE_NONE and is overwritten from the Device in the main
	 * constructor.
	 */
	public static final char ZONE_TYPE_NONE = 'N';
	public static final char ZONE_TYPE_SUB = 'S';
	public static final char ZONE_TYPE_MASTER = 'M';
		
	/**
	 * maxVolume starts at VOLUME_MAX_30 and only changes through setMaxVolume.
	 */
	public static final int VOLUME_MAX_30 = 30;
	public static final int VOLUME_MAX_50 = 50;
	
	/**
	 * getVersionType grades a version against these pairs: below BETA is OLD_TYPE, from BETA up to
	 * just below NEW is BETA_TYPE, and NEW or higher is NEW_TYPE. For example, an R-family speaker
	 * at 2500.0 lies between 2002.4 and 3003.0, so it is BETA_TYPE.
	 */
	public static final double SPK_BETA_VERSION_SAT = 1103.2;
	public static final double SPK_BETA_VERSION_RSPK = 2002.4;
	public static final double SPK_BETA_VERSION_CONNECTBOX = 2002.4;

	public static final double SPK_NEW_VERSION_SAT = 2004.0;
	public static final double SPK_NEW_VERSION_RSPK = 3003.0;
	public static final double SPK_NEW_VERSION_CONNECTBOX = 3003.0;

	
	/**
	 * Ip address of speaker.
	 */
	private String ipAddress;

	/**
	 * Mac address of speaker.
	 */
	private String macAddress;
	
	/**
	 * Kept apart from macAddress and written only through setBTMacAddress. equals() never looks at
	 * it.
	 */
	private String btMacAddress;
	
	int dominateColor;

	/**
	 * Current version.
	 */
	String version;
	
	/**
	 * The display version of the speaker.
	 */
	public String displayVersion; 
	
	public int spkNum;
	
	public String subVersion1;
	public String subVersion2;
	public String subVersion3;
	/**
	 * Type of speaker..
	 */
	private SpeakerType speakerType;
	
	/**
	 * Version type of speaker.
	 */
	SpeakerVersionType versionType;
	

	/**
	 * Icon used to display
	 */
	int iconId = SPEAKER_ICON_DEFAULT;

	/**
	 * Name of speaker in UI.
	 */
	String name;

	/**
	 * Current volume of speaker
	 */
	float volume;

	/**
	 * Equalization
	 */
	Equalization equalization;
	
	/**
	 * full version Equalization
	 */
	FullVersionEqualization fullversionEqualization;

	/**
	 * Stereo side.
	 */
	StereoSide stereoSide;

	/**
	 * Maximum volume of speaker.
	 */
	int maxVolume = VOLUME_MAX_30;

	/**
	 * Mute status of speaker.
	 */
	MuteStatus muteStatus = MuteStatus.NULL;

	/**
	 * Play mode of speaker.
	 */
	ModeType mode = ModeType.NULL;

	/**
	 * Status of speaker.
	 */
	boolean isStatusNormal = true;

	/**
	 * Is Output variable
	 */
	boolean isVariable = true;
	
	/**
	 * Current buyer code.
	 */
	String buyerCode;
	
	/**
	 * Is App version valid?
	 */
	boolean isValidAppVersion = true;

	/**
	 * AV Source.
	 */
	AVSourceItem avSource;
	
	/**
	 * Wifi Region
	 */
	String wifiRegion;

	/**
	 * Connection status of speaker.
	 */
	ConnectionStatus connectionStatus = ConnectionStatus.NONE;
	
	/**
	 * NowPlaying Object
	 */
	private NowPlaying nowPlaying;
	
	/**
	 * Channel info
	 */
	private String channelType;
	private int channelVolume;
	private boolean isMultiChannelSupport;
	
	/**
	 * Static and public, so one value is shared by every Speaker instance and any code can change
	 * it.
	 */
	static public boolean TryToBTConnection = false;
	
	/**
	 * Browsing info
	 */
	String deviceName;
	SpotifyState spotifyState;
	
	String modelName;
	
	/**
	 * Becomes true through setAddedToList, and nothing in this class sets it back to false.
	 */
	private boolean isAddedToList;
	
	/**
	 * Starts true, and setLetToAddFlag only ever clears it, so getLetToAddFlag returns false from
	 * the first call of that setter on.
	 */
	private boolean isLetToAddFlag = true;
	
	/**
	 * Defaults to "aasync" and has only a getter here.
	 */
	String acmMode = "aasync";
	
	/**
	 * For Zone feature.
	 */
	char zoneType = ZONE_TYPE_NONE;
	String zoneMainMacAddress;
	public boolean isMusicInfoReceived = false;
	private String zoneName;
	int zoneIndex;
	private List<? extends Parcelable> mCurrentPlayList;
	private List<ServiceData> mServiceList;

	/**
	 * The value -1 means no reading has been stored yet. The setters accept any int.
	 */
	private int mBatteryStatus = -1;
	private int mWifiStatus = -1;
	private int mKpiValue = -1;
	private int mPlayDemoValue = -1;
	private String mDemoStatusValue = "";
	private boolean mIsShowLowBatteryPopup;
	private String mChargingStatus;

	private boolean mShuffle_all = false;
	private boolean mPlayAll = false;
	private String tiggerMacAddress;
	private boolean mIsGetMusicInfoErr = false;
	private boolean mIsNeedWaitVersion = false;

	private List<DmsItem> dmsList;
	
	/**
	 * This is the fallback value. getAvailableCPList may overwrite it from shared preferences each
	 * time it is called.
	 */
	private LocationCase availableCPList = LocationCase.LOCATION_CASE_0;

	private String cpName;
	
	private String multihopStatus = null;
	private String multihopParent = null;
	private List<MultihopItem> multihopChildList;
	
	private int multihopCount = 0;
	
	/**
	 * macAddress is not set here, so equals() returns false for this speaker until setMacAddress
	 * is called.
	 */
	public Speaker(Device upnpDevice) {
		ipAddress = upnpDevice.getIp();
		zoneType = upnpDevice.getZoneType();
		zoneName = upnpDevice.getZoneName();
		// Keeps the part after the last '-' of the device MAC. For "aa-bb-C3D4" this gives "C3D4".
		// With no '-', lastIndexOf returns -1, the substring starts at 0, and the whole MAC is
		// kept.
		String str = upnpDevice.getMac().substring(upnpDevice.getMac().lastIndexOf("-") + 1);
		tiggerMacAddress = str;
		
		nowPlaying = new NowPlaying();
		
		// Both equalization helpers receive this speaker and the shared command controller while
		// the constructor is still running, so they must not rely on fields that are set only
		// later.
		equalization = new Equalization(this,MultiRoomUtil.getCommandRemoteController());
		fullversionEqualization = new FullVersionEqualization(this,MultiRoomUtil.getCommandRemoteController());
	}
	
	/**
	 * This form sets only the name. ipAddress, nowPlaying and both equalization objects stay null,
	 * so their getters return null.
	 */
	public Speaker(String message) {
		this.name = message;
	}

	public String getIp() {
		return ipAddress;
	}
	
	public void setShuffleModeAll(boolean value) {
		this.mShuffle_all = value;
	}

	public boolean isShuffleModeAll() {
		return mShuffle_all;
	}
	
	public void setPlayAllMode(boolean value) {
		this.mPlayAll = value;
	}

	public boolean isPlayAllMode() {
		return mPlayAll;
	}

	public String getMacAddress() {
		return macAddress;
	}
	
	public String getBTMacAddress() {
		return btMacAddress;
	}
	
	public String getTiggerMacAddress() {
		return tiggerMacAddress;
	}

	public void setMacAddress(String value) {
		macAddress = value;
	}
	
	public void setBTMacAddress(String value) {
		btMacAddress = value;
	}
	
	public int getIconId(){
		return iconId;
	}
	
	public String getName(){
		return name;
	}
	
	public float getVolume() {
		return volume;
	}

	public int getMaxVolume() {
		return maxVolume;
	}

	public void setMaxVolume(int maxVolume) {
		this.maxVolume = maxVolume;
	}
	
	public MuteStatus getMuteStatus() {
		return muteStatus;
	}

	public ModeType getMode() {
		return mode;
	}
	
	public boolean isStatusNormal() {
		return isStatusNormal;
	}

	public boolean isOutputVariable() {
		return isVariable;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public boolean isValidAppVersion() {
		return this.isValidAppVersion;
	}

	public String getWifiRegion() {
		return wifiRegion;
	}

	public void setBuyerCode(String buyerCode) {
		this.buyerCode = buyerCode;
	}

	public String getBuyerCode() {
		return buyerCode;
	}
	
	public AVSourceItem getAvSource() {
		return avSource;
	}

	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}
	
	public NowPlaying getNowPlaying() {
		return nowPlaying;
	}
	
	public void setNowPlaying(NowPlaying nowPlaying) {
		this.nowPlaying = nowPlaying;
	}
	
	public String getChannelType() {
		return channelType;
	}
	
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	
	public int getChannelVolume() {
		return channelVolume;
	}
	
	public void setChannelVolume(int channelVolume) {
		this.channelVolume = channelVolume;
	}

	public boolean isMultiChannelSupport() {
		// HTS and LINK_MATE speakers always report no multichannel support, whatever value
		// setMultiChannelSupport stored.
		if ((SpeakerType.HTS == speakerType) || (SpeakerType.LINK_MATE == speakerType)) {
			return false;
		}
		return this.isMultiChannelSupport;
	}

	public void setMultiChannelSupport(boolean isMultiChannelSupport) {
		this.isMultiChannelSupport = isMultiChannelSupport;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
	public SpotifyState getSpotifyState() {
		return spotifyState;
	}

	public void setValidAppVersion(boolean isValidAppVersion) {
		this.isValidAppVersion = isValidAppVersion;
	}
	
	public SpeakerType getSpeakerType() {
		// Replaces a null type with SpeakerType.NULL so callers of this getter never get null.
		// Other methods in this class read the field directly and can still see null.
		if (this.speakerType == null) {
			this.speakerType = SpeakerType.NULL;
		}
		return speakerType;
	}

	public void setSpeakerType(SpeakerType speakerType) {
		this.speakerType = speakerType;
	}
	
	public String getModelName() {
		return modelName;
	}
	
	public void setModelName(String value) {
		modelName = value;
	}

	public String getAcmMode() {
		return acmMode;
	}
	public String getGroupName() {
		return zoneName;
	}

	public void setGroupName(String name) {
		// When the name is null, a Throwable is logged as well, so the caller that cleared the
		// group name shows up in the stack trace. The null is still stored.
		WLog.d("GroupNameTest", "setGroupName : "+name);
		if(name == null) {
			WLog.d("GroupNameTest", "setGroupName : "+name, new Throwable());
		}
		zoneName = name;
	}

	public int getZoneIndex(){
		return zoneIndex;
	}

	public char getZoneType(){
		return zoneType;
	}

	public String getZoneMainMacAddress() {
		return zoneMainMacAddress;
	}

	public void setZoneMainMacAddress(String zoneMainMacAddress) {
		this.zoneMainMacAddress = zoneMainMacAddress;
	}

	public Equalization getEqualization() {
		return equalization;
	}
	
	public FullVersionEqualization getFullVersionEqualization() {
		return fullversionEqualization;
	}
	
	public StereoSide getStereoSide() {
		return stereoSide;
	}

	public int getDominateColor() {
		return dominateColor;
	}
	
	public void setAddedToList() {
		this.isAddedToList = true;
	}
	
	public boolean isAddedToList() {
		return isAddedToList;
	}
	
	public boolean getLetToAddFlag() {
		return isLetToAddFlag;
	}
	
	public void setLetToAddFlag() {
		this.isLetToAddFlag = false;
	}

	/**
	 * @return Service Data List
	 */
	public List<ServiceData> getAvailableServices() {
		return mServiceList;
	}
	
	public void setAvailableServices(List<ServiceData> mServiceList) {
		this.mServiceList = mServiceList;
	}
	
	public String getDisplayVersion() {
		return displayVersion;
	}
	
	public void setDisplayVerison(String version) {
		displayVersion = version;
	}
	
	public String getSubVersion1() {
		return subVersion1;
	}
	
	public void setSubVerison1(String version) {
		subVersion1 = version;
	}
	
	public String getSubVersion2() {
		return subVersion2;
	}
	public void setSubVerison2(String version) {
		subVersion2 = version;
	}
	public String getSubVersion3() {
		return subVersion3;
	}
	public void setSubVerison3(String version) {
		subVersion3 = version;
	}

	/**
	 * The battery, Wi-Fi, charging, KPI and demo fields below are stored exactly as given, with no
	 * checks of range or format.
	 */
	public void setBatteryStatus(int ivalue)
	{
		mBatteryStatus = ivalue;
	}
	public int getBatteryStatus()
	{
		return mBatteryStatus;
	}
	public void setWifiStatus(int ivalue)
	{
		mWifiStatus = ivalue;
	}
	public int getWifiStatus()
	{
		return mWifiStatus;
	}
	public void setChargingStatus(String svalue)
	{
		mChargingStatus = svalue;
	}
	public String getChargingStatus()
	{
		return mChargingStatus;
	}
	public void setIsShowLowBatteryPopup(boolean bvalue)
	{
		mIsShowLowBatteryPopup = bvalue;
	}
	public boolean IsShowLowBatteryPopup()
	{
		return mIsShowLowBatteryPopup;
	}
	public void setKPIValue(int ivalue)
	{
		mKpiValue = ivalue;
	}
	public int getKPIValue()
	{
		return mKpiValue;
	}
	public void setPlayDemoValue(int ivalue)
	{
		mPlayDemoValue = ivalue;
	}
	public void setDemoStatusValue(String value)
	{
		mDemoStatusValue = value;
	}
	public String getDemoStatusValue()
	{
		return mDemoStatusValue;
	}
	public void setDmsList(List<DmsItem> dmsList){
		this.dmsList = dmsList;
	}
	public List<DmsItem> getDmsList() {
		return dmsList;
	}
	
	public void setIsMusicInfoErr(boolean value) {
		this.mIsGetMusicInfoErr = value;
	}
	
	public boolean getIsMusicInfoErr() {
		return mIsGetMusicInfoErr;
	}
	
	public void setIsNeedWaitVersion(boolean value) {
		this.mIsNeedWaitVersion = value;
	}
	
	public boolean getIsNeedWaitVersion() {
		return mIsNeedWaitVersion;
	}
	
	public void setCpName(String cpName) {
		this.cpName = cpName;
	}
	
	public String getCpName() {
		return cpName;
	}
	
	public String getMultihopParent() {
		return multihopParent;
	}
	
	public void setMultihopParent(String multihopParent) {
		this.multihopParent = multihopParent;
	}
	
	public String getMultihopStatus() {
		return multihopStatus;
	}
	
	public void setMultihopCount(int count) {
		multihopCount = count;
	}
	
	public int getMultihopCount() {
		return multihopCount;
	}
	
	public void setMultihopStatus(String multihopStatus) {
		this.multihopStatus = multihopStatus;
	}
	
	public List<MultihopItem> getMultihopChildList() {
		return multihopChildList;
	}
	
	public void setMultihopChildList(List<MultihopItem> multihopChildList) {
		this.multihopChildList = multihopChildList;
	}
	
	/**
	 * Returns true only when some DmsItem id contains udn as a substring, so a partial match
	 * counts as found. In every other case it returns false after starting DMS or asking for a
	 * fresh DMS list. It does not wait for the refreshed list, so that list can only be seen by a
	 * later call.
	 */
	public boolean isExistByUdn(final Context context, final String udn){

		WLog.d("DMSTest", "udn : " + (udn==null?"null":udn)
				    +" dmsList: "+ (dmsList==null?"null":dmsList.size()));

		// A null or empty udn, or a list that is not set yet, skips the search and goes straight
		// to the DMS step.
		if(udn != null && !udn.isEmpty() && dmsList != null){
			for(DmsItem device:dmsList){
				if(device != null && device.getDmsId()!=null && device.getDmsId().contains(udn)){
					return true;
				}
			}
		}
		WLog.d("DMSTest", "current device dms is not in Speaker");

		DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
		
		// Without a context or a DMS wrapper, nothing is started or requested and the method
		// simply returns false.
		if(context != null && dmsApiWrapper != null){
			// status 1: DMS already started
			if(dmsApiWrapper.getDMSCurrentStatus() == DMSApiWrapper.DMS_STARTED_VALUE){
				WLog.d("DMSTest", "already startDMS. sendalive.");
				dmsApiWrapper.sendDMSAliveMessage(new DMSApiWrapper.DmsAliveOperationCallback(){

					@Override
					public void onDmsAliveResponse(boolean bDMSAliveError) {
						// Runs whatever the value of bDMSAliveError. The request template holds a
						// %s placeholder for the list count, and 1000 is passed with it.
						CommandUtil.sendCommandToSpeaker(getIp(),
								"UIC?cmd=<name>GetDmsList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
								1000);
					}
				});
			} else {
				WLog.d("DMSTest", "startDMS is called.");
				// Runs when DMS is not in the started state. startDMS is given false.
				dmsApiWrapper.startDMS(false);
			}
		}
		return false;
	}
	
	/**
	 * Check two speakers are same.
	 * 
	 * @param speaker Other speaker to compare
	 * @return @c true. Mac addresses of two speakers are same.<br>
	 * @c false. otherwise.
	 */
	public boolean equals(Speaker speaker) {
		// The parameter type is Speaker, not Object, so this overloads Object.equals rather than
		// overriding it. Collections such as List.contains still compare by identity. Two speakers
		// with a null macAddress are never equal, not even to themselves.
		return (speaker == null || macAddress == null) ? false
				: macAddress.equals(speaker.getMacAddress());
	}
	/**
	 * getNumericVersion returns 0.0 for a missing or unparsable version, and that result becomes
	 * NO_TYPE before the type is checked. Example: a SOUND_BAR at 2003.5 is at least 1103.2 and
	 * below 2004.0, so it is BETA_TYPE.
	 */
	public SpeakerVersionType getVersionType() {
		double finalVersionNumber = getNumericVersion();
		SpeakerVersionType versionType;
		if(finalVersionNumber == 0.0) {
			//version is null or unparsable, see getNumericVersion()
			versionType = SpeakerVersionType.NO_TYPE;
		} else if(speakerType==null){
			versionType = SpeakerVersionType.NO_TYPE;
		} else {
			switch(speakerType){
			case SOUND_BAR:
				if(finalVersionNumber < SPK_BETA_VERSION_SAT) {
				    versionType = SpeakerVersionType.OLD_TYPE;
				} else if(finalVersionNumber < SPK_NEW_VERSION_SAT) {
				    versionType = SpeakerVersionType.BETA_TYPE;
				} else {
					versionType = SpeakerVersionType.NEW_TYPE;
				}
				break;
			case M3:
			case M5:
			case M7:
			case M9:
			case AMB_SOLO:
			case AMB_MOVABLE:
			case R1:
			case R3:
			case R5:
				if(finalVersionNumber < SPK_BETA_VERSION_RSPK) {
				    versionType = SpeakerVersionType.OLD_TYPE;
				} else if(finalVersionNumber < SPK_NEW_VERSION_RSPK) {
				    versionType = SpeakerVersionType.BETA_TYPE;
				} else {
					versionType = SpeakerVersionType.NEW_TYPE;
				}
				break;
			case LINK_MATE:
				if(finalVersionNumber < SPK_BETA_VERSION_CONNECTBOX) {
				    versionType = SpeakerVersionType.OLD_TYPE;
				} else if(finalVersionNumber < SPK_NEW_VERSION_CONNECTBOX) {
				    versionType = SpeakerVersionType.BETA_TYPE;
				} else {
					versionType = SpeakerVersionType.NEW_TYPE;
				}
				break;
			// Any type not listed above, such as HTS, gets NO_TYPE whatever its version.
			default:
				versionType = SpeakerVersionType.NO_TYPE;
				break;
			}
		}
		return versionType;
	}
	public double getNumericVersion() {
		String currentVersion = null;
		double finalVersionNumber = 0.0;
		if(null != version) {
			// Only the last six characters are parsed, so a version ending in "2002.4" yields
			// 2002.4. If they don't parse, or there are fewer than six, the exception is swallowed
			// and 0.0 is returned, which getVersionType maps to NO_TYPE.
			try {
				currentVersion = version.substring(version.length() - 6);
				finalVersionNumber = Double.parseDouble(currentVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return finalVersionNumber;
	}
	
	/**
	 * Starts as true, so a null type, or any type outside these three checks, counts as supporting
	 * beta commands. That includes R1, R3, R5 and AMB, which getVersionType does grade. An
	 * unparsable version gives 0.0, so an M-series speaker with a bad version returns false.
	 * Example: an M5 at 2001.0 is below 2002.4, so the result is false.
	 */
	public boolean isSpeakerSupportBetaCommand() {
		boolean result = true;
		if (speakerType == SpeakerType.SOUND_BAR) {
			if (Double.compare(getNumericVersion(), SPK_BETA_VERSION_SAT) < 0)
				result = false;
		} else if (speakerType == SpeakerType.LINK_MATE) {
			if (Double.compare(getNumericVersion(), SPK_BETA_VERSION_CONNECTBOX) < 0) {
				result = false;
			}
		} else if (speakerType == SpeakerType.M3 || speakerType == SpeakerType.M5 || speakerType == SpeakerType.M7
				|| speakerType == SpeakerType.M9 ) {
			if ( Double.compare(getNumericVersion(), SPK_BETA_VERSION_RSPK) < 0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Needs setAvailableServices to have stored a non-null list, because iterator() is called
	 * without a check. When several services share a name, the last match wins. With no match the
	 * result is null.
	 */
	public String getServiceIdByName(String serviceName) {
		String serviceId = null;
		for (Iterator<ServiceData> itr = mServiceList.iterator(); itr.hasNext();) {
			ServiceData serviceData = itr.next();
			// Calls equals on the stored service name, so each ServiceData in the list needs a
			// non-null name.
			if (serviceData.getServiceName().equals(serviceName)) {
				serviceId = serviceData.getServiceId();
			}
		}
		return serviceId;
	}

	public List<? extends Parcelable> getCurrentPlayList() {
		return mCurrentPlayList;
	}

	public void setCurrentPlayList(List<? extends Parcelable> list) {
		this.mCurrentPlayList = list;
	}
	
	public void setAvailableCPList(LocationCase list) {
		this.availableCPList = list;
	}
	
	public LocationCase getAvailableCPList() {
		// The test uses the globally connected speaker's buyer code, not this speaker's own. Only
		// then is this speaker's availableCPList overwritten, so the getter has a side effect.
		Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
		if (speaker != null) {
			if (speaker.getBuyerCode() != null && speaker.getBuyerCode().equals("ZF")) {
				int index = MultiRoomUtil.getSharedPreference().getLocationCaseKey();

				// An index past the end of LocationCase.values() is logged, and the value stored
				// earlier is kept. Example: with 4 cases, index 4 fails this test.
				if(LocationCase.values().length > index){
					availableCPList = LocationCase.values()[index];
				}else{
					WLog.e("LocationDevice", "getAvailableCPList() : ArrayIndexOutOfBoundsException occured.");
				}
			}
		}

		return availableCPList;
	}
}
