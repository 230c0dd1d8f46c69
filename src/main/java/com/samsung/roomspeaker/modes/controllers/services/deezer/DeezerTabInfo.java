/*
 * Static, process-wide state for Deezer browsing: the current tab id, whether the root level is
 * shown, whether a next page is being loaded, and two favorites flags. Every caller shares the
 * same values, which are plain static fields with no synchronization.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

public class DeezerTabInfo {
    
    /**
     * Compared against values such as those in TabID by isTab.
     */
    private static int currentTabID;
    
    private static boolean isRoot;

    /**
     * While true, DeezerListViewController skips its check for a trailing non-track item.
     */
    private static boolean isLoadingNextListItems;
    private static boolean isMyFavoriteArtists;

    private static boolean isFavoriteTracks;

    public static void setRoot(boolean isRoot) {
        DeezerTabInfo.isRoot = isRoot;
    }
    
    public static boolean isRoot(){
        return isRoot;
    }

    /**
     * True when the given id matches the one last passed to setCurrentTab; before any call the
     * stored id is 0.
     */
    public static boolean isTab(int tabID) {
        return currentTabID == tabID;
    }

    public static void setCurrentTab(int currentTab) {
        DeezerTabInfo.currentTabID = currentTab;
    }
    
    public static void setLoadingNextListItems(boolean isLoadingNextListItems) {
        DeezerTabInfo.isLoadingNextListItems = isLoadingNextListItems;
    }
    
    public static boolean isLoadingNextListItems() {
        return isLoadingNextListItems;
    }
    public static void setMyFavoriteArtists(boolean isMyFavoriteArtists) {
        DeezerTabInfo.isMyFavoriteArtists = isMyFavoriteArtists;
    }
    
    public static boolean isMyFavoriteArtists() {
        return isMyFavoriteArtists;
    }
    
    public static void setFavoriteTracks(boolean isFavoriteTracks) {
        DeezerTabInfo.isFavoriteTracks = isFavoriteTracks;
    }
    
    public static boolean isFavoriteTracks() {
        return isFavoriteTracks;
    }
}
