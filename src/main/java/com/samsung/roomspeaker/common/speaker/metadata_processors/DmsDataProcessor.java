/*
 * Keeps a speaker's list of media servers current. DMS added and deleted events carry no list, so
 * they trigger a GetDmsList request, and the DmsList reply to it comes back through this processor
 * and is stored on the speaker. Always returns 0.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

import java.util.ArrayList;

public class DmsDataProcessor implements MetaDataProcessor {

    /**
     * Sent as the listcount value, so at most this many servers are requested, starting from index
     * 0.
     */
    private final String MAX_DMS_ITEMS = "1000";

    @Override
    public int receiveData(Speaker speaker, MetaDataItem data) {
        UicItem uicItem = (UicItem) data;
        if (Method.isOk(uicItem, "DMSAddedEvent")
                || Method.isOk(uicItem, "DMSDeletedEvent")) {
            CommandUtil.sendCommandToSpeaker(speaker.getIp(),
                    "UIC?cmd=<name>GetDmsList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    MAX_DMS_ITEMS);
        } else if (Method.isOk(uicItem, "DmsList")) {
            try {
                // The cast needs the parsed list to be an ArrayList; any exception, including a
                // different list type, is logged and the stored servers stay as they were, as they
                // do for a null list.
                @SuppressWarnings("unchecked")
                ArrayList<DmsItem> list = (ArrayList<DmsItem>) uicItem.getDmsItemList();
                if (list != null) {
                    SpeakerDataSetter.getInstance().setSpeakerAvailableDMS(speaker, list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem data) {
        return Method.match(data, "DMSAddedEvent")
                || Method.match(data, "DMSDeletedEvent")
                || Method.match(data, "DmsList");
    }

}
