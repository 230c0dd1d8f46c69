/*
 * Shows a contact dialog only when the device locale matches an entry in the contact-us value
 * array. When it does, a spinner lists the prefixed location entries and the footer shows the
 * matching entry of the site array. onCreate builds the locale key, scans the value array for it,
 * then wires up the spinner, footer text and close button. Tapping the footer starts a phone call
 * to a number taken from the site array.
 */
package com.samsung.roomspeaker.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;

import java.util.Locale;

public class ContactDialog extends CustomizedBaseDialog {

	Context mContext;

	public ContactDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, which comes a few lines later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
		setContentView(R.layout.contact_dialog);
	
		Locale lc = Locale.getDefault();
		String mCountry = lc.getCountry();
		String mLanguage = lc.getLanguage().toLowerCase();

		boolean isExistArray = false;

		String[] valueArray = mContext.getResources().getStringArray(R.array.setting_contact_us_arr_value);
		String[] siteArray = null;

		siteArray = mContext.getResources().getStringArray(R.array.setting_contact_us_arr);

		TextView HeaderText = (TextView) findViewById(R.id.header_text);
		final TextView BottomText = (TextView) findViewById(R.id.bottom_text);
		TextView BodyText = (TextView) findViewById(R.id.body_text);

		Spinner BodySpinner = (Spinner) findViewById(R.id.body_spinner);
		Button CloseBtn = (Button) findViewById(R.id.btn_first);

		// Multilingual countries are keyed as "language-COUNTRY"
		if (mCountry.equals("CH") || mCountry.equals("BE")){
			// Example: a fr_CH locale gives the key "fr-CH", while de_DE stays "DE".
			mCountry = mLanguage + "-"+ mCountry	;					
		}

		// The match test runs before the prefix is added, since a prefixed string would never
		// equal the key. Every entry gets the prefix, whether or not it matched.
		for (int i = 0; i < valueArray.length; i++) {
			if (valueArray[i] != null && mCountry.equals(valueArray[i]))
			{
				isExistArray = true;
			}
			valueArray[i] = "Your Location : " + valueArray[i];
		}
		
		// With no match nothing below runs, so the header, body and close button keep their layout
		// defaults and get no listeners.
		if(isExistArray){
			final String contactInfo = mContext.getString(R.string.contact_samsung_new);

			HeaderText.setText(R.string.contact_samsung);

			BodyText.setText(contactInfo);	
			CloseBtn.setText(R.string.close);
			
			final String[] strArray = siteArray;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, valueArray);
			
			BodySpinner.setAdapter(adapter);
			
			BodySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// siteArray lists one site per entry of valueArray, so every spinner
					// position is a valid index.
					BottomText.setText(strArray[position]);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			BottomText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();

					intent.setAction(Intent.ACTION_CALL);
					// Always dials the entry at index 1 of the site array, whatever the spinner
					// position. ACTION_CALL needs the CALL_PHONE permission.
					intent.setData(Uri.parse("tel:" + strArray[1]));
					v.getContext().startActivity(intent);

				}
			});

			CloseBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
	}

}
