/*
 * Builds the SiriusXM tab host from three SiriusXM layouts. Once the base class has built the
 * content, it looks up the triple-button and explore panels, hides both and sets the search hint.
 * The triple-button panel can then be reached from within the package until onDestroy clears it.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import android.app.Activity;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.TripleButtonPanelView;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.modes.common.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabHostPresenter;
import com.samsung.roomspeaker.modes.controllers.services.eighttracks.ExplorePanelView;

import java.util.List;

public class SiriusXMTabHostPresenter extends ServicesTabHostPresenter {

	private TripleButtonPanelView mTripleButtonPanelView;
	private ExplorePanelView mExplorePanelView;

	SiriusXMTabHostPresenter(Activity activity, List<SubmenuItem> subMenus,
							 ServicesInfo service,
							 SubMenuListManager.OnSubMenuClickListener sunMenuListener,
							 OnCpStateChangedListener cpStateListener) {
		super(activity, subMenus, service, sunMenuListener, cpStateListener);
	}


	@Override
	public void onDestroy() {
		mTripleButtonPanelView = null;
		super.onDestroy();
	}

	@Override
	protected int layoutId() {
		return R.layout.sirius_tab_host;
	}

	@Override
	protected int tabContent() {
		return R.layout.sirius_tab_content;
	}

	@Override
	protected int tabView() {
		return R.layout.sirius_tab_view;
	}

	@Override
	protected void initContent(ViewGroup tabHost) {
		super.initContent(tabHost);

		// The panel is found in the view only after the base content is set up. The cast throws if
		// the layout holds a different view type under this id.
		mTripleButtonPanelView = (TripleButtonPanelView) getView().findViewById(R.id.panel_triple_button);
		mTripleButtonPanelView.hide();

		panelSearch().setHint(R.string.search);

		mExplorePanelView = (ExplorePanelView) getView().findViewById(R.id.panel_back_forward);
		mExplorePanelView.hide();
	}

	/**
	 * Returns null before initContent has run and after onDestroy.
	 */
	TripleButtonPanelView panelTripleButton() {
		return mTripleButtonPanelView;
	}

}
