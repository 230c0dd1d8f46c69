/*
 * Holds one speaker's bass, treble, balance and DRC settings and pushes each change to that
 * speaker's IP as a UIC command string, sent through the shared CommandRemoteController. Each
 * setter updates its local field first and sends only when its send flag is true, so callers can
 * mirror state reported by the speaker without echoing it back. Numeric settings are stored offset
 * by 3 from the values passed in and sent. A night-mode dimming check combines the speaker's type,
 * its zone type and its unit's speaker count from the SpeakerList singleton.
 */
package com.samsung.roomspeaker.common.speaker.model;

import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;

import java.util.Formatter;

/**
 * Model class which represents speaker equalization settings such as bass,
 * treble, balance and DRC.
 */
public class Equalization {

    /**
     * Offset added to stored bass, treble and balance; it is a private instance field, so a
     * subclass constant with the same name does not change it.
     */
    private final int DEFAULT_VALUE = 3;
    
    private int bass = DEFAULT_VALUE;
    
    private int treble = DEFAULT_VALUE;
    
    protected int balance = DEFAULT_VALUE;
    
    protected boolean drc = false;
    
    protected final Speaker speaker;
    protected CommandRemoteController commandRemoteController;

    public Equalization(Speaker speaker, CommandRemoteController crc) {
        commandRemoteController = crc;
        this.speaker = speaker;
    }
    
    /**
     * Send command to the speaker to clear full version values.
     */
    public void resetFullEqValue(int presetIndex) {
        // The command carries a literal zero for all seven bands, and only the preset index
        // varies: presetIndex 4 yields val="4" in the presetindex parameter.
        Formatter formatter = new Formatter();
        formatter.format("UIC?cmd=<name>Reset7bandEQValue</name><p type=\"dec\" name=\"presetindex\" val=\"%s\"/><p type=\"dec\" name=\"eqvalue1\" val=\"0\"/><p type=\"dec\" name=\"eqvalue2\" val=\"0\"/><p type=\"dec\" name=\"eqvalue3\" val=\"0\"/><p type=\"dec\" name=\"eqvalue4\" val=\"0\"/><p type=\"dec\" name=\"eqvalue5\" val=\"0\"/><p type=\"dec\" name=\"eqvalue6\" val=\"0\"/><p type=\"dec\" name=\"eqvalue7\" val=\"0\"/>",
                presetIndex);
        String cmd = formatter.toString();
        commandRemoteController.sendCommandToSpeaker(speaker.getIp(), cmd);
        formatter.close();
    }
    
    public boolean isDrc() {
        return drc;
    }

    public void setDrc(boolean drc, boolean send) {
        // The local flag changes even when send is false, and DRC is sent as the string on or off.
        this.drc = drc;
        if(send) {
            Formatter formatter = new Formatter();
            formatter.format("UIC?cmd=<name>SetEQDrc</name><p type=\"str\" name=\"eqdrc\" val=\"%s\"/>", drc ? "on" : "off");
            String cmd = formatter.toString();
            commandRemoteController.sendCommandToSpeaker(speaker.getIp(), cmd);
            formatter.close();
        }
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance, boolean send) {
        // The stored value is the argument plus 3, but the command carries the argument itself:
        // setBalance(-2, true) stores 1 and sends val="-2", so getBalance returns the offset form.
        this.balance = balance + DEFAULT_VALUE;
        if(send) {
            Formatter formatter = new Formatter();
            formatter.format("UIC?cmd=<name>SetEQBalance</name><p type=\"dec\" name=\"eqbalance\" val=\"%s\"/>", String.valueOf(balance));
            String cmd = formatter.toString();
            commandRemoteController.sendCommandToSpeaker(speaker.getIp(), cmd);
            formatter.close();
        }
    }

    public int getTreble() {
        return treble;
    }

    public void setTreble(int treble, boolean send) {
        // Same offset rule as balance: setTreble(0, false) stores 3 and sends nothing.
        this.treble = treble + DEFAULT_VALUE;
        if(send) {
            Formatter formatter = new Formatter();
            formatter.format("UIC?cmd=<name>SetEQTreble</name><p type=\"dec\" name=\"eqtreble\" val=\"%s\"/>", String.valueOf(treble));
            String cmd = formatter.toString();
            commandRemoteController.sendCommandToSpeaker(speaker.getIp(), cmd);
            formatter.close();
        }
    }


    public int getBass() {
        return bass;
    }

    public void setBass(int bass, boolean send) {
        // Same offset rule: setBass(2, true) stores 5 and sends val="2".
        this.bass = bass + DEFAULT_VALUE;
        if(send) {
            Formatter formatter = new Formatter();
            formatter.format("UIC?cmd=<name>SetEQBass</name><p type=\"dec\" name=\"eqbass\" val=\"%s\"/>", String.valueOf(bass));
            String cmd = formatter.toString();
            commandRemoteController.sendCommandToSpeaker(speaker.getIp(), cmd);
            formatter.close();
        }
    }
    
    public SpeakerType getSpeakerType() {
        SpeakerType speakerType = speaker.getSpeakerType();
        return speakerType;
    }
    
	public boolean isNightmodeDimm() {
		boolean isNightmodeDimm = false;
		SpeakerType speakerType = speaker.getSpeakerType();
		// Only sound bars in zone type M or S can return true, and every other speaker returns
		// false.
		if(speakerType == SpeakerType.SOUND_BAR && (speaker.getZoneType() == 'M' || speaker.getZoneType() == 'S')) {
			SpeakerUnit speakerUnit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());
			// The result stays false for an M speaker whose unit has exactly one speaker, or an S
			// speaker whose unit has more than one; any other case, including no unit found for
			// the MAC address, yields true.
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
