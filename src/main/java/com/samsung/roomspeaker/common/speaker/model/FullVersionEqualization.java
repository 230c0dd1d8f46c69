/*
 * Extends the basic equalization with a seven-band EQ made of a preset index and name, seven band
 * values offset by 6, and a table of preset items keyed by numeric preset index. Presets below the
 * default count are built-in and those at or above it are custom, with at most 10 custom presets;
 * a new custom item takes the first free index. Setting a preset's values can send a
 * Set7bandEQValue command carrying the index and all seven values. Callers can clear a flag that
 * gates sending 7-band values, and a Handler message restores it 2 seconds later.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.samsung.roomspeaker.common.R;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.EqPresetItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.EqPresetItemImpl;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;

import java.util.Formatter;
import java.util.List;

/**
 * Model class which represents speaker equalization settings specific for full version of equalization.
 * 
 */
public class FullVersionEqualization extends Equalization {

    private static final int MAX_CUSTOM_EQ_COUNT = 10;
    /**
     * Offset for the band values, kept apart from the parent's offset of 3 used by bass, treble
     * and balance; the constructor fills all seven bands with it.
     */
    private static final int DEFAULT_VALUE = 6;

    private static final int DELAY_SET_7BAND_EQ_VALUE = 2000;
    private int defaultPresetListCount = 5;
    /**
     * A Handler built with no Looper argument binds to the constructing thread's looper, so this
     * object must be created on a thread that has one; any message it handles sets the send flag
     * back to true.
     */
    private Handler sendSet7bandEQValueFlag = new Handler() {
        public void handleMessage(Message msg) {
            isSendSet7bandEQValue = true;
        }
    };

    private int presetIndex;
    private String presetName;
    private int[] values = new int[7];
    private boolean isSendSet7bandEQValue = false;

    private SparseArray<EqPresetItem> sevenBandEqList;

    public FullVersionEqualization(Speaker speaker, CommandRemoteController crc) {
        super(speaker, crc);
        for (int i = 0; i < values.length; i++) {
            values[i] = DEFAULT_VALUE;
        }
        // The flag starts true, so sending is allowed until a caller clears it.
        isSendSet7bandEQValue = true;
    }

    /**
     * Get preset index
     * 
     * @return index of selected preset
     */
    public int getPresetIndex() {
        return presetIndex;
    }

    /**
     * Set current preset index
     * 
     * @param presetIndex index of current preset
     */
    public void setPresetIndex(int presetIndex) {
        this.presetIndex = presetIndex;
    }

    /**
     * Get preset name
     * 
     * @return preset name, <code>null</code> if not set
     */
    public String getPresetName() {
        return presetName;
    }

    /**
     * Set current preset name
     * 
     * @param presetName name of current set preset
     */
    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    /**
     * Set positions for the 7 EQ bands; each value is stored offset by the
     * default value.
     * 
     * @param values int array for eq bands position
     */
    public void setValues(int[] values) {
        // Loops over the argument's length, so a shorter array leaves the remaining bands
        // unchanged and a longer one throws; an input of -2 is stored as 4.
        for (int i = 0; i < values.length; i++) {
            this.values[i] = values[i] + DEFAULT_VALUE;
        }
    }

    /**
     * Get stored values for the 7 EQ bands.
     * 
     * @return array of 7 values representing EQ bands position
     */
    public int[] getValues() {
        // Returns the internal array itself, so writes by callers change the stored bands.
        return values;
    }

    public int getDefaultValue() {
        return DEFAULT_VALUE;
    }

    public void setSendSet7bandEQValue(boolean isSendSet7bandEQValue) {
        this.isSendSet7bandEQValue = isSendSet7bandEQValue;

        // Setting true cancels any pending restore. Setting false schedules message 0, so a flag
        // cleared at time t becomes true again at t plus 2000 ms unless it is set in the meantime.
        if (this.isSendSet7bandEQValue) {
            sendSet7bandEQValueFlag.removeMessages(0);
        } else {
            sendSet7bandEQValueFlag.sendEmptyMessageDelayed(0, DELAY_SET_7BAND_EQ_VALUE);
        }
    }

    public boolean isSendSet7bandEQValue() {
        return isSendSet7bandEQValue;
    }

    public boolean isCustomPreset(int index) {
        return index >= defaultPresetListCount;
    }

    public void setSevenBandEqList(List<EqPresetItem> sevenBandEqItemList, int defaultCount) {
        // The default count is stored before the table is rebuilt, so isCustomPreset and custom
        // index allocation use the new boundary.
        defaultPresetListCount = defaultCount;
        if (sevenBandEqList != null) {
            sevenBandEqList.clear();
            sevenBandEqList = null;
        }
        sevenBandEqList = new SparseArray<EqPresetItem>();
        for (EqPresetItem eqPresetItem : sevenBandEqItemList) {
            try {
                // The preset index arrives as a string; a non-numeric one throws and that item is
                // skipped, while a repeated index overwrites the earlier item.
                int id = Integer.valueOf(eqPresetItem.getPresetIndex());
                sevenBandEqList.put(id, eqPresetItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public SparseArray<EqPresetItem> getSevenBandEqList() {
        return sevenBandEqList;
    }

    public EqPresetItem getNewCustomPresetItem(Context context) {
        // No item is offered when no table has been set or when custom entries already number 10:
        // with 5 defaults and 15 entries, 15 - 5 == 10 returns null.
        if (sevenBandEqList == null || sevenBandEqList.size() - defaultPresetListCount == MAX_CUSTOM_EQ_COUNT) {
            return null;
        }
        // Scans upward from the first custom index for the first gap, so freed custom slots are
        // reused: with 5 defaults and indices 5 and 6 taken, i = 7 gives the name argument " 3"
        // and the index "7".
        for (int i = defaultPresetListCount; i < Integer.MAX_VALUE; i++) {
            EqPresetItem eqPresetItem = sevenBandEqList.get(i);
            if (eqPresetItem == null) {
                EqPresetItemImpl eqPresetItemImpl = new EqPresetItemImpl();
                String presetName = String.format(context.getString(R.string.custom),
                        " " + (i - defaultPresetListCount + 1));
                eqPresetItemImpl.setPresetName(presetName);
                eqPresetItemImpl.setPresetIndex(String.valueOf(i));
                return eqPresetItemImpl;
            }
        }
        return null;
    }

    /**
     * @return start index for custom preset item
     */
    public int getStartIndexCustomPreset() {
        return defaultPresetListCount;
    }

    public void setPresetValue(int index, int[] values, boolean isSysnc) {
        try {
            // Copies exactly seven entries with no offset added, unlike setValues. A shorter array
            // throws after its entries are copied, and the exception is caught, so nothing is
            // sent.
            for (int i = 0; i < 7; i++) {
                this.values[i] = values[i];
            }
            // The index passed in, not the stored presetIndex, goes into the command.
            if (isSysnc) {
                sendFullEqValue(index);
            }
        } catch (ArrayIndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Send in single command the EQ preset index and the 7 EQ band values to
     * the speaker.
     */
    private void sendFullEqValue(int presetIndex) {
        Formatter formatter = new Formatter();
        // Band values are sent exactly as they are stored in the array.
        formatter.format("UIC?cmd=<name>Set7bandEQValue</name><p type=\"dec\" name=\"presetindex\" val=\"%s\"/><p type=\"dec\" name=\"eqvalue1\" val=\"%s\"/><p type=\"dec\" name=\"eqvalue2\" val=\"%s\"/><p type=\"dec\" name=\"eqvalue3\" val=\"%s\"/><p type=\"dec\" name=\"eqvalue4\" val=\"%s\"/><p type=\"dec\" name=\"eqvalue5\" val=\"%s\"/><p type=\"dec\" name=\"eqvalue6\" val=\"%s\"/><p type=\"dec\" name=\"eqvalue7\" val=\"%s\"/>",
                presetIndex, values[0], values[1], values[2], values[3],
                values[4], values[5], values[6]);
        String cmd = formatter.toString();
        commandRemoteController.sendCommandToSpeaker(speaker.getIp(), cmd);
        formatter.close();
    }
    
	/**
	 * Repeats the parent's rule: true only for a sound bar in zone M or S whose unit is missing,
	 * or whose speaker count is not one for M or not more than one for S.
	 */
	public boolean isNightmodeDimm() {
		boolean isNightmodeDimm = false;
		SpeakerType speakerType = speaker.getSpeakerType();
		if(speakerType == SpeakerType.SOUND_BAR && (speaker.getZoneType() == 'M' || speaker.getZoneType() == 'S')) {
			SpeakerUnit speakerUnit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());
			if(speaker.getZoneType() == 'M' && speakerUnit != null && speakerUnit.getSpeakerCount() == 1) {
				isNightmodeDimm = false;
			} else if(speaker.getZoneType() == 'S' && speakerUnit != null && speakerUnit.getSpeakerCount() > 1) {
				isNightmodeDimm = false;
			} else {
				isNightmodeDimm = true;
			}
		}
		return isNightmodeDimm;
	}
}
