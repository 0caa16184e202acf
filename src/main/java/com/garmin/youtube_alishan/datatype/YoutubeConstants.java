/*
 * Shared constants and state enums: integer request codes, a per-load item count, string keys and
 * markers, and enums naming menu choices, list steps, app activities, handler messages and load
 * modes. Holds no state or logic of its own.
 */
package com.garmin.youtube_alishan.datatype;

public class YoutubeConstants {
	
	/**
	 * Request codes with distinct values 0, 2 and 3, so a result can be matched to the request
	 * that caused it.
	 */
	public static final int REQUEST_GOOGLE_PLAY_SERVICES = 0;
	public static final int REQUEST_ACCOUNT_PICKER = 2;
	public static final int REQUEST_AUTHORIZATION = 3;
	/**
	 * Count of 10, declared as long rather than int.
	 */
	public static final long ITEMS_NUMBER_ONE_TIME = 10;
	
	public static final String ACCOUNT_KEY = "accountName";
	public static final String PLAYLIST_ID = "playlistId";
	public static final String VIDEO_ID = "videoId";
	public static final String VIDEO_INDEX = "videoIndex";
	
	public static final String NO_PLAYLIST = "no playlist";
	public static final String MOST_POPULAR = "mostpopular";
	public static final String IOEXCEPTION_TAG = "IOException";
	public static final String LOAD_VIDEOS = "Load videos";
	/**
	 * Holds a host name rather than a message text.
	 */
	public static final String NETWORK_UNKNOWN_ERROR = "www.googleapis.com";
	
	public enum LeftMenuType {MENU_RECOMMENDED, MENU_PLAYLISTS, MENU_SUBSCRIPTIONS}
	
	public enum ReadFlowType {NOT_READING, READING}
	public enum ListStep {INTO_SEARCH, INTO_SEARCH_INTO, INTO_MY_SUBSCRIPTIONS, INTO_PLAYLISTS,INTO_NOTHING}
	/**
	 * Each of the three list kinds (videos, playlists, channels) has a display, a load-more and a
	 * refresh value.
	 */
	public enum AppDoingType {DISPLAY_VIDEOS_LIST, LOADING_MORE_VIDEOS_LIST, REFRESHING_VIDEOS_LIST, 
		DISPLAY_PLAYLISTS_LIST, LOADING_MORE_PLAYLISTS_LIST, REFRESHING_PLAYLISTS_LIST, DISPLAY_CHANNELS_LIST,
		LOADING_MORE_CHANNELS_LIST, REFRESHING_CHANNELS_LIST}
	/**
	 * Most results come in pairs: a plain value and an _AGAIN value.
	 */
	public enum HandleMsgType {LIST_OF_VIDEOS_OK, LIST_OF_VIDEOS_OK_AGAIN,
		LIST_OF_PLAYLISTS_OK, LIST_OF_PLAYLISTS_OK_AGAIN,
		LIST_OF_CHANNELS_OK, LIST_OF_CHANNELS_OK_AGAIN,
		USER_INFO_DOWNLOADED, SEARCH_RESULT_OK_AGAIN, SEARCH_RESULT_OK,
		REFRESH_PLAYLIST, SHOW_MOST_POPULAR_VIDEOS}
	public enum LoadVideoModeType{FIRST_LOAD, REFRESH_LOAD, FOR_MORE_ITEMS_LOAD}

}
