/*
 * Describes the parsed state of one speaker as a flat set of mostly string values. These cover
 * device identity, playback, volume, EQ, grouping, firmware update, networking, battery and
 * alarms. It also carries lists of nested items such as alarms, alarm sounds, access points, DMS
 * servers, music entries, EQ presets and multihop children. It extends MetaDataItem and redeclares
 * getKpiValue from it. Setters exist for only part of the fields, so many values can be read
 * through this interface but not changed through it. Apart from the AV source and sub-speaker
 * lists, the list element types are interfaces from this package.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic;

import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.AVSubSpkItem;

import java.util.List;

public interface UicItem extends MetaDataItem {

    String getDeviceName();

    String getDevice();

    String getConnectionType();

    String getSpkMacAddr();

    String getHtsMacAddr();

    String getSpkModelName();

    String getSpkName();

    String getVolume();

    String getMute();

    String getPause();

    String getMode();

    String getRepeat();

    String getShuffle();

    String getQuery();

    String getListCount();

    String getListStartIndex();

    String getListTotalCount();

    String getSleepTime();

    String getSleepOption();

    /**
     * Redeclared from MetaDataItem; the setKpiValue setter further down lets the same value be
     * replaced through this interface.
     */
    @Override
    String getKpiValue();

    String getSelectSpeaker();

    String getObjectId();

    String getParentId();

    String getParentId2();

    String getSpkColor();

    String getChannelType();

    String getChannelVol();

    String getSubVersion1();

    String getSubVersion2();

    String getSubVersion3();

    String getSubVersion4();

    String getSubVersion5();

    String getMultiHopCount();

    String getMultiHopParent();

    String getMultiHopStatus();

    String getPercentStatus();

    String getDisplayVersion();

    String getEasysetupPassword();

    String getFunction();

    String getFilter();

    String getMainChannelVol();

    String getChannel();

    String getChVol();

    String getUartStatus();

    String getDebugModeStatus();

    String getUpgradeStatus();

    String getNetworkStandby();

    String getBatteryMode();

    String getBatteryRate();

    String getAlarmStatus();

    String getAlarmIndex();

    String getAlarmTotalIndexCount();

    String getSpeakerBTMacAddr();

    String getConnection();

    String getTimeStamp();

    String getAvSourceDeviceName();

    String getAvSourceDeviceType();

    String getAvSourceMacAddr();

    String getWifiDirectSsid();

    String getWifiDirectChannel();

    String getWifiDirectRssi();

    String getApSsidInfo();

    String getApMAcAddr();

    String getApChannel();

    String getApRssi();

    String getMultiChInfo();

    String getSourceName();

    String getDeviceUdn();

    String getBuyer();

    String getBuyerName();

    String getBuyerIndex();

    String getPresetName();

    String getPresetIndex();

    String getPresetListCount();

    String getWifiRegion();

    String getMainChannelType();

    String getBtDutStatus();

    /**
     * One of the few numeric fields: the speaker count is an int, set through setSpkNum, while
     * most values around it are strings.
     */
    int getSpkNum();

    String getAcmMode();

    String getSelectedIndex();

    String getTimeLength();

    String getPlayerType();

    String getPlayIndex();

    String getPlaybackType();

    String getParty();

    String getPartymode();

    String getGroupType();

    String getPartymain();

    String getGroupmainMacAddr();

    String getGroupmainIp();

    String getSubmode();

    /**
     * A boolean answer kept separate from getPause, which returns the raw pause value as a string;
     * this interface does not define how the two relate.
     */
    boolean isPauseEnabled();

    String getAudioUI();

    String getDestinationVersion();

    String getCurrentVersion();

    /**
     * The speaker icon is an int, set by setSpeakerIcon, unlike the string fields around it.
     */
    int getSpeakerIcon();

    String getGroupIndex();

    String getGroupName();

    String getGroupMode();

    /**
     * Boolean answer on seeking, declared separately from getSeek, which returns a string.
     */
    boolean isSeekAllowed();

    String getEqBass();

    String getEqTreble();

    String getEqBalance();

    /**
     * The seven band values, getEqValue1 through getEqValue7, are each strings, with matching
     * setters setEqValue1 to setEqValue7 further down.
     */
    String getEqValue1();

    String getEqValue2();

    String getEqValue3();

    String getEqValue4();

    String getEqValue5();

    String getEqValue6();

    String getEqValue7();

    String getEqDrc();

    String getSeek();

    String getAlbum();

    String getArtist();

    String getVolumeType();

    String getLed();

    String getStereo();

    String getLinkmateOutput();

    String getPlayTime();

    String getCategory();

    void setSpkModelName(String spkModelName);

    void setSpkMacAddr(String spkMacAddr);

    void setHtsMacAddr(String htsMacAddr);

    void setSpeakerBTMacAddr(String speakerBTMacAddr);

    void setAvSourceMacAddr(String avSourceMacAddr);

    /**
     * Setter for the value read by getTimeStamp; the two names differ in case and must be used as
     * they stand.
     */
    void setTimestamp(String timestamp);

    void setApMAcAddr(String apMAcAddr);

    void setApSsidInfo(String apSsidInfo);

    void setGroupmainMacAddr(String groupmainMacAddr);

    void setGroupmainIp(String groupmainIp);

    void setConnectionType(String connectionType);

    void setSubVersion1(String subVersion1);

    void setSubVersion2(String subVersion2);

    void setSubVersion3(String subVersion3);

    void setSubVersion4(String subVersion4);

    void setSubVersion5(String subVersion5);

    void setMultiHopCount(String multiHopCount);

    void setMultiHopParent(String multiHopPrent);

    void setMultiHopStatus(String multiHopStatus);

    void setDestinationVersion(String destinationVersion);

    void setCurrentVersion(String currentVersion);

    void setDisplayVersion(String displayVersion);

    void setPercentStatus(String percentStatus);

    void setUpgradeStatus(String upgradeStatus);

    void setUartStatus(String uartStatus);

    void setDebugModeStatus(String debugModeStatus);

    void setBtDutStatus(String btDutStatus);

    void setNetworkStandby(String networkStandby);

    void setBatteryMode(String batteryMode);

    void setBatteryRate(String batteryRate);

    void setEasysetupPassword(String easysetupPassword);

    void setKpiValue(String kpiValue);

    void setApRssi(String apRssi);

    void setWifiDirectSsid(String wifiDirectSsid);

    void setWifiDirectChannel(String wifiDirectChannel);

    void setWifiDirectRssi(String wifiDirectRssi);

    void setWifiRegion(String wifiRegion);

    void setApChannel(String apChannel);

    void setMultiChInfo(String multiChInfo);

    void setAvSourceDeviceName(String avSourceDeviceName);

    void setAvSourceDeviceType(String avSourceDeviceType);

    /**
     * The AV source list and the current AV source have separate setters, so nothing in this
     * interface ties the current source to an entry of the list.
     */
    void setAvSourceItemList(List<AVSourceItem> avSourceItemList);

    List<AVSourceItem> getAvSourceItemList();

    void setSpeakerIcon(int speakerIcon);

    void setCurrentAvSource(AVSourceItem currentAvSource);

    AVSourceItem getCurrentAvSource();

    void setBuyer(String buyer);

    void setBuyerName(String buyerName);

    void setBuyerIndex(String buyerIndex);

    void setGroupMode(String string);

    void setCategory(String category);

    void setQuery(String query);

    void setPresetName(String presetName);

    void setPresetIndex(String presetIndex);

    void setPresetListCount(String presetListCount);

    void setMainChannelType(String string);

    void setMainChannelVol(String string);

    void setChannelType(String value);

    void setChannelVol(String value);

    void setChVol(String chVol);

    void setSpkNum(int spkNum);

    /**
     * Only a setter for the sub-speaker list is declared here; no matching getter appears in this
     * interface.
     */
    void setSubSpkList(List<AVSubSpkItem> avSubSpkList);

    void setAcmMode(String acmMode);

    void setSelectedIndex(String selectedIndex);

    // Getters and Setter for EQList's
    List<EqPresetItem> getSevenBandEQList();

    /**
     * Setter paired with getSevenBandEQList above, holding the seven-band presets as EqPresetItem
     * entries.
     */
    void setSevenBandEQList(List<EqPresetItem> sevenBandEQList);

    void setEqValue1(String eqValue1);

    void setEqValue2(String eqValue2);

    void setEqValue3(String eqValue3);

    void setEqValue4(String eqValue4);

    void setEqValue5(String eqValue5);

    void setEqValue6(String eqValue6);

    void setEqValue7(String eqValue7);

    void setLinkmateOutput(String s);

    List<SwuServerTypeItem> getSwuServerTypeItemList();

    void setSwuServerTypeItemList(List<SwuServerTypeItem> swuServerTypeItemList);

    /**
     * The setter is spelled setMultihopItemList while the getter is getMultiHopItemList; both
     * names are part of the contract.
     */
    void setMultihopItemList(List<MultihopItem> multiHopItemList);

    List<MultihopItem> getMultiHopItemList();

    void setShopModeItemList(List<ShopModeItem> shopModeItemList);

    List<ShopModeItem> getShopModeItemList();

    /**
     * The access point, alarm, DMS and music lists have getters but no setters in this interface,
     * so none of them can be replaced through it.
     */
    List<ApItem> getApItemList();

    List<AlarmItem> getAlarmItemList();

    /**
     * Setter for the alarm sound list; despite the ArrayList in its name it accepts any List.
     */
    void setAlarmSoundItemArrayList(List<AlarmSoundItem> alarmSoundItemArrayList);

    List<AlarmSoundItem> getAlarmSoundItemArrayList();

    List<DmsItem> getDmsItemList();

    List<MusicItem> getMusicItemList();

    /**
     * The valid Android version and the device id are read-only here, with no setters declared.
     */
    String getAndroidValidVersion();

    String getDeviceId();
}
