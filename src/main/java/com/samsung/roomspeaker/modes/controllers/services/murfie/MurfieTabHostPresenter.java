/*
 * Sets up the Murfie tab host by supplying the host, content and tab layouts. When the tab content
 * is built, it sets the search hint for the artists or albums tab and hides the explore panel. All
 * other behaviour, including teardown, comes from the base presenter.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

import android.app.Activity;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.modes.common.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabHostPresenter;
import com.samsung.roomspeaker.modes.controllers.services.eighttracks.ExplorePanelView;

import java.util.List;

public class MurfieTabHostPresenter extends ServicesTabHostPresenter {	
	private ExplorePanelView mExplorePanelView;
	
	MurfieTabHostPresenter(Activity context, List<SubmenuItem> tabMenu, ServicesInfo info, SubMenuListManager.OnSubMenuClickListener sunMenuListener, OnCpStateChangedListener cpStateListener) {		
		super(context, tabMenu, info, sunMenuListener, cpStateListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected int layoutId() {		
		return R.layout.murfie_tab_host;
	}
	
	@Override
	protected int tabContent() {
		return R.layout.murfie_tab_content;
	}
	
	@Override
	protected void initContent(ViewGroup tabContent) {
		super.initContent(tabContent);
		// Only these two tab ids change the hint; for any other tab the hint stays as the layout
		// or base class left it.
		if (currentTabType().subMenuId().equals(Const.ARTISTS_ID)) {
			panelSearch().setHint(R.string.find_by_artist);
		} else if (currentTabType().subMenuId().equals(Const.ALBUMS_ID)) {
			panelSearch().setHint(R.string.find_by_album);
		}
		
		// The lookup searches the presenter's whole view, so the host layout must contain
		// panel_back_forward, and each initContent call hides it again.
		mExplorePanelView = (ExplorePanelView) getView().findViewById(R.id.panel_back_forward);
		mExplorePanelView.hide();
	}
	
	@Override
	protected int tabView() {	
		return R.layout.juke_tab_view;
	}
}
