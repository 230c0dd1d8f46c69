/*
 * Keeps three setup flags as booleans in the shared preference store that MultiRoomUtil returns,
 * each under its own fixed key. Each read defaults to false when its key has never been written.
 * recognizeSetupType uses the enter-main flag to choose between the intro flow and the full setup
 * flow.
 */
package com.samsung.roomspeaker.common.setup.util;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.setup.SetupType;

public class SetupUtils {

    public static void updateNotifyHubFindInfo(boolean isRegistered) {
        MultiRoomUtil.getSharedPreference().writeBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_BHUB_FOUND", isRegistered);
    }

    public static boolean readNotifyHubFindInfo() {
        return MultiRoomUtil.getSharedPreference().readBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_BHUB_FOUND", false);
    }

    public static void updateEnterMainInfo(boolean isEntered) {
        MultiRoomUtil.getSharedPreference().writeBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", isEntered);
    }

    public static boolean readEnterMainInfo() {
        return MultiRoomUtil.getSharedPreference().readBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", false);
    }

    public static void updateNotifyHubLostInfo(boolean isRegistered) {
        MultiRoomUtil.getSharedPreference().writeBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_BHUB_LOST", isRegistered);
    }

    public static boolean readNotifyHubLostInfo() {
        return MultiRoomUtil.getSharedPreference().readBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_BHUB_LOST", false);
    }

    /**
     * A true enter-main flag gives INTRO; otherwise the result is SETUP, including on first
     * launch, when the flag defaults to false. Any exception while reading the preference falls
     * back to INTRO. The INTRO assigned first is always overwritten.
     */
    public static SetupType recognizeSetupType() {
        SetupType status = SetupType.INTRO;
        try {
            if (SetupUtils.readEnterMainInfo()) {
                status = SetupType.INTRO;
            } else {
                status = SetupType.SETUP;
            }
        } catch (Exception e) {
            status = SetupType.INTRO;
        }
        return status;
    }
}
