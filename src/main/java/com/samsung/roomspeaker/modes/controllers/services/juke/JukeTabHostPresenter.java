/*
 * Supplies the Juke layout ids for the tab host, tab content and tab view to the common services
 * presenter. After the base class builds the content, it looks up the triple-button panel and the
 * back/forward explore panel and hides both. panelTripleButton exposes the first panel to the
 * package; it returns null before initContent runs and after onDestroy.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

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

/**
 * Presenter for the Juke tab host.
 * 
 * Extends the common presenter for the services by reference to the few views
 * required by the specific Juke service.
 */
class JukeTabHostPresenter extends ServicesTabHostPresenter {

    private TripleButtonPanelView mTripleButtonPanelView;
    private ExplorePanelView mExplorePanelView;

    JukeTabHostPresenter(Activity activity, List<SubmenuItem> list, ServicesInfo mServicesInfo,
            SubMenuListManager.OnSubMenuClickListener sunMenuListener, OnCpStateChangedListener cpStateListener) {
        super(activity, list, mServicesInfo, sunMenuListener, cpStateListener);
    }

    @Override
    public void onDestroy() {
        // Cleared before the base teardown, so panelTripleButton returns null from then on.
        mTripleButtonPanelView = null;
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.juke_tab_host;
    }

    @Override
    protected int tabContent() {
        return R.layout.juke_tab_content;
    }

    @Override
    protected void initContent(ViewGroup parent) {
        // Must run first: getView() only holds the inflated content once the base class has built
        // it.
        super.initContent(parent);
        mTripleButtonPanelView = (TripleButtonPanelView)getView().findViewById(R.id.panel_triple_button);
        // Both panels start hidden whenever the content is built.
        mTripleButtonPanelView.hide();
        mExplorePanelView = (ExplorePanelView)getView().findViewById(R.id.panel_back_forward);
        mExplorePanelView.hide();
    }

    @Override
    protected int tabView() {
        return R.layout.juke_tab_view;
    }

    TripleButtonPanelView panelTripleButton() {
        return mTripleButtonPanelView;
    }

}
