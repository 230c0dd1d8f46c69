/*
 * Read-only view of a service: its id, its name and its sign-in status, all strings.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic;

public interface ServiceItem {

	public abstract String getId();

	public abstract String getName();

	public abstract String getSigninstatus();

}
