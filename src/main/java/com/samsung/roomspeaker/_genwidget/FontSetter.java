/*
 * Applies one of two asset typefaces to a TextView according to the roboto_style attribute read
 * from the view's AttributeSet. Each typeface is loaded from the app's assets on first request and
 * kept in a static field, so all views share one instance. Callers construct FontSetter with the
 * view's attributes and call setRoboto once, usually from the view constructor.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker.R;

public class FontSetter {
	private final AttributeSet	attrs;
	private final Context		context;
	private final TextView		fontView;
	/**
	 * These are lazily filled and shared by all instances for the life of the process. A later
	 * call's context is ignored once a value is cached.
	 */
	private static Typeface		mediumTypeface;
	private static Typeface		regularTypeface;
	private static final String	REGULAR_FONT		= "fonts/HelveticaNeue 35 Thin.otf";
	private static final String	MEDIUM_FONT			= "fonts/HelveticaNeueLTStd-Lt.ttf";
	private final int			REGULAR				= 0;
	private  final int			MEDIUM				= 1;
	private final int			UNDEFINED			= -1;

	public FontSetter(AttributeSet attrs, Context context, TextView textView) {
		this.attrs = attrs;
		this.context = context;
		this.fontView = textView;
	}

	public void setRoboto() {
		Typeface tf = getRegularTypeface(context);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.roboto_style);
		// A missing attribute yields UNDEFINED, which is -1.
		int styleNumber = typedArray.getInt(0, UNDEFINED);
		typedArray.recycle();

		// Any defined value, including one other than 0 or 1, applies a typeface. Unknown values
		// fall back to regular.
		if (styleNumber != UNDEFINED) {
			switch (styleNumber) {
			case REGULAR:
				tf = getRegularTypeface(context);
				break;
			case MEDIUM:
				tf = getMediumTypeface(context);
				break;
			default:
				break;
			}
			fontView.setTypeface(tf);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			fontView.setTypeface(tf);
		}
	}

	public static Typeface getRegularTypeface( Context context ) {
		if (regularTypeface == null) {
			regularTypeface = Typeface.createFromAsset(context.getAssets(), REGULAR_FONT);
		}
		return regularTypeface;
	}

	public static Typeface getMediumTypeface( Context context ) {
		if (mediumTypeface == null) {
			mediumTypeface = Typeface.createFromAsset(context.getAssets(), MEDIUM_FONT);
		}
		return mediumTypeface;
	}
}
