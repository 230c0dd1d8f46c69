/*
 * Groups the speakers of one playback unit, tracks which of them is the master, and sorts members
 * into linked and unlinked volume lists. addSpeaker accepts only speakers with a non-empty MAC
 * address, starts each new member as unlinked and picks the master: the lone speaker of a single
 * unit, otherwise a speaker whose zone type is 'M'. addLinkVolumeSpeaker moves a speaker from the
 * unlinked list to the linked one, removeLinkVolumeSpeaker moves a member back, and removeSpeaker
 * takes it out of all three lists. Unit volume is the master's own for a single unit and a scaled
 * average over members otherwise.
 */
package com.samsung.roomspeaker.common.speaker.model;

import com.samsung.roomspeaker.common.debug.WLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpeakerUnit implements Iterable<Speaker> {
	List<Speaker> speakerList = new ArrayList<Speaker>();
	List<Speaker> linkVolumeSpeakerList = new ArrayList<Speaker>();
	List<Speaker> unlinkVolumeSpeakerList = new ArrayList<Speaker>();

	Speaker masterSpeaker;
	SpeakerDataSetter dataSetter;
	private int spkNum;

	public SpeakerUnit() {
		init();
	}

	private void init() {
		dataSetter = SpeakerDataSetter.getInstance();
	}

	public List<Speaker> getSpeakerList() {
		return speakerList;
	}

	public Speaker getMasterSpeaker() {
		return masterSpeaker;
	}
	
	public int getSpkNum() {
		 return spkNum;
	}
	
	public void setSpkNum(int spkNum) {
		this.spkNum = spkNum;
	}

	public void addSpeaker(Speaker speaker) {
		if (speaker != null && speaker.getMacAddress() != null && !speaker.getMacAddress().isEmpty()) {
			speakerList.add(speaker);
            addUnlinkVolumeSpeaker(speaker);
			// isSingleUnit is checked after the add, so a first speaker with zone type 'N' becomes
			// master of a one-speaker unit.
			if (isSingleUnit()) {
				masterSpeaker = speaker;
			} else if ('M' == speaker.getZoneType()) {
				masterSpeaker = speaker;
				// In "avsync" mode the unit's spkNum is copied from the master, but only while it
				// is still 0.
				if(speaker.getAcmMode().equals("avsync") && (spkNum   == 0)) {
					spkNum = speaker.spkNum;
				}			
			}
		}
	}

	public void removeSpeaker(Speaker speaker) {
		Speaker removeSpeaker = getSpeakerByMacAddress(speaker.getMacAddress());
		if (removeSpeaker != null) {
			speakerList.remove(removeSpeaker);
            // Removed from speakerList first so removeLinkVolumeSpeaker does not put it back into
            // the unlinked list.
            removeLinkVolumeSpeaker(removeSpeaker);
            removeUnlinkVolumeSpeaker(removeSpeaker);
		}
		
		// The master is cleared when the removed speaker was the master or has zone type 'M'; no
		// other member is promoted.
		if (removeSpeaker != null && (removeSpeaker == masterSpeaker || 'M' == removeSpeaker.getZoneType())) {
			masterSpeaker = null;
		}
	}

	public void clear() {
		// Only the member list and master are reset; the linked and unlinked lists and spkNum keep
		// their values.
		speakerList.clear();
		masterSpeaker = null;
	}

	public int getSpeakerCount() {
		return speakerList == null ? 0 : speakerList.size();
	}

	public int getZoneIndex() {
		return speakerList.size() > 0 ? speakerList.get(0).getZoneIndex() : 0;
	}

	public String getGroupName() {
		return masterSpeaker == null ? null : masterSpeaker.getGroupName();
	}

	public int getGroupIndex() {
		return masterSpeaker == null ? 0 : masterSpeaker.getZoneIndex();
	}

	public String getAcmMode() {
		return masterSpeaker == null ? null : masterSpeaker.getAcmMode();
	}

	public boolean isSingleUnit() {
		// A single unit is exactly one speaker of zone type 'N'; a lone 'M' speaker counts as a
		// group.
		return speakerList.size() == 1 && speakerList.get(0).getZoneType() == 'N';
	}

	public float getUnitVolume() {
		return isSingleUnit() ? masterSpeaker.getVolume() : getGroupVolume();
	}

	private int getGroupVolume() {

		if (masterSpeaker == null) {
			return -1;
		} else {
			float masterVolume;
			if (masterSpeaker.getSpeakerType().isMaxVolume50())
				masterVolume = Speaker.VOLUME_MAX_50;
			else
				masterVolume = Speaker.VOLUME_MAX_30;

			float volume = 0;
			int unitSpeakerCount = 0;

			// Only variable-output speakers in normal status count. Each volume is rescaled from
			// that speaker's maximum to the master's, so a member on the VOLUME_MAX_30 scale under
			// a VOLUME_MAX_50 master adds volume × VOLUME_MAX_50 / VOLUME_MAX_30. The sum is
			// averaged and truncated to int.
			for (Speaker speaker : speakerList) {
				if (speaker.isVariable == true && speaker.isStatusNormal == true) {
					float speakerVolume;
					if (speaker.getSpeakerType().isMaxVolume50())
						speakerVolume = Speaker.VOLUME_MAX_50;
					else
						speakerVolume = Speaker.VOLUME_MAX_30;

					volume += (speaker.getVolume() * masterVolume) / speakerVolume;

					unitSpeakerCount++;
				}
			}

			return (int) (volume / unitSpeakerCount);
		}
	}

	public Speaker getSpeakerByMacAddress(String macAddr) {
		if (macAddr == null || macAddr.isEmpty())
			return null;

		for (Speaker speaker : speakerList) {

			// Exact, case-sensitive MAC match; the first matching member is returned.
			if (macAddr.equals(speaker.getMacAddress()))
				return speaker;
		}
		return null;
	}

	public Speaker getZoneMainMacAddress(String macAddr) {
		if (macAddr == null || macAddr.isEmpty())
			return null;

		for (Speaker speaker : speakerList) {

			// Returns the first member whose zone-main MAC equals the argument.
			if (macAddr.equals(speaker.getZoneMainMacAddress()))
				return speaker;
		}
		return null;
	}

	public void updateSpeakerData(Speaker speaker) {
		Speaker oldSpeaker = getSpeakerByMacAddress(speaker.getMacAddress());

		// Adds only unknown MACs; an existing entry is not replaced and the volume lists are left
		// as they are.
		if (oldSpeaker == null) {
			speakerList.add(speaker);
		} 
	}

	@Override
	public Iterator<Speaker> iterator() {
		return speakerList.iterator();
	}

	// Speakers whose volume is linked; every other unit speaker is kept in the unlinked list.

	public List<Speaker> getLinkVolumeSpeakerList() {
		return linkVolumeSpeakerList;
	}

	public int getLinkVolumeCount() {
		return linkVolumeSpeakerList.size();
	}

	public void addLinkVolumeSpeaker(Speaker speaker) {
		// Null speakers, speakers without a MAC and duplicates are ignored; a newly linked speaker
		// leaves the unlinked list, so it sits in only one of the two.
		if (speaker != null && speaker.getMacAddress() != null && !speaker.getMacAddress().isEmpty() && !linkVolumeSpeakerList.contains(speaker)) {
			linkVolumeSpeakerList.add(speaker);
			WLog.d("SpeakerUnit", "addLinkVolumeSpeaker = " + speaker.getName() + ", size = " + getLinkVolumeCount());

            if (unlinkVolumeSpeakerList.contains(speaker)) {
                unlinkVolumeSpeakerList.remove(speaker);
			}
		}
	}
	
	public void addLinkVolumeSpeaker(Speaker speaker, int i) {
		if (speaker != null && speaker.getMacAddress() != null && !speaker.getMacAddress().isEmpty() && !linkVolumeSpeakerList.contains(speaker)) {
			// Same as the one-argument form, but inserts at position i, which must lie within
			// 0..size of the linked list.
			linkVolumeSpeakerList.add(i, speaker);
			WLog.d("SpeakerUnit", "addLinkVolumeSpeaker = " + speaker.getName() + ", size = " + getLinkVolumeCount());

            if (unlinkVolumeSpeakerList.contains(speaker)) {
                unlinkVolumeSpeakerList.remove(speaker);
			}
		}
	}

	public void removeLinkVolumeSpeaker(Speaker speaker) {
		if (speaker != null && linkVolumeSpeakerList.contains(speaker)) {
			linkVolumeSpeakerList.remove(speaker);
			WLog.d("SpeakerUnit", "removeLinkVolumeSpeaker = " + speaker.getName() + ", size = " + getLinkVolumeCount());

            // Returned to the unlinked list only while it is still a member of the unit.
            if (speakerList.contains(speaker)) {
                addUnlinkVolumeSpeaker(speaker);
            }
		}
	}

    public List<Speaker> getUnlinkVolumeSpeakerList() {
        return unlinkVolumeSpeakerList;
    }

    public int getUnlinkVolumeCount() {
        return unlinkVolumeSpeakerList.size();
    }

    public void addUnlinkVolumeSpeaker(Speaker speaker) {
        // Null speakers, speakers without a MAC and speakers already listed are skipped; contains
        // relies on Speaker equality.
        if (speaker != null && speaker.getMacAddress() != null && !speaker.getMacAddress().isEmpty() && !unlinkVolumeSpeakerList.contains(speaker)) {
            unlinkVolumeSpeakerList.add(speaker);
            WLog.d("SpeakerUnit", "addUnlinkVolumeSpeaker = " + speaker.getName() + ", size = " + getUnlinkVolumeCount());
        }
    }

    public void removeUnlinkVolumeSpeaker(Speaker speaker) {
        if (speaker != null && unlinkVolumeSpeakerList.contains(speaker)) {
            unlinkVolumeSpeakerList.remove(speaker);
            WLog.d("SpeakerUnit", "removeUnlinkVolumeSpeaker = " + speaker.getName() + ", size = " + getUnlinkVolumeCount());
        }
    }
}
