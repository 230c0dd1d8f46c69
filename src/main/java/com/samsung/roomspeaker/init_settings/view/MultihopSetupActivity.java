/*
 * Hosts one MultihopFragment in fl_holder and shapes the window by device type and setup type. On
 * tablets, a non-INTRO setup gets a fullscreen theme with no title bar, and INTRO gets no title,
 * the fullscreen flag and a right-anchored panel sized by orientation. Back presses and
 * configuration changes are passed to the fragment.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.setup.SetupType;
import com.samsung.roomspeaker.common.setup.util.SetupUtils;
import com.samsung.roomspeaker.resource.Constants;

public class MultihopSetupActivity extends FragmentActivity {

    private MultihopFragment mMultihopFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// The theme has to be set before super.onCreate for it to apply to this window.
    	setTheme();
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so this call comes before the
        // layout is set.
        setWindowFeature();
        
        setContentView((Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) ? R.layout.activity_single_speaker_setup : R.layout.tablet_activity_single_speaker_setup);
        View title = findViewById(R.id.tv_initialsetup_title);
        // Hides the activity's own title; the fragment's pages set their own titles in onResume.
        title.setVisibility(View.GONE);

        mMultihopFragment = new MultihopFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_holder, mMultihopFragment);
        fragmentTransaction.commit();
        
        // Called right after commit, which runs asynchronously, so the fragment may not have views
        // yet; its onScreenChanged checks for that.
        onScreenChanged(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity on its own; the fragment
        // decides what to do.
        mMultihopFragment.backPressed();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	onScreenChanged(newConfig);
    }

    /**
     * Tablets only: passes the change to the fragment, then resizes the window for INTRO setups.
     */
    public void onScreenChanged(Configuration newConfig) {
    	// Only for tablet and Up devices
    	if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
    		boolean isPortrait = false;
    		if (newConfig == null) {
    			isPortrait = (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) ? true : false;
    		} else {
    			isPortrait = (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) ? true : false;
    		}
    		mMultihopFragment.onScreenChanged(newConfig);
    		SetupType setupType = SetupUtils.recognizeSetupType();
    		switch (setupType) {
    			case INTRO:
    				DisplayMetrics dm = getResources().getDisplayMetrics();
    				// In landscape the panel takes 62.5% of the width; for example, a 2560 px
    				// display gives 1600 px. In portrait it takes the full width.
    				int width = isPortrait ? dm.widthPixels : (int)(dm.widthPixels*0.625);
    				int height = dm.heightPixels;
    				getWindow().getAttributes().width =  width;
    				getWindow().getAttributes().height = height;
    				// Right gravity with a translucent black background shows the panel over the
    				// right-hand side of the screen.
    				getWindow().getAttributes().gravity = Gravity.RIGHT;
    				getWindow().setAttributes(getWindow().getAttributes());
    				getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_20);
    				break;
    		}
    	}
    }

    /**
     * Tablets in an INTRO setup keep the default theme and get fullscreen from setWindowFeature;
     * other tablet setups use the fullscreen no-title theme.
     */
    private void setTheme() {
        if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {

            SetupType setupType = SetupUtils.recognizeSetupType();
            switch (setupType) {
            case INTRO:
                break;
            default:
                setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
                break;
            }

        }
    }
    
    private void setWindowFeature() {
        // Only for tablet and Up devices
        if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
            SetupType setupType = SetupUtils.recognizeSetupType();
            switch (setupType) {
            case INTRO:
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            }
        }
    }
}
