/*
 * Lets the user pick one of three speaker kinds by tapping an image before Wi-Fi setup, then hands
 * that choice to the next setup screen. onCreate reads launch extras and a stored speaker type,
 * builds the layout, wires the image and cancel listeners and sets the titles. A tap starts either
 * the multihop or the initial setup guide activity, carrying the chosen type and the first-run
 * flag, and closes this one. On tablets the layout is rebuilt on creation and on every
 * configuration change, and in INTRO setup the window is resized and docked to the right.
 */
package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.bt.BTConnectManager;
import com.samsung.roomspeaker.common.setup.SetupType;
import com.samsung.roomspeaker.common.setup.util.SetupUtils;
import com.samsung.roomspeaker.init_settings.view.InitialSetupGuideActivity;
import com.samsung.roomspeaker.init_settings.view.MultihopSetupActivity;
import com.samsung.roomspeaker.resource.Constants;

@SuppressWarnings("deprecation")
public class AddSpeakerActivity extends BaseSettingsActivity {

    /**
     * Values below are sent as the "speakerType" extra; SPK_NONE is only the fallback when no
     * stored type exists.
     */
    private static final int SPK_NONE = -1;

    private static final int SPK_M_SERIES = 0;

    private static final int SPK_AMBIENT = 1;

    private static final int SPK_CYLINDER = 2;

    private static final String SPK_TYPE = "speakerType";

    /**
     * Read from shared preferences in onCreate and used only by setTitle to decide subtitle
     * visibility.
     */
    private int mSpeakerTyep;

    private boolean mIsFromGuide;

    /**
     * Defaults apply only until onCreate overwrites both from intent extras.
     */
    private boolean mIsFirst = true;
    private boolean mIsMultihop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the theme is in place before any view is inflated.
        setTheme();
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise Android throws
        // when content already exists.
        setWindowFeature();

        setContentView((Constants.isAppDeviceType == Constants.AppDeviceType.PHONE)
                        ? R.layout.activity_add_speaker_multi
                        : R.layout.tablet_activity_add_speaker_multi);
        findViewById(R.id.guide_cylinder_img).setOnClickListener(this);
        findViewById(R.id.guide_ambient_img).setOnClickListener(this);
        findViewById(R.id.guide_mseries_img).setOnClickListener(this);

        mIsFromGuide = getIntent().getBooleanExtra("key_from_guide",
                false);
        mIsFirst = getIntent().getBooleanExtra("key_is_first", true);
        mIsMultihop = getIntent().getBooleanExtra("key_is_multihop", false);
        mSpeakerTyep = MultiRoomUtil.getSharedPreference().readInt("selected_spk_type_for_setup", SPK_NONE);
        setUsedBottomButton();
        setTitle();
        // A null configuration makes onScreenChanged read the current orientation; on tablets it
        // re-inflates the same layout and rebinds everything set up above.
        onScreenChanged(null);
    }

    private void setTitle() {
        TextView subTitle = (TextView) findViewById(R.id.tv_initialsetup_subtitle);
        subTitle.setText(R.string.wifi_setup);
        SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
            case INTRO:
                TextView mainTitle = (TextView) findViewById(R.id.tv_initialsetup_title);
                mainTitle.setText(R.string.add_speaker);
                break;
            default:
                ((TextView) findViewById(R.id.tv_initialsetup_title)).setText(R.string.setup);
                break;
        }
        // Example: first run with stored type -1 hides the subtitle; a non-first, non-multihop run
        // always shows it.
        if(mIsMultihop || (mIsFirst && mSpeakerTyep != SPK_M_SERIES)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On tablets outside INTRO setup, fullscreen comes from the theme; the INTRO case is handled
     * in setWindowFeature instead.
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

    /**
     * Only tablets in INTRO setup get no-title fullscreen through window flags here.
     */
    private void setWindowFeature() {
        if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
            SetupType setupType = SetupUtils.recognizeSetupType();
            switch (setupType) {
                case INTRO:
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                default:
                    break;
            }
        }
    }

    private void setUsedBottomButton() {
        this.findViewById(R.id.init_prev_action_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        ((Button) this.findViewById(R.id.init_prev_action_button))
                .setText(R.string.cancel);

        // The next button is hidden because tapping a speaker image moves on directly.
        this.setEnableNextBtn(false);

    }

    @Override
    public void onBackPressed() {
        // Finishes this screen first; the welcome screen is started only when launched from the
        // guide, and the Bluetooth disable call runs on every back press.
        super.onBackPressed();

        if (mIsFromGuide)
            IntentSender.getInstance(this).startWelcomeActivity();

        BTConnectManager.getInstance(this).setBTDisable();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = null;
        // The target screen depends only on the multihop flag, not on which image was tapped.
        if(mIsMultihop) {
            intent = new Intent(this, MultihopSetupActivity.class);
        } else {
            intent = new Intent(this, InitialSetupGuideActivity.class);
        }

        // If the clicked view matches none of the three images, no speakerType extra is added and
        // the target gets none.
        if (id == R.id.guide_cylinder_img) {
            intent.putExtra(SPK_TYPE, SPK_CYLINDER);
        } else if (id == R.id.guide_ambient_img) {
            intent.putExtra(SPK_TYPE, SPK_AMBIENT);
        } else if (id == R.id.guide_mseries_img) {
            intent.putExtra(SPK_TYPE, SPK_M_SERIES);
        }

        // SINGLE_TOP reuses the target activity if it is already on top of the task instead of
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_is_first", mIsFirst);
        startActivity(intent);
        // Closing after the start removes this picker from the back stack; the overridden finish
        // applies the tablet animation.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private void setEnableNextBtn(boolean isEnable) {
        View nextBtn = findViewById(R.id.init_next_action_button);
        if (isEnable) {
            nextBtn.setVisibility(View.VISIBLE);
        } else {
            nextBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
            case INTRO:
                if (Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
                    overridePendingTransition(R.anim.anim_fragment_enter,
                            R.anim.anim_fragment_pop_exit);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish so it replaces the exit animation, using
        // the same pair as onResume.
        super.finish();
        SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
            case INTRO:
                if (Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
                    overridePendingTransition(R.anim.anim_fragment_enter,
                            R.anim.anim_fragment_pop_exit);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        onScreenChanged(newConfig);
    }

    /**
     * Phones keep the layout chosen in onCreate and skip all resizing.
     */
    private void onScreenChanged(Configuration newConfig) {
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            return;
        }
        // Re-inflating replaces every view, so click listeners, the bottom button and the titles
        // must be set again below.
        setContentView(R.layout.tablet_activity_add_speaker_multi);
        findViewById(R.id.guide_cylinder_img).setOnClickListener(this);
        findViewById(R.id.guide_ambient_img).setOnClickListener(this);
        findViewById(R.id.guide_mseries_img).setOnClickListener(this);

        setUsedBottomButton();
        setTitle();

        SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
            case INTRO:
                boolean isPortrait;
                if(newConfig == null){
                    isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                }else{
                    isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
                }
                // In landscape the window is narrowed and docked to the right edge
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // Example: a landscape display 2560 pixels wide gives a window 1600 pixels wide;
                // portrait keeps the full width.
                int width  = (int) (isPortrait ? displayMetrics.widthPixels : displayMetrics.widthPixels * 0.625);
                int height =  displayMetrics.heightPixels;

                getWindow().getAttributes().width = width;
                getWindow().getAttributes().height = height;
                getWindow().getAttributes().gravity = Gravity.RIGHT;
                // Changes to the attributes object take effect only once passed back through
                // setAttributes.
                getWindow().setAttributes(getWindow().getAttributes());
                // The semi-transparent background fills the area the narrowed window no longer
                // covers.
                getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_20);
                break;
            default:
                break;
        }
    }
}
