/*
 * Drives the player panel for the HDMI inputs. initViews picks the label from the connected
 * speaker's mode (HDMI, HDMI1 or HDMI2), then sets the fixed HDMI icon and description. It then
 * shows connected or not-connected text through updateConnectionStatus. The constructor,
 * restorePlayer and updateViewData all go through initViews. onSpeakerDataChanged refreshes the
 * status and notifies the wearable link, but only for events concerning the connected speaker.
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

public class HdmiPlayerViewController extends BaseModePlayerController {

	public HdmiPlayerViewController(Context context, View playerView,
			HomeTopViewManager homeTopManager) {
		super(context, playerView, homeTopManager);
		initViews();
	}

	@Override
	public PlayerType getType() {
		return PlayerType.HDMI;
	}
	
	@Override
	public void restorePlayer(UicSongItem metaInfo) {
		initViews();
	}
	
    private void initViews() {

        ModeType modeType = getConnectedSpeaker().getMode();

        // A mode other than the three HDMI values leaves the earlier name in place.
        if(modeType == ModeType.HDMI) {
            setModeName(context.getString(R.string.hdmi));
        } else if(modeType == ModeType.HDMI1) {
            setModeName(context.getString(R.string.hdmi1));
        } else if(modeType == ModeType.HDMI2) {
            setModeName(context.getString(R.string.hdmi2));
        }
        setModeIcon(R.drawable.icon_s_others_hdmi, R.drawable.img_home_hdmi_01, R.drawable.img_home_nowplaying_hdmi);
        String desc = context.getString(R.string.mode_hdmi_description);
        setDescriptionText(desc);
        // The view is hidden before updateConnectionStatus writes its text.
        connectionStatus.setVisibility(View.INVISIBLE);

		updateConnectionStatus();
    }
    
    private void updateConnectionStatus(){
    	Speaker connectedSpeaker = getConnectedSpeaker();
        ConnectionStatus status = connectedSpeaker.getConnectionStatus();
        
        // A null status leaves the text unchanged; any status other than CONNECTED shows the
        // not-connected string.
        if (status != null) {
            String connectionString = status == ConnectionStatus.CONNECTED ? context
                    .getString(R.string.connected) : context.getString(R.string.not_connected);
    		setConnectionStatusText(connectionString);
        }
		
		// Only sound bars are checked, and this method only ever hides the option button, never
		// shows it.
		if (connectedSpeaker.getSpeakerType() == SpeakerType.SOUND_BAR) {
			if (!connectedSpeaker.isStatusNormal()) {
				showOptionButton(false);
			}
		}
    }

	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		super.onSpeakerDataChanged(speaker, dataType);
		
		Speaker connectedSpeaker = getConnectedSpeaker();

		if (connectedSpeaker == null || !connectedSpeaker.equals(speaker)) {
			return;
		}

		// The cases fall through. CHANGE_MODE and CHANGE_CONNECTION_STATUS go on only in plain
		// HDMI mode: they refresh the status and then reach the wearable send. CHANGE_MUSIC_STATUS
		// alone also accepts HDMI1 and HDMI2. For example, CHANGE_MODE in HDMI2 returns at once,
		// while CHANGE_MUSIC_STATUS in HDMI2 sends the source. CHANGE_MODE does not rebuild the
		// label here.
		switch (dataType) {
        case CHANGE_MODE:
            if(speaker.getMode() != ModeType.HDMI) {
            	return;
            }
            
		case CHANGE_CONNECTION_STATUS:
			if(speaker.getMode() != ModeType.HDMI) {
				return;
			}
			updateConnectionStatus();
		case CHANGE_MUSIC_STATUS:
		    if(speaker.getMode() == ModeType.HDMI || speaker.getMode() == ModeType.HDMI1 || speaker.getMode() == ModeType.HDMI2) {
		        WearableUtils.sendOtherSource(connectedSpeaker);
		        return;
		    }
			break;
		default:
			break;
		}
	}

	@Override
	public void updateViewData() {
		initViews();
	}
}
