/*
 * Runs the screen that puts a speaker onto Wi-Fi over Bluetooth. It shows the chosen access point
 * and speaker, takes the Wi-Fi password, and on Connect either connects to the Bluetooth device
 * passed in the launching intent or starts a scan for one. BaseEasyConnectionActivity reports
 * results through the overridden hooks (successToConnectAP, failedToConnectAP, discoveryFinish,
 * deviceFound). On success the speaker's bond is removed and the user is asked whether to add
 * another speaker. Once discovery has also finished, the flow either ends setup or opens
 * EasyConnectionDialogActivity with the remaining devices. Failures end in a wrong-password dialog
 * or a retry/manual dialog, and tablets get extra theme, window and margin handling by orientation
 * and setup type.
 */
package com.samsung.roomspeaker.settings.easyconnection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.bt.BTConnectManager;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.setup.SetupType;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.setup.util.SetupUtils;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.InitialsetupDialog;
import com.samsung.roomspeaker.modes.model.SimpleTextWatcher;
import com.samsung.roomspeaker.resource.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The hooks overridden here are called by the base class while it scans and connects. This class
 * also listens for the password field's IME action.
 */
public class EasyConnectionActivity extends BaseEasyConnectionActivity
implements TextView.OnEditorActionListener {

    /**
     * Intent extra key read in onCreate and onNewIntent. When it is true at creation,
     * BTConnectManager's status is reset to idle.
     */
    public static final String BUNDLE_ID_WITH_DISCOVERY="WITH_DISCOVERY";

    private static final String TAG = "EasyConnection";

    private final boolean IS_SUPPORT_MULTI_SETUP=true;

    private TextView mEnterPwdText;
    private TextView mApNameText;
    private TextView mSpeakerNameText;
    private EditText mPasswordView;
    private View mBtnConnect;
    CheckBox showPwdCheckbox;

    private boolean mWithDiscovery=false;
    private boolean mIsFromGuide=false;
    /**
     * mDiscoveryFinished is set by discoveryFinish, and mIsAgreeMultiConnection by the "yes"
     * answer in goCheckAnotherSpeaker. startNextActivity does nothing until both are true, so
     * either event may come first.
     */
    private boolean mDiscoveryFinished=false;
    private boolean mIsAgreeMultiConnection=false;

    /**
     * Speaker passed in under the "device" extra. When it is set, Connect goes straight to
     * tryConnection instead of scanning, and success or failure first unpairs it if it is bonded.
     */
    private BluetoothDevice deviceFormSetup=null;
    /**
     * Access point chosen on an earlier screen; it supplies SSID, capabilities and BSSID.
     * setApName, goCheckAnotherSpeaker and getWifiInfo read it without a null check, so those
     * paths expect it to be set.
     */
    private ScanResult mScanResult;
    private String security;
    /**
     * Password handed in by the intent. When it is present, the field is prefilled, onCreate
     * connects at once, and the error dialogs clear the field on their first button.
     */
    private String password;
    /**
     * Most recent error dialog from goErrorMsg. It is shown only if it is not already showing.
     */
    private BaseDialog dialog;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the discovery flag is refreshed here. The device, scan result, security and
        // password keep the values read in onCreate.
        mWithDiscovery=intent.getBooleanExtra(BUNDLE_ID_WITH_DISCOVERY,false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate. requestWindowFeature inside
        // setWindowFeature has to run before setContentView, or Android throws.
        setTheme();
        super.onCreate(savedInstanceState);
        setWindowFeature();
        setContentView(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.layout.easy_connection_activity : R.layout.tablet_easy_connection_activity);

        Intent intent=getIntent();
        if(intent!=null) {
            // These extras decide the whole flow: which speaker to use, which network to join, and
            // whether to connect without waiting for input.
            deviceFormSetup=getIntent().getParcelableExtra("device");
            mWithDiscovery=intent.getBooleanExtra(BUNDLE_ID_WITH_DISCOVERY,false);
            mIsFromGuide=getIntent().getBooleanExtra("key_from_guide",false);
            mScanResult=(ScanResult)(getIntent().getParcelableExtra("wifi"));
            security=getIntent().getStringExtra("security");
            password=getIntent().getStringExtra("password");

            if(mWithDiscovery) {
                BTConnectManager manager=BTConnectManager.getInstance(this);
                manager.setConnectionStatus(BTConnectManager.Status.STATUS_IDLE);
            }

        }

        // initViews must run before onScreenChanged, which looks up views in the loaded layout.
        // Passing null makes onScreenChanged read the current orientation.
        initViews();
        onScreenChanged(null);
        // A password from the intent connects immediately. The open-network auto-connect in
        // initViews only runs when password is null, so at most one of the two fires.
        if (password != null) {
            onConnectButtonClick();
        }
    }

    // Setup type, for tablet
    private void setTheme(){
        // Tablets get a fullscreen no-title theme, except for the INTRO setup type. INTRO instead
        // gets its window flags in setWindowFeature and is sized as a side panel in
        // onScreenChanged.
        if(Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
            SetupType type = SetupUtils.recognizeSetupType();
            switch (type) {
                case INTRO:
                    break;
                default:
                    setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
                    break;
            }
        }
    }

    private void setWindowFeature() {
        if(Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
            SetupType type = SetupUtils.recognizeSetupType();
            switch (type) {
                case INTRO:
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
            }
        }
    }

    /**
     * Treats null, or any capability string lacking "WEP", "PSK" and "EAP", as an open network.
     * For example, "[WPA2-PSK-CCMP][ESS]" gives false and "[ESS]" gives true.
     */
    private boolean isSecurityNone(String security) {
        WLog.d(TAG, "isSecurityNone()");
        boolean isSecurityNone=false;
        if(security==null) {
            WLog.d(TAG, "security == null");
        } else {
            WLog.d(TAG, "security = " + security);
        }


        if (security == null) {
            return true;
        }
        if(security.contains("WEP")) {
        } else if(security.contains("PSK")) {
        } else if(security.contains("EAP")) {
        } else {
            isSecurityNone=true;
            WLog.d(TAG, "isSecurityNone = " +isSecurityNone);
        }

        return isSecurityNone;
    }

    @Override
    void successToConnectAP() {
        // The toast shows the SSID with quote characters stripped by getConnectWifiSSID.
        Toast.makeText(getApplicationContext(), getString(R.string.connection_complete) +"\n" +getConnectWifiSSID(mScanResult), Toast.LENGTH_SHORT).show();

        // When no device was passed in, only the toast is shown here. A bonded device is unpaired
        // first, and the flow continues from onUnPairedDevice; an unbonded one continues at once.
        if(deviceFormSetup!=null) {
            BTConnectManager manager=BTConnectManager.getInstance(this);

            if(deviceFormSetup.getBondState()==BluetoothDevice.BOND_BONDED) {
                manager.startUnPairing(this, deviceFormSetup, new BTConnectManager.DevicePairingListener() {

                    @Override
                    public void onPairedDevice(BluetoothDevice device) {
                    }

                    public void onFailedPairing(BluetoothDevice device) {
                    }

                    @Override
                    public void onUnPairedDevice(BluetoothDevice device) {
                        goCheckAnotherSpeaker();
                    }

                    @Override
                    public void onBondingDevice(BluetoothDevice device) {
                    }
                });
            } else {
                goCheckAnotherSpeaker();
            }
        }
    }


    /**
     * Closes the Bluetooth session, then stores the network credentials in the base class: SSID,
     * capabilities, typed password and BSSID. startNextActivity later reads them back through
     * getSsid, getSecurity, getBssid and getPassword to forward them.
     */
    private void goCheckAnotherSpeaker() {
        closeBluetoothInteractionManager();
        closeBluetoothConnection();
        if (connectedDevice != null) {
            setSsid(mScanResult.SSID);
            setSecurity(mScanResult.capabilities);
            setPassword(mPasswordView.getText().toString());
            setBssid(mScanResult.BSSID);

            // The message is formatted with the connected speaker's name. The second button agrees
            // to set up more speakers, and the first ends setup.
            DialogFactory.InitialsetupDialog(this, getString(R.string.setup), String.format(getString(R.string.another_spk_found_msg_1) + "\n" + getString(R.string.speaker_name), connectedDevice.getName()), getString(R.string.easy_setup_find_another_spk), R.string.no, R.string.yes, new InitialsetupDialog.ActionListener() {
                @Override
                public void onSecondButtonClick() {
                    showLoading();
                    // Waits 3 seconds, then tries startNextActivity. If discovery is not finished
                    // yet, that call does nothing and discoveryFinish makes the later call.
                    showLoadingText(2);
                    mIsAgreeMultiConnection=true;

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            WLog.d(TAG, "startNextActivity");
                            startNextActivity();
                        }
                    }, 3000);
                }

                @Override
                public void onFirstButtonClick() {
                    showLoadingText(2);
                    setupFinished();
                }
            }).show();
            // Loading is hidden while the question is on screen. The "yes" branch shows it again.
            hideLoading();
        }
    }

    @Override
    void failedToConnectAP(final boolean isWrongPassword) {
        // Clears the static flag that processBluetoothDevice sets before a connection attempt.
        MultiRoomUtil.sSpeakerAddedByEasySetup=false;
        if(deviceFormSetup !=null) {
            BTConnectManager manager=BTConnectManager.getInstance(this);

            // Uses the same unpair-then-continue pattern as successToConnectAP, but here it
            // continues to the error dialog.
            if(deviceFormSetup.getBondState()==BluetoothDevice.BOND_BONDED) {
                manager.startUnPairing(this, deviceFormSetup, new BTConnectManager.DevicePairingListener() {

                    @Override
                    public void onPairedDevice(BluetoothDevice device) {
                    }

                    public void onFailedPairing(BluetoothDevice device) {
                    }

                    @Override
                    public void onUnPairedDevice(BluetoothDevice device) {
                        hideLoading();
                        goErrorMsg(isWrongPassword);
                    }

                    @Override
                    public void onBondingDevice(BluetoothDevice device) {
                    }
                });
            } else {
                hideLoading();
                goErrorMsg(isWrongPassword);
            }
        }

    }

    private void goErrorMsg(final boolean isWrongPassword) {
        closeBluetoothInteractionManager();
        closeBluetoothConnection();
        // connectedDevice is reset to null. goCheckAnotherSpeaker and startNextActivity both test
        // it.
        connectedDevice=null;

        // No dialog is shown while the activity is finishing, because it would have no live window
        // to attach to.
        if(!isFinishing()) {
            if(isWrongPassword) {
                // The wrong-password notice has a single OK button. OK clears the field only when
                // the password came from the intent, so the user can type a new one.
                dialog=DialogFactory.InitialsetupOneBtnDialog(this, getString(R.string.notice), getString(R.string.incorrect_password) + " " +getString(R.string.incorrect_password_2), R.string.ok,new InitialsetupDialog.ActionListener() {

                    @Override
                    public void onSecondButtonClick() {
                    }

                    @Override
                    public void onFirstButtonClick() {
                        if (password != null) {
                            mPasswordView.setText("");
                        }
                    }
                });
            } else {
                // General failure dialog: the first button (retry) clears an intent-supplied
                // password, and the second opens manual setup.
                dialog=DialogFactory.InitialsetupDialog(this, getString(R.string.notice), getString(R.string.easy_setup_failed), R.string.retry, R.string.manual, new InitialsetupDialog.ActionListener() {

                    @Override
                    public void onSecondButtonClick() {
                        WLog.d(TAG, "easysetupFialedAction manual" +MultiRoomUtil.getSharedPreference().readInt("selected_spk_type_for_setup",-1));
                        // A stored speaker type of -1 (none chosen) leads to the add-speaker
                        // screen, and any other value leads to the setup guide. Bluetooth is then
                        // disabled and this screen closes.
                        if(MultiRoomUtil.getSharedPreference().readInt("selected_spk_type_for_setup",-1)==-1) {
                            IntentSender.getInstance(getApplicationContext()).startAddSpeakerActivity(mIsFromGuide, false);
                        } else {
                            IntentSender.getInstance(getApplicationContext()).startInitialsetupGuideActivity(false);
                        }

                        BTConnectManager.getInstance(getApplicationContext()).setBTDisable();

                        finish();
                    }

                    @Override
                    public void onFirstButtonClick() {
                        if (password != null) {
                            mPasswordView.setText("");
                        }
                    }
                });
            }
            if(dialog!=null&&!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    @Override
    void bluetoothConnectionFailed() {
        // A failed Bluetooth link is reported as a general failure, not a wrong password, so the
        // retry/manual dialog appears.
        failedToConnectAP(false);
    }

    @Override
    public void onBluetoothDeviceFound(BluetoothDevice device) {
        updateStatus("found new " + WLog.getBluetoothDeviceInfo(device));
        // Only devices whose names ECUtils recognises trigger a list refresh. Other finds are just
        // logged in the status.
        if(ECUtils.isEasyConnectionDeviceName(device.getName())){
            dataSetChange();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        SetupType type = SetupUtils.recognizeSetupType();
        switch (type) {
            case INTRO:
                if(Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
                    overridePendingTransition(R.anim.anim_fragment_enter, R.anim.anim_fragment_pop_exit);
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Each way of finishing stops the Bluetooth scan and disables Bluetooth, including the
        // back button, since the default onBackPressed finishes the activity.
        BTConnectManager.getInstance(this).stopScan();

        BTConnectManager.getInstance(this).setBTDisable();

        SetupType type = SetupUtils.recognizeSetupType();
        switch (type){
            case INTRO:
                if(Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
                    overridePendingTransition(R.anim.anim_fragment_enter, R.anim.anim_fragment_pop_exit);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onConnectButtonClick() {
        WLog.d(TAG, "onConnectButtonClick");

        // Loading text stage 1 covers the connection attempt. The typed password is stored before
        // connecting so the base class can send it.
        showLoading();
        showLoadingText(1);

        setPassword(mPasswordView.getText().toString());

        hideSoftInputMethod();

        // A passed-in device with an unrecognised name fails immediately with the retry/manual
        // dialog. With no device at all, a scan is started instead.
        if(deviceFormSetup!=null) {
            WLog.d(TAG, "deviceFormSetup = " + deviceFormSetup.getName());
            if(ECUtils.isEasyConnectionDeviceName(deviceFormSetup.getName())) {
                tryConnection(deviceFormSetup);
            } else {
                failedToConnectAP(false);
            }
        } else {
            doScan();
        }
    }

    private void hideSoftInputMethod() {
        final InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {

            // Flag 0 hides the keyboard unconditionally, whichever way it was opened.
            imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
        }
    }

    protected void initViews() {
        // The title is replaced only when the screen was not reached from the guide.
        if(!mIsFromGuide) {
            TextView title=(TextView)findViewById(R.id.tv_initialsetup_title);
            title.setText(R.string.add_speaker);
        }

        View btnCnacel = findViewById(R.id.easy_connection_cancel_btn);
        btnCnacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnConnect = findViewById(R.id.easy_connection_connect_btn);
        mBtnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConnectButtonClick();
            }
        });
        // Starts disabled. The text watcher then enables it whenever the field is non-empty, and
        // secured networks force it on below.
        mBtnConnect.setEnabled(false);

        View view=findViewById(R.id.easy_connection_image);
        view.setBackgroundResource(R.anim.initialsetup_bluetooth_animation);
        AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
        frameAnimation.start();
        showPwdCheckbox = (CheckBox) findViewById(R.id.easy_connection_password_show);
        // This listener uses mPasswordView, which is assigned further down. It runs only when the
        // user toggles the box, after initViews has finished.
        showPwdCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between visible and masked password text, then moves the cursor back to
                // the end of the text.
                int inputType = InputType.TYPE_CLASS_TEXT | (buttonView.isChecked() ?
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPasswordView.setInputType(inputType);
                mPasswordView.setSelection(mPasswordView.getText().length());
            }
        });

        mPasswordView =(EditText)findViewById(R.id.password);
        // Listeners and keyboard handling are set up only for manual entry. A password from the
        // intent is simply shown, and the button is enabled.
        if(password==null) {
            mPasswordView.setOnEditorActionListener(this);
            mPasswordView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mPasswordView.addTextChangedListener(new SimpleTextWatcher(){
                @Override
                public void afterTextChanged(Editable s) {
                    mBtnConnect.setEnabled(!s.toString().isEmpty());
                }
            });
            // For secured networks the keyboard is opened and Connect is enabled even before any
            // text is typed.
            if(!isSecurityNone(security)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                mBtnConnect.setEnabled(true);
            }
        }else {
            mPasswordView.setText(password);
            mBtnConnect.setEnabled(true);
        }

        mEnterPwdText = (TextView) findViewById(R.id.easy_connection_enter_pwd_message);
        mApNameText =(TextView)findViewById(R.id.easy_connection_apname_text);
        mApNameText.setSelected(true);
        mSpeakerNameText =(TextView)findViewById(R.id.easy_connection_speakername_text);
        // setApName calls length() on the SSID, so this line requires a scan result.
        setApName(getConnectWifiSSID(mScanResult));
        if(deviceFormSetup!=null) {
            setBTName(deviceFormSetup.getName());
            ((TextView)findViewById(R.id.easy_connection_speakeraddress_text)).setText(deviceFormSetup.getAddress());
        }


        // An open network connects without waiting for the Connect button (onCreate does it when a
        // password was given).
        if (isSecurityNone(security) && password == null) {
            WLog.d(TAG, "This is open ap");
            onConnectButtonClick();
        }
    }


    /**
     * The IME "next" action or an Enter key connects, but only if the button is currently enabled.
     * Returning false leaves default key handling in place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (mBtnConnect.isEnabled()) {
                onConnectButtonClick();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, which also stops scanning and disables Bluetooth. Guide
        // users are then sent back to the welcome screen.
        super.onBackPressed();

        if(mIsFromGuide) {
            IntentSender.getInstance(this).startWelcomeActivity();
        }
    }

    private String getConnectWifiSSID(ScanResult scanResult) {
        // Returns null when no scan result was passed in.
        return scanResult != null ? scanResult.SSID.replace("\"", "") : null;
    }

    private void setApName(String apName) {


        // Highlight the Wi-Fi name on the password entry message
        final String tempApName;
        // Names longer than 10 characters are shortened for the message only. For example,
        // "LivingRoomWiFi" (14 characters) becomes "LivingRoom...", while mApNameText still shows
        // the full name.
        if(apName.length()>10) {
            tempApName=apName.substring(0, 10)+"...";
        } else {
            tempApName=apName;
        }

        mEnterPwdText.setText(String.format(getString(R.string.soft_ap_wifi_password_title_1), "\"" + tempApName + "\""), TextView.BufferType.SPANNABLE);

        // The cast works because the text was set with BufferType.SPANNABLE.
        final Spannable spn = (Spannable)mEnterPwdText.getText();

        final String str = spn.toString();
        // Highlights the first match of the shortened name in the formatted message. If it is not
        // found (-1), the message is left plain.
        int index = str.indexOf(tempApName);
        if(index!=-1)
            spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_init_highlight_color))
                    , index, index + tempApName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mApNameText.setText(apName);
    }

    private void setBTName(String name) {
        mSpeakerNameText.setText(name);
    }

    @Override
    void deviceFound(BluetoothDevice device) {
        WLog.d(TAG, "not first scan");
        // Later scan results just refresh the base class's device list.
        dataSetChange();
    }

    void tryConnection(BluetoothDevice device) {
        // The device is recorded before the old session is closed, so the success and failure
        // paths can report on it.
        connectedDevice = device;
        closeBluetoothInteractionManager();
        closeBluetoothConnection();

        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            WLog.d(TAG, "Bluetooth Bonded");
            // From Android M on, the device goes straight to processBluetoothDevice whatever its
            // bond state. Older releases first call doUnPairing for a bonded device or doPairing
            // for an unbonded one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                processBluetoothDevice(device);
            } else {
                doUnPairing(device);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                processBluetoothDevice(device);
            } else {
                // start pairing
                doPairing(device);
            }


            WLog.d(TAG, "Bluetooth not Bonded");
        }
    }

    @Override
    void discoveryFinish() {
        WLog.d(TAG, "discoveryFinish");
        dataSetChange();

        // Marks discovery as done, then tries to move on. This proceeds only if the user has
        // already answered "yes".
        mDiscoveryFinished=true;
        startNextActivity();
    }


    /**
     * Restarts the scan after a one-second delay.
     */
    @Override
    void startFullDiscovery() {
        // new Handler() posts to the calling thread's Looper, so the scan restarts on that thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                WLog.d(TAG, "startFullDiscovery");
                doScan();
            }
        }, 1000);
    }

    private void startNextActivity() {
        if(mDiscoveryFinished &&mIsAgreeMultiConnection) {
            hideLoading();
            WLog.d(TAG, "device list = " + mDeviceList.size());
            // Ends setup when no other speaker was found, meaning the list is empty or holds only
            // the one just connected; BluetoothDevice.equals compares addresses. For example, a
            // list of two devices opens the dialog activity instead.
            if(mDeviceList.size()==0||(mDeviceList.size()==1 &&(mDeviceList.get(0).equals(connectedDevice)))) {
                setupFinished();
            } else {
                Intent intent = new Intent(getApplicationContext(),EasyConnectionDialogActivity.class);
                // Passes the device list, the credentials stored in goCheckAnotherSpeaker, and the
                // connected device, so the next screen can set up the other speakers.
                intent.putParcelableArrayListExtra("deviceList",(ArrayList)mDeviceList);
                intent.putExtra("ssid",getSsid());
                intent.putExtra("security",getSecurity());
                intent.putExtra("bssid",getBssid());
                intent.putExtra("password",getPassword());
                intent.putExtra("key_from_guide",mIsFromGuide);
                if (connectedDevice != null) {
                    intent.putExtra("connected", connectedDevice);
                }
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK ends setup. Any other result leaves this screen open.
        switch (resultCode) {
            case RESULT_OK:
                setupFinished();
                break;
        }
    }



    @Override
    void nextStep() {
    }



    @Override
    public void onApScanResultAvailable(List<ScanResult> scanResults) {
    }

    @Override
    void pairedDevice(BluetoothDevice device) {
        mSpeakerNameText.setText(device.getName());
    }



    @Override
    boolean getIsFromGuide() {
        return mIsFromGuide;
    }

    @Override
    void getWifiInfo() {
        // Copies only the network identity from the scan result. The password is set separately in
        // onConnectButtonClick and goCheckAnotherSpeaker.
        setSsid(mScanResult.SSID);
        setSecurity(mScanResult.capabilities);
        setBssid(mScanResult.BSSID);
    }

    @Override
    void processBluetoothDevice(BluetoothDevice device) {
        WLog.d(TAG, "found audio doc station device");

        // Connection starts only when an access point is known. The static flag is set first and
        // cleared again in failedToConnectAP.
        if (mScanResult != null) {
            MultiRoomUtil.sSpeakerAddedByEasySetup=true;
            doConnectionProcess(device);
        }
    }

    /**
     * One-shot flag, so only the first onDeviceAdd call reaches showAddedSpeaker.
     */
    boolean mIsShowDialog=true;
    @Override
    public void onDeviceAdd(Device device) {
        if(mIsShowDialog) {
            mIsShowDialog=false;
            showAddedSpeaker();
        }
    }

    private void showAddedSpeaker() {
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes tablet margins and window size for the new orientation.
        onScreenChanged(newConfig);
    }

    private void onScreenChanged(Configuration newConfig) {
        if(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {

        } else {

            // Called with null from onCreate, in which case the current resource configuration
            // decides portrait or landscape.
            boolean isPort=true;
            if(newConfig==null) {
                isPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            } else {
                isPort = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
            }

            RelativeLayout layout = (RelativeLayout)findViewById(R.id.relativelayout_easy_setup);
            View image = findViewById(R.id.easy_connection_image);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            final RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // Tablet top margins for the content block and the animation image depend on
            // orientation.
            if(isPort){
                layoutParams.topMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_237dp);
                imageLayoutParams.topMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_106dp);
            }else{
                layoutParams.topMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_201dp);
                imageLayoutParams.topMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_12dp);
            }
            layout.setLayoutParams(layoutParams);
            image.setLayoutParams(imageLayoutParams);

            SetupType type = SetupUtils.recognizeSetupType();
            switch (type) {
                case INTRO:
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int sizeWidth = 0;
                    if(isPort){
                        sizeWidth = dm.widthPixels;
                    }
                    else{
                        // For INTRO the window becomes a right-aligned panel at full height: full
                        // width in portrait, 62.5% in landscape. For example, a 1920-pixel-wide
                        // landscape screen gives 1200 pixels.
                        sizeWidth = (int)(dm.widthPixels * 0.625);
                    }
                    int sizeHeight = dm.heightPixels;
                    getWindow().getAttributes().width = sizeWidth;
                    getWindow().getAttributes().height = sizeHeight;
                    getWindow().getAttributes().gravity = Gravity.RIGHT;
                    getWindow().setAttributes(getWindow().getAttributes());
                    // Sets the window background to a translucent black colour resource.
                    getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_20);
                    break;
            }
        }
    }
}
