/*
 * A ScrollView subclass that adds no behaviour; its three constructors pass straight to
 * ScrollView, so it can be built in code or inflated from layout XML.
 */
package com.samsung.roomspeaker.multichannel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class McScrollView extends ScrollView {

	public McScrollView(Context context) {
        super(context);
    }

    public McScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
