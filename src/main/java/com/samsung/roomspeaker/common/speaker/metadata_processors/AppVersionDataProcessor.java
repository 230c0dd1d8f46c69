/*
 * Decides whether this app version meets the minimum a speaker accepts. An OK ValidAppVersion item
 * is compared component by component with the app's version, and the result is stored on the
 * speaker and logged. The VALID_APP_VERSION flag is returned to tell the caller; every other item
 * returns 0.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;

public class AppVersionDataProcessor implements MetaDataProcessor {

    @Override
    public int receiveData(Speaker speaker, MetaDataItem data) {
        if (Method.isOk(data, "ValidAppVersion")) {
            UicItem item = (UicItem) data;
            String appVer = MultiRoomUtil.getVersion();
            String speakerValidVersion = item.getAndroidValidVersion();
            // Dot-separated components are compared numerically, so "1.10" sorts above "1.9".
            boolean isValid = compareVersions(appVer, speakerValidVersion) >= 0;
            speaker.setValidAppVersion(isValid);
            WLog.i("UpdateManager", "Valid App Version : " + speaker + ", appVer : " + appVer
                    + ", valid version : " + speakerValidVersion);
            return Flags.VALID_APP_VERSION;
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem data) {
        return Method.match(data, "ValidAppVersion");
    }

    /**
     * Returns the sign of the first differing dot-separated component, and a missing component
     * counts as "0", so "2.1" and "2.1.0" are equal. For example, "1.10" against "1.9" compares 10
     * with 9 and returns a positive value.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                // Components that are not whole numbers, such as "2a", fall back to plain string
                // comparison for that position only.
                c = Long.valueOf(x.trim()).compareTo(Long.valueOf(y.trim()));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

}
