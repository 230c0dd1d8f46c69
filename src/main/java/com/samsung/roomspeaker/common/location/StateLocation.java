/*
 * Callback with one method that receives the LocationCase once a location is found.
 */
package com.samsung.roomspeaker.common.location;

public interface StateLocation {
	public void onLocationFound(LocationCase locationCase);
}
