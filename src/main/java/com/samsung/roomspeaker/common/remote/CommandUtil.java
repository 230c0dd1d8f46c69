/*
 * Static helpers that build UIC and CPM command strings and send them through the shared
 * CommandRemoteController. Most helpers take a format pattern plus arguments and fill it with
 * String.format before handing it to the controller's single-speaker send. Connected-speaker
 * helpers resolve the target through SpeakerList.getInstance() and silently skip sending when no
 * speaker is connected. The global-search helpers assemble XML parameter lists in a loop and
 * escape only the free-text query.
 */
package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.List;

/**
 * Util for creating commands to different speakers
 *
 */
public class CommandUtil {

    /**
     * Sends command to provided ip
     *
     * @param ip
     * @param fullCommand
     */
    public static void sendCommandToSpeaker(String ip, String fullCommand) {
        MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(ip, fullCommand);
    }

    /**
     * Creates command and sends it to provided ip
     *
     * @param ip
     * @param commandName
     * @param args
     */
    public static void sendCommandToSpeaker(String ip, String commandName, Object... args) {
        // commandName is a format pattern, so a literal percent sign in it must be written as %%
        // or String.format throws.
        MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(ip, String.format(commandName, args));
    }

    /**
     * Sends command to current speaker
     *
     * @param commandName
     * @param args
     */
    public static void sendCommandToConnectedSpeaker(String commandName, Object... args) {
        // The speaker comes from the SpeakerList singleton, not from the list given to the
        // controller's init.
        Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedSpeaker != null) {
            MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(connectedSpeaker.getIp(),
                    String.format(commandName, args));
        }
    }

    /**
     * Sends command to current speaker
     *
     * @param fullCommand
     */
    public static void sendCommandToConnectedSpeaker(String fullCommand) {
        Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedSpeaker != null) {
            MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(connectedSpeaker.getIp(), fullCommand);
        }
    }

    /**
     * Creates command and sends it to all speakers
     *
     * @param commandName
     * @param args
     */
    public static void sendBroadcastCommandToAllSpeaker(String commandName, Object... args) {
        // Sends one unicast command per known speaker rather than a single broadcast; the string
        // is re-formatted in each pass.
        List<Speaker> speakers = SpeakerList.getInstance().getAllSpeakers();

        for (Speaker speaker : speakers) {
            MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(speaker.getIp(),
                    String.format(commandName, args));
        }
    }

    public static void sendGlobalSearchDevice(String ip, List<String> udns, String text, String time) {
        // Any missing or empty input skips the request entirely, with no error or callback.
        if(ip != null && !ip.isEmpty() && udns != null && !udns.isEmpty() && text != null && !text.isEmpty()){
            // devicecount is the list size, so two UDNs give val="2", followed by two device_udn
            // parameters in list order.
            String command = String.format("UIC?cmd=<name>SearchUniversalQuery</name><p type=\"dec\" name=\"devicecount\" val=\"%s\"/>",
                    udns.size());
            for (String deviceUdn : udns) {
                command += String.format("<p type=\"str\" name=\"device_udn\" val=\"%s\"/>", deviceUdn);
            }
            // Paging is fixed to the first 30 results; only the query text is escaped, while the
            // timestamp is inserted as given.
            command += String.format("<p type=\"str\" name=\"filter\" val=\"folder\"/><p type=\"str\" name=\"category\" val=\"all\"/><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/><p type=\"str\" name=\"timestamp\" val=\"%s\"/>", Attr.prepareXmlValue(text),
                    time);
            // The two-argument overload sends the built string without reformatting, so the
            // escaped search text is sent as is.
            sendCommandToSpeaker(ip, command);
        }
    }

    public static void sendGlobalSearchCP(String ip, String itemStr, List<String> cps, String text, int index, int count, String time) {
        // Guard against missing input: the method returns without sending.
        if(ip == null || ip.isEmpty() || cps == null || cps.isEmpty() || text == null || text.isEmpty()){
            return;
        }
        String items = "";
        for (String cp : cps) {
            // Each provider name becomes an item element, so ["a","b"] yields
            // "<item>a</item><item>b</item>" inside the cpnames array.
            items += String.format("<item>%s</item>", cp);
        }
        // index and count are filled through %s, so ints render as plain decimal text in the val
        // attributes.
        String command = String.format("CPM?cmd=<name>GlobalSearch</name><p type=\"str_arr\" name=\"cpnames\">%s</p><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/><p type=\"str\" name=\"type\" val=\"%s\"/><p type=\"str\" name=\"timestamp\" val=\"%s\"/>", items,
                Attr.prepareXmlValue(text), index, count, itemStr, time);
        sendCommandToSpeaker(ip, command);
    }

    public static void sendGlobalSearchCPBrowse(String ip, String itemStr, String name, String id, int index, int count, String time) {
        // Uses the format overload; name, id and itemStr are placed into the XML as given, without
        // prepareXmlValue.
        sendCommandToSpeaker(ip,
                "CPM?cmd=<name>Browse</name><p type=\"str\" name=\"cpname\" val=\"%s\"/><p type=\"str\" name=\"contentid\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/><p type=\"str\" name=\"type\" val=\"%s\"/><p type=\"str\" name=\"timestamp\" val=\"%s\"/>",
                name, id, index, count, itemStr, time);
    }

    public static void sendGlobalSearchCpPlay(String ip, String name, String id) {
        sendCommandToSpeaker(ip, "CPM?cmd=<name>PlayById</name><p type=\"str\" name=\"cpname\" val=\"%s\"/><p type=\"str\" name=\"mediaid\" val=\"%s\"/>",
                name, id);
    }
    
    /**
     * With no extra arguments, Java picks the two-String overload over the varargs one, so this
     * string is sent without being passed through String.format.
     */
    public static void getWheelInfo(String ip){
        sendCommandToSpeaker(ip, "CPM?cmd=<name>GetWheel</name>");
    }

}
