/*
 * Holds one channel's details as plain strings, filled through setters and read through getters
 * with no checks.
 */
package com.garmin.youtube_alishan.datatype;

public class ChannelListData {
	
	/**
	 * Set through setUploadPlaylist_ID, the only setter whose name differs from its getter.
	 */
	private String mUploadPlaylistID;
	private String mID;//channel ID
	private String mTitle;//channel title
	private String mDesrp;
	private String mThumbnailsURL;
	/**
	 * Kept as a String here, while PlaylistData keeps its count as a long.
	 */
	private String mVideosNumber;
	
	public String getUploadPlaylistID() {
		return mUploadPlaylistID;
	}
	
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

	public String getVideosNumber() {
		return mVideosNumber;
	}
	
	public void setUploadPlaylist_ID(String uploadPlaylistID) {
		mUploadPlaylistID = uploadPlaylistID;
	}
	
	public void setID(String id) {
		mID = id;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setDesrp(String descrp) {
		this.mDesrp = descrp;
	}

	public void setThumbnailsURL(String thumbnailsURL) {
		this.mThumbnailsURL = thumbnailsURL;
	}

	public void setVideosNumber(String videosNumber) {
		this.mVideosNumber = videosNumber;
	}
}
