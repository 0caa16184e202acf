/*
 * Shows the Play services error dialog for a connection status code, and turns a duration string
 * into clock text.
 */
package com.garmin.youtube_alishan;

import android.app.Activity;
import android.app.Dialog;

import com.garmin.youtube_alishan.datatype.VideoData;
import com.garmin.youtube_alishan.datatype.YoutubeConstants;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class BaseUtility {
	/* Youtube Related*/
	public static void showGooglePlayServicesAvailabilityErrorDialog(Activity activity ,int connectionStatusCode) {
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(connectionStatusCode, activity, YoutubeConstants.REQUEST_GOOGLE_PLAY_SERVICES);
	    dialog.show();
	}
	
	/**
	 * It drops the first two characters, then reads the optional H, M and S parts in that order.
	 * For example, "PT1H2M3S" gives 1, 2 and 3 and returns "1:02:03", while "PT4M5S" returns
	 * "4:05". Any missing part counts as zero.
	 */
	public static String getVideoTime(VideoData data){
		String time = "";
		int HH = 0, MM = 0, SS = 0;
		String originalTime = data.getDuration();
		time = originalTime.substring(2,originalTime.length());
		if(time.contains("H")){
			HH = Integer.parseInt(time.substring(0,time.indexOf("H")));
			time = time.substring(time.indexOf("H")+1);
		}
		
		if(time.contains("M")){
			MM = Integer.parseInt(time.substring(0,time.indexOf("M")));
			time = time.substring(time.indexOf("M")+1);
		}

		if(time.contains("S")){
			SS = Integer.parseInt(time.substring(0,time.indexOf("S")));
		}
		
		// The hours field appears only when it is nonzero.
		if(HH!=0){
			return String.format("%d:%02d:%02d", HH, MM, SS);
		}else{
			return String.format("%d:%02d", MM, SS);
		}
		
	}
}
