/*
 * Dialog that asks whether a search query is for an artist, an album or a track. It is built with
 * the query and a search listener, and onCreate sets up a borderless, transparent, non-cancelable
 * window whose four buttons share one click listener. Each search option calls onSearchPress with
 * the stored query and a type string, and every click, the cancel button included, then dismisses
 * the dialog. Since back cannot cancel it, the buttons are the only way out.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.view.RhapsodySearchPanel;

public class OptionSearchDialog extends CustomizedBaseDialog {
    
    RhapsodySearchPanel.OnSearchListener serviceController;
    String query;

    public OptionSearchDialog(Context context, RhapsodySearchPanel.OnSearchListener serviceController, String query) {
    	super(context);
        this.serviceController = serviceController;
        this.query = query;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    	
    	// Android requires window features to be requested before setContentView, so this must
    	// stay ahead of the layout line.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    	
    	setContentView(R.layout.rhapsody_option_search_dialog);
    	// Being non-cancelable means back presses and outside touches do not close the dialog.
    	setCancelable(false);
    	
    	findViewById(R.id.btn_cancel).setOnClickListener(mOnClickListener);
        findViewById(R.id.search_for_artist).setOnClickListener(mOnClickListener);
        findViewById(R.id.search_for_album).setOnClickListener(mOnClickListener);
        findViewById(R.id.search_for_track).setOnClickListener(mOnClickListener);
    }
    
	/**
	 * Created as a field initializer, so it exists during construction, before onCreate attaches
	 * it to the buttons.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int i = v.getId();
			// The cancel button matches no case and falls through to dismiss without calling the
			// listener.
			switch(i) {
			case R.id.search_for_artist:
				serviceController.onSearchPress(query, "artist");
				break;
	       	case R.id.search_for_album:
	       	    serviceController.onSearchPress(query, "album");
				break;
	       	case R.id.search_for_track:    
	       	    serviceController.onSearchPress(query, "track");
				break;
			}
			dismiss();			
		}			
	};
}
