/*
 * Holds a speaker unit together with its display text and whether it is checked; all three are
 * fixed at construction and can only be read afterwards.
 */
package com.samsung.roomspeaker.player.setting.playon;

import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;

class SpeakerUnitPlayOnModel {
	private SpeakerUnit mSpeakerUnit;
	private String mDiasplayNm;
	private boolean mIsChecked;

	public SpeakerUnitPlayOnModel(SpeakerUnit pSpeakerUnit, String pDisplayText, boolean pChecked){
		this.mSpeakerUnit = pSpeakerUnit;
		this.mDiasplayNm = pDisplayText;
		this.mIsChecked = pChecked;
	}

	public SpeakerUnit getSpeakerUnit() {
		return mSpeakerUnit;
	}

	public boolean getChecked() {
		return mIsChecked;
	}

	public String getDisaplyNm() {
		return mDiasplayNm;
	}

}
