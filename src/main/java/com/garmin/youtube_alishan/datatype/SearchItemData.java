/*
 * One search result: a kind tag plus one slot per kind's data, all public and starting null.
 */
package com.garmin.youtube_alishan.datatype;

public class SearchItemData {
	
	public enum ItemType {CHANNEL, PLAYLIST, VIDEO}
	public ItemType mItemType;
	public VideoData mVideoData;
	public PlaylistData mPlaylistData;
	public ChannelListData mChannelListData;
	
}
