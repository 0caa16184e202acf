/*
 * Shows a four-page remote-control tutorial. It inflates a device-specific layout, installs a
 * toolbar with a back arrow, and hosts a ViewPager whose adapter supplies the page fragments. A
 * row of four indicator dots tracks the selected page: one dot is highlighted and the rest are
 * normal. In right-to-left locales both the starting page and the dot order are mirrored. The
 * running instance is published in a static field so the last tutorial page can finish it, and
 * that field is cleared when the activity is destroyed.
 */
package com.garmin.android.apps.btremote;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.garmin.android.apps.autoplus.LaunchListenActivity;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.lib.cupidlib.RtlCheck;

public class RemoteTutorial extends LaunchListenActivity{    
private RemoteTutorialPagerAdapter mTutorialPagerAdapter;
private ViewPager mTutorialViewPager;
private RelativeLayout mLinearLayout;
private ImageView[] mImagePoint;
private static final String TAG = RemoteTutorial.class.getSimpleName();
private static final boolean D = false;
private int mImageId;
private   View mLayoutMainToturial = null;
/**
 * Set in onCreate and cleared in onDestroy. RemoteTutorialFragment's go button finishes the
 * activity through this reference, so it is null whenever no tutorial activity is alive.
 */
public static Activity mRemoteTutorial = null;

   @Override 
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mRemoteTutorial = this;
      LayoutInflater li = getLayoutInflater();  
      
      Log.d(TAG, "Build.MODEL: "+Build.MODEL);
      // Two HTC models get their own layout variant; every other model uses the default layout.
      if(Build.MODEL.startsWith("HTC Incredible S") ||
    		  Build.MODEL.startsWith("HTC Sensation XL")){
    	  mLayoutMainToturial = li.inflate(R.layout.htc_sensation_xl_remote_activity_main_toturial, null);
      }else{
    	  mLayoutMainToturial = li.inflate(R.layout.remote_activity_main_toturial, null);
      }
      
      setContentView(mLayoutMainToturial);

      setBackgroundImage();

      // Set a Toolbar to replace the ActionBar.
      Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      toolbar.setTitle(R.string.app_name);
      toolbar.setLogo(R.drawable.remote_ctrl_title_icon);

      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      toolbar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

      mLinearLayout = (RelativeLayout)mLayoutMainToturial.findViewById(R.id.toturial_layout);

      // The size 4 matches RemoteTutorialPagerAdapter.PAGE_COUNT and the hard-coded 3 in
      // onPageSelected. Changing the page count means changing all three.
      mImagePoint = new ImageView[4];

      mImagePoint[0] = (ImageView)mLayoutMainToturial.findViewById(R.id.toturial_point_image_1);
      mImagePoint[1] = (ImageView)mLayoutMainToturial.findViewById(R.id.toturial_point_image_2);
      mImagePoint[2] = (ImageView)mLayoutMainToturial.findViewById(R.id.toturial_point_image_3);
      mImagePoint[3] = (ImageView)mLayoutMainToturial.findViewById(R.id.toturial_point_image_4);


      // In both directions the first visible tutorial page is page 0, so dot 0 starts highlighted
      // and dots 1 to 3 start normal. No page-change event arrives for the starting page, because
      // the listener is attached afterwards.
      int i = 0;
      while(i < 4) {
         if(i == 0){
            mImageId = R.drawable.icon_select_hglt;
         }else{
            mImageId = R.drawable.icon_select_nrml;
         }
         mImagePoint[i].setBackgroundResource(mImageId);
         i++;
      }

      mTutorialViewPager = (ViewPager) mLayoutMainToturial.findViewById(R.id.toturial_pager);
      mTutorialPagerAdapter = new RemoteTutorialPagerAdapter(getSupportFragmentManager());
      mTutorialViewPager.setAdapter(mTutorialPagerAdapter);

	  // In RTL the pager starts at getCount() - getCurrentItem(), which is 4 - 0 = 4, and
	  // ViewPager clamps that to the last index, 3. The adapter puts tutorial page 0 at that
	  // position, so reading begins at the right-hand end.
	  if (RtlCheck.isRTL()){
	      mTutorialViewPager.setCurrentItem(mTutorialPagerAdapter.getCount() - mTutorialViewPager.getCurrentItem());
      }

      mTutorialViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Maps the pager position back to the tutorial page number. In RTL, selecting
                // position 3 gives page 3 - 3 = 0, so dot 0 lights up, mirroring the adapter's
                // reversed fragment order.
                int page = RtlCheck.isRTL() ? 3-arg0 : arg0;

               int i = 0;
               while(i < 4) {
                  if(i == page){
                     mImageId = R.drawable.icon_select_hglt;
                  }else{
                     mImageId = R.drawable.icon_select_nrml;
                  }
                  mImagePoint[i].setBackgroundResource(mImageId);
                  i++;
               }
            }        
         });
   }

   public void onResume(){
      super.onResume();
   }

   public void onDestroy(){
      super.onDestroy();
      mRemoteTutorial = null;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Only the toolbar's home arrow closes the activity. Every item, whether handled or not, is
      // reported as consumed by returning true.
      switch (item.getItemId()) {
      case android.R.id.home:				
         finish();
         break;
      }							
      return true;
   }				



}
