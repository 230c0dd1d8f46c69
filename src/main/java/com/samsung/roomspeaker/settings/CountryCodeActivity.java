/*
 * Lets the user either leave the country to automatic location (the toggle checked, stored under
 * LocationDevice.CountryCodeDisable) or pick a country from a radio-button list loaded from the
 * CountryCode.json asset. onStart fills the static name and code lists, sorted by name, and binds
 * ListAdapter, which checks the row whose text matches the saved "country" preference.
 * onClickRadioButton writes the picked name to that preference at once. Done then keeps the pick,
 * saving name and code and passing the code to LocationDevice. Back writes back the values read in
 * onCreate.
 */
package com.samsung.roomspeaker.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.location.LocationDevice;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class takes care of settings related to country.
 */
public class CountryCodeActivity extends BaseSettingsActivity {

	/**
	 * Name picked in this visit, null until a radio button is checked; Done treats null as no
	 * manual choice and clears both preferences.
	 */
	public static String CountryCode = null;
	/**
	 * The "country" preference as it was when the screen opened; back writes it back to undo the
	 * immediate save in onClickRadioButton.
	 */
	public static String CountryCodeStart = null;	
	/**
	 * The "countrycode" preference at open; back restores it, and a null here marks a first-time
	 * setup.
	 */
	public static String CountryCodeCodeStart = null;	
	/**
	 * The current instance, held statically so the listeners and the adapter can reach its
	 * application context.
	 */
	public static Activity country;
	/**
	 * Country names sorted alphabetically; listCountryCode holds each matching code at the same
	 * index, so an index found in one list reads the code from the other.
	 */
	public static List<String> listCountry = new ArrayList<String>();
	public static List<String> listCountryCode = new ArrayList<String>();
	public static ListAdapter dataAdapter = null;
	public static ListView listView = null;
	public static Button done = null;

	private CustomizedToggleButton onOffState = null;
	private RadioButton listRadioButton = null;
	private boolean isCountryCodeChanged=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countrycode);
		initViews(R.string.country_code_title);
		country = this;
		// Cleared so a pick from an earlier visit does not count on Done.
		CountryCode = null;
		CountryCodeStart = LocationDevice.getPrefrence(country.getApplicationContext(),"country");
		CountryCodeCodeStart = LocationDevice.getPrefrence(country.getApplicationContext(),"countrycode");
		done = (Button) findViewById(R.id.done);		
		listView = (ListView) findViewById(R.id.listview);		

		// The saved mode defaults to true (automatic), which hides the list; the list shows only
		// when manual selection (false) is saved.
		boolean state = MultiRoomUtil.getSharedPreference().readBoolean(LocationDevice.CountryCodeDisable, true);
		if(!state) listView.setVisibility(View.VISIBLE);
		else listView.setVisibility(View.GONE);		

		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LocationDevice.setSettings(true);
				// With a country picked and manual mode on, the name and its code are saved and
				// used for location. In automatic mode the pick is dropped and location falls back
				// to the "buyercode" preference. With no pick, both preferences are cleared and
				// the location manager is started again.
				if(CountryCode!=null)
				{
					boolean state = MultiRoomUtil.getSharedPreference().readBoolean(LocationDevice.CountryCodeDisable, true);
					if(!state)
					{
						LocationDevice.mContext = country.getApplicationContext();
						// Example: with listCountry [France, Germany] and CountryCode Germany,
						// CCountry is 1, and listCountryCode.get(1) gives Germany's code.
						int CCountry = listCountry.indexOf(CountryCode);
						LocationDevice.SavePrefrence(country.getApplicationContext(),"country", CountryCode);		
						LocationDevice.SavePrefrence(country.getApplicationContext(),"countrycode", listCountryCode.get(CCountry));
						new LocationDevice().findLocationCountryCase(listCountryCode.get(CCountry));
					}
					else
					{	
						LocationDevice.SavePrefrence(country.getApplicationContext(),"country", null);
						LocationDevice.SavePrefrence(country.getApplicationContext(),"countrycode", null);
						new LocationDevice().findLocationBuyerCase(SpeakerList.getInstance().getConnectedSpeaker(),LocationDevice.getPrefrence(country.getApplicationContext(), "buyercode"));
					}
				}
				else 
				{
					LocationDevice.SavePrefrence(country.getApplicationContext(),"country", null);
					LocationDevice.SavePrefrence(country.getApplicationContext(),"countrycode", null);
					new LocationDevice().initLocationManager(country,null);
				}
				// Sends GetCpList to the connected speaker after the location choice, then closes
				// the screen.
				initServicesItems();
				country.finish();
			}		 
		});
	}

	@Override
	protected void initViews(int titleString) {
		super.initViews(titleString);
		// The toggle may be missing from the layout, so all its setup sits behind the null check.
		onOffState = (CustomizedToggleButton) findViewById(R.id.listview_settings_row_toogle);
		if(onOffState != null)	
		{		
			View parent = findViewById(R.id.relative);
			onOffState.increaseTouchArea(parent,  (int) Utils.dipToPixels(getApplicationContext(), 100f),  (int) Utils.dipToPixels(getApplicationContext(), 100f));
			onOffState.setVisibility(View.VISIBLE);
			onOffState.setEnabled(true);			
			onOffState.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener(){

				@Override
				public void onChangeStateListener(boolean state) {
					// The new mode is saved before the views change, so onCreate, Done and back
					// all read the same value.
					MultiRoomUtil.getSharedPreference().writeBoolean(LocationDevice.CountryCodeDisable,state);
					//state whether on or off
					if(!state) {
						listView.setVisibility(View.VISIBLE);
						// Turning manual mode on enables Done only if a country is already saved;
						// turning it off restarts automatic location and enables Done at once.
						if(LocationDevice.getPrefrence(country.getApplicationContext(),"country")!=null)
							done.setEnabled(true);
						else
							done.setEnabled(false);
					}
					else {
						new LocationDevice().initLocationManager(country,null);
						listView.setVisibility(View.GONE);
						done.setEnabled(true);
					}
				}});
			onOffState.setChecked(MultiRoomUtil.getSharedPreference().readBoolean(LocationDevice.CountryCodeDisable, true));
		}
	}

	@Override
	public void onBackPressed() {

		LocationDevice.setSettings(true);
		boolean state = MultiRoomUtil.getSharedPreference().readBoolean(LocationDevice.CountryCodeDisable, true);
		if(!state)
		{
			// In manual mode an enabled Done means a country was picked or saved, so the starting
			// values are written back and applied. With Done disabled, no country exists, so the
			// mode is set back to automatic.
			if(done.isEnabled())
			{
				LocationDevice.SavePrefrence(country.getApplicationContext(),"country", CountryCodeStart);
				LocationDevice.SavePrefrence(country.getApplicationContext(),"countrycode", CountryCodeCodeStart);
				new LocationDevice().findLocationCountryCase(CountryCodeCodeStart);			
				initServicesItems();
				// With no code saved at start but a country picked in this visit, the mode is also
				// reset to automatic.
				if(CountryCodeCodeStart== null && isCountryCodeChanged)//at first time (initial setup)
					MultiRoomUtil.getSharedPreference().writeBoolean(LocationDevice.CountryCodeDisable, true);
			}
			else MultiRoomUtil.getSharedPreference().writeBoolean(LocationDevice.CountryCodeDisable, true);
		}
		else
		{
			// In automatic mode, a pick made earlier in this visit is undone, and manual mode is
			// restored if a code existed at start.
			if(isCountryCodeChanged)
				LocationDevice.SavePrefrence(country.getApplicationContext(),"country", CountryCodeStart);
			if(CountryCodeCodeStart!=null)
				MultiRoomUtil.getSharedPreference().writeBoolean(LocationDevice.CountryCodeDisable, false);
		}
		super.onBackPressed();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The list is rebound on every onStart; the JSON is parsed only while both static lists
		// are empty.
		addCountryCodeOnSpinner();
	}	

	/**
	 * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; returns
	 * null on an IOException.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {
			InputStream is = getAssets().open("CountryCode.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	public void addCountryCodeOnSpinner() {
		if(listCountry.size()==0&&listCountryCode.size()==0)
		{
			String jsonString = loadJSONFromAsset();
			try {
				// The asset is one object whose keys are codes and whose values are country names.
				JSONObject json = new JSONObject(jsonString);			
				Iterator<String> keys = json.keys();
				// looping through keys
				final HashMap<String, String> countrycodeHash = new HashMap<String, String>();
				while( keys.hasNext() ){
					String countrycode = keys.next();
					listCountry.add(json.getString(countrycode));
					// The name-to-code map lets codes be attached again after the names are
					// sorted; if two codes share a name, the later code wins for both rows.
					countrycodeHash.put(json.getString(countrycode), countrycode);
				}
				// Sorting the names and then mapping each back to its code keeps the two lists
				// aligned by index.
				Collections.sort(listCountry);
				for(Iterator<String> iteratorcode = listCountry.iterator(); iteratorcode.hasNext(); ) {
					String country = iteratorcode.next();
					listCountryCode.add(countrycodeHash.get(country));
				}
			}catch (JSONException e) {
				// On a JSONException only the stack trace is printed, and the adapter is still
				// bound to whatever the lists hold.
				e.printStackTrace();
			}
		}		
		dataAdapter = new ListAdapter(this, R.layout.countrycoderadio, listCountry);
		listView.setAdapter(dataAdapter);
	}

	/**
	 * Each row's layout root is a RadioButton; the adapter sets only its text and its checked
	 * state.
	 */
	public class ListAdapter extends ArrayAdapter<String> {

		int resource;

		public ListAdapter(Context _context, int _resource, List<String> _items) {
			super(_context, _resource, _items);
			resource = _resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(getContext());
				v = vi.inflate(resource, null);
			}

			String p = getItem(position);

			if (p != null) 			
				((RadioButton) v).setText(p);			
			
			RadioButton listRadio = (RadioButton)v;

			((RadioButton) v).setChecked(false);//need to set this to make all button unchecked
			
			if(LocationDevice.getPrefrence(country.getApplicationContext(),"country")!=null)
			{
				// The saved "country" preference is matched against the row text, ignoring case,
				// and the matching button is remembered in listRadioButton.
				if(LocationDevice.getPrefrence(country.getApplicationContext(),"country").equalsIgnoreCase(listRadio.getText().toString()))
				{
					listRadioButton = (RadioButton)v;
					((RadioButton) v).setChecked(true);
				}
			}			
			return v;
		}
	}

	/**
	 * Asks the connected speaker for its list from index 0, with at most 30 entries, through a CPM
	 * GetCpList command.
	 */
	private void initServicesItems() {
		//send cpm command
		CommandUtil.sendCommandToConnectedSpeaker(
				"CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
	}	

	/**
	 * A checked button sets CountryCode to its text, and an unchecked one clears it. Only a
	 * checked pick saves the name at once, redraws the list so other rows uncheck against the new
	 * preference, and enables Done.
	 */
	public void onClickRadioButton(View v){	
		listRadioButton = (RadioButton) v;
		if(listRadioButton.isChecked())
			CountryCode = listRadioButton.getText().toString();
		else	
		{
			listRadioButton = null;
			CountryCode = null;			
		}
		if(CountryCode!=null)
		{//if country list changed
			isCountryCodeChanged=true;
			LocationDevice.SavePrefrence(country.getApplicationContext(),"country", CountryCode);
			dataAdapter.notifyDataSetChanged();
			listView.invalidate();
			done.setEnabled(true);		
		}
	}
}
