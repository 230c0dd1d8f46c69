/*
 * Callback that receives a remove tap's row position and adapter type code, 0 for grid, 1 for
 * list.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.content;

public interface ManageItemListener {
	public void onRemoveItem(int position, int type);
}
