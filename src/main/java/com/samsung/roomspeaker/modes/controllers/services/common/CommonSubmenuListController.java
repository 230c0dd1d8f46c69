/*
 * Base for services that show a submenu list next to a content area: the constructor finds the
 * content, submenu, back-panel and multi-select views inside the given view, connects a
 * SubMenuListManager to the submenu ListView with this object as its click listener, and gives the
 * multi-select panel a single Play button. sendInitCommands requests GetCpSubmenu and shows
 * progress, and processCpmItem hides progress and hands SubMenu responses to the manager.
 * showContent and showSubMenu make one of the two layouts visible, tell the state listener how to
 * size the browser, and record which one is shown in isShowContent. On re-entry the list views are
 * hidden through setListViewsVisibility.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.modes.common.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;

public abstract class CommonSubmenuListController extends OldCpService
        implements SubMenuListManager.OnSubMenuClickListener, View.OnClickListener {

    /**
     * Shown by showContent and hidden by showSubMenu; subclasses reach it directly to fill in
     * content.
     */
    protected ViewGroup contentLayout;
    private ViewGroup subMenuLayout;
    private ListView subMenuList;
    protected SubMenuListManager subMenuManager;
    private OnCpStateChangedListener cpStateListener;
    private View subMenuBackPanel;
    private View subMenuBackPanelIcon;
    private TextView subMenuBackPanelTitle;
    private MultiSelectMenuPanel multiSelectMenuPanel;
    /**
     * True after showContent and false after showSubMenu; starts false, matching the submenu view
     * at start.
     */
    protected boolean isShowContent = false;

    public CommonSubmenuListController(View view, ServicesController.ServicesStatesListener statesListener,
                                       OnCpStateChangedListener listener) {
        super(view, statesListener);

        cpStateListener = listener;
        // The given view must contain a submenu_back_panel and a multi_select_panel, since both
        // are used right after lookup without a null check.
        contentLayout = (ViewGroup) view.findViewById(R.id.content_layout);
        subMenuLayout = (ViewGroup) view.findViewById(R.id.submenu_layout);
        subMenuList = (ListView) view.findViewById(R.id.submenu_list);
        subMenuBackPanel = view.findViewById(R.id.submenu_back_panel);
        // Tapping the back panel leaves the service and switches the browser to music-source mode.
        subMenuBackPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserViewManager browserManager = ((MainActivity) getContext())
                        .getBrowserViewManager();
                browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
        });
        subMenuBackPanelIcon = view.findViewById(R.id.submenu_back_panel_icon);
        subMenuBackPanelTitle = ((TextView) view.findViewById(R.id.submenu_back_panel_title));
        subMenuManager = new SubMenuListManager(view.getContext(),
                subMenuList, this);
        // The Play button is configured during construction, so the panel is ready before any
        // submenu response arrives.
        multiSelectMenuPanel = (MultiSelectMenuPanel) view.findViewById(R.id.multi_select_panel);
        initMultiSelectBtn();
    }

    @Override
    public void clean() {
        super.clean();
    }

    @Override
    protected void onReEntry() {
        // ViewMode.HIDE is the mode passed when the service is re-entered.
        setListViewsVisibility(ViewMode.HIDE);
    }

    @Override
    protected void sendInitCommands() {
        WLog.i(getClass().getSimpleName(), "this:" + this.hashCode() + "; sendInitCommands");
        sendCommand("CPM?cmd=<name>GetCpSubmenu</name>");
        showProgress(true);
    }

    @Override
    protected void processCpmItem(CpmItem result) {
        // Only SubMenu results are handled here; any other result leaves progress running until a
        // SubMenu arrives or the timeout fires.
        if (Method.match(result, "SubMenu")) {
            hideProgress();
            subMenuManager.parse(result);
        }
    }

    /**
     * isForward is only passed on to the listener, which can use it to tell forward navigation
     * from backward.
     */
    public void showContent(boolean isForward) {
        cpStateListener.onSetBrowserFullSize(isForward);
        contentLayout.setVisibility(View.VISIBLE);
        subMenuLayout.setVisibility(View.GONE);
        isShowContent = true;
    }

    public void showSubMenu(boolean isForward) {
        cpStateListener.onSetBrowserSmallSize(isForward);
        contentLayout.setVisibility(View.GONE);
        subMenuLayout.setVisibility(View.VISIBLE);
        isShowContent = false;
    }

    /**
     * One Play button is shown, and clicks on the panel reach this object's onClick.
     */
    private void initMultiSelectBtn() {
        multiSelectMenuPanel.setOneButton(MultiSelectMenuPanel.PLAY_BTN, R.string.play);
        multiSelectMenuPanel.setOnClickListener(this);
    }

    public void setEnableMultiSelectBtn(boolean isEnable) {
        multiSelectMenuPanel.setButtonEnable(isEnable);
    }

    public MultiSelectMenuPanel getMultiSelectMenuPanel() {
        return multiSelectMenuPanel;
    }

    /**
     * The icon is set as a background resource and the title from a string resource, so both
     * arguments must be resource ids.
     */
    public void setSubMenuBackPanel(int IconResId, int textResId) {
        subMenuBackPanelIcon.setBackgroundResource(IconResId);
        subMenuBackPanelTitle.setText(textResId);
    }
}
