package com.samsung.roomspeaker.common.modes.services.common;

/**
 * 
 * Called when the edit mode or the checked items change
 * 
 * @see AbstractServiceAdapter#setEditable(boolean)
 */
public interface OnEditListener {

/**
 * checkedCount is 0 when nothing is checked; allItemsCount equals the adapter's getCount().
 */
public void onEdit(boolean isEditable, int checkedCount, int allItemsCount);
}
