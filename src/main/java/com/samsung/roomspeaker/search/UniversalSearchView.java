/*
 * Search input panel made of a category button and a single-line text field with a clear button. A
 * three-value visibility state follows the field: idle, focused and empty, or holding text. It
 * decides whether the clear button and the hint are shown. Pressing Done sends the text to
 * OnSearchListener, the clear button reports onDeleteQuery, and the category button reports
 * onShowCategory. setCategory sets the category icon from a device thumbnail, a CP icon resource
 * or the group's default.
 */
package com.samsung.roomspeaker.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.modes.model.SimpleTextWatcher;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.search.SearchCategory.CategoryGroup;
import com.samsung.roomspeaker.search.UniversalSearchManager.SearchListMatcher;

/**
 * 사용자 입력 영역을 담당한다.
 * 키입력, 카테고리 아이콘
 */

public class UniversalSearchView extends FrameLayout {

	private OnSearchListener searchListener;
	private EditText searchEditText;
	private View searchReset;
	private View mCategoryBtn;

	private ImageView mCategoryIcon;
	private View mCategoryArrow;
	private TextView mCategoryTitle;
	/**
	 * SHOW_SEARCH is idle, INPUT is active with an empty field, and INPUT_TEXT is active with text
	 * in the field.
	 */
	private enum VisibilityState {
		SHOW_SEARCH, INPUT, INPUT_TEXT
	}
	private VisibilityState currentVisibilityState;

	public UniversalSearchView(Context context) {
		super(context);
		init();
	}

	public UniversalSearchView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public UniversalSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public interface OnSearchListener {
		void onSearchQuery(String query);

		void onDeleteQuery();

		void onShowCategory();
	}

	public void setSearchListener(OnSearchListener SearchListener) {
		this.searchListener = SearchListener;
	}

	public boolean isInInputMode() {
		// Touching or typing leaves SHOW_SEARCH; only cancelSearch, reached through clearInput,
		// returns to it.
		return (currentVisibilityState != VisibilityState.SHOW_SEARCH);
	}

	@Override
	public boolean isFocused() {
		return searchEditText.isFocused();
	}

	public String getCurrentQuery() {
		return Utils.getStringValue(searchEditText.getText());
	}

	public void clearInput() {
		cancelSearch();
	}

	@Override
	public void clearFocus() {
		this.searchEditText.clearFocus();
		hideSoftInputMethod();
	}

	public void setFocus() {
		showSoftInputMethod();
	}

	public void hideSoftInputMethod() {
		Utils.hideSoftKeyboard(getContext(), searchEditText);
	}

	public void showSoftInputMethod() {
		if (searchEditText != null) {
			searchEditText.clearFocus();
			searchEditText.requestFocus();
			Utils.showSoftKeyboard(getContext(), searchEditText);
		}
	}

	private void cancelSearch() {
		// setText("") fires the text watcher, which sets INPUT, so SHOW_SEARCH must be set after
		// it for the panel to end idle.
		clearFocus();
		searchEditText.setText("");
		setVisibilityState(VisibilityState.SHOW_SEARCH);
	}

	private void setVisibilityState(VisibilityState visibility) {

		// Repeated requests for the same state are ignored.
		if (this.currentVisibilityState != visibility) {
			this.currentVisibilityState = visibility;
			switch (visibility) {

			case SHOW_SEARCH:
				searchReset.setVisibility(View.GONE);
				searchEditText.setHint(getHintString());
				break;
			case INPUT:
				searchReset.setVisibility(View.GONE);
				searchEditText.setHint(getHintString());
				break;
			case INPUT_TEXT:
				searchReset.setVisibility(View.VISIBLE);
				// The hint is removed while text is present.
				searchEditText.setHint("");
				break;
			default:
				break;
			}
		}
	}

	private OnClickListener mCategoryListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (searchListener != null) {
				searchListener.onShowCategory();
			}
		}
	};

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.universal_search_panel,
				this);
		mCategoryBtn = findViewById(R.id.search_category);
		mCategoryBtn.setOnClickListener(mCategoryListener);
		mCategoryIcon = (ImageView) findViewById(R.id.icon_category);
		mCategoryTitle = (TextView) findViewById(R.id.tv_category);
		mCategoryArrow = findViewById(R.id.icon_arrow);
		searchEditText = (EditText) findViewById(R.id.search_form);
		searchReset = findViewById(R.id.clean_search_form);
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		searchEditText.setLines(1);
		searchEditText.setSingleLine();
		searchEditText.setHint(getHintString());

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Other editor actions return false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideSoftInputMethod();
					if (searchListener != null) {
						searchListener.onSearchQuery(searchEditText.getText()
								.toString());
					}
					handled = true;
				}
				return handled;
			}
		});

		searchEditText.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returns false so the EditText still handles the touch itself, for example to
				// place the cursor.
				if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN)) {
					showSoftInputMethod();
				}
				if ((motionEvent.getAction() == MotionEvent.ACTION_UP)) {
					String currentQuery = searchEditText.getText().toString();
					setVisibilityState((currentQuery.length() == 0 ? VisibilityState.INPUT
							: VisibilityState.INPUT_TEXT));
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String currentQuery = searchEditText.getText().toString();
				// Every edit, including setText from setSearchQuery or the clear button, sets
				// INPUT or INPUT_TEXT, so clearing text this way never returns to SHOW_SEARCH.
				setVisibilityState((currentQuery.isEmpty() ? VisibilityState.INPUT
						: VisibilityState.INPUT_TEXT));
			}
		});
		searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideSoftInputMethod();
				}
			}
		});

		searchReset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Keeps focus in the field; emptying it makes the watcher switch to INPUT, which
				// hides this button.
				searchEditText.requestFocus();
				searchEditText.setText("");
				if (searchListener != null) {
					searchListener.onDeleteQuery();
				}
			}
		});
		// currentVisibilityState starts null, so this first call always runs the switch and hides
		// the clear button.
		setVisibilityState(VisibilityState.SHOW_SEARCH);
	}

	private String getHintString() {
		// The hint format is filled with the localized words for songs, albums and artists.
		String format = getContext().getString(R.string.search_hint);
		String hint = String.format(format, getContext().getString(R.string.songs),
				getContext().getString(R.string.albums),
				getContext().getString(R.string.artists));

		return hint;
	}

	public void setSearchQuery(String query) {
		hideSoftInputMethod();
		searchEditText.setText(query);
		if (!TextUtils.isEmpty(query)) {
			// Puts the cursor after the last character.
			searchEditText.setSelection(query.length());
		}
	}

	public void setCategory(SearchCategory category, ImageLoader imageloader) {
		// Each call resets the views to icon and arrow shown and title hidden before the
		// group-specific branch.
		mCategoryIcon.setVisibility(View.VISIBLE);
		mCategoryArrow.setVisibility(View.VISIBLE);
		mCategoryTitle.setVisibility(View.GONE);
		// A device icon is loaded through the image loader from a thumbnail URI looked up by the
		// category's item id.
		if (category.getGroupType() == CategoryGroup.DEVICE) {
			String uri = SearchListMatcher.getDeviceThumbnail(category
					.getItemId());
			imageloader.displayImage(uri, mCategoryIcon);
		} else if (category.getGroupType() == CategoryGroup.CP) {

			int resId = category.getIconRes();

			mCategoryIcon.setImageResource(resId);
		} else {
			// Other groups use the group-only overload below.
			setCategory(category.getGroupType());
		}
	}

	// 전체와 MYPHONE 타입만 설정한다.
	public void setCategory(CategoryGroup category) {
		// ALL shows the text title instead of an icon; MYPHONE picks the phone or tablet icon from
		// the app device type; other groups leave the views unchanged.
		if (category == CategoryGroup.ALL) {
			mCategoryIcon.setVisibility(View.GONE);
			mCategoryTitle.setVisibility(View.VISIBLE);
		} else if (category == CategoryGroup.MYPHONE){
			mCategoryIcon.setVisibility(View.VISIBLE);
			mCategoryTitle.setVisibility(View.GONE);
			mCategoryIcon.setImageResource(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE? R.drawable.icon_s_devices_phone: R.drawable.icon_s_devices_tab);
		}
	}
	
	public void initMyPhoneCategory(){
		// INVISIBLE keeps the arrow's space in the layout. With the listener removed, the category
		// list cannot be opened; a later setCategory shows the arrow again but does not restore
		// the listener.
		mCategoryArrow.setVisibility(View.INVISIBLE);
		mCategoryBtn.setOnClickListener(null);
	}
	
}
