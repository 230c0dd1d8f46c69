/*
 * Drives the Amazon device-registration screen, a pager of four presenter pages: get started (0),
 * registration code (1), unregister (2) and unregister confirmation (3). Button clicks send
 * RegisterDevice or UnregisterDevice CPM commands to the connected speaker. Replies arrive through
 * onCpmResponse, AmazonResponseParser parses them, and MyResponseListener unlocks the screen and
 * picks the page from the reported sign-in state. Registering covers the screen with a locker view
 * until a device-info reply arrives, and back presses do nothing while the locker is shown.
 */
package com.samsung.roomspeaker.settings.amazon;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.amazon.AmazonResponseListener;
import com.samsung.roomspeaker.common.modes.services.amazon.AmazonResponseParser;
import com.samsung.roomspeaker.common.modes.services.common.ResponseParser;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.widget.ViewPresenter;
import com.samsung.roomspeaker.modes.controllers.amazon.view.AmazonAlertDialog;
import com.samsung.roomspeaker.modes.controllers.amazon.view.presenter.PageConfirmPresenter;
import com.samsung.roomspeaker.modes.controllers.amazon.view.presenter.PageGetStartedPresenter;
import com.samsung.roomspeaker.modes.controllers.amazon.view.presenter.PageRegisterPresenter;
import com.samsung.roomspeaker.modes.controllers.amazon.view.presenter.PageUnregisterPresenter;
import com.samsung.roomspeaker.modes.controllers.services.common.view.DZaitsevPagerAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.view.DZaitsevViewPager;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.util.ArrayList;
import java.util.List;

public class AmazonSettingsActivity extends BaseSettingsActivity implements View.OnClickListener {

    private PageGetStartedPresenter mPageGetStarted;
    private PageRegisterPresenter mPageRegister;
    private PageUnregisterPresenter mPageUnregister;
    private PageConfirmPresenter mPageConfirm;
    
    private ViewPager mViewPager;
    private View mScreenLocker;
    private ResponseParser mResponseParser;
    /**
     * Seeded from the launching intent, then overwritten by every device-info reply.
     */
    private boolean mIsSignedIn;
    private boolean mIsWaitingForRegistering;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amazon_settings_screen);
        initViews(R.string.amazon);
        final View icon = findViewById(R.id.setting_icon);
        if (icon != null) {
	        icon.setBackgroundResource(ResourceIdUtil.getCpServiceIcon(ServicesInfo.AMAZON.getName()));
	        icon.setVisibility(View.VISIBLE);
        }
        final View backBtn = findViewById(R.id.setting_left_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		AmazonSettingsActivity.this.onBackPressed();
        	}
        });
        
        // Overlay shown while a registration reply is awaited; onBackPressed checks its
        // visibility.
        mScreenLocker = findViewById(R.id.screen_lock);

        mViewPager = (DZaitsevViewPager) findViewById(R.id.viewPager);

        mPageGetStarted = new PageGetStartedPresenter(this);
        mPageRegister = new PageRegisterPresenter(this);
        mPageUnregister = new PageUnregisterPresenter(this);
        mPageConfirm = new PageConfirmPresenter(this);

        mPageGetStarted.setOnClickListener(this);
        mPageRegister.setOnClickListener(this);
        mPageUnregister.setOnClickListener(this);
        mPageConfirm.btnOk().setOnClickListener(this);
        mPageConfirm.btnCancel().setOnClickListener(this);

        // The list order fixes the indices the setCurrentItem calls rely on: 0 get started, 1
        // register, 2 unregister, 3 confirm.
        List<ViewPresenter> pages = new ArrayList<ViewPresenter>(4);
        pages.add(mPageGetStarted);
        pages.add(mPageRegister);
        pages.add(mPageUnregister);
        pages.add(mPageConfirm);

        DZaitsevPagerAdapter adapter = new DZaitsevPagerAdapter(pages);
        mViewPager.setAdapter(adapter);

        mResponseParser = new AmazonResponseParser(new MyResponseListener());

        // An intent without extras makes getExtras return null and this call throw; any exception
        // counts as not signed in.
        try {
            mIsSignedIn = getIntent().getExtras().getBoolean("is_service_logged");
        } catch (Exception e) {
            mIsSignedIn = false;
        }
        
        // The opening page depends only on the intent flag until the first reply arrives.
        if (mIsSignedIn) {
            showPageUnregister();
        } else {
            showPageGetStarted();
        }
    }

    @Override
    public void onClick(View v) {
        // The get-started and register buttons both start a new registration.
        if (v == mPageGetStarted.btnGetStarted() || (v == mPageRegister.btnRegister())) {
            registerDevice();
        } else if (v == mPageConfirm.btnOk()) {
            // Sends the unregister command without locking the screen or changing page; the page
            // changes only when the listener handles a reply.
            CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>UnregisterDevice</name>");
        } else if (v == mPageConfirm.btnCancel()) {
            showPageUnregister();
        } else if (v == mPageUnregister.btnUnregister()) {
            mViewPager.setCurrentItem(3); // 3 - mPageConfirm index
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCpmResponse(CpmItem cpmItem) {
        // Every CPM reply goes through the parser, which reports results to MyResponseListener.
        mResponseParser.parse(cpmItem);
    }

    private void lockScreen() {
        mScreenLocker.setVisibility(View.VISIBLE);
    }

    /**
     * Locks the screen after sending the command; onDeviceInfoOk and onDeviceInfoNg are the only
     * places that hide the lock again.
     */
    private void registerDevice() {
        CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>RegisterDevice</name>");
        mIsWaitingForRegistering = true;
        lockScreen();
    }

    /**
     * Switches to page 1 and shows the code the speaker returned on it.
     */
    private void showBoxRegistration(final String registrationCode) {
        mViewPager.setCurrentItem(1);
        mPageRegister.setText(registrationCode);
    }

    private void showPageGetStarted() {
        mViewPager.setCurrentItem(0);
    }

    private void showPageUnregister() {
        mViewPager.setCurrentItem(2);
    }

    private void unlockScreen() {
        mScreenLocker.setVisibility(View.GONE);
    }

    /**
     * Only the device-info callbacks act; all the other callbacks are empty.
     */
    private class MyResponseListener implements AmazonResponseListener {

        @Override
        public void onAmazonCpSelectedOk() {
        }

        @Override
        public void onAmazonCpSelectedNg(int errorCode, String errorMessage) {
        }

        /**
         * Signed in leads to the unregister page. Otherwise an unregistered flag leads to get
         * started, and a non-empty code leads to the register page. Example: signedIn false,
         * unregistered false, code "" means none match, so the reply is handled as a failure with
         * code 0, showing get started and an error alert.
         */
        @Override
        public void onDeviceInfoOk(boolean signedIn, String registrationCode, String registrationUrl, boolean unregistered,boolean isregistered) {
            unlockScreen();
            mIsSignedIn = signedIn;
            
            if (mIsSignedIn) {
                showPageUnregister();
            } else {
            	
                if (unregistered) {
            			showPageGetStarted();
            	} else if (!TextUtils.isEmpty(registrationCode)) {
            		
                    showBoxRegistration(registrationCode);
                } else {
                    onDeviceInfoNg(0, "", false);
                }
            }
        }

        @Override
        public void onDeviceInfoNg(int errorCode, String errorMessage, boolean signedIn) {
            unlockScreen();
            // Error 4002 or a true signedIn marks the device signed in, yet the page still returns
            // to get started and the alert is shown.
            mIsSignedIn = 4002 == errorCode || signedIn;
            showPageGetStarted();
            showErrorAlert(errorCode, errorMessage);
        }
        
        private void showErrorAlert(int errorCode, String errorMessage) {
            new AmazonAlertDialog(AmazonSettingsActivity.this, errorCode, errorMessage).show();
        }

        @Override
        public void onQueryListOk(com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem cpmItem) {
        }

        @Override
        public void onQueryListNg(final String root, final String category, int errorCode, String errorMessage) {
        }

        @Override
        public void onRadioListNg(String root, String category, int errorCode,String errorMessage) {
        }

        @Override
        public void onRadioListOk(CpmItem cpmItem) {

        }

        @Override
        public void onSubMenuNg(String root, String category, int errorCode,
                String errorMessage) {
        }

        @Override
        public void onSubMenuOk(List<SubmenuItem> subMenuItems, String root,
                String category, int selectedSubmenu) {
        }

        @Override
        public void onLikeStatusOk() {
        }

        @Override
        public void onLikeStatusNg(int errorCode, String errorMessage) {
        }
    }

    /**
     * While the locker is visible, back does nothing. On the register page it returns to get
     * started; on any other page it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mScreenLocker.getVisibility() != View.VISIBLE) {
            if (mViewPager.getCurrentItem() == 1) {
                showPageGetStarted();
            } else {
                super.onBackPressed();
            }
        }
    }

}
