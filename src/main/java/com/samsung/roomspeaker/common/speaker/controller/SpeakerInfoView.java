/*
 * Builds a vertical view for one speaker: its image on top and, beneath it, its name as a single
 * line that scrolls as a marquee. All child views are created in the constructor from the given
 * sizes. The view also holds the speaker's position on screen and a channel volume. Setting the
 * channel volume both stores it and pushes it to SpeakerDataSetter.
 */
package com.samsung.roomspeaker.common.speaker.controller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.common.speaker.enums.SpeakerPosition;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

public class SpeakerInfoView extends LinearLayout {

    /**
     * Fixed ids for the child views, so each instance's children can be found by the same ids.
     */
    public static final int SPEAKER_IMAGE_ID = 1000;
    public static final int SPEAKER_POSITION_ID = 1001;
    public static final int SPEAKER_NAME_ID = 1002;
    public static final String SAMSUNG_PATTERN = "[Samsung]";
    private Speaker info;
    private ImageView speakerImg;
    private TextView nameText;
    /**
     * Starts at 4 locally. This default is not sent to the speaker until setChvol is called.
     */
    private int chvol = 4;
    private SpeakerPosition position;

    public SpeakerInfoView(Context context, Speaker info, int id, int width, int height, int fontSize, int marginTop) {
        super(context);
        this.info = info;
        init(context, id, width, height, fontSize, marginTop);
    }

    private void init(Context context, int id, int width, int height, int fontSize, int marginTop) {
        // A leading "[Samsung]" tag is cut off and the rest trimmed, so " [Samsung] Kitchen "
        // shows as "Kitchen". A null name is left as is.
        String speakerName = info.getName();
        if (speakerName != null) {
            if (speakerName.trim().startsWith(SAMSUNG_PATTERN)) {
                speakerName = speakerName.trim().substring(SAMSUNG_PATTERN.length()).trim();
            }
        }

        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setOrientation(LinearLayout.VERTICAL);

        speakerImg = new ImageView(context);
        speakerImg.setId(SPEAKER_IMAGE_ID);
        speakerImg.setImageResource(id);

        // The width and height go straight into the layout params, so they are pixel sizes.
        LayoutParams lp = new LayoutParams(width, height);
        this.addView(speakerImg, lp);

        nameText = new TextView(context);
        nameText.setId(SPEAKER_NAME_ID);
        // TextView treats an int passed to setTextSize as sp.
        nameText.setTextSize(fontSize);
        nameText.setTextColor(Color.WHITE);
        nameText.setText(speakerName);
        nameText.setGravity(Gravity.CENTER);
        nameText.setWidth(speakerImg.getWidth());
        nameText.setSingleLine(true);

        // The marquee scrolls only on a single-line view that is selected. A repeat limit of -1
        // makes it scroll without end.
        nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameText.setHorizontalFadingEdgeEnabled(true);
        nameText.setMarqueeRepeatLimit(-1);
        nameText.setFadingEdgeLength(25);
        nameText.setSelected(true);

        // The name spans the same width as the image and sits marginTop below it.
        LayoutParams lparams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        lparams.gravity = Gravity.BOTTOM;
        lparams.topMargin = marginTop;
        this.addView(nameText, lparams);
    }

    public void setSpeakerPosition(SpeakerPosition position) {
        this.position = position;
    }

    public Speaker getSpeakerInfo() {
        return info;
    }

    public SpeakerPosition getSpeakerPosition() {
        return position;
    }

    public int getChvol() {
        return chvol;
    }

    /**
     * Also sends the value through SpeakerDataSetter, so the stored value and the speaker's
     * channel volume change together.
     */
    public void setChvol(int chvol) {
        this.chvol = chvol;
        SpeakerDataSetter.getInstance().setChannelVolume(info, chvol, true);
    }
}
