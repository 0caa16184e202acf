/*
 * Shows the car apps screen: a toolbar with a back arrow, plus an image and description picked
 * from the two static connection flags on AutoPlusMainActivity when the activity is created. The
 * flags are read only once, so the screen does not change if the connection changes while it is
 * open. The up button finishes the activity.
 */
package com.garmin.android.apps.autoplus;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class CarAppsActivity extends LaunchListenActivity {
    private final static String TAG = CarAppsActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private ImageView mCarStatusImgView;
    private TextView mDescriptionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cupid_feature_activity);

        setBackgroundImage();

        // The toolbar is installed as the support action bar first, because the following
        // getSupportActionBar() calls act on whichever bar was installed.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setLogo(R.drawable.icon_action_carapp);
        getSupportActionBar().setTitle(R.string.car_apps);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

        mCarStatusImgView = (ImageView) findViewById(R.id.main_feature_image);
        mDescriptionText = (TextView) findViewById(R.id.main_feature_description);

        // There are three cases: connected with MHL shows the launch instructions, connected
        // without MHL shows the connect instructions, and anything else only logs an error,
        // leaving the layout's default image and text in place.
        if (AutoPlusMainActivity.mConnectedStatusFlag && AutoPlusMainActivity.mMhlStatusFlag) {
            mDescriptionText.setText(getResources().getString(R.string.car_apps_start_usage));
            mCarStatusImgView.setImageDrawable(getResources().getDrawable(R.drawable.autoplus_carapp_tutorial_lauch));
        }
        else if (AutoPlusMainActivity.mConnectedStatusFlag && !AutoPlusMainActivity.mMhlStatusFlag) {
            mDescriptionText.setText(getResources().getString(R.string.car_apps_bt_on_hdmi_off));
            mCarStatusImgView.setImageDrawable(getResources().getDrawable(R.drawable.autoplus_carapp_tutorial_connect));
        }
        else {
            Log.e(TAG, "Error. unknown app status. check this.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every item returns true, so every menu selection is reported as handled; only the home (up)
     * item actually closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return true;
        }
    }
}
