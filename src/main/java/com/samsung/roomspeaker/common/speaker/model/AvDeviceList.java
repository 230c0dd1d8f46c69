/*
 * Keeps the app-wide list of AV sources reported by speakers and mirrors home-theatre (HTS)
 * sources as speakers in SpeakerList. The singleton registers itself as a UIC response observer.
 * An add or delete event from a speaker schedules a GetAvSourceAll request to that speaker, and
 * the AvSourceAll reply feeds updateAvsourceList. That method carries over speaker assignments,
 * adds new HTS speakers, pushes refreshed sources to the speakers using them, removes HTS speakers
 * no longer listed, replaces the list with clones and notifies the listener.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.os.Handler;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AvDeviceList implements UicResponseObserver {

    private static volatile AvDeviceList avDeviceListInstance;
    private AvSourceListUpdateListener updateListener;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that first calls
     * getInstance, and the delayed request runs on that thread.
     */
    Handler delayRequestHandler = new Handler();
    /**
     * IP of the speaker whose add or delete event came last; the delayed request is sent to it.
     */
    private String requestAvSourceAllIp;

    /**
     * A single shared instance, so removeCallbacks can cancel a pending request before a new one
     * is posted.
     */
    private Runnable requestAvSourceAll = new Runnable() {
        @Override
        public void run() {
            CommandUtil.sendCommandToSpeaker(requestAvSourceAllIp, "UIC?cmd=<name>GetAvSourceAll</name>");
        }
    };

    /**
     * updateAvsourceList replaces this list as a whole with clones, so a list obtained earlier
     * from getAvDeviceList keeps the old entries after an update.
     */
    private List<AVSourceItem> avDeviceList = new ArrayList<AVSourceItem>();

    /**
     * Registering here means the first getInstance call is what starts AV source tracking.
     */
    private AvDeviceList() {
        MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(this);
    }

    public static AvDeviceList getInstance() {
        if (avDeviceListInstance == null) {
            // Double-checked locking on the volatile field creates the instance only once; the
            // lock is taken on the SpeakerDataSetter class object.
            synchronized (SpeakerDataSetter.class) {
                if (avDeviceListInstance == null) {
                    avDeviceListInstance = new AvDeviceList();
                }
            }
        }

        return avDeviceListInstance;
    }

    /*
     * Listener notified when the AV source list is updated
     */

    public void setAvSourceListUpdateListener(AvSourceListUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public List<AVSourceItem> getAvDeviceList() {
        return this.avDeviceList;
    }

    /**
     * Ignores an item whose source MAC is already listed, so the first entry for a MAC is kept.
     */
    public void addAvDevice(AVSourceItem item) {
        AVSourceItem originalItem = findItem(item);
        if (originalItem == null) {
            avDeviceList.add(item);
        }
    }

    public void removeAvDevice(AVSourceItem item) {
        AVSourceItem originalItem = findItem(item);
        if (originalItem != null) {
            avDeviceList.remove(originalItem);
        }
    }

    /**
     * Matches by source MAC only: listed items with a null MAC are skipped, and an argument with a
     * null MAC matches nothing.
     */
    private AVSourceItem findItem(AVSourceItem item) {
        AVSourceItem matchItem = null;

        Iterator<AVSourceItem> it = avDeviceList.iterator();
        while (it.hasNext()) {
            AVSourceItem originalItem = it.next();
            if (originalItem != null && originalItem.getSourceMacAddr() != null && originalItem.getSourceMacAddr().equals(item.getSourceMacAddr())) {
                matchItem = originalItem;
                break;
            }
        }
        return matchItem;
    }

    public AVSourceItem getAvSourceItemByMacAddr(String macAddr) {
        AVSourceItem matchItem = null;
        Iterator<AVSourceItem> it = avDeviceList.iterator();
        while (it.hasNext()) {
            AVSourceItem originalItem = it.next();
            if (originalItem != null && originalItem.getSourceMacAddr() != null && originalItem.getSourceMacAddr().equals(macAddr)) {
                matchItem = originalItem;
                break;
            }
        }

        return matchItem;
    }

    /**
     * Copies only the assigned-speaker MAC onto the first listed item with the same source MAC. A
     * null MAC in the argument, or a null listed item reached first, throws inside the try; the
     * exception is caught and logged.
     */
    public void updateAssignInfo(AVSourceItem item) {
        try {
            Iterator<AVSourceItem> it = avDeviceList.iterator();
            while (it.hasNext()) {
                AVSourceItem originalItem = it.next();
                if (item.getSourceMacAddr().equals(originalItem.getSourceMacAddr())) {
                    originalItem.setUsedSpeakerMacAddr(item.getUsededSpeakerMacAddr());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the first source assigned to this speaker: its assignment becomes an empty string and
     * the freed item is stored in the speaker's avSource field. Later sources assigned to the same
     * speaker stay assigned.
     */
    public void resetToUnusedAvDevice(Speaker speaker) {
        String currentSpeakerMac = speaker.getMacAddress();

        if (avDeviceList != null) {
            Iterator<AVSourceItem> it = avDeviceList.iterator();
            while (it.hasNext()) {
                AVSourceItem item = it.next();
                if (item.getUsededSpeakerMacAddr() != null && item.getUsededSpeakerMacAddr().equals(currentSpeakerMac)) {
                    item.setUsedSpeakerMacAddr("");
                    AvDeviceList.getInstance().updateAssignInfo(item);

                    speaker.avSource = item;
                    return;
                }
            }
        }
    }

    private void updateAvsourceList(String currentSpkIp, List<AVSourceItem> newSourceList) {
        if (newSourceList != null) {
            // collect mac addresses of the current hts speakers
            ArrayList<String> htsMacArr = new ArrayList<String>();
            // Every HTS speaker's MAC starts in htsMacArr. Entries still non-empty after the loop
            // below belong to speakers that are no longer reported, and they are removed.
            List<Speaker> htsList = SpeakerList.getInstance().getAllSpeakers();
            for (Speaker speaker : htsList) {
                if (speaker.getSpeakerType() == SpeakerType.HTS) {
                    htsMacArr.add(speaker.getMacAddress());
                }
            }

            // add, change
            Iterator<AVSourceItem> newListIt = newSourceList.iterator();
            while (newListIt.hasNext()) {
                AVSourceItem tempItem = newListIt.next();

                String deviceMac = tempItem.getSourceMacAddr();

                if (avDeviceList != null) {
                    Iterator<AVSourceItem> originalListIt = avDeviceList.iterator();
                    while (originalListIt.hasNext()) {
                        AVSourceItem originalItem = originalListIt.next();
                        // Copies the assignment recorded for the same source MAC onto the incoming
                        // item, so a refresh keeps track of which speaker uses the source.
                        if (tempItem.getSourceMacAddr().equals(originalItem.getSourceMacAddr())) {
                            tempItem.setUsedSpeakerMacAddr(originalItem.getUsededSpeakerMacAddr());
                            break;
                        }
                    }
                }

                // remove existing mac address from hts list
                for (int i = 0; i < htsMacArr.size(); i++) {
                    String htsMac = htsMacArr.get(i);
                    if (deviceMac.equals(htsMac)) {
                        // Blanking the entry instead of removing it keeps the loop's indexes
                        // stable and marks that speaker as still present.
                        htsMacArr.set(i, "");
                    }
                }

                // Each "bdhts" source becomes an HTS speaker in MYPHONE mode, built from the
                // source's name, IP and MAC plus fixed device values.
                if (tempItem.getSourceType().equals("bdhts")) {
                    Device device = new Device(tempItem.getSourceName(),
                            "HT-H6550WK",
                            tempItem.getSourceIp(),
                            deviceMac,
                            0, 0,
                            false, false, 0, 0, 0, "");
                    final Speaker htsSpeaker = new Speaker(device);
                    htsSpeaker.setMacAddress(deviceMac);
                    htsSpeaker.setSpeakerType(SpeakerType.HTS);
                    htsSpeaker.mode = ModeType.MYPHONE;
                    SpeakerDataSetter.getInstance().setSpeakerName(htsSpeaker, tempItem.getSourceName(), false);

                    // The main-info, mute and volume queries go through the reporting speaker,
                    // keyed by the source MAC, and are sent only when addSpeaker returns true.
                    if (SpeakerList.getInstance().addSpeaker(htsSpeaker, true)) {
                        WLog.d("t5online", "Hts Speaker Added : " + htsSpeaker);
                        String sourceMacAddress = tempItem.getSourceMacAddr();
                        CommandUtil.sendCommandToSpeaker(currentSpkIp,
                                "UIC?cmd=<name>GetHtsMainInfo</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>",
                                sourceMacAddress);
                        CommandUtil.sendCommandToSpeaker(currentSpkIp,
                                "UIC?cmd=<name>GetHtsMute</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>",
                                sourceMacAddress);
                        CommandUtil.sendCommandToSpeaker(currentSpkIp,
                                "UIC?cmd=<name>GetHtsVolume</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>",
                                sourceMacAddress);
                    }
                }

                List<Speaker> speakersList = SpeakerList.getInstance().getAllSpeakers();
                String newSourceMac = tempItem.getSourceMacAddr();
                // Each speaker in an AV source mode whose unit's current source has the same MAC
                // gets the refreshed item through changeAvSource. Those speakers hold the received
                // object, not the clone stored below.
                for (Speaker speaker : speakersList) {
                    if (speaker.getMode() != null && speaker.getMode().isAvSourceMode()) {
                        String oldSourceMac = null;
                        AVSourceItem item = speakerToAvSourceFrom(speaker);
                        if (item != null) {
                            oldSourceMac = item.getSourceMacAddr();
                        }
                        if (newSourceMac != null && newSourceMac.equals(oldSourceMac)) {
                            SpeakerDataSetter.getInstance().changeAvSource(speaker, tempItem);
                        }
                    }
                }
            }

            // delete
            for (String htsMac : htsMacArr) {
                // hts speakers missing from the new source list are removed
                if (htsMac.length() > 0) {
                    Speaker toRemoveSpeaker = SpeakerList.getInstance().getSpeakerByMacAddress(htsMac);
                    if (toRemoveSpeaker != null) {
                        SpeakerList.getInstance().removeSpeaker(toRemoveSpeaker, true);
                    }
                }
            }

            // Stores clones, so later edits to the received items do not change the kept list, and
            // edits to the list do not reach those items.
            avDeviceList = copyArrayCollection(newSourceList);

            // notify update to listener
            if (updateListener != null) {
                updateListener.onUpdate();
            }
        }
    }

    /**
     * Reads the AV source of the unit's master, or of the speaker itself when its unit is single.
     * A fresh empty item is returned only when the master is null, and the result is null whenever
     * getAvSource returns null.
     */
    private AVSourceItem speakerToAvSourceFrom(Speaker speaker) {
        AVSourceItem retVal = new AVSourceItem();
        Speaker masterSpeaker = null;
        SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());
        if (unit.isSingleUnit()) {
            masterSpeaker = speaker;
        } else {
            masterSpeaker = unit.getMasterSpeaker();
        }

        if (masterSpeaker != null) {
            retVal = masterSpeaker.getAvSource();
        }

        return retVal;
    }

    /**
     * Clones each item of the list into a new list.
     */
    private List<AVSourceItem> copyArrayCollection(List<AVSourceItem> original) {
        List<AVSourceItem> cloneList = new ArrayList<AVSourceItem>();
        Iterator<AVSourceItem> it = original.iterator();
        while (it.hasNext()) {
            AVSourceItem item = it.next().clone();
            cloneList.add(item);
        }

        return cloneList;

    }

    @Override
    public void onUicResponse(UicItem uicItem) {
        // Each event cancels any pending request and posts a new one. A burst of events within
        // 2000 ms therefore yields one GetAvSourceAll, sent to the speaker of the last event.
        if (Method.isOk(uicItem, "AvSourceAddedEvent") || Method.isOk(uicItem, "AvSourceDeletedEvent")) {
            requestAvSourceAllIp = uicItem.getSpeakerIp();
            delayRequestHandler.removeCallbacks(requestAvSourceAll);
            delayRequestHandler.postDelayed(requestAvSourceAll, 2000);
        } else if (Method.isOk(uicItem, "AvSourceAll")) {
            // A null list changes nothing, because updateAvsourceList ignores it.
            List<AVSourceItem> receivedSourceList = uicItem.getAvSourceItemList();
            updateAvsourceList(uicItem.getSpeakerIp(), receivedSourceList);
        }
    }

    public interface AvSourceListUpdateListener {
        void onUpdate();
    }
}
