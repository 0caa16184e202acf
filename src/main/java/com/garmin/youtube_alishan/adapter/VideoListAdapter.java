/*
 * Binds VideoData entries to ListView rows showing title, duration text, view count, uploader name
 * and thumbnail. Row views are inflated from a resolution-specific layout, cached through a
 * ViewHolder in the view tag and rebound for each position. The thumbnail comes from ImageLoader,
 * either returned at once or delivered later through a callback that checks the view's tag. Row
 * clicks are passed to the ListView registered with setListViewValue. Two refresh flags from the
 * constructor each hide all rows while set.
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

/**
 * Data adapter for Video List 
 */
public class VideoListAdapter extends BaseAdapter {
    private final String TAG = VideoListAdapter.class.getName();	
    
    private Context mContext;
    private List<VideoData> mVideos;
    private ImageLoader mImageLoader;
	private ListView mListView = null;

    /**
     * Either this flag or the recommend flag being true makes getCount return 0; both are set only
     * in the constructor.
     */
    private boolean mIsListViewForVideosRefreshing;
    private boolean mIsListViewForRecommendMenuRefreshing;

    private class ViewHolder {
        TextView title;
        TextView time;
        TextView videoNum;
        ImageView thumbnailImg;
        TextView uploader;
    }
    private ViewHolder mViewHolder;

    /**
     * The Boolean arguments are unboxed into primitive fields, so passing null throws
     * NullPointerException here.
     */
    public VideoListAdapter(Context context, List<VideoData> videos, 
    		Boolean isListViewForVideosRefreshing,
    		Boolean isListViewForRecommendMenuRefreshing) {
        this.mVideos = videos;
        this.mContext = context;
        this.mIsListViewForVideosRefreshing = isListViewForVideosRefreshing;
        this.mIsListViewForRecommendMenuRefreshing = isListViewForRecommendMenuRefreshing;
        mImageLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
    	if (true == mIsListViewForVideosRefreshing || true == mIsListViewForRecommendMenuRefreshing) {
    		return 0;
    	}
        return mVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the YouTube id string widened to long; two videos whose id strings
        // hash alike would report the same item id.
        return (long)(mVideos.get(position).getYouTubeId()).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // New rows get a holder attached as the tag; recycled rows take the holder back from the
        // tag, skipping the findViewById lookups.
        if (null == v) {
            // 720p and any other resolution share the standard layout; only 1080p uses its own
            // layout.
            switch (SafeModePresentation.getResolutionType()) {
            case SafeModePresentation.ResolutionType.RESOLUTION_720P:
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.videos_list_item, parent, false);
                break;
            case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.videos_list_item_1080p, parent, false);
                break;
            default:
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.videos_list_item, parent, false);
                break;
            }
            mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) v.findViewById(R.id.text_video_title);
            mViewHolder.time = (TextView) v.findViewById(R.id.time_text);
            mViewHolder.videoNum = (TextView) v.findViewById(R.id.view_count);
            mViewHolder.thumbnailImg = (ImageView) v.findViewById(R.id.thumbnail);
            mViewHolder.uploader = (TextView) v.findViewById(R.id.uploader);
            v.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) v.getTag();
        }

        VideoData video = mVideos.get(position);
        BigInteger count = video.getViewCounnt();
        mViewHolder.title.setText(video.getTitle());
        mViewHolder.time.setText(BaseUtility.getVideoTime(video));
        // The view count is a BigInteger printed in full, e.g. 987654 becomes "987654 " followed
        // by the localized Views string.
        mViewHolder.videoNum.setText(count.toString() + " " + mContext.getString(R.string.Views));
        mViewHolder.uploader.setText(video.getUploaderName());
        // The URL goes on the ImageView as a tag before loading so a bitmap arriving for an
        // earlier video is ignored once the view has been rebound.
        mViewHolder.thumbnailImg.setTag(video.getThumbUrl());
        final String thumbUrl = video.getThumbUrl();
        Bitmap image = mImageLoader.loadBitmap(mViewHolder.thumbnailImg, video.getThumbUrl(),
                new ImageLoader.ImageCallBack() {
                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap) {
                        if (null != bitmap && imageView.getTag().equals(thumbUrl)) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
        // A cached or immediate bitmap is shown at once; a null result leaves the placeholder
        // until the callback fires.
        if (null != image) {
            mViewHolder.thumbnailImg.setImageBitmap(image);
        } else {
        	mViewHolder.thumbnailImg.setImageResource(R.drawable.andr_youtube_time_bg);
        }

        // A new listener is set on every bind, replacing the old one; it reads the position when
        // clicked, so a rebound row still reports its current position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    int position = mListView.getPositionForView(v);
                    mListView.performItemClick(mListView, position, mListView.getItemIdAtPosition(position));
                } else {
                	Log.e(TAG, "null mListView. Check this.");
                }
            }
        });

        return v;
    }
    
    /**
     * Supplies the ListView that row clicks are forwarded to; call it before the list can be
     * clicked.
     */
    public void setListViewValue(ListView lv){
        this.mListView = lv;
    }	
}
