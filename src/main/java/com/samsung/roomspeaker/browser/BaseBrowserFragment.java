/*
 * Base for browser screens that build a service menu and a device menu for the connected speaker.
 * When the connected speaker changes, it sends a CPM GetCpList request and rebuilds the device
 * list from the speaker's cached DMS list. CPM replies are accepted only from the connected
 * speaker's IP, and the observer unregisters once the CpList reply is handled. UIC DmsList replies
 * refresh the cached DMS list. Results reach subclasses through setServiceMenuItem and
 * setDevicesMenuItem, which do nothing here.
 */
package com.samsung.roomspeaker.browser;

import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.location.LocationCase;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ServiceItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.ArrayList;
import java.util.List;

public class BaseBrowserFragment extends BaseFragment implements CpmResponseObserver,
        UicResponseObserver {

    private final static String TAG = BaseBrowserFragment.class.getSimpleName();

    /**
     * Set in onCreate; sendCpListCommand uses it, so that method must not run before onCreate.
     */
    private CommandRemoteController remoteController;
    /**
     * The DMS entry whose id equals this device's UDN; sendDeviceListCommand sets it and keeps it
     * out of the device menu.
     */
    protected DmsItem myDevice;

    /**
     * True only between sending GetCpList and handling its CpList reply, so CpList replies that
     * were not requested are ignored.
     */
    private boolean isGetCpList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteController = MultiRoomUtil.getCommandRemoteController();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both observers are removed so the controller stops calling a destroyed fragment.
        if (remoteController != null) {
            remoteController.removeCpmResponseObserver(this);
            remoteController.removeUicResponseObserver(this);
        }
    }

    /**
     * Sends no command despite its name: it reads the connected speaker's cached DMS list, which
     * must be an ArrayList for the cast. It works on a shallow copy, so removing our own entry
     * leaves the speaker's list intact. Example: [ours, A, B] sets myDevice to ours and shows [A,
     * B]; [ours] alone leaves the menu unchanged.
     */
    public void sendDeviceListCommand() {
        if (SpeakerList.getInstance().getConnectedSpeaker() == null) {
            return;
        }

        ArrayList<DmsItem> receiveList = (ArrayList<DmsItem>) SpeakerList.getInstance()
                .getConnectedSpeaker().getDmsList();
        if (receiveList == null) {
            return;
        }
        List<DmsItem> devices = (List<DmsItem>) receiveList.clone();

        String ourUdn = MultiRoomUtil.getDmsApiWrapper().getUdn();
        for (DmsItem item : devices) {
            if (item.getDmsId().equals(ourUdn)) {
                myDevice = item;
                // The break is required, because continuing a for-each loop after remove would
                // throw ConcurrentModificationException.
                devices.remove(item);
                break;
            }
        }
        if (devices != null && devices.size() > 0) {
            setDevicesMenuItem(devices);
        }
    }

    /**
     * Registers as a CPM observer before sending so the reply is delivered; the request asks for
     * at most 30 entries starting at index 0.
     */
    public void sendCpListCommand() {
        remoteController.addCpmResponseObserver(this);
        remoteController
        .sendCommandToConnectedSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
        isGetCpList = true;
    }

    /**
     * Walks the location's services in order. For each one it may insert a default at the front,
     * then appends every reported item with the same name. Example: locations [TUNE_IN, AMAZON]
     * and items TUNE_IN id 5, AMAZON id 7 give [AMAZON "0", TUNE_IN "0", TUNE_IN 5, AMAZON 7].
     * Items whose names match no location service are dropped.
     */
    protected List<ServiceData> createServiceListDataByItem(List<ServiceItem> services) {
        LocationCase locCase = SpeakerList.getInstance().getConnectedSpeaker()
                .getAvailableCPList();
        ServicesInfo[] locationValues = locCase.getServices();
        List<ServiceData> locationServices = new ArrayList<ServiceData>();
        for (ServicesInfo locationValue : locationValues) {
            addDefaultService(locationServices, locationValue);
            for (ServiceItem item : services) {
                if (item.getName().equals(locationValue.getName())) {
                    locationServices.add(new ServiceData(item));
                }
            }
        }

        return locationServices;
    }

    /**
     * Same ordering as createServiceListDataByItem, but the input is existing ServiceData, and
     * name, id and sign-in status are copied into new objects.
     */
    protected List<ServiceData> createServiceListDataByData(List<ServiceData> services) {
        LocationCase locCase = SpeakerList.getInstance().getConnectedSpeaker()
                .getAvailableCPList();
        ServicesInfo[] locationValues = locCase.getServices();
        List<ServiceData> locationServices = new ArrayList<ServiceData>();
        for (ServicesInfo locationValue : locationValues) {
            addDefaultService(locationServices, locationValue);
            for (ServiceData item : services) {
                if (item.getServiceName().equals(locationValue.getName())) {
                    locationServices.add(new ServiceData(item.getServiceName(), item.getServiceId(), item.getServiceSignInStatus()));
                }
            }
        }

        return locationServices;
    }

    /**
     * For TUNE_IN and AMAZON, inserts an entry with id "0" at index 0, so it lands ahead of
     * everything added earlier; other services get no default.
     */
    private void addDefaultService(List<ServiceData> locationServices, ServicesInfo locationValue) {
        switch (locationValue) {
            case TUNE_IN:
            case AMAZON:
                locationServices.add(0, new ServiceData(locationValue.getName(), "0"));
                break;
            default:
        }
    }

    /**
     * A reply is handled only when its IP is non-empty and equals the connected speaker's IP. With
     * no connected speaker the comparison is against "", so nothing matches.
     */
    @Override
    public void onCpmResponse(CpmItem cpmItem) {
        Speaker conSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        String conSpeakerIp = "";
        if (conSpeaker != null) {
            conSpeakerIp = conSpeaker.getIp();
        }
        String speakerIp = cpmItem.getSpeakerIp();

        WLog.d(TAG, "### onCpmResponse() :: conSpeaker : "+conSpeaker+" ::: connect Speaker Ip : "+conSpeakerIp+" ::: Cpm Speaker Ip : " +speakerIp+ " ::: Method : " + cpmItem.getMethod());
        
        if (!TextUtils.isEmpty(speakerIp) && speakerIp.equals(conSpeakerIp)) {

            if (Method.match(cpmItem, "CpList") && isGetCpList) {
                isGetCpList = false;

                // Unregistering here makes the observer one-shot; the next sendCpListCommand
                // registers it again.
                remoteController.removeCpmResponseObserver(this);

                List<ServiceItem> services = cpmItem.getServiceItems();
                // A null or empty service list leaves the menu unchanged.
                if (services != null && services.size() > 0) {
                    setServiceMenuItem(createServiceListDataByItem(services));
                }
            }

        }

    }

    /**
     * Stores a copy of the DmsList reply on the connected speaker. A null list, or a list that is
     * not an ArrayList, throws inside the try, and the exception is only printed.
     */
    @Override
    public void onUicResponse(UicItem uicItem) {
        if (Method.match(uicItem, "DmsList")) {
            try {

                ArrayList<DmsItem> receiveList = (ArrayList<DmsItem>) uicItem.getDmsItemList();
                List<DmsItem> devices = (List<DmsItem>) receiveList.clone();

                if (devices != null && SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    SpeakerDataSetter.getInstance().setSpeakerAvailableDMS(
                            SpeakerList.getInstance().getConnectedSpeaker(), devices);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Hook for subclasses; the shown code only calls it with a non-empty list.
     */
    protected void setServiceMenuItem(List<ServiceData> services) {

    }

    protected void setDevicesMenuItem(List<DmsItem> devices) {

    }

    /**
     * Only CHANGE_CONNECTED_SPEAKER triggers work here: the action bar is refreshed for the new
     * speaker, the CP list is requested and the device menu is rebuilt. Other types only reach the
     * base handler.
     */
    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        super.onSpeakerDataChanged(speaker, dataType);

        switch (dataType) {
            case CHANGE_CONNECTED_SPEAKER:
                setActionBar(speaker);
                sendCpListCommand();
                sendDeviceListCommand();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the id of the first entry whose name matches, or "" for a null or empty list or when
     * nothing matches; name must not be null. For lists built by the createServiceListData
     * methods, the TUNE_IN or AMAZON entry with id "0" comes before the speaker's own entry, so
     * "0" is what gets returned.
     */
    protected String getServiceId(List<ServiceData> serviceCPList, String name) {

        if (serviceCPList != null && serviceCPList.size() > 0) {
            for (ServiceData data : serviceCPList) {
                if (name.equals(data.getServiceName())) {
                    return data.getServiceId();
                }
            }
        }
        return "";
    }
}
