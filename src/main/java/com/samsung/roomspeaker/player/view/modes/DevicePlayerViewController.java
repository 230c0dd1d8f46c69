/*
 * Drives the player panel shown when the connected speaker plays from an external device source.
 * initViews builds the panel from the speaker's AV source. With no separate source device it
 * queries the speaker and shows the generic device label and TV icons; otherwise setDeviceState
 * labels the panel from the source item. The constructor, restorePlayer and updateViewData all
 * rebuild through initViews. onSpeakerDataChanged reacts only to events for the connected speaker,
 * refreshing the source state and forwarding the source to the wearable link while the speaker is
 * in DEVICE mode.
 */
package com.samsung.roomspeaker.player.view.modes;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.player.HomeTopViewManager;

public class DevicePlayerViewController extends BaseModePlayerController {

    public DevicePlayerViewController(Context context, View playerView,
            HomeTopViewManager homeTopManager) {
        super(context, playerView, homeTopManager);
        initViews();
    }

    @Override
    public PlayerType getType() {
        return PlayerType.DEVICE;
    }

    @Override
    public void restorePlayer(UicSongItem metaInfo) {
        initViews();
    }

    /**
     * Rebuilds the whole panel. The result of getConnectedSpeaker is used without a null check, so
     * a speaker must be connected whenever this runs.
     */
    private void initViews() {

        Speaker connectedSpeaker = getConnectedSpeaker();
        AVSourceItem item = connectedSpeaker.getAvSource();

        // The generic branch covers four cases: no AV source, a source without a MAC address, a
        // speaker without a MAC address, or a source whose MAC equals the speaker's own. Only a
        // source with a different MAC address reaches setDeviceState.
        if (item == null || item.getSourceMacAddr() == null
                || connectedSpeaker.getMacAddress() == null
                || connectedSpeaker.getMacAddress().equals(item.getSourceMacAddr())) {
            // Sends a fixed query command to the speaker's IP, then shows the generic device name
            // with the TV icon set.
            CommandUtil.sendCommandToSpeaker(connectedSpeaker.getIp(),
                    "UIC?cmd=<name>GetAcmMode</name>");
            setModeName(context.getString(R.string.device));
            setModeIcon(R.drawable.icon_s_devices_tv, R.drawable.img_home_tv_01,
                    R.drawable.img_home_nowplaying_tv_01);
        } else {
            setDeviceState(connectedSpeaker.getAvSource());
        }

        // The description, the hidden status view and the exit button are set after either branch,
        // so they never depend on the source.
        String desc = context.getString(R.string.device_connected) + " "
                + context.getString(R.string.mode_hts_description);
        setDescriptionText(desc);
        connectionStatus.setVisibility(View.INVISIBLE);

        setShowExitButton(true);
    }

	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		super.onSpeakerDataChanged(speaker, dataType);
        
        Speaker connectedSpeaker = getConnectedSpeaker();

        // Events for other speakers, or events that arrive with no connected speaker, stop here
        // after the base class has handled them.
        if (connectedSpeaker == null || !connectedSpeaker.equals(speaker)) {
            return;
        }

        switch (dataType) {
            case CHANGE_AV_SOURCE:

                AVSourceItem item1 = connectedSpeaker.getAvSource();

                // Unlike initViews, a null source or one matching the speaker's own MAC changes
                // nothing here; the current labels stay as they are instead of resetting to the
                // generic device.
                if (item1 == null || connectedSpeaker.getMacAddress().equals(item1.getSourceMacAddr())) {
                } else {
                    setDeviceState(item1);
                }
                if(speaker.getMode() == ModeType.DEVICE) {
                    WearableUtils.sendOtherSource(connectedSpeaker);
                }
                break;
            case CHANGE_SPEAKER_UNIT_REMOVE:
            	// This case has no break, so it falls through into CHANGE_MODE and a unit removal
            	// also refreshes the wearable in DEVICE mode.
            	AVSourceItem avSourceItem = connectedSpeaker.getAvSource();
            	
                if (avSourceItem == null || connectedSpeaker.getMacAddress().equals(avSourceItem.getSourceMacAddr())) {
                } else {
                    setDeviceState(avSourceItem);
                }
                
            case CHANGE_MODE:
            case CHANGE_MUSIC_STATUS:
            	if(speaker.getMode() == ModeType.DEVICE) {
            		WearableUtils.sendOtherSource(connectedSpeaker);
            	}
            	break;
            default:
                break;
        }
	}


    /**
     * Each refresh rebuilds through initViews, so on the generic path it sends the query command
     * again.
     */
    @Override
    public void updateViewData() {
        initViews();
    }

    /**
     * Sets the name first: the source name, or the generic device string when that name is empty.
     * Next it sets the buttons from the connected unit, then picks icons by source type.
     */
    private void setDeviceState(AVSourceItem item) {
    	String type = item.getSourceType();
        if (item != null) {
            String modeName = item.getSourceName();
            if (!TextUtils.isEmpty(modeName)) {
                setModeName(modeName);
            } else {
            	setModeName(context.getString(R.string.device));
            }

            SpeakerUnit unit = SpeakerList.getInstance()
                    .getConnectedSpeakerUnit();
            // For a single unit, the option button follows EQ support, except that it is hidden
            // for a tv source when the master's model name contains the checked substring; the
            // browser button is enabled. For a grouped unit, the service, option and browser
            // buttons are all disabled. A null unit or master changes none of them.
            if(unit != null && unit.isSingleUnit()){
                Speaker masterSpeaker = unit.getMasterSpeaker();
                if(masterSpeaker != null ) {
                	if("tv".equals(type) && masterSpeaker.getModelName().contains("H750")) {
                		showOptionButton(false);
                	} else {
                		showOptionButton(isSupportedEQ());
                	}
                    ((MainActivity)context).setEnabledBrowserOpenBtn(true);
                }
            }else if(unit != null && !unit.isSingleUnit()){
                Speaker masterSpeaker = unit.getMasterSpeaker();
                if(masterSpeaker != null ) {
                    homeTopManager.setEnableServiceButton(false);
                	showOptionButton(false);
                    ((MainActivity)context).setEnabledBrowserOpenBtn(false);
                }
            }
            
            // A tv source gets the TV icons, bdp and pvr share the disc player icons, and bdhts
            // gets the HTS icons. Any other type, including null, keeps the icons already shown.
            if ("tv".equals(type)) {
                setModeIcon(R.drawable.icon_s_devices_tv, R.drawable.img_home_tv_01,
                        R.drawable.img_home_nowplaying_tv_01);
            } else if ("bdp".equals(type) || "pvr".equals(type)) {
                setModeIcon(R.drawable.icon_s_others_bdplayer,
                        R.drawable.img_home_bdplayer_01, R.drawable.img_home_nowplaying_bdplayer_01);
            } else if("bdhts".equals(type)) {
            	setModeIcon(R.drawable.icon_s_others_hts, R.drawable.img_home_hts_01, R.drawable.img_home_nowplaying_hts);
            }


        } else {
            setModeIcon(R.drawable.icon_player_share, R.drawable.img_home_tv_01, R.drawable.img_home_nowplaying_tv_01);
        }
    }

}
