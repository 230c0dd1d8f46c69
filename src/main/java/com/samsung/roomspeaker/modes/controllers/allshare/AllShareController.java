/*
 * Shows the browsing screen for one media server (DMS) and hands its content over to tabs once the
 * speaker confirms the server choice. onCreateView builds a DmsListController, registers this
 * class as a UIC response observer and sends SetDms for the given DmsItem. A "ReturnDms" reply
 * that arrives while the list controller awaits one clears that flag, replaces any
 * DevicesTabController with a new one and hides the DMS list. A "DMSDeletedEvent" for the current
 * server on the connected master speaker closes the right drawer and returns to the music source
 * mode. clean() unregisters the observer and releases both child controllers.
 */
package com.samsung.roomspeaker.modes.controllers.allshare;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.modes.common.BaseModeController;
import com.samsung.roomspeaker.modes.common.tab.Tab;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.controllers.allshare.dialog.NoticeDialog;
import com.samsung.roomspeaker.modes.controllers.allshare.tab.DevicesTabController;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.resource.Constants;

public class AllShareController extends BaseModeController implements AbsListView.OnScrollListener,
        UicResponseObserver, AddSongModeListener {

    public static final String TAG = AllShareController.class.getSimpleName();
    public static final String CLEAN_TAB_CONTROLLER =
            "com.samsung.roomspeaker.modes.controllers.allshare.CLEAN_TAB_CONTROLLER";

    private View dmsLine;
    private RelativeLayout dmsListViewHolder;

    public static final String MAX_DMS_ITEMS = "1000";

    /**
     * Created by initObjects during onCreateView and set to null in clean, so onUicResponse checks
     * it for null before use.
     */
    private DmsListController dmsListController;
    /**
     * Stays null until a ReturnDms reply arrives, so every method that forwards to it checks for
     * null first.
     */
    private DevicesTabController devicesTabController;
    private ImageLoader mImageLoader;
    /**
     * Server picked on the previous screen. It is null with the no-arg constructor, and then no
     * header is filled in and getDmsRoot sends no command.
     */
    private DmsItem mDmsItem;

    private ImageView subMenuIcon;
    private TextView subMenuTitle;
    private View subMenuLayout;

    /**
     * Combined with the stored "allshare.dialog.notice" preference (default true) to decide
     * whether NoticeDialog opens.
     */
    private boolean openNotice;

    private RelativeLayout progressBar;

    /**
     * Leaves mImageLoader and mDmsItem null; onCreateView still works because the header image is
     * only loaded when mDmsItem is set.
     */
    public AllShareController() {
    }

    /**
     * The image loader falls back to a phone or tablet device icon, chosen by the app device type,
     * when the server thumbnail can't be shown.
     */
    public AllShareController(DmsItem object, boolean openNotice) {
        mDmsItem = object;
        mImageLoader = new ImageLoader(context);
        mImageLoader.setShowDefaultImage(true);
        mImageLoader.setDefaultImageResourceId((Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) ? R.drawable.icon_s_devices_phone
                : R.drawable.icon_s_devices_tab);
        this.openNotice = openNotice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.mode_devices, container, false);
        bindBrowserActionBar(view);
        getBrowserActionBar().txtTitle.setText(R.string.music_source);
        getBrowserActionBar().imgIcon.setBackgroundResource(R.drawable.icon_music_source);
        getBrowserActionBar().btnMenu.setVisibility(View.GONE);

        // initialize submenu bar for top menu
        subMenuLayout = view.findViewById(R.id.submenu_back_panel);
        // Tapping the back panel above the list returns to the music source mode.
        subMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
        });
        subMenuIcon = (ImageView)view.findViewById(R.id.submenu_back_panel_icon);
        subMenuTitle = (TextView)view.findViewById(R.id.submenu_back_panel_title);
        // The header is filled in only when a server was passed to the constructor.
        if (mDmsItem != null) {
            mImageLoader.displayImage(mDmsItem.getThumbnail(), subMenuIcon);
            subMenuTitle.setText(mDmsItem.getDmsName());
        }

        dmsLine = view.findViewById(R.id.dms_line_separator);
        dmsListViewHolder = (RelativeLayout) view.findViewById(R.id.dms_list_view_holder);
        progressBar = (RelativeLayout) view.findViewById(R.id.myphone_wait_progress);
        // Alpha 0 makes the background of the progress overlay fully transparent.
        progressBar.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // initObjects must run before getDmsRoot because it creates dmsListController. The
        // observer is registered before SetDms is sent so that the ReturnDms reply can reach
        // onUicResponse.
        initObjects();
        MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(this);
        // Shows the progress overlay, sends SetDms for mDmsItem and marks the list controller as
        // awaiting a reply; with a null mDmsItem it only shows the overlay.
        dmsListController.getDmsRoot(mDmsItem);

        return view;
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        if (actionBar != null) {
            actionBar.setModeSettings(
                    com.samsung.roomspeaker.browser.BrowserActionBar.ActionBarMode.BROWSER,
                    getString(R.string.devices), -1);
        }
    }

    /**
     * The notice dialog opens only when both the preference (default true) and the openNotice
     * constructor flag are true.
     */
    private void initObjects() {
        dmsListController = new DmsListController(view, context, progressBar);

        if (MultiRoomUtil.getSharedPreference().readBoolean("allshare.dialog.notice", true)
                && openNotice) {
            NoticeDialog dialog = new NoticeDialog(context);
            dialog.show();
        }

    }

    /**
     * Releases the current tab controller before a new one is built, so a repeated ReturnDms does
     * not leave the old one registered.
     */
    private void clearExistedContent() {
        if (devicesTabController != null) {
            devicesTabController.clean();
            devicesTabController = null;
        }
    }

    /**
     * The DMS list and its separator line are always shown or hidden together.
     */
    private void manageDmsListVisibility(int visibility) {
        dmsListViewHolder.setVisibility(visibility);
        dmsLine.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (devicesTabController != null) {
            devicesTabController.onResume();
        }
    }

    @Override
    public String getSubModeName() {
        return "";
    }

    /**
     * Goes back to music source when no tab controller exists yet or the selected tab is at
     * nesting level 0, and returns true in those cases. At deeper levels the tab controller
     * handles the back press and its result is returned.
     */
    @Override
    public boolean onBackPressed() {

        boolean result = true;

        if (devicesTabController != null) {
            final Tab selectTab = devicesTabController.getSelectTab();

            if (selectTab.getNestingLevel() == 0) {
                // at the top level of the tab, switch to the MusicSource screen
                browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            } else {
                result = devicesTabController.onBackPressed();
            }

        } else {
            browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
        }

        return result;
    }

    @Override
    public ModeType getMode() {
        return ModeType.ALLSHARE;
    }

    /**
     * Popup menu whose only entry is refresh; choosing it runs onRefreshDb on the outer
     * controller.
     */
    private class OptionBtnClickListener implements View.OnClickListener,
            CustomizedPopupDialog.OnPopupMenuClickListener {

        @Override
        public void onClick(View v) {
            int[] menuList = new int[] {
                    CustomizedPopupDialog.BTN_REFRESH
            };
            DialogFactory.newCustomizedPopupDialog(context, v, menuList, this);
        }

        @Override
        public void onPopupMenuClick(CustomizedPopupDialog dialog, int position, int btnType) {
            switch (btnType) {
                case CustomizedPopupDialog.BTN_REFRESH:
                    AllShareController.this.onRefreshDb();
                    break;

            }

            // The dialog is dismissed for every button type, including ones the switch does not
            // handle.
            dialog.dismiss();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    /**
     * Before ReturnDms has created tabs, only the base refresh runs.
     */
    @Override
    public void onRefreshDb() {
        super.onRefreshDb();
        if (devicesTabController != null) {
            devicesTabController.onRefreshDb();
        }

    }

    /**
     * Forwards the player-started notice to the tabs once they exist.
     */
    @Override
    public void onPlayerStarted() {
        super.onPlayerStarted();
        if (devicesTabController != null) {
            devicesTabController.onPlayerStarted();
        }
    }

    @Override
    public void onUicResponse(UicItem uicItem) {
        // The isDmsSet guard lets only a ReturnDms that answers this screen's SetDms build tabs.
        // Because the flag is cleared at once, later ReturnDms replies are ignored until SetDms is
        // sent again.
        if (dmsListController != null && dmsListController.isDmsSet()
                && Method.match(uicItem, "ReturnDms")) {
            WLog.d(TAG, "RETURN DMS");
            dmsListController.setDmsSet(false);
            clearExistedContent();
            devicesTabController = new DevicesTabController(view, context, this);
            manageDmsListVisibility(View.GONE);
        }
        // Example: if the event UDN equals mDmsItem.getDmsId() and the event speaker IP equals the
        // connected unit's master IP, the drawer closes and the mode switches. A null mDmsItem or
        // DMS id, no connected speaker, or a null master IP makes the match false.
        if (Method.match(uicItem, "DMSDeletedEvent")) {
            SpeakerUnit mainSpeaker = SpeakerList.getInstance().getConnectedSpeakerUnit();
            boolean isDmsMatch = (mDmsItem != null && mDmsItem.getDmsId() != null) ? uicItem.getDeviceUdn().equals(
                    mDmsItem.getDmsId()) : false;
            boolean isSpkMatch = (mainSpeaker != null
                    && mainSpeaker.getMasterSpeaker().getIp() != null && mainSpeaker
                    .getMasterSpeaker().getIp().equals(uicItem.getSpeakerIp()));
            if (isDmsMatch && isSpkMatch && context instanceof MainActivity) {
                // The local browserManager comes from the activity and shadows the inherited field
                // inside this block.
                MainActivity activity = ((MainActivity)context);
                activity.closeRightDrawer();
                BrowserViewManager browserManager = activity.getBrowserViewManager();
                browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
        }
    }

    /**
     * Unregisters from UIC responses before releasing the child controllers. Nulling each
     * controller means a repeated call skips ones that are already released.
     */
    @Override
    public void clean() {
        super.clean();
        MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
        if (devicesTabController != null) {
            devicesTabController.clean();
            devicesTabController = null;
        }
        if (dmsListController != null) {
            dmsListController.clean();
            dmsListController = null;
        }
    }

    /**
     * Add-song callbacks are accepted but have no effect on this screen.
     */
    @Override
    public void setAddSongMode(boolean isEditMode) {
    }

    @Override
    public void clickAddSongBtn(String itemTitle, int playlistId) {
    }

    @Override
    public BrowserActionBar getBrowserActionBar() {
        return super.getBrowserActionBar();
    }

    /**
     * A tap on the action bar returns to music source, as back does at the top level.
     */
    @Override
    public void onActionBarClick() {
        browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
    }

    public DmsItem getDmsItem() {
        return mDmsItem;
    }

}
