/*
 * A fragment whose button, image and text depend on AutoPlusMainActivity.mConnectedStatusFlag at
 * the moment its view is inflated. On click, the button either opens RemoteControlActivity through
 * the host activity or asks the host to connect(), depending on the flag at click time.
 * mCurrentPosition is saved under ARG_POSITION and read back from the saved state when the view is
 * recreated.
 */
package com.garmin.android.apps.autoplus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garmin.android.apps.btremote.RemoteControlActivity;

import java.lang.ref.WeakReference;

public class CarControlFragment extends Fragment {

    final static String ARG_POSITION = "position";
    /**
     * A value of -1 means no position has been restored. The field only changes when a saved state
     * is read back in onCreateView.
     */
    int mCurrentPosition = -1;

    /**
     * Held weakly so the fragment does not keep the activity alive. It stays null when the
     * no-argument constructor is used, until a click takes it from the hosting activity.
     */
    private WeakReference<AutoPlusMainActivity> mAutoPlusMainActivity;
    private Button mConnectBtn;

    private int mTabItem;
    private ImageView mCarConnectImgView;
    private TextView mDescriptionText;

    public CarControlFragment() {

    }

    /**
     * When the system recreates the fragment it uses the no-argument constructor, so this
     * reference does not survive recreation, and the click handler then falls back to
     * getActivity().
     */
    public CarControlFragment(AutoPlusMainActivity activity) {
        mAutoPlusMainActivity = new WeakReference<AutoPlusMainActivity>(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("GARMIN", "CarControllerFragment mTabItem:" + mTabItem);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.cupid_car_control_fragment, container, false);
        mConnectBtn = (Button)view.findViewById(R.id.button_connect);
        mCarConnectImgView = (ImageView)view.findViewById(R.id.main_remote_control_connect_image);
        mDescriptionText = (TextView)view.findViewById(R.id.car_control_text);

        // The flag is read once per view creation, so the label and image keep their state until
        // the view is inflated again.
        if (AutoPlusMainActivity.mConnectedStatusFlag) {
            mConnectBtn.setText(getString(R.string.start));
            mCarConnectImgView.setImageDrawable(getResources().getDrawable(R.drawable.main_remote_control_connect));
            mDescriptionText.setText(getString(R.string.car_control_description_usage));
        }
        else {
            mConnectBtn.setText(getString(R.string.connect));
            mCarConnectImgView.setImageDrawable(getResources().getDrawable(R.drawable.main_remote_control_no_connect));
            mDescriptionText.setText(getString(R.string.car_control_description));
        }

        mConnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the host is not an AutoPlusMainActivity, or the fragment is detached so that
                // getActivity() returns null and instanceof fails, the click is silently ignored.
                if (mAutoPlusMainActivity == null || mAutoPlusMainActivity.get() == null) {
                    if (!(getActivity() instanceof AutoPlusMainActivity)) {
                        return;
                    }
                    mAutoPlusMainActivity = new WeakReference<AutoPlusMainActivity>((AutoPlusMainActivity) getActivity());
                }

                // The flag is checked again here, so the action follows the current connection
                // state even if the label was set under the other state.
                if (AutoPlusMainActivity.mConnectedStatusFlag) {
                    Intent intent = new Intent();
                    intent.setClass(mAutoPlusMainActivity.get(), RemoteControlActivity.class);
                    // A negative request code means the platform delivers no result, so this
                    // behaves like a plain startActivity started from the host.
                    mAutoPlusMainActivity.get().startActivityForResult(intent, -1);
                }
                else {
                    mAutoPlusMainActivity.get().connect();
                }
            }
        });

        // Restore the saved position
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns a new two-element array holding the arguments in the order given.
     */
    private static String[] createData(String aX, String aY) {
        return new String[]{aX, aY};
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the current position in case we need to recreate the fragment
        outState.putInt(ARG_POSITION, mCurrentPosition);
    }

    public void updateArticleView() {

    }
}
