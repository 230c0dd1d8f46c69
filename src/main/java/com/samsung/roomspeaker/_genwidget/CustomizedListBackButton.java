/*
 * Wraps an already inflated header view and drives its back button. It finds the layout, title,
 * two arrows and service icon by id and switches them between two looks. The root look shows the
 * left arrow and service icon, with no left padding on the title. The nested look shows only the
 * right arrow and adds a small left padding. Taps go to one listener. Only setRootMode stores the
 * mode that a tap reports; the other two mode setters change the look alone.
 */
package com.samsung.roomspeaker._genwidget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;

public class CustomizedListBackButton {

    private RelativeLayout mainLayout;
    private TextView title;
    private View arrowLeft, arrowRight, serviceIcon;

    public interface OnBackButtonListener {
        public void onNavigationBackButtonPressed(boolean isRootMode);
    }

    private OnBackButtonListener backButtonListener;
    private final View mainView;
    private boolean rootMod = true;

    /**
     * Shared by the whole layout and the left arrow, so a tap on either reports the mode last
     * passed to setRootMode. A tap with no listener set does nothing.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (backButtonListener != null) {
                backButtonListener.onNavigationBackButtonPressed(isRootMod());
            }
        }
    };

    /**
     * The passed view must contain every id looked up below, since the results are used without
     * null checks.
     */
    public CustomizedListBackButton(View v) {
        mainView = v;
        initializeViews();
    }

    private void initializeViews() {
        mainLayout = (RelativeLayout)mainView.findViewById(R.id.service_pandora_back_btn);
        mainLayout.setOnClickListener(onClickListener);
        title = (TextView)mainView.findViewById(R.id.service_pandora_back_btn_title);
        arrowLeft = mainView.findViewById(R.id.service_pandora_back_btn_arrow_left);
        arrowLeft.setOnClickListener(onClickListener);
        arrowRight = mainView.findViewById(R.id.service_pandora_back_btn_arrow_right);
        serviceIcon = mainView.findViewById(R.id.service_pandora_back_btn_icon);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setOnBackButtonListener(OnBackButtonListener backButtonListener) {
        this.backButtonListener = backButtonListener;
    }

    public void makeVisible(boolean visible) {
        mainView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRootMode(boolean rootMode) {
        this.rootMod = rootMode;
        arrowLeft.setVisibility(rootMode ? View.VISIBLE : View.GONE);
        serviceIcon.setVisibility(rootMode ? View.VISIBLE : View.GONE);
        arrowRight.setVisibility(rootMode ? View.GONE : View.VISIBLE);
        setTitlePadding(!rootMode);
    }

    /**
     * Gives the same look as setRootMode(false) but leaves the stored mode as it was, so a later
     * tap still reports the earlier mode.
     */
    public void setStartSearchingMode() {
        arrowLeft.setVisibility(View.GONE);
        serviceIcon.setVisibility(View.GONE);
        arrowRight.setVisibility(View.VISIBLE);
        setTitlePadding(true);
    }

    /**
     * Gives the same look as setRootMode(true), again without touching the stored mode.
     */
    public void setGoBackMode() {
        arrowLeft.setVisibility(View.VISIBLE);
        serviceIcon.setVisibility(View.VISIBLE);
        arrowRight.setVisibility(View.GONE);
        setTitlePadding(false);
    }

    /**
     * Changes the header background as well as the title's left padding. True gives the base
     * background and a left padding from a dimension resource; false gives the other color and
     * zero padding. The title's top, right and bottom padding are kept.
     */
    private void setTitlePadding(boolean shouldHavePadding) {
        if (shouldHavePadding) {
            mainView.setBackgroundColor(mainLayout.getContext().getResources()
                    .getColor(R.color.base_background));
            title.setPadding(mainLayout.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_3dp),
                    title.getPaddingTop(),
                    title.getPaddingRight(),
                    title.getPaddingBottom());
        } else {
            mainView.setBackgroundColor(mainLayout.getContext().getResources()
                    .getColor(R.color.color_3f3f3f));
            title.setPadding(0,
                    title.getPaddingTop(),
                    title.getPaddingRight(),
                    title.getPaddingBottom());
        }
    }

    public boolean isRootMod() {
        return rootMod;
    }

}
