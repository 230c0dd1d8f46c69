/*
 * Configures the shared services tab host for Beats. It supplies the tab-host and tab-content
 * layouts and sets the search hint once the parent has set up the content.
 */
package com.samsung.roomspeaker.modes.controllers.services.beats;

import android.app.Activity;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabHostPresenter;

import java.util.List;

public class BeatsTabHostPresenter extends ServicesTabHostPresenter {

    BeatsTabHostPresenter(Activity activity, List<SubmenuItem> submenuItems, ServicesInfo servicesInfo) {
        super(activity, submenuItems, servicesInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.bugs_and_beats__stitcher_tab_host;
    }

    @Override
    protected int tabContent() {
        return R.layout.beats_tab_content;
    }

    @Override
    protected void initContent(ViewGroup tabContent) {
        super.initContent(tabContent);
        // Runs after the parent's content setup, on the search panel that setup provides.
        panelSearch().setHint(R.string.beats_search_hint);
    }
}
