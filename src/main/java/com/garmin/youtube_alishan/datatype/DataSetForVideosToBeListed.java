/*
 * Pairs one batch of videos with its paging state; both public fields start non-null and empty.
 */
package com.garmin.youtube_alishan.datatype;

import java.util.ArrayList;
import java.util.List;

public class DataSetForVideosToBeListed {
	public List<VideoData> videoDatas;
	public MoreItemSituation mMoreItemSituation;
	
	public DataSetForVideosToBeListed() {
		this.videoDatas = new ArrayList<VideoData>();
		this.mMoreItemSituation = new MoreItemSituation();
	}
}
