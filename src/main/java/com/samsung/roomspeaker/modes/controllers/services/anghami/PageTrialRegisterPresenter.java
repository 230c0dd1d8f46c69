/*
 * Shows the page that asks a trial user to register, with a single get-started button. The layout
 * is inflated in the constructor, and click handling is sent to that button.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.widget.ViewPresenter;

public class PageTrialRegisterPresenter extends ViewPresenter {

    private CustomizedButton mBtnGetStarted;

    public PageTrialRegisterPresenter(Activity activity) {
        super(activity);
        // Inflated with no parent, and the root of the layout must be a RelativeLayout or the cast
        // throws.
        ViewGroup content = (RelativeLayout) LayoutInflater.from(activity).inflate(
                R.layout.anghami_page_trial_register, null, false);
        mBtnGetStarted = (CustomizedButton) content.findViewById(R.id.btn_get_register);
        setContentView(content);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        btnGetStarted().setOnClickListener(l);
    }

    public CustomizedButton btnGetStarted() {
        return mBtnGetStarted;
    }

    @Override
    public void onDestroy() {
        mBtnGetStarted = null;
        super.onDestroy();
    }
}
