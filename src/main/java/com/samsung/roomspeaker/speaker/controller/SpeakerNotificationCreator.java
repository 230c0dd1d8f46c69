/*
 * Keeps the system notification in step with the master speaker of the connected speaker unit.
 * Status events reach onSpeakerDataChanged, which either cancels the notification or hands the
 * connected unit to showNotification. showNotification builds a NotificationContent from the
 * master's name, now-playing data, mode label and AV source, posts it, and then sends a play or
 * pause button state. initNotification runs the same path once for the current unit, and clean
 * cancels the notification.
 */
package com.samsung.roomspeaker.speaker.controller;

import android.content.Context;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.notification.NotificationManager;
import com.samsung.roomspeaker.common.notification.content.NotificationContent;
import com.samsung.roomspeaker.common.notification.content.NotificationContentUtil;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.notification.NotificationControllerFactory;

public class SpeakerNotificationCreator implements SpeakerStatusListener {
    private final Context mContext;
    /**
     * Obtained once from the factory; every post, cancel and button update in this class goes
     * through it.
     */
    private final NotificationManager mNotificationController;

    public SpeakerNotificationCreator(Context context) {
        mContext = context;
        mNotificationController = NotificationControllerFactory
                .getNotificationController(context);
    }

    /**
     * Returns the label for the speaker's input mode, read from string resources, or null. A null
     * speaker or an unmapped mode also cancels the notification as a side effect, before the
     * caller goes on.
     */
    private String getModeName(Speaker speaker) {
        String modeName = null;
        if (speaker == null) {
            mNotificationController.cancelNotification();
        } else {
            ModeType mode = speaker.getMode();
            SpeakerType speakerType = speaker.getSpeakerType();
            // A speaker that reports no mode gets the same Wi-Fi label as the phone mode.
            if (mode == null) {
                mode = ModeType.MYPHONE;
            }
            // -1 means no resource was chosen. It stays -1 in the default case and when DEVICE
            // found a source name, so the final lookup is skipped.
            int resourceId = -1;

            switch (mode) {
                case MYPHONE:
                case TUNEIN:
                case AMAZON:
                case SERVICES:
                case ALLSHARE:
                    resourceId = R.string.wi_fi;
                    break;
                case BLUETOOTH:
                    resourceId = R.string.bluetooth;
                    break;
                case COAXIAL:
                    resourceId = R.string.coaxial;
                    break;
                case HDMI:
                    resourceId = R.string.hdmi;
                    break;
                case HDMI1:
                    resourceId = R.string.hdmi1;
                    break;
                case HDMI2:
                    resourceId = R.string.hdmi2;
                    break;
                case OPTICAL:
                    // A sound bar labels its optical input as digital in, and every other speaker
                    // type keeps the optical label.
                    if (speakerType == SpeakerType.SOUND_BAR) {
                        resourceId = R.string.digital_in;
                    } else {
                        resourceId = R.string.optical;
                    }
                    break;
                case AUX:
                    resourceId = R.string.aux;
                    break;
                case USB:
                    resourceId = R.string.usb;
                    break;
                case SOUND_SHARE:
                    resourceId = R.string.soundshare;
                    break;
                case DEVICE:
                    // DEVICE prefers the AV source's own name, and this break leaves the switch
                    // with resourceId still -1, so that name is returned. With no source or no
                    // name it falls back to the generic device label.
                    if (speaker.getAvSource() != null) {
                        modeName = speaker.getAvSource().getSourceName();
                        if (modeName != null) {
                            break;
                        }
                    }
                    resourceId = R.string.device;
                    break;
                default:
                    mNotificationController.cancelNotification();
                    break;
            }
            if (resourceId != -1) {
                modeName = mContext.getResources().getString(resourceId);
            }
        }
        return modeName;
    }

    /**
     * Passes the playback state to the notification as a button event; true selects NOTIF_BTN_PLAY
     * and false NOTIF_BTN_PAUSE.
     */
    private void setNotificationPlayStatus(boolean isPlay) {
        if (isPlay) {
            mNotificationController.buttonClicked(NotificationManager.NOTIF_BTN_PLAY);
        } else {
            mNotificationController.buttonClicked(NotificationManager.NOTIF_BTN_PAUSE);
        }
    }

    /**
     * Posts nothing unless the unit and its master speaker exist and the app is flagged active, so
     * a null unit is a no-op.
     */
    private void showNotification(SpeakerUnit speakerUnit) {
        if (speakerUnit != null) {
            Speaker speaker = speakerUnit.getMasterSpeaker();
            if (speaker != null && MultiRoomUtil.sIsAppActive) {
                NotificationContent notiMessage;
                // With no player type, or a mode whose widget shows a thumbnail, the content also
                // carries the mode and its label. Otherwise only the name, now-playing data and
                // speaker type are passed. In both branches the icon value is the AV source type,
                // or empty when there is no source.
                if (speaker.getNowPlaying().getPlayerType() == PlayerType.NULL
                        || speaker.getMode().isWidgetThumbnailDisplay()) {
                    String deviceIconUrl = (speaker.getAvSource() != null) ? speaker
                            .getAvSource().getSourceType() : "";
                    notiMessage = NotificationContentUtil.convertToNotificationContent(
                            speaker.getName(),
                            speaker.getNowPlaying(), speaker.getMode(),
                            getModeName(speaker), speaker.getSpeakerType(), deviceIconUrl);
                } else {
                    String deviceIconUrl = (speaker.getAvSource() != null) ? speaker
                            .getAvSource().getSourceType() : "";
                    notiMessage = NotificationContentUtil.convertToNotificationContent(
                            speaker.getName(),
                            speaker.getNowPlaying(),
                            speaker.getSpeakerType(), deviceIconUrl);
                }
                // The content is posted first and the play state second, so the button follows the
                // same speaker's now-playing flag.
                mNotificationController.notifyNotification(notiMessage);
                NowPlaying nowPlaying = speaker.getNowPlaying();
                setNotificationPlayStatus(nowPlaying.isPlaying());
            }
        }
    }

    public void initNotification() {
        showNotification(SpeakerList.getInstance().getConnectedSpeakerUnit());
    }

    public void clean() {
        mNotificationController.cancelNotification();
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType type) {
        // Read fresh on each event, so every decision uses the current connection.
        SpeakerUnit connectedSpeakerUnit = SpeakerList.getInstance().getConnectedSpeakerUnit();
        switch (type) {
            case CHANGE_NAME:
            case CHANGE_MUSIC_STATUS:
            case CHANGE_PLAY_STATUS:
            case CHANGE_CONNECTION_STATUS:
            case CHANGE_MODE:
                // Data changes refresh the notification only when they concern the connected
                // unit's master; changes to any other speaker are ignored.
                if (connectedSpeakerUnit != null
                        && connectedSpeakerUnit.getMasterSpeaker() != null
                        && connectedSpeakerUnit.getMasterSpeaker().equals(speaker)) {
                    showNotification(connectedSpeakerUnit);
                }
                break;
            case CHANGE_CONNECTED_SPEAKER:
                // When the connection is lost the notification is cancelled, and showNotification
                // then does nothing for the null unit. A new connection posts fresh content.
                if (connectedSpeakerUnit == null) {
                    mNotificationController.cancelNotification();
                }
                showNotification(connectedSpeakerUnit);
                break;
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE:
                // List changes never post content; they only clear the notification once no unit
                // is connected.
                if (connectedSpeakerUnit == null) {
                    mNotificationController.cancelNotification();
                }
                break;
            default:
                break;
        }
    }
}
