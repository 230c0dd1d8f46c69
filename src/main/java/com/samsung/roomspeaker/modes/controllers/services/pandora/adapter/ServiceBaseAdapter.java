/*
 * Base list adapter that keeps ServiceThumbnail rows in storage and caches downloaded thumbnails
 * in a SparseArray keyed by each row's getIndex(), not its list position. Scroll callbacks drive
 * the cache: touch or fling stops caching and cancels downloads through AdapterThumbnailManager,
 * and going idle re-enables caching, may reset the cache and requests thumbnails around the
 * visible rows. Completed downloads arrive through ImageDownloaderListener and are cached only
 * while caching is enabled, then a message to the handler refreshes the list. Subclasses append
 * rows with addContent, which also requests thumbnails for the current window.
 */
package com.samsung.roomspeaker.modes.controllers.services.pandora.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.ArrayList;
import java.util.List;

public abstract class ServiceBaseAdapter extends BaseAdapter implements
		ImageDownloadingTask.ImageDownloaderListener {
	protected final static int SCROLL_DIRECTION_UP = 0;
	protected final static int SCROLL_DIRECTION_DOWN = 1;
	protected final static String TAG = "PANDORA_ADAPTER_TAG";

	protected final Context context;
	protected final LayoutInflater inflater;
	/**
	 * Final list that subclasses read and append to; clearData empties it.
	 */
	protected final ArrayList<ServiceThumbnail> storage;
	protected boolean allItemsSelected;
	protected boolean editModeActivated;
	private final AdapterThumbnailManager contentManager;

	private final int thumbsCacheSize = 3; /* amount of cached images */
	/**
	 * Resource shown when no cached bitmap is usable; stays -1 until a subclass sets it.
	 */
	protected int defaultThumb = -1;
	private final SparseArray<Bitmap> thumbsCache = new SparseArray<Bitmap>(); /* used to cache images */

	/**
	 * Updated by listScrollOccurred and used by addContent as the start of the download window.
	 */
	private int curFirstVisiblePosition;
	private int startFlingPos;
	private int endFlingPos;
	/**
	 * First visible position recorded at the previous clearCache call, compared against the new
	 * one to infer scroll direction.
	 */
	private int visibleView;

	/**
	 * Handler used to send message from background thread to UI.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Message 1 calls notifyDataSetChanged on the thread of the handler's looper;
			// onImageDownloadCompleted sends it instead of calling notifyDataSetChanged itself.
			switch (msg.what) {
			case 1: /* case for notifyDataSetChanged() */
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	private boolean canSaveImages = true; /* while the user scrolls the list, images are not cached */
	/**
	 * Starts at 5 and is replaced by the list's visible count on each listScrollOccurred call.
	 */
	private int countOfVisibleViews = 5;

	public abstract void increaseContent(List<MenuItem> menuItems);

	public ServiceBaseAdapter(Context aContext) {
		context = aContext;
		storage = new ArrayList<ServiceThumbnail>();
		inflater = LayoutInflater.from(context);
		contentManager = new AdapterThumbnailManager(this);
	}

	@Override
	public int getCount() {
		return storage != null ? storage.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return storage != null ? storage.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	protected void setThumbDrawable(View view, int index) {
		final Bitmap bitmap = thumbsCache.get(index);

		if (canSaveImages && bitmap != null) {
			if (view instanceof SpeakerListThumbnailView) {
				((SpeakerListThumbnailView) view).setThumbnailBitmap(bitmap);
			} else {
				BitmapDrawable d = new BitmapDrawable(context.getResources(),
						bitmap);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(d);
				} else {
					view.setBackgroundDrawable(d);
				}
			}
		} else {
			if (view instanceof SpeakerListThumbnailView) {
				((SpeakerListThumbnailView) view)
						.setThumbnailResource(defaultThumb);
			} else {
				view.setBackgroundResource(defaultThumb);
			}
		}
	}

	protected void clearCache(int currVisible) {
		int posToClear;

		String direction;

		// A larger first visible position than last time counts as UP and clears the row two
		// above, e.g. moving from 10 to 12 clears row 10; otherwise the row countOfVisibleViews +
		// 3 below is cleared, e.g. 12 with 5 visible clears row 20.
		if (currVisible > visibleView) {
			direction = "direction UP";
			posToClear = currVisible - 2;
		} else {
			direction = "direction DOWN";
			posToClear = currVisible + countOfVisibleViews + 3;
		}

		final String posToClearText = String.valueOf(posToClear);

		WLog.d(TAG, direction + "; posToClear= " + posToClearText);

		// Out-of-range positions are skipped; the bitmap is recycled before it leaves the cache.
		if (posToClear >= 0 && posToClear < storage.size()) {
			final int index = storage.get(posToClear).getIndex();

			if (thumbsCache.indexOfKey(index) >= 0) {
				WLog.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				final Bitmap bitmap = thumbsCache.get(index);

				if (bitmap != null) {
					bitmap.recycle();
				}

				thumbsCache.remove(index);
				WLog.d(TAG, "cache cleared");
				WLog.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
		}

		visibleView = currVisible;
	}

	/**
	 * Listener of listView scrolling. It is used to manage cache in
	 * thumbsCache. When user starts scrolling no images are saved in cache and
	 * previous download tasks are canceled. After scrolling ends, thumbnails
	 * are downloaded for the visible positions of the list. If the list was
	 * flung over more than the count of visible views, thumbsCache is reset.
	 */
	public void listScrollStateChanged(AbsListView absListView, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				canSaveImages = false;
				contentManager.cancelDownload();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				startFlingPos = absListView.getFirstVisiblePosition();
				canSaveImages = false;
				contentManager.cancelDownload();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				notifyDataSetChanged();
				canSaveImages = true;
				endFlingPos = absListView.getFirstVisiblePosition();
				final int topPos = absListView.getFirstVisiblePosition();
				final int bottomPos = absListView.getLastVisiblePosition();

				// Distance between the fling start and the idle position; more than a screenful,
				// e.g. 3 to 20 with 5 visible, empties the whole cache.
				final int scrolled = Math.abs(startFlingPos - endFlingPos);

				if (scrolled > countOfVisibleViews) {
					resetCache();
				}

				contentManager.downloadThumbs(prepareModelsForDownloadThumbs(
						topPos, bottomPos));
				break;
		}
	}

	/**
	 * Keeps the first visible position and the count of visible views
	 * updated, as they are used in
	 * {@link ServiceBaseAdapter#addContent(List)}.
	 */
	public void listScrollOccurred(int firstVisibleItem,
			int countOfVisibleItems, int totalItemCount, int scrollDirection) {
		countOfVisibleViews = countOfVisibleItems;
		curFirstVisiblePosition = firstVisibleItem;
	}

	/**
	 * Download images for positions starts from start point - 3 , end - end
	 * point + 3
	 * 
	 * @param startPoint
	 *            top === getFirstVisiblePosition()
	 * @param endPoint
	 *            bottom === getLastVisiblePosition()
	 */
	private ArrayList<SimpleThumbnailModel> prepareModelsForDownloadThumbs(
			int startPoint, int endPoint) {
		final ArrayList<SimpleThumbnailModel> adapterModels = new ArrayList<SimpleThumbnailModel>();
		if (!storage.isEmpty()) {
			int start = 0;
			int end = 0;

			// The window is three rows either side, clamped to the list: top 1 and bottom 6 with 8
			// rows give rows 0 through 7.
			if (startPoint - 3 >= 0) {
				start = startPoint - 3;
			}

			if (endPoint + 3 <= storage.size() - 1) {
				end = endPoint + 3;
			} else {
				end = storage.size() - 1;
			}

			if (!storage.isEmpty()) {
				for (int i = start; i <= end; i++) {
					String url = storage.get(i).getThumbnail();
					int index = storage.get(i).getIndex();
					// Skips rows without a URL and rows whose index is already in the cache.
					if (!TextUtils.isEmpty(url)
							&& thumbsCache.indexOfKey(index) < 0) {
						adapterModels.add(new SimpleThumbnailModel(url, index));
					}
				}
			}
		}
		return adapterModels;
	}

	public void clearData() {
		// Bitmaps dropped here are not recycled, unlike those removed by clearCache.
		contentManager.stopDownload();

		if (!storage.isEmpty()) {
			storage.clear();
		}

		if (thumbsCache.size() > 0) {
			thumbsCache.clear();
		}

		notifyDataSetChanged();
	}

	public boolean isEditModeActivated() {
		return editModeActivated;
	}

	public void setEditModeActivated(boolean isActivated) {
		editModeActivated = isActivated;
		notifyDataSetChanged();
	}

	public boolean isAllItemsSelected() {
		return allItemsSelected;
	}

	/**
	 * Appends rows and refreshes, then requests thumbnails from curFirstVisiblePosition through
	 * countOfVisibleViews rows after it, widened by three on each side.
	 */
	protected void addContent(List<ServiceThumbnail> entities) {
		storage.addAll(entities);
		notifyDataSetChanged();

		contentManager.downloadThumbs(prepareModelsForDownloadThumbs(
				curFirstVisiblePosition, curFirstVisiblePosition
						+ countOfVisibleViews));
	}

	private void resetCache() {
		// Drops all cached bitmaps without recycling them, then redraws rows with default
		// thumbnails until new downloads complete.
		thumbsCache.clear();
		notifyDataSetChanged();
		WLog.d(TAG, "cache reset");
	}

	@Override
	public void onImageDownloadingCancelled() {
		// do nothing
	}

	@Override
	public void onImageDownloadCompleted(SimpleThumbnailModel model) {
		/*
		 * Images are cached only while the list is not scrolling.
		 */
		if (canSaveImages) {
			// Stored under the model's index so setThumbDrawable finds it by row index rather than
			// list position.
			thumbsCache.put(model.getIndex(), model.getBitmap());
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onImageDownloadFailed() {
	}

}
