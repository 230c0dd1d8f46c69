/*
 * Runs a paged help dialog for when no speaker is found. It has two pages normally, and three when
 * the phone's last access point differs from the last connected speaker's. onCreate reads both
 * names from shared preferences and sets isShowFirstPage. That flag then drives the indicator
 * count, the adapter's page count, which builder fills each position, the step numbers in the
 * texts, and the button labels and actions. Cancel and Next step the pager back and forward, and
 * the page change listener keeps the labels and indicator in line with the current page.
 */
package com.samsung.roomspeaker.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker._genwidget.PageIndicatorView;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;

public class FindSpeakerDialog extends CustomizedBaseDialog {

	Context mContext;

	/**
	 * Read in onCreate. The network page prints both names and highlights the current one.
	 */
	String currentAPName;
	String lastSpkAPName;

	private ViewPager mFindSpeakerPager = null;
	private PageIndicatorView mFindSpeakerIndicator = null;
	
	/**
	 * Set once in onCreate before the indicator and adapter are built. Page counts, page mapping,
	 * step numbers and button flow all read it afterwards.
	 */
	boolean isShowFirstPage = false;

	public FindSpeakerDialog(Context context) {
		super(context);
		mContext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentAPName = MultiRoomUtil.getSharedPreference().readString(AppSharedPreference.LAST_AP_NAME, null);
		lastSpkAPName = MultiRoomUtil.getSharedPreference().readString(AppSharedPreference.LAST_CONNECTED_SPK_AP_NAME, null);
		
		// Show the extra network page when the phone is on a different AP than the last connected speaker
		if(lastSpkAPName!=null && currentAPName !=null && !currentAPName.equals(lastSpkAPName)){
			isShowFirstPage = true;
		} else{
			isShowFirstPage = false;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		setContentView(R.layout.find_speaker_popup);
		mFindSpeakerIndicator = (PageIndicatorView) findViewById(R.id.find_speaker_page_indicator);
		// Must equal FindSpeakerAdapter.getCount, since onPageSelected checks the indicator at the
		// pager's position.
		mFindSpeakerIndicator.setIndicatorAmount(isShowFirstPage ? 3 : 2);
		mFindSpeakerIndicator.setChecked(0);

		FindSpeakerAdapter adapter = new FindSpeakerAdapter();
		mFindSpeakerPager = (ViewPager) findViewById(R.id.find_speaker_pager);
		mFindSpeakerPager.setAdapter(adapter);
		mFindSpeakerPager.setCurrentItem(0);
		mFindSpeakerPager.addOnPageChangeListener(mFindSpeakerPageChangeListner);

		Button cancelButton = (Button) findViewById(R.id.find_speaker_cancel);
		Button nextButton = (Button) findViewById(R.id.find_speaker_next);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the first page Cancel closes the dialog; on later pages it acts as Back.
				if (mFindSpeakerPager.getCurrentItem() == 0) {
					dismiss();
				} else {
					mFindSpeakerPager.setCurrentItem(mFindSpeakerPager.getCurrentItem() - 1);
				}
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With three pages, 0 goes to 1, 1 goes to 2 and 2 dismisses. With two pages, 0
				// goes to 1 and 1 dismisses, because the flag is false.
				if (mFindSpeakerPager.getCurrentItem() == 0) {
					mFindSpeakerPager.setCurrentItem(1);
				} else if (mFindSpeakerPager.getCurrentItem() == 1 && isShowFirstPage) {
					mFindSpeakerPager.setCurrentItem(2);
				} else {
					dismiss();
				}
			}
		});

	}

	private class FindSpeakerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return isShowFirstPage ? 3 : 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key object, so an identity check
			// is enough.
			return view == object;
		}

		/**
		 * Removes the page view added by instantiateItem when the pager drops that position.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View pager = null;
			
			// With the network page, positions 0, 1 and 2 map to showFirstPage, showSecondPage and
			// showThirdPage. Without it, positions 0 and 1 map to showSecondPage and
			// showThirdPage.
			if (isShowFirstPage) {
				if (position == 0) {
					pager = inflater.inflate(R.layout.find_speaker_pager_layout, container, false);
					showFirstPage(pager);
				} else if (position == 1) {
					pager = inflater.inflate(R.layout.find_speaker_pager_layout, container, false);
					showSecondPage(pager);
				} else if (position == 2) {
					pager = inflater.inflate(R.layout.find_speaker_pager_layout_2, container, false);
					showThirdPage(pager);
				}
			} else {
				if (position == 0) {
					pager = inflater.inflate(R.layout.find_speaker_pager_layout, container, false);
					showSecondPage(pager);
				} else if (position == 1) {
					pager = inflater.inflate(R.layout.find_speaker_pager_layout_2, container, false);
					showThirdPage(pager);
				}
			}
			
			container.addView(pager);
			
			return pager;
		}

	}

	private void showFirstPage(View pager) {
		TextView pagerText = (TextView) pager.findViewById(R.id.pager_text);
		// BufferType.SPANNABLE makes getText return a Spannable, which the cast below needs in
		// order to add a span.
		pagerText.setText(mContext.getString(R.string.no_spk_found_msg_1) + "\n\n"
				+ String.format(mContext.getString(R.string.no_spk_found_msg_1_2), lastSpkAPName) + "\n\n"
				+ String.format(mContext.getString(R.string.no_spk_found_msg_1_3), currentAPName), TextView.BufferType.SPANNABLE);
		
		Spannable str = (Spannable) pagerText.getText();
		String fullText = str.toString();
		
		int color = 0;
		
		// Context.getColor exists only from API 23. Older releases go through Resources.getColor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			color = mContext.getColor(R.color.color_init_highlight_color);
		} else {
			color = mContext.getResources().getColor(R.color.color_init_highlight_color);
		}
		
		// Highlight the current AP name
		int i = fullText.indexOf(currentAPName);
		// indexOf finds only the first occurrence, and no span is set when the name is absent.
		// Example: a 6-character name at index 40 colours characters 40 to 45, since the end index
		// 46 is exclusive.
		if(i != -1){
			str.setSpan(new ForegroundColorSpan(color), i, i + currentAPName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}
		
		((Button)pager.findViewById(R.id.pager_body_btn)).setText(R.string.change_network);
		((Button)pager.findViewById(R.id.pager_body_btn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentSender.getInstance(mContext).startAndroidWifiSettings();
			}
		});
	}
	
	private void showSecondPage(View pager) {
		TextView pagerText = (TextView) pager.findViewById(R.id.pager_text); 
		
		// Step numbers shift by one when the network page comes first, so this page reads "2." and
		// "3." instead of "1." and "2.".
		pagerText.setText("\n\n" + (isShowFirstPage ? "2. " : "1. ") + mContext.getString(R.string.no_spk_found_msg_2) + "\n\n"
				+ (isShowFirstPage ? "3. " : "2. ") + mContext.getString(R.string.no_spk_found_msg_3) + "\n\n"
				+ mContext.getString(R.string.no_spk_found_msg_3_1));
		
		((Button)pager.findViewById(R.id.pager_body_btn)).setOnClickListener(new View.OnClickListener() {

			// The cast assumes the dialog was built with a MainActivity context; any other context
			// throws ClassCastException here.
			@Override
			public void onClick(View v) {
				((MainActivity) mContext).speakerViewController.refreshDisCovery();
			}
		});
	}
	private void showThirdPage(View pager) {
		TextView pagerText_1 = (TextView) pager.findViewById(R.id.pager_text_1);
		// Continues the numbering: steps 4 and 5 with the network page, 3 and 4 without it.
		pagerText_1.setText((isShowFirstPage ? "4. " : "3. ") + mContext.getString(R.string.no_spk_found_msg_4));
		((Button)pager.findViewById(R.id.pager_body_btn_1)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentSender.getInstance(mContext).startInitialSetupActivity();
			}
		});
		
		TextView pagerText_2 = (TextView) pager.findViewById(R.id.pager_text_2);
		pagerText_2.setText((isShowFirstPage ? "5. " : "4. ") + mContext.getString(R.string.no_spk_found_msg_5));
		((Button)pager.findViewById(R.id.pager_body_btn_2)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentSender.getInstance(mContext).startPDFViewActivity();
			}
		});
	}


	/**
	 * Registered in onCreate. onPageScrolled sets the button labels and onPageSelected moves the
	 * indicator.
	 */
	public ViewPager.OnPageChangeListener mFindSpeakerPageChangeListner = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			// The buttons are looked up on every scroll callback because they are not kept in
			// fields.
			Button cancelButton = (Button) findViewById(R.id.find_speaker_cancel);
			Button nextButton = (Button) findViewById(R.id.find_speaker_next);

			// position is the leftmost visible page during a drag, so the labels change as the
			// swipe goes. The last page gets Close, earlier pages get Next, and every page after
			// the first gets Previous.
			if (position == 0) {
				cancelButton.setText(R.string.cancel);
				nextButton.setText(R.string.next);
			} else if (position == 1) {
				if (isShowFirstPage) {
					nextButton.setText(R.string.next);
					cancelButton.setText(R.string.previous);
				} else {
					nextButton.setText(R.string.close);
					cancelButton.setText(R.string.previous);
				}
			} else if (position == 2) {
				nextButton.setText(R.string.close);
				cancelButton.setText(R.string.previous);
			}

		}

		@Override
		public void onPageSelected(int position) {
			mFindSpeakerIndicator.setChecked(position);
		}

	};
}
