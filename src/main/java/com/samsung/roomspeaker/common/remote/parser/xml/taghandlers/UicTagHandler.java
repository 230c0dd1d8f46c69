/*
 * Builds one UicItemImpl from a SAX-style stream of UIC response XML. checkOpenedTag runs on each
 * start tag and checkClosedTag on each end tag, and getMetaDataItem hands out the result. Opening
 * tags mostly create list and item holders and raise position flags. Closing tags copy the
 * buffered element text into the object those flags select, and append finished items to their
 * lists. All state sits in fields shared by the three methods, so calls must follow document
 * order: a UIC start tag resets the list holders, nested items are built only while their
 * enclosing list flag is set, and getMetaDataItem attaches whatever holders exist when it is
 * called.
 */
package com.samsung.roomspeaker.common.remote.parser.xml.taghandlers;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmSoundItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ApItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.EqPresetItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MultihopItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MusicItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ShopModeItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.SwuServerTypeItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.AlarmItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.AlarmSoundItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ApItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.DmsItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.EqPresetItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.MultihopItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.MusicItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ServiceItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ShopModeItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.SwuServerTypeItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.UicItemImpl;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.AVSubSpkItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Works with the inherited members isOpenedTag, isClosedTag, getBuffer, buf, serviceItemList,
 * serviceItem, inCpList and inCpItem, alongside its own fields.
 */
public class UicTagHandler extends BaseTagHandler {

	/**
	 * Result under construction. It is replaced at each UIC start tag and set to null when any tag
	 * opens outside a UIC root, in which case getMetaDataItem returns null.
	 */
	private UicItemImpl uicItem;

	/**
	 * Finished items, one holder per list. Each holder is set to null at the UIC start tag and
	 * created only when its list tag opens, so a response without that list leaves it null and
	 * getMetaDataItem passes null on to the result.
	 */
	private List<DmsItem> dmsItemArrayList;
	private List<ApItem> apItemArrayList;
	private List<MusicItem> musicItemArrayList;
	private List<AlarmItem> alarmItemArrayList;
	private List<AlarmSoundItem> alarmSoundItemArrayList;

	/**
	 * Finished AV source entries; reset and attached the same way as the lists above.
	 */
	private ArrayList<AVSourceItem> avSourceItemArrayList;

	/**
	 * Multihop child entries. Unlike most holders, this one is given to the result when
	 * MULTI_HOP_CHILD_LIST closes, not in getMetaDataItem.
	 */
	private List<MultihopItem> multihopItemList;

	/**
	 * Software update server and shop mode entries. Each entry is bounded by the
	 * SWU_SERVER_FIRST_INDEX or SHOP_MODE_FIRST_INDEX tag rather than by a separate wrapper tag.
	 */
	private ArrayList<SwuServerTypeItem> swuServerItemArrayList;
	private ArrayList<ShopModeItem> shopModeItemArrayList;

	/**
	 * Item currently being filled for each list. It is created at its item start tag, filled by
	 * the closing tags of its children, and appended to its list when the item tag closes.
	 */
	private DmsItemImpl dmsItem;
	private ApItemImpl apItem;
	private MusicItemImpl musicItem;
	private AlarmItemImpl alarmItem;
	private AlarmSoundItemImpl alarmSoundItem;

	private AVSourceItem avSourceItem;
	/**
	 * Sub-speaker entries. The holder is created when AV_SUB_SPK_LIST opens and given to the
	 * result when that tag closes.
	 */
	private ArrayList<AVSubSpkItem> avSubSpkItemArrayList;
	private AVSubSpkItem avSubSpkItem;

	private MultihopItemImpl multihopItem;

	private ShopModeItemImpl shopModeItem;
	private SwuServerTypeItemImpl swuServerItem;

	/**
	 * Gate for all routing. Header tags such as METHOD and VERSION are read whenever inUic is set;
	 * everything else needs inResponse, which is set by either Response or AsyncResponse.
	 */
	private boolean inUic;
	private boolean inResponse;

	/**
	 * Each list and item flag pair records whether parsing is inside that list and inside one of
	 * its items. Child tags reach the current item only while both are set, and the item flag is
	 * cleared when the item closes.
	 */
	private boolean inDmsList;
	private boolean inDmsItem;

	private boolean inApList;
	private boolean inApItem;

	private boolean inAVSList = false;
	private boolean inAVSItem = false;

	private boolean inSubSpkSList = false;
	private boolean inSubSpkItem = false;

	private boolean inMusicList;
	private boolean inMusicItem;

	private boolean inAlarmList;
	private boolean inAlarmItem;
	/**
	 * Both alarm list tags share inAlarmList, so this flag and inAlarmItem decide whether a child
	 * tag belongs to a sound entry or to an alarm entry.
	 */
	private boolean inAlarmSoundItem;

	private boolean inShopModeList;
	private boolean inShopModeItem;
	private boolean inSwuServerList;
	private boolean inSwuServerItem;

	private boolean inMultihopChildList;
	private boolean inMultihopChildItem;

	/**
	 * Besides tracking the preset list, these flags keep PRESET_INDEX, PRESET_NAME and
	 * PRESET_LIST_COUNT from being treated as top-level values while inside the list.
	 */
	private boolean inEqPresetItem = false;
	private boolean inEqPresetList = false;

	/**
	 * Presets collected from a PRESETLIST element; attached to the result as the seven-band EQ
	 * list.
	 */
	private List<EqPresetItem> sevenBandEQList;
	private EqPresetItemImpl presetItem;

	/**
	 * Element text is not available yet at a start tag. So plain value tags are only recognised
	 * here and are read when they close; real work happens only for root, response, list and item
	 * tags.
	 */
	@Override
	public void checkOpenedTag(String name, Attributes attr) {

		//////////////////////////////////////////////
		///////// Transport Root Node /////////////////
		//////////////////////////////////////////////
		if (XmlTag.UIC.tag.equals(name)) {
			// A new root starts a fresh result and drops every list holder from an earlier
			// response, so lists never carry over between responses.
			uicItem = new UicItemImpl();
			inUic = true;
			serviceItemList = null;
			dmsItemArrayList = null;
			apItemArrayList = null;
			musicItemArrayList = null;
			alarmItemArrayList = null;
			alarmSoundItemArrayList = null;
			avSourceItemArrayList = null;
			multihopItemList = null;
			sevenBandEQList = null;
			swuServerItemArrayList = null;
			shopModeItemArrayList = null;
			return;
		} else if (inUic) {
			// Header values arrive as element text and are stored when their tags close.
			if (isOpenedTag(XmlTag.METHOD, name) || isOpenedTag(XmlTag.VERSION, name)
					|| isOpenedTag(XmlTag.DISPLAY_VERSION, name) || isOpenedTag(XmlTag.SUB_VERSION1, name)
					|| isOpenedTag(XmlTag.SUB_VERSION2, name) || isOpenedTag(XmlTag.SUB_VERSION3, name)
					|| isOpenedTag(XmlTag.SUB_VERSION4, name) || isOpenedTag(XmlTag.SUB_VERSION5, name)
					|| isOpenedTag(XmlTag.SPEAKER_IP, name) || isOpenedTag(XmlTag.USER_IDENTIFIER, name)
					|| isOpenedTag(XmlTag.AUTOUPDATE, name)) {
				// Do nothing.
				// Because there's no attribute.
			} else if (isOpenedTag(XmlTag.RESPONSE, name)) {
				// The first attribute's value becomes the response result. If no attribute is
				// present, SAX getValue(0) yields null.
				inResponse = true;
				if (attr != null) {
					uicItem.setResponseResult(attr.getValue(0));
				}
			} else if (isOpenedTag(XmlTag.ASYNC_RESPONSE, name)) {
				inResponse = true;
				if (attr != null) {
					// An asynchronous response is recorded as "ok" whenever an attribute set is
					// passed, without reading any attribute.
					uicItem.setResponseResult("ok");
				}
			} else if ((inResponse)) {
				// First of two dispatch chains for tags inside a response. Branches are tried in
				// order, so while a list flag such as inDmsList is set, any tag not matched above
				// that branch is swallowed by it and never reaches the later branches of this
				// chain.
				if (isOpenedTag(XmlTag.UIC_ERROR_CODE, name) || isOpenedTag(XmlTag.SPEAKER_BT_MAC, name)
						|| isOpenedTag(XmlTag.ERROR_MESSAGE, name) || isOpenedTag(XmlTag.CPNAME, name)
						|| isOpenedTag(XmlTag.SIGN_IN_STATUS, name) || isOpenedTag(XmlTag.LIST_TOTAL_COUNT, name)
						|| isOpenedTag(XmlTag.LIST_START_INDEX, name) || isOpenedTag(XmlTag.LIST_COUNT, name)
						|| isOpenedTag(XmlTag.DEVICE_UDN, name) || isOpenedTag(XmlTag.FILTER, name)
						|| isOpenedTag(XmlTag.CATEGORY, name) || isOpenedTag(XmlTag.OBJECT_ID, name)
						|| isOpenedTag(XmlTag.PARENT_ID, name) || isOpenedTag(XmlTag.PARENT_ID_2, name)
						|| isOpenedTag(XmlTag.CONNECTION, name) || isOpenedTag(XmlTag.SPK_NAME, name)
						|| isOpenedTag(XmlTag.EQ_BASS, name) || isOpenedTag(XmlTag.EQ_TREBLE, name)
						|| isOpenedTag(XmlTag.EQ_BALANCE, name) || isOpenedTag(XmlTag.EQ_DRC, name)
						|| isOpenedTag(XmlTag.VOLUME, name) || isOpenedTag(XmlTag.SPK_COLOR, name)
						|| isOpenedTag(XmlTag.PARTYMODE, name) || isOpenedTag(XmlTag.PARTY, name)
						|| isOpenedTag(XmlTag.PARTYMAIN, name) || isOpenedTag(XmlTag.TITLE, name)
						|| isOpenedTag(XmlTag.ARTIST, name) || isOpenedTag(XmlTag.THUMBNAIL, name)
						|| isOpenedTag(XmlTag.TIME_LENGTH, name) || isOpenedTag(XmlTag.PLAY_STATUS, name)
						|| isOpenedTag(XmlTag.MODE, name) || isOpenedTag(XmlTag.FUNCTION, name)
						|| isOpenedTag(XmlTag.DEVICE_NAME, name) || isOpenedTag(XmlTag.SUBMODE, name)
						|| isOpenedTag(XmlTag.AUDIO_UI, name) || isOpenedTag(XmlTag.LED, name)
						|| isOpenedTag(XmlTag.SLEEP_TIME, name) || isOpenedTag(XmlTag.PLAY_TIME, name)
						|| isOpenedTag(XmlTag.MUTE, name) || isOpenedTag(XmlTag.ALARM_TOTAL_INDEX_COUNT, name)
						|| isOpenedTag(XmlTag.PLAY_INDEX, name) || isOpenedTag(XmlTag.DESCRIPTION, name)
						|| isOpenedTag(XmlTag.STATION_URL, name)) {
					// Do nothing...
				} else if (isOpenedTag(XmlTag.ALARM, name)) {
					// An alarm entry starts only while an alarm list is open and the alarm holder
					// exists. In a response that carries only ALARM_LIST_LOWER, the holder stays
					// null and the tag starts nothing. The first attribute gives the index.
					if (inAlarmList && alarmItemArrayList != null) {
						alarmItem = new AlarmItemImpl();
						if (attr != null) {
							alarmItem.setIndex(attr.getValue(0));
						}
						inAlarmItem = true;
					}
				} else if (isOpenedTag(XmlTag.PLAYER_TYPE, name) || isOpenedTag(XmlTag.PLAYBACK_TYPE, name)
						|| isOpenedTag(XmlTag.ALBUM, name) || isOpenedTag(XmlTag.SEEK_ENABLED, name)
						|| isOpenedTag(XmlTag.PAUSE_ENABLED, name) || isOpenedTag(XmlTag.SOURCE_NAME, name)
						|| isOpenedTag(XmlTag.ANDROID, name) || isOpenedTag(XmlTag.TIMESTAMP, name)
						|| isOpenedTag(XmlTag.QUERY, name)
						|| (!(inEqPresetItem || inEqPresetList) && isOpenedTag(XmlTag.PRESET_LIST_COUNT, name))
						|| (!(inEqPresetItem || inEqPresetList) && isOpenedTag(XmlTag.PRESET_INDEX, name))
						|| (!(inEqPresetItem || inEqPresetList) && isOpenedTag(XmlTag.PRESET_NAME, name))
						|| isOpenedTag(XmlTag.EQ_VALUE_1, name) || isOpenedTag(XmlTag.EQ_VALUE_2, name)
						|| isOpenedTag(XmlTag.EQ_VALUE_3, name) || isOpenedTag(XmlTag.EQ_VALUE_4, name)
						|| isOpenedTag(XmlTag.EQ_VALUE_5, name) || isOpenedTag(XmlTag.EQ_VALUE_6, name)
						|| isOpenedTag(XmlTag.EQ_VALUE_7, name) || isOpenedTag(XmlTag.BATTERY_RATE, name)
						|| isOpenedTag(XmlTag.BATTERY_MODE, name) || isOpenedTag(XmlTag.SOUND_ENABLE, name)
						|| isOpenedTag(XmlTag.SOUND, name) || isOpenedTag(XmlTag.DURATION, name)
						|| isOpenedTag(XmlTag.ALARM_SOUND_NAME, name)) {

				} else if (isOpenedTag(XmlTag.DMS_LIST, name)) {// DMS
					// Opening a DMS list replaces any holder built by an earlier DMS list in the
					// same response.
					dmsItemArrayList = new ArrayList<DmsItem>();
					inDmsList = true;
				} else if (inDmsList) {
					// Each DMS element starts a new item whose first attribute is the device id;
					// the item's child values are stored when they close.
					if (isOpenedTag(XmlTag.DMS, name)) {
						dmsItem = new DmsItemImpl();
						if (attr != null) {
							dmsItem.setDeviceId(attr.getValue(0));
						}
						inDmsItem = true;
					} else if ((inDmsItem)) {
						if (isOpenedTag(XmlTag.DMS_ID, name) || isOpenedTag(XmlTag.DMS_NAME, name)
								|| isOpenedTag(XmlTag.DEVICE_TYPE, name)) {
							// Do nothing...
						} else if (isOpenedTag(XmlTag.DMS_THUMBNAIL, name)) {

						}
					}
				} else if (isOpenedTag(XmlTag.AV_SOURCE_LIST, name)) {// AV Source List
					// Creates the AV source holder. Entries are then built from AV_SOURCE elements
					// until the list closes.
					avSourceItemArrayList = new ArrayList<AVSourceItem>();
					inAVSList = true;

				} else if (inAVSList) {
					// AV source entries take no attributes; all their fields come from child text
					// at close.
					if (isOpenedTag(XmlTag.AV_SOURCE, name)) {
						avSourceItem = new AVSourceItem();
						inAVSItem = true;

					} else if (inAVSItem) {
						if (isOpenedTag(XmlTag.AV_DEVICE_MAC_ADDR, name) || isOpenedTag(XmlTag.AV_DEVICE_IP, name)
								|| isOpenedTag(XmlTag.AV_DEVICE_NAME, name) || isOpenedTag(XmlTag.AV_DEVICE_TYPE, name)) {
							// Do nothing...
						} else if (isOpenedTag(XmlTag.AV_DEVICE_MULTICH_INFO, name)) {

						}
					}
				} else if (isOpenedTag(XmlTag.SPK_GROUP_MAIN_IP, name)
						|| isOpenedTag(XmlTag.SPK_GROUP_MAIN_MAC_ADDR, name)
						|| isOpenedTag(XmlTag.AV_ACM_MODE, name)
						|| isOpenedTag(XmlTag.AV_CH_VOL, name)
						|| isOpenedTag(XmlTag.AUDIO_SOURCE_NAME, name)
						|| isOpenedTag(XmlTag.AUDIO_SOURCE_TYPE, name)
						|| isOpenedTag(XmlTag.AUDIO_SOURCE_MAC_ADDR, name)
						|| isOpenedTag(XmlTag.AV_MAIN_CHANNEL_TYPE, name)
						|| isOpenedTag(XmlTag.AV_MAIN_CHANNEL_VOL, name)
						|| isOpenedTag(XmlTag.AV_CHANNEL_TYPE, name)
						|| isOpenedTag(XmlTag.AV_CHANNEL_VOL, name)) {
					// Do nothing....

				} else if (isOpenedTag(XmlTag.AV_SUB_SPK_LIST, name)) { // AV Sub Spk List
					// Creates the sub-speaker holder that is handed to the result when this list
					// closes.
					avSubSpkItemArrayList = new ArrayList<AVSubSpkItem>();
					inSubSpkSList = true;
				} else if (inSubSpkSList) {
					// Each AV_SUB_SPK element starts a new sub-speaker entry filled from its
					// children at close.
					if (isOpenedTag(XmlTag.AV_SUB_SPK, name)) {
						avSubSpkItem = new AVSubSpkItem();
						inSubSpkItem = true;
					} else if (inSubSpkItem) {
						if (isOpenedTag(XmlTag.AV_SUB_SPK_IP, name) || isOpenedTag(XmlTag.AV_SUB_SPK_MAC_ADDR, name)) {
							// Do nothing...
						} else if (isOpenedTag(XmlTag.AV_SUB_CHANNEL_TYPE, name)) {

						}
					}
				} else if (isOpenedTag(XmlTag.AV_SPK_MAC_ADDR, name) || isOpenedTag(XmlTag.AV_SPK_MODEL_NAME, name)
						|| isOpenedTag(XmlTag.AV_GROUP_MODE, name) || isOpenedTag(XmlTag.SPEAKER_NUM, name)
						|| isOpenedTag(XmlTag.GROUP_SPK_NUM, name) || isOpenedTag(XmlTag.AV_SPK_ACM_MODE, name)
						|| isOpenedTag(XmlTag.MULTICH_INFO, name)  || isOpenedTag(XmlTag.HTS_MAC_ADDRESS, name)
						|| isOpenedTag(XmlTag.NETWORK_STANDBY_MODE, name)|| isOpenedTag(XmlTag.LINKMATE_OUTPUT, name)
						|| isOpenedTag(XmlTag.SPK_ICON, name) || isOpenedTag(XmlTag.WIFI_REGION, name)
						|| isOpenedTag(XmlTag.BUYE, name) || isOpenedTag(XmlTag.UPGRADE_STATUS, name)) // Group & Channel Info
				{

				} else if (isOpenedTag(XmlTag.AP_LIST, name)) {
					// Creates the access point holder, attached to the result in getMetaDataItem.
					apItemArrayList = new ArrayList<ApItem>();
					inApList = true;
				} else if (inApList) {
					// Each AP element starts a new entry whose first attribute is its index.
					if (isOpenedTag(XmlTag.AP, name)) {
						apItem = new ApItemImpl();
						if (attr != null) {
							apItem.setApIndex(attr.getValue(0));
						}
						inApItem = true;
					} else if (inApItem) {
						if (isOpenedTag(XmlTag.AP_NAME, name)) {
							// Do nothing....
						} else if (isOpenedTag(XmlTag.LOCK_STATUS, name)) {

						}
					}
				}
				// Second, independent dispatch chain. It runs for every tag inside a response,
				// even when the first chain already matched, so a tag such as ALARM is examined by
				// both.
				if (isOpenedTag(XmlTag.ALARM_INDEX, name)) {
					// Do nothing...

				} else if (isOpenedTag(XmlTag.MUSIC_LIST, name)) {
					// Music entries are built only from elements inside MUSIC_LIST. The first
					// attribute of each MUSIC element becomes its object id.
					musicItemArrayList = new ArrayList<MusicItem>();
					inMusicList = true;
				} else if (inMusicList) {
					if (isOpenedTag(XmlTag.MUSIC, name)) {
						musicItem = new MusicItemImpl();
						if (attr != null) {
							musicItem.setObjectId(attr.getValue(0));
						}
						inMusicItem = true;
					} else if (inMusicItem) {
						if (isOpenedTag(XmlTag.TYPE, name) || isOpenedTag(XmlTag.PLAY_INDEX, name)
								|| isOpenedTag(XmlTag.NAME, name) || isOpenedTag(XmlTag.TITLE, name)
								|| isOpenedTag(XmlTag.ARTIST, name) || isOpenedTag(XmlTag.THUMBNAIL, name)) {
							// Do nothing....
						} else if (isOpenedTag(XmlTag.ALBUM, name)) {

						}
					}
				} else if (isOpenedTag(XmlTag.ALARM_LIST_LOWER, name)) {// Sound List
					// Both alarm list tags set the same inAlarmList flag. The tag name only
					// chooses which holder is created: the lower-case one holds sounds and the
					// other holds alarms.
					alarmSoundItemArrayList = new ArrayList<AlarmSoundItem>();
					inAlarmList = true;
				} else if (isOpenedTag(XmlTag.ALARM_LIST, name)) {// Alarms
					alarmItemArrayList = new ArrayList<AlarmItem>();
					inAlarmList = true;
				} else if (inAlarmList) {
					// An open alarm entry takes precedence over a sound entry, and a new sound
					// entry can start only while neither is open.
					if (inAlarmItem) {
						if (isOpenedTag(XmlTag.ALARM_HOUR, name) || isOpenedTag(XmlTag.ALARM_MIN, name)
								|| isOpenedTag(XmlTag.ALARM_WEEK, name) || isOpenedTag(XmlTag.ALARM_SET, name)
								|| isOpenedTag(XmlTag.ALARM_RADIO_TITLE, name)
								|| isOpenedTag(XmlTag.ALARM_RADIO_DESCRIPTION, name)
								|| isOpenedTag(XmlTag.ALARM_RADIO_THUMBNAIL, name)
								|| isOpenedTag(XmlTag.ALARM_RADIO_URL, name)) {
							// Do nothing...
						}
					} else if (inAlarmSoundItem) {
						if (isOpenedTag(XmlTag.ALARM_SOUND_INDEX, name)) {
							// Do nothing....
						} else if (isOpenedTag(XmlTag.ALARM_SOUND_NAME, name)) {

						}
					} else {
						if (isOpenedTag(XmlTag.ALARM_SOUND, name)) {
							alarmSoundItem = new AlarmSoundItemImpl();
							inAlarmSoundItem = true;

						}
					}
				} else if (isOpenedTag(XmlTag.GROUP_NAME, name) || isOpenedTag(XmlTag.GROUP_INDEX, name)
						|| isOpenedTag(XmlTag.GROUP_TYPE, name) || isOpenedTag(XmlTag.STEREO, name)
						|| isOpenedTag(XmlTag.CHANNEL, name) || isOpenedTag(XmlTag.SELECT_SPEAKER, name)) {
					// Do nothing...
				} else if (isOpenedTag(XmlTag.CP_LIST, name)) {
					// Uses the inherited service list fields; each CP element starts a new service
					// entry filled from CP_ID and CP_NAME.
					serviceItemList = new ArrayList<>();
					inCpList = true;
				} else if (inCpList) {
					if (isOpenedTag(XmlTag.CP, name)) {
						serviceItem = new ServiceItemImpl();
						inCpItem = true;
					} else if (inCpItem) {
						if (isOpenedTag(XmlTag.CP_ID, name)) {
							// Do nothing...
						} else if (isOpenedTag(XmlTag.CP_NAME, name)) {

						}
					}
				} else if (isOpenedTag(XmlTag.PRESETLIST, name)) {
					// Entering the preset list switches PRESET_INDEX and PRESET_NAME from
					// top-level values to per-preset values.
					sevenBandEQList = new ArrayList<EqPresetItem>();
					inEqPresetList = true;
				} else if (inEqPresetList) {
					if (isOpenedTag(XmlTag.PRESET, name)) {
						presetItem = new EqPresetItemImpl();
						if (attr != null) {
							// The first attribute seeds the index. A PRESET_INDEX child closing
							// later overwrites it.
							presetItem.setPresetIndex(attr.getValue(0));
						}
						inEqPresetItem = true;
					} else if (inEqPresetItem) {
						if (isOpenedTag(XmlTag.PRESET_INDEX, name)) {
							// Do nothing....
						} else if (isOpenedTag(XmlTag.PRESET_NAME, name)) {

						}
					}
				} else if (isOpenedTag(XmlTag.PERCENT_STATUS, name) || isOpenedTag(XmlTag.CURRENT_VERSION, name)
						|| isOpenedTag(XmlTag.DESTINATION_VERSION, name) || isOpenedTag(XmlTag.KPI_VALUE, name)
						|| isOpenedTag(XmlTag.PLAY_DEMO_VALUE, name) || isOpenedTag(XmlTag.DEMO_STATUS_VALUE, name)
						|| isOpenedTag(XmlTag.UART_STATUS, name) || isOpenedTag(XmlTag.IPERF_VALUE, name)
						|| isOpenedTag(XmlTag.BT_DUT_STATUS, name) || isOpenedTag(XmlTag.AP_SSID, name)
						|| isOpenedTag(XmlTag.AP_MAC, name) || isOpenedTag(XmlTag.AP_RSSI, name)
						|| isOpenedTag(XmlTag.AP_CHANNEL, name) || isOpenedTag(XmlTag.WIFIDIR_SSID, name)
						|| isOpenedTag(XmlTag.WIFIDIR_RSSI, name) || isOpenedTag(XmlTag.WIFIDIR_CHANNEL, name)
						|| isOpenedTag(XmlTag.CONNECTION_TYPE, name) || isOpenedTag(XmlTag.SELECTED_INDEX, name)
						|| isOpenedTag(XmlTag.BUYER_INDEX, name) || isOpenedTag(XmlTag.BUYER_NAME, name)) {

					// Do nothing...
				} else if (isOpenedTag(XmlTag.SWU_SERVER_LIST, name)) {
					swuServerItemArrayList = new ArrayList<SwuServerTypeItem>();
					inSwuServerList = true;

				} else if (inSwuServerList) {
					// Each SWU_SERVER_FIRST_INDEX element starts a new server entry, and its close
					// appends the entry.
					if (isOpenedTag(XmlTag.SWU_SERVER_FIRST_INDEX, name)) {
						swuServerItem = new SwuServerTypeItemImpl();
						inSwuServerItem = true;

					} else if (inSwuServerItem) {
						if (isOpenedTag(XmlTag.SWU_SERVER_INDEX, name)) {
							// Do Nothing.
						} else if (isOpenedTag(XmlTag.SWU_SERVER_NAME, name)) {

						}
					}
				} else if (isOpenedTag(XmlTag.SHOP_MODE_LIST, name)) {
					shopModeItemArrayList = new ArrayList<ShopModeItem>();
					inShopModeList = true;
				} else if (inShopModeList) {
					if (isOpenedTag(XmlTag.SHOP_MODE_FIRST_INDEX, name)) {
						// Each SHOP_MODE_FIRST_INDEX element starts a new shop mode entry, and its
						// close appends the entry.
						shopModeItem = new ShopModeItemImpl();
						inShopModeItem = true;
					} else if (inShopModeItem) {
						if (isOpenedTag(XmlTag.SHOP_MODE_INDEX, name)) {
							// Do Nothing.
						} else if (isOpenedTag(XmlTag.SHOP_MODE_NAME, name)) {

						}
					}
				} else if (isOpenedTag(XmlTag.MULTI_HOP_COUNT, name) || isOpenedTag(XmlTag.MULTI_HOP_ONOFF, name)
						|| isOpenedTag(XmlTag.MULTI_HOP_PARENT_NAME, name)) {
					// Do nothng....
				} else if (isOpenedTag(XmlTag.MULTI_HOP_CHILD_LIST, name)) {
					// Creates the multihop child holder, attached to the result when this list
					// closes.
					multihopItemList = new ArrayList<MultihopItem>();
					inMultihopChildList = true;
				} else if (inMultihopChildList) {
					if (isOpenedTag(XmlTag.MULTI_HOP_CHILD, name)) {
						multihopItem = new MultihopItemImpl();
						inMultihopChildItem = true;
					} else if (inMultihopChildItem) {
						if (isOpenedTag(XmlTag.MULTI_HOP_CHILD_NAME, name)) {

						}
					}

				} else if (isOpenedTag(XmlTag.EASY_SETUP_PASSWORD, name)) {

				} else {
					// Do nothing...
				}
			} else { // If inResponse is FALSE...
			// Do nothing...
			}
		} else { // If inUIC is FALSE...
			// Any start tag seen while no UIC root is open discards the result. For example, a
			// sibling element opening after the root has closed makes getMetaDataItem return null
			// until the next UIC start tag.
			uicItem = null;
		}
	}

	/**
	 * Reads each element's text with getBuffer and writes it to the field chosen by the tag name
	 * and the current flags. Item end tags append the finished item to its list, and list end tags
	 * clear their flag.
	 */
	@Override
	public void checkClosedTag(String name) {
		if (XmlTag.UIC.tag.equals(name)) {
			// Closing the root only clears the flag; the result and holders stay in place for
			// getMetaDataItem.
			inUic = false;
		} else if ((inUic)) {
			if (isClosedTag(XmlTag.METHOD, name)) {
				// The stored method name later decides how playback tags are routed inside the
				// response, so it must close before those tags do.
				uicItem.setMethod(getBuffer());

			} else if (isClosedTag(XmlTag.VERSION, name)) {
				uicItem.setVersion(getBuffer());

			} else if (isClosedTag(XmlTag.DISPLAY_VERSION, name)) {
				uicItem.setDisplayVersion(getBuffer());

			} else if (isClosedTag(XmlTag.SUB_VERSION1, name)) {
				uicItem.setSubVersion1(getBuffer());

			} else if (isClosedTag(XmlTag.SUB_VERSION2, name)) {
				uicItem.setSubVersion2(getBuffer());

			} else if (isClosedTag(XmlTag.SUB_VERSION3, name)) {
				uicItem.setSubVersion3(getBuffer());

			} else if (isClosedTag(XmlTag.SUB_VERSION4, name)) {
				uicItem.setSubVersion4(getBuffer());

			} else if (isClosedTag(XmlTag.SUB_VERSION5, name)) {
				uicItem.setSubVersion5(getBuffer());

			} else if (isClosedTag(XmlTag.SPEAKER_IP, name)) {
				uicItem.setSpeakerIp(getBuffer());

			} else if (isClosedTag(XmlTag.USER_IDENTIFIER, name)) {
				uicItem.setUserIdentifier(getBuffer());

			} else if (isClosedTag(XmlTag.AUTOUPDATE, name)) {
				uicItem.setAutoUpdate(getBuffer());

			} else if (isClosedTag(XmlTag.RESPONSE, name)) {// If it is over
				// <Response>
				inResponse = false;

			} else if (isClosedTag(XmlTag.ASYNC_RESPONSE, name)) {
				// Both response tags end the response section the same way, after which only
				// header tags are recorded.
				inResponse = false;
			} else if ((inResponse)) {

				// First chain for end tags inside a response. Top-level status values are written
				// straight to the result.
				if (isClosedTag(XmlTag.UIC_ERROR_CODE, name)) {
					uicItem.setErrorCode(getBuffer());

				} else if (isClosedTag(XmlTag.ERROR_MESSAGE, name)) {
					uicItem.setErrorMessage(getBuffer());

				} else if (isClosedTag(XmlTag.LIST_TOTAL_COUNT, name)) {
					uicItem.setListTotalCount(getBuffer());

				} else if (isClosedTag(XmlTag.LIST_START_INDEX, name)) {
					uicItem.setListStartIndex(getBuffer());

				} else if (isClosedTag(XmlTag.LIST_COUNT, name)) {
					uicItem.setListCount(getBuffer());

				} else if (isClosedTag(XmlTag.DEVICE_UDN, name)) {
					uicItem.setDeviceUdn(getBuffer());

				} else if (isClosedTag(XmlTag.FILTER, name)) {
					uicItem.setFilter(getBuffer());

				} else if (isClosedTag(XmlTag.CATEGORY, name)) {
					uicItem.setCategory(getBuffer());

				} else if (isClosedTag(XmlTag.OBJECT_ID, name)) {
					uicItem.setObjectId(getBuffer());

				} else if (isClosedTag(XmlTag.PARENT_ID, name)) {
					uicItem.setParentId(getBuffer());

				} else if (isClosedTag(XmlTag.PARENT_ID_2, name)) {
					uicItem.setParentId2(getBuffer());

				} else if (isClosedTag(XmlTag.CONNECTION, name)) {
					uicItem.setConnection(getBuffer());

				} else if (isClosedTag(XmlTag.SPK_NAME, name)) {
					uicItem.setSpkName(getBuffer());

				} else if (isClosedTag(XmlTag.EQ_BASS, name)) {
					uicItem.setEqBass(getBuffer());

				} else if (isClosedTag(XmlTag.EQ_TREBLE, name)) {
					uicItem.setEqTreble(getBuffer());

				} else if (isClosedTag(XmlTag.EQ_BALANCE, name)) {
					uicItem.setEqBalance(getBuffer());

				} else if (isClosedTag(XmlTag.EQ_DRC, name)) {
					uicItem.setEqDrc(getBuffer());

				} else if (isClosedTag(XmlTag.VOLUME, name)) {
					// Inside an alarm entry, the volume goes to both that entry and the top-level
					// result. The second chain below sets the entry's volume again from the same
					// text.
					if (inAlarmItem && alarmItemArrayList != null) {
						alarmItem.setVolume(getBuffer());
					}
					uicItem.setVolume(getBuffer());

				} else if (isClosedTag(XmlTag.SPK_COLOR, name)) {
					uicItem.setSpkColor(getBuffer());

				} else if (isClosedTag(XmlTag.PARTYMODE, name)) {
					uicItem.setPartymode(getBuffer());

				} else if (isClosedTag(XmlTag.PARTY, name)) {
					uicItem.setParty(getBuffer());

				} else if (isClosedTag(XmlTag.PARTYMAIN, name)) {
					uicItem.setPartymain(getBuffer());

				} else if (isClosedTag(XmlTag.PLAY_STATUS, name)) {
					uicItem.setPlayStatus(getBuffer());

				} else if (isClosedTag(XmlTag.MODE, name)) {
					uicItem.setMode(getBuffer());

				} else if (isClosedTag(XmlTag.FUNCTION, name)) {
					uicItem.setFunction(getBuffer());

				} else if (isClosedTag(XmlTag.DEVICE_NAME, name)) {
					uicItem.setDeviceName(getBuffer());

				} else if (isClosedTag(XmlTag.SHUFFLE, name)) {
					uicItem.setShuffle(getBuffer());

				} else if (isClosedTag(XmlTag.REPEAT, name)) {
					uicItem.setRepeat(getBuffer());

				} else if (isClosedTag(XmlTag.SUBMODE, name)) {
					uicItem.setSubmode(getBuffer());

				} else if (isClosedTag(XmlTag.AUDIO_UI, name)) {
					uicItem.setAudioUI(getBuffer());

				} else if (isClosedTag(XmlTag.LED, name)) {
					uicItem.setLed(getBuffer());

				} else if (isClosedTag(XmlTag.SLEEP_TIME, name)) {
					uicItem.setSleepTime(getBuffer());

				} else if (isClosedTag(XmlTag.SLEEP_OPTION, name)) {
					uicItem.setSleepOption(getBuffer());

				} else if ("MusicInfo".equals(uicItem.getMethod()) || "PlayDlnaScreen".equals(uicItem.getMethod())) {
					if (isClosedTag(XmlTag.TITLE, name)) {
						uicItem.setTitle(getBuffer());

					} else if (isClosedTag(XmlTag.ARTIST, name)) {
						uicItem.setArtist(getBuffer());

					} else if (isClosedTag(XmlTag.THUMBNAIL, name)) {
						uicItem.setThumbnail(getBuffer());

					} else if (isClosedTag(XmlTag.TIME_LENGTH, name)) {
						uicItem.setTimeLength(getBuffer());

					} else if (isClosedTag(XmlTag.PLAY_INDEX, name)) {
						uicItem.setPlayIndex(getBuffer());

					} else if (isClosedTag(XmlTag.PLAY_TIME, name)) {
						uicItem.setPlayTime(getBuffer());

					} else if (isClosedTag(XmlTag.PLAYER_TYPE, name)) {
						uicItem.setPlayerType(getBuffer());

					} else if (isClosedTag(XmlTag.PLAYBACK_TYPE, name)) {
						uicItem.setPlaybackType(getBuffer());

					} else if (isClosedTag(XmlTag.ALBUM, name)) {
						uicItem.setAlbum(getBuffer());

					} else if (isClosedTag(XmlTag.SEEK_ENABLED, name)) {
						uicItem.setSeek(getBuffer());

					} else if (isClosedTag(XmlTag.PAUSE_ENABLED, name)) {
						uicItem.setPause(getBuffer());

					} else if (isClosedTag(XmlTag.SOURCE_NAME, name)) {
						uicItem.setSourceName(getBuffer());

					}
				} else {

					// Reached for every method except MusicInfo and PlayDlnaScreen, including when
					// no METHOD was seen. The DMS, AV source, sub-speaker and AP lists are only
					// closed and filled in this branch.
					if (isClosedTag(XmlTag.PLAY_TIME, name)) {
						uicItem.setPlayTime(getBuffer());

					} else if (isClosedTag(XmlTag.MUTE, name)) {
						uicItem.setMute(getBuffer());

					} else if (isClosedTag(XmlTag.PLAY_INDEX, name)) {
						uicItem.setPlayIndex(getBuffer());

					} else if (isClosedTag(XmlTag.TIME_LENGTH, name)) {
						uicItem.setTimeLength(getBuffer());

					} else if (isClosedTag(XmlTag.ALARM_TOTAL_INDEX_COUNT, name)) {
						uicItem.setAlarmTotalIndexCount(getBuffer());

					} else if (isClosedTag(XmlTag.ALARM, name)) {
						// Inside an alarm list with an alarm holder, the entry is stamped with the
						// speaker IP already read from the header and then appended. This relies
						// on SPEAKER_IP closing before the alarm entries.
						if (inAlarmList && alarmItemArrayList != null) {
							alarmItem.setSpeakerIp(uicItem.getSpeakerIp());
							alarmItemArrayList.add(alarmItem);
							inAlarmItem = false;
						} else {
							// Outside an alarm list, the text of an ALARM element is the alarm
							// status.
							uicItem.setAlarmStatus(getBuffer());
						}
					} else if (isClosedTag(XmlTag.PLAYER_TYPE, name)) {
						uicItem.setPlayerType(getBuffer());

					} else if (isClosedTag(XmlTag.PLAYBACK_TYPE, name)) {
						uicItem.setPlaybackType(getBuffer());

					} else if (isClosedTag(XmlTag.ALBUM, name)) {
						uicItem.setAlbum(getBuffer());

					} else if (isClosedTag(XmlTag.SEEK_ENABLED, name)) {
						uicItem.setSeek(getBuffer());

					} else if (isClosedTag(XmlTag.PAUSE_ENABLED, name)) {
						uicItem.setPause(getBuffer());

					} else if (isClosedTag(XmlTag.SOURCE_NAME, name)) {
						uicItem.setSourceName(getBuffer());

					} else if (isClosedTag(XmlTag.ANDROID, name)) {
						uicItem.setAndroidValidVersion(getBuffer());

					} else if (isClosedTag(XmlTag.TIMESTAMP, name)) {
						uicItem.setTimestamp(getBuffer());

					} else if (isClosedTag(XmlTag.QUERY, name)) {
						uicItem.setQuery(getBuffer());

					} else if (!(inEqPresetItem || inEqPresetList) && isClosedTag(XmlTag.PRESET_INDEX, name)) {
						uicItem.setPresetIndex(getBuffer());

					} else if (!(inEqPresetItem || inEqPresetList) && isClosedTag(XmlTag.PRESET_NAME, name)) {
						uicItem.setPresetName(getBuffer());

					} else if (isClosedTag(XmlTag.EQ_VALUE_1, name)) {
						uicItem.setEqValue1(getBuffer());

					} else if (isClosedTag(XmlTag.EQ_VALUE_2, name)) {
						uicItem.setEqValue2(getBuffer());

					} else if (isClosedTag(XmlTag.EQ_VALUE_3, name)) {
						uicItem.setEqValue3(getBuffer());

					} else if (isClosedTag(XmlTag.EQ_VALUE_4, name)) {
						uicItem.setEqValue4(getBuffer());

					} else if (isClosedTag(XmlTag.EQ_VALUE_5, name)) {
						uicItem.setEqValue5(getBuffer());

					} else if (isClosedTag(XmlTag.EQ_VALUE_6, name)) {
						uicItem.setEqValue6(getBuffer());

					} else if (isClosedTag(XmlTag.EQ_VALUE_7, name)) {
						uicItem.setEqValue7(getBuffer());

					} else if (isClosedTag(XmlTag.BATTERY_RATE, name)) {
						uicItem.setBatteryRate(getBuffer());

					} else if (isClosedTag(XmlTag.BATTERY_MODE, name)) {
						uicItem.setBatteryMode(getBuffer());

					} else if (isClosedTag(XmlTag.SPEAKER_BT_MAC, name)) {
						uicItem.setSpeakerBTMacAddr(getBuffer());

					} else if (isClosedTag(XmlTag.DMS_LIST, name)) {
						// Closing the list only clears its flag; the holder is attached to the
						// result in getMetaDataItem.
						inDmsList = false;
					} else if ((inDmsList)) {
						if (isClosedTag(XmlTag.DMS, name)) {
							// Appends the finished DMS entry before the next DMS element replaces
							// dmsItem.
							dmsItemArrayList.add(dmsItem);
							inDmsItem = false;
						} else if (inDmsItem) {
							if (isClosedTag(XmlTag.DMS_ID, name)) {
								dmsItem.setDmsId(getBuffer());

							} else if (isClosedTag(XmlTag.DMS_NAME, name)) {
								dmsItem.setDmsName(getBuffer());

							} else if (isClosedTag(XmlTag.DEVICE_TYPE, name)) {
								dmsItem.setDeviceType(getBuffer());

							} else if (isClosedTag(XmlTag.DMS_THUMBNAIL, name)) {
								dmsItem.setThumbnail(getBuffer());
							}
						}
					} else if (isClosedTag(XmlTag.AV_SOURCE_LIST, name)) {// AV Source List
						inAVSList = false;

					} else if (inAVSList) {
						if (isClosedTag(XmlTag.AV_SOURCE, name)) {
							// Appends the finished AV source entry and leaves item mode, so later
							// children are ignored until the next AV_SOURCE opens.
							avSourceItemArrayList.add(avSourceItem);
							inAVSItem = false;

						} else if (inAVSItem) {
							if (isClosedTag(XmlTag.AV_DEVICE_MAC_ADDR, name)) {
								avSourceItem.setSourceMacAddr(getBuffer());

							} else if (isClosedTag(XmlTag.AV_DEVICE_IP, name)) {
								avSourceItem.setSourceIp(getBuffer());

							} else if (isClosedTag(XmlTag.AV_DEVICE_NAME, name)) {
								avSourceItem.setSourceName(getBuffer());

							} else if (isClosedTag(XmlTag.AV_DEVICE_TYPE, name)) {
								avSourceItem.setSourceType(getBuffer());

							} else if (isClosedTag(XmlTag.AV_DEVICE_MULTICH_INFO, name)) {
								avSourceItem.setMultichInfo(getBuffer());
							}
						}
					} else if (isClosedTag(XmlTag.SPK_GROUP_MAIN_IP, name)) {
						uicItem.setGroupmainIp(getBuffer());

					} else if (isClosedTag(XmlTag.SPK_GROUP_MAIN_MAC_ADDR, name)) {
						uicItem.setGroupmainMacAddr(getBuffer());

					} else if (isClosedTag(XmlTag.AV_ACM_MODE, name)) {
						uicItem.setAcmMode(getBuffer());

					} else if (isClosedTag(XmlTag.AUDIO_SOURCE_NAME, name)) {
						uicItem.setAvSourceDeviceName(getBuffer());

					} else if (isClosedTag(XmlTag.AUDIO_SOURCE_TYPE, name)) {
						uicItem.setAvSourceDeviceType(getBuffer());

					} else if (isClosedTag(XmlTag.AUDIO_SOURCE_MAC_ADDR, name)) {
						uicItem.setAvSourceMacAddr(getBuffer());

					} else if (isClosedTag(XmlTag.AV_CH_VOL, name)) {
						uicItem.setChVol(getBuffer());

					} else if (isClosedTag(XmlTag.AV_MAIN_CHANNEL_TYPE, name)) {
						uicItem.setMainChannelType(getBuffer());

					} else if (isClosedTag(XmlTag.AV_MAIN_CHANNEL_VOL, name)) {
						uicItem.setMainChannelVol(getBuffer());

					} else if (isClosedTag(XmlTag.AV_CHANNEL_TYPE, name)) {
						uicItem.setChannelType(getBuffer());

					} else if (isClosedTag(XmlTag.AV_CHANNEL_VOL, name)) {
						uicItem.setChannelVol(getBuffer());

					} else if (isClosedTag(XmlTag.AV_SUB_SPK_LIST, name)) { // AV Sub Spk List
						// The sub-speaker holder is attached here rather than in getMetaDataItem.
						uicItem.setSubSpkList(avSubSpkItemArrayList);
						inSubSpkSList = false;

					} else if (inSubSpkSList) {
						if (isClosedTag(XmlTag.AV_SUB_SPK, name)) {
							// Appends the finished sub-speaker entry.
							avSubSpkItemArrayList.add(avSubSpkItem);
							inSubSpkItem = false;

						} else if (inSubSpkItem) {
							if (isClosedTag(XmlTag.AV_SUB_SPK_IP, name)) {
								avSubSpkItem.setSubSpkIp(getBuffer());

							} else if (isClosedTag(XmlTag.AV_SUB_SPK_MAC_ADDR, name)) {
								avSubSpkItem.setSubSpkMacAddr(getBuffer());

							} else if (isClosedTag(XmlTag.AV_SUB_CHANNEL_TYPE, name)) {
								avSubSpkItem.setSubChannelType(getBuffer());

							}
						}
					} else if (isClosedTag(XmlTag.AV_SPK_MAC_ADDR, name)) {
						uicItem.setSpkMacAddr(getBuffer());

					} else if (isClosedTag(XmlTag.AV_SPK_MODEL_NAME, name)) {
						uicItem.setSpkModelName(getBuffer());

					} else if (isClosedTag(XmlTag.AV_GROUP_MODE, name)) {
						uicItem.setGroupMode(getBuffer());

					} else if (isClosedTag(XmlTag.SPEAKER_NUM, name)) {
						// Text such as "3" gives 3. An empty or non-numeric value throws
						// NumberFormatException, prints the stack trace and stores 0 instead.
						int spkNum = 0;
						try {
							spkNum = Integer.parseInt(getBuffer());
						} catch (Exception e) {
							e.printStackTrace();
						}
						uicItem.setSpkNum(spkNum);

					} else if (isClosedTag(XmlTag.GROUP_SPK_NUM, name)) {
						// Writes the same speaker count as SPEAKER_NUM, so whichever of the two
						// closes later wins.
						int spkNum = 0;
						try {
							spkNum = Integer.parseInt(getBuffer());
						} catch (Exception e) {
							e.printStackTrace();
						}
						uicItem.setSpkNum(spkNum);

					} else if (isClosedTag(XmlTag.AV_SPK_ACM_MODE, name)) {
						// Uses the same setter as AV_GROUP_MODE, so the later of the two tags
						// determines the stored group mode.
						uicItem.setGroupMode(getBuffer());

					} else if (isClosedTag(XmlTag.MULTICH_INFO, name)) {
						uicItem.setMultiChInfo(getBuffer());

					} else if (isClosedTag(XmlTag.HTS_MAC_ADDRESS, name)) {
						uicItem.setHtsMacAddr(getBuffer());

					} else if (isClosedTag(XmlTag.NETWORK_STANDBY_MODE, name)) {
						uicItem.setNetworkStandby(getBuffer());

					} else if (isClosedTag(XmlTag.LINKMATE_OUTPUT, name)) {
						uicItem.setLinkmateOutput(getBuffer());

					} else if (isClosedTag(XmlTag.SPK_ICON, name)) {
						try {
							// A value such as "2" is stored as 2. Any parse failure logs an error
							// and falls back to the default icon.
							uicItem.setSpeakerIcon(Integer.valueOf(getBuffer()));

						} catch (Exception e) {
							WLog.e("UICTAGHANDLER", "SetSpkIcon ERROR!!! set to Default");
							uicItem.setSpeakerIcon(Speaker.SPEAKER_ICON_DEFAULT);
						}
					} else if (isClosedTag(XmlTag.BUYE, name)) {
						uicItem.setBuyer(getBuffer());
					} else if (isClosedTag(XmlTag.WIFI_REGION, name)) {
						uicItem.setWifiRegion(getBuffer());
					} else if (isClosedTag(XmlTag.UPGRADE_STATUS, name)) {
						uicItem.setUpgradeStatus(getBuffer());
					} else if (isClosedTag(XmlTag.AP_LIST, name)) {
						inApList = false;
					} else if (inApList) {
						if (isClosedTag(XmlTag.AP, name)) {
							// Appends the finished access point entry.
							apItemArrayList.add(apItem);

							inApItem = false;
						} else if (inApItem) {
							if (isClosedTag(XmlTag.AP_NAME, name)) {
								apItem.setApName(getBuffer());
							} else if (isClosedTag(XmlTag.LOCK_STATUS, name)) {
								apItem.setLockStatus(getBuffer());
							}
						}
					}
				}

				// Second chain for end tags inside a response. It runs after the first whatever
				// the first matched, and handles music, alarm, group, service, preset, diagnostic,
				// update and multihop values.
				if (isClosedTag(XmlTag.ALARM_INDEX, name)) {
					uicItem.setAlarmIndex(getBuffer());

				} else if (isClosedTag(XmlTag.MUSIC_LIST, name)) {
					inMusicList = false;
				} else if (inMusicList) {
					if (isClosedTag(XmlTag.MUSIC, name)) {
						// Each music entry copies the parent ids, device UDN and total count
						// already stored on the result. These header values must therefore close
						// before the entries; an entry that closes first gets whatever value is
						// stored at that moment, possibly null.
						musicItem.setParentId1(uicItem.getParentId());
						musicItem.setParentId2(uicItem.getParentId2());
						musicItem.setUuid(uicItem.getDeviceUdn());
						musicItem.setTotalListCount(uicItem.getListTotalCount());
						musicItemArrayList.add(musicItem);
						inMusicItem = false;

					} else if (inMusicItem) {
						if (isClosedTag(XmlTag.TYPE, name)) {
							musicItem.setType(getBuffer());

						} else if (isClosedTag(XmlTag.PLAY_INDEX, name)) {
							musicItem.setPlayIndex(getBuffer());

						} else if (isClosedTag(XmlTag.NAME, name)) {
							musicItem.setName(getBuffer());

						} else if (isClosedTag(XmlTag.TITLE, name)) {
							musicItem.setTitle(getBuffer());

						} else if (isClosedTag(XmlTag.ARTIST, name)) {
							musicItem.setArtist(getBuffer());

						} else if (isClosedTag(XmlTag.THUMBNAIL, name)) {
							musicItem.setThumbnail(getBuffer());

						} else if (isClosedTag(XmlTag.ALBUM, name)) {
							musicItem.setAlbum(getBuffer());

						}
					}
				} else if (isClosedTag(XmlTag.ALARM_LIST, name) || isClosedTag(XmlTag.ALARM_LIST_LOWER, name)) {
					// Either alarm list end tag clears the shared flag, which also stops routing
					// to sound and alarm entries.
					inAlarmList = false;

				} else if (inAlarmList) {
					// Appends the finished sound entry and returns to the state where a new
					// ALARM_SOUND may start.
					if (isClosedTag(XmlTag.ALARM_SOUND, name)) {
						alarmSoundItemArrayList.add(alarmSoundItem);
						inAlarmSoundItem = false;

					} else if (inAlarmSoundItem) {
						if (isClosedTag(XmlTag.ALARM_SOUND_INDEX, name)) {
							alarmSoundItem.setAlarmSoundIndex(getBuffer());

						}
						if (isClosedTag(XmlTag.ALARM_SOUND_NAME, name)) {
							alarmSoundItem.setAlarmSoundName(getBuffer());

						}
					} else if (inAlarmItem) {
						if (isClosedTag(XmlTag.VOLUME, name)) {
							alarmItem.setVolume(getBuffer());

						}
						// Alarm fields below are reached only while an alarm entry is open and no
						// sound entry is.
						if (isClosedTag(XmlTag.ALARM_HOUR, name)) {
							alarmItem.setHour(getBuffer());

						} else if (isClosedTag(XmlTag.ALARM_MIN, name)) {
							alarmItem.setMin(getBuffer());

						} else if (isClosedTag(XmlTag.ALARM_WEEK, name)) {
							alarmItem.setWeek(getBuffer());

						} else if (isClosedTag(XmlTag.ALARM_SET, name)) {
							alarmItem.setSet(getBuffer());

						} else if (isClosedTag(XmlTag.ALARM_RADIO_TITLE, name)) {
							alarmItem.setStationTitle(getBuffer());

						} else if (isClosedTag(XmlTag.ALARM_RADIO_DESCRIPTION, name)) {
							alarmItem.setStationDescription(getBuffer());

						} else if (isClosedTag(XmlTag.ALARM_RADIO_THUMBNAIL, name)) {
							alarmItem.setStationThumbnail(getBuffer());

						} else if (isClosedTag(XmlTag.ALARM_RADIO_URL, name)) {
							alarmItem.setStationUrl(getBuffer());

						} else if (isClosedTag(XmlTag.SOUND_ENABLE, name)) {
							alarmItem.setSoundEnable(getBuffer());

						} else if (isClosedTag(XmlTag.SOUND, name)) {
							alarmItem.setSound(getBuffer());

						} else if (isClosedTag(XmlTag.DURATION, name)) {
							alarmItem.setDuration(getBuffer());

						} else if (isClosedTag(XmlTag.ALARM_SOUND_NAME, name)) {
							alarmItem.setAlarmSoundName(getBuffer());

						}
					}
				} else if (isClosedTag(XmlTag.GROUP_NAME, name)) {
					uicItem.setGroupName(getBuffer());

				} else if (isClosedTag(XmlTag.GROUP_INDEX, name)) {
					uicItem.setGroupIndex(getBuffer());

				} else if (isClosedTag(XmlTag.GROUP_TYPE, name)) {
					uicItem.setGroupType(getBuffer());

				} else if (isClosedTag(XmlTag.STEREO, name)) {
					uicItem.setStereo(getBuffer());

				} else if (isClosedTag(XmlTag.CHANNEL, name)) {
					uicItem.setChannel(getBuffer());

				} else if (isClosedTag(XmlTag.SELECT_SPEAKER, name)) {
					uicItem.setSelectSpeaker(getBuffer());

				} else if (isClosedTag(XmlTag.CP_LIST, name)) {
					inCpList = false;
				} else if (inCpList) {
					if (isClosedTag(XmlTag.CP, name)) {
						// Appends the finished service entry to the inherited service list, which
						// getMetaDataItem attaches to the result.
						serviceItemList.add(serviceItem);
						inCpItem = false;
					} else if (inCpItem) {
						if (isClosedTag(XmlTag.CP_ID, name)) {
							serviceItem.setId(getBuffer());

						} else if (isClosedTag(XmlTag.CP_NAME, name)) {
							serviceItem.setName(getBuffer());
						}
					}
				} else if (isClosedTag(XmlTag.PRESET_LIST_COUNT, name)) {
					// Logs the count at error level and stores it unconverted as text.
					WLog.e("UICTAGHANDLER", "PRESET_LIST_COUNT : " + getBuffer());
					uicItem.setPresetListCount(getBuffer());

				} else if (isClosedTag(XmlTag.PRESETLIST, name)) {
					inEqPresetList = false;
				} else if (inEqPresetList) {
					if (isClosedTag(XmlTag.PRESET, name)) {
						// Appends the finished preset to the seven-band EQ list.
						sevenBandEQList.add(presetItem);
						inEqPresetItem = false;
					} else if (inEqPresetItem) {
						if (isClosedTag(XmlTag.PRESET_INDEX, name)) {
							presetItem.setPresetIndex(getBuffer());
						} else if (isClosedTag(XmlTag.PRESET_NAME, name)) {
							presetItem.setPresetName(getBuffer());
						}
					}
				} else if (isClosedTag(XmlTag.PERCENT_STATUS, name)) {
					uicItem.setPercentStatus(getBuffer());

				} else if (isClosedTag(XmlTag.CURRENT_VERSION, name)) {
					uicItem.setCurrentVersion(getBuffer());

				} else if (isClosedTag(XmlTag.DESTINATION_VERSION, name)) {
					uicItem.setDestinationVersion(getBuffer());

				} else if (isClosedTag(XmlTag.KPI_VALUE, name)) {
					uicItem.setKpiValue(getBuffer());

				} else if (isClosedTag(XmlTag.PLAY_DEMO_VALUE, name)) {
					uicItem.setPlayDemoValue(getBuffer());

				} else if (isClosedTag(XmlTag.DEMO_STATUS_VALUE, name)) {
					uicItem.setDemoStatusValue(getBuffer());

				} else if (isClosedTag(XmlTag.UART_STATUS, name)) {
					uicItem.setUartStatus(getBuffer());

				} else if (isClosedTag(XmlTag.IPERF_VALUE, name)) {
					uicItem.setDebugModeStatus(getBuffer());

				} else if (isClosedTag(XmlTag.BT_DUT_STATUS, name)) {
					uicItem.setBtDutStatus(getBuffer());

				} else if (isClosedTag(XmlTag.AP_SSID, name)) {
					uicItem.setApSsidInfo(getBuffer());

				} else if (isClosedTag(XmlTag.AP_MAC, name)) {
					uicItem.setApMAcAddr(getBuffer());

				} else if (isClosedTag(XmlTag.AP_RSSI, name)) {
					uicItem.setApRssi(getBuffer());

				} else if (isClosedTag(XmlTag.AP_CHANNEL, name)) {
					uicItem.setApChannel(getBuffer());

				} else if (isClosedTag(XmlTag.WIFIDIR_SSID, name)) {
					uicItem.setWifiDirectSsid(getBuffer());

				} else if (isClosedTag(XmlTag.WIFIDIR_RSSI, name)) {
					uicItem.setWifiDirectRssi(getBuffer());

				} else if (isClosedTag(XmlTag.WIFIDIR_CHANNEL, name)) {
					uicItem.setWifiDirectChannel(getBuffer());

				} else if (isClosedTag(XmlTag.CONNECTION_TYPE, name)) {
					uicItem.setConnectionType(getBuffer());

				} else if (isClosedTag(XmlTag.SELECTED_INDEX, name)) {
					uicItem.setSelectedIndex(getBuffer());

				} else if (isClosedTag(XmlTag.BUYER_INDEX, name)) {
					uicItem.setBuyerIndex(getBuffer());

				} else if (isClosedTag(XmlTag.BUYER_NAME, name)) {
					uicItem.setBuyerName(getBuffer());

				} else if (isClosedTag(XmlTag.SWU_SERVER_LIST, name)) {
					inSwuServerList = false;
				} else if (inSwuServerList) {
					if (isClosedTag(XmlTag.SWU_SERVER_FIRST_INDEX, name)) {
						// Appends the finished server entry. Its index and name are stored through
						// the setApIndex and setApName setters.
						swuServerItemArrayList.add(swuServerItem);
						inSwuServerItem = false;
					} else if (inSwuServerItem) {
						if (isClosedTag(XmlTag.SWU_SERVER_INDEX, name)) {
							swuServerItem.setApIndex(getBuffer());
						} else if (isClosedTag(XmlTag.SWU_SERVER_NAME, name)) {
							swuServerItem.setApName(getBuffer());
						}
					}
				} else if (isClosedTag(XmlTag.SHOP_MODE_LIST, name)) {
					inShopModeList = false;
				} else if (inShopModeList) {
					if (isClosedTag(XmlTag.SHOP_MODE_FIRST_INDEX, name)) {
						// Appends the finished shop mode entry.
						shopModeItemArrayList.add(shopModeItem);
						inShopModeItem = false;
					} else if (inShopModeItem) {
						if (isClosedTag(XmlTag.SHOP_MODE_INDEX, name)) {
							shopModeItem.setShopModeIndex(getBuffer());
						} else if (isClosedTag(XmlTag.SHOP_MODE_NAME, name)) {
							shopModeItem.setShopModeName(getBuffer());
						}
					}
				} else if (isClosedTag(XmlTag.MULTI_HOP_COUNT, name)) {
					uicItem.setMultiHopCount(getBuffer());

				} else if (isClosedTag(XmlTag.MULTI_HOP_ONOFF, name)) {
					uicItem.setMultiHopStatus(getBuffer());

				} else if (isClosedTag(XmlTag.MULTI_HOP_PARENT_NAME, name)) {
					uicItem.setMultiHopParent(getBuffer());

				} else if (isClosedTag(XmlTag.MULTI_HOP_CHILD_LIST, name)) {
					// The multihop holder is attached at this point rather than in
					// getMetaDataItem.
					uicItem.setMultihopItemList(multihopItemList);
					inMultihopChildList = false;
				} else if (inMultihopChildList) {
					if (isClosedTag(XmlTag.MULTI_HOP_CHILD, name)) {
						multihopItemList.add(multihopItem);
						inMultihopChildItem = false;
					} else if (inMultihopChildItem) {
						if (isClosedTag(XmlTag.MULTI_HOP_CHILD_NAME, name)) {
							multihopItem.setChildName(getBuffer());

						}
					}
				} else if (isClosedTag(XmlTag.EASY_SETUP_PASSWORD, name)) {
					uicItem.setEasysetupPassword(getBuffer());

				}
			}
		}
		// Clears the inherited text buffer after every end tag, matched or not, so each element's
		// text collection starts fresh.
		buf = null;
	}

	/**
	 * Attaches the current list holders, which may be null, to the result and returns it. Calling
	 * it before the root closes exposes a partly built item.
	 */
	@Override
	public MetaDataItem getMetaDataItem() {
		if (uicItem != null) {
			uicItem.setDmsItemList(dmsItemArrayList);
			uicItem.setAvSourceItemList(avSourceItemArrayList);
			uicItem.setSevenBandEQList(sevenBandEQList);
			uicItem.setApItemList(apItemArrayList);
			uicItem.setMusicItemList(musicItemArrayList);
			uicItem.setServiceItems(serviceItemList);
			uicItem.setAlarmItemList(alarmItemArrayList);
			uicItem.setAlarmSoundItemArrayList(alarmSoundItemArrayList);
			uicItem.setSwuServerTypeItemList(swuServerItemArrayList);
			uicItem.setShopModeItemList(shopModeItemArrayList);
		}
		// Null when no UIC root has opened, or when a tag opened outside the root after it closed.
		return uicItem;

	}

}
