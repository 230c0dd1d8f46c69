/*
 * Drives the player panel for sound-share mode, which always shows the sound-share name with the
 * TV icons. updateConnectionStatus sets both the status and the description. When connected it
 * shows the connected device's name with the connected text; otherwise it shows a ready label with
 * the explanation text. The constructor, restorePlayer and updateViewData rebuild through
 * initViews. onSpeakerDataChanged refreshes the status and notifies the wearable link for the
 * connected speaker in SOUND_SHARE mode.
 */
package com.samsung.roomspeaker.player.view.modes;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.player.HomeTopViewManager;

public class SoundsharePlayerViewComtroller extends BaseModePlayerController {

	public SoundsharePlayerViewComtroller(Context context, View playerView,
			HomeTopViewManager homeTopManager) {
		super(context, playerView, homeTopManager);
		initViews();
	}

	@Override
	public PlayerType getType() {
		return PlayerType.SOUND_SHARE;
	}
	
	@Override
	public void restorePlayer(UicSongItem metaInfo) {
		initViews();
	}
	
    /**
     * Unlike the other mode panels, this one does not hide the status view, and
     * updateConnectionStatus fills both the status and the description.
     */
    private void initViews() {

        setModeName(context.getString(R.string.soundshare));
        setModeIcon(R.drawable.icon_s_devices_tv, R.drawable.img_home_tv_01, R.drawable.img_home_nowplaying_tv_01);

        updateConnectionStatus();
    }
    
    private void updateConnectionStatus(){
    	Speaker connectedSpeaker = getConnectedSpeaker();
        ConnectionStatus status = connectedSpeaker.getConnectionStatus();
        
        // The equality test alone already rejects null. A null status or any non-CONNECTED status
        // takes the ready branch.
        if(status != null && status == ConnectionStatus.CONNECTED) {
        	// When connected, the status line shows the device name reported by the speaker
        	// instead of a connected label.
        	String connectionStr = connectedSpeaker.getDeviceName();
        	setConnectionStatusText(connectionStr);
        	setDescriptionText(context.getString(R.string.device_connected));
        } else {
        	setConnectionStatusText(context.getString(R.string.ready));
        	setDescriptionText(context.getString(R.string.soundshare_func_unit_explanation));
        }
        
    }

	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		super.onSpeakerDataChanged(speaker, dataType);
		
		Speaker connectedSpeaker = getConnectedSpeaker();

		if (connectedSpeaker == null || !connectedSpeaker.equals(speaker)) {
			return;
		}

		// CHANGE_MODE and CHANGE_CONNECTION_STATUS go on only in SOUND_SHARE mode, refresh the
		// status, and fall into the wearable send; every path ends in return.
		switch (dataType) {
        case CHANGE_MODE:
            if(speaker.getMode() != ModeType.SOUND_SHARE) {
            	return;
            }
            
		case CHANGE_CONNECTION_STATUS:
			if(speaker.getMode() != ModeType.SOUND_SHARE) {
				return;
			}
			updateConnectionStatus();
		case CHANGE_MUSIC_STATUS:
		    if(speaker.getMode() == ModeType.SOUND_SHARE) {
		        WearableUtils.sendOtherSource(connectedSpeaker);
		    }
			return;
		default:
			return;
		}
	}

	@Override
	public void updateViewData() {
		initViews();
	}
}
