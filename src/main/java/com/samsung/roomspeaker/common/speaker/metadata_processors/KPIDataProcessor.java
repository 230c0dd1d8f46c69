/*
 * Handles two KPI-related UIC responses. A KPIValue response stores the reported number on the
 * speaker and refreshes its KPI status. A RequestDeviceInfo response is answered by sending this
 * device's type, app version and OS version back to the same speaker. Both paths require a UIC
 * item with an ok response, and the result is always 0.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import android.os.Build;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

public class KPIDataProcessor implements MetaDataProcessor {

    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        if ((metaDataItem.type() == MetaDataType.UIC) &&
                Method.match(metaDataItem, "KPIValue")) {
            if (Attr.isResponseOk(metaDataItem)) {
                // A missing KPI value skips the update, while a non-numeric one throws
                // NumberFormatException.
                if (metaDataItem.getKpiValue() != null) {
                    speaker.setKPIValue(Integer.valueOf(metaDataItem.getKpiValue()));
                    SpeakerDataSetter.getInstance().setSpeakerKPIStatus(speaker);
                }
            }
        } else if ((metaDataItem.type() == MetaDataType.UIC) &&
                Method.match(metaDataItem, "RequestDeviceInfo")) {
            if (Attr.isResponseOk(metaDataItem)) {
                String kpiDeviceInfoCmd = "UIC?cmd=<name>SetDeviceInfoForKPI</name><p type=\"str\" name=\"devicetype\" val=\"%s\"/><p type=\"str\" name=\"appversion\" val=\"%s\"/><p type=\"str\" name=\"osversion\" val=\"%s\"/>";
                // The three values fill the template's %s slots in order, so a phone on release 9
                // reports Mobile:Android and Android9.
                String deviceType = (MultiRoomUtil.getDeviceType() == MultiRoomUtil.DeviceType.TABLET) ? "Mobile:Tablet" : "Mobile:Android";
                CommandUtil.sendCommandToSpeaker(metaDataItem.getSpeakerIp(), kpiDeviceInfoCmd, deviceType,
                        MultiRoomUtil.getVersion(), String.format("Android%s", Build.VERSION.RELEASE));
            }
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "KPIValue") || Method.match(metaDataItem, "RequestDeviceInfo");
    }
}
