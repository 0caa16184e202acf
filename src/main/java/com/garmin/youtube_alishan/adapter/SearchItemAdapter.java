/*
 * Shows mixed search results, where each SearchItemData is a channel, a video or a playlist, in
 * one ListView. getView checks the item's type and inflates the matching row layout, chosen again
 * by display resolution. It builds a ViewHolder for that row and fills it from the nested record
 * for that type. It also collects that record's thumbnail URL into a local. After the type branch,
 * a shared tail tags the ImageView with that URL, loads the thumbnail through ImageLoader with a
 * placeholder fallback, and forwards row clicks to the ListView set through setListViewValue. A
 * refreshing flag makes the list report zero rows.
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
import com.garmin.youtube_alishan.datatype.ChannelListData;
import com.garmin.youtube_alishan.datatype.PlaylistData;
import com.garmin.youtube_alishan.datatype.SearchItemData;
import com.garmin.youtube_alishan.datatype.VideoData;
import com.garmin.youtube_alishan.request.ImageLoader;

import java.math.BigInteger;
import java.util.List;

/**
 * Data adapter for searched ChannelList, VideoList or PlaylistList 
 */
public class SearchItemAdapter extends BaseAdapter {
    private static final String TAG = "SearchItemAdapter";
    
    private Context mContext;
    private List<SearchItemData> mItems;
    private ImageLoader mImageLoader;
    
    /**
     * Boxed Boolean; getCount unboxes it, so it must be non-null. When true the list reports no
     * rows.
     */
    private Boolean mIsListViewForSearchRefreshing;
    private ListView mListView = null;
    
    private class ViewHolder {
        TextView title;
        TextView videoNum;
        ImageView thumbnailImg;
        TextView time;
        TextView uploader;
        TextView videoNumInThumbnail;
    }
    /**
     * One holder field shared by all calls; each branch of getView replaces it with a new holder
     * before filling it.
     */
    private ViewHolder mViewHolder;
    
    public SearchItemAdapter(Context context, List<SearchItemData> searchResults, Boolean isListViewForSearchRefreshing) {
        this.mItems = searchResults;
        this.mContext = context;
        this.mIsListViewForSearchRefreshing = isListViewForSearchRefreshing;
        mImageLoader = new ImageLoader();
        
    }

    @Override
    public int getCount() {
        if(mIsListViewForSearchRefreshing)
            return 0;
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the hashCode of the SearchItemData object itself rather than a contained ID, so the
        // id follows whatever hashCode that class provides.
        return mItems.get(position).hashCode();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Receives the thumbnail URL from whichever type branch runs, so the image loading after
        // the branches works the same for all three kinds.
        String t = null;
        View v = convertView;
        // Used only as the constant for the first type comparison; the other branches compare
        // against the enum directly.
        SearchItemData.ItemType type = SearchItemData.ItemType.CHANNEL;

        // Each matched branch inflates a new row rather than reusing convertView, because
        // consecutive results can be of different kinds, each with its own layout.
        if (type == mItems.get(position).mItemType) {
            // For every kind, 720p and unmatched resolutions use the standard layout and 1080p
            // uses the larger one.
            switch (SafeModePresentation.getResolutionType()) {
            case SafeModePresentation.ResolutionType.RESOLUTION_720P:
                v = LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.channels_list_item, parent, false);
                break;
            case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
                v = LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.channels_list_item_1080p, parent, false);
                break;
            default:
                v = LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.channels_list_item, parent, false);
                break;
            }
            // Channel rows fill only title, count and thumbnail; the time, uploader and
            // thumbnail-count holder slots stay null for this kind.
            mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) v.findViewById(R.id.channel_title);
            mViewHolder.videoNum = (TextView) v
                    .findViewById(R.id.channel_movies_number);
            mViewHolder.thumbnailImg = (ImageView) v
                    .findViewById(R.id.channels_thumbnail);
            
            ChannelListData channel = mItems.get(position).mChannelListData;
            mViewHolder.title.setText(channel.getTitle());
            // The count is concatenated with a space and the localized Videos string, e.g. 40
            // becomes "40 " plus that text.
            mViewHolder.videoNum.setText(channel.getVideosNumber() + " " + mContext.getString(R.string.Videos));
            t = channel.getThumbnailsURL();
            
        } else if (SearchItemData.ItemType.VIDEO == mItems.get(position).mItemType) {
            switch (SafeModePresentation.getResolutionType()) {
            case SafeModePresentation.ResolutionType.RESOLUTION_720P:
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.videos_list_item_for_search, parent, false);
                break;
            case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.videos_list_item_for_search_1080p, parent, false);
                break;
            default:
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.videos_list_item_for_search, parent, false);
                break;
            }
            mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) v
                    .findViewById(R.id.text_video_title);
            mViewHolder.time = (TextView) v.findViewById(R.id.time_text);
            mViewHolder.videoNum = (TextView) v.findViewById(R.id.view_count);
            mViewHolder.thumbnailImg = (ImageView) v.findViewById(R.id.thumbnail);
            mViewHolder.uploader = (TextView) v.findViewById(R.id.uploader);
            // The video branch is the only one that stores its holder as the row's tag.
            v.setTag(mViewHolder);
            
            VideoData video = mItems.get(position).mVideoData;
            // The view count comes back as a BigInteger; toString gives its full decimal form, so
            // 1500 shows as "1500 " followed by the localized Views string.
            BigInteger count = video.getViewCounnt();
            if (null != mViewHolder) {
                mViewHolder.title.setText(video.getTitle());
                // The time text comes from BaseUtility.getVideoTime applied to the whole
                // VideoData.
                mViewHolder.time.setText(BaseUtility.getVideoTime(video));
                mViewHolder.videoNum.setText(count.toString() + " " + mContext.getString(R.string.Views));
                mViewHolder.uploader.setText(video.getUploaderName());
            }
            t = video.getThumbUrl();
            
        } else if (SearchItemData.ItemType.PLAYLIST == mItems.get(position).mItemType) {
            switch (SafeModePresentation.getResolutionType()) {
            case SafeModePresentation.ResolutionType.RESOLUTION_720P:
                v = LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.playlist_list_item, parent, false);
                break;
            case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
                v = LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.playlist_list_item_1080p, parent, false);
                break;
            default:
                v = LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.playlist_list_item, parent, false);
                break;
            }
            // Playlist rows reuse the playlist layouts, mapping the playlist name into the shared
            // title slot.
            mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) v.findViewById(R.id.playlist_name);
            mViewHolder.videoNum = (TextView) v.findViewById(R.id.playlist_videos_number);
            mViewHolder.thumbnailImg = (ImageView) v.findViewById(R.id.playlist_thumbnail);
            mViewHolder.videoNumInThumbnail = (TextView) v.findViewById(R.id.playlist_videos_number_in_thumbnail);
            
            PlaylistData data = mItems.get(position).mPlaylistData;
            mViewHolder.title.setText(data.getTitle());
            mViewHolder.videoNum.setText(Long.toString(data.getVideosNumber()) + " " + mContext.getString(R.string.Videos));
            // The bare count goes on the thumbnail badge, while the labelled count sits in the
            // text area.
            mViewHolder.videoNumInThumbnail.setText(Long.toString(data.getVideosNumber()));
            
            t = data.getThumbnailsURL();
        }
        
        // The tag holds the URL of this result so the callback below applies a bitmap only if the
        // view still shows the same result.
        mViewHolder.thumbnailImg.setTag(t);
        
        final String thumbUrl = t;
        Bitmap image = mImageLoader.loadBitmap(mViewHolder.thumbnailImg, t,
                new ImageLoader.ImageCallBack() {
                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap) {
                        if (null != bitmap && imageView.getTag().equals(thumbUrl)) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
        
        // An immediate bitmap is shown straight away; otherwise the placeholder drawable is set
        // and the callback may replace it later.
        if (null != image) {
            mViewHolder.thumbnailImg.setImageBitmap(image);
        } else {
            mViewHolder.thumbnailImg.setImageResource(R.drawable.andr_youtube_time_bg);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    // The position is read from the ListView when the click happens and replayed
                    // through performItemClick, so the list's own item-click listener handles
                    // search results.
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
     * Registers the ListView that receives forwarded row clicks; without it clicks only produce an
     * error log.
     */
    public void setListViewValue(ListView lv){
        this.mListView = lv;
    }    
}
