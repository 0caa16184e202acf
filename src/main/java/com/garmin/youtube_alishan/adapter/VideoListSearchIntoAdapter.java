/*
 * Binds a list of VideoData search results to ListView rows, each showing title, duration text,
 * view count, uploader and a thumbnail. getView inflates a row layout picked by
 * SafeModePresentation's resolution only for new rows, and caches the row's child views in a
 * ViewHolder kept as the row tag so recycled rows reuse it. Thumbnails come from an ImageLoader
 * whose callback checks the ImageView's URL tag before drawing. Row clicks are forwarded to the
 * ListView given through setListViewValue, which has to be set before any row is clicked.
 */
package com.garmin.youtube_alishan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmin.android.lib.cupidlib.SafeModePresentation;
import com.garmin.youtube_alishan.BaseUtility;
import com.garmin.youtube_alishan.R;
import com.garmin.youtube_alishan.datatype.VideoData;
import com.garmin.youtube_alishan.request.ImageLoader;

import java.math.BigInteger;
import java.util.List;

public class VideoListSearchIntoAdapter extends BaseAdapter{
	private final String TAG = VideoListSearchIntoAdapter.class.getName();
	private ListView mListView = null;
	private List<VideoData> mVideos;
	private Context mContext;
	/**
	 * Overwritten on every getView call, so it only ever refers to the holder of the row being
	 * bound at that moment.
	 */
	private ViewHolder mViewHolder;
	private ImageLoader mImageLoader;
	/**
	 * Fixed at construction, and this class has no setter for it; while it is true the list shows
	 * no rows.
	 */
	private Boolean mIsListViewForSearchIntoRefreshing;
	
	public VideoListSearchIntoAdapter(Context context, List<VideoData> videos, Boolean isListViewForSearchIntoRefreshing) {
		
		this.mVideos = videos;
		this.mIsListViewForSearchIntoRefreshing = isListViewForSearchIntoRefreshing;
		this.mContext = context;
		this.mImageLoader = new ImageLoader();
	}

	public int getCount() {
		
		// Reports zero rows while refreshing, so the ListView draws none even if mVideos still
		// holds old entries; the Boolean is unboxed here, so it must not be null.
		if (true == mIsListViewForSearchIntoRefreshing) {
			return 0;
		}
		
		return mVideos.size();
	}

	public Object getItem(int position) {
		return mVideos.get(position);
	}

	public long getItemId(int position) {
		// The id is the hashCode of the video's id string, so the same video gets the same id
		// across reloads.
		return mVideos.get(position).getYouTubeId().hashCode();
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		
		View view = convertView;
		
		// The resolution only matters when a new row has to be inflated
		int resolution = SafeModePresentation.ResolutionType.RESOLUTION_720P;
		
		// Recycled rows keep the layout they were first inflated with, so the switch then only
		// fetches their existing holder.
		if (view == null) {
			resolution = SafeModePresentation.getResolutionType();
		}

		// Both layouts use the same view ids, so one holder type fits either; any value other than
		// 1080P falls through to the default layout.
		switch(resolution)
		{
			case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
				if (view == null) {
					view = LayoutInflater.from(mContext).inflate(R.layout.videos_list_item_for_search_1080p, parent, false);
					
					mViewHolder = new ViewHolder();
					mViewHolder.title = (TextView)view.findViewById(R.id.text_video_title);
					mViewHolder.time = (TextView)view.findViewById(R.id.time_text);
					mViewHolder.videoNum = (TextView)view.findViewById(R.id.view_count);
					mViewHolder.uploader = (TextView)view.findViewById(R.id.uploader);
					mViewHolder.thumbnailImg = (ImageView)view.findViewById(R.id.thumbnail);
					
					view.setTag(mViewHolder);
				} else {
					mViewHolder = (ViewHolder)view.getTag();
				}
				break;
				
			case SafeModePresentation.ResolutionType.RESOLUTION_720P:
			default:
				if (view == null) {
					view = LayoutInflater.from(mContext).inflate(R.layout.videos_list_item_for_search, parent, false);
					
					mViewHolder = new ViewHolder();
					mViewHolder.title = (TextView)view.findViewById(R.id.text_video_title);
					mViewHolder.time = (TextView)view.findViewById(R.id.time_text);
					mViewHolder.videoNum = (TextView)view.findViewById(R.id.view_count);
					mViewHolder.uploader = (TextView)view.findViewById(R.id.uploader);
					mViewHolder.thumbnailImg = (ImageView)view.findViewById(R.id.thumbnail);
					
					view.setTag(mViewHolder);
				} else {
					mViewHolder = (ViewHolder)view.getTag();
				}
				break;
		}
		
		VideoData videoData = mVideos.get(position);
		BigInteger videoNum = videoData.getViewCounnt();
		
		mViewHolder.title.setText(videoData.getTitle());
		mViewHolder.time.setText(BaseUtility.getVideoTime(videoData));
		// A count of 1234 shows as "1234", a space, then the localized Views string; a video with
		// no count shows 0.
		mViewHolder.videoNum.setText(videoNum.toString()+" "+mContext.getString(R.string.Views));
		mViewHolder.uploader.setText(videoData.getUploaderName());
		
		// The tag records which URL this ImageView now wants, so a late callback for an older URL
		// can be told apart.
		mViewHolder.thumbnailImg.setTag(videoData.getThumbUrl());
		
		// Captured as a final local for the callback, because mViewHolder may point at another row
		// by the time the image arrives.
		final String thumbUrl = videoData.getThumbUrl();
		// A non-null return is drawn at once; otherwise the placeholder is shown and the callback
		// may draw the bitmap later.
		Bitmap bitmap = mImageLoader.loadBitmap(mViewHolder.thumbnailImg, videoData.getThumbUrl(), new ImageLoader.ImageCallBack() {
			
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				
				// Skip the image if the row has been recycled for another video
				if (bitmap!=null && imageView.getTag().equals(thumbUrl)) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		
		if (bitmap != null) {
			mViewHolder.thumbnailImg.setImageBitmap(bitmap);
		} else {
			mViewHolder.thumbnailImg.setImageResource(R.drawable.andr_youtube_time_bg);
		}
		
		view.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				
				if (null != mListView) {
					
					// The position is looked up at click time, not taken from this bind, because
					// the row may since have been recycled for another position; performItemClick
					// then runs the ListView's item click listener with the id from getItemId.
					int position = mListView.getPositionForView(v);
					mListView.performItemClick(mListView, position, mListView.getItemIdAtPosition(position));
					
				} else {
					Log.e(TAG, "null mListView. Check this.");
				}
				
			}
		});
		
		return view;
	}
	
	public void setListViewValue(ListView listView) {
		mListView = listView;
	}
	
	/**
	 * Caches one row's findViewById results so that rebinding a recycled row skips the lookups.
	 */
	private class ViewHolder {
		TextView title;
		TextView time;
		TextView videoNum;
		TextView uploader;
		ImageView thumbnailImg;
	}

}
