/*
 * Wraps a YouTube Data API Video and reads its fields on demand instead of copying them. Every
 * getter except getVideo dereferences the wrapped Video, so setVideo must be called first, and the
 * snippet, statistics, content details or thumbnails a getter reads must be present.
 */
package com.garmin.youtube_alishan.datatype;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.Video;

import java.math.BigInteger;

public class VideoData {
	
	private Video mVideo;
	
	public void setVideo(Video video) {
		mVideo = video;
	}
	
	public Video getVideo() {
		return mVideo;
	}
	
	public String getUploaderName() {
		return mVideo.getSnippet().getChannelTitle();
	}
	
	public String getYouTubeId() {
		return mVideo.getId();
	}
	
	public String getTitle() {
		return mVideo.getSnippet().getTitle();
	}
	
	public DateTime getPublishDate() {
		return mVideo.getSnippet().getPublishedAt();
	}
	
	/**
	 * Falls back to BigInteger.ZERO when the statistics carry no view count, so callers can call
	 * toString without a null check.
	 */
	public BigInteger getViewCounnt() {
		if (mVideo.getStatistics().getViewCount()!=null) {
			return mVideo.getStatistics().getViewCount();
		} else {
			return BigInteger.ZERO;
		}
	}
	
	public String getDuration() {
		return mVideo.getContentDetails().getDuration();
	}
	
	public String getThumbUrl() {
		return mVideo.getSnippet().getThumbnails().getMedium().getUrl();
	}
	
	/**
	 * Builds the watch link by appending the video id to a fixed watch URL prefix.
	 */
	public String getWatchUri() {
		return "http://www.youtube.com/watch?v="+getYouTubeId();
	}
	
}
