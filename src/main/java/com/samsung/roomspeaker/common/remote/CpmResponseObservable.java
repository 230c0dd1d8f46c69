package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

/**
 * Responsible for adding/removing and nofifying about CPM commands observers
 */
public interface CpmResponseObservable {

    /**
     * Adds observer to the list
     *
     * @param observer
     */
    void addCpmResponseObserver(final CpmResponseObserver observer);

    /**
     * Adds observer to the list of observers of all responses
     *
     * @param cpmResponseObserver
     */
    void addAllCpmResponseObserver(final CpmResponseObserver cpmResponseObserver);

    /**
     * Removes observer from the list
     *
     * @param observer
     */
    void removeCpmResponseObserver(final CpmResponseObserver observer);

    /**
     * Notifies observers about cpm command
     *
     * @param item observed item
     */
    void notifyCpmResponseObservers(final CpmItem item);


}
