/*
 * Controller for the USB source. It builds the devices layout with the separator and list holder
 * hidden, and offers a back panel and action bar that both return to music source mode. On
 * creation it registers itself as a UIC response observer, writes a fixed USB device identity into
 * DeviceDataHolder, shows a transparent progress overlay and hands the view to a
 * DevicesTabController. Resume, database refresh and player start are forwarded to that controller
 * while it exists, and clean unregisters the observer and drops it. When the connected speaker
 * disconnects the screen returns to music source mode, and any other connection change sends a
 * list request for the USB device.
 */
package com.samsung.roomspeaker.modes.controllers.usb;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.common.BaseModeController;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.controllers.allshare.tab.DevicesTabController;

/**
 * Usb Mode
 */
public class UsbController extends BaseModeController implements AbsListView.OnScrollListener, UicResponseObserver, AddSongModeListener {
    public static final String TAG = UsbController.class.getSimpleName();

    private RelativeLayout progressBar;

    private TextView subMenuTitle;
    private ImageView subMenuIcon;
    private View subMenuLayout;
    private DevicesTabController devicesTabController;

    public static final String CLEAN_TAB_CONTROLLER = "com.samsung.roomspeaker.modes.controllers.allshare.CLEAN_TAB_CONTROLLER";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root is kept in the inherited view field and returned at the end of this
        // method.
        view = inflater.inflate(R.layout.mode_devices, container, false);

        // The action bar is bound to this layout before its title, icon and menu button are set
        // below.
        bindBrowserActionBar(view);
        getBrowserActionBar().txtTitle.setText(R.string.music_source);
        getBrowserActionBar().imgIcon.setBackgroundResource(R.drawable.icon_music_source);
        getBrowserActionBar().btnMenu.setVisibility(View.GONE);

        subMenuLayout = view.findViewById(R.id.submenu_back_panel);
        subMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as the action bar click and the back key.
                browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
        });
        subMenuIcon = (ImageView) view.findViewById(R.id.submenu_back_panel_icon);
        subMenuTitle = (TextView) view.findViewById(R.id.submenu_back_panel_title);
        subMenuIcon.setBackgroundResource(R.drawable.icon_s_others_usb);
        subMenuTitle.setText(R.string.usb);
        view.findViewById(R.id.dms_line_separator).setVisibility(View.GONE);
        view.findViewById(R.id.dms_list_view_holder).setVisibility(View.GONE);

        progressBar = (RelativeLayout) view.findViewById(R.id.myphone_wait_progress);
        // An argb of all zeros is fully transparent, so the overlay shows progress without dimming
        // the list beneath it.
        progressBar.setBackgroundColor(Color.argb(0, 0, 0, 0));

        // listen for uic events on this controller
        MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(this);

        initObjects();

        // The device identity and the progress overlay are set up before the DevicesTabController
        // is created from this view.
        setDeviceUdnHolder();
        showProgressBar();

        // Created last. The forwarding methods check it for null because clean sets it back to
        // null.
        devicesTabController = new DevicesTabController(view, context, this);
        return view;
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        // Mode settings are applied only when the base class has provided an action bar.
        if (actionBar != null) {
            actionBar.setModeSettings(com.samsung.roomspeaker.browser.BrowserActionBar.ActionBarMode.BROWSER,
                    getString(R.string.music_source), -1);
        }
    }

    @Override
    public void onActionBarClick() {
        // Switches only when a browser manager is set.
        if (browserManager != null)
            browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
    }

    private void initObjects() {
    }

    private void setDeviceUdnHolder() {
        // The same fixed UDN string is also passed as device_udn in the list request sent from
        // onSpeakerDataChanged. The device name comes from the usb string resource.
        DeviceDataHolder.setDeviceUdn("uuid:usbdrv00-0non-0d7f-825e-0000c0a0000a");
        DeviceDataHolder.setDeviceType("rspk");
        DeviceDataHolder.setDeviceName(getString(R.string.usb));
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

    @Override
    public boolean onBackPressed() {
        // Always consumes the back key after returning to music source mode.
        browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
        return true;
    }

    @Override
    public ModeType getMode() {
        return ModeType.ALLSHARE;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRefreshDb() {
        // The base class runs first, then the tab controller refreshes if it still exists.
        super.onRefreshDb();
        if (devicesTabController != null) {
            devicesTabController.onRefreshDb();
        }
    }

    @Override
    public void onPlayerStarted() {
        super.onPlayerStarted();
        if (devicesTabController != null) {
            devicesTabController.onPlayerStarted();
        }
    }

    @Override
    public void onUicResponse(UicItem uicItem) {
    }

    @Override
    public void clean() {
        // Unregisters the observer that onCreateView added, then cleans the tab controller and
        // nulls it so later lifecycle calls skip it.
        super.clean();
        MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
        if (devicesTabController != null) {
            devicesTabController.clean();
            devicesTabController = null;
        }
    }

    @Override
    public void setAddSongMode(boolean isEditMode) {
    }

    @Override
    public void clickAddSongBtn(String playlistTitle, int playlistId) {
    }

    @Override
    public BrowserActionBar getBrowserActionBar() {
        return super.getBrowserActionBar();
    }


    @Override
    public void onSpeakerDataChanged(Speaker speaker,
            SpeakerDataType dataType) {
        super.onSpeakerDataChanged(speaker, dataType);
        // Reacts only to events about the currently connected speaker, and returns at once when no
        // speaker is connected.
        Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedSpeaker == null)
            return;

        if (connectedSpeaker.equals(speaker)) {
            switch (dataType) {
                case CHANGE_CONNECTION_STATUS:
                    // A DISCONNECTED status returns to music source mode. Any other connection
                    // status sends GetMusicListByID, whose three %s slots are matched in order by
                    // the USB UDN, "folder" as the filter and "songs" as the parent id, asking for
                    // 30 items starting at index 0. All other data types are ignored.
                    if (connectedSpeaker.getConnectionStatus() == ConnectionStatus.DISCONNECTED)
                        browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
                    else
                        CommandUtil.sendCommandToConnectedSpeaker("UIC?cmd=<name>GetMusicListByID</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                                "uuid:usbdrv00-0non-0d7f-825e-0000c0a0000a", "folder", "songs");
                    break;

                default:
                    break;
            }

        }

    }

    private void showProgressBar() {
        // The null check covers calls made before onCreateView has found the overlay.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
