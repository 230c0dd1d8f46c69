/*
 * Supplies the Milk Music layouts to the shared services tab host and wires up three extra panels
 * once the base content exists. After the base setup, initContent looks up the triple-button panel
 * and the search-with-select panel, hides both, and keeps a reference to the custom dial message
 * panel. Package-level getters hand these views to other code in the package.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchWithSelectPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.TripleButtonPanelView;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.modes.common.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabHostPresenter;

import java.util.List;

class MilkMusicTabHostPresenter extends ServicesTabHostPresenter {
    private TripleButtonPanelView mTripleButtonPanelView;
    private View mCustomDialMssagePanelView;
    private SearchWithSelectPanelView mSearchWithSelectPanelView;

    MilkMusicTabHostPresenter(final Activity context,
                              final List<SubmenuItem> items,
                              final ServicesInfo servicesInfo,
                              final SubMenuListManager.OnSubMenuClickListener onSubmenuClickListener,
                              final OnCpStateChangedListener cpStateListener) {
        super(context, items, servicesInfo, onSubmenuClickListener, cpStateListener);
    }

    @Override
    public void onDestroy() {
        mTripleButtonPanelView = null;
        mSearchWithSelectPanelView = null;
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.milk_music_tab_host;
    }

    @Override
    protected int tabContent() {
        return R.layout.milk_music_tab_content;
    }

    /**
     * The lookups go through getView(), so they run after the base initContent; both looked-up
     * panels start hidden until other code shows them.
     */
    protected void initContent(final ViewGroup root) {
        super.initContent(root);
        mTripleButtonPanelView = (TripleButtonPanelView) getView().findViewById(R.id.panel_triple_button);
        mTripleButtonPanelView.hide();
        mSearchWithSelectPanelView = (SearchWithSelectPanelView) getView().findViewById(R.id.search_with_select_view);
        mSearchWithSelectPanelView.hide();
        mCustomDialMssagePanelView = getView().findViewById(R.id.ll_custom_dial_chose);
    }

    protected int tabView() {
        return R.layout.milk_music_tab_view;
    }

    /**
     * Returns null before initContent has run and after onDestroy has cleared it.
     */
    TripleButtonPanelView panelTripleButton() {
        return mTripleButtonPanelView;
    }

    /**
     * Returns null before initContent has run and after onDestroy has cleared it.
     */
    SearchWithSelectPanelView panelSearchWithSelectPanel() {
        return mSearchWithSelectPanelView;
    }

    /**
     * Returns null before initContent has run.
     */
    View panelCustomDialMssage() {
        return mCustomDialMssagePanelView;
    }
}
