/*
 * Watches touches on a list and asks a listener to show the edit panel when the user flings
 * downward while the list is at its top. Touch events go to a gesture detector that is built
 * lazily from the first touched view. Once the listener reports the panel visible, later flings no
 * longer ask it, since nothing here sets the flag back to false.
 */
package com.samsung.roomspeaker.modes.controllers.services.pandora;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class EditPanelAppearanceManager implements View.OnTouchListener {
	
	public static interface EditPanelAppearanceListener {
		/**
		 * @return whether the edit panel is visible afterwards
		 */
		public boolean onEditPanelAppear();
	}
	
	private ListView listView;
	private EditPanelAppearanceListener appearanceListener;
	private GestureDetector gestureDetector;
	private boolean isEditPanelVisible;
	
	public EditPanelAppearanceManager(EditPanelAppearanceListener appearanceListener) {
		this.appearanceListener = appearanceListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		init(v);
		gestureDetector.onTouchEvent(event);
		// Returning false lets the list still handle the event and keep scrolling normally.
		return false;
	}
	
	private void init(View v) {
		if (listView == null) {
			// The first touched view must be a ListView; later touches reuse it, whatever view
			// they come from.
			listView = (ListView) v;
			gestureDetector = new GestureDetector(listView.getContext(), new FingerMotionListener());
		}
	}
	
	
	private class FingerMotionListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A positive velocityY means the finger moved down the screen, pulling the list
			// content downward.
			boolean isDownFling = Math.signum(velocityY) == 1 ? true : false;
			if (isDownFling) {
				if (listView.getFirstVisiblePosition() == 0) {
					if (!isEditPanelVisible) {
						
						isEditPanelVisible = appearanceListener.onEditPanelAppear();
					}
				}
			}
			return false;
		}
		
	}
	
	public void clean() {
		appearanceListener = null;
	}
	
	
}
