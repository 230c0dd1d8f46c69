/*
 * Keeps one process-wide list of listeners and fans speaker data changes out to all of them.
 * Components register and unregister, and any change reported through notifyDataChanged reaches
 * every registered listener on the caller's thread. A switch can mute delivery, and calls made
 * while it is off are dropped rather than queued.
 */
package com.samsung.roomspeaker.common.speaker.controller;

import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeakerStatusController {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile SpeakerStatusController speakerStatusNotifierInstance;
	
	/**
	 * A copy-on-write list lets notifyDataChanged iterate without error even when the list is
	 * changed through the returned reference or clear.
	 */
	List<SpeakerStatusListener> listenerList;
	boolean isAvailable = true;
	private SpeakerStatusController() {
		listenerList = new CopyOnWriteArrayList<SpeakerStatusListener>();
	}
	
	public static SpeakerStatusController getInstance() {
		if (speakerStatusNotifierInstance == null) {
			synchronized (SpeakerStatusController.class) {
				if (speakerStatusNotifierInstance == null) {
					speakerStatusNotifierInstance =  new SpeakerStatusController();
				}
			}
		}
		return speakerStatusNotifierInstance;
	}
	
	public void clear() {
		listenerList.clear();
	}
	
	public void setAbailable(boolean available) {
		isAvailable = available;
	}
	
	public List<SpeakerStatusListener> getSpeakerStatusListenerList() {
		return this.listenerList;
	}
	
	
	/**
	 * A listener already in the list is not added twice, so it is called once per change.
	 */
	public synchronized void addSpeakerStatusListener(SpeakerStatusListener listener) {
		if (!listenerList.contains(listener)) {
			listenerList.add(listener);
			
		}
	}
	
	public synchronized void removeSpeakerStatusListener(SpeakerStatusListener listener) {
		if (listenerList.contains(listener)) {
			listenerList.remove(listener);
			
		}
	}
	
	/**
	 * Listeners run in the order they were added. Because the lock is reentrant, a callback on the
	 * same thread can add or remove listeners.
	 */
	public synchronized void notifyDataChanged(Speaker speaker, SpeakerDataType dataType) {
		if (isAvailable) {
			for (SpeakerStatusListener listener : listenerList) {
				listener.onSpeakerDataChanged(speaker, dataType);
			}
		}
	}
}
