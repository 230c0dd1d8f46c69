package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;

/**
 * {@link com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem} proccesor
 * which has two methods: receive data
 * and check if proccessor is ready to receive data
 */
public interface MetaDataProcessor {

    /**
     * Called when data is received.
     *
     * @param speaker      {@link Speaker} to which data has been received.
     * @param metaDataItem received {@link MetaDataItem}
     * @return Flag for dataChanged
     */
    int receiveData(Speaker speaker, MetaDataItem metaDataItem);

    /**
     * Called to know if processor is ready to receive meta data
     *
     * @param metaDataItem received {@link MetaDataItem}
     * @return true if proccessor can and allowed to receive meta data, else -
     * false
     */
    boolean readyToReceive(MetaDataItem metaDataItem);
}
