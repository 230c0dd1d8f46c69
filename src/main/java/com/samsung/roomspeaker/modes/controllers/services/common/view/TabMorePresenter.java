/*
 * Builds the More tab of a services tab host as three pages swapped inside this tab's view: page 1
 * lists the submenus from index 3 on, page 2 reorders the whole submenu list by drag and drop, and
 * page 3 is a common content presenter. emptyView, listView and getAdapter delegate to page 3.
 * reset shows page 1, open shows page 3, and the page buttons swap pages after a short delay.
 * Pressing done on page 2 saves the new id order, retitles the first three host tabs and refills
 * page 1 through an order-changed listener.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropController;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropListView;
import com.samsung.roomspeaker._genwidget.customlistview.ListStatesListener;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.widget.ViewPresenter;

import java.util.ArrayList;
import java.util.List;

public class TabMorePresenter extends TabPresenter{
	
	/**
	 * Initial submenu order shared by all pages; page 1 shows it from index 3 on, and page 2 edits
	 * copies of it, so this list itself is never reordered.
	 */
	final List<SubmenuItem> mSubMenuItems;

	private ViewGroup mPageView;
	private TabPresenter mPage3;
	private Page2 mPage2;
	private Page1 mPage1;
	private OnSubMenuClickListener mOnSubMenuClickListener;

	/**
	 * Adapter of page 2's drag-and-drop list; the done handler reads the new order from it, and
	 * cancel replaces it with a fresh adapter over the restored order.
	 */
	private ServicesAdapter dragAndDropAdapter;
	

	/**
	 * view hosts whichever page is visible, while pageView is the parent page 3 is built into;
	 * initContent must run before reset, because reset adds page 1's view.
	 */
	private TabMorePresenter(ViewGroup view, ServicesTabHostPresenter tabHost, List<SubmenuItem> subMenus, ViewGroup pageView) {
		super(view, tabHost);
		mPageView = pageView;
		
		mSubMenuItems = subMenus;
		initContent(view, subMenus);
		reset();
	}

	@Override
	public EmptyView emptyView() {
		return mPage3.emptyView();
	}

	@Override
	public PullToRefreshListView listView() {
		return mPage3.listView();
	}

	@Override
	public ServicesAdapter getAdapter() {
		return mPage3.getAdapter();
	}

	@Override
	public void close() {
		reset();
	}
	
	@Override
	public void onDestroy() {
		// Page 1 must be destroyed while page 3 is still set, because page 1's onDestroy clears
		// the adapter returned by getAdapter, which comes from page 3.
		if(mPage1 != null) {
			mPage1.onDestroy();
		}
		mPage1 = null;

		if(mPage2 != null) {
			mPage2.onDestroy();
		}
		mPage2 = null;

		if(mPage3 != null) {
			mPage3.onDestroy();
		}
		mPage3 = null;
		super.onDestroy();
	}

	@Override
	public void open() {
		// Shows page 3 at once, without the delay used by the page buttons.
		getView().removeAllViews();
		getView().addView(mPage3.getView());
	}

	@Override
	public void reset() {
		// Back to the submenu list; close and the constructor both land here.
		getView().removeAllViews();
		getView().addView(mPage1.getView());
	}
	
	@Override
	public void setOnSubMenuClickListener(OnSubMenuClickListener listener) {
		mOnSubMenuClickListener = listener;
	}

	static TabMorePresenter newInstance(ViewGroup view, ServicesTabHostPresenter tabHost, List<SubmenuItem> subMenus, ViewGroup pageView) {
		return new TabMorePresenter(view, tabHost, subMenus, pageView);
	}
	
	private void initContent(ViewGroup view, List<SubmenuItem> subMenus) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		// Inflated without a parent; reset or change attaches them to this tab's view later.
		View page1View = layoutInflater.inflate(R.layout.services_tab_more_page_01, null);
		View page2View = layoutInflater.inflate(R.layout.services_tab_more_page_02, null);

		mPage1 = new Page1((ViewGroup) page1View);
		mPage2 = new Page2((ViewGroup) page2View);
		
		// Page 3 is built into mPageView rather than into this tab's view and shares the same tab
		// host.
		mPage3 = CommonTabPresenter.createTabPresenter(mPageView, getTabHost());
		
		mPage2.setOrderChangedListener(new TabPresenter.OnOrderChangedListener() {
			
			@Override
			public void onOrderChanged(List<SubmenuItem> list) {
				mPage1.mAdapter.clear();
				// The first three items become host tabs, so page 1 keeps only the rest; for
				// example a new order [D,A,B,C,E] leaves page 1 showing C and E.
				mPage1.mAdapter.addBottom(list.subList(3, list.size()));
			}
		});
	}


	private abstract class Page extends  ViewPresenter {
		protected static final int DELAY_MILLIS = 60;

		protected Page(ViewGroup view) {
			super(view);
		}

		/**
		 * The swap is posted 60 ms later, so it runs after the current click handler returns; in
		 * cancel, the list restore therefore happens before page 1 appears.
		 */
		protected void change(final Page page) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					
					// Same container that open and reset fill, so only one page is ever attached.
					ViewGroup parent = TabMorePresenter.this.getView();
					parent.removeAllViews();
					parent.addView(page.getView());
				}
			}, DELAY_MILLIS);
		}
	}

	private final class Page1 extends Page{

		private ListView mListView;
		private final ServicesAdapter mAdapter;

		protected Page1(ViewGroup view) {
			super(view);
			
			mListView = (ListView) view.findViewById(R.id.lv_submenus);
			if(mListView != null) {
				// Cache hint 0 is transparent, so the list's background shows while scrolling.
				mListView.setCacheColorHint(0);
				mListView.setDrawingCacheEnabled(false);
				mListView.setScrollingCacheEnabled(false);
				Drawable lLine = view.getResources().getDrawable(R.drawable.list_line);
				mListView.setDivider(lLine);
				mListView.setDividerHeight(1);
			}

			// Requires at least three submenus, or subList throws IndexOutOfBoundsException.
			mAdapter = new ServicesMoreSubMenuAdapter(getActivity(), mSubMenuItems.subList(3, mSubMenuItems.size()), null, null);
			mAdapter.allowDividers(false);
			if(mListView != null) {
				mListView.setAdapter(mAdapter);
			}
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// Forwards the id and title of the tapped row; taps are ignored while no
					// listener is set.
					if(mOnSubMenuClickListener != null) {
						RowData rowDataItem = mAdapter.getRowDataItem(position);
						mOnSubMenuClickListener.onSubMenuClicked(rowDataItem.getId(), rowDataItem.getTitle());
					}
					
				}
			});
			
			getView().findViewById(R.id.btn_edit_menu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					change(mPage2);
				}
			});
		}

		@Override
		public void onDestroy() {
			// This clears the adapter from page 3, not mAdapter.
			ServicesAdapter adapter = TabMorePresenter.this.getAdapter();
			if(adapter != null) {
				adapter.clear();
			}
			if(mListView != null) {
				mListView.setOnItemClickListener(null);
				mListView.setOnScrollListener(null);
				mListView.setAdapter(null);
				mListView = null;
			}
			super.onDestroy();
		}
	}

	private final class Page2 extends Page {
		private DragAndDropListView dragAndDropListView;
		/**
		 * mmItems is the working order that drops change; mmItemsCopy is the last confirmed order
		 * that cancel restores.
		 */
		private List<SubmenuItem> mmItems;
		private List<SubmenuItem> mmItemsCopy;

		private OnOrderChangedListener mOrderChangedListener;
		
		protected Page2(ViewGroup view) {
			super(view);
			getView().findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPressDoneBtn();
					change(mPage1);

				}
			});

			getView().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new adapter is built because drops also called reorder on the old one,
					// which would otherwise keep the cancelled order.
					change(mPage1);
					mmItems.clear();
					mmItems.addAll(mmItemsCopy);
					
					dragAndDropAdapter = new ServicesMoreAdapterDnD(getActivity(), mmItems,
							"More+", "More+");
					dragAndDropAdapter.setEditable(true);
					dragAndDropListView.setAdapter(dragAndDropAdapter);
					
					// Redraw the list with the restored order
					dragAndDropListView.invalidateViews();

				}
			});

			initDragAndDropList();
		}

		private void initDragAndDropList() {
			// Separate copies, so drags change neither the initial list nor the saved order.
			mmItems = new ArrayList<SubmenuItem>(mSubMenuItems);
			mmItemsCopy = new ArrayList<SubmenuItem>(mSubMenuItems);
			dragAndDropListView = (DragAndDropListView) getView().findViewById(R.id.lv_drag_n_drop);
			dragAndDropAdapter = new ServicesMoreAdapterDnD(getActivity(), mmItems,
					"More+", "More+");
			dragAndDropAdapter.setEditable(true);
			dragAndDropListView.setAdapter(dragAndDropAdapter);
			
			// Redraw the list with the new adapter
			dragAndDropListView.invalidateViews();

			// The controller both manages dragging and receives the list's touches; removal is
			// off, so a drag can only move an item.
			DragAndDropController dragController = new DragAndDropController(dragAndDropListView, R.id.drag_area);
			dragController.setEnableRemove(false);
			dragController.setEnableSort(true);
			dragController.setDraggedItemInitMode(DragAndDropController.MODE_ON_DOWN);
			dragAndDropListView.setDraggingItemManager(dragController);
			dragAndDropListView.setOnTouchListener(dragController);
			dragAndDropListView.setListStatesListener(new ListStatesListener() {

				@Override
				public void onDrop(int from, int to) {
					// Adapter and mmItems are reordered with the same indices to stay in step,
					// since done reads ids from the adapter but hands mmItems to the listener.
					dragAndDropAdapter.reorder(from, to);
					Utils.reorder(mmItems, from, to);
					dragAndDropListView.invalidateViews();
				}

				@Override
				public void onDrag(int from, int to) { /*ignored*/}

				@Override
				public void onRemove(int which) {/*ignored*/}
			});
			dragAndDropListView.setDragEnabled(true);
		}

		void setOrderChangedListener(OnOrderChangedListener listener) {
			mOrderChangedListener = listener;
		}
		
		/**
		 * Confirms the current order; copying it into mmItemsCopy makes a later cancel return
		 * here.
		 */
		private void onPressDoneBtn() {
			
			// writing changes to shared preferences
			mmItemsCopy.clear();
			mmItemsCopy.addAll(mmItems);
			// Ids are saved as strings in adapter order, under the service's name as the
			// preference key.
			int count = dragAndDropAdapter.getCount();
			List<String> mSortedSubmenuIds = new ArrayList<String>(count);
			for(int i = 0; i < count; i++) {
				String subMenuId = String.valueOf(dragAndDropAdapter.getItemId(i));
				mSortedSubmenuIds.add(subMenuId);
			}
			MultiRoomUtil.getSharedPreference().writeStringList(getTabHost().getServicesInfo().getName(), mSortedSubmenuIds);
			
			// update tabs and corresponding types
			
			for(int i = 0; i < 3; i++ ){
				View tab = getTabHost().getView().getTabWidget().getChildAt(i);
				TextView tv = (TextView) tab.findViewById(R.id.tv_tab_title);
				String title = String.valueOf(dragAndDropAdapter.getItemTitle(i));
				String subMenuId = String.valueOf(dragAndDropAdapter.getItemId(i));
				tv.setText(title);
				// The tag carries the new submenu id, so the tab now refers to the moved item.
				tab.setTag(subMenuId);
				
				TabType tabType = getTabHost().tabTypes().get(i);
				tabType.setRoot(title);
				((TabTypeImpl) tabType).setTitle(title);
				((TabTypeImpl) tabType).setSubMenuId(subMenuId);
			}

			// The listener refills page 1 with the items from index 3 on.
			if(mOrderChangedListener != null) {
				mOrderChangedListener.onOrderChanged(mmItems);
			}
		}
	}
}
