/*
 * Empty-list view whose message and buttons depend on the content being shown. setParams treats
 * content id "0" as one case, which hides the browse button and clears the text, and any other
 * non-null id as the other, which shows the button and a prompt string. setupViews wires the
 * browse button to open a fixed web address in the default browser, and the create-playlist button
 * to this view's onClick. onClick shows the dialog stored by showCreatePlaylistBtn and does
 * nothing until one is stored.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.dialogs.SevenDgtDialog;

public class SevenDigitalEmptyView extends EmptyView implements View.OnClickListener {

    private CustomizedButton visit7digitalBtn;
    private CustomizedButton createPlaylistBtn;
    private SevenDgtDialog mDialog;

    public SevenDigitalEmptyView(Context context) {
        this(context, null);
    }

    public SevenDigitalEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SevenDigitalEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected int layoutId() {
        return R.layout.seven_digital_empty_view;
    }

    @Override
    public void setParams(String contentId, String subTitleName) {
        // A null content id leaves the text and the browse button as they were.
        if (contentId != null) {
            if (contentId.equals("0")) {
                setYourMusicParams(contentId, subTitleName);
            } else {
                setStoreParams(contentId, subTitleName);
            }

        }
        // setParams can only hide the create-playlist button; showing it is left to
        // showCreatePlaylistBtn.
        if (subTitleName == null) {
            hideCreatePlaylistBtn();
        }
    }

    private void setYourMusicParams(String contentId, String subTitleName) {
        if (visit7digitalBtn != null) {
            visit7digitalBtn.setVisibility(View.GONE);
        }
        text().setText("");
    }

    private void setStoreParams(String contentId, String subTitleName) {
        if (visit7digitalBtn != null) {
            visit7digitalBtn.setVisibility(View.VISIBLE);
        }
        text().setText(
                getContext().getString(
                        R.string.visit_7digital_text));

    }

    public void showCreatePlaylistBtn(SevenDgtDialog dialog) {
        if (createPlaylistBtn != null) {
            createPlaylistBtn.setVisibility(View.VISIBLE);
            // The dialog is kept only when the button exists, so without the button a later click
            // has nothing to show.
            mDialog = dialog;
        }
        // The text changes even when the layout has no create-playlist button.
        text().setText(getContext().getString(R.string.add_your_previously_purchased_7digital));
    }

    public void hideCreatePlaylistBtn() {
        if (createPlaylistBtn != null) {
            createPlaylistBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Both buttons are looked up after the base setup, which is also where text() is expected
        // to become usable.
        visit7digitalBtn = (CustomizedButton) findViewById(R.id.visit_7digital);
        if (visit7digitalBtn != null) {
            visit7digitalBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentSender.getInstance(getContext()).startDefaultBrowserActivity("https://m.7digital.com/");
                }
            });
        }
        createPlaylistBtn = (CustomizedButton) findViewById(R.id.seven_digital_create_playlist);
        createPlaylistBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mDialog != null) {
            mDialog.show();
        }

    }

}
