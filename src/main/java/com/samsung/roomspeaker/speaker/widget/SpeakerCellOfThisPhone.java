/*
 * A list cell standing for the device that runs the app as a playback target: it inflates its own
 * layout into itself, labels itself, and on click hands control back to the activity. A click
 * clears the connected speaker when the current player is not the local one, then asks the hosting
 * MainActivity to hide the speaker view. setTextEnable switches both the label and whether clicks
 * are ignored, and refreshSelectedState draws a stroke on tablets only while no speaker is
 * connected and clicks are allowed.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.speaker.listener.UngroupStartListener;

public class SpeakerCellOfThisPhone extends RelativeLayout {

    private CustomizedTextView mSpeakerName = null;
    private View mSpeakCellThisPhoneLayout = null;

    Context context;
    UngroupStartListener ungroupListener;

    /**
     * True while clicks are ignored; it is set to the inverse of setTextEnable's argument and read
     * by both the click handler and the tablet highlight.
     */
    boolean mIsDismissClickEvent;
    SpeakerUnit unit;
    
    LayoutInflater inflater; 
    public SpeakerCellOfThisPhone(Context context) {
        super(context);
        this.removeAllViews();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initThisPhoneCell();

    }
    
    private void initThisPhoneCell(){
    	setPadding(0,0,0,0);
        mSpeakCellThisPhoneLayout = inflater.inflate(R.layout.thisphone_item_layout, SpeakerCellOfThisPhone.this);
        mSpeakerName = (CustomizedTextView) mSpeakCellThisPhoneLayout.findViewById(R.id.speaker_name);
        // The label depends on the app device type: the PHONE type shows the this-phone string,
        // and any other type shows the tablet string.
        mSpeakerName.setText(context.getResources().getString(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.string.this_phone : R.string.tablet_speaker));

        mSpeakCellThisPhoneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doChangeThisPhoneMode();
			}
        });
        
        if (Constants.getIsTabletDevice()) {
        	refreshSelectedState();
        }
    }
    
    public void setTextEnable(boolean state) {
        mSpeakerName.setEnabled(state);
        mIsDismissClickEvent = !state;
        refreshSelectedState();
    }

    public void refreshSelectedState() {
        if (Constants.getIsTabletDevice()) {
            Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            // Resource 0 clears the background, so the stroke shows only when nothing is connected
            // and the cell is enabled.
            setBackgroundResource(connectedSpeaker == null && !mIsDismissClickEvent ? R.drawable.stroke_white_alpha_background_80_6dp : 0);
        }
    }
    
    private void doChangeThisPhoneMode(){
        if (!mIsDismissClickEvent) {
        	Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        	// A null player or one already of type THIS_PHONE leaves the connected speaker as is.
        	// The context must be a MainActivity, because it is cast to hide the speaker view.
        	if(playerController!=null&&playerController.getType()!=PlayerType.THIS_PHONE){
        		SpeakerList.getInstance().setConnectedSpeaker(null);
        	}
            ((MainActivity) context).hideSpeakerView();
        }
    }
    
    

}
