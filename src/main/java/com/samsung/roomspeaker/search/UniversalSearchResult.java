/*
 * Shows one search-result tab (songs, albums, artists or stations) as a list, and lets the user
 * drill down from albums into their tracks and from artists through up to two sub-levels. Rows
 * come from the adapter over the shared SearchResultData, whose per-tab change callback refreshes
 * the list and the progress text. A stack of MoreCommand entries records each level with the
 * scroll position left behind, so back navigation restores both the level and its offset. Reaching
 * the last row asks the delegate for more rows, either as a keyword search or as a browse of the
 * current id.
 */
package com.samsung.roomspeaker.search;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.search.SearchCategory.CategoryGroup;
import com.samsung.roomspeaker.search.SearchResultData.NotifyDataChanged;
import com.samsung.roomspeaker.search.SearchResultData.Section;
import com.samsung.roomspeaker.search.SearchTabHostManager.SearchTabType;

import java.util.Stack;

public class UniversalSearchResult extends Fragment implements OnItemClickListener,
		OnScrollListener, OnItemLongClickListener {
	private SearchResultAdapter mAdapter;
	private SearchCategory mCurrentCategory;
	private SearchTabType mTabType;
	private MainActivity mActivity;
	private TextView mSearchingView;
	private ListView mListview;
	private String mBrowseId;
	/**
	 * The bottom entry is the root level and is never popped; the stack size is passed to the
	 * adapter as the current depth, so it is 1 at the root.
	 */
	private Stack<MoreCommand> mCurrentDepth = new Stack<UniversalSearchResult.MoreCommand>();
	private CommandDelegate mDelegate;

	@Override
	public void onAttach(Activity activity) {
		// The host must be MainActivity, or this cast throws ClassCastException.
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
		// Without a home top manager the category falls back to MYPHONE and no delegate is set, so
		// item selection and paging requests are silently skipped.
		if (mActivity.getHomeTopManager() != null) {
			mCurrentCategory = mActivity.getHomeTopManager().getInitCategory();
			mDelegate = mActivity.getHomeTopManager().getCommandDelegate();
		} else {
			mCurrentCategory = new SearchCategory(CategoryGroup.MYPHONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getActivity().getResources();
		// The fragment tag is matched against the localized tab names; if none matches, mTabType
		// stays null. A fragment added without a tag throws NullPointerException here.
		if (getTag().equals(SearchTabType.SONG.toString(res))) {
			mTabType = SearchTabType.SONG;
		} else if (getTag().equals(SearchTabType.ALBUMS.toString(res))) {
			mTabType = SearchTabType.ALBUMS;
		} else if (getTag().equals(SearchTabType.ARTISTS.toString(res))) {
			mTabType = SearchTabType.ARTISTS;
		} else if (getTag().equals(SearchTabType.STATIONS.toString(res))) {
			mTabType = SearchTabType.STATIONS;
		}

		mAdapter = new SearchResultAdapter(getActivity(), mTabType,
				mCurrentCategory, new BackClickListener());
		SearchResultData.getInstance().setOnDataChangedListener(mTabType,
				new TableAdatperNotifyCahngedLinstener());

		initListState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.universal_search_result,
				container, false);
		mSearchingView = (TextView) root.findViewById(R.id.search_progress);
		mListview = (ListView) root.findViewById(R.id.search_result_list);

		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(this);
		mListview.setOnScrollListener(this);
		mListview.setOnItemLongClickListener(this);
		// Starts with the progress text shown; onResume and the data-change listener hide it once
		// the adapter has rows.
		setSearching(true);
		return root;
	}

	private void initListState() {
		// After a drill-down the tab type is a sub-level such as ALBUMS_SONG, so a reset takes the
		// tab type from the root entry; for example, ALBUMS then ALBUMS_SONG at depth 2 resets to
		// ALBUMS.
		if (mCurrentDepth.size() > 1) {
			MoreCommand command = mCurrentDepth.get(0);
			mTabType = command.mtabtype;
		}

		mCurrentDepth.clear();
		mCurrentDepth.add(new MoreCommand(mCurrentCategory, mTabType, 0, 0));
		mBrowseId = null;
		notifyAdapterSateChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		/** ListView 모드 다시 셋팅. */
		setSearching(mAdapter.getCount() == 0);
		mAdapter.notifyDataSetChanged();
		updateNoResult();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Called after every stack change so the adapter renders rows for the new depth, category and
	 * tab.
	 */
	private void notifyAdapterSateChanged() {
		mAdapter.setAdapterState(mCurrentDepth.size(), mCurrentCategory,
				mTabType);
	}

	private void changeListDepth(SearchCategory cat, SearchTabType type) {
		mCurrentCategory = cat;
		mTabType = type;
		MoreCommand preListInfo;
		int preIndex;
		int preY;
		// Captures the first visible row and its pixel offset before leaving, so onHistoryBack can
		// return to the same spot.
		preIndex = mListview.getFirstVisiblePosition();
		View view = mListview.getChildAt(0);
		preY = view == null ? 0 : view.getTop();

		// The new entry carries the browse id set by the caller just before this call, together
		// with the scroll position of the level below it.
		preListInfo = new MoreCommand(cat, type, preIndex, preY);
		preListInfo.mbrowseId = mBrowseId;
		mCurrentDepth.add(preListInfo);

		notifyAdapterSateChanged();
		// Each new level opens at the top of the list.
		mListview.setSelectionFromTop(0, 0);
		updateNoResult();
	}

	/** 더보기 검색 */
	private void searchMore() {
		// Browse-based tabs page by browse id, so there is nothing to request without one.
		if (((mTabType == SearchTabType.ALBUMS_SONG)
				|| (mTabType == SearchTabType.ARTISTS_1DEPTH) || (mTabType == SearchTabType.ARTISTS_2DEPTH))) {
			if (TextUtils.isEmpty(mBrowseId)) {
				return;
			}
		}
		CategoryGroup group = mCurrentCategory.getGroupType();
		// Paging is only requested for the local phone library and CP categories.
		if (group != CategoryGroup.MYPHONE && group != CategoryGroup.CP) {
			return;
		}

		/** 로컬과 CP 의 경우에만 한다. */
		Section part = mAdapter.getHeaderItem();
		if (part == null) {
			return;
		}

		// Marking the section as loading stops onScroll from firing repeated requests while one is
		// pending; the current row count is sent as the start offset.
		part.setLoading(true);
		int count = part.getCurentCount();

		if (((mTabType == SearchTabType.ALBUMS_SONG)
				|| (mTabType == SearchTabType.ARTISTS_1DEPTH) || (mTabType == SearchTabType.ARTISTS_2DEPTH))) {
			boolean isAlbum = false;
			if (mCurrentCategory.getBrowserKey() != null)
				isAlbum = mCurrentCategory.getBrowserKey().isAlbum();

			if (mDelegate != null)
				mDelegate.onSearchBrowse(mCurrentCategory, mTabType, mBrowseId,
					count, isAlbum);
		} else {
			if (mDelegate != null)
				mDelegate.onSearchMore(mCurrentCategory, mTabType, SearchResultData
					.getInstance().getKeyword(), count);
		}
	}

	private void onHistoryBack() {
		// The root entry stays, so back at the root does nothing.
		if (mCurrentDepth.size() > 1) {
			MoreCommand current = mCurrentDepth.pop();
			MoreCommand preCativity = mCurrentDepth.peek();
			mTabType = preCativity.mtabtype;
			mCurrentCategory = preCativity.mcategory;
			mBrowseId = preCativity.mbrowseId;
			notifyAdapterSateChanged();
			// Restores the scroll position that was saved in the popped entry when this level was
			// left.
			mListview.setSelectionFromTop(current.mpreIndex, current.mpreY);
			updateNoResult();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int type = mAdapter.getItemViewType(position);
		SearchItem item = mAdapter.getItem(position);
		switch (type) {
		/** 결과 아이템 */
		case SearchResultAdapter.TYPE_ITEM:
			boolean isAlbum = false;
			if (item.getCategory().getBrowserKey() != null)
				isAlbum = item.getCategory().getBrowserKey().isAlbum();

			// Routing: an album opens its track list; an artist either plays or opens
			// ARTISTS_1DEPTH; an album-keyed item at ARTISTS_1DEPTH opens ARTISTS_2DEPTH; anything
			// else is handed to the delegate as a selection.
			if (mTabType == SearchTabType.ALBUMS) {
				/** Albums 에서 들어온 아이템은 Album 곡리스트를 보여준다. */
				mBrowseId = item.getObjectId();
				changeListDepth(item.getCategory(), SearchTabType.ALBUMS_SONG);
			} else if (mTabType == SearchTabType.ARTISTS) {
				/** 1Depth 아이템은 서브 아이템을 보여준다. */
				if (item.isArtistPlayback()) {
					// Play 하기.
					if (mDelegate != null) {
						mDelegate.onItemSelect(item);
					}
				} else {
					mBrowseId = item.getObjectId();
					changeListDepth(item.getCategory(),
							SearchTabType.ARTISTS_1DEPTH);
				}
			} else if (mTabType == SearchTabType.ARTISTS_1DEPTH && isAlbum) {
				mBrowseId = item.getObjectId();
				changeListDepth(item.getCategory(),
						SearchTabType.ARTISTS_2DEPTH);
			} else {
				if (mDelegate != null)
					mDelegate.onItemSelect(item);
			}
			break;

		// A separator row works as a back button.
		case SearchResultAdapter.TYPE_SEPARATOR:
			onHistoryBack();
			break;

		/** 섹션 */
		case SearchResultAdapter.TYPE_MORE:
			// A "more" row pushes a level for that section's category while keeping the same tab.
			changeListDepth(item.getCategory(), mTabType);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean isConsumed = false;
		View mediaMenu = view.findViewById(R.id.media_menu_btn);
		// A long press is forwarded to the row's menu button only when the button is visible;
		// otherwise it returns false so normal long-click handling goes on.
		if (mediaMenu != null && mediaMenu.getVisibility() == View.VISIBLE) {
			mediaMenu.performClick();
			isConsumed = true;
		}

		return isConsumed;
	}

	public void setSearching(boolean searching) {
		// Needs onCreateView to have run first, because mSearchingView is null before then.
		mSearchingView.setVisibility(searching ? View.VISIBLE : View.GONE);
	}

	/** 리스트 업데이트 등 서정 */
	public void changeCategory(SearchCategory cat, boolean ischnage) {
		// Switching category discards all drill-down levels and starts again from a single root
		// entry.
		mCurrentCategory = cat;
		initListState();
		setSearching(mAdapter.getCount() == 0);
		updateNoResult();
	}

	private void updateNoResult() {

	}

	class BackClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the left settings button acts as back.
			if (v.getId() == R.id.setting_left_btn) {
				onHistoryBack();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mCurrentCategory == null) {
			return;
		}

		CategoryGroup type = mCurrentCategory.getGroupType();
		// ALL and DEVICE categories never page on scroll.
		if (type == CategoryGroup.ALL || type == CategoryGroup.DEVICE) {
			return;
		}

		// For example, 10 + 5 == 15 means the 15th and last row is on screen.
		boolean lastItemVisible = (firstVisibleItem + visibleItemCount == totalItemCount);
		if (!lastItemVisible) {
			return;
		}
		Section sec = mAdapter.getHeaderItem();
		// Requests only when the section still has rows to load and no load is already running.
		if (sec != null && !sec.isLoadComplete() && !sec.isLoading()) {
			searchMore();
		}

	}

	class TableAdatperNotifyCahngedLinstener implements NotifyDataChanged {
		@Override
		public void onNotifyDataChanged(SearchTabType tabtype) {
			if (mAdapter != null) {
				setSearching(mAdapter.getCount() == 0);
				mAdapter.notifyDataSetChanged();
			}
			updateNoResult();
		}
	}

	/**
	 * One level of the drill-down stack: what it shows, its browse id, and the scroll position of
	 * the level beneath it.
	 */
	public class MoreCommand {
		public SearchCategory mcategory;
		public SearchTabType mtabtype;
		public int mpreIndex;
		public int mpreY;
		public String mbrowseId;

		public MoreCommand(SearchCategory mcategory, SearchTabType mtabtype,
				int index, int y) {
			this.mcategory = mcategory;
			this.mtabtype = mtabtype;
			this.mpreIndex = index;
			this.mpreY = y;
		}
	}

	/**
	 * Supplied by the home top manager. In onSearchMore, startIndex is the number of rows already
	 * loaded; in onSearchBrowse, count plays the same role.
	 */
	public interface CommandDelegate {
		void onItemSelect(SearchItem item);

		void onSearchMore(SearchCategory category, SearchTabType tab,
				String query, int startIndex);

		void onSearchBrowse(SearchCategory category, SearchTabType tab,
				String browseId, int count, boolean isAlbum);
	}
}
