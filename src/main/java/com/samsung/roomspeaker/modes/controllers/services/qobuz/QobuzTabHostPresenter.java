/*
 * Plugs the Qobuz tab layouts into the shared services tab host and, after the base content is
 * built, looks up two panels in the inflated view. The back/forward explore panel is found and
 * hidden at once, while the edit panel is kept so package code can reach it through panelEditView.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.modes.common.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabHostPresenter;
import com.samsung.roomspeaker.modes.controllers.services.eighttracks.ExplorePanelView;

import java.util.List;

class QobuzTabHostPresenter extends ServicesTabHostPresenter {

    private ExplorePanelView mExplorePanelView;
    private View mEditPanelView;

    /**
     * All arguments pass straight to the base presenter; this class adds only layouts and panel
     * lookups.
     */
    protected QobuzTabHostPresenter(Activity activity, List<SubmenuItem> subMenus, ServicesInfo servicesInfo, SubMenuListManager.OnSubMenuClickListener sunMenuListener, OnCpStateChangedListener cpStateListener) {
        super(activity, subMenus, servicesInfo, sunMenuListener, cpStateListener);
    }

    @Override
    protected int layoutId() {
        return R.layout.qobuz_tab_host;
    }

    @Override
    protected int tabContent() {
        return R.layout.qobuz_tab_content;
    }

    @Override
    protected int tabView() {
        return R.layout.qobuz_tab_view;
    }

    @Override
    protected void initContent(ViewGroup tabHost) {
        super.initContent(tabHost);
        // Runs after super.initContent, and the cast requires the view with id panel_back_forward
        // to be an ExplorePanelView; the explore panel always starts hidden here.
        mExplorePanelView = ((ExplorePanelView) getView().findViewById(R.id.panel_back_forward));
        mExplorePanelView.hide();
        mEditPanelView = getView().findViewById(R.id.edit_panel);

    }

    /**
     * Returns null until initContent has run, since the field is set only there.
     */
    View panelEditView() {
        return mEditPanelView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
