/*
 * Kinds of device events DeviceManager handles; CLEAR drops every tracked device and reaches
 * listeners with a null device.
 */
package com.samsung.roomspeaker.common.remote.device;

public enum DeviceEvent {

	ADD,
	REMOVE,
	CLEAR
}
