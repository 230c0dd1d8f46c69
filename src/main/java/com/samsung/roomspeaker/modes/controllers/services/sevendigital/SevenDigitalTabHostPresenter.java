/*
 * Tab host presenter that supplies its own host and tab layouts. After the base content setup it
 * looks up three panels in the inflated view: a triple-button panel and an explore panel, both
 * hidden at start, and an edit panel left as the layout has it. Package-level getters pass the
 * triple-button and edit panels to other classes in this package.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import android.app.Activity;
import android.view.View;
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

public class SevenDigitalTabHostPresenter extends ServicesTabHostPresenter {

    private TripleButtonPanelView mTripleButtonPanelView;
    private ExplorePanelView mExplorePanelView;

    private View mEditPanelView;

    protected SevenDigitalTabHostPresenter(Activity activity, List<SubmenuItem> submenuItems,
                                           ServicesInfo servicesInfo, SubMenuListManager.OnSubMenuClickListener listener, OnCpStateChangedListener cpStateChangedListener) {
        super(activity, submenuItems, servicesInfo, listener,
                cpStateChangedListener);
    }

    @Override
    protected int layoutId() {
        return R.layout.sevendigital_tab_host;
    }

    @Override
    protected int tabContent() {
        return R.layout.seven_digital_tab_content;
    }

    @Override
    protected void initContent(ViewGroup content) {
        // The base setup runs first, and the panel lookups below read from getView().
        super.initContent(content);
        // The casts throw if the layout gives these ids a different view class.
        mTripleButtonPanelView = (TripleButtonPanelView) getView().findViewById(
                R.id.panel_triple_button);
        mTripleButtonPanelView.hide();

        mExplorePanelView = (ExplorePanelView) getView().findViewById(R.id.panel_back_forward);
        mExplorePanelView.hide();

        mEditPanelView = getView().findViewById(R.id.edit_panel);

    }

    /**
     * Returns null before initContent has run and after onDestroy.
     */
    TripleButtonPanelView panelTripleButton() {
        return mTripleButtonPanelView;
    }

    @Override
    public void onDestroy() {
        // Only this panel reference is cleared here; the explore and edit panel references stay
        // set.
        mTripleButtonPanelView = null;
        super.onDestroy();
    }

    View panelEditView() {
        return mEditPanelView;
    }
}
