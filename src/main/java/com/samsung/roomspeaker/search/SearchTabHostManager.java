/*
 * Builds a four-tab result strip (songs, artists, albums, stations) and inserts it into the search
 * container. Each tab hosts a UniversalSearchResult fragment whose tag is the tab's localized
 * title. The constructor inflates the strip, attaches it and hides it; callers show it with
 * show(true). changeCategory enables or disables the stations tab for the category's group,
 * optionally returns to the first tab, and forwards the category to each tab fragment the fragment
 * manager currently holds. The stations tab is disabled rather than removed, so tab indices stay
 * fixed at 0 to 3.
 */
package com.samsung.roomspeaker.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.samsung.roomspeaker.R;

public class SearchTabHostManager {
	private FragmentTabHost mTabHost;
	private FragmentManager mFragmentManager;
	/**
	 * Indicator values pick the tab background in getSelector: left-edge, middle or right-edge
	 * shape.
	 */
	private static final int INDICATOR_LEFT = 0;
	private static final int INDICATOR_CENTER = 1;
	private static final int INDICATOR_RIGHT = 2;
	private Context mContext;
	private ViewGroup mTabLayout;
	private FrameLayout mResultContainer;

	/**
	 * Fragment에서 지정되는 태그
	 * 
	 */
	enum SearchTabType {
		/**
		 * Only these four constants carry a string resource, and that string is also the tab tag
		 * used to find their fragments; the rest hold -1.
		 */
		SONG(R.string.songs),
		ARTISTS(R.string.artists), 
		ALBUMS(R.string.albums), 
		STATIONS(R.string.stations), 
		ARTISTS_1DEPTH(-1),
		ARTISTS_2DEPTH(-1), 
		ALBUMS_SONG(-1);

		private int mResId = -1;

		private SearchTabType(int resId) {
			mResId = resId;
		}

		public String toString(Resources r) {
			// Constants without a resource fall back to their enum name, so ARTISTS_1DEPTH yields
			// "ARTISTS_1DEPTH".
			return -1 != mResId ? r.getString(mResId) : SearchTabType.this.toString();
		}

		public int getId() {
			return mResId;
		}
	}

	public SearchTabHostManager(Context ctx, FragmentManager fragmentManager, View root, SearchCategory initCategory) {
		mContext = ctx;
		mFragmentManager = fragmentManager;
		init(fragmentManager, root, initCategory);
	}

	/**
	 * 로컬검색용 TabHost
	 */
	@SuppressLint("InflateParams")
	private void init(FragmentManager fragmentManager, View root, SearchCategory initCategory) {
		mResultContainer = (FrameLayout) root.findViewById(R.id.search_container);
		// Inflated without a parent because it is added to mResultContainer by hand once the tabs
		// exist.
		mTabLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.search_tabhost, null, false);
		mTabHost = (FragmentTabHost) mTabLayout.findViewById(android.R.id.tabhost);
		// setup must run before any addTab call, which needs the fragment manager and the content
		// container id.
		mTabHost.setup(mContext, fragmentManager, android.R.id.tabcontent);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				
			}
		});
		boolean myPhoneFlag = false;
		if (initCategory.getGroupType() == SearchCategory.CategoryGroup.MYPHONE)
			myPhoneFlag = true;
		
		// The call order fixes the tab indices: SONG 0, ARTISTS 1, ALBUMS 2, STATIONS 3.
		// removeStationTab and addStationTab hard-code index 3 on that basis.
		setupTab(UniversalSearchResult.class, SearchTabType.SONG.getId() , INDICATOR_LEFT);
		setupTab(UniversalSearchResult.class, SearchTabType.ARTISTS.getId(), INDICATOR_CENTER);
		setupTab(UniversalSearchResult.class, SearchTabType.ALBUMS.getId() , INDICATOR_CENTER);
		setupTab(UniversalSearchResult.class, SearchTabType.STATIONS.getId(), INDICATOR_RIGHT);
		
		if(myPhoneFlag){
			removeStationTab();
		}
		mResultContainer.addView(mTabLayout);
		// The strip starts hidden until a caller calls show(true).
		show(false);
	}

	/**
	 * ALL and CP groups enable the stations tab, MYPHONE and DEVICE disable it, and any other
	 * group leaves it unchanged.
	 */
	private void switchTab(SearchCategory category) {
		switch (category.getGroupType()) {
		case ALL:
		case CP:
			addStationTab();
			break;
		case MYPHONE:
		case DEVICE:
			removeStationTab();
			break;
		default:
			break;
		}
	}

	/**
	 * Specific Category로 들어갈 경우 Station Tab을 제거 하기 위하여 구현 TabHost에서 index라
	 * 하나 지우면 한칸씩 땡겨져서 disable로 처리
	 */
	public void removeStationTab() {
		// The tab and its label are disabled separately so the label text also draws in its
		// disabled state.
		mTabHost.getTabWidget().getChildAt(3).setEnabled(false);
		TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.tabsText);
		tv.setEnabled(false);

		// If stations was selected, the host falls back to the songs tab so the disabled tab is
		// not left showing.
		int currentTabIndex = mTabHost.getCurrentTab();
		if (currentTabIndex == 3) {
			mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * 위와 같이 dept가 바뀌면서 지워져서 disable된 station을 enable로 바꿈
	 */
	public void addStationTab() {
		mTabHost.getTabWidget().getChildAt(3).setEnabled(true);
		TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.tabsText);
		tv.setEnabled(true);
	}

	/**
	 * Tab 설정
	 * 
	 * @param clss
	 * @param nameResId
	 * @param indicator
	 */
	private void setupTab(final Class<?> clss, final int nameResId, int indicator) {
		Resources resources = mContext.getResources();
		// The localized title doubles as the tab tag, and getFragment rebuilds the same string to
		// find the fragment.
		String tag = resources.getString(nameResId);
		View tabView = createTabView(nameResId, indicator);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabView);
		mTabHost.addTab(tabSpec, clss, null);
	}

	@SuppressWarnings("deprecation")
	private Drawable getSelector(int indicator) {
		int resId = -1;
		switch (indicator) {
		case INDICATOR_LEFT:
			resId = R.drawable.tab_bg_selector_left;
			break;
		case INDICATOR_CENTER:
			resId = R.drawable.tab_bg_selector_normal;
			break;
		case INDICATOR_RIGHT:
			resId = R.drawable.tab_bg_selector_right;
			break;
		default:
			break;
		}
		return mContext.getResources().getDrawable(resId);
	}

	@SuppressWarnings("deprecation")
	private void setTextViewSelector(TextView tv, Drawable d) {
		tv.setBackgroundDrawable(d);
	}

	/**
	 * TabView를 만들어주는 Method
	 * 
	 * @param nameResId
	 *            Tab Text ResId
	 * @param indicator
	 *            Tab 구분용 indicator (0:맨왼쪽, 1:가운데 인거, 2:맨오른쪽)
	 * @return 탭 View 인스턴스
	 */
	@SuppressLint("InflateParams")
	private View createTabView(int nameResId, int indicator) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.search_tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		setTextViewSelector(tv, getSelector(indicator));
		tv.setText(nameResId);
		return view;
	}

	/**
	 * Looks a fragment up by the tag setupTab gave it. Returns null while FragmentTabHost has not
	 * yet created that tab's fragment.
	 */
	public UniversalSearchResult getFragment(SearchTabType type) {
		Resources resources = mContext.getResources();
		String tag = resources.getString(type.getId());
		return ((UniversalSearchResult) mFragmentManager.findFragmentByTag(tag));
	}

	public void changeCategory(SearchCategory category, boolean init) {
		switchTab(category);
		// With init set, selection returns to the songs tab before the fragments receive the new
		// category.
		if(init)
			mTabHost.setCurrentTab(0);
		
		// Each tab is looked up separately and skipped when its fragment does not exist yet.
		UniversalSearchResult fragment = getFragment(SearchTabType.SONG);
		if (fragment != null) {
			fragment.changeCategory(category, init);
		}
		fragment = getFragment(SearchTabType.ALBUMS);
		if (fragment != null) {
			fragment.changeCategory(category, init);
		}
		fragment = getFragment(SearchTabType.ARTISTS);
		if (fragment != null) {
			fragment.changeCategory(category, init);
		}
		fragment = getFragment(SearchTabType.STATIONS);
		if (fragment != null) {
			fragment.changeCategory(category, init);
		}
	}

	/**
	 * Show the Universal Tabhost
	 * 
	 * @param show
	 */
	public void show(boolean show) {
		if (show)
			mTabLayout.setVisibility(View.VISIBLE);
		else
			mTabLayout.setVisibility(View.GONE);
	}
}
