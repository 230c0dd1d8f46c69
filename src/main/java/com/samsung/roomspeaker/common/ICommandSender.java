package com.samsung.roomspeaker.common;

/**
 * General interface used to command execute system wide.
 * 
 *
 */
public interface ICommandSender {

	/**
	 * The parameters may be empty. Their meaning and count depend on commandName.
	 */
	public void sendCommand(final String commandName, Object...parameters);

}
