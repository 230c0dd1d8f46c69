/*
 * Shows the per-speaker-type setup instructions screen and sends the user on to the next setup
 * step. The speaker type comes from the intent extra, or from shared preferences when the extra is
 * absent, and together with the "first" flag it picks the title, image, message and highlighted
 * words. The next button saves the type back to preferences and chooses between single setup and
 * initial setup screens; the back and previous buttons return to the add-speaker screen. On
 * tablets the layout margins follow the orientation, and in the INTRO setup type the window
 * becomes a right-aligned panel. onCreate must apply the theme before super.onCreate and the
 * window feature before setContentView, and the views must exist before init fills them.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.setup.SetupType;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.setup.util.SetupUtils;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.InitialsetupDialog;
import com.samsung.roomspeaker.resource.Constants;

public class InitialSetupGuideActivity extends FragmentActivity {
    public static final String TAG = InitialSetupGuideActivity.class.getSimpleName();

    /**
     * Speaker type codes passed in the SPK_TYPE extra and stored under
     * "selected_spk_type_for_setup"; SPK_NONE means neither source gave a type.
     */
    private static final int SPK_NONE = -1;
    private static final int SPK_M_SERIES = 0;
    private static final int SPK_AMBIENT = 1;
    private static final int SPK_CYLINDER = 2;

    public static final String SPK_TYPE = "speakerType";
    public static final String KEY_IS_FIRST = "key_is_first";

    private int speakerTyep;
    private boolean mIsFirst = true;
    /**
     * False only in the INTRO setup type; passed along to every next or previous screen.
     */
    private boolean isFromGuide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme();
        super.onCreate(savedInstanceState);
        // Done before init, which reads shared preferences through MultiRoomUtil.
        MultiRoomUtil.setContext(getApplicationContext(), Constants.isAppDeviceType);
        setWindowFeature();
        setContentView(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.layout.activity_initialsetup_guide
                : R.layout.tablet_activity_initialsetup_guide);
        init();
        setUsedBottomButton();
        // Null makes onScreenChanged read the current orientation instead of a new configuration.
        onScreenChanged(null);
    }

    private void init() {
        SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
        case INTRO:
            isFromGuide = false;
            break;
        default:
            isFromGuide = true;
            break;
        }
        
        // Defaults to true when the extra is missing, so a caller that sets nothing gets the
        // first-run texts.
        mIsFirst = getIntent().getBooleanExtra(KEY_IS_FIRST, true);
        WLog.d(TAG, "init mIsFirst" + mIsFirst);
        
        speakerTyep = getIntent().getIntExtra(SPK_TYPE, SPK_NONE);
        if (speakerTyep == SPK_NONE) {
            // Falls back to the type saved by the next button on an earlier visit; still SPK_NONE
            // if none was ever saved, in which case setSpeakerGuide fills nothing.
            speakerTyep = MultiRoomUtil.getSharedPreference().readInt("selected_spk_type_for_setup", SPK_NONE);
        }
        
        if( speakerTyep == SPK_CYLINDER ){
            // Cylinder speakers get a one-button notice on top of the guide; both button callbacks
            // do nothing, so the dialog only informs.
            DialogFactory.InitialsetupOneBtnDialog(InitialSetupGuideActivity.this,
                    getResources().getString(R.string.notice),
                    getResources().getString(R.string.cylinder_notice_msg),
                    R.string.ok, new InitialsetupDialog.ActionListener() {
                        @Override
                        public void onSecondButtonClick() {
                        }
                        @Override
                        public void onFirstButtonClick() {
                        }
                    }).show();
        }
        
        WLog.d(TAG, "init speakerTyep" + speakerTyep);

        // The Wi-Fi setup subtitle is hidden only on the first run for Ambient and Cylinder;
        // M-series always shows it, as does any non-first run.
        if (mIsFirst == true && speakerTyep != SPK_M_SERIES) {

            setSubTitle(false);
        } else {
            setSubTitle(true);
        }

        setSpeakerGuide();
    }

    /**
     * Picks texts and image from the speaker type and, for Ambient and Cylinder, from mIsFirst;
     * M-series always shows the Wi-Fi guide. Cylinder uses a separate two-line layout and hides
     * the single message view, while the other types do the reverse.
     */
    private void setSpeakerGuide() {
        TextView tvSpkType = (TextView) findViewById(R.id.guide_selected_spk_type);
        TextView tvSpkMsg = (TextView) findViewById(R.id.guide_selected_spk_type_msg);
        // Cylinder speaker
        RelativeLayout cylinderMsg = (RelativeLayout) findViewById(R.id.guide_selected_cylinder_text);
        ImageView imgSpk = (ImageView) findViewById(R.id.guide_selected_spk_img);
        if (speakerTyep == SPK_M_SERIES) {
            tvSpkType.setText(R.string.guide_setup_m_series);
            // Text is set as SPANNABLE because setMarkableText casts the view's text to Spannable
            // and adds colour spans to it in place.
            tvSpkMsg.setText(R.string.wifi_guide_m_series,
                    TextView.BufferType.SPANNABLE);
            cylinderMsg.setVisibility(View.GONE);
            tvSpkMsg.setVisibility(View.VISIBLE);
            imgSpk.setImageResource(R.drawable.wifi_m7);
            setMarkableText(
                    tvSpkMsg,
                    getResources().getString(R.string.wifi_guide_m_series), SPK_M_SERIES);
        } else if (speakerTyep == SPK_AMBIENT) {
            tvSpkType.setText(R.string.guide_setup_ambient);
            cylinderMsg.setVisibility(View.GONE);
            tvSpkMsg.setVisibility(View.VISIBLE);
            if (mIsFirst ) {
                imgSpk.setImageResource(R.drawable.spk_add_r7);
                tvSpkMsg.setText(R.string.add_spk_ambient_msg,
                        TextView.BufferType.SPANNABLE);
                setMarkableText(
                        tvSpkMsg,
                        getResources().getString(R.string.add_spk_ambient_msg),
                        SPK_AMBIENT);
            } else {
                imgSpk.setImageResource(R.drawable.wifi_r7);
                tvSpkMsg.setText(R.string.wifi_guide_ambient,
                        TextView.BufferType.SPANNABLE);
                setMarkableText(
                        tvSpkMsg,
                        getResources().getString(R.string.wifi_guide_ambient),
                        SPK_AMBIENT);
            }

        } else if (speakerTyep == SPK_CYLINDER) {
            tvSpkType.setText(R.string.guide_setup_cylinder);
            cylinderMsg.setVisibility(View.VISIBLE);
            tvSpkMsg.setVisibility(View.GONE);
            imgSpk.setImageResource(R.drawable.spk_add_r5);
            TextView tvCylinder1 = (TextView) findViewById(R.id.guide_r_text_1);
            TextView tvCylinder2 = (TextView) findViewById(R.id.guide_r_text_2);
            if (mIsFirst ) {
                tvCylinder1.setText(getResources().getString(R.string.guide_cylinder_spk_add_msg_1),
                                    TextView.BufferType.SPANNABLE);
                // The second cylinder line is a format string filled with a status label, and it
                // is set without SPANNABLE, so it gets no highlighting.
                tvCylinder2.setText(String.format(
                                getResources().getString(R.string.guide_setup_cylinder_msg_2),
                                getResources().getString(R.string.ready_to_connect)));
                setMarkableText(tvCylinder1,
                        getResources().getString(
                        R.string.guide_cylinder_spk_add_msg_1), SPK_CYLINDER);
            } else {                 	
                tvCylinder1.setText(getResources().getString(R.string.guide_cylinder_wifi_setup_msg_1),
                                    TextView.BufferType.SPANNABLE);
                tvCylinder2.setText(String.format(
                                getResources().getString(R.string.guide_setup_cylinder_msg_2),
                                getResources().getString(R.string.wifisetup_is_ready)));
                setMarkableText(tvCylinder1,
						getResources().getString(
								R.string.guide_cylinder_wifi_setup_msg_1), SPK_CYLINDER);
            }

        }
    }

    private void setSubTitle(boolean isShow) {
        TextView subTitle = (TextView) findViewById(R.id.tv_initialsetup_subtitle);
        subTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The text is the same whatever isShow is; only visibility changes.
        subTitle.setText(R.string.wifi_setup);
    }


    /**
     * Sets up the next and previous buttons.
     */
    private void setUsedBottomButton() {
        findViewById(R.id.init_next_action_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving the type lets a later launch without the SPK_TYPE extra come back
                        // to the same speaker guide.
                        MultiRoomUtil
                                .getSharedPreference()
                                .writeInt("selected_spk_type_for_setup", speakerTyep);
                        // M-series always goes to single setup; the others go to initial setup on
                        // the first run and to single setup afterwards.
                        if (speakerTyep == SPK_M_SERIES) {
                            IntentSender.getInstance(InitialSetupGuideActivity.this)
                                    .startSingleSetupActivity(isFromGuide, mIsFirst);
                        } else {
                            if (mIsFirst == true) {

                                if (InitialSetupGuideActivity.this.isFromGuide) {
                                    IntentSender.getInstance(InitialSetupGuideActivity.this)
                                            .startInitialSetupActivityFromGuide(false);
                                } else {
                                    IntentSender.getInstance(InitialSetupGuideActivity.this)
                                            .startInitialSetupActivity(false);
                                }
                            } else {
                                IntentSender.getInstance(InitialSetupGuideActivity.this)
                                        .startSingleSetupActivity(isFromGuide, mIsFirst);
                            }
                        }


                        // This screen closes after each forward route, so backing out of the next
                        // screen does not return here.
                        finish();
                    }
                });

        findViewById(R.id.init_prev_action_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentSender.getInstance(InitialSetupGuideActivity.this)
                                .startAddSpeakerActivity(isFromGuide, mIsFirst);
                        finish();

                    }
                });

    }

    /**
     * Colours marker substrings in the view's current text, which must already be Spannable. Only
     * the first occurrence of each marker is coloured, since indexOf returns the first match, and
     * a marker not found (-1) is skipped. For example, with text "Press SPK ADD/Wi-Fi SETUP" and
     * type SPK_CYLINDER, index is 6 and the span covers 6 to 25. The "5" marker is applied to
     * every type before the type-specific markers.
     */
    private void setMarkableText(TextView tvButtonGuide, String text, int type) {
        Spannable str = (Spannable) tvButtonGuide.getText();
        String fullText = str.toString();
        String markStr = null;
        int index = 0; 
        // On M and later the colour comes from Context.getColor; older versions use the Resources
        // overload.
        int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getColor(R.color.color_init_highlight_color) : getResources().getColor(R.color.color_init_highlight_color);
        // Highlight '5'
        markStr = "5";
        index = fullText.indexOf(markStr);
        if (index != -1) {
            str.setSpan(new ForegroundColorSpan(color), index, index
                    + markStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        switch (type) {
        case SPK_M_SERIES:
            markStr = "WPS/Wi-Fi SETUP";

            index = fullText.indexOf(markStr);
            if (index != -1) {
                str.setSpan(new ForegroundColorSpan(color), index, index
                        + markStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;
        case SPK_AMBIENT:
            // Ambient markers come from string resources, so they match whatever language the
            // message text is shown in; the M-series and cylinder markers are fixed strings.
            markStr = getString(R.string.init_setup_play_pause);
            index = fullText.indexOf(markStr);
            if (index != -1) {
                str.setSpan(new ForegroundColorSpan(color), index, index
                        + markStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            markStr = getString(R.string.init_setup_source);
            index = fullText.indexOf(markStr);
            if (index != -1) {
                str.setSpan(new ForegroundColorSpan(color), index, index
                        + markStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            markStr = getString(R.string.init_setup_standby);
            index = fullText.indexOf(markStr);
            if (index != -1) {
                str.setSpan(new ForegroundColorSpan(color), index, index
                        + markStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            break;
        case SPK_CYLINDER:
            // Add speaker
            markStr = "SPK ADD/Wi-Fi SETUP";

            index = fullText.indexOf(markStr);
            if (index != -1) {
                str.setSpan(new ForegroundColorSpan(color), index, index
                        + markStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity by default; the add-speaker screen is then
        // started, so back always leads there rather than to the previous task entry.
        super.onBackPressed();
        IntentSender.getInstance(InitialSetupGuideActivity.this).startAddSpeakerActivity(isFromGuide,
                mIsFirst);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only reached when the system passes configuration changes to the activity instead of
        // recreating it.
        this.onScreenChanged(newConfig);
    }

    /**
     * Tablet-only layout tweak: moves the speaker-type label and image by orientation, then in the
     * INTRO setup type resizes the window to a right-aligned panel.
     */
    private void onScreenChanged(Configuration newConfig) {
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            return;
        }

        boolean isPortrait = true;
        if (newConfig == null) {
            // A null config means the call came from onCreate, so the orientation already applied
            // is used.
            isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? true : false;
        } else {
            isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? true : false;
        }

        TextView tv = (TextView) findViewById(R.id.guide_selected_spk_type);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) tv.getLayoutParams();
        ImageView img = (ImageView) findViewById(R.id.guide_selected_spk_img);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) img.getLayoutParams();

        if (isPortrait == true) {
            lp1.topMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_237dp);
            lp1.bottomMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_96dp);
            lp2.topMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_66dp);
        } else {
            lp1.topMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_201dp);
            lp1.bottomMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_22dp);
            lp2.topMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_44dp);

        }
        // Setting the params back is what makes the view re-lay out with the changed margins.
        tv.setLayoutParams(lp1);
        img.setLayoutParams(lp2);

        SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
        case INTRO:
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Portrait keeps full width; landscape uses 62.5%, e.g. 1920 px wide gives a 1200 px
            // panel pinned right, with full height.
            int width = (int) (isPortrait ? displayMetrics.widthPixels : displayMetrics.widthPixels * 0.625);
            int height = displayMetrics.heightPixels;
            getWindow().getAttributes().width = width;
            getWindow().getAttributes().height = height;
            getWindow().getAttributes().gravity = Gravity.RIGHT;
            // The edited attributes object is passed back to setAttributes so the window applies
            // the new size and gravity.
            getWindow().setAttributes(getWindow().getAttributes());
            getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_20);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
        // The title is reset on each resume: "add speaker" in INTRO, "setup" otherwise.
        case INTRO:
            ((TextView) findViewById(R.id.tv_initialsetup_title)).setText(R.string.add_speaker);
            break;
        default:
            ((TextView) findViewById(R.id.tv_initialsetup_title)).setText(R.string.setup);
            break;
        }
    }

    /**
     * Must run before super.onCreate for the theme to take effect; phones keep the manifest theme,
     * and on tablets only non-INTRO flows go full-screen without a title bar.
     */
    private void setTheme() {
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            return;
        }
        SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
        case INTRO:
            break;
        default:
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
            break;
        }
    }

    /**
     * requestWindowFeature must run before setContentView, which is why onCreate calls this first;
     * only tablets in the INTRO setup type drop the title and go full-screen.
     */
    private void setWindowFeature() {
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            return;
        }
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
