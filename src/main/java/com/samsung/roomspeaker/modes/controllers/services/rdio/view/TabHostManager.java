/*
 * Adapts a ServicesTabHostPresenter to ServiceComponentManager by passing every call straight to
 * the presenter it is given. Adapter, list and tab calls go to the presenter's current tab. Search
 * form calls go to its search panel, and the show and hide calls go to the double-button or select
 * panel. It keeps no state of its own, so every result reflects the presenter's state at the time
 * of the call.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabHostPresenter;
import com.samsung.roomspeaker.modes.controllers.services.common.view.TabType;

public class TabHostManager implements ServiceComponentManager {
	
	/**
	 * Set once in the constructor; every method reads it without a null check, so a null presenter
	 * fails on the first call.
	 */
	private final ServicesTabHostPresenter mTabHostPresenter;

	public TabHostManager(ServicesTabHostPresenter mTabHostPresenter) {
		this.mTabHostPresenter = mTabHostPresenter;
	}
	
	@Override
	public ServicesAdapter getServiceAdapter() {
		// Reads the adapter of whichever tab is current now, so after setCurrentTab this may
		// return a different adapter than before.
		return mTabHostPresenter.currentTab().getAdapter();
	}
	
	@Override
	public TabType getCurrentTab() {
		return mTabHostPresenter.currentTabType();
	}

	@Override
	public View getView() {
		return mTabHostPresenter.getView();
	}

	@Override
	public boolean isSearchFormFocused() {
		// Focus, clear, show, hide and keyboard calls for the search form all target the same
		// panelSearch object.
		return mTabHostPresenter.panelSearch().hasFocus();
	}

	@Override
	public void cleanSearchFormFocus() {
		mTabHostPresenter.panelSearch().clearFocus();
	}

	@Override
	public void hideDoubleBtnPanel() {
		mTabHostPresenter.panelDoubleButton().hide();
	}

	@Override
	public void hideSearchForm() {
		mTabHostPresenter.panelSearch().hide();
	}

	@Override
	public void hideSelectPanelView() {
		mTabHostPresenter.panelSelect().hide();
	}

	@Override
	public void hideSoftKeyboard() {
		mTabHostPresenter.panelSearch().hideSoftKeyboard();
	}

	@Override
	public void setAdapter(ServicesAdapter adapter) {
		// Sets the adapter on the current tab's list view only; other tabs keep their own
		// adapters.
		mTabHostPresenter.currentTab().listView().setAdapter(adapter);
	}

	@Override
	public void setCurrentTab(int position) {
		mTabHostPresenter.setCurrentTab(position);
	}

	@Override
	public void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {
		mTabHostPresenter.setOnItemClickListener(listener);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mTabHostPresenter.setOnScrollListener(listener);
	}

	@Override
	public void showDoubleBtnPanel() {
		mTabHostPresenter.panelDoubleButton().show();
	}

	@Override
	public void showSearchForm() {
		mTabHostPresenter.panelSearch().show();
	}

	@Override
	public void showSelectPanelView() {
		mTabHostPresenter.panelSelect().show();
	}

}
