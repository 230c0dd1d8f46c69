package com.samsung.roomspeaker.player.model;

/**
 * Declares only the resume hook; no other lifecycle callback exists here.
 */
public interface LifeCycleCallbacks {
	/**
	 * Executed in onResume
	 */
	public void onResume();

}
