/*
 * Classifies a speaker from its model string by trying each constant's regex in declaration order
 * and returning the first match, then answers capability checks from the resulting type. Order
 * matters because the patterns overlap.
 */
package com.samsung.roomspeaker.common.speaker.enums;

import java.util.regex.Pattern;

public enum SpeakerType {
	R1("Speaker", "^SPK-WAM1..."),
	/**
	 * Listed before M3 so that "SPK-WAM35" plus exactly two more characters becomes R3; a longer
	 * name such as "SPK-WAM3500X" fails here and matches M3.
	 */
	R3("Speaker", "^SPK-WAM35.."),
	M3("Speaker", "^SPK-WAM3.*"),
	R5("Speaker", "^SPK-WAM55.."),
	M5("Speaker", "^SPK-WAM5.*"),
	AMB_SOLO("Speaker", "^SPK-WAM75.."),
	M7("Speaker", "^SPK-WAM7.*"),
	M9("Speaker", "^SPK-WAM9.*"),
	AMB_MOVABLE("Speaker", "^SPK-WAM65.*"),
	SOUND_BAR("Soundbar", "^(HW-H|HW-J|HW-K).*"), 
	LINK_MATE("Link Mate", "^SPK-WAM2.*"),
	/**
	 * Pattern.matches needs the whole string to match, so only the exact model "bdhts" is HTS.
	 */
	HTS("bdhts", "bdhts"),
	NULL("Unknown", "Unknown");

	private String typeName;
	private String modelRegex;

	private SpeakerType(String typeName, String modelRegex) {
		this.typeName = typeName;
		this.modelRegex = modelRegex;
	}
	
	// M5 is the default when the model is missing or unmatched.
	public static SpeakerType fromModel(String speakerModel) {
		if (speakerModel != null && speakerModel.length() != 0) {
			for (SpeakerType type : SpeakerType.values()) {
				// NULL is skipped so that an "Unknown" model still takes the M5 default.
				if (type != SpeakerType.NULL && Pattern.matches(type.modelRegex, speakerModel)) {
					return type;
				}
			}
			return M5;
		} else {
			return M5;
		}		
	}

	public String getTypeName() {
		return typeName;
	}
	public boolean isMaxVolume50() {
		return (this == SOUND_BAR || this == HTS || this == AMB_SOLO || this == R5);
	}
	public boolean isRoomSpeaker() {
		return this == M3 || this == M5 || this == M7 || this == M9	|| this == AMB_MOVABLE || this == AMB_SOLO || this == R5 || this == R3 || this == R1;
	}
	
	public boolean isSupportedAUX() {
		// This holds for SOUND_BAR, LINK_MATE, M7 and M9 only; the R5 and NULL checks inside are
		// already covered by isRoomSpeaker or repeat.
		return (!isRoomSpeaker()&&(this != HTS && this != SpeakerType.NULL && this != R5)) || this == M7 || this == M9;
	}
}
