/*
 * Configures the shared services tab host for Melon by supplying its own layout ids and adjusting
 * the content once the base class has built it. The search hint is set and the back/forward
 * explore panel is hidden, so that panel never shows for this service. All tab handling and
 * destruction is left to ServicesTabHostPresenter.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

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

public class MelonTabHostPresenter extends ServicesTabHostPresenter {
    private ExplorePanelView mExplorePanelView;

    MelonTabHostPresenter(Activity activity,
                          List<SubmenuItem> tabsList,
                          ServicesInfo servicesInfo,
                          SubMenuListManager.OnSubMenuClickListener onSubMenuClickListener,
                          OnCpStateChangedListener cpStateListener) {
        super(activity, tabsList, servicesInfo, onSubMenuClickListener, cpStateListener);
    }

    @Override
    public void onDestroy() {
        // Only delegates to the base class; no Melon-specific state needs releasing here.
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        // Reuses the host layout of other services, so that layout must contain the search panel
        // and the panel_back_forward view that initContent expects.
        return R.layout.bugs_and_beats__stitcher_tab_host;
    }

    @Override
    protected int tabContent() {
        return R.layout.melon_tab_content;
    }

    @Override
    protected int tabView() {
        return R.layout.bugs_tab_view;
    }

    @Override
    protected void initContent(ViewGroup content) {
        // The base setup must run first, because panelSearch() and getView() read views it
        // creates.
        super.initContent(content);

        panelSearch().setHint(R.string.bugs_radio_search_hint);
        // The view with this id must be an ExplorePanelView, or the cast fails; it is hidden
        // immediately after lookup.
        mExplorePanelView = (ExplorePanelView) getView().findViewById(R.id.panel_back_forward);
        mExplorePanelView.hide();
    }

}
