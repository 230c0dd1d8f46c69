/*
 * Read-only view of a DMS entry: device id, DMS id, name, device type and thumbnail, all strings.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic;

public interface DmsItem {

	public abstract String getDeviceId();

	public abstract String getDmsId();

	public abstract String getDmsName();

	public abstract String getDeviceType();

	public abstract String getThumbnail();

}
