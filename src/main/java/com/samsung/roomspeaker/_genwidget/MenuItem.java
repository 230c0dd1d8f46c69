/*
 * A serializable pair of a menu title and an icon resource id, held in public fields set by the
 * constructor.
 */
package com.samsung.roomspeaker._genwidget;

import java.io.Serializable;

public class MenuItem implements Serializable {
	private static final long serialVersionUID = -5194258220248453505L;
	
	public String menuTitle;
	public int menuIconRes;
	
	public MenuItem(String menuTitle, int menuIconRes) {
		super();
		this.menuTitle = menuTitle;
		this.menuIconRes = menuIconRes;
	}
}
