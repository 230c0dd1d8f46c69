/*
 * Tab host for the Anghami service, which plugs its own host, tab content and tab view layouts
 * into the shared services tab host. Once the base content is set up, it finds the triple-button
 * and back/forward panels and hides them, and sets the search hint. The triple-button panel is
 * exposed to the package and cleared on destroy.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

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

public class AnghamiTabHostPresenter extends ServicesTabHostPresenter {

    private TripleButtonPanelView mTripleButtonPanelView;
    private ExplorePanelView mExplorePanelView;

    AnghamiTabHostPresenter(Activity activity, List<SubmenuItem> subMenuList,
            ServicesInfo servicesInfo, SubMenuListManager.OnSubMenuClickListener subMenuListener,
            OnCpStateChangedListener cpStateChangedListener) {
        super(activity, subMenuList, servicesInfo, subMenuListener, cpStateChangedListener);
    }

    @Override
    public void onDestroy() {
        // The reference is cleared before the base teardown, so panelTripleButton() returns null
        // from here on.
        mTripleButtonPanelView = null;
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.anghami_tab_host;
    }

    @Override
    protected int tabContent() {
        return R.layout.anghami_tab_content;
    }

    @Override
    protected int tabView() {
        return R.layout.anghami_tab_view;
    }

    @Override
    protected void initContent(ViewGroup content) {
        // The panels are found through getView(), so the lookups come after the base
        // initialisation. The layout must contain both panels with these types, or the cast or the
        // hide() call throws.
        super.initContent(content);

        mTripleButtonPanelView = (TripleButtonPanelView) getView().findViewById(
                R.id.panel_triple_button);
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
