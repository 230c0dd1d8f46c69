/*
 * Builds a generic dialog from one inflated layout. The constructor inflates the layout once. Each
 * setter changes views inside it and returns the builder for chaining. build wraps that same view
 * in a dialog whose onCreate installs it as content, so setter calls take effect whether made
 * before or after build. Text setters fill the header and body, button setters choose between one
 * and two buttons and attach listeners, and the link setters turn body text or a contact address
 * into links.
 */
package com.samsung.roomspeaker.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;

import java.util.Locale;
import java.util.regex.Pattern;

public final class SimpleDialogBuilder {
	private final Context mContext;
	private final ViewGroup mContentView;
	/**
	 * Address opened by the contact link. setLinkContactUsText sets it, and it is replaced by the
	 * locale-matched site on the first click that finds a match.
	 */
	private String contactSite = null;

	@SuppressLint("InflateParams")
	public SimpleDialogBuilder(Context context) {
		mContext = context;
		// Inflated with a null parent, so the root layout params are not resolved until the dialog
		// sets the view as content; hence the InflateParams suppression.
		mContentView = (ViewGroup) LayoutInflater.from(
				mContext).inflate(R.layout.roomspeaker_dialog, null, false);
	}

	/**
	 * requestWindowFeature runs before setContentView, which is the order the window requires.
	 */
	public final CustomizedBaseDialog build() {

		CustomizedBaseDialog simpleDialog = new CustomizedBaseDialog(mContext) {
			
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setCancelable(true);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
				
				setContentView(mContentView);
			}
		};
		
		return simpleDialog;
	}
	
	public final SimpleDialogBuilder setBodyText(int resId) {
		((TextView) mContentView.findViewById(R.id.body_text))
				.setText(resId);

		return this;
	}

	public final SimpleDialogBuilder setBodyText(CharSequence msg) {
		((TextView) mContentView.findViewById(R.id.body_text)).setText(msg);
		
		return this;
	}
	
	public final SimpleDialogBuilder setLinkBodyText(String source) {
		final String mergedStr = source;
		final Pattern mPattern1;
		TextView mBodyTt;

		mPattern1 = Pattern.compile(Pattern.quote(mergedStr));
		mBodyTt = (TextView) mContentView.findViewById(R.id.body_text);

	    Linkify.addLinks(mBodyTt, mPattern1, "http://");

		return this;
	}

	public final SimpleDialogBuilder setLinkContactUsText( String source) {

		contactSite = source;

        ((TextView)mContentView.findViewById(R.id.body_text)).setVisibility(View.GONE);
        // The plain body is hidden and the URL view shown instead, so this replaces any body text
        // set earlier.
        final TextView tv = (TextView) mContentView.findViewById(R.id.body_url_text);
        tv.setVisibility(View.VISIBLE);

		// The anchor only styles the text. No movement method is set, so the tap is handled by the
		// click listener below.
		tv.setText(Html.fromHtml("<a href=\"" + contactSite + "\">" + contactSite + "</a>"));
		
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Locale lc = Locale.getDefault();
				String mCountry = lc.getCountry();
				String mLanguage = lc.getLanguage().toLowerCase();
				
				String[] valueArray = mContext.getResources().getStringArray(R.array.setting_contact_us_arr_value);
				String[] strArray = mContext.getResources().getStringArray(R.array.setting_contact_us_arr);
				
				// Multilingual countries are keyed as "language-COUNTRY"
				if (mCountry.equals("CH") || mCountry.equals("BE")){
					// Example: fr_BE becomes "fr-BE"; other locales use the bare country code.
					mCountry = mLanguage + "-"+ mCountry	;					
				}
				
				// Prefer the site matching the current country
				for (int i = 0; i < valueArray.length; i++) {
					if (valueArray[i] != null && strArray[i] != null && mCountry.equals(valueArray[i]))
					{
						contactSite = strArray[i];
						break;
					}
				}
				
				
				// When no entry matches, the address passed to setLinkContactUsText is opened
				// unchanged.
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(contactSite);
				i.setData(u);
				mContext.startActivity(i);
			}
		});

		return this;
	}
	
	public final SimpleDialogBuilder setBodyTextWithHTML(CharSequence msg) {
		TextView messageText = (TextView) mContentView.findViewById(R.id.body_text);
		
		messageText.setText(Html.fromHtml(msg.toString()));
		// LinkMovementMethod makes the anchors in the HTML tappable inside the TextView.
		messageText.setMovementMethod(LinkMovementMethod.getInstance());

		return this;
	}

	
	public final SimpleDialogBuilder setButtonClickListener(View.OnClickListener listener) {
		View singleButton = mContentView.findViewById(R.id.btn_second);
		
		// findViewById also finds hidden views, so this throws only when the layout has no
		// btn_second view.
		if (singleButton == null) {
			throw new NullPointerException("Invoke setButtonText(resId) method first!");
		}
		
		singleButton.setOnClickListener(listener);
		
		return this;
	}
    
    /**
     * The left listener goes to btn_first and the right to btn_second. Pair this with the
     * two-argument setButtonText, which makes both buttons visible.
     */
    public final SimpleDialogBuilder setButtonClickListener(View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
        mContentView.findViewById(R.id.btn_first).setOnClickListener(listenerLeft);
        mContentView.findViewById(R.id.btn_second).setOnClickListener(listenerRight);
        
        return this;
    }

	public final SimpleDialogBuilder setButtonText(int resId) {
		View firstButton = mContentView.findViewById(R.id.btn_first);
		Button secondButton = (Button) mContentView.findViewById(R.id.btn_second);
		
		// One-button form: btn_first is hidden and btn_second carries the label, which is why the
		// single-listener setter targets btn_second.
		firstButton.setVisibility(View.GONE);		
			
		secondButton.setVisibility(View.VISIBLE);		
		secondButton.setText(resId);

		return this;
	}
    public final SimpleDialogBuilder setButtonText(int resIdLeft, int resIdRight) {
        Button firstButton = (Button) mContentView.findViewById(R.id.btn_first);
        Button secondButton = (Button) mContentView.findViewById(R.id.btn_second);
        
        firstButton.setText(resIdLeft);
        firstButton.setVisibility(View.VISIBLE);     
            
        secondButton.setText(resIdRight);
        secondButton.setVisibility(View.VISIBLE);       
       
        return this;
    }
	public final SimpleDialogBuilder setHeaderText(int resId) {
		((TextView) mContentView.findViewById(R.id.header_text)).setText(resId);

		return this;
	}
}
