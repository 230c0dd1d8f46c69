/*
 * Base for the alarm screens, which either look like a normal settings page or show as a centered
 * popup. The ALARM_FROM_SETTING extra decides which: when it is true, the parent's layout applies;
 * when it is false or absent, the window is sized to a fixed width and a height taken from the
 * screen, and touches outside it do not close it.
 */
package com.samsung.roomspeaker.settings;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.resource.Constants;

public class BaseAlarmActivity extends BaseSettingsActivity {
    public static final String SELECT_SPEAKER_IP = "SELECT_SPEAKER_IP";
    public static final String ALARM_FROM_SETTING = "ALARM_FROM_SETTING";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // getBoolean yields false when the key is missing, so an absent flag means popup mode.
            isSettingActivity = b.getBoolean(ALARM_FROM_SETTING);
        }

        // setFinishOnTouchOutside exists only from API level 11, hence the version check.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && !isSettingActivity) {
            setFinishOnTouchOutside(false);
        }
    }

    @Override
    protected void setViewAttribute(Configuration newConfig){
        if (isSettingActivity) {
            super.setViewAttribute(newConfig);
        } else {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            boolean isPortrait;
            // With no new configuration, the orientation comes from the current resources.
            if(newConfig == null) {
                isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            } else {
                isPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
            }
    
            int width = ResourceUtil.getIntDimenPixel(this, R.dimen.dimen_320dp);
            int heightMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.dimen_30dp);
            int height;
    
            // In portrait, widthPixels is the shorter side, so on tablets the popup height is
            // capped by it; for example, widthPixels 1200 with a 45-pixel margin gives 1200 - 90 =
            // 1110.
            if ((Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) && isPortrait) {
                height = displayMetrics.widthPixels - (heightMargin * 2);
            } else {
                height = displayMetrics.heightPixels - (heightMargin * 2);
            }
    
            getWindow().getAttributes().width = width;
            getWindow().getAttributes().height = height;
            getWindow().getAttributes().gravity = Gravity.CENTER;
            getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
        }
    }
}
