/*
 * Holds one process-wide play queue of media entries, capped at QUEUELIST_NUM, and the index of
 * the selected entry. getInstance creates the single instance on first use; clear empties the list
 * and drops that instance, so the next getInstance call builds a new one. Each addQueue overload
 * that takes items, and addQueuetoNext, first calls checkQueueUdn, then adds items and removes or
 * trims entries to stay within the cap. deleteQueue removes entries and shifts the selected index
 * so it keeps pointing at the same item where it can.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.util.Log;

import com.samsung.roomspeaker.common.model.listview.row.MediaModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeakerQueueList {
	
	private final List<MediaModel> queueList = new CopyOnWriteArrayList<MediaModel>();
	private static volatile SpeakerQueueList speakerQueueList;
	public final static int QUEUELIST_NUM = 360;

	public static SpeakerQueueList getInstance() {
		if (speakerQueueList == null) {
			// To make thread safe
			synchronized (SpeakerQueueList.class) {

				// Checked again inside the lock because another thread may have created the
				// instance between the first check and taking the lock.
				if (speakerQueueList == null) {
					speakerQueueList = new SpeakerQueueList();
				}
			}
		}
		return speakerQueueList;
	}

	public void createQueueList(MediaModel mediaModel) {
		queueList.add(mediaModel);
	}

	public void clear() {
		queueList.clear();
		// Callers that still hold the old instance keep the emptied list, while getInstance
		// returns a fresh one.
		speakerQueueList = null;
	}

	public void setSelectedIndex(int index) {
		mSelectedIndex = index;
	}
	
	public int getQueueListNum() {
		return QUEUELIST_NUM;
	}
	
	public String getDeviceUdn() {
		String strDeviceUdn = "";
		  if(getQueueListCount() != 0) {
			  strDeviceUdn = queueList.get(0).getUuid(); // DeviceUdn
		  }
		return strDeviceUdn;
	}

	/**
	 * Position of the selected entry; deleteQueue shifts it, and checkQueueUdn or
	 * limitQueueListCount reset it to 0.
	 */
	private int mSelectedIndex;

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public List<MediaModel> getCurrentQueueList() {
		return queueList;
	}

	public int getQueueListCount() {
		return queueList.size();
	}

	public List<MediaModel> addQueue(String parent_id, int index, int playtime, String objectID) {
		return queueList;
	}
	
	public List<MediaModel> addQueue(List<MediaModel> mediaModel, String parentId, int fromIndex, Boolean searchMode) {

		checkQueueUdn(mediaModel.get(0).getUuid());

		// A label at fromIndex makes the queue the non-label items after it with the same album,
		// ignoring case, up to the first item of another album; this branch skips the cap.
		if (mediaModel.get(fromIndex).isLabel() == true) {
			queueList.clear();
			int i;
			for (i = fromIndex + 1; i < mediaModel.size(); i++) {
				if (mediaModel.get(i).getAlbum().equalsIgnoreCase(mediaModel.get(fromIndex).getAlbum())) {
					if (!mediaModel.get(i).isLabel()) {
						queueList.add(mediaModel.get(i));
					}
				} else {
					break;
				}
			}
			return queueList;

		} else {
			queueList.clear();

			if (mediaModel.size() <= QUEUELIST_NUM) {
				// guard for 360 or less object

				int i;
				for (i = 0; i < mediaModel.size(); i++) {
					if (!mediaModel.get(i).isLabel()) {
						queueList.add(mediaModel.get(i));
					}
				}
			} else {
				// Longer lists are rotated to start at fromIndex: the tail is added first, the
				// head wraps on if the tail is under the cap, and limitQueueListCount trims the
				// rest. With 500 label-free items and fromIndex 200, items 200..499 and then
				// 0..199 are added, and the trim keeps 200..499 followed by 0..59.
				int i;
				// step1 : 현재 index부터 queuelist를 채운다
				for (i = 0; i < mediaModel.size() - fromIndex; i++) {
					if (!mediaModel.get(i + fromIndex).isLabel()) {
						queueList.add(mediaModel.get(i + fromIndex));
					}
				}
				// step2 : 채우고 남은 넓이가 있으면 더 채워준다.
				if (mediaModel.size() - fromIndex < QUEUELIST_NUM) {
					for (i = 0; i < fromIndex; i++) {
						if (!mediaModel.get(i).isLabel()) {
							queueList.add(mediaModel.get(i));
						}
					}
				}
			}
			limitQueueListCount();
			return queueList;
		}
	}
	
	public List<MediaModel> addQueue(List<MediaModel> mediaModel) {
		checkQueueUdn(mediaModel.get(0).getUuid());

		if (getQueueListCount() + mediaModel.size() <= QUEUELIST_NUM) {
			for (int i = 0; i < mediaModel.size(); i++) {
				queueList.add(mediaModel.get(i));
			}
		} else {
			int removeIndex = 0;
			int removeCount = getQueueListCount() + mediaModel.size() - QUEUELIST_NUM;

			List<MediaModel> removeMediaModel = new CopyOnWriteArrayList<MediaModel>();
			// Takes entries from the front, reads one slot ahead once the selected index is
			// reached, and stops when one entry is left. With 360 queued, selection 5 and 3 new
			// items, removeCount is 3 and entries 0, 1 and 2 go.
			for (int i = 0; i < removeCount && ((i + removeIndex) < removeCount) && ((i + removeIndex) < getQueueListCount()) && (getQueueListCount() != 1); i++) { // play
																														// 된곡은
																														// pass
				if (i == getSelectedIndex()) {
					removeIndex = 1;
					if (i + removeIndex < getQueueListCount()) {
						removeMediaModel.add(queueList.get(i + removeIndex));
					}
					continue;
				}
				removeMediaModel.add(queueList.get(i + removeIndex));

			}
			deleteQueue(removeMediaModel);
			for (int i = 0; i < mediaModel.size(); i++) {
				queueList.add(mediaModel.get(i));
			}
		}
		limitQueueListCount();
		return queueList;
	}

	public List<MediaModel> addQueuetoNext(MediaModel mediaModel) {

		checkQueueUdn(mediaModel.getUuid());

		if ((getQueueListCount() + 1) <= QUEUELIST_NUM) {
			// The new entry goes directly after the selected one, or at the front of an empty
			// queue.
			int addIndex = getSelectedIndex() + 1;
			if (getQueueListCount() == 0) {
				addIndex = 0;
			}
			queueList.add(addIndex, mediaModel);
		} else {
			// del
			int removeIndex;
			// A full queue first loses the entry before the selection, or slot 359 when the first
			// entry is selected, so the selected entry is kept.
			if (getSelectedIndex() == 0) {
				removeIndex = 359;
			} else {
				removeIndex = getSelectedIndex() - 1;
			}
			List<MediaModel> removeMediaModel = new CopyOnWriteArrayList<MediaModel>();
			removeMediaModel.add(queueList.get(removeIndex));

			deleteQueue(removeMediaModel);
			// add
			int addIndex = getSelectedIndex() + 1;
			if (getQueueListCount() == 0) {
				addIndex = 0;
			}
			queueList.add(addIndex, mediaModel);
		}
		return queueList;
	}

	private void limitQueueListCount() {
		if (getQueueListCount() >= QUEUELIST_NUM) {
			int count = getQueueListCount() - QUEUELIST_NUM;
			for (int i = 0; i < count; i++) {
				queueList.remove(getQueueListCount() - 1);
			}
		}

		if (QUEUELIST_NUM < (getSelectedIndex() + 1)) {
			setSelectedIndex(0);
		}
	}
	
	private void checkQueueUdn(String uuid) {
		Log.w("FullQueue", "SpeakerQueue: Queue UDN: " + getDeviceUdn() + "items UDN: " +uuid); 
		// A uuid that differs, ignoring case, from the first queued entry's empties the queue and
		// resets the selection, so items from another device replace it.
		if (!uuid.equalsIgnoreCase(getDeviceUdn())) {
			Log.w("FullQueue", "SpeakerQueue: clear queue!!"); 
			queueList.clear();
			setSelectedIndex(0);
		}
	}

	public List<MediaModel> deleteQueue(List<MediaModel> mediaModel) {
		int removeIndex = 0;
		int finalIndex = 0;

		if (getQueueListCount() > 0) {
			for (MediaModel item : mediaModel) {
				queueList.remove(item);
				Log.w("FullQueue", "deleteQueue selected title: " + item.getTitle() + "  , index: " + item.getPlayIndex() +
				                " , curIndex:" + getSelectedIndex());
				// Removed entries whose play index was below the selection each move it back one:
				// selection 10 with removed play indexes 2, 4 and 12 gives 8.
				if (Integer.valueOf(item.getPlayIndex()) < getSelectedIndex()) {
					removeIndex++;
				} 
			}
			finalIndex = getSelectedIndex() - removeIndex ;
		}
		// An emptied queue resets the selection to 0; if the previous selection now lies past the
		// end, it is pinned to the last entry.
		if (getQueueListCount() <= 0 ) {
			finalIndex = 0;	
		} else if(getSelectedIndex() >  getQueueListCount() - 1) {
			finalIndex = getQueueListCount() - 1;
		}
		setSelectedIndex(finalIndex);
		Log.w("FullQueue", "deleteQueue final selected Index: " + getSelectedIndex());
		return queueList;

	}
}
