/*
 * Keeps a list of observers and hands each incoming response item to them, with a subclass
 * deciding how one observer is called through notifyObserver. An observer registered with
 * allResponses false gets only responses addressed to the given uuid or marked public. One
 * registered with true gets every response. Registration and notification share the single
 * observer list, and each step is logged through the nested log formatter.
 */
package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;

import java.util.LinkedList;
import java.util.List;

public abstract class ResponseObserverNotifier<Observer, ResponseItem extends MetaDataItem> {
	private static final String TAG = CommandRemoteController.class.getSimpleName();
	/**
	 * Insertion order is kept, so observers are notified in the order they were added. Adding the
	 * same observer twice keeps two entries and notifies it twice.
	 */
	private final List<ObserverData<Observer>> responseObservers = new LinkedList<ObserverData<Observer>>();
	private final LogHelper logHelper;
	
	public ResponseObserverNotifier() {
		logHelper = new LogHelper(getClass().getSimpleName());
	}
	
	public void addResponseObserver(Observer responseObserver, boolean allResponses) {
		if(responseObserver == null) {
			throw new NullPointerException("responseObserver can't be null");
		}
		ObserverData<Observer> observerData = new ObserverData<Observer>(responseObserver, allResponses);
		responseObservers.add(observerData);
		WLog.d(TAG, logHelper.getObserverAdded(observerData), false);
	}

	/**
	 * Matching uses ObserverData.equals, which compares only the observer, so the flag passed here
	 * does not matter and only the first matching entry is removed.
	 */
	public void removeResponseObserver(Observer upnpResponseObserver) {
		ObserverData<Observer> observerData = new ObserverData<Observer>(upnpResponseObserver, false);
		if(responseObservers.remove(observerData)) {
			WLog.d(TAG, logHelper.getObserverRemoved(observerData), false);
		}
	}

	public void notifyResponseObservers(ResponseItem responseDataItem, String uuid) {
		if(responseDataItem == null) {
			WLog.v(TAG, "Can't notify observers by null responseDataItem");
			return;
		}
		StringBuilder logBuilder = new StringBuilder();
		boolean isPublicResponseOrRequestResponse = isRequestOrPublicResponse(responseDataItem, uuid);
		// Iterates a copy so that an observer which adds or removes observers inside its callback
		// changes the live list without disturbing this loop.
		List<ObserverData<Observer>> usnpObservers = new LinkedList<ObserverData<Observer>>(responseObservers);
		logBuilder.append(logHelper.getNewResponse(responseDataItem));
		for (ObserverData<Observer> upnpResponseObserver : usnpObservers) {
			// Example: uuid "A" and an item addressed to "B" make the flag false, so only entries
			// added with allResponses true are notified and the rest are logged as ignored.
			if(!isPublicResponseOrRequestResponse && !upnpResponseObserver.isAllResponses()) {
				logBuilder.append(logHelper.getObserverIgnored(upnpResponseObserver));
				continue;
			}
			notifyObserver(upnpResponseObserver.getObserver(), responseDataItem);
			logBuilder.append(logHelper.getObserverNotified(upnpResponseObserver));
		}
		// All notified and ignored entries go out as one verbose log message per response.
		WLog.v(TAG, logBuilder.toString(), false);
	}
	
	protected abstract void notifyObserver(Observer responseObserver, ResponseItem responseData);
	
	/**
	 * True when the item's user identifier matches the uuid or is the literal "public".
	 */
	private boolean isRequestOrPublicResponse(MetaDataItem responseDataItem, String uuid) {
		String recipientId = responseDataItem.getUserIdentifier();
		return Utils.isEquals(uuid, recipientId) || "public".equals(recipientId);
	}
	
	private static class ObserverData<Observer> {
		private final Observer observer;
		private final boolean allResponses;
		
		protected ObserverData(Observer observer, boolean allResponses) {
			this.observer = observer;
			this.allResponses = allResponses;
		}

		public Observer getObserver() {
			return observer;
		}
		
		public boolean isAllResponses() {
			return allResponses;
		}

		/**
		 * Equality and hash use only the wrapped observer, so the allResponses flag never affects
		 * lookup or removal.
		 */
		@Override
		public boolean equals(Object obj) {
			if(this == obj) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) 
				return false;
			@SuppressWarnings("unchecked")
			ObserverData<Observer> other = (ObserverData<Observer>)obj;
			return observer.equals(other.getObserver());
		}

		@Override
		public int hashCode() {
			return observer.hashCode();
		}

		@Override
		public String toString() {
			return "[observer=" + observer.getClass().getSimpleName() + 
					", allResponses=" + allResponses + "]";
		}
	}
	
	private static class LogHelper {
		private final String className;
		private static final String OBSERVER_ADDED = "%s: ADDED %s";
		private static final String OBSERVER_REMOVED = "%s: REMOVED %s";
		private static final String NEW_RESPONSE = "<-- RESPONSE: %s[ip = %s; method=%s; result=%s]\n";
		private static final String OBSERVER_NOTIFIED = "NOTIFIED %s\n";
		private static final String OBSERVER_IGNORED = "IGNORED %s\n";
		
		private LogHelper(String className) {
			this.className = className;
		}
		
		String getObserverNotified(ObserverData<?> upnpResponseObserver) {
			return WLog.format(OBSERVER_NOTIFIED, upnpResponseObserver);
		}
		
		String getObserverIgnored(ObserverData<?> upnpResponseObserver) {
			return WLog.format(OBSERVER_IGNORED, upnpResponseObserver);
		}

		String getObserverAdded(ObserverData<?> observerData) {
			return WLog.format(OBSERVER_ADDED, className, observerData);
		}

		String getObserverRemoved(ObserverData<?> upnpResponseObserver) {
			return WLog.format(OBSERVER_REMOVED, className, upnpResponseObserver);
		}
		
		String getNewResponse(MetaDataItem responseData) {
			return WLog.format(NEW_RESPONSE, responseData.type(), 
					responseData.getSpeakerIp(), responseData.getMethod(), 
					responseData.getResponseResult());
		}
	}
}
