/*
 * Turns a "StereoStatus" reply into the speaker's stereo state. The stereo field gives on or off,
 * and the channel field picks the side. SpeakerDataSetter then stores both, with a null second
 * argument, and Flags.STEREO_STATUS is returned; items of other kinds give 0.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.StereoSide;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;

public class StereoDataProcessor implements MetaDataProcessor {

    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        if (Method.match(metaDataItem, "StereoStatus")) {
            UicItem uicItem = (UicItem) metaDataItem;
            boolean isStereoOn = "on".equals(uicItem.getStereo());

            String channelInfo = uicItem.getChannel();
            // A channel of "b", or an empty or null one, counts as solo and leaves the side OFF.
            // Otherwise only "r" means RIGHT, and any other value, for example "l", falls to LEFT.
            boolean isSoloModeState = "b".equals(channelInfo) || TextUtils.isEmpty(channelInfo);
            StereoSide stereoSide = StereoSide.OFF;
            if (!isSoloModeState) {
                boolean isRightSide = "r".equals(channelInfo);
                stereoSide = isRightSide ? StereoSide.RIGHT : StereoSide.LEFT;
            }

            SpeakerDataSetter.getInstance().setSpeakerStereoState(speaker, null, isStereoOn, stereoSide, false);
            return Flags.STEREO_STATUS;
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "StereoStatus");
    }
}
