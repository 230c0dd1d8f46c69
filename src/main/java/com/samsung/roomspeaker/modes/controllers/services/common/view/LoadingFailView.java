/*
 * Error screen shown when a music service fails to load. It shows a two-line message naming the
 * service and, depending on the service and on whether it sits in settings, a back panel that
 * switches the app to the music source mode. The constructors chain to the five-argument form,
 * which records the settings flag and then calls initView, so all view setup happens at
 * construction.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.AbstractCustomView;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.util.ResourceIdUtil;

public class LoadingFailView extends AbstractCustomView {

    /**
     * Returned by resId() as this view's identifier.
     */
    public static final int RES_ID = R.id.loading_fail_view;
    private TextView loadingFailedText;
    private View subActionBar, subActionBarIcon;
    private TextView subActionBarTitle;
    /**
     * Read by initView, so it is assigned before initView runs in the constructor.
     */
    private final boolean mIsInSettings;

    /**
     * @param context The Context the view is running in.
     * @param serviceInfo The service whose loading failed.
     * @param isInSettings Whether the view is shown in settings.
     */
    public LoadingFailView(Context context, ServicesInfo serviceInfo, boolean isInSettings) {
        this(context, null, serviceInfo, isInSettings);
    }

    /**
     * @param context The Context the view is running in.
     * @param attrs The attributes of the view, may be null.
     * @param serviceInfo The service whose loading failed.
     * @param isInSettings Whether the view is shown in settings.
     */
    public LoadingFailView(Context context, AttributeSet attrs, ServicesInfo serviceInfo,
            boolean isInSettings) {
        this(context, attrs, 0, serviceInfo, isInSettings);
    }

    /**
     * @param context The Context the view is running in.
     * @param attrs The attributes of the view, may be null.
     * @param defStyle The default style to apply to this view.
     * @param serviceInfo The service whose loading failed.
     * @param isInSettings Whether the view is shown in settings.
     */
    public LoadingFailView(Context context, AttributeSet attrs, int defStyle,
            ServicesInfo serviceInfo,
            boolean isInSettings) {
        super(context, attrs, defStyle);
        mIsInSettings = isInSettings;
        initView(serviceInfo);
    }

    @Override
    protected int layoutId() {
        return R.layout.services_loading_fail;
    }

    @Override
    protected int resId() {
        return RES_ID;
    }

    /**
     * setupAttrs and setupViews do nothing, because setup needs the ServicesInfo, which only
     * initView receives.
     */
    @Override
    protected void setupAttrs(final AttributeSet attrs) {
    }

    @Override
    protected void setupViews() {
    }

    private void initView(ServicesInfo servicesInfo) {
        // A null servicesInfo throws NullPointerException here, as any switch on a null enum does.
        switch (servicesInfo) {
            case EIGHT_TRACKS:
            case JB_HI_FI_NOW:
            case BEATS_MUSIC:
                // These three services get the wired back panel only outside settings. In settings
                // the panel is left as the layout defines it, not hidden. These findViewById
                // results are used directly, so the layout must contain all three views.
                if (!mIsInSettings) {
                    subActionBar = findViewById(R.id.submenu_back_panel);
                    subActionBar.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The click handler casts the context to MainActivity, so the view has
                            // to be created with that activity as its context.
                            BrowserViewManager browserManager = ((MainActivity)getContext()).getBrowserViewManager();
                            browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);

                        }
                    });
                    subActionBarIcon = findViewById(R.id.submenu_back_panel_icon);
                    subActionBarTitle = (TextView)findViewById(R.id.submenu_back_panel_title);
                    subActionBarIcon.setBackgroundResource(ResourceIdUtil.getCpServiceIcon(servicesInfo
                            .getName()));
                    subActionBarTitle.setText(servicesInfo.getName());
                }
                setLoadingFailedText(servicesInfo.getName());
                break;
            case AMAZON:
                // Amazon never shows the back panel, and its message uses the R.string.amazon
                // string instead of servicesInfo.getName().
                subActionBar = findViewById(R.id.submenu_back_panel);
                if (subActionBar != null) {
                    subActionBar.setVisibility(View.GONE);
                }
                setLoadingFailedText(getContext().getString(R.string.amazon));
                break;
            default:
                subActionBar = findViewById(R.id.submenu_back_panel);
                if (subActionBar != null) {
                    subActionBar.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BrowserViewManager browserManager = ((MainActivity)getContext()).getBrowserViewManager();
                            browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);

                        }
                    });
                    subActionBarIcon = findViewById(R.id.submenu_back_panel_icon);
                    subActionBarTitle = (TextView)findViewById(R.id.submenu_back_panel_title);
                    // For the remaining services the panel is wired first and then hidden when in
                    // settings, so there the listener is set but cannot be reached.
                    if (mIsInSettings) {
                        subActionBar.setVisibility(View.GONE);
                    } else {
                        subActionBarIcon.setBackgroundResource(ResourceIdUtil.getCpServiceIcon(servicesInfo
                                .getName()));
                        subActionBarTitle.setText(servicesInfo.getName());

                        // For TIDAL the title is replaced by the R.string.tidal resource,
                        // overriding the name set just above.
                        if (ServicesInfo.TIDAL.getName().equalsIgnoreCase(servicesInfo.getName())) {
                            subActionBarTitle.setText(R.string.tidal);
                        }
                    }
                }
                setLoadingFailedText(servicesInfo.getName());
                break;
        }
    }

    private void setLoadingFailedText(String serviceName) {
        loadingFailedText = (TextView)findViewById(R.id.preview_message);
        if (loadingFailedText != null) {
            // Both error strings go through String.format with the service name as argument and
            // are joined by a newline into one text. If preview_message is absent, nothing is set.
            String errorMsg_1 = String.format(getContext()
                    .getString(R.string.music_services_error_1), serviceName);
            String errorMsg_2 = String.format(getContext()
                    .getString(R.string.music_services_error_2), serviceName);
            if (loadingFailedText != null) {
                loadingFailedText.setText(errorMsg_1 + "\n" + errorMsg_2);
            }
        }
    }
}
