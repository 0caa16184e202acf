/*
 * Tracks the selected menu entry as a region plus a detail string.
 */
package com.garmin.youtube_alishan.datatype;

public class SelectedMenuType {
	
	public enum MenuRegion {NORMAL_ITEM, SUB_PLAYLISTS_ITEM, SUB_SUBSCRIPTIONS_ITEM}
	private MenuRegion mMenuRegion;
	
	/**
	 * Default detail, so a new instance never returns null from getDetail before setDetail is
	 * called.
	 */
	private static final String NOTHING = "nothing";
	private String mDetail;
	
	/**
	 * A new instance starts at NORMAL_ITEM with the "nothing" detail.
	 */
	public SelectedMenuType(){
		mMenuRegion = MenuRegion.NORMAL_ITEM;
		mDetail = NOTHING;
	}

	public MenuRegion getMenuRegion() {
		return mMenuRegion;
	}

	public void setMenuRegion(MenuRegion menuRegion) {
		this.mMenuRegion = menuRegion;
	}

	public String getDetail() {
		return mDetail;
	}

	public void setDetail(String detail) {
		this.mDetail = detail;
	}

}
