package com.samsung.roomspeaker._genwidget.dzaitsev;

/**
 * Contract shared by the panel views: text access, plus show, hide and visibility checks.
 */
public interface CustomView {
	
	/**
	 * Here 'lightweight' goes.
	 * */
	public void setDefaultValues();
	
	/**
	 * @return something-view text
	 * */
	public CharSequence getText();
	
	/**
	 * Sets something-view text
	 * */
	public void setText(CharSequence text);
	
	/**
	 * Shows the something-view
	 * */
	public void show();
	
	/**
	 * Hides the something-view
	 * */
	public void hide();
	
	/**
	 * @return true if something-view is visible
	 * */
	public boolean isVisible();
	
}
