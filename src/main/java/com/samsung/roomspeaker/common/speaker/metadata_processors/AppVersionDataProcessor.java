package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;

public class AppVersionDataProcessor implements MetaDataProcessor {

    @Override
    public int receiveData(Speaker speaker, MetaDataItem data) {
        if (Method.isOk(data, "ValidAppVersion")) {
            UicItem item = (UicItem) data;
            String appVer = MultiRoomUtil.getVersion();
            String speakerValidVersion = item.getAndroidValidVersion();
            // This is a plain string comparison, not a numeric version comparison. For example,
            // "1.10" sorts below "1.9" because '1' < '9' at the third character.
            boolean isValid = appVer.compareTo(speakerValidVersion) >= 0;
            speaker.setValidAppVersion(isValid);
            WLog.i("UpdateManager", "Valid App Version : " + speaker + ", appVer : " + appVer
                    + ", valid version : " + speakerValidVersion);
            // 2048 is returned only for an OK ValidAppVersion reply. Everything else returns 0.
            return 2048;
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem data) {
        return Method.match(data, "ValidAppVersion");
    }

}
