package com.garmin.android.apps.autoplus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garmin.android.lib.cupidlib.LocaleReceiver;

import java.util.ArrayList;

public class AboutPageActivity extends LaunchListenActivity {

	private final static String TAG = "AboutPageActivity";
	private ListViewAdapter mAdapter;
	private ArrayList<String> mItems;
	private View mLayoutAboutPage;
	private LocaleReceiver mLocaleReceiver;
	/**
	 * Counts taps on the version row; -1 marks that the build-version row has already been added
	 * and stops any further counting.
	 */
	private int mDebugCount = 0; // only for verification
	private static final boolean D = false;
	/**
	 * Row positions in mItems: 0 to 4 match the five rows added in onCreate, and 5 matches the row
	 * appended after the fifth tap on the version row.
	 */
	private static final int VERSION = 0;
	private static final int EULA = 1;
	private static final int PRIVACY = 2;
	private static final int OPENSOURCE = 3;
	private static final int COPYIRIGHT = 4;
	private static final int BUILD_VERSION = 5;
	private static final int DEVELOPMENT = 6;
	/**
	 * Read by getView for the version and build-version rows; it stays null if the package lookup
	 * in onCreate throws.
	 */
	private PackageInfo mPInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mLayoutAboutPage = this.getLayoutInflater().inflate(R.layout.about_page_activity, null);
        setContentView(mLayoutAboutPage); 
        setBackgroundImage();
        
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		toolbar.setTitle(R.string.app_name);
		toolbar.setLogo(R.drawable.icon_action_autoplus);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

        // The add order must follow the position constants, because both the click switch and the
        // adapter switch on row index.
        mItems = new ArrayList<String>();
        mItems.add(getResources().getString(R.string.version));
        mItems.add(getResources().getString(R.string.eula));
        mItems.add(getResources().getString(R.string.legal_page_privacy_policy));
        mItems.add(getResources().getString(R.string.open_source));
        mItems.add(getResources().getString(R.string.copyright));

        ListView listView = (ListView) findViewById(R.id.list);
        // The adapter keeps this same list object, so its addItem grows mItems as well.
        mAdapter = new ListViewAdapter(getApplicationContext(), mItems);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
            	switch (position) {
            	case VERSION:
            		// Trace: taps one through five raise the count to 5, and the fifth tap adds
            		// the row and sets -1. Later taps skip the increment, so the count never
            		// equals 5 again and the row is added only once.
            		if (mDebugCount != -1) {
            			mDebugCount++;
            		}
            		if (mDebugCount==5) {
            			mAdapter.addItem(getResources().getString(R.string.build_version_code));
            			// addItem does not notify the list, so the refresh is triggered here.
            			mAdapter.notifyDataSetChanged();
            			mDebugCount = -1;
            		}
            		break;
            	case EULA:
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), EulaPageActivity.class);
                    startActivity(intent);
            		break;
            	case PRIVACY:
                    Intent pIntent = new Intent();
                    pIntent.setClass(getApplicationContext(), PrivacyPolicyPageActivity.class);
                    startActivity(pIntent);
                	break;
            	case OPENSOURCE:
                    Intent osIntent = new Intent();
                    osIntent.setClass(getApplicationContext(), OpenSourcePageActivity.class);
                    startActivity(osIntent);
                	break;
            	case COPYIRIGHT:
            		break;
            	// The appended build-version row opens the development preferences screen.
            	case BUILD_VERSION:
            	case DEVELOPMENT:
    				Intent dIntent = new Intent();
    				dIntent.setClass(getApplicationContext(), AutoPlusDevelopment.class);
    				startActivity(dIntent);
            		break;            	
            	}
            }            
        });
        
        // Looks up this app's version data by AutoPlusMainActivity.PACKAGE_NAME; on any exception
        // the trace is printed and mPInfo keeps its null value.
        try {
        	mPInfo = getPackageManager().getPackageInfo(AutoPlusMainActivity.PACKAGE_NAME, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

        mLocaleReceiver = new LocaleReceiver();
        IntentFilter iLocale = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        // Paired with unregisterReceiver in onDestroy, which would throw if this registration had
        // not happened.
        registerReceiver(mLocaleReceiver, iLocale, Context.RECEIVER_EXPORTED);


        
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so all menu selections are consumed, but only the home/up
		// button finishes the activity.
		switch (item.getItemId()) {
		case android.R.id.home: // Handle home / back button
			finish();
			break;			
		}

		return true;
	}
    
    /**
     * Binds each title string in the shared list to a row with a title, a sub-description and an
     * arrow image; it picks what each row shows by its position.
     */
    private class ListViewAdapter extends BaseAdapter{
        
        private ArrayList<String> data;
        private LayoutInflater mInflater;   
        
        public ListViewAdapter(Context context,ArrayList<String> data) {
            this.mInflater = LayoutInflater.from(context);
            this.data = data;
           
        }
        /**
         * Does not call notifyDataSetChanged; the caller has to do that.
         */
        public void addItem(String item){
            data.add(item);
        }
        
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position boxed as an Integer, not the row's string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder holder;

            // Visibility of the arrow and sub-description is set on every bind, based on the
            // current position, because a recycled view keeps its earlier
            // settings.
            if (convertView == null) {
                
                convertView = mInflater.inflate(R.layout.about_page_list_row, null);

                holder = new ViewHolder();
                holder.textTitle = (TextView)convertView.findViewById(R.id.title_text);
                holder.textSubDescription = (TextView)convertView.findViewById(R.id.sub_description_text);
                holder.imageView = (ImageView)convertView.findViewById(R.id.arrow_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textSubDescription.setVisibility(View.VISIBLE);
            
            switch(position) {
            case VERSION:
            	holder.imageView.setVisibility(View.GONE);
            	break;
            case EULA:
            case PRIVACY:
            case OPENSOURCE:
            	holder.textSubDescription.setVisibility(View.GONE);
            	break;
            case COPYIRIGHT:
            	holder.imageView.setVisibility(View.GONE);
            	holder.textSubDescription.setVisibility(View.GONE);
            	break;
            case BUILD_VERSION:
            	holder.imageView.setVisibility(View.GONE);
            	break;
            }

            holder.textTitle.setText(data.get(position));
            switch(position) {
            case EULA:
            case PRIVACY:
            case OPENSOURCE:
            	holder.imageView.setBackground(getResources().getDrawable(R.drawable.eula_arrow));
            	break;
            case VERSION:
            	holder.textSubDescription.setText(mPInfo.versionName);
            	break;
            case BUILD_VERSION:
            	// The integer version code is shown as decimal text, for example 42 becomes "42".
            	holder.textSubDescription.setText(Integer.toString(mPInfo.versionCode));
            	break;                    	
            }
            // Reset on every bind, so a recycled row always has a transparent background.
            convertView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            
            return convertView;
        }
        
    }
    
    /**
     * Caches a row's child views in its tag, so that rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView textTitle;
        TextView textSubDescription;
        ImageView imageView;
    }
    
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the framework tears down the
		// activity.
		unregisterReceiver(mLocaleReceiver);
		super.onDestroy();
	}
}
