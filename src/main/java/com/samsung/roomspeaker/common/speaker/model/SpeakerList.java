/*
 * Keeps the app-wide registry of discovered speakers, the units (groups) they are sorted into by
 * zone index, and the speaker the app is connected to. addSpeaker and removeSpeaker update a flat
 * list keyed by MAC address and then move the speaker between units through addToSpeakerUnits,
 * makeNewSpeakerUnit and removeSpeakerFromSpeakerUnit. Each structural change is reported through
 * SpeakerStatusController notifications, and setConnectedSpeaker also writes preferences. Both
 * collections are copy-on-write lists, so lookups iterate snapshots while writers change them;
 * only addSpeaker is synchronized. Static helpers build display names for a speaker or its group.
 */
package com.samsung.roomspeaker.common.speaker.model;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeakerList {

	private static final String TAG = SpeakerList.class.getSimpleName();

	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a reference
	 * before the constructor has finished.
	 */
	private static volatile SpeakerList speakerListInstance;

	/**
	 * Every known speaker, at most 32, identified by MAC address; duplicates by MAC are merged in
	 * addSpeaker rather than appended.
	 */
	private final List<Speaker> speakerList = new CopyOnWriteArrayList<Speaker>();
	/**
	 * Units built from speakerList; a unit is dropped as soon as removal leaves it with no
	 * speakers.
	 */
	private final List<SpeakerUnit> speakerUnits = new CopyOnWriteArrayList<SpeakerUnit>();
	/**
	 * Changed only through setConnectedSpeaker, which also persists its MAC and notifies
	 * listeners.
	 */
	private Speaker connectedSpeaker = null;

	private SpeakerStatusController speakerStatusController;
	


	private SpeakerList() {
		speakerStatusController = SpeakerStatusController.getInstance();
	}

	/**
	 * Double-checked locking: the unsynchronized check keeps the common path lock-free, and the
	 * second check stops two racing threads from each creating an instance.
	 */
	public static SpeakerList getInstance() {
		if (speakerListInstance == null) {
			synchronized (SpeakerList.class) {
				if (speakerListInstance == null) {
					speakerListInstance = new SpeakerList();
				}
			}
		}
		return speakerListInstance;
	}

	/**
	 * Returns a new list, so adding to or removing from it leaves the registry untouched, though
	 * the SpeakerUnit objects inside are the registry's own.
	 */
	public List<SpeakerUnit> getSpeakerUnitList() {
		List<SpeakerUnit> speakerUnitsCopy = null;
		speakerUnitsCopy = new CopyOnWriteArrayList<SpeakerUnit>(speakerUnits);
		return speakerUnitsCopy;
	}

	/**
	 * Sorted copy using speakerComparator only; the HTS-last and connected-first moves made by
	 * sortSpeakerUnitList are not applied here.
	 */
	public List<SpeakerUnit> getSpeakerUnitListByMacAddress() {

		List<SpeakerUnit> tempUnitList = new ArrayList<SpeakerUnit>(speakerUnits);
		
		Collections.sort(tempUnitList, speakerComparator);
		
		return tempUnitList;
	}

	/**
	 * Returns true only when a new MAC is stored; a known MAC or a full list returns false. In
	 * every case the speaker may still become the connected one when its MAC matches sSpeakerToGo.
	 */
	public synchronized boolean addSpeaker(Speaker speaker, boolean toNotify) {
		boolean result = false;

		WLog.d(TAG,
				"Add: "
						+ Arrays.toString(Thread.currentThread()
								.getStackTrace()));

		WLog.d("SpeakerListTest::addSpeaker", "speaker name="
				+ speaker.getName() + ", Mac=" + speaker.getMacAddress()
				+ ", ip=" + speaker.getIp());

		Speaker oldSpeaker = getSpeakerByMacAddress(speaker.getMacAddress());
		if (oldSpeaker != null) {
			result = false;

			// The stored object stays in the list; the zone index, zone type and group name of the
			// incoming object are applied to it and the incoming object itself is not stored.
			renewSpeakerInfo(oldSpeaker, speaker);
		} else {

			// At the limit a new MAC is only logged: no unit is made and no notification is sent.
			if (speakerList.size() < 32) {
				speakerList.add(speaker);
				result = true;
				// addToSpeakerUnits sends CHANGE_SPEAKER_UNIT_ADD by itself, so unit listeners
				// hear of the speaker even when toNotify is false.
				addToSpeakerUnits(speaker, speaker.getZoneIndex());

				/*
				 * A speaker added through easy setup becomes the speaker to go
				 * to.
				 */
				if (MultiRoomUtil.sSpeakerAddedByEasySetup && speaker != null && speaker.getSpeakerType() != SpeakerType.HTS) {
				    // HTS speakers added by easy setup never become the go-to target.
				    WLog.d(TAG, "Assign Speaker to go address");
                    MultiRoomUtil.sSpeakerToGo = speaker.getMacAddress();
				}

				if (toNotify)
					speakerStatusController.notifyDataChanged(speaker,
							SpeakerDataType.CHANGE_SPEAKER_LIST_ADD);
			} else {
				WLog.d(TAG, "Speaker Max Count Over");
			}
		}

		// Also runs for an already known MAC, so a re-announced speaker can become connected; zone
		// type 'S' or SUBDEVICE mode keeps it from being chosen.
		if (MultiRoomUtil.sSpeakerToGo != null && MultiRoomUtil.sSpeakerToGo.equals(speaker.getMacAddress())) {
			if('S' != speaker.getZoneType() && ModeType.SUBDEVICE != speaker.getMode()) 
			{
				WLog.d("TiggerTest", "sSpeakerToGo: "+speaker.getMacAddress());
				// Looks up the stored instance so the kept object, not the incoming duplicate, is
				// connected; if the list was full the lookup yields null and
				// setConnectedSpeaker(null) clears the connection.
				Speaker connectedSpeaker = SpeakerList.getInstance().getSpeakerByMacAddress(speaker.getMacAddress());
				setConnectedSpeaker(connectedSpeaker);
			}
            
        }

		return result;
	}

	/**
	 * Matches by MAC, so any object with the same MAC removes the stored speaker and empties or
	 * shrinks its unit; when the list becomes empty FIRST_AVSOURCE_CALL is set back to true.
	 */
	public void removeSpeaker(Speaker speaker, boolean toNotify) {
		String macAddr = speaker.getMacAddress();
		Speaker removeSpeaker = getSpeakerByMacAddress(macAddr);
		SpeakerUnit modifyUnit = getSpeakerUnitByMacAddress(macAddr);

		if (removeSpeaker != null) {
			speakerList.remove(removeSpeaker);
		}

		removeSpeakerFromSpeakerUnit(modifyUnit, speaker);
		
		if(speakerList != null && speakerList.size() == 0) {
			MultiRoomUtil.FIRST_AVSOURCE_CALL = true;
		}

		if (toNotify)
			speakerStatusController.notifyDataChanged(speaker,
					SpeakerDataType.CHANGE_SPEAKER_LIST_REMOVE);
	}

	/**
	 * With the speaker already in a unit, it moves to another unit with the same zone index if one
	 * exists; otherwise the matching unit can only be its current one, since
	 * getOtherSpeakrUnitByZoneIndex found no other, and a zone index below 1 gives it a unit of
	 * its own. A speaker in no unit joins the unit with that zone index or starts a new one.
	 * Example: A alone in its unit reports zone 2 while unit U has zone 2, so A joins U and its
	 * old unit is removed with CHANGE_SPEAKER_UNIT_REMOVE.
	 */
	public void addToSpeakerUnits(Speaker speaker, int zoneIndex) {

		WLog.d("SpeakerListTest::addToSpeakerUnits", "speaker name="
				+ speaker.getName() + ", Mac=" + speaker.getMacAddress()
				+ ", ip=" + speaker.getIp());

		SpeakerUnit currentUnit = getSpeakerUnitByMacAddress(speaker
				.getMacAddress());
		SpeakerUnit targetUnit = getSpeakrUnitByZoneIndex(zoneIndex);
		SpeakerUnit targetOtherUnit = getOtherSpeakrUnitByZoneIndex(speaker,
				zoneIndex);

		if (currentUnit != null) {
			if (targetOtherUnit != null) {

				List<Speaker> tempList = targetOtherUnit.getSpeakerList();

				if (tempList != null && !tempList.contains(speaker)) {
					targetOtherUnit.addSpeaker(speaker);
					removeSpeakerFromSpeakerUnit(currentUnit, speaker);
				}

			} else if (targetUnit != null) {

				List<Speaker> tempList = targetUnit.getSpeakerList();

				if (tempList != null && !tempList.contains(speaker)) {
					targetUnit.addSpeaker(speaker);
					removeSpeakerFromSpeakerUnit(currentUnit, speaker);
				}
			} else {
				// makeNewSpeakerUnit takes the speaker out of currentUnit before creating its
				// single-speaker unit.
				makeNewSpeakerUnit(speaker);
			}
		} else {
			if (targetUnit == null) {
				makeNewSpeakerUnit(speaker);
			} else {
				targetUnit.addSpeaker(speaker);
			}
		}

		// Sent even when nothing moved, and after makeNewSpeakerUnit has already sent the same
		// type.
		speakerStatusController.notifyDataChanged(speaker,
				SpeakerDataType.CHANGE_SPEAKER_UNIT_ADD);

		if (this.connectedSpeaker != null
				&& connectedSpeaker.equals(speaker)
				&& speaker.getZoneType() == 'S') // rescue self - unit
		{
			resetConnectedSpeaker();
		}
	}

	/**
	 * The speaker passed in is what the CHANGE_SPEAKER_UNIT_REMOVE notification carries, since the
	 * unit is already empty.
	 */
	private void removeSpeakerFromSpeakerUnit(SpeakerUnit unit, Speaker speaker) {
		if (unit != null) {
			unit.removeSpeaker(speaker);
			if (unit.speakerList.size() < 1) {
				removeSpeakerUnit(unit);

				speakerStatusController.notifyDataChanged(speaker,
						SpeakerDataType.CHANGE_SPEAKER_UNIT_REMOVE);
			}
		}
	}

	/**
	 * On success the speaker leaves its group for a unit of its own before UNGROUP_SPEAKER is
	 * sent; on failure units stay unchanged.
	 */
	public void removeFromGroupSpeakerUnit(Speaker speaker, boolean success) {
		if (success) {
			makeNewSpeakerUnit(speaker);

			speakerStatusController.notifyDataChanged(speaker,
					SpeakerDataType.UNGROUP_SPEAKER);
		} else
			speakerStatusController.notifyDataChanged(speaker,
					SpeakerDataType.UNGROUP_FAILED);
	}

	/**
	 * Taking the speaker out of its old unit first keeps it from being listed in two units; the
	 * list is re-sorted after the new unit is appended.
	 */
	private void makeNewSpeakerUnit(Speaker speaker) {

		SpeakerUnit oldUnit = getSpeakerUnitByMacAddress(speaker
				.getMacAddress());
		removeSpeakerFromSpeakerUnit(oldUnit, speaker);

		SpeakerUnit newUnit = new SpeakerUnit();
		newUnit.addSpeaker(speaker);
		speakerUnits.add(newUnit);

		sortSpeakerUnitList();

		speakerStatusController.notifyDataChanged(speaker,
				SpeakerDataType.CHANGE_SPEAKER_UNIT_ADD);
	}

	/**
	 * Three passes: sort by main MAC, move units whose master is HTS to the end keeping their
	 * order, then move the connected unit to index 0. Example: masters A(HTS), B, C with C
	 * connected give A,B,C, then B,C,A, then C,B,A.
	 */
	public void sortSpeakerUnitList() {
		List<SpeakerUnit> tempUnitList = new ArrayList<SpeakerUnit>(
				speakerUnits);
		Collections.sort(tempUnitList, speakerComparator);

		speakerUnits.clear();

		List<SpeakerUnit> htsList = new ArrayList<SpeakerUnit>();
		for (SpeakerUnit unit : tempUnitList) {
			Speaker tempMasterSpeaker = unit.getMasterSpeaker();
			if (tempMasterSpeaker != null
					&& tempMasterSpeaker.getSpeakerType() == SpeakerType.HTS) {
				htsList.add(unit);
			} else {
				speakerUnits.add(unit);
			}
		}

		for (SpeakerUnit unit : htsList) {
			speakerUnits.add(unit);
		}

		// Looked up after the rebuild, so the connected unit is moved even if it is an HTS unit
		// placed last.
		SpeakerUnit connectedUnit = getConnectedSpeakerUnit();
		if (connectedUnit != null) {
			int currentIndex = speakerUnits.indexOf(connectedUnit);
			if (currentIndex != 0) {
				speakerUnits.remove(connectedUnit);
				speakerUnits.add(0, connectedUnit);
			}
		}
	}

	private void removeSpeakerUnit(SpeakerUnit unit) {
		if (unit != null) {
			speakerUnits.remove(unit);
		}
	}

	/**
	 * First unit holding a speaker with this MAC; a null or empty MAC returns null without
	 * scanning.
	 */
	public SpeakerUnit getSpeakerUnitByMacAddress(String macAddr) {
		if (macAddr != null && !macAddr.isEmpty()) {
			for (SpeakerUnit unit : speakerUnits) {
				if (unit.getSpeakerByMacAddress(macAddr) != null) {
					return unit;
				}
			}
		}

		return null;
	}

	/**
	 * -1 when the unit is not registered; positions reflect the last sortSpeakerUnitList.
	 */
	public int getUnitIndex(SpeakerUnit unit) {
		return speakerUnits.indexOf(unit);
	}

	/**
	 * Zone index 0 or below is treated as no group and yields null; otherwise the first unit with
	 * that index.
	 */
	public SpeakerUnit getSpeakrUnitByZoneIndex(int zoneIndex) {
		if (zoneIndex >= 1) {
			for (SpeakerUnit unit : speakerUnits) {
				if (unit.getZoneIndex() == zoneIndex) {
					return unit;
				}
			}
		}

		return null;
	}

	/**
	 * Passes the searched MAC to each unit's getZoneMainMacAddress and returns the first unit
	 * whose answer equals it.
	 */
	public SpeakerUnit getSpeakrUnitByZoneMainMacAddress(String gorupMainMac) {
		if (gorupMainMac != null && !gorupMainMac.isEmpty()) {
			for (SpeakerUnit unit : speakerUnits) {
				if (gorupMainMac.equals(unit
						.getZoneMainMacAddress(gorupMainMac))) {
					return unit;
				}
			}
		}

		return null;
	}

	/**
	 * First unit with the zone index that is not the unit currently holding the speaker, so a
	 * speaker is never steered back into its own unit.
	 */
	public SpeakerUnit getOtherSpeakrUnitByZoneIndex(Speaker speaker,
			int zoneIndex) {
		if (zoneIndex >= 1) {
			for (SpeakerUnit unit : speakerUnits) {
				if (unit.getZoneIndex() == zoneIndex) {
					SpeakerUnit tempUnit = getSpeakerUnitByMacAddress(speaker
							.getMacAddress());
					if (unit != tempUnit) {
						return unit;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Scans a snapshot from getAllSpeakers and returns the first speaker whose IP equals the
	 * argument.
	 */
	public Speaker getSpeakerByIpAddress(String ipAddr) {
		if (ipAddr != null && !ipAddr.isEmpty()) {
			List<Speaker> speakerListCopy = getAllSpeakers();
			for (Speaker speaker : speakerListCopy) {
				if (speaker.getIp().equals(ipAddr)) {
					return speaker;
				}
			}
		}
		return null;
	}

	/**
	 * Scans a snapshot, skipping speakers with no MAC; returns the first match or null.
	 */
	public Speaker getSpeakerByMacAddress(String macAddr) {
		if (macAddr != null && !macAddr.isEmpty()) {
			List<Speaker> speakerListCopy = getAllSpeakers();
			for (Speaker speaker : speakerListCopy) {
				if (speaker.getMacAddress() != null
						&& speaker.getMacAddress().equals(macAddr)) {
					return speaker;
				}
			}
		}

		return null;
	}

	/**
	 * Null clears the connection and notifies only if one was set. An equal speaker is ignored; a
	 * different one is stored, its Tigger MAC written under LAST_SPEAKER_MAC, listeners notified,
	 * and the last AP name copied to the last-connected AP key, so both preferences change only
	 * when the connection does.
	 */
	public void setConnectedSpeaker(Speaker connectedSpeaker) {

		if (connectedSpeaker == null) {
			if (this.connectedSpeaker != null) {
				this.connectedSpeaker = null;

				speakerStatusController.notifyDataChanged(connectedSpeaker,
						SpeakerDataType.CHANGE_CONNECTED_SPEAKER);
			}
			return;
		}

		if (this.connectedSpeaker == null
				|| !this.connectedSpeaker.equals(connectedSpeaker)) {
			this.connectedSpeaker = connectedSpeaker;
			MultiRoomUtil
					.getSharedPreference()
					.writeString(
							AppSharedPreference.LAST_SPEAKER_MAC,
							connectedSpeaker.getTiggerMacAddress());

			speakerStatusController.notifyDataChanged(connectedSpeaker,
					SpeakerDataType.CHANGE_CONNECTED_SPEAKER);

			MultiRoomUtil
					.getSharedPreference()
					.writeString(
							"com.samsung.roomspeaker.LAST_CONNECTED_SPK_AP_NAME",
							MultiRoomUtil
									.getSharedPreference()
									.readString(
											"com.samsung.roomspeaker.LAST_AP_NAME",
											null));
		}
	}

	public Speaker getConnectedSpeaker() {
		return connectedSpeaker;
	}

	/**
	 * Null when nothing is connected or when the connected speaker sits in no unit.
	 */
	public SpeakerUnit getConnectedSpeakerUnit() {
		SpeakerUnit connectedUnit = null;

		if (connectedSpeaker != null) {
			String macAddr = connectedSpeaker.getMacAddress();

			for (SpeakerUnit unit : speakerUnits) {
				Speaker speaker = unit.getSpeakerByMacAddress(macAddr);
				if (speaker != null) {
					connectedUnit = unit;
					break;
				}
			}
		}

		return connectedUnit;
	}

	/**
	 * Chooses the master of the first unit, in current order, whose master is not HTS; with none
	 * it clears the connection and returns null.
	 */
	public Speaker resetConnectedSpeaker() {

		Speaker masterSpeaker = null;
		for (SpeakerUnit unit : speakerUnits) {
			masterSpeaker = unit.getMasterSpeaker();
			if (masterSpeaker != null
					&& masterSpeaker.getSpeakerType() != SpeakerType.HTS) {
				setConnectedSpeaker(masterSpeaker);
				return masterSpeaker;
			}
		}

		setConnectedSpeaker(null);

		return null;
	}

	/**
	 * Only units with exactly one speaker and a master count; an HTS master is offered only when
	 * its AV source item exists and has no assigned speaker MAC.
	 */
	public List<Speaker> getAvailableMultispkGroupSpeakers() {

		List<Speaker> speakers = new ArrayList<Speaker>();
		List<SpeakerUnit> speakerUnitListCopy = null;		
			speakerUnitListCopy = new CopyOnWriteArrayList<SpeakerUnit>(
					speakerUnits);

		for (SpeakerUnit unit : speakerUnitListCopy) {
			Speaker masterSpeaker = unit.getMasterSpeaker();
			if (unit.getSpeakerCount() == 1 && masterSpeaker != null) {

				if (masterSpeaker.getSpeakerType() == SpeakerType.HTS) {
					AVSourceItem item = AvDeviceList.getInstance()
							.getAvSourceItemByMacAddr(
									masterSpeaker.getMacAddress());
					if (item != null) {
						if (item.getUsededSpeakerMacAddr() == null
								|| item.getUsededSpeakerMacAddr().isEmpty()) {
							speakers.add(masterSpeaker);
						}
					}
				} else {
					speakers.add(masterSpeaker);
				}

			}
		}

		return speakers;
	}

	/**
	 * This function is responsible for returning list of multi-channel capable speakers
	 * @return List<Speaker> - returns speaker list for multi-channel speakers.
	 */
	public List<Speaker> getAvailableMultiChSupportedSpeakers() {
		
		List<Speaker> returnSpeakerList = new CopyOnWriteArrayList<Speaker>();
		List<SpeakerUnit> speakerUnitListCopy = null;		
			speakerUnitListCopy = new CopyOnWriteArrayList<SpeakerUnit>(
							speakerUnits);

		for (SpeakerUnit zoneUnit : speakerUnitListCopy) {
			Speaker masterSpeaker = zoneUnit.getMasterSpeaker();
			if (masterSpeaker != null && masterSpeaker.isMultiChannelSupport()){
				if (zoneUnit.getSpeakerCount() <= 1) {
					ModeType modeType = masterSpeaker.getMode();
					SpeakerType speakerType = masterSpeaker.getSpeakerType();
					// A sound bar qualifies only in HDMI, HDMI1, HDMI2 or DEVICE mode; other
					// multichannel-capable types qualify in any mode.
					if (SpeakerType.SOUND_BAR == speakerType) {
						if (ModeType.HDMI == modeType
								|| ModeType.HDMI1 == modeType
								|| ModeType.HDMI2 == modeType
								|| ModeType.DEVICE == modeType) {
							returnSpeakerList.add(masterSpeaker);
						}
					} else {
						returnSpeakerList.add(masterSpeaker);
					}
						
				}
			}
			
		}
		return returnSpeakerList;
	}
	
	/**
	 * Counts units that have a master, so a group counts once and masterless units not at all.
	 */
	public int getGeneralSpeakersCount() {

		List<Speaker> speakers = new ArrayList<Speaker>();
		for (SpeakerUnit unit : speakerUnits) {
			Speaker masterSpeaker = unit.getMasterSpeaker();			

			if (masterSpeaker != null ) {
					speakers.add(masterSpeaker);
				}
		}

		return speakers.size();
	}

	/**
	 * Checks every stored speaker, group members included, unlike getSpeakerListByVersionType
	 * which checks masters only.
	 */
	public List<Speaker> getSpeakerListByType(SpeakerType type) {

		List<Speaker> speakers = new ArrayList<Speaker>();		

		List<Speaker> speakersLst = getAllSpeakers();
		for (Speaker speaker : speakersLst) {
			if (speaker.getSpeakerType() == type) {
				speakers.add(speaker);
			}
		}

		return speakers;
	}

	public List<Speaker> getSpeakerListByVersionType(SpeakerVersionType type) {

		List<Speaker> speakers = new ArrayList<Speaker>();		
		for (SpeakerUnit unit : speakerUnits) {
			Speaker masterSpeaker = unit.getMasterSpeaker();
			if (masterSpeaker != null) {
				if (masterSpeaker.getVersionType() == type) {
					speakers.add(masterSpeaker);
				}
			}
		}

		return speakers;
	}

	public List<Speaker> getAllSpeakerListByVersionType(SpeakerVersionType type) {

		List<Speaker> speakers = new ArrayList<Speaker>();		
		List<Speaker> speakerlistCopy=null;
		speakerlistCopy=new CopyOnWriteArrayList<Speaker>(speakerList);
		for (Speaker speaker : speakerlistCopy) {
			if (speaker != null) {
				if (speaker.getVersionType() == type) {
					speakers.add(speaker);
				}
			}
		}

		return speakers;

	}
	/**
	 * Speakers whose multihop count is 2 or more.
	 */
	public List<Speaker> getMultihopChildList() {

		List<Speaker> speakers = new ArrayList<Speaker>();		
		List<Speaker> speakerlistCopy=null;
		speakerlistCopy=new CopyOnWriteArrayList<Speaker>(speakerList);
		for (Speaker speaker : speakerlistCopy) {
			if (speaker != null) {
				if (speaker.getMultihopCount() >=2) {
					speakers.add(speaker);
				}
			}
		}

		return speakers;

	}
	
	/**
	 * A plain ArrayList snapshot, so callers may modify it and iterate it while the registry
	 * changes.
	 */
	public List<Speaker> getAllSpeakers() {		
		List<Speaker> speakerListCopy = null;
		speakerListCopy=new ArrayList<Speaker>();
		for (Speaker speaker : speakerList) {
			speakerListCopy.add(speaker);
		}

		return speakerListCopy;

	}

	/**
	 * Clearing the connection first sends CHANGE_CONNECTED_SPEAKER if one was set; no list or unit
	 * notifications follow, and FIRST_AVSOURCE_CALL is reset as removeSpeaker does for an empty
	 * list.
	 */
	public void clear() {

		setConnectedSpeaker(null);
		speakerList.clear();

		for (SpeakerUnit unit : speakerUnits) {
			unit.clear();
		}
		speakerUnits.clear();
		
		MultiRoomUtil.FIRST_AVSOURCE_CALL = true;
	}

	/**
	 * Applies the incoming speaker's zone index, zone type and group name to the stored object,
	 * only if its MAC is still registered.
	 */
	private void renewSpeakerInfo(Speaker oldSpeaker, Speaker newSpeaker) {
		Speaker currentSpeaker = getSpeakerByMacAddress(newSpeaker
				.getMacAddress());

		if (currentSpeaker != null) {

			SpeakerDataSetter.getInstance().setSpeakerZoneData(oldSpeaker,
					newSpeaker.getZoneIndex(), newSpeaker.getZoneType(),
					newSpeaker.getGroupName());
		}
	}

	/**
	 * Sorts units by main MAC address. A unit without a master uses the group main MAC for its
	 * first speaker's zone index. An empty unit sorts before a non-empty one. A null address sorts after
	 * a non-null one.
	 */
	private static final Comparator<SpeakerUnit> speakerComparator = new Comparator<SpeakerUnit>() {
		// Locale-aware collation from the default locale, rather than String.compareTo, decides
		// the MAC ordering.
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(SpeakerUnit unit1, SpeakerUnit unit2) {

			// The default of -1 covers a non-null first address against a null second, putting the
			// null one last.
			int result = -1;

			Speaker masterSpeaker1 = unit1.getMasterSpeaker();
			Speaker masterSpeaker2 = unit2.getMasterSpeaker();
			String macAddress1 = "";
			String macAddress2 = "";

			if (masterSpeaker1 == null) {
				if (!(unit1.getSpeakerCount() > 0)) {
					// Two empty units compare equal.
					return unit2.getSpeakerCount() > 0 ? -1 : 0;
				}

				Speaker tempSpeaker = unit1.getSpeakerList().get(0);
				int groupIndex = tempSpeaker.getZoneIndex();

				// Example: a masterless unit whose first speaker has zone index 3 sorts by
				// getGroupMainMacAddress(3).
				macAddress1 = MultiRoomUtil.getGroupMainMacAddress(groupIndex);
			} else {
				macAddress1 = masterSpeaker1.getMacAddress();
			}

			if (masterSpeaker2 == null) {
				if (!(unit2.getSpeakerCount() > 0)) {
					// Reached only when unit1 is not empty, so the empty unit2 sorts first.
					return 1;
				}

				Speaker tempSpeaker = unit2.getSpeakerList().get(0);
				int groupIndex = tempSpeaker.getZoneIndex();

				macAddress2 = MultiRoomUtil.getGroupMainMacAddress(groupIndex);
			} else {
				macAddress2 = masterSpeaker2.getMacAddress();
			}
			// compare main mac addresses to determine order
			if (macAddress1 == null) {
				result = macAddress2 == null ? 0 : 1;
			} else if (macAddress2 != null) {
				result = collator.compare(macAddress1, macAddress2);
			}
			return result;
		}
	};
	
	/**
	 * It will check whether the av source will list in multi-room active speaker list or not
	 * @param currentSpeaker - Speaker which is the menu speaker.
	 * @param sourceMacAddr - mac address of av source.
	 */
	public boolean isAvSourceShowInSourceList(final Speaker currentSpeaker , final String sourceMacAddr)
	{
	   boolean result = false;
		
		// assign is the MAC of the speaker the AV source is given to, or empty when the source has
		// no item.
		AVSourceItem item = AvDeviceList.getInstance().getAvSourceItemByMacAddr(sourceMacAddr);
		String assign = "";
		if (item != null) {
			assign = item.getUsededSpeakerMacAddr();
		}

		// A LINK_MATE menu speaker never lists the source.
		if (SpeakerType.LINK_MATE == currentSpeaker.getSpeakerType()) {
			return result;
		}
		
		List<SpeakerUnit> speakerZoneListCopy = null;
		speakerZoneListCopy = new CopyOnWriteArrayList<SpeakerUnit>(speakerUnits);
		
		// Any HTS speaker with the source's MAC and zone type 'S' hides the source. In units of
		// two or more, the first speaker whose MAC equals assign decides: true only when it is the
		// menu speaker. Example: source assigned to B in group {A,B} shows for B but not A. With
		// no match the source is shown.
		for (SpeakerUnit speakerUnit : speakerZoneListCopy) {
			if (speakerUnit != null) {
				for (Speaker speaker : speakerUnit) {
					if (speaker != null) {
						if ((speaker.getSpeakerType() == SpeakerType.HTS)
								&& (speaker.getMacAddress().equals(sourceMacAddr))
								&& (speaker.getZoneType() == 'S')) {
							return result;
						}
						if (speakerUnit.getSpeakerCount() > 1) {
							String spkMac = speaker.getMacAddress();
							if (spkMac != null)
							{
								if (spkMac.equals(assign)) {
									if (speaker.equals(currentSpeaker)) {
										result = true;
									} else {
										result = false;
									}
									return result;
								}
							}
						}
						
					}
				}
			}
		}			
	
		return true;
	}

	/**
	 * The speaker with zone type 'M' goes first, the rest follow in list order, joined by " + "
	 * with the trailing separator cut. Example: [B, A(M), C] gives "A + B + C"; if several are 'M'
	 * the last wins and the others are dropped; an empty list gives "".
	 */
	public static String makeGroupName(List<Speaker> speakers) {
		String groupName = "";
		String mainSpkName = "";
		for (Speaker speaker : speakers) {
			if (speaker.getZoneType() == 'M') {
				mainSpkName = speaker.getName() + " + ";
			} else {
				groupName += speaker.getName() + " + ";
			}
		}

		groupName = mainSpkName + groupName;
		if (groupName.length() > 3) {
			groupName = groupName.substring(0, groupName.length() - 3);
		}

		return groupName;
	}

	/**
	 * Not in a unit gives the speaker's own name; no master gives the first unit member's name, or
	 * null if none. With a master, a single unit or a lone speaker with nonzero zone index shows
	 * the master name; otherwise aasync mode gives the joined names, avsync the group name with a
	 * channel count, and any other mode null.
	 */
	public static String getSpeakersName(Speaker speaker) {

		String speakerName = null;

		SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(
				speaker.getMacAddress());

		if (unit == null) {
			speakerName = speaker.getName();
		} else {
			Speaker masterSpeaker = unit.getMasterSpeaker();
			if (masterSpeaker != null) {
				if (unit.isSingleUnit()
						|| (unit.getSpeakerCount() == 1 && unit.getZoneIndex() != 0)) {
					speakerName = masterSpeaker.getName();
				} else {
					if ("aasync".equals(masterSpeaker.getAcmMode())) {
						speakerName = makeGroupName(unit.getSpeakerList());
					} else if ("avsync".equals(masterSpeaker.getAcmMode())) {
					    
				        /*
				         * Group name followed by the channel count; a three-speaker group
				         * on some sound bar models counts as 5 channels, on other sound bars as 4.
				         */
					    String mcCount = "";
	                    // Example: a three-speaker K950 sound bar group shows "Name(5CH)", another
	                    // three-speaker sound bar "Name(4CH)", and a two-speaker group
	                    // "Name(2CH)".
	                    if (masterSpeaker.getSpeakerType() == SpeakerType.SOUND_BAR && 
	                            (masterSpeaker.getModelName().contains("J8500") || masterSpeaker.getModelName().contains("K650")|| masterSpeaker.getModelName().contains("K850") || masterSpeaker.getModelName().contains("K950")) 
	                            && unit.getSpeakerCount() == 3) {
	                        mcCount = 5+"";
	                    } else if (masterSpeaker.getSpeakerType() == SpeakerType.SOUND_BAR && unit.getSpeakerCount() == 3) {
	                        mcCount = 4+"";
	                    }
	                    else {
	                        mcCount = unit.getSpeakerCount() + "";
	                    }
					    
						speakerName = masterSpeaker.getGroupName() + "("
								+ mcCount + "CH" + ")";
					}
				}
			} else {
				List<Speaker> speakerList = unit.getSpeakerList();

				if (speakerList != null && speakerList.size() >= 1) {

					Speaker speakerTemp = speakerList.get(0);

					speakerName = speakerTemp.getName();
				}
			}
		}
		return speakerName;
	}
}
