/*
 * Customises the shared services tab host for Stitcher. It supplies its own host and tab-content
 * layouts and sets the Stitcher search hint once the content is initialised.
 */
package com.samsung.roomspeaker.modes.controllers.services.stitcher;

import android.app.Activity;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabHostPresenter;

import java.util.List;

public class StitcherTabHostPresenter extends ServicesTabHostPresenter {

	/**
	 * Package-private constructor; StitcherCpService.createTabHost creates the instance, passing
	 * its context cast to Activity.
	 */
	StitcherTabHostPresenter(Activity activity, List<SubmenuItem> menuItem,
			ServicesInfo servicesInfo) {
		super(activity, menuItem, servicesInfo);
	}

	@Override
    public void onDestroy() {
      super.onDestroy();
    }


	@Override
	protected int layoutId() {
		return R.layout.bugs_and_beats__stitcher_tab_host;
	}

	@Override
	protected int tabContent() {
		return R.layout.stitcher_tab_content;
	}
	
	@Override
	protected void initContent(ViewGroup view) {
		super.initContent(view);
		// The hint is applied after the base initialisation. StitcherCpService.onTabSelected sets
		// the same hint again whenever the search tab is selected.
		panelSearch().setHint(R.string.stitcher_search_hint);
	}
}
