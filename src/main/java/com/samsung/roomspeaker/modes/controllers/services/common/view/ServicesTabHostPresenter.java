/*
 * Presents a streaming service's browse screen as a TabHost with one tab per SubmenuItem, plus
 * optional hidden panels (search, back, delete, buttons, select, screen lock, multi-select) and an
 * optional submenu page. Each constructor first builds the tab content views and TabType list,
 * then finds and hides the panels, registers the tabs with the TabHost and creates one
 * TabPresenter per tab. The List<TabType> and List<TabPresenter> share the TabHost's tab order, so
 * the current tab index picks entries from both. The submenu constructors also set up a
 * SubMenuListManager, and showContent and showSubMenu switch between the content layout and the
 * submenu list.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.DeletePanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.DoubleButtonPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.ScreenLocker;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.SelectPanelView;
import com.samsung.roomspeaker._genwidget.dzaitsev.SingleButtonPanelView;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.widget.ViewPresenter;
import com.samsung.roomspeaker.modes.common.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuInfo;
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServicesTabHostPresenter extends ViewPresenter {
    /**
     * This is a dimension resource id, not a pixel size; setTabHeight turns it into pixels through
     * the activity's Resources.
     */
    public static final int TAB_HEIGHT = R.dimen.dimen_33dp;

    private final List<SubmenuItem> mSubmenuItems;
    /**
     * Built by createTabPresenters in the same order as the TabHost tabs; it is cleared and set to
     * null in onDestroy.
     */
    private List<TabPresenter> mTabPresenters;
    private TabType mMoreTabType;
    private SearchPanelView mSearchView;
    private BackPanelView mBackPanelView;
    private DeletePanelView mDeleteView;
    private DoubleButtonPanelView mDoubleButtonView;
    private SelectPanelView mSelectPanelView;
    private ScreenLocker mScreenLocker;
    private SingleButtonPanelView mSingleButtonView;
    private MultiSelectMenuPanel mMultiSelectMenu;
    /**
     * One entry per submenu item, in list order; the TabHost tab at index i is built from entry i.
     */
    private List<TabType> mTabTypes;
    private boolean mHasTabMore;
    /**
     * Set only by the constructors that take a submenu listener; it stays null otherwise.
     */
    private SubMenuListManager subMenuManager;
    private View subMenuLayout;
    private ViewGroup contentLayout;
    private ListView subMenuList;
    private View subMenuBackPanel;
    private TextView subMenuBackPanelTitle;
    private View subMenuBackPanelIcon;
    /**
     * Tracks which page showContent or showSubMenu last made visible; it starts false.
     */
    private boolean isShowContentPage;
    private final ServicesInfo mServicesInfo;
    /**
     * Assigned after initSubMenu returns, so nothing during construction can reach it; when null,
     * page switches change no browser size.
     */
    private OnCpStateChangedListener cpStateListener;
    private View multiSelectMenuPanel;

    /**
     * Inflates layoutId() with no parent and makes it the content view, then runs createContent
     * before initContent, because initTabs and createTabPresenters iterate the mTabTypes list that
     * createContent fills. Overrides of layoutId, tabContent and tabView run here, before any
     * subclass field initializers.
     */
    protected ServicesTabHostPresenter(final Activity context, final List<SubmenuItem> itemsPortrait,
                                       final ServicesInfo servicesInfo) {
        super(context);
        mServicesInfo = Utils.ifNull(servicesInfo, ServicesInfo.DEFAULT);
        mSubmenuItems = itemsPortrait;
        final LayoutInflater inflater = LayoutInflater.from(context);
        final ViewGroup tabHost = (ViewGroup) inflater.inflate(layoutId(), null, false);
        setContentView(tabHost);
        createContent(tabHost, itemsPortrait);
        initContent(tabHost);
    }

    /**
     * Uses an existing view group as the tab host instead of inflating one, and otherwise follows
     * the same createContent then initContent order.
     */
    protected ServicesTabHostPresenter(final ViewGroup viewGroup, final List<SubmenuItem> itemsPortrait,
                                       final ServicesInfo servicesInfo) {
        super(viewGroup);
        mServicesInfo = Utils.ifNull(servicesInfo, ServicesInfo.DEFAULT);
        mSubmenuItems = itemsPortrait;
        createContent(viewGroup, itemsPortrait);
        initContent(viewGroup);
    }

    /**
     * Adds the submenu page on top of the basic setup; initSubMenu has to run after the delegated
     * constructor because it looks up views inside the finished content view.
     */
    protected ServicesTabHostPresenter(final Activity context, final List<SubmenuItem> itemsPortrait,
                                       final ServicesInfo servicesInfo, final SubMenuListManager.OnSubMenuClickListener sunMenuListener,
                                       final OnCpStateChangedListener cpStateListener) {
        this(context, itemsPortrait, servicesInfo);
        initSubMenu(itemsPortrait, sunMenuListener);
        this.cpStateListener = cpStateListener;
    }

    protected ServicesTabHostPresenter(final ViewGroup viewGroup, final List<SubmenuItem> itemsPortrait,
                                       final ServicesInfo servicesInfo, final SubMenuListManager.OnSubMenuClickListener sunMenuListener,
                                       final OnCpStateChangedListener cpStateListener) {
        this(viewGroup, itemsPortrait, servicesInfo);
        initSubMenu(itemsPortrait, sunMenuListener);
        this.cpStateListener = cpStateListener;
    }

    @Override
    public final TabHost getView() {
        // The cast holds only when the root view is a TabHost, which the layout from layoutId() or
        // the supplied view group must provide.
        return (TabHost) super.getView();
    }

    public final BackPanelView panelBack() {
        return mBackPanelView;
    }

    public final List<TabType> tabTypes() {
        // Read-only view of the live list; it reflects later changes and cannot be used to change
        // the tabs.
        return Collections.unmodifiableList(mTabTypes);
    }

    public final SearchPanelView panelSearch() {
        return mSearchView;
    }

    public final com.samsung.roomspeaker._genwidget.dzaitsev.SelectPanelView panelSelect() {
        return mSelectPanelView;
    }

    public final TabType currentTabType() {
        // The TabHost index lines up with mTabTypes because initTabs adds one tab per TabType in
        // list order.
        final int index = getView().getCurrentTab();
        return mTabTypes.get(index);
    }

    public final TabType getTabMoreType() {
        return mMoreTabType;
    }

    public final void forceLock() {
        if (mScreenLocker != null)
            mScreenLocker.forceShow();
    }

    public final void forceUnlock() {
        if (mScreenLocker != null)
            mScreenLocker.forceHide();
    }

    /**
     * Clamps the index into the tab range before passing it on: with four tabs, 7 becomes 3 and -2
     * becomes 0. With no tabs, any positive index becomes -1, while zero or less stays 0.
     */
    public final void setCurrentTab(int index) {
        if (index <= 0) {
            index = 0;
        } else {
            final int tabsCount = mTabTypes.size();
            if (index >= tabsCount)
                index = tabsCount - 1;
        }
        getView().setCurrentTab(index);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Each tab presenter that has a pull-to-refresh list gets the same listener; presenters
        // with no list view are skipped.
        List<TabPresenter> tabPresenters = getTabPresenters();
        if (tabPresenters != null) {
            for (TabPresenter tabP : tabPresenters) {
                PullToRefreshListView plv = tabP.listView();
                if (plv != null)
                    plv.setOnItemClickListener(listener);
            }
        }
    }


    public final void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        List<TabPresenter> tabPresenters = getTabPresenters();
        if (tabPresenters != null) {
            for (TabPresenter tabP : tabPresenters) {
                PullToRefreshListView plv = tabP.listView();
                if (plv != null)
                    plv.getRefreshableView().setOnItemLongClickListener(listener);
            }
        }
    }

    public final void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> listener) {
        List<TabPresenter> tabPresenters = getTabPresenters();
        if (tabPresenters != null) {
            for (TabPresenter tabP : tabPresenters) {
                PullToRefreshListView plv = tabP.listView();
                if (plv != null)
                    plv.setOnRefreshListener(listener);
            }
        }
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        List<TabPresenter> tabPresenters = getTabPresenters();
        if (tabPresenters != null) {
            for (TabPresenter tabP : tabPresenters) {
                PullToRefreshListView plv = tabP.listView();
                if (plv != null)
                    plv.setOnScrollListener(listener);
            }
        }
    }

    public final void setOnTabChangedListener(final TabHost.OnTabChangeListener listener) {
        if (getView() != null)
            getView().setOnTabChangedListener(listener);
    }

    /**
     * Both factories build the basic variant with no submenu page and no CP state listener, so
     * showContent and showSubMenu then only toggle the flag.
     */
    public static ServicesTabHostPresenter newInstance(final ViewGroup viewGroup,
                                                       final List<SubmenuItem> itemsPortrait, final ServicesInfo servicesInfo) {
        return new ServicesTabHostPresenter(viewGroup, itemsPortrait, servicesInfo);
    }

    public static ServicesTabHostPresenter newInstance(final Activity context,
                                                       final List<SubmenuItem> itemsPortrait, final ServicesInfo servicesInfo) {
        return new ServicesTabHostPresenter(context, itemsPortrait, servicesInfo);
    }

    /**
     * Detaches the tab change listener first, then destroys each tab presenter before dropping the
     * lists and panel references, and hides the soft keyboard while the search panel is still
     * reachable; super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        setOnTabChangedListener(null);
        if (mTabPresenters != null) {
            for (TabPresenter p : mTabPresenters) {
                p.onDestroy();
            }
            mTabPresenters.clear();
            mTabPresenters = null;
        }
        if (mTabTypes != null) {
            mTabTypes.clear();
            mTabTypes = null;
        }
        mBackPanelView = null;
        if (mSearchView != null)
            mSearchView.hideSoftKeyboard();
        mSearchView = null;
        mDoubleButtonView = null;
        mDeleteView = null;
        mSingleButtonView = null;
        mSelectPanelView = null;
        mScreenLocker = null;
        super.onDestroy();
    }

    public DoubleButtonPanelView panelDoubleButton() {
        return mDoubleButtonView;
    }

    public DeletePanelView panelDelete() {
        return mDeleteView;
    }

    public List<TabPresenter> getTabPresenters() {
        // Wraps the field directly, so its order matches the TabHost tabs.
        return Collections.unmodifiableList(mTabPresenters);
    }

    public ScreenLocker screenLocker() {
        return mScreenLocker;
    }

    public SingleButtonPanelView panelSingleButton() {
        return mSingleButtonView;
    }

    /**
     * Relies on presenters being created in tab order, so the TabHost's current index selects the
     * matching presenter.
     */
    public TabPresenter currentTab() {
        return getTabPresenters().get(getView().getCurrentTab());
    }

    public boolean hasTabMore() {
        return mHasTabMore;
    }

    public void lock() {
        if (mScreenLocker != null)
            mScreenLocker.show();
    }

    /**
     * Only the last presenter gets the listener, and only when hasTabMore() is true, because
     * createTabPresenters appends the TabMorePresenter at the end in that case.
     */
    public void setOnSubMenuClickListener(TabPresenter.OnSubMenuClickListener listener) {
        final List<TabPresenter> tabPresenters = getTabPresenters();
        if (hasTabMore() && tabPresenters != null) {
            final TabPresenter tabPresenter = tabPresenters.get(tabPresenters.size() - 1);
            tabPresenter.setOnSubMenuClickListener(listener);
        }
    }

    public void unlock() {
        if (mScreenLocker != null)
            mScreenLocker.hide();
    }

    public ServicesInfo getServicesInfo() {
        return mServicesInfo;
    }

    /**
     * Each tab uses its TabType's tabId as tag, its title in an indicator inflated from tabView(),
     * and the generated content view id from createContent as its content.
     */
    protected final void initTabs() {

        // must be called before addTab()
        getView().setup();
        TabHost.TabSpec spec;
        for (TabType tab : mTabTypes) {
            spec = getView().newTabSpec(tab.tabId());
            final View indicator = createTabView(tab.title());
            spec.setContent(tab.content());
            spec.setIndicator(indicator);
            getView().addTab(spec);
        }
        // The indicators exist only after the addTab calls above, so the heights are set after the
        // loop.
        setTabHeight(TAB_HEIGHT);

        getView().getTabWidget().setStripEnabled(false);
        // Clears any tab change listener, so only one set later through setOnTabChangedListener
        // receives changes.
        getView().setOnTabChangedListener(null);
    }

    /**
     * Helper method for specifying view height of each tab.
     * The height is always taken from {@link #TAB_HEIGHT}; the argument is not used.
     *
     * @param resID dimension resource id (ignored)
     */
    protected final void setTabHeight(int resID) {
        // getDimension returns a float pixel value for the current display; the cast drops the
        // fraction, so 49.5 px becomes 49.
        Resources resources = getActivity().getResources();
        TabWidget tabWidget = getView().getTabWidget();
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            tabWidget.getChildAt(i).getLayoutParams().height = (int) resources
                    .getDimension(TAB_HEIGHT);
        }
    }

    /**
     * Without a More tab, every TabType gets a CommonTabPresenter bound to its content view. With
     * one, the first three tabs get CommonTabPresenters and the fourth gets a TabMorePresenter
     * over the full submenu list, so that case needs at least four tab types.
     */
    protected List<TabPresenter> createTabPresenters() {
        final List<TabPresenter> presenters = new ArrayList<TabPresenter>(mTabTypes.size());
        int size;
        if (mHasTabMore) {
            size = 3;
        } else {
            size = mTabTypes.size();
        }
        for (int i = 0; i < size; i++) {
            final ViewGroup content = (ViewGroup) getView().findViewById(
                    mTabTypes.get(i).content());
            TabPresenter presenter = CommonTabPresenter.createTabPresenter(content, this);
            presenters.add(presenter);
        }
        if (mHasTabMore) {
            final ViewGroup tabMoreContent = (ViewGroup) getView().findViewById(
                    mTabTypes.get(3).content());
            // The More presenter gets a freshly inflated tabContent() view of its own, besides the
            // content container already made for the fourth tab.
            final View tabViewMore = LayoutInflater.from(getActivity()).inflate(tabContent(), null);
            TabPresenter tabMorePresenter = TabMorePresenter.newInstance(tabMoreContent, this,
                    mSubmenuItems, (ViewGroup) tabViewMore);
            presenters.add(tabMorePresenter);
        }
        return presenters;
    }

    /**
     * Inflates with no parent, so the TabHost assigns the indicator's layout params when the tab
     * is added.
     */
    protected final TextView createTabView(final String text) {
        final TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(tabView(),
                null);
        view.setText(text);
        return view;
    }

    protected int layoutId() {
        return R.layout.services_tab_host;
    }

    protected int tabContent() {
        return R.layout.services_tab_content;
    }

    protected int tabView() {
        return R.layout.services_tab_view;
    }

    /**
     * Every panel is optional: each one found in the layout is kept and hidden at start, and the
     * screen locker uses forceHide. The multi-select menu view is always stored and is hidden only
     * when present. initTabs and createTabPresenters run last, after all panel lookups.
     */
    protected void initContent(final ViewGroup tabHost) {
        View panel = tabHost.findViewById(R.id.search_view);
        if (panel != null) {
            mSearchView = (SearchPanelView) panel;
            mSearchView.hide();
            mSearchView.setMode(SearchPanelView.Mode.CANCELABLE);
        }

        panel = tabHost.findViewById(R.id.panel_back);
        if (panel != null) {
            mBackPanelView = (BackPanelView) panel;
            mBackPanelView.hide();
        }

        panel = tabHost.findViewById(R.id.panel_double_button);
        if (panel != null) {
            mDoubleButtonView = (DoubleButtonPanelView) panel;
            mDoubleButtonView.hide();
        }
        panel = tabHost.findViewById(R.id.panel_delete_button);
        if (panel != null) {
            mDeleteView = (DeletePanelView) panel;
            mDeleteView.hide();
        }

        panel = tabHost.findViewById(R.id.panel_single_button);
        if (panel != null) {
            mSingleButtonView = (SingleButtonPanelView) panel;
            mSingleButtonView.hide();
        }

        panel = tabHost.findViewById(R.id.panel_select);
        if (panel != null) {
            mSelectPanelView = (SelectPanelView) panel;
            mSelectPanelView.hide();
        }

        panel = tabHost.findViewById(R.id.screen_lock);
        if (panel != null) {
            mScreenLocker = (ScreenLocker) panel;
            mScreenLocker.forceHide();
        }

        multiSelectMenuPanel = tabHost.findViewById(R.id.multi_select_menu);
        if (multiSelectMenuPanel != null) {
            showMultiSelectPanel(false);
        }

        panel = tabHost.findViewById(R.id.multi_select_panel);
        if (panel != null) {
            mMultiSelectMenu = (MultiSelectMenuPanel) panel;
            mMultiSelectMenu.hide();
        }

        initTabs();
        mTabPresenters = createTabPresenters();
    }

    /**
     * For each submenu item, inflates a tabContent() view, gives it a generated id and adds it to
     * the TabHost's tabcontent frame. A TabTypeImpl then ties the item's index (as tab id),
     * content id and text to that view id. For example, item 2 whose view hash is h gets view id h
     * + 2 and tab id "2".
     */
    private void createContent(ViewGroup viewGroup, List<SubmenuItem> subMenus) {
        final int size = subMenus.size();
        mTabTypes = new ArrayList<TabType>(size);

        // android.R.id.tabcontent is the frame TabHost expects for tab contents; it must exist in
        // the layout, or the addView call below fails.
        final ViewGroup tabContent = (ViewGroup) viewGroup.findViewById(android.R.id.tabcontent);
        TabType tabType;
        SubmenuItem item;
        for (int i = 0; i < size; i++) {
            item = subMenus.get(i);
            // Inflated against the frame for its layout params but not attached, so it is added
            // exactly once by the addView call.
            final View tabViewMore = LayoutInflater.from(getActivity()).inflate(tabContent(),
                    tabContent, false);
            // This id is what initTabs passes to setContent and what createTabPresenters searches
            // for, so it has to be set before the view is added.
            final int id = tabViewMore.hashCode() + i;
            tabViewMore.setId(id);
            tabContent.addView(tabViewMore);

            tabType = new TabTypeImpl(String.valueOf(i), item.getContentId(), item.getText(), id);
            tabType.setRoot(item.getText());

            mTabTypes.add(tabType);
        }
    }

    /**
     * Binds a SubMenuListManager to the submenu list and parses the items under the service name.
     * When the back panel exists, it also needs the icon and title views, and the activity has to
     * be a MainActivity for the click handler.
     */
    private void initSubMenu(List<SubmenuItem> subMenus, SubMenuListManager.OnSubMenuClickListener sunMenuListener) {
        contentLayout = (ViewGroup) getView().findViewById(R.id.content_layout);
        subMenuLayout = getView().findViewById(R.id.submenu_layout);
        subMenuList = (ListView) getView().findViewById(R.id.submenu_list);
        subMenuManager = new SubMenuListManager(getActivity(), subMenuList, sunMenuListener);
        subMenuManager.parse(subMenus, mServicesInfo.getName());

        subMenuBackPanel = getView().findViewById(R.id.submenu_back_panel);
        if (subMenuBackPanel != null) {
            subMenuBackPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BrowserViewManager browserViewManager = ((MainActivity) getActivity()).getBrowserViewManager();
                    // Pressing the back panel on the submenu page leaves the service and switches
                    // the browser to music-source mode.
                    browserViewManager.switchWifiMode(ModeType.MUSIC_SOURCE);
                }
            });
            subMenuBackPanelIcon = getView().findViewById(R.id.submenu_back_panel_icon);
            subMenuBackPanelTitle = (TextView) getView().findViewById(R.id.submenu_back_panel_title);
            // The icon resource comes from the service name; the title below uses a string
            // resource for the four services it recognizes and the raw service name for any other.
            subMenuBackPanelIcon.setBackgroundResource(ResourceIdUtil.getCpServiceIcon(mServicesInfo.getName()));
            if (mServicesInfo.getName().equals(ServicesInfo.MILK_MUSIC.getName())) {
                subMenuBackPanelTitle.setText(R.string.samsung_milk_music);
            } else if (mServicesInfo.getName().equals(ServicesInfo.MILK_MUSIC_RADIO.getName())) {
                subMenuBackPanelTitle.setText(R.string.milk_music_radio);
            } else if (mServicesInfo.getName().equals(ServicesInfo.TIDAL.getName())) {
                subMenuBackPanelTitle.setText(R.string.tidal);
            } else if (mServicesInfo.getName().equals(ServicesInfo.SIRIUSXM.getName())) {
                subMenuBackPanelTitle.setText(R.string.sirius);
            } else {
                subMenuBackPanelTitle.setText(mServicesInfo.getName());
            }
        }
    }

    /**
     * The selected submenu entry is not used here; any submenu click switches to the content page
     * with animation.
     */
    public void onSubMenuClick(SubmenuInfo submenuItem) {
        showContent(true);
    }

    /**
     * Asks the CP state listener to expand the browser to full size, then shows the content layout
     * and hides the submenu layout.
     */
    public void showContent(boolean animate) {
        if (cpStateListener != null)
            cpStateListener.onSetBrowserFullSize(animate);
        if (contentLayout != null)
            contentLayout.setVisibility(View.VISIBLE);
        if (subMenuLayout != null)
            subMenuLayout.setVisibility(View.GONE);
        isShowContentPage = true;
    }

    /**
     * The reverse of showContent: asks for the small browser size, hides the content layout, shows
     * the submenu list and clears the flag.
     */
    public void showSubMenu(boolean animate) {
        if (cpStateListener != null)
            cpStateListener.onSetBrowserSmallSize(animate);
        if (contentLayout != null)
            contentLayout.setVisibility(View.GONE);

        // clear the current tab's list while the submenu is shown
        if (currentTab().getAdapter() != null) {
            currentTab().getAdapter().clear();
        }
        if (subMenuLayout != null)
            subMenuLayout.setVisibility(View.VISIBLE);
        isShowContentPage = false;
    }

    public boolean isShowContentPage() {
        return isShowContentPage;
    }

    /**
     * multiSelectMenuPanel is used without a null check, so the layout has to contain
     * R.id.multi_select_menu before this is called.
     */
    public void showMultiSelectPanel(boolean yes) {
        multiSelectMenuPanel.setVisibility(yes ? View.VISIBLE : View.GONE);
    }

    public View multiSelectPanel() {
        return multiSelectMenuPanel;
    }

    public SubMenuListManager getSubMenuManager() {
        return subMenuManager;
    }

    public MultiSelectMenuPanel getMultiSelectMenuPanel() {
        return mMultiSelectMenu;
    }
}
