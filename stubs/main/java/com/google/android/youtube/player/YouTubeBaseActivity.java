package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API's base activity (served by no registry). The app uses
 * only plain Activity behaviour from it.
 */
public class YouTubeBaseActivity extends Activity {
}
