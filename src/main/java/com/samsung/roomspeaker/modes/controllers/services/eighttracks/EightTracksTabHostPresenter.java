/*
 * Configures the shared services tab host for 8tracks: its own host and tab-content layouts, a
 * search hint, and a single delete button in the multi-select menu. After the base content setup,
 * it finds the back/forward explore panel, hides it and keeps a reference for explorePanelView().
 * The reference is null before initContent runs and again after onDestroy.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import android.app.Activity;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.modes.common.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabHostPresenter;

import java.util.List;

class EightTracksTabHostPresenter extends ServicesTabHostPresenter {

    private ExplorePanelView mExplorePanelView;

    public EightTracksTabHostPresenter(Activity parent, List<SubmenuItem> submenuItems,
            ServicesInfo serviceInfo, SubMenuListManager.OnSubMenuClickListener sunMenuListener,
            OnCpStateChangedListener cpStateListener) {
        super(parent, submenuItems, serviceInfo, sunMenuListener, cpStateListener);
    }

    @Override
    public void onDestroy() {
        // Cleared before base teardown so callers of explorePanelView() get null rather than a
        // view from a destroyed host.
        mExplorePanelView = null;
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.eighttracks_tab_host;
    }

    @Override
    protected int tabContent() {
        return R.layout.eighttracks_tab_content;
    }

    @Override
    protected void initContent(ViewGroup tabHost) {
        super.initContent(tabHost);
        // Depends on super.initContent having set up the view; if the layout lacks
        // panel_back_forward, findViewById returns null and hide() throws.
        mExplorePanelView =
                (ExplorePanelView) getView().findViewById(R.id.panel_back_forward);
        mExplorePanelView.hide();
        panelSearch().setHint(R.string.eighttracks_search);
        getMultiSelectMenuPanel().setOneButton(MultiSelectMenuPanel.DELETE_BTN, R.string.delete);
    }

    ExplorePanelView explorePanelView() {
        return mExplorePanelView;
    }

}
