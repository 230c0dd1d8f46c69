/*
 * Configures the shared services tab host for Tidal by supplying the Tidal layouts for the host,
 * the tab content and the tab view. After the base class builds the content, it finds the
 * triple-button and back/forward panels, hides both, and sets the search hint. The triple-button
 * panel is exposed to code in the same package and is dropped on destroy.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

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

public class TidalTabHostPresenter extends ServicesTabHostPresenter {

    private ExplorePanelView mExplorePanelView;
    private TripleButtonPanelView mTripleButtonPanelView;

    TidalTabHostPresenter(Activity activity, List<SubmenuItem> subMenus, ServicesInfo servicesInfo,
            SubMenuListManager.OnSubMenuClickListener sunMenuListener, OnCpStateChangedListener cpStateListener) {
        super(activity, subMenus, servicesInfo, sunMenuListener, cpStateListener);
    }

    @Override
    public void onDestroy() {
        // Cleared before the base teardown runs, so panelTripleButton() returns null after
        // onDestroy.
        mTripleButtonPanelView = null;
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.tidal_tab_host;
    }

    @Override
    protected int tabContent() {
        return R.layout.tidal_tab_content;
    }

    @Override
    protected int tabView() {
        return R.layout.tidal_tab_view;
    }

    @Override
    protected void initContent(ViewGroup tabHost) {
        super.initContent(tabHost);
        mTripleButtonPanelView = (TripleButtonPanelView) getView().findViewById(R.id.panel_triple_button);
        // Both panels start hidden. Package callers can reach the triple-button panel through
        // panelTripleButton() to show it.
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
