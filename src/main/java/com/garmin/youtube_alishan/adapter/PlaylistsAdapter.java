/*
 * Binds playlist records to ListView rows showing a name, a video count with a label, the bare
 * count over the thumbnail, and the thumbnail image. Rows are inflated once per
 * resolution-specific layout and reused through a ViewHolder kept in the view tag. Each bind fills
 * text from the PlaylistData at that position, then asks ImageLoader for the thumbnail and falls
 * back to a placeholder. Clicks on a row are forwarded to the ListView registered by
 * setListViewValue so its OnItemClickListener fires. A refreshing flag given at construction makes
 * the list report zero rows.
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
import com.garmin.youtube_alishan.R;
import com.garmin.youtube_alishan.datatype.PlaylistData;
import com.garmin.youtube_alishan.request.ImageLoader;

import java.util.List;

/**
 * Data adapter for Playlists 
 */
public class PlaylistsAdapter extends BaseAdapter {
	private final String TAG = PlaylistsAdapter.class.getName();
	
    /**
     * Held strongly here, so the adapter keeps the context alive for as long as the adapter itself
     * is referenced.
     */
    private Context mContext;
    private List<PlaylistData> mPlaylists;
	/**
	 * Fixed by the constructor; true makes getCount return 0 regardless of how many playlists were
	 * passed.
	 */
	private boolean mIsPlaylistsMenuRefreshing;
	private ImageLoader mImageLoader;
	private ListView mListView = null;

	private class ViewHolder {
		TextView name;
		TextView videoNum;
		TextView videoNumInThumbnail;
		ImageView thumbnailImg;
	}
	/**
	 * Reused across calls; each getView overwrites it before touching any of its views.
	 */
	private ViewHolder mViewHolder;
	
	public PlaylistsAdapter(Context context,
			List<PlaylistData> playlists, boolean mIsPlaylistsMenuRefreshing) {
		this.mPlaylists = playlists;
		this.mIsPlaylistsMenuRefreshing = mIsPlaylistsMenuRefreshing;
		this.mContext = context;
		mImageLoader = new ImageLoader();
	}

	@Override
	public int getCount() {
		if(true == mIsPlaylistsMenuRefreshing)
			return 0;
		return mPlaylists.size();
	}

	@Override
	public Object getItem(int position) {
		return mPlaylists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Hashes the playlist ID string and widens it to long; distinct IDs may still collide on
		// the same hash.
		return (long)(mPlaylists.get(position).getID()).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// Only a fresh inflate creates a holder and sets the tag; a recycled convertView already
		// carries the holder from when it was first built.
		if (null == v) {
			// 1080p gets its own layout; 720p and any unmatched type fall back to the standard
			// one.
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

			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView) v.findViewById(R.id.playlist_name);
			mViewHolder.videoNum = (TextView) v.findViewById(R.id.playlist_videos_number);
			mViewHolder.videoNumInThumbnail = (TextView) v.findViewById(R.id.playlist_videos_number_in_thumbnail);
			mViewHolder.thumbnailImg = (ImageView) v.findViewById(R.id.playlist_thumbnail);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}

		PlaylistData data = mPlaylists.get(position);

		mViewHolder.name.setText(data.getTitle());
		// With 12 videos the label reads "12 " followed by the localized Videos string, while the
		// thumbnail badge shows just "12".
		mViewHolder.videoNum.setText(Long.toString(data.getVideosNumber()) + " " + mContext.getString(R.string.Videos));
		mViewHolder.videoNumInThumbnail.setText(Long.toString(data.getVideosNumber()));
		// Tagging with the URL before loading lets the callback ignore a bitmap that arrives after
		// this view was rebound to another playlist.
		mViewHolder.thumbnailImg.setTag(data.getThumbnailsURL());
		final String thumbUrl = data.getThumbnailsURL();
		Bitmap image = mImageLoader.loadBitmap(mViewHolder.thumbnailImg, data.getThumbnailsURL(), new ImageLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				if (null != bitmap && imageView.getTag().equals(thumbUrl)) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		// If the loader has nothing to return now, the placeholder fills the slot until the
		// callback sets the real bitmap.
		if (null != image) {
			mViewHolder.thumbnailImg.setImageBitmap(image);
		} else {
			mViewHolder.thumbnailImg.setImageResource(R.drawable.andr_youtube_time_bg);
		}

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    // Resolves the row's current position at click time and replays it as an item
                    // click, with the id from getItemIdAtPosition.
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
     * Call with the owning ListView; until then row clicks are logged as errors and go nowhere.
     */
    public void setListViewValue(ListView lv){
        this.mListView = lv;
    }	

}
