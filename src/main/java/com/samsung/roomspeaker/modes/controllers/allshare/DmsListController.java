/*
 * Lists media servers in a ListView with an empty view and sends the chosen one to the connected
 * speaker. A row tap, or getDmsRoot with a server from the caller, shows the progress overlay,
 * stores the server's UDN, type, name and thumbnail in DeviceDataHolder, sets isDmsSet and sends
 * SetDms with the UDN. The flag stays set until the owner clears it with setDmsSet(false) once the
 * speaker replies. clean() empties the adapter.
 */
package com.samsung.roomspeaker.modes.controllers.allshare;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.DmsRowModel;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.modes.model.adapters.allshare.DmsListAdapter;

/**
 * Controls the list of DMS (media servers) used by AllShareController and sends the
 * selected server to the connected speaker.
 */

public class DmsListController implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    protected final ListView listView;

    /**
     * Set once a SetDms command has been sent and its reply is awaited
     */
    private boolean isDmsSet;

    private CustomizedTextView emptyView;

    private DmsListAdapter adapter;

    private final RelativeLayout progressBar;

    /**
     * Finds the list and empty view in the given layout; ListView shows the empty view while the
     * adapter has no rows. progressBar may be null, and every use checks for that.
     */
    public DmsListController(View view, Context context, RelativeLayout progressBar) {
        listView = (ListView) view.findViewById(R.id.dms_list_view);
        emptyView = (CustomizedTextView) view.findViewById(R.id.dms_empty_view);
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(this);
        adapter = new DmsListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        this.progressBar = progressBar;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
        selectDms(position);
    }

    /**
     * If getItem throws IndexOutOfBoundsException, the error is logged, no command is sent,
     * isDmsSet is left unchanged and the progress overlay stays visible.
     */
    private void selectDms(int position) {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            String udn = ((DmsRowModel) adapter.getItem(position)).udn;
            String deviceType = ((DmsRowModel) adapter.getItem(position)).type;
            String deviceName = ((DmsRowModel) adapter.getItem(position)).name;
            String deviceThumb = ((DmsRowModel) adapter.getItem(position)).thumbnail;

            // The selection goes into DeviceDataHolder through static setters before the command
            // is sent.
            setDeviceUdnHolder(udn, deviceType, deviceName, deviceThumb);

            isDmsSet = true;
            // The UDN is the only parameter and fills the %s placeholder in the val attribute.
            sendCommand("UIC?cmd=<name>SetDms</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/>", udn);
        } catch (IndexOutOfBoundsException e) {
            WLog.e(this.getClass().getName(), e.toString());
        }

    }

    /**
     * Works like a row tap but takes the server from the caller; a null item only shows the
     * progress overlay.
     */
    public void getDmsRoot(DmsItem item) {

        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (item != null) {

                String udn = item.getDmsId();
                String deviceType = item.getDeviceType();
                String deviceName = item.getDmsName();
                String deviceThumb = item.getThumbnail();

                setDeviceUdnHolder(udn, deviceType, deviceName, deviceThumb);

                isDmsSet = true;
                sendCommand("UIC?cmd=<name>SetDms</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/>", udn);
            }

        } catch (IndexOutOfBoundsException e) {
            WLog.e(this.getClass().getName(), e.toString());
        }

    }


    public boolean isDmsSet() {
        return isDmsSet;
    }

    /**
     * AllShareController calls this with false when the ReturnDms reply arrives.
     */
    public void setDmsSet(boolean isDmsSet) {
        this.isDmsSet = isDmsSet;
    }

    /**
     * Every command is sent to the currently connected speaker through CommandUtil.
     */
    protected void sendCommand(String command, Object... param) {
        CommandUtil.sendCommandToConnectedSpeaker(command, param);
    }

    private void setDeviceUdnHolder(String udn, String deviceType, String deviceName, String thumbnail) {
        DeviceDataHolder.setDeviceUdn(udn);
        DeviceDataHolder.setDeviceType(deviceType);
        DeviceDataHolder.setDeviceName(deviceName);
        DeviceDataHolder.setDeviceThumbnail(thumbnail);
    }

    /**
     * Only the adapter rows are removed; the list view and progress overlay are left as they are.
     */
    public void clean() {
        if (MultiRoomUtil.getCommandRemoteController() != null) {
        }
        if (adapter != null) {
            adapter.clear();
        }

    }

}
