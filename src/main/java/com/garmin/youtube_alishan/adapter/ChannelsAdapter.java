/*
 * Binds a list of channel records to ListView rows, each showing the channel title, a video count
 * and a thumbnail. getView inflates a row layout chosen by display resolution and keeps the row's
 * child views in a ViewHolder stored as the row's tag. It then fills those views from the channel
 * at that position and asks ImageLoader for the thumbnail. Row clicks are handed back to the
 * ListView given through setListViewValue, so its item-click listener runs. While the refreshing
 * flag is set, the adapter reports no rows.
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
import com.garmin.youtube_alishan.datatype.ChannelListData;
import com.garmin.youtube_alishan.request.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Data adapter for Channel List
 */
public class ChannelsAdapter extends BaseAdapter{
	private final String TAG = ChannelsAdapter.class.getName();
	
    /**
     * Held weakly, so get() yields null once the context has been collected; getView dereferences
     * it, so the adapter must not outlive its context.
     */
    private final WeakReference<Context> mContext;
    private List<ChannelListData> mChannels;
	/**
	 * Set only in the constructor; when true, getCount returns 0 and the list shows empty even if
	 * mChannels has entries.
	 */
	private boolean mIsSubscriptionsMenuRefreshing;
	private ImageLoader mImageLoader;
	private ListView mListView = null;

	private class ViewHolder {
		TextView title;
		TextView videoNum;
		ImageView thumbnailImg;
	}
	/**
	 * Shared by all getView calls and reassigned on each one, so it only describes the row being
	 * bound in the current call.
	 */
	private ViewHolder mViewHolder;

	public ChannelsAdapter(Context context, List<ChannelListData> channels, boolean isSubscriptionsMenuRefreshing) {
		this.mChannels = channels;
		this.mContext = new WeakReference<Context>(context);
		this.mIsSubscriptionsMenuRefreshing = isSubscriptionsMenuRefreshing;
		mImageLoader = new ImageLoader();
	}

	@Override
	public int getCount() {
		if (true == mIsSubscriptionsMenuRefreshing) {
			return 0;
		}
		return mChannels.size();
	}

	@Override
	public Object getItem(int position) {
		return mChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the String hash of the channel ID widened to long, so channels whose IDs hash
		// alike share an id; a hash of -5 gives -5L.
		return (long)(mChannels.get(position).getID().hashCode());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder is attached as the tag; a recycled row reuses the holder from its tag.
		if (null == v) {
			// 720p and any other resolution share the standard layout; only 1080p uses its own
			// layout.
			switch (SafeModePresentation.getResolutionType()) {
			case SafeModePresentation.ResolutionType.RESOLUTION_720P:
				v = LayoutInflater
						.from(mContext.get())
						.inflate(R.layout.channels_list_item, parent, false);
				break;
			case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
				v = LayoutInflater
						.from(mContext.get())
						.inflate(R.layout.channels_list_item_1080p, parent, false);
				break;
			default:
				v = LayoutInflater
						.from(mContext.get())
						.inflate(R.layout.channels_list_item, parent, false);
				break;
			}
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) v.findViewById(R.id.channel_title);
			mViewHolder.videoNum = (TextView) v
					.findViewById(R.id.channel_movies_number);
			mViewHolder.thumbnailImg = (ImageView) v
					.findViewById(R.id.channels_thumbnail);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}

		ChannelListData channel = mChannels.get(position);
		mViewHolder.title.setText(channel.getTitle());
		mViewHolder.videoNum.setText(channel.getVideosNumber() + " " + mContext.get().getString(R.string.Videos));
		// The URL is stored as the ImageView's tag so the later callback can check that the row,
		// possibly rebound to another channel meanwhile, still wants this image.
		mViewHolder.thumbnailImg.setTag(channel.getThumbnailsURL());
		final String thumbUrl = channel.getThumbnailsURL();
		Bitmap image = mImageLoader.loadBitmap(mViewHolder.thumbnailImg, channel.getThumbnailsURL(), new ImageLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				if (null != bitmap && imageView.getTag().equals(thumbUrl)) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		// A bitmap returned at once is shown directly; otherwise the placeholder drawable stays
		// until the callback delivers one.
		if (null != image) {
			mViewHolder.thumbnailImg.setImageBitmap(image);
		} else {
			mViewHolder.thumbnailImg.setImageResource(R.drawable.andr_youtube_time_bg);
		}

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    // The position is looked up when the click happens, not captured here, because
                    // the same row view is rebound to other positions as the list scrolls.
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
     * Must be given the hosting ListView before rows are clicked, or clicks only log an error.
     */
    public void setListViewValue(ListView lv){
        this.mListView = lv;
    }	

}
