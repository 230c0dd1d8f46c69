package com.samsung.roomspeaker.common;

/**
 * View shown as one row of a list.
 * 
 */
public interface ListRowView {

	/**
	 * @return Integer corresponding to layout ID
	 */
	public int layout();
}
