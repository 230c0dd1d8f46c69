/*
 * Shows the music folders of the device held in DeviceDataHolder as a tab you can browse. The
 * constructor loads the device thumbnail into the tab icon. fillListByRootContent sends a UIC list
 * command whose form depends on isLoaded(), isUSB() and isRspk(). Directory and search requests go
 * through inherited helpers with the "folder" filter. Responses arrive in inflateListView,
 * fillSearchData or processNgResponse, which set the folder icons and the empty-view text. The
 * nesting level drives most of the UI: the submenu panel, upper parent panel, level title, side
 * view size and back handling all differ between root (level 0) and deeper levels.
 */
package com.samsung.roomspeaker.modes.controllers.allshare.tab.tabs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.modes.common.BaseModeController;
import com.samsung.roomspeaker.modes.common.tab.TabViewManager;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.List;

/**
 * Screen for music folder navigating.
 */
public class FolderTab extends DevicesTab {
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Used as the request filter, as the tab name returned by getName(), and as the parent id that
     * turns folder icons on.
     */
    private static final String FOLDER = "folder";
    private final View subMenuLayout;
    private final ImageView dmsIcon;
    /**
     * Stays null when the connector passed in is not a BaseModeController.
     */
    private BaseModeController mAllShareController;

    public FolderTab(TabViewManager tabViewHolder, Context context, AddSongModeListener connector) {
        super(tabViewHolder, context, connector);
        if (connector instanceof BaseModeController) {
            mAllShareController = (BaseModeController) connector;
        }
        ImageLoader imageLoader = new ImageLoader(context);
        imageLoader.setShowDefaultImage(true);
        // The placeholder image follows the app device type: the phone icon on phones, the tablet
        // icon on any other type.
        imageLoader.setDefaultImageResourceId(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE
                ? R.drawable.icon_s_devices_phone : R.drawable.icon_s_devices_tab);
        dmsIcon = (ImageView) tabViewHolder.getView().findViewById(
                R.id.allshare_category_icon_tab_3);
        // The thumbnail is read once, here at construction.
        imageLoader.displayImage(DeviceDataHolder.getDeviceThumbnail(), dmsIcon);
        // Shown at root and hidden below it, by fillData and goToPreviousState.
        subMenuLayout = tabViewHolder.getView().findViewById(R.id.submenu_back_panel);

    }

    @Override
    protected void inflateListView(List<MediaModel> mediaModels, boolean isStartIndexReq) {
        // Only the first item's parent id decides folder icons. "folder" turns them on and any
        // other non-null id turns them off. A null id, or a null or empty list, keeps the previous
        // setting.
        if (mediaModels != null && !mediaModels.isEmpty()) {
            String parentId = mediaModels.get(0).getParentId1();
            if (parentId != null) {
                musicListAdapter.setShowFolderIcons((parentId.equals(FOLDER)) ? true : false);
            }
        }
        super.inflateListView(mediaModels, isStartIndexReq);
        if (mediaModels != null) {

            WLog.i(TAG, "mediaModels.size() = " + mediaModels.size());
        }
        // Checked after super has filled the adapter, so the message reflects what the list holds,
        // not only this batch.
        if (musicListAdapter.getCount() == 0) {
            setEmptyViewText();
        }
    }

    @Override
    protected void processNgResponse() {
        super.processNgResponse();
        WLog.i(TAG, "process ng");
        // A failed (NG) response also shows the empty message, chosen by nesting level.
        setEmptyViewText();
    }

    private void setEmptyViewText() {
        TextView tv = getEmptyView();
        if (tv != null) {
            // At root the message says the device has no songs; at deeper levels it asks the user
            // to check the device's music.
            if (getNestingLevel() == 0) {
                tv.setText(context.getString(R.string.not_song_found_device));
            } else {
                tv.setText(context.getString(R.string.please_check_your_device_music));
            }
        }
    }

    @Override
    protected void fillSearchData(final List<MediaModel> mediaModels, final String searchKeyWord,
            boolean isStartIndexReq) {
        super.fillSearchData(mediaModels, searchKeyWord, isStartIndexReq);
        // Search always uses the root-level message, whatever the nesting level.
        if (musicListAdapter.getCount() == 0 && getEmptyView() != null) {
            getEmptyView().setText(context.getString(R.string.not_song_found_device));
        }
    }

    @Override
    protected String getName() {
        return FOLDER;
    }

    @Override
    public TabType getType() {
        return TabType.FOLDERS;
    }

    @Override
    protected boolean isHideSearchPanel() {
        if (!isRspk()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void fillListByRootContent(int index, int max, boolean isStartIndexReq) {
        WLog.d(TAG, "Get folders", false);
        // Set before sending, because the reply that reads it is handled later.
        isReplaceItems = isStartIndexReq;
        String deviceUdn = DeviceDataHolder.getDeviceUdn();
        // Before the first load every request starts at index 0, whatever index holds. USB devices
        // ask by ID with parent id "songs"; others ask by category "folder".
        if (!isLoaded()) {
            if (DeviceDataHolder.isUSB()) {
                // The three %s slots take, in order, the device UDN, the "folder" filter and the
                // "songs" parent id; 30 items are asked for.
                sendCommand("UIC?cmd=<name>GetMusicListByID</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                        deviceUdn, FOLDER, "songs");
            } else {
                sendCommand("UIC?cmd=<name>GetMusicListByCategory</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"folder\"/><p type=\"str\" name=\"categoryid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                        DeviceDataHolder.getDeviceUdn(), FOLDER);
            }
        } else {
            // Once loaded, index becomes liststartindex, so paging by 30 asks for 0, 30, 60 and so
            // on.
            if (isRspk()) {
                String objectId = getObjectId();
                // An empty or null object id falls back to "0" as the parent id.
                if (TextUtils.isEmpty(objectId)) {
                    objectId = "0";
                }
                // For USB the parent id stays "songs" even when an object id is known.
                sendCommand("UIC?cmd=<name>GetMusicListByID</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                        deviceUdn, FOLDER, DeviceDataHolder
                        .isUSB() ? "songs" : objectId, String.valueOf(index));
            } else {
                // Every request here uses a fixed page size of 30, whatever max holds.
                sendCommand("UIC?cmd=<name>GetMusicListByCategory</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"folder\"/><p type=\"str\" name=\"categoryid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                        deviceUdn, FOLDER, String.valueOf(index));
            }
        }
    }

    @Override
    protected void fillListByDirectoryContent(String id, int index, int max, boolean isStartIndexReq) {
        WLog.d(TAG, "Get folders by id");
        // Directory browsing reuses the inherited request helper with the "folder" filter.
        requestDirectoryItems(id, FOLDER, index, isStartIndexReq);
    }

    @Override
    protected void fillListBySearchedContent(String keyWord, int index, int max,
            boolean isStartIndexReq) {
        WLog.d(TAG, "Get folders by keyword");
        // Keyword search matches against the "title" field.
        requestSearchedItems(keyWord, FOLDER, "title", index, isStartIndexReq);
    }

    @Override
    protected void fillData(List<MediaModel> items, boolean isStartIndexReq) {
        super.fillData(items, isStartIndexReq);
        // The submenu back panel is visible only at root.
        if (getNestingLevel() != 0) {
            subMenuLayout.setVisibility(View.GONE);
        } else {
            subMenuLayout.setVisibility(View.VISIBLE);
        }

        // The search panel opens only after a non-empty page arrives, and only when isRspk() is
        // false.
        if (items != null && !items.isEmpty()) {
            if (!isRspk()) {
                tabViewHolder.showSearchPanel();
            }
        }
    }


    @Override
    protected String getMoreTabTitle() {
        return context.getResources().getString(R.string.folder);
    }


    @Override
    protected void showTopPanel() {
        // Nothing is shown at root; the panel appears only once the user is inside a folder.
        if (tabViewHolder != null && getNestingLevel() != 0) {
            tabViewHolder.showUpperParentPanel();
        }
    }

    @Override
    protected void setTitle(String title) {
        super.setTitle(title);
        // At root the level title is replaced with the device name, after super has applied the
        // given title.
        if (getNestingLevel() == 0 && DeviceDataHolder.getDeviceName() != null
                && tabViewHolder != null) {
            tabViewHolder.setLevelTitle(DeviceDataHolder.getDeviceName());
        }
    }

    @Override
    protected void goToPreviousState() {
        // Search mode is left and its form cleared before super moves to the previous state.
        if (isSearchMode()) {
            setSearchMode(false);
            tabViewHolder.cleanSearchForm();
        }
        super.goToPreviousState();
        // Back at root, the submenu panel returns and the top panel is hidden to match.
        if (getNestingLevel() == 0) {
            subMenuLayout.setVisibility(View.VISIBLE);
            super.hideTopPanel();
        }
    };

    @Override
    public boolean onBackPressed() {
        boolean result = super.onBackPressed();
        // Refreshed after super has changed the level, so the menu matches the new state.
        setOptionMenu();
        return result;
    }

    private void goToDmsList() {
        Intent intent = new Intent(
                "com.samsung.roomspeaker.modes.controllers.allshare.CLEAN_TAB_CONTROLLER");
        // Sends the clean-tab-controller broadcast; the work is done by whatever receiver is
        // registered for that action.
        context.sendBroadcast(intent);
    }

    @Override
    protected boolean onBackBtnClick() {
        if (isSearchMode()) {
            loadPreviousListInSearchMode();
            tabViewHolder.cleanSearchForm();
        }
        // At root in tablet landscape this returns false, so the press is not consumed. Otherwise
        // at root the right drawer closes and the press counts as handled. The context must be a
        // MainActivity for the cast.
        if (getNestingLevel() == 0) {
            if ((Constants.getIsTabletDevice() && DisplayUtil.isLandscape(context))) {
                return false;
            } else {
                ((MainActivity) context).closeRightDrawer();
            }
            return true;
        } else {
            return super.onBackBtnClick();
        }
    }

    @Override
    protected void setNestingLevel(int i) {
        super.setNestingLevel(i);
        // The side view animates to its other size whenever the new level is below root.
        boolean isUpdated = getNestingLevel() != 0;
        ((MainActivity) context).setSideViewSizeWithAnimation(isUpdated);
    }

    @Override
    public void setOptionMenu() {
        // The menu shows inside a folder titled "songs" in any letter case, or when songs exist on
        // a non-USB device; otherwise it is hidden.
        if (getNestingLevel() != 0 && currentDirTitle != null
                && currentDirTitle.equalsIgnoreCase("SONGS")) {
            tabViewHolder.showOptionMenuPanel();

        } else if (isSongExist() && !DeviceDataHolder.isUSB())
            tabViewHolder.showOptionMenuPanel();
        else {
            tabViewHolder.hideOptionMenuPanel();
        }
    }
}
