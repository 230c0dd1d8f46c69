/*
 * Declares five selectable mode constants; they carry only names, with no data or behavior.
 */
package com.samsung.roomspeaker.common.location;

public enum ModeRadioButton {
	MYPHONE, TUNEIN, SERVICES, AMAZON, DEVICES;
}
