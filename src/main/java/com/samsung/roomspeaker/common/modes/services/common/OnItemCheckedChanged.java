/*
 * Receives the checkbox and its new state after AbstractServiceAdapter has updated its checked
 * list.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import android.widget.CompoundButton;

public interface OnItemCheckedChanged {

public void onChanged(CompoundButton button, boolean isChecked);
}
