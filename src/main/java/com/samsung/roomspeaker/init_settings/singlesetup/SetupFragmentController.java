/*
 * Swaps the wired or Wi-Fi setup fragment into the activity's fl_holder container.
 * addWifiSetupFragment and addWiredSetupFragment each create a fresh fragment and replace without
 * a back-stack entry. btnNextPressed instead uses the type stored by setSetupType and reuses a
 * cached fragment when one exists. It also records the replace on the back stack. btnPrevPressed
 * simply finishes the activity.
 */
package com.samsung.roomspeaker.init_settings.singlesetup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.init_settings.singlesetup.wifisetup.WifiSetupFragment;
import com.samsung.roomspeaker.init_settings.view.SingleSetupActivity;

public class SetupFragmentController {

    /**
     * The only values getFragmentAccordingToType accepts; any other stored type makes
     * btnNextPressed throw IllegalArgumentException.
     */
    public static final int CONN_WIRED = 0;
    public static final int CONN_WIFI = 1;
    public static final String WIRED_TAG = "wired_tag";
    private final SingleSetupActivity mActivity;
    /**
     * Defaults to 0, which is CONN_WIRED, if setSetupType is never called.
     */
    private int mCheckedSetupType;

    private WiredSetupFragment mWiredSetupFragment;
    private WifiSetupFragment mWifiSetupFragment;

    public SetupFragmentController(SingleSetupActivity activity) {
        this.mActivity = activity;
    }

    public void addWifiSetupFragment() {
        mWifiSetupFragment = new WifiSetupFragment();
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_holder, mWifiSetupFragment);
        fragmentTransaction.commit();
    }

    public void addWiredSetupFragment() {
        mWiredSetupFragment = new WiredSetupFragment();
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        // The tag lets the fragment manager look up this wired fragment by WIRED_TAG later.
        fragmentTransaction.replace(R.id.fl_holder, mWiredSetupFragment, WIRED_TAG);
        fragmentTransaction.commit();
    }

    private void addFragmentAccordingToSetupType(int checkedSetupType) {
        Fragment currFragment = getFragmentAccordingToType(checkedSetupType);
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_holder, currFragment);
        // Adding to the back stack makes Back pop this replace and restore the previous fragment.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private Fragment getFragmentAccordingToType(int checkedSetupType) {
        switch (checkedSetupType) {
        case CONN_WIRED:
            // Reuses any fragment already built by addWiredSetupFragment or an earlier Next, so
            // repeated presses reattach the same instance.
            mWiredSetupFragment = mWiredSetupFragment == null ? new WiredSetupFragment() : mWiredSetupFragment;
            return mWiredSetupFragment;
        case CONN_WIFI:
            mWifiSetupFragment = mWifiSetupFragment == null ? new WifiSetupFragment() : mWifiSetupFragment;
            return mWifiSetupFragment;
        default:
            throw new IllegalArgumentException();
        }
    }

    public void setSetupType(int checkedSetupType) {
        mCheckedSetupType = checkedSetupType;        
    }

    public void btnPrevPressed() {
        mActivity.finish();
    }

    public void btnNextPressed() {
        addFragmentAccordingToSetupType(mCheckedSetupType);
    }

}
