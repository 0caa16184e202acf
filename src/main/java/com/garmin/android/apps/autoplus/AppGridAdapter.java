/*
 * Supplies the rows of an app grid for one of two tabs, chosen by mTabItem: the car-controller tab
 * (0) or the mirroring tab (1). Each row shows the label at index 0 of its String[] entry and an
 * icon chosen by the tab and the row position. Bluetooth and MHL status are read from
 * AutoPlusMainActivity's static fields each time a row is bound. A click listener set on each
 * bound row starts the matching activity, or it asks the main activity to change its layout.
 */
package com.garmin.android.apps.autoplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garmin.android.apps.autoplus.controller.ControllerDemoActivity;
import com.garmin.calendar.AllInOneActivity;
import com.garmin.youtube_alishan.MainActivity;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter {
	
	private final static String TAG = "AppGridAdapter";
	private static final boolean D = true;
	private static final boolean BT_CONNECTION_PASS = true;
	/**
	 * Tab identifiers that are compared with mTabItem in both getView and the click handler.
	 */
	private static final int CAR_CONTROLLER = 0;
	private static final int MIRRORING = 1;
	
	private LayoutInflater mInflater;
	Activity activity;
	/**
	 * Each entry is a String[] whose element 0 is the label shown in the row.
	 */
	public ArrayList<String[]> data;
	protected static final int Img_Controller = 0;
	protected static final int Img_Facebook = 1;
	protected static final int Img_Calendar = 2;
	protected static final int Img_Youtube = 0;	
	
	ImageView Img;
	private int mTabItem;
	private boolean mMhlStatusFlag = false;
	private boolean mConnectedStatusFlag = false;
	/**
	 * Manager for local broadcasts
	 */
	LocalBroadcastManager mLocalBroadcastManager;
	Context globalCtx;
	private Context mContext;

	public AppGridAdapter(Context context, ArrayList<String[]> data, int tabItem, boolean mhlStatus,
			boolean connectedStatus) {
		this.mInflater = LayoutInflater.from(context);
		// The cast requires the context to be an Activity, since rows start activities for a
		// result through it.
		this.activity = (Activity) context;
		this.data = data;
		this.mTabItem = tabItem;
		// The status flags come from AutoPlusMainActivity's static fields.
		this.mMhlStatusFlag = AutoPlusMainActivity.mMhlStatusFlag;
		this.mConnectedStatusFlag = AutoPlusMainActivity.mConnectedStatusFlag;
		
		this.mContext = context; 
		
		if (D) Log.e(TAG, "AppListAdapter");

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		// The flags are refreshed on every bind, so a status change shows up the next time the
		// grid redraws its rows.
		mMhlStatusFlag = AutoPlusMainActivity.mMhlStatusFlag;
		mConnectedStatusFlag = AutoPlusMainActivity.mConnectedStatusFlag;
		
		if (D) Log.e(TAG, "getView 1 mTabItem="+mTabItem+", connectedStatus="+mConnectedStatusFlag+", mhlStatus="+mMhlStatusFlag);

		if (convertView == null) {
			Log.e("Garmin", "convertView == null");
			convertView = mInflater.inflate(R.layout.cupid_app_list_listview_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.textview1);
			holder.pic = (ImageView) convertView.findViewById(R.id.imageview1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (D) Log.e(TAG, "getView 2");
        Log.e("Garmin", "data.get(position)[0]="+data.get(position)[0]);
		holder.text.setText(data.get(position)[0]);
			
		// Icons are set by position: controller at 0 on the first tab, and on the mirroring tab
		// the video, social and calendar icons at 0, 1 and 2.
		switch (mTabItem) {
		case CAR_CONTROLLER:
			if (position == 0) {
				if (mConnectedStatusFlag == true)
					holder.pic.setBackgroundResource(R.drawable.icon_remote_controller_nrml);
				else 
					holder.pic.setBackgroundResource(R.drawable.icon_remote_controller_nrml);
			}
			
			break;
		case MIRRORING:
			if (position == 0) {
				if (mMhlStatusFlag == true && mConnectedStatusFlag == true)
					holder.pic.setBackgroundResource(R.drawable.icon_youtube_nrml);
				else 
					holder.pic.setBackgroundResource(R.drawable.icon_youtube_nrml);
			}	else if (position == 1) {
				if (mMhlStatusFlag == true && mConnectedStatusFlag == true)
					holder.pic.setBackgroundResource(R.drawable.icon_facebook_nrml);
				else 
					holder.pic.setBackgroundResource(R.drawable.icon_facebook_nrml);
			} else if (position == 2) {
				if (mMhlStatusFlag == true && mConnectedStatusFlag == true)
					holder.pic.setBackgroundResource(R.drawable.icon_calendar_nrml);
				else 
					holder.pic.setBackgroundResource(R.drawable.icon_calendar_nrml);
			}
			break;		
		}		

		// A new listener is set on every bind, replacing the old one, so a recycled row acts on
		// its current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View src) 
			{
					Log.e("Garmin","onClick");
					
					Intent i = new Intent();
																		
					switch(mTabItem) 
					{
					   case CAR_CONTROLLER:
						if (position == 0) {
							// When there is no connection, the main activity is asked to switch to
							// layout 0 instead of opening the controller screen.
							if (mConnectedStatusFlag) {
								i.setClass(activity, ControllerDemoActivity.class);
								activity.startActivityForResult(i, 0);
								
							} else {
								((AutoPlusMainActivity)mContext).changeLayout(0);
							}
						}
						break;
								
						case MIRRORING:				
							// Only positions 0 and 2 of the mirroring tab start an activity;
							// position 1 has no click action.
							if (position == 0) 
							{
								//When Youtube						
								i.setClass(activity, MainActivity.class);
								activity.startActivityForResult(i, 0);
							} 
							else if (position == 2) 
							{
								//When Calendar							
								i.setClass(activity, AllInOneActivity.class);							
								activity.startActivityForResult(i, 0);
							}
							
							break;
					}									
				
				
			}
			
		});

		return convertView;
	}

	class ViewHolder {
		ImageView pic;
		TextView text;
	}
}
