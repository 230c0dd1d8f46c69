/*
 * A single no-argument callback, invoked through execute().
 */
package com.samsung.roomspeaker.init_settings.model;

public interface ActionListener {
	void execute();
}
