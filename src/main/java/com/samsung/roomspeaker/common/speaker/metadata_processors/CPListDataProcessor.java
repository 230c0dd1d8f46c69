/*
 * Turns the service entries of an OK CpList item into ServiceData objects and replaces the
 * speaker's available services with them. It returns the CP_LIST flag for every OK CpList item;
 * any other item returns 0.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ServiceItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;

import java.util.ArrayList;
import java.util.List;

public class CPListDataProcessor implements MetaDataProcessor {

    @Override
    public int receiveData(Speaker speaker, MetaDataItem data) {
        if (Method.isOk(data, "CpList")) {
            CpmItem cpmItem = (CpmItem) data;

            List<ServiceItem> items = cpmItem.getServiceItems();
            // A null entry list leaves the speaker's existing services unchanged, but the CP_LIST
            // flag is still returned.
            if (items != null) {
                // The new list is sized to the item count, and one ServiceData is made per entry,
                // in order.
                List<ServiceData> dataItems = new ArrayList<ServiceData>(items.size());
                for (ServiceItem serviceItem : items) {
                    dataItems.add(new ServiceData(serviceItem));
                }
                speaker.setAvailableServices(dataItems);
            }
            return Flags.CP_LIST;
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem data) {
        return Method.match(data, "CpList");
    }

}
