/*
 * Base holder for the playlist tab's views. It declares seven playlist-specific operations that a
 * concrete holder must supply: list invalidation, listener and adapter setup, showing and hiding
 * the list of playlists, top buttons and panel reset. It also implements the search, edit, shadow,
 * panel and level-title parts of TabViewHolder as no-ops, so callers in the shared tab code can
 * invoke them without effect.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.abstraction;

import android.widget.BaseAdapter;

import com.samsung.roomspeaker.modes.common.tab.ClickViewListener;
import com.samsung.roomspeaker.modes.common.tab.SearchListener;
import com.samsung.roomspeaker.modes.common.tab.TabViewHolder;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.interfaces.PlayListViewManagerListener;

public abstract class AbstractPlayListViewHolder implements TabViewHolder {

	/**
	 * Only these abstract methods carry playlist behaviour. Every TabViewHolder method overridden
	 * below does nothing.
	 */
	public abstract void invalidateListView();
	public abstract void setViewManagerListener(PlayListViewManagerListener viewManagerListener);
	public abstract void setAdapter(BaseAdapter adapter);
	public abstract void showListOfPlayLists();
	public abstract void hideListOfPlayLists();
	public abstract void showTopButtons();
	public abstract void resetPanels();
	
	/**
	 * This methods is not need in Playlists tab
	 */
	@Override
	public void setVisibilityEditMenuPanel(int visibility) {}
	@Override
	public void setSongExist(boolean songExist) {}
	@Override
	public void setSearchMode(boolean isSearch) {}
	@Override
	public void setAddSongsMode(boolean addSongsMode) {}
	@Override
	public void hideUpperParentPanel() {}
	@Override
	public void setVisibilityEditCancelButton(int visibility) {}
	@Override
	public void showSearchPanel() {}
	@Override
	public void hideSearchPanel() {}
	@Override
	public void showCleanSearchFormButton() {}
	@Override
	public void cleanSearchForm() {}
	@Override
	public void clearSearchFormFocus() {}
	/**
	 * Always false, so shared tab code sees the search form as never focused.
	 */
	@Override
	public boolean isSearchFormFocused() {return false;}
	@Override
	public void setSearchListener(SearchListener listener) {}
	@Override
	public void setClickViewListener(ClickViewListener listener) {}
	@Override
	public void showTopShadow() {}
	@Override
	public void hideTopShadow() {}
	@Override
	public void showBottomShadow() {}
	@Override
	public void hideBottomShadow() {}
	@Override
	public void showListView() {}
	@Override
	public void hideListView() {}
	@Override
	public void setRootLevel(boolean isTop) {}
	@Override
	public void setEditMode(boolean editMode) {}
	@Override
	public void showUpperParentPanel() {}
	@Override
	public void setLevelTitle(String title) {}
	/**
	 * Also a no-op: nothing is released here, so any cleanup must come from a subclass override.
	 */
	@Override
	public void clean() {}


}
