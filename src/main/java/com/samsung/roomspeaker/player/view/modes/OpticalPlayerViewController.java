/*
 * Drives the player panel for the optical input. initViews starts from the optical name and icons.
 * For a sound bar it switches the name and description to the digital-in variant, then shows
 * connection text through updateConnectionStatus. The constructor, restorePlayer and
 * updateViewData rebuild through initViews. onSpeakerDataChanged refreshes the status and notifies
 * the wearable link for the connected speaker in OPTICAL mode.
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
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.player.HomeTopViewManager;

public class OpticalPlayerViewController extends BaseModePlayerController {

	public OpticalPlayerViewController(Context context, View playerView, HomeTopViewManager homeTopManager) {
		super(context, playerView, homeTopManager);
		initViews();
	}

	@Override
	public PlayerType getType() {
		return PlayerType.OPTICAL;
	}
	
	@Override
	public void restorePlayer(UicSongItem metaInfo) {
		initViews();
	}
	
    private void initViews() {
    	
    	String modeName = context.getString(R.string.optical);
    	int smallIconId = R.drawable.icon_s_others_optical;
        int bigIconId = R.drawable.img_home_optical_01;
        int nowPlayingIconId = R.drawable.img_home_nowplaying_optical_01;
        
    	Speaker speaker = getConnectedSpeaker();
    	// With no connected speaker, the description is not touched and the default optical name
    	// stays.
    	if(speaker != null) {
    		SpeakerType type = speaker.getSpeakerType();
    		if(type == SpeakerType.SOUND_BAR) {
    			modeName = context.getString(R.string.d_in);
    			setDescriptionText(context.getString(R.string.mode_din_description));
    		} else {
    			setDescriptionText(context.getString(R.string.mode_optical_description));
    		}
    	}
    	
    	setModeName(modeName);
    	// Both variants use the same icons; only the name and description differ.
    	setModeIcon(smallIconId, bigIconId, nowPlayingIconId);

        connectionStatus.setVisibility(View.INVISIBLE);

        updateConnectionStatus();
    }
    
    private void updateConnectionStatus(){
    	Speaker connectedSpeaker = getConnectedSpeaker();
        ConnectionStatus status = connectedSpeaker.getConnectionStatus();
        
        // A null status leaves the text as it was; any status other than CONNECTED shows the
        // not-connected string.
        if (status != null) {
            String connectionString = status == ConnectionStatus.CONNECTED ? context
                    .getString(R.string.connected) : context.getString(R.string.not_connected);
    		setConnectionStatusText(connectionString);
        }
    }

	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		super.onSpeakerDataChanged(speaker, dataType);
		
		Speaker connectedSpeaker = getConnectedSpeaker();

		if (connectedSpeaker == null || !connectedSpeaker.equals(speaker)) {
			return;
		}

		// CHANGE_MODE and CHANGE_CONNECTION_STATUS go on only in OPTICAL mode. They refresh the
		// status and fall into the wearable send. Every path ends in return, which here acts the
		// same as break.
		switch (dataType) {
        case CHANGE_MODE:
            if(speaker.getMode() != ModeType.OPTICAL) {
            	return;
            }
            
		case CHANGE_CONNECTION_STATUS:
			if(speaker.getMode() != ModeType.OPTICAL) {
				return;
			}
			updateConnectionStatus();
		case CHANGE_MUSIC_STATUS:
		    if(speaker.getMode() == ModeType.OPTICAL) {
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
