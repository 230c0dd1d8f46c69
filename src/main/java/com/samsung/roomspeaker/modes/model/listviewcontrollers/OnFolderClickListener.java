/*
 * Callback telling a listener the title and object id of a tapped folder.
 */
package com.samsung.roomspeaker.modes.model.listviewcontrollers;

public interface OnFolderClickListener {

    void onFolderClick(String name, String objectId);

}
