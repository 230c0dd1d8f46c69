/*
 * Builds the fixed set of metadata processors for speaker messages and hands out copies of it. The
 * constructor creates one instance of each of 27 processors. It passes the SpeakerList or
 * CommandRemoteController only to those that take one. getProcessors returns them in insertion
 * order. Some messages are accepted by more than one processor: PlaybackStatus and PlayStatus pass
 * readyToReceive in both NowPlayingDataProcessor and PlayStatusDataProcessor, so list order
 * decides which of them comes first.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.ArrayList;
import java.util.List;

public class SpeakerMetaDataListener {
    /**
     * Filled only in the constructor and never handed out directly.
     */
    private final List<MetaDataProcessor> metaDataProcessorList;

    public SpeakerMetaDataListener(SpeakerList speakerList, CommandRemoteController commandRemoteController){
        super();
        metaDataProcessorList = new ArrayList<MetaDataProcessor>();
        metaDataProcessorList.add(new SpkNameProcessor());
        metaDataProcessorList.add(new MuteDataProcessor());
        metaDataProcessorList.add(new AddGroupDataProcessor());
        // Only the group-removal processor receives the injected SpeakerList.
        metaDataProcessorList.add(new RemoveGroupDataProcessor(speakerList));
        metaDataProcessorList.add(new VolumeDataProcessor());
        metaDataProcessorList.add(new ModeDataProcessor());
        metaDataProcessorList.add(new GroupNameProcessor());
        metaDataProcessorList.add(new StereoDataProcessor());
        // Both EQ processors share the same CommandRemoteController.
        metaDataProcessorList.add(new EqDataProcessor(commandRemoteController));
        metaDataProcessorList.add(new NowPlayingDataProcessor());
        metaDataProcessorList.add(new PlayStatusDataProcessor());
        metaDataProcessorList.add(new TimeDataProcessor());
        metaDataProcessorList.add(new AppVersionDataProcessor());
        metaDataProcessorList.add(new SoftwareVersionDataProcessor());
        metaDataProcessorList.add(new CPListDataProcessor());
        metaDataProcessorList.add(new CpInfoDataProcessor());
        metaDataProcessorList.add(new MainInfoDataProcessor());
        metaDataProcessorList.add(new LinkmateOutputProcessor());
        metaDataProcessorList.add(new SpeakerIconProcessor());
        metaDataProcessorList.add(new SpeakerWifiRegionProcessor());
        metaDataProcessorList.add(new SpeakerBuyerProcessor());
        metaDataProcessorList.add(new EqNewVersionDataProcessor(commandRemoteController));
        metaDataProcessorList.add(new DmsDataProcessor());
        metaDataProcessorList.add(new BatteryStatusProcessor());

        metaDataProcessorList.add(new WifiStatusProcessor());

        metaDataProcessorList.add(new KPIDataProcessor());

        metaDataProcessorList.add(new MultiHopDataProcessor());
    }

    public List<MetaDataProcessor> getProcessors(){
        // A new ArrayList on each call, so callers can reorder or drop entries without touching
        // this list; the processor objects themselves are shared.
        return new ArrayList<MetaDataProcessor>(metaDataProcessorList);
    }
}
