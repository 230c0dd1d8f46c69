/*
 * Holds the values parsed from one UIC response as a mutable bean: a parser fills it through the
 * setters, and readers take the values back through the getters that UicItem declares. Nearly
 * every member pairs one field with a setter that stores its argument and a getter that returns
 * it, so the object has little logic of its own. One group of getters routes its field through the
 * inherited getStringValue, while the rest return the field unchanged, which is null when it was
 * never set. setPlayIndex normalises its input, playTime and playIndex start at "0", and type()
 * always reports MetaDataType.UIC.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmSoundItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ApItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.EqPresetItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MultihopItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MusicItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ShopModeItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.SwuServerTypeItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.AVSubSpkItem;

import java.util.List;

/**
 * Implementation of {@link UicItem}
 */
public class UicItemImpl extends MetaDataItemImpl implements UicItem {
    /**
     * The fields from objectId through function are read back through getStringValue rather than
     * returned directly. A caller can therefore see a value that differs from what the matching
     * setter stored.
     */
    private String objectId;
    private String deviceUdn;
    private String parentId;
    private String parentId2;
    private String connection;
    private String device;
    private String deviceId;
    private String mode;
    private String submode;
    private String function;
    /**
     * The multi-hop values are kept as raw strings and returned unchanged by their getters, so
     * they are null until setMultiHopCount, setMultiHopParent or setMultiHopStatus is called.
     */
    private String multiHopCount;
    private String multiHopParent;
    private String multiHopStatus;
    /**
     * setMultihopItemList stores the list reference it is given, and getMultiHopItemList hands
     * back that same instance. Edits made through either side are therefore visible to the other.
     */
    private List<MultihopItem> multihopItemList;
    /**
     * These four fields are public, so any class can assign them directly without going through
     * setPlaybackType, setPlayerType, setAndroidValidVersion or setSourceName. Their getters
     * return whatever was last written by either route.
     */
    public String playbackType;
    public String playerType;
    public String androidValidVersion;
    public String sourceName;

    /**
     * The paging values stay strings here with no numeric check. Their getters wrap them in
     * getStringValue, so any parsing into counts or offsets is left to the caller.
     */
    private String listTotalCount;
    private String listStartIndex;
    private String listCount;

    /**
     * Each list field holds whatever reference its setter received and is null until then. No copy
     * is made, so a caller that keeps and later changes the list also changes what this item
     * reports.
     */
    private List<DmsItem> dmsItemList;
    private List<ApItem> apItemList;
    private List<MusicItem> musicItemList;
    private String title;
    private String artist;
    private String album;
    private String thumbnail;
    private String timeLength;
    private String eqBass;
    private String eqTreble;
    private String eqBalance;
    private String eqDrc;
    /**
     * This is a primitive int, so getSpkNum returns 0 before setSpkNum is called rather than null,
     * unlike the String fields around it.
     */
    private int spknum;
    private String acmMode;
    private String chVol;
    /**
     * setCurrentAvSource stores the reference as given, so getCurrentAvSource returns that same
     * object. Mutating it through either side affects both.
     */
    private AVSourceItem currentAvSource;
    private String avSourceDeviceType;
    private String avSourceDeviceName;
    private String avSourceMacAddr;
    private String mainChannelType;
    private String mainChannelVol;
    private String channelType;
    private String channelVol;
    private List<AVSubSpkItem> subSpkList;
    private String spkMacAddr;
    private String spkModelName;
    private String groupMode;
    /**
     * These fields are package-private, so other classes in this package can assign them directly
     * and bypass the setters. Their getters return them unchanged.
     */
    String htsMacAddr;
    String multiChInfo;
    String networkStandby;
    String linkmateOutput;
    private List<AVSourceItem> avSourceItemList;
    private String filter;
    private String spkName;
    private String spkColor;
    private String audioUI;
    private String deviceName;
    private String led;
    private String sleepTime;
    private String sleepOption;
    /**
     * playTime starts at "0", so getPlayTime returns "0" rather than null on an item that never
     * had a play time set. setPlayTime still stores its argument as is, including null.
     */
    private String playTime = "0";

    private String volumeType;
    private String volume;
    /**
     * These m-prefixed fields back getWifiRegion/setWifiRegion and getBuyer/setBuyer. The
     * accessors store and return the raw strings.
     */
    private String mWifiRegion;
    private String mBuyer;

    private String mute;
    /**
     * playIndex starts at "0" and is only replaced through setPlayIndex. That setter always writes
     * a decimal integer string, so the field never holds null or free text.
     */
    private String playIndex = "0";

    private String alarmTotalIndexCount;
    private List<AlarmItem> alarmItemList;

    private String spkBTMac;
    /**
     * This is a primitive int behind getSpeakerIcon and setSpeakerIcon, so it reads as 0 until an
     * icon is assigned.
     */
    int speakerIconType;

    /**
     * isPauseEnabled reads pause and isSeekAllowed reads seek, so changing what the setters store
     * changes those boolean answers as well as the raw getters.
     */
    private String pause;
    private String seek;
    private String partymode;
    private String groupName;
    private String groupIndex;
    private String groupType;
    private String party;
    private String partymain;
    private String alarmStatus;
    private String shuffle;
    private String repeat;
    private String alarmIndex;
    private String stereo;
    private String channel;
    private String selectSpeaker;

    //wifi setup
    private String easysetupSSID;
    private String easysetupEncryptionType;
    /**
     * easysetupPassword is set and read through setEasysetupPassword and getEasysetupPassword.
     * Both store and return the plain string unchanged.
     */
    private String easysetupPassword;
    private String easysetupConnectionType;
    private String easysetupMac;
    /**
     * apChannel is reached through setApChannel/getApChannel, and apSsid through
     * setApSsidInfo/getApSsidInfo. The accessor names do not all match their field names.
     */
    private String apChannel;
    private String apSsid;
    private String wifidirSsid;
    private String wifidirRssi;
    private String wifidirChannel;
    private String connectionType;
    private String selectedIndex;
    /**
     * Both lists are stored by reference through setSwuServerTypeItemList and setShopModeItemList.
     * Each stays null until its setter runs.
     */
    private List<SwuServerTypeItem> swuServerTypeList;
    private List<ShopModeItem> shopModeList;
    private String buyerIndex;
    private String buyerName;
    private String apRssi;
    private String debugModeStatus;
    private String uartStatus;
    private String btDutStatus;
    /**
     * These package-private strings back the version, upgrade and sub-version accessors below.
     * Each setter assigns its argument straight to the matching field.
     */
    String currentVersion;
    String destinationVersion;
    String upgradeStatus;
    String percentStatus;
    String kpiValue;
    String category;
    String displayVersion;
    String subVersion1;
    String subVersion2;
    String subVersion3;
    String subVersion4;
    String subVersion5;
    String timestamp;
    String query;
    /**
     * The preset count, index and name are plain strings with no parsing or range check in this
     * class.
     */
    String presetListCount;
    String presetIndex;
    String presetName;
    /**
     * The seven eqValue fields are independent strings, one per accessor pair. They are kept apart
     * from sevenBandEqList, and nothing here keeps the two in step.
     */
    String eqValue1;
    String eqValue2;
    String eqValue3;
    String eqValue4;
    String eqValue5;
    String eqValue6;
    String eqValue7;
    String batteryRate;
    String batteryMode;
    /**
     * Both lists are assigned and returned by reference, so the caller and this item share one
     * instance.
     */
    List<AlarmSoundItem> alarmSoundItemArrayList;
    List<EqPresetItem> sevenBandEqList;
    String groupmainMacAddr;
    String groupmainIp;

    @Override
    public List<AVSourceItem> getAvSourceItemList() {
        // Returns the stored list instance, or null when setAvSourceItemList has not been called.
        return avSourceItemList;
    }

    @Override
    public void setAvSourceItemList(List<AVSourceItem> avSourceItemList) {
        this.avSourceItemList = avSourceItemList;
    }

    @Override
    public String getAcmMode() {
        return acmMode;
    }

    @Override
    public void setAcmMode(String acmMode) {
        this.acmMode = acmMode;
    }

    @Override
    public String getChVol() {
        return chVol;
    }

    @Override
    public void setChVol(String chVol) {
        this.chVol = chVol;
    }

    @Override
    public AVSourceItem getCurrentAvSource() {
        return currentAvSource;
    }

    @Override
    public void setCurrentAvSource(AVSourceItem currentAvSource) {
        this.currentAvSource = currentAvSource;
    }

    @Override
    public String getAvSourceDeviceType() {
        return avSourceDeviceType;
    }

    @Override
    public void setAvSourceDeviceType(String avSourceDeviceType) {
        this.avSourceDeviceType = avSourceDeviceType;
    }

    @Override
    public String getAvSourceDeviceName() {
        return avSourceDeviceName;
    }

    @Override
    public void setAvSourceDeviceName(String avSourceDeviceName) {
        this.avSourceDeviceName = avSourceDeviceName;
    }

    @Override
    public String getAvSourceMacAddr() {
        return avSourceMacAddr;
    }

    @Override
    public void setAvSourceMacAddr(String avSourceMacAddr) {
        this.avSourceMacAddr = avSourceMacAddr;
    }

    @Override
    public String getMainChannelType() {
        return mainChannelType;
    }

    @Override
    public void setMainChannelType(String mainChannelType) {
        this.mainChannelType = mainChannelType;
    }

    @Override
    public String getMainChannelVol() {
        return mainChannelVol;
    }

    @Override
    public void setMainChannelVol(String mainChannelVol) {
        this.mainChannelVol = mainChannelVol;
    }

    @Override
    public String getChannelType() {
        return channelType;
    }

    @Override
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    @Override
    public String getChannelVol() {
        return channelVol;
    }

    @Override
    public void setChannelVol(String channelVol) {
        this.channelVol = channelVol;
    }

    /**
     * Returns the same list reference that setSubSpkList stored, or null if none was set.
     */
    public List<AVSubSpkItem> getSubSpkList() {
        return subSpkList;
    }

    @Override
    public void setSubSpkList(List<AVSubSpkItem> subSpkList) {
        this.subSpkList = subSpkList;
    }

    @Override
    public String getSpkMacAddr() {
        return spkMacAddr;
    }

    @Override
    public void setSpkMacAddr(String spkMacAddr) {
        this.spkMacAddr = spkMacAddr;
    }

    @Override
    public String getSpkModelName() {
        return spkModelName;
    }

    @Override
    public void setSpkModelName(String spkModelName) {
        this.spkModelName = spkModelName;
    }

    @Override
    public String getGroupMode() {
        return groupMode;
    }

    @Override
    public void setGroupMode(String groupMode) {
        this.groupMode = groupMode;
    }

    @Override
    public String getGroupmainMacAddr() {
        return groupmainMacAddr;
    }

    @Override
    public void setGroupmainMacAddr(String groupmainMacAddr) {
        this.groupmainMacAddr = groupmainMacAddr;
    }

    @Override
    public String getGroupmainIp() {
        return groupmainIp;
    }

    @Override
    public void setGroupmainIp(String groupmainip) {
        // The parameter is spelled groupmainip in lower case but is assigned to the groupmainIp
        // field that getGroupmainIp returns.
        this.groupmainIp = groupmainip;
    }

    @Override
    public String getHtsMacAddr() {
        return htsMacAddr;
    }

    @Override
    public void setHtsMacAddr(String htsMacAddr) {
        this.htsMacAddr = htsMacAddr;
    }

    @Override
    public String getMultiChInfo() {
        return multiChInfo;
    }

    @Override
    public void setMultiChInfo(String multiChInfo) {
        this.multiChInfo = multiChInfo;
    }

    @Override
    public String getNetworkStandby() {
        return networkStandby;
    }

    @Override
    public void setNetworkStandby(String networkStandby) {
        this.networkStandby = networkStandby;
    }

    @Override
    public String getLinkmateOutput() {
        return linkmateOutput;
    }

    @Override
    public void setLinkmateOutput(String linkmateOutput) {
        this.linkmateOutput = linkmateOutput;
    }

    @Override
    public int getSpeakerIcon() {
        // Returns the int stored by setSpeakerIcon. Before that call it is 0, the primitive
        // default.
        return speakerIconType;
    }

    @Override
    public void setSpeakerIcon(int icon) {
        speakerIconType = icon;
    }

    @Override
    public boolean isSeekAllowed() {
        // Returns true for any value other than exactly "disable", compared case-sensitively.
        // A null value, such as when setSeek was never called, also returns true.
        return !"disable".equals(this.seek);
    }

    @Override
    public boolean isPauseEnabled() {
        // Same rule as isSeekAllowed: only the exact, case-sensitive "disable" turns pause off.
        // A null value, such as when setPause was never called, also leaves pause enabled.
        return !"disable".equals(this.pause);
    }

    /**
     * Whatever is stored here decides isSeekAllowed. For example, setSeek("disable") makes it
     * return false, while setSeek("Disable") or setSeek(null) leaves it returning true.
     */
    public void setSeek(String seek) {
        this.seek = seek;
    }

    /**
     * Whatever is stored here decides isPauseEnabled. Only the exact string "disable" turns it
     * false, and any other value, including null, leaves it true.
     */
    public void setPause(String pause) {
        this.pause = pause;
    }

    @Override
    public String getPause() {
        return pause;
    }

    @Override
    public String getSeek() {
        // Returns the raw seek string, which is null if it was never set. Use isSeekAllowed for
        // the yes/no reading of this value.
        return seek;
    }

    @Override
    public List<AlarmItem> getAlarmItemList() {
        return alarmItemList;
    }

    public void setAlarmItemList(List<AlarmItem> alarmItemList) {
        this.alarmItemList = alarmItemList;
    }

    public void setObjectId(String id) {
        this.objectId = id;
    }

    @Override
    public String getObjectId() {
        // The stored objectId is passed through getStringValue from MetaDataItemImpl, so this
        // getter can return something other than the exact argument given to setObjectId.
        return getStringValue(objectId);
    }

    public void setDeviceUdn(String devUdn) {
        this.deviceUdn = devUdn;
    }

    @Override
    public String getDeviceUdn() {
        // Like getObjectId, this goes through getStringValue rather than returning deviceUdn
        // directly.
        return getStringValue(deviceUdn);
    }

    public void setParentId(String parId) {
        this.parentId = parId;
    }

    @Override
    public String getParentId() {
        return getStringValue(parentId);
    }

    public void setParentId2(String parId2) {
        this.parentId2 = parId2;
    }

    @Override
    public String getParentId2() {
        return getStringValue(parentId2);
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    @Override
    public String getConnection() {
        return getStringValue(connection);
    }

    public void setDevice(String device) {
        this.device = device;
    }

    @Override
    public String getDevice() {
        return getStringValue(device);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getDeviceId() {
        return getStringValue(deviceId);
    }

    public void setMode(String m) {
        this.mode = m;
    }

    @Override
    public String getMode() {
        // The mode string is passed through getStringValue before being returned. Compare it
        // through this getter, not against the raw field.
        return getStringValue(mode);
    }

    public void setFunction(String function) {
        this.function = function;
    }

    @Override
    public String getFunction() {
        return getStringValue(function);
    }

    public void setSubmode(String submode) {
        this.submode = submode;
    }

    @Override
    public String getSubmode() {
        return getStringValue(submode);
    }

    public void setVolumeType(String vt) {
        this.volumeType = vt;
    }

    @Override
    public String getVolumeType() {
        return getStringValue(volumeType);
    }

    public void setVolume(String v) {
        this.volume = v;
    }

    @Override
    public String getVolume() {
        // The volume stays a string here and goes through getStringValue. Any numeric conversion
        // is up to the caller.
        return getStringValue(volume);
    }

    public void setListTotalCount(String l) {
        this.listTotalCount = l;
    }

    @Override
    public String getListTotalCount() {
        // The total count is returned via getStringValue as a string. Together with
        // getListStartIndex and getListCount, it describes paging over a list that callers
        // interpret themselves.
        return getStringValue(listTotalCount);
    }


    public void setListStartIndex(String i) {
        this.listStartIndex = i;
    }

    @Override
    public String getListStartIndex() {
        return getStringValue(listStartIndex);
    }

    public void setListCount(String c) {
        this.listCount = c;
    }

    @Override
    public String getListCount() {
        return getStringValue(listCount);
    }

    public void setDmsItemList(List<DmsItem> arrayList) {
        this.dmsItemList = arrayList;
    }

    @Override
    public List<DmsItem> getDmsItemList() {
        // Returns the stored DmsItem list by reference, or null before setDmsItemList is called.
        return this.dmsItemList;
    }

    public void setApItemList(List<ApItem> arrayList) {
        this.apItemList = arrayList;
    }

    @Override
    public List<ApItem> getApItemList() {
        return this.apItemList;
    }

    public void setMusicItemList(List<MusicItem> arrayList) {
        this.musicItemList = arrayList;
    }

    @Override
    public List<MusicItem> getMusicItemList() {
        return this.musicItemList;
    }

    @Override
    public String getEqBass() {
        // The equaliser bass value is passed through getStringValue. getEqTreble, getEqBalance and
        // getEqDrc follow the same pattern.
        return getStringValue(eqBass);
    }

    public void setEqBass(String eqBass) {
        this.eqBass = eqBass;
    }

    @Override
    public String getEqTreble() {
        return getStringValue(eqTreble);
    }

    public void setEqTreble(String eqTreble) {
        this.eqTreble = eqTreble;
    }

    @Override
    public String getEqBalance() {
        return getStringValue(eqBalance);
    }

    public void setEqBalance(String eqBalance) {
        this.eqBalance = eqBalance;
    }

    @Override
    public String getEqDrc() {
        return getStringValue(eqDrc);
    }

    public void setEqDrc(String eqDrc) {
        this.eqDrc = eqDrc;
    }

    @Override
    public String getSpkName() {
        // getSpkName goes through getStringValue, while getDeviceName below returns its field raw.
        // The two names can therefore differ in how an unset value reads.
        return getStringValue(spkName);
    }

    public void setSpkName(String spkName) {
        this.spkName = spkName;
    }

    @Override
    public String getTitle() {
        // The title goes through getStringValue. getAlbum, by contrast, returns its field
        // unchanged.
        return getStringValue(title);
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getArtist() {
        return getStringValue(artist);
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public String getThumbnail() {
        return getStringValue(thumbnail);
    }

    @Override
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String getTimeLength() {
        return getStringValue(timeLength);
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    @Override
    public String getSpkColor() {
        return getStringValue(spkColor);
    }

    public void setSpkColor(String spkColor) {
        this.spkColor = spkColor;
    }

    public void setFilter(String ft) {
        this.filter = ft;
    }

    @Override
    public String getFilter() {
        return getStringValue(filter);
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String getDeviceName() {
        // Returns deviceName unchanged, with no getStringValue wrapping, so it is null until
        // setDeviceName is called.
        return deviceName;
    }

    public void setAudioUI(String audioUI) {
        this.audioUI = audioUI;
    }

    @Override
    public String getAudioUI() {
        return audioUI;
    }

    public void setLed(String led) {
        this.led = led;
    }

    @Override
    public String getLed() {
        return led;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    @Override
    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepOption(String sleepOption) {
        this.sleepOption = sleepOption;
    }

    @Override
    public String getSleepOption() {
        return sleepOption;
    }

    public void setPlayTime(String plaTime) {
        this.playTime = plaTime;
    }

    @Override
    public String getPlayTime() {
        // Returns "0" until setPlayTime replaces the initial value, and after that exactly what
        // was stored.
        return playTime;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    @Override
    public String getMute() {
        return mute;
    }

    @Override
    public String getPlayIndex() {
        // Returns the normalised index string written by setPlayIndex, or the initial "0" if that
        // setter never ran.
        return playIndex;
    }

    public void setPlayIndex(String playIndex) {
        // Passes the input and -1 to Utils.parseInt and stores the decimal text of the number it
        // returns. If parseInt yields 12, the field becomes "12", and if it yields -1, the field
        // becomes "-1". Because of this conversion, the stored value is never null, even for a
        // null argument.
        this.playIndex = String.valueOf(Utils.parseInt(playIndex, -1));
    }

    @Override
    public String getAlarmTotalIndexCount() {
        return alarmTotalIndexCount;
    }

    public void setAlarmTotalIndexCount(String alarmTotalIndexCount) {
        this.alarmTotalIndexCount = alarmTotalIndexCount;
    }

    @Override
    public String getPartymode() {
        return partymode;
    }

    public void setPartymode(String partymode) {
        this.partymode = partymode;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(String groupIndex) {
        this.groupIndex = groupIndex;
    }

    @Override
    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    @Override
    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    @Override
    public String getPartymain() {
        return partymain;
    }

    public void setPartymain(String partymain) {
        this.partymain = partymain;
    }

    @Override
    public String getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    @Override
    public String getShuffle() {
        return shuffle;
    }

    public void setShuffle(String shuffle) {
        this.shuffle = shuffle;
    }

    @Override
    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    @Override
    public String getAlarmIndex() {
        return alarmIndex;
    }

    public void setAlarmIndex(String alarmIndex) {
        this.alarmIndex = alarmIndex;
    }

    @Override
    public String getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(String playbackType) {
        this.playbackType = playbackType;
    }

    @Override
    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    @Override
    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    @Override
    public String getStereo() {
        return stereo;
    }

    public void setStereo(String stereo) {
        this.stereo = stereo;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String getSelectSpeaker() {
        return selectSpeaker;
    }

    public void setSelectSpeaker(String selectSpeaker) {
        this.selectSpeaker = selectSpeaker;
    }

    @Override
    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public String getAndroidValidVersion() {
        return androidValidVersion;
    }

    public void setAndroidValidVersion(String androidValidVersion) {
        this.androidValidVersion = androidValidVersion;
    }

    @Override
    public MetaDataType type() {
        // Always returns MetaDataType.UIC, whatever the fields hold, so code that branches on
        // type() treats every instance the same way.
        return MetaDataType.UIC;
    }

    @Override
    public int getSpkNum() {
        // Returns the int set by setSpkNum, or 0 if it was never set.
        return spknum;
    }

    @Override
    public void setSpkNum(int spknum) {
        this.spknum = spknum;
    }

    @Override
    public String getWifiRegion() {
        return mWifiRegion;
    }

    @Override
    public void setWifiRegion(String wifiRegion) {
        this.mWifiRegion = wifiRegion;
    }

    @Override
    public String getBuyer() {
        return mBuyer;
    }

    @Override
    public void setBuyer(String buyer) {
        this.mBuyer = buyer;
    }

    @Override
    public void setUpgradeStatus(String progress) {
        // The parameter is called progress, but it is stored as upgradeStatus and returned
        // unchanged by getUpgradeStatus.
        upgradeStatus = progress;
    }

    @Override
    public String getUpgradeStatus() {
        return upgradeStatus;
    }

    @Override
    public void setPercentStatus(String progress) {
        // The value is stored as a string, with no numeric parsing or range check on the
        // percentage.
        percentStatus = progress;
    }

    @Override
    public String getPercentStatus() {
        return percentStatus;
    }

    @Override
    public void setCurrentVersion(String version) {
        currentVersion = version;
    }

    @Override
    public String getCurrentVersion() {
        return currentVersion;
    }

    @Override
    public void setDestinationVersion(String version) {
        destinationVersion = version;
    }

    @Override
    public String getDestinationVersion() {
        return destinationVersion;
    }

    @Override
    public String getKpiValue() {
        return this.kpiValue;
    }

    @Override
    public void setKpiValue(String kpiValue) {
        this.kpiValue = kpiValue;
    }

    @Override
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public void setDisplayVersion(String displayVersion) {
        this.displayVersion = displayVersion;
    }

    @Override
    public String getDisplayVersion() {
        return displayVersion;
    }

    @Override
    public void setSubVersion1(String version) {
        subVersion1 = version;
    }

    @Override
    public String getSubVersion1() {
        return subVersion1;
    }

    @Override
    public void setSubVersion2(String version) {
        subVersion2 = version;
    }

    @Override
    public String getSubVersion2() {
        return subVersion2;
    }

    @Override
    public void setSubVersion3(String version) {
        subVersion3 = version;
    }

    @Override
    public String getSubVersion3() {
        return subVersion3;
    }

    @Override
    public void setSubVersion4(String version) {
        subVersion4 = version;
    }

    @Override
    public String getSubVersion4() {
        return subVersion4;
    }

    @Override
    public void setSubVersion5(String version) {
        subVersion5 = version;
    }

    @Override
    public String getSubVersion5() {
        return subVersion5;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getTimeStamp() {
        // Returns the field written by setTimestamp. The getter's name capitalises Stamp while the
        // setter's does not.
        return timestamp;
    }

    @Override
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public void setPresetListCount(String presetListCount) {
        this.presetListCount = presetListCount;
    }

    @Override
    public String getPresetListCount() {
        return presetListCount;
    }

    @Override
    public void setPresetIndex(String index) {
        this.presetIndex = index;
    }

    @Override
    public String getPresetIndex() {
        return presetIndex;
    }

    @Override
    public void setPresetName(String name) {
        this.presetName = name;
    }

    @Override
    public String getPresetName() {
        return presetName;
    }

    @Override
    public void setSevenBandEQList(List<EqPresetItem> presetList) {
        // Stores the preset list by reference. It is not linked to the seven eqValue fields, so
        // setting one does not update the other.
        sevenBandEqList = presetList;
    }

    @Override
    public List<EqPresetItem> getSevenBandEQList() {
        return sevenBandEqList;
    }

    @Override
    public void setEqValue1(String value) {
        // Each eqValue setter writes its own field only, with no check on the value or its band
        // position.
        eqValue1 = value;
    }

    @Override
    public String getEqValue1() {
        return eqValue1;
    }

    @Override
    public void setEqValue2(String value) {
        eqValue2 = value;
    }

    @Override
    public String getEqValue2() {
        return eqValue2;
    }

    @Override
    public void setEqValue3(String value) {
        eqValue3 = value;
    }

    @Override
    public String getEqValue3() {
        return eqValue3;
    }

    @Override
    public void setEqValue4(String value) {
        eqValue4 = value;
    }

    @Override
    public String getEqValue4() {
        return eqValue4;
    }

    @Override
    public void setEqValue5(String value) {
        eqValue5 = value;
    }

    @Override
    public String getEqValue5() {
        return eqValue5;
    }

    @Override
    public void setEqValue6(String value) {
        eqValue6 = value;
    }

    @Override
    public String getEqValue6() {
        return eqValue6;
    }

    @Override
    public void setEqValue7(String value) {
        eqValue7 = value;
    }

    @Override
    public String getEqValue7() {
        return eqValue7;
    }

    @Override
    public void setBatteryRate(String value) {
        batteryRate = value;
    }

    @Override
    public String getBatteryRate() {
        return batteryRate;
    }

    @Override
    public void setBatteryMode(String value) {
        batteryMode = value;
    }

    @Override
    public String getBatteryMode() {
        return batteryMode;
    }

    @Override
    public void setAlarmSoundItemArrayList(List<AlarmSoundItem> value) {
        alarmSoundItemArrayList = value;
    }

    @Override
    public List<AlarmSoundItem> getAlarmSoundItemArrayList() {
        return alarmSoundItemArrayList;
    }

    @Override
    public void setUartStatus(String value) {
        uartStatus = value;
    }

    @Override
    public String getUartStatus() {
        return uartStatus;
    }

    @Override
    public void setDebugModeStatus(String value) {
        debugModeStatus = value;
    }

    @Override
    public String getDebugModeStatus() {
        return debugModeStatus;
    }

    @Override
    public void setBtDutStatus(String value) {
        btDutStatus = value;
    }

    @Override
    public String getBtDutStatus() {
        return btDutStatus;
    }

    @Override
    public void setApSsidInfo(String value) {
        // Stores into apSsid, which getApSsidInfo returns unchanged.
        apSsid = value;
    }

    @Override
    public String getApSsidInfo() {
        return apSsid;
    }

    @Override
    public void setApMAcAddr(String value) {
        // Writes to apMacAddr, which is declared a little further down among the methods.
        // getApMAcAddr returns it as stored.
        apMacAddr = value;
    }

    @Override
    public String getApMAcAddr() {
        return apMacAddr;
    }

    @Override
    public void setApRssi(String value) {
        apRssi = value;
    }

    @Override
    public String getApRssi() {
        return apRssi;
    }

    @Override
    public void setApChannel(String value) {
        apChannel = value;
    }

    /**
     * Instance fields are initialised before any method body can run, so declaring apMacAddr here
     * rather than in the field block makes no difference to the accessors above.
     */
    private String apMacAddr;

    @Override
    public void setWifiDirectSsid(String value) {
        // The Wi-Fi Direct setters store into the wifidir fields, which the getWifiDirect getters
        // return unchanged.
        wifidirSsid = value;
    }

    @Override
    public void setWifiDirectRssi(String value) {
        wifidirRssi = value;
    }

    @Override
    public void setWifiDirectChannel(String value) {
        wifidirChannel = value;
    }

    @Override
    public void setConnectionType(String value) {
        // Stores into connectionType, which is separate from the connection field that
        // getConnection reads through getStringValue.
        connectionType = value;
    }

    @Override
    public String getApChannel() {
        return apChannel;
    }

    @Override
    public String getWifiDirectSsid() {
        return wifidirSsid;
    }

    @Override
    public String getWifiDirectRssi() {
        return wifidirRssi;
    }

    @Override
    public String getWifiDirectChannel() {
        return wifidirChannel;
    }

    @Override
    public String getConnectionType() {
        return connectionType;
    }

    @Override
    public void setSelectedIndex(String index) {
        // selectedIndex is kept as a string and returned as is by getSelectedIndex. It is not
        // normalised the way playIndex is.
        selectedIndex = index;
    }

    @Override
    public String getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSwuServerTypeItemList(List<SwuServerTypeItem> arrayList) {
        // Stores the server-type list reference, and getSwuServerTypeItemList returns the same
        // instance.
        swuServerTypeList = arrayList;
    }

    @Override
    public List<SwuServerTypeItem> getSwuServerTypeItemList() {
        return swuServerTypeList;
    }

    @Override
    public void setShopModeItemList(List<ShopModeItem> arrayList) {
        shopModeList = arrayList;
    }

    @Override
    public List<ShopModeItem> getShopModeItemList() {
        return shopModeList;
    }

    @Override
    public void setBuyerIndex(String value) {
        // The buyer index and buyer name are separate fields from mBuyer, which is used by
        // setBuyer and getBuyer.
        buyerIndex = value;
    }

    @Override
    public String getBuyerIndex() {
        return buyerIndex;
    }

    @Override
    public void setBuyerName(String value) {
        buyerName = value;
    }

    @Override
    public String getBuyerName() {
        return buyerName;
    }

    @Override
    public void setMultiHopCount(String value) {
        // The hop count is stored as a string, and getMultiHopCount returns it without parsing.
        multiHopCount = value;
    }

    @Override
    public String getMultiHopCount() {
        return multiHopCount;
    }

    @Override
    public void setSpeakerBTMacAddr(String value) {
        // The Bluetooth address is stored in spkBTMac, which getSpeakerBTMacAddr returns. It is
        // separate from spkMacAddr.
        spkBTMac = value;
    }

    @Override
    public String getSpeakerBTMacAddr() {
        return spkBTMac;
    }

    @Override
    public String getMultiHopStatus() {
        return multiHopStatus;
    }

    @Override
    public void setMultiHopStatus(String multiHopStatus) {
        this.multiHopStatus = multiHopStatus;
    }

    @Override
    public String getMultiHopParent() {
        return multiHopParent;
    }

    @Override
    public void setMultiHopParent(String multiHopParent) {
        this.multiHopParent = multiHopParent;
    }

    @Override
    public List<MultihopItem> getMultiHopItemList() {
        // Returns multihopItemList as stored. The getter spells MultiHop with a capital H, while
        // the setter uses Multihop.
        return multihopItemList;
    }

    @Override
    public void setMultihopItemList(List<MultihopItem> multihopItemList) {
        this.multihopItemList = multihopItemList;
    }

    @Override
    public String getEasysetupPassword() {
        return easysetupPassword;
    }

    @Override
    public void setEasysetupPassword(String easysetupPassword) {
        // Assigns the password string as given, and getEasysetupPassword returns the same value.
        this.easysetupPassword = easysetupPassword;
    }

}
