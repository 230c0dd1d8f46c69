/*
 * Holds shared static state for the iHeart screens: whether the view is at its root, which tab is
 * current, and whether further list items are loading. Any caller reads and writes it through
 * these setters and getters.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.content;

public class IHeartTabInfo {

	private static boolean isRoot;
	private static int sCurrentTabID;
	private static boolean isLoadingNextListItems; 
	
	public static void setRoot(boolean b){
		isRoot = b;
	}
	
	public static boolean isRoot(){
		return isRoot;
	}
	
	public static boolean isTab(int tabID)
	{
		return sCurrentTabID == tabID;
	}

	public static void setCurrentTab(int tabID)
	{
		sCurrentTabID = tabID;
	}

	/**
	 * isTab compares these ids with sCurrentTabID. That field starts at 0, so isTab(DISCOVER_ID)
	 * is true until setCurrentTab is called.
	 */
	public class TabID
	{
		public static final int DISCOVER_ID = 0;
		public static final int FAVORITES_ID = 1;
	}

	public static void setLoadingNextListItems(boolean b) {
		isLoadingNextListItems = b;
	}

	public static boolean isLoadingNextListItems() {
		return isLoadingNextListItems;
	}
	
}
