/*
 * Holds one tab's ids, title and content value; null ids become "0", and null titles or roots
 * become "", so every getter returns non-null except getRoot before setRoot is first called.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import com.samsung.roomspeaker.common.Utils;

class TabTypeImpl implements TabType{
	
	private final String mTabId;
	
	private String mSubMenuId;
	private String mTitle;
	private final int mContent;
	private String mRoot;

	TabTypeImpl(String tabId, String subMenuId, String title, int content) {
		super();
		mTabId = Utils.ifNull(tabId, "0");

		mSubMenuId = Utils.ifNull(subMenuId, "0");
		mTitle = Utils.ifNull(title, "");

		mContent = content;
	}
	
	@Override
	public String getRoot() {
		return mRoot;
	}

	@Override
	public void setRoot(String root) {
		mRoot = Utils.ifNull(root, "");
	}

	@Override
	public String subMenuId() {
		return mSubMenuId;
	}

	@Override
	public String tabId() {
		return mTabId;
	}

	@Override
	public String title() {
		return mTitle;
	}

	@Override
	public int content() {
		return mContent;
	}
	
	/**
	 * Package-private setters let the More tab retitle a host tab after a reorder, while the tab
	 * id and content stay fixed.
	 */
	void setSubMenuId(String subMenuId) {
		mSubMenuId = Utils.ifNull(subMenuId, "0");
	}

	void setTitle(String title) {
		mTitle = Utils.ifNull(title, "");
	}
}
