/*
 * Adds helpers for rows that show text and thumbnails. Selector IDs switch text color with a row's
 * selected state, setText applies text and color together, and displayImage loads a thumbnail into
 * the row's icon widget.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.processor;

import android.content.Context;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

public abstract class BaseResourceRowProcessor extends BaseRhapsodyRowProcessor {
    
    protected BaseResourceRowProcessor(Context context,
            RhapsodyContentManager contentManager, int layoutId) {
        super(context, contentManager, layoutId);
    }
    
    @Override
    public void clearResources() {
        super.clearResources();
    }

    /**
     * Selected rows use the select color for both main and secondary text; unselected rows use
     * separate title and subtitle colors.
     */
    protected int getMainSelectorId(boolean selected) {
        return selected ? R.color.browser_sub_title_text_select_color : R.color.browser_title_text_color;
    }
    
    protected int getSecondarySelectorId(boolean selected) {
        return selected ? R.color.browser_sub_title_text_select_color : R.color.browser_sub_title_text_color;
    }
    
    /**
     * The color is set on every bind because a recycled view otherwise keeps the color of the row
     * it showed before.
     */
    protected void setText(TextView view, CharSequence text, int selectorId) {
        view.setText(text);
        view.setTextColor(ResourceUtil.getColorStateList(getContext(), selectorId));
    }
    
    /**
     * Records the URL on the widget as its tag, then asks the widget to load the thumbnail from
     * that URL.
     */
    protected void displayImage(String thumbnailUrl, SpeakerListThumbnailView menuIcon) {
        menuIcon.setTag(thumbnailUrl);
        menuIcon.setThumbnail(thumbnailUrl, true);
    }
}
