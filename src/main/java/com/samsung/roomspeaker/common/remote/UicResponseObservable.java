/*
 * Declares registering, removing and notifying observers of UIC response items, with separate add
 * methods for ordinary and all-response observers.
 */
package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;

public interface UicResponseObservable {
	void addUicResponseObserver(UicResponseObserver responseObserver);
	void addAllUicResponseObserver(UicResponseObserver responseObserver);
	void removeUicResponseObserver(UicResponseObserver responseObserver);
	void notifyUicResponseObservers(UicItem responseData);
}
