/*
 * Describes one service tab: its ids, title, content value and a settable root string.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

public interface TabType {

	public String tabId();
	public String subMenuId();

	public String title();
	public int content();
	
	public String getRoot();
	public void setRoot(String root);
}
