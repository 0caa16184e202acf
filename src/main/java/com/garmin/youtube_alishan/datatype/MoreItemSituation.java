/*
 * Paging state for a list: whether more items can be loaded and the token that asks for the next
 * page.
 */
package com.garmin.youtube_alishan.datatype;

public class MoreItemSituation {
	private Boolean mIsMoreItemExit = false;
	private String mNextPageToken;
	
	/**
	 * Returns both fields to the values a new instance starts with.
	 */
	public void reset() {
		mIsMoreItemExit = false;
		mNextPageToken = null;
	}
	
	public Boolean getIsMoreItemExit() {
		return mIsMoreItemExit;
	}
	
	public void setIsMoreItemExit(Boolean isMoreItemExit) {
		mIsMoreItemExit = isMoreItemExit;
	}
	
	public String getNextPageToken() {
		return mNextPageToken;
	}

	public void setNextPageToken(String nextPageToken) {
		mNextPageToken = nextPageToken;
	}
}
