/*
 * Tab host for this service that uses its own host and tab-content layouts. It adds a
 * triple-button panel, found in the inflated view after base setup and hidden at start, and
 * exposes it through panelTripleButton.
 */
package com.samsung.roomspeaker.modes.controllers.services.mtv;

import android.app.Activity;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.TripleButtonPanelView;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabHostPresenter;

import java.util.List;

class MtvTabHostPresenter extends ServicesTabHostPresenter {

	private TripleButtonPanelView mTripleButtonPanelView;

	MtvTabHostPresenter(Activity context, List<SubmenuItem> subItems, ServicesInfo servicesInfo) {
		super(context, subItems, servicesInfo);
	}
	
	@Override
    public void onDestroy() {
	    // The panel reference is dropped before the base teardown; panelTripleButton returns null
	    // after this.
	    mTripleButtonPanelView = null;
        super.onDestroy();
    }

	@Override
	protected int layoutId() {
		return R.layout.mtv_tab_host;
	}
	
	@Override
	protected int tabContent() {
		return R.layout.mtv_tab_content;
	}

	@Override
	protected void initContent(ViewGroup container) {
		super.initContent(container);
		// Must follow super.initContent, which supplies the view searched here. Until then
		// panelTripleButton returns null.
		mTripleButtonPanelView = (TripleButtonPanelView) getView().findViewById(R.id.panel_triple_button);
		mTripleButtonPanelView.hide();
	}
	
	TripleButtonPanelView panelTripleButton() {
	    return mTripleButtonPanelView;
	}
	
}
