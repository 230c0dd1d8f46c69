/*
 * Shows a welcome screen whose only action opens the tutorial. onCreate picks the phone or tablet
 * layout, sets the title, hides the decoration image and sets a static flag on MultiRoomUtil, then
 * setBottomButton turns the forward button into the tutorial launcher.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.resource.Constants;

/**
 * 실행 화면 제어 Activity
 */
public class WelcomeTutorialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any device type other than PHONE gets the tablet layout, so both layouts must contain
        // the title, decoration image and both action button ids, or the lookups below return
        // null.
        setContentView(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ?
                R.layout.activity_welcome_tutorial : R.layout.tablet_activity_welcome_tutorial);

        // This static flag is set again each time this screen is created, including recreation
        // after rotation.
        MultiRoomUtil.sSpeakerAddedByEasySetup = true;

        TextView tvTitle = (TextView) findViewById(R.id.tv_initialsetup_title);
        tvTitle.setText(R.string.welcome_1);
        findViewById(R.id.initailsetup_deco_img).setVisibility(View.GONE);

        setBottomButton();
    }

    /**
     * 하단 Button 설정. Tutorial 시작 동작 추가
     */
    private void setBottomButton() {
        // Only the forward button stays visible, relabelled as the tutorial entry.
        findViewById(R.id.init_prev_action_button).setVisibility(View.GONE);
        ((Button) findViewById(R.id.init_next_action_button)).setText(R.string.app_tutorial);
        findViewById(R.id.init_next_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentSender.getInstance(getApplicationContext()).startTutorialActivity(true);
                // Finishing removes this screen from the back stack, so backing out of the
                // tutorial does not return here.
                finish();
            }
        });
    }
}
