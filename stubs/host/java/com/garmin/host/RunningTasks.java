// Stands in for the system's answer to ActivityManager.getRunningTasks: as on a device (Android 5
// and later), an app is told of its own task, whose top activity is the one in front. Robolectric
// answers only with a list set beforehand (none by default); this answers from the host itself:
// the app's activity, not destroyed, whose window is topmost, one not finishing first (the host
// keeps finished activities, such as the main screen after its failed integrity check). Use with
// @Config(shadows = ...).
package com.garmin.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

@Implements(ActivityManager.class)
public class RunningTasks extends ShadowActivityManager {

    @Implementation
    protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        Activity front = null;
        int top = -1;
        for (Stage stage : new Stage[]{Stage.CREATED, Stage.STARTED, Stage.RESUMED, Stage.PAUSED, Stage.STOPPED, Stage.RESTARTED}) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                int at = windows.indexOf(activity.getWindow().peekDecorView());
                if (front == null || (front.isFinishing() && !activity.isFinishing())
                        || (front.isFinishing() == activity.isFinishing() && at > top)) {
                    front = activity;
                    top = at;
                }
            }
        }
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (front != null && maxNum > 0) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = front.getComponentName();
            tasks.add(task);
        }
        return tasks;
    }
}
