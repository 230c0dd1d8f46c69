/*
 * Speaker placement slots, each with a short code and a display label.
 */
package com.samsung.roomspeaker.common.speaker.enums;

public enum SpeakerPosition {
	NONE("none"),
	FL("fl"),
	FR("fr"),
	Center("c"),
	RL("rl"),
	RR("rr"),	
	SOUNDBAR("front");

	protected String pos;
	
	public String getFullName() {
		// Every constant has a case below, so "Unknown" is returned only for a constant added
		// without one.
		String retVal = "Unknown";
		
		switch(this){
			case NONE:
				retVal = "None";
				break;
			case FL:
				retVal = "Front L";
				break;
			case FR:
				retVal = "Front R";
				break;
			case Center:
				retVal = "Center";
				break;
			case RL:
				retVal = "Surround L";
				break;
			case RR:
				retVal = "Surround R";
				break;
			case SOUNDBAR:
				retVal = "Soundbar";
				break;
		}
				
		return retVal;
	}
	
	private SpeakerPosition(String value) {
		pos = value;
	}
	/**
	 * Returns the short code, e.g. "c" for Center and "front" for SOUNDBAR.
	 */
	public String getString() {
		return pos;
	}
}
