/*
 * Holds one playlist's id, title, description, thumbnail URL and video count, set and read without
 * checks.
 */
package com.garmin.youtube_alishan.datatype;

public class PlaylistData {

	private String mID;
	private String mTitle;
	private String mDesrp;
	private String mThumbnailsURL;
	/**
	 * Stays 0 until setVideosNumber is called.
	 */
	private long mVideosNumber;
	
	public String getID() {
		return mID;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDesrp() {
		return mDesrp;
	}

	public String getThumbnailsURL() {
		return mThumbnailsURL;
	}

	public long getVideosNumber() {
		return mVideosNumber;
	}

	public void setID(String id) {
		mID = id;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setDesrp(String descrp) {
		mDesrp = descrp;
	}

	public void setThumbnailsURL(String thumbnailsURL) {
		mThumbnailsURL = thumbnailsURL;
	}

	public void setVideosNumber(long videosNumber) {
		mVideosNumber = videosNumber;
	}

}
