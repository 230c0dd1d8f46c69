/*
 * Bugs tab host that gives ServicesTabHostPresenter its own host, tab-content and tab-view
 * layouts, and after the base content is built sets a Bugs search hint and hides the back/forward
 * explore panel.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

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

public class BugsTabHostPresenter extends ServicesTabHostPresenter {

  private ExplorePanelView mExplorePanelView;

  /**
   * Package-private, so only code in the bugs package can build this presenter; every argument is
   * passed unchanged to the base class.
   */
  BugsTabHostPresenter(Activity activity, List<SubmenuItem> tabs, ServicesInfo screenId,
      SubMenuListManager.OnSubMenuClickListener listener, OnCpStateChangedListener cpStateListener) {
    super(activity, tabs, screenId, listener, cpStateListener);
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
    return R.layout.bugs_tab_content;
  }

  @Override
  protected int tabView() {
    return R.layout.bugs_tab_view;
  }

  @Override
  protected void initContent(ViewGroup body) {
    // Base setup runs first, and the Bugs-specific changes are applied on top of the content it
    // built.
    super.initContent(body);
    panelSearch().setHint(R.string.bugs_radio_search_hint);

    // The cast needs the view with id panel_back_forward to be an ExplorePanelView, the panel
    // class shared with the eighttracks service.
    mExplorePanelView = (ExplorePanelView) getView().findViewById(R.id.panel_back_forward);
    mExplorePanelView.hide();
  }
}
