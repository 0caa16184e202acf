package com.garmin.host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import headunit.stub.HeadUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The program's start in its host (README: mvn -B -ntp test -Dtest=Start). Robolectric creates the
 * application from the manifest; this class does what the device and its user do: it launches the
 * launcher activity, follows each activity the app starts, grants the permissions the app asks
 * for, sets up the device's part (host()), and for each screen prints its activity class and
 * visible texts and saves a picture under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
// Play services on the phone; the head unit's keys and touches reach the phone's screen; the app
// learns which of its activities is in front
@Config(shadows = {PlayServicesStandIn.class, PhoneInputDispatcher.class, RunningTasks.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final File mDir = new File("target/screens");
    private int mScreen;
    private final Set<Dialog> mShownDialogs = new HashSet<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        System.out.println("paired head unit " + host().getAddress());
        mDir.mkdirs();

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // when nothing more is started, wait a few seconds for what the app does in the background
        for (int quiet = 0; quiet < 3; next = shadowOf(app).getNextStartedActivity()) {
            if (next == null) {
                quiet++;
                Thread.sleep(1000);
                shadowOf(getMainLooper()).idle();
            } else if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("started outside the app: " + next);
            } else {
                show(app, next);
            }
        }
    }

    /**
     * The device's part: Google Play services and the calendar on the phone, the stand-in head unit
     * paired and listening (it answers the phone's connection with its build number and the
     * capabilities of all tiles), the head unit's screen, and the video browser's Data API on this
     * machine. The app's declared services are bound as on a device (BoundServices).
     */
    public static HeadUnit host() throws Exception {
        PlayServicesStandIn.install(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(CalendarStandInProvider.class, CalendarContract.AUTHORITY);
        HeadUnit headUnit = new HeadUnit();
        shadowOf(headUnit.pair()).setName("Head unit");
        headUnit.listen(false, 0, true, true, true, false, true);
        HeadUnitDisplay.connect();
        YouTubeDataApiServer.start();
        return headUnit;
    }

    private void show(Application app, Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("  grants " + Arrays.toString(request.requestedPermissions));
            // the system's permission dialog covers the screen while the user allows
            controller.pause();
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            controller.resume();
            shadowOf(getMainLooper()).idle();
        }
        TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowNoDisplay});
        boolean noDisplay = theme.getBoolean(0, false);
        theme.recycle();
        String name = String.format("%02d-%s", ++mScreen, type.getSimpleName());
        System.out.println("screen " + name + " " + type.getName() + (activity.isFinishing() ? " (finishing)" : "")
                + (noDisplay ? " (no display)" : ""));
        if (!noDisplay) {
            print(activity.getWindow().getDecorView(), name);
        }
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && mShownDialogs.add(dialog)) {
                print(dialog.getWindow().getDecorView(), name + "-dialog" + ++n);
            }
        }
    }

    private void print(View root, String name) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("  " + name + " texts " + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(mDir, name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture " + file);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
