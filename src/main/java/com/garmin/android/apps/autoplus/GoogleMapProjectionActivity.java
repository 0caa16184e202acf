/*
 * A feature screen with an image, a description and a toggle that mirrors whether this app holds
 * the system usage-stats permission. Tapping the toggle opens the system Usage Access settings.
 * Each onResume calls checkToggleButtonStatus, which reads the real permission state, sets the
 * toggle to match, stores the state in the default shared preferences, and broadcasts
 * "foreground_app_usage_access_update" only when the stored value changes. A one-shot alert dialog
 * with an OK button is built on demand by showUpdateDialog.
 */
package com.garmin.android.apps.autoplus;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import com.garmin.android.lib.cupidlib.CupidAlertDialog;

public class GoogleMapProjectionActivity extends LaunchListenActivity {
    private final static String TAG = GoogleMapProjectionActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private ToggleButton mToggleButton;
    private ImageView mFeatureImageView;
    private TextView mDescriptionText;
    private CupidAlertDialog mAlertDialog;
    private LinearLayout mToggleButtonLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cupid_feature_activity);

        setBackgroundImage();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setLogo(R.drawable.icon_action_gmap);
        getSupportActionBar().setTitle(R.string.google_map_projection);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

        mFeatureImageView = (ImageView) findViewById(R.id.main_feature_image);
        mDescriptionText = (TextView) findViewById(R.id.main_feature_description);

        mFeatureImageView.setImageDrawable(getResources().getDrawable(R.drawable.autoplus_gmap_tutorial1, getTheme()));
        mDescriptionText.setText(R.string.google_map_projection_feature_description);

        mToggleButtonLayout = (LinearLayout) findViewById(R.id.foreground_app_system_setting_layout);
        mToggleButtonLayout.setVisibility(View.VISIBLE);
        mToggleButton = (ToggleButton) findViewById(R.id.usage_access_togglebutton);
        // A click flips the toggle's own checked state, but checkToggleButtonStatus overwrites it
        // from the real permission state on the next onResume.
        mToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent ();
                intent.setAction (android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // NEW_TASK together with CLEAR_TASK opens the settings screen in its own task and
                // clears any task that already held it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
            }
        });
    }

    /**
     * Keeps the toggle, the stored flag and any listeners in step with the permission. For
     * example, if the stored value is true and the permission is now denied, it unchecks the
     * toggle, stores false and broadcasts state false. If the stored value was already false, it
     * only writes false again, with no broadcast.
     */
    public void checkToggleButtonStatus() {
        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(AutoplusApplication.getAppContext());
        // The editor comes from the same default preferences as spref, and commit() writes
        // synchronously, so the value is stored before the broadcast goes out.
        SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(AutoplusApplication.getAppContext()).edit();

        if (needPermissionForBlocking(this)) {
            mToggleButton.setChecked(false);

            if (spref.getBoolean("is_enable_usage_access_for_watch_foreground_app", false)) {
                prefEdit.putBoolean("is_enable_usage_access_for_watch_foreground_app", false);
                prefEdit.commit();

                Intent intentToCarService = new Intent("foreground_app_usage_access_update");
                intentToCarService.putExtra("foreground_app_usage_access_state", false);
                // The broadcast is sent only on the true-to-false change, so receivers are told
                // once per change rather than on every resume.
                sendBroadcast(intentToCarService);
            }
            else {
                prefEdit.putBoolean("is_enable_usage_access_for_watch_foreground_app", false);
                prefEdit.commit();
            }
            return;
        }

        mToggleButton.setChecked(true);

        if (!spref.getBoolean("is_enable_usage_access_for_watch_foreground_app", false)) {
            prefEdit.putBoolean("is_enable_usage_access_for_watch_foreground_app", true);
            prefEdit.commit();

            // The same one-time notice for the false-to-true change, carrying state true.
            Intent intentToCarService = new Intent("foreground_app_usage_access_update");
            intentToCarService.putExtra("foreground_app_usage_access_state", true);
            sendBroadcast(intentToCarService);
        }
        else {
            prefEdit.putBoolean("is_enable_usage_access_for_watch_foreground_app", true);
            prefEdit.commit();
        }
    }

    /**
     * Returns true whenever the usage-stats app-op mode for this app's uid is anything other than
     * MODE_ALLOWED, including MODE_DEFAULT. It also returns true if the app's own package cannot
     * be looked up.
     */
    public boolean needPermissionForBlocking(Context context){
        try{
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid,
                    applicationInfo.packageName);
            return (mode != AppOpsManager.MODE_ALLOWED);
        }
        catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    private void showUpdateDialog() {
        // The dialog is built once and reused while it exists. Pressing OK dismisses it, clears
        // the field and unchecks the toggle, so the next call builds a new dialog.
        if(mAlertDialog == null) {
            // The text " 5.0 " fills the placeholder in the string resource.
            String message = getString(R.string.google_map_projection_update_Android_version, " 5.0 ");
            mAlertDialog = new CupidAlertDialog(GoogleMapProjectionActivity.this, com.garmin.android.lib.cupidlib.R.style.cupidDialog, false);
            mAlertDialog.setTitle(getString(R.string.update_by_google_play));
            mAlertDialog.setMessage(message);
            mAlertDialog.setButtonVisible(false, false, true);
            mAlertDialog.setCustomPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                    mToggleButton.setChecked(false);
                }
            });

            // Tapping outside the dialog does not close it.
            mAlertDialog.setCanceledOnTouchOutside(false);
        }

        mAlertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs each time the activity comes to the foreground, including the return from the
        // Usage Access settings, so the toggle reflects any change made there.
        checkToggleButtonStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every item returns true, so every selection is reported as handled; only the home (up) item
     * closes the screen.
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
