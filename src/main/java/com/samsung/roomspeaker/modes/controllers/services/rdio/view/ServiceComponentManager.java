/*
 * Contract for a service screen's view parts, as implemented by TabHostManager: its view, list
 * adapter and listeners, the current tab, a search form with its soft keyboard, and the
 * double-button and select panels, each with a show and a hide call.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.view.TabType;

public interface ServiceComponentManager {

	View getView();
	ServicesAdapter getServiceAdapter();

	void showDoubleBtnPanel();
	void hideDoubleBtnPanel();
	void setCurrentTab(int position);
	void setOnItemClickListener(AdapterView.OnItemClickListener listener);
	void setOnScrollListener(AbsListView.OnScrollListener listener);
	void setAdapter(ServicesAdapter adapter);
	TabType getCurrentTab();
	
	/**
	 * The search form methods let a caller check and clear focus and close the keyboard without
	 * reaching the form directly.
	 */
	boolean isSearchFormFocused();
	void cleanSearchFormFocus();
	void showSearchForm();
	void hideSearchForm();
	void hideSoftKeyboard();
	
	void showSelectPanelView();
	void hideSelectPanelView();
	
}
