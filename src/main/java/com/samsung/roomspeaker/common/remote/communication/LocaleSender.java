/*
 * Builds a SetLocale command whose locale value is the language code of a java.util.Locale. It
 * hands the command to the command controller obtained from MultiRoomUtil, which sends it to one
 * speaker by IP address, broadcasts it, or sends it to the connected speaker. The controller is
 * fetched again on every call.
 */
package com.samsung.roomspeaker.common.remote.communication;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;

import java.util.Locale;

public class LocaleSender {

    public static void sendLocaleToSpk(Locale locale, String ipAddress) {
        CommandRemoteController cmdRemoteController = MultiRoomUtil.getCommandRemoteController();
        cmdRemoteController.sendCommandToSpeaker(ipAddress, getLocaleCommand(locale));
    }

    public static void sendBroadcastLocale(Locale locale) {
        CommandRemoteController cmdRemoteController = MultiRoomUtil.getCommandRemoteController();
        cmdRemoteController.sendBroadcastCommandToSpeaker(getLocaleCommand(locale));
    }

    /**
     * Only this entry point checks the controller for null, and in that case it sends nothing.
     */
    public static void sendLocaleToConnected(Locale locale) {
        CommandRemoteController cmdRemoteController = MultiRoomUtil.getCommandRemoteController();
        if(cmdRemoteController != null) {
            cmdRemoteController.sendCommandToConnectedSpeaker(getLocaleCommand(locale));
        }
    }

    /**
     * Same effect as sendLocaleToSpk, with the address and locale parameters in the opposite
     * order.
     */
    public static void sendLocale(String ipAddress, Locale locale) {
        CommandRemoteController cmdRemoteController = MultiRoomUtil.getCommandRemoteController();
        cmdRemoteController.sendCommandToSpeaker(ipAddress, getLocaleCommand(locale));
    }

    private static String getLocaleCommand(Locale locale) {
        // The %s receives only the language code, for example "en" for Locale.US.
        return String.format("CPM?cmd=<name>SetLocale</name><p type=\"str\" name=\"locale\" val=\"%s\"/>", getCorrectLocaleString(locale));
    }

    private static String getCorrectLocaleString(Locale locale) {
        // getLanguage drops country and variant, so en_US and en_GB both send "en".
        String localeString = locale.getLanguage();
        return localeString;
    }

}
