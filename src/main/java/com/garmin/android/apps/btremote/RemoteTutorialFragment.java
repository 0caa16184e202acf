/*
 * Builds one tutorial page from its page number. Pages 0 to 2 use a picture-and-text layout, and
 * page 3 uses a layout with a go button. Each page picks its image, with DTV variants for pages 0,
 * 1 and 3, and sets title and content strings; pages 1 and 2 also fill a description line. The
 * page number comes from the constructor and is saved in the instance state so it survives
 * recreation. The go button on page 3 records first use in shared preferences, then either opens
 * the main app screen or just closes the tutorial.
 */
package com.garmin.android.apps.btremote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garmin.android.apps.autoplus.AutoPlusMainActivity;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.lib.cupidlib.HeadUnitInfoParser;

public class RemoteTutorialFragment extends Fragment{
    private static final String TAG = RemoteTutorialFragment.class.getSimpleName();	
    private int mPageNum;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private TextView mContentTextView;
    private Button mGoBtn;
    private ImageView mImageView;
    private View mRootView;
    private static final boolean D = false;

    static final String ARG_POSITION = "position";
    static final String ARG_PAGE_NUM = "page_num";

    /**
     * Never changed in this class, so it is always saved as -1.
     */
    int mCurrentPosition = -1;

    /**
     * Used when the framework recreates the fragment. mPageNum then stays 0 until onCreateView
     * reads it back from the saved state.
     */
    public RemoteTutorialFragment() {
    }

    public RemoteTutorialFragment(int pageNum) {
        mPageNum = pageNum;
    } 

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Restores the page number written by onSaveInstanceState. With no saved value, the
        // constructor's number is kept.
        if (savedInstanceState != null) {
            mPageNum = savedInstanceState.getInt(ARG_PAGE_NUM, mPageNum);
        }

        // Any number of 3 or more gets the go-page layout, but only 3 is filled in by the switch
        // below. Other values fall to the default case and show the layout with no image or text
        // set.
        if(mPageNum< 3){
            Log.d(TAG, "Build.MODEL: "+Build.MODEL);
            if(Build.MODEL.startsWith("HTC Incredible S") ||
               Build.MODEL.startsWith("HTC Sensation XL")){
               mRootView = inflater.inflate(R.layout.htc_sensation_xl_remote_activity_main_tutorialfragment, container, false);
            }
            else{
               mRootView = inflater.inflate(R.layout.remote_activity_main_tutorialfragment, container, false);
            }
            mImageView = (ImageView)mRootView.findViewById(R.id.toturial_image); 
        }
        else{
            Log.d(TAG, "Build.MODEL: "+Build.MODEL);
            if(Build.MODEL.startsWith("HTC Incredible S") ||
               Build.MODEL.startsWith("HTC Sensation XL")){
               mRootView = inflater.inflate(R.layout.htc_sensation_xl_remote_activity_main_tutorialfragment_gopage, container, false);
            }else{
               mRootView = inflater.inflate(R.layout.remote_activity_main_tutorialfragment_gopage, container, false);
            }                     
            mImageView = (ImageView)mRootView.findViewById(R.id.toturial_image);  
        }

        mTitleTextView = (TextView)mRootView.findViewById(R.id.toturial_title_text);
        mContentTextView = (TextView)mRootView.findViewById(R.id.toturial_content_text);

        // Both layouts must contain toturial_image, toturial_title_text and toturial_content_text.
        // Pages 1 and 2 also need toturial_descript_text, and page 3 needs toturial_button_go.
        // Otherwise findViewById returns null and the following setter throws.
        switch (mPageNum) {
            case 0:
                if(HeadUnitInfoParser.sIsDtv){
                    mImageView.setBackgroundResource(R.drawable.image_tutorial_menukeys_dtv);
                }else{                               
                    mImageView.setBackgroundResource(R.drawable.image_tutorial_menukeys);
                }
                mTitleTextView.setText(R.string.remote_page_one_title);
                mContentTextView.setText(R.string.remote_page_one_content);
                break;
            case 1:
                if(HeadUnitInfoParser.sIsDtv){
                    mImageView.setBackgroundResource(R.drawable.image_tutorial_navigationkeys_dtv);
                }else{                               
                    mImageView.setBackgroundResource(R.drawable.image_tutorial_navigationkeys);
                }
                mTitleTextView.setText(R.string.remote_page_two_title);
                mContentTextView.setText(R.string.remote_page_two_content);
                mDescriptionTextView = (TextView)mRootView.findViewById(R.id.toturial_descript_text);
                mDescriptionTextView.setText(R.string.remote_page_two_description);
                break;
            case 2:
                // The media-key image has no DTV variant, so it is the same for every head unit.
                mImageView.setBackgroundResource(R.drawable.image_tutorial_mediakeys);
                mTitleTextView.setText(R.string.remote_page_three_title);
                mContentTextView.setText(R.string.remote_page_three_content);
                mDescriptionTextView = (TextView)mRootView.findViewById(R.id.toturial_descript_text);
                mDescriptionTextView.setText(R.string.remote_page_three_description);
                break;
            case 3:
                if(HeadUnitInfoParser.sIsDtv){
                    mImageView.setBackgroundResource(R.drawable.image_tutorial_tutorial_dtv);
                }else{                               
                    mImageView.setBackgroundResource(R.drawable.image_tutorial_tutorial);
                }

                mTitleTextView.setText(R.string.remote_page_four_title);
                mContentTextView.setText(R.string.remote_page_four_content);

                mGoBtn = (Button)mRootView.findViewById(R.id.toturial_button_go);
                mGoBtn.setBackgroundResource(R.drawable.tutorial_go_btn);
                
                mGoBtn.setVisibility(View.VISIBLE);
                mGoBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The "used" flag in the private "RemotedPref" file separates the first
                        // completion of the tutorial from later ones.
                        SharedPreferences preference = RemoteTutorialFragment.this.getActivity().getSharedPreferences("RemotedPref",  Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preference.edit();
                        boolean used = preference.getBoolean("used", false);
                        // On first use the flag is committed synchronously before leaving, then
                        // the main screen starts and the tutorial is finished. Later visits only
                        // finish it. Both paths finish through the static
                        // RemoteTutorial.mRemoteTutorial reference, not through this fragment's
                        // own activity.
                        if(!used){
                            editor.putBoolean("used", true);
                            editor.commit();

                            Intent AutoPlusIntent = new Intent();
                            AutoPlusIntent.setClass(RemoteTutorialFragment.this.getActivity(), AutoPlusMainActivity.class);
                            RemoteTutorialFragment.this.startActivity(AutoPlusIntent);
                            RemoteTutorial.mRemoteTutorial.finish();
                        }
                        else{
                            RemoteTutorial.mRemoteTutorial.finish();
                        }
                    }

                }); 
                break;
            default:
                break;
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void updateArticleView() {

    }

    /**
     * Divides by the density scale densityDpi/160 and truncates the result. At 480 dpi the scale
     * is 3, so 300.0 px gives 100 and 301.0 px also gives 100. Uses the resources of the fragment
     * passed in, not those of this one.
     */
    public int convertPixelsToDp(float px , RemoteTutorialFragment a){

        Resources resources = a.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        int dp = (int) (px / ((float)metrics.densityDpi/160));
        return dp;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // mPageNum is what matters on restore; onCreateView reads it back under ARG_PAGE_NUM.
        outState.putInt(ARG_POSITION, mCurrentPosition);
        outState.putInt(ARG_PAGE_NUM, mPageNum);
    }

}
