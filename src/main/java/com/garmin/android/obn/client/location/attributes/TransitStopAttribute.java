/*
 * Stores transit-stop details (line name, end, color, departure time, itinerary text, map and node
 * ids, route flag, icon resource) as entries in a Place's attributes Bundle, and turns the stored
 * icon resource id into a Bitmap. Setters need a non-null place and Bundle, some getters tolerate
 * nulls, and defaults differ per field. Decoded icons are shared across all places through a
 * static cache, and purge() empties it.
 */
package com.garmin.android.obn.client.location.attributes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.SparseArray;

import com.garmin.android.obn.client.location.Place;

public class TransitStopAttribute {

	private static final String LINE_NAME = "transitstop.line_name";
	private static final String LINE_END = "transitstop.line_end";
	private static final String LINE_COLOR = "transitstop.line_color";
	private static final String ADJACENT_STOPS = "transitstop.ADJACENT_STOPS";
	private static final String LINE_DEPARTURE_DATE = "transitstop.LINE_DEPARTURE_DATE";
	private static final String ITINERARY_TEXT = "transitstop.ITINERARY_TEXT";
	private static final String MAP_ID = "transitstop.MAP_ID";
	private static final String NODE_ID = "transitstop.NODE_ID";
	private static final String STOP_ALONG_ROUTE = "transitstop.STOP_ALONG_ROUTE";
	private static final String TYPE = "transitstop.type";
	private static final String ICON_RES = "transitstop.icon";
	
	/**
	 * Holds decoded icon bitmaps keyed by drawable resource id and shared by every place and
	 * thread. Every access happens inside synchronized(CACHE), and entries stay until purge()
	 * runs.
	 */
	private static final SparseArray<Bitmap> CACHE = new SparseArray<Bitmap>();
	
	/**
	 * Sets the class loader the Bundle uses when it unpacks Parcelable values. Call it before
	 * reading such values from a Bundle that came from a Parcel.
	 */
	public static void setClassLoader(Context ctx, Place place) {
		
		Bundle a = place.getAttributes();
		a.setClassLoader(ctx.getClassLoader());		
		
	}
	
	public static void setStopAlongRoute(Place place, boolean val) {
		Bundle b = place.getAttributes();
		b.putBoolean(STOP_ALONG_ROUTE, val);
	}
	
	/**
	 * Returns false when the flag was never set. The place and its Bundle must be non-null.
	 */
	public static boolean isStopAlongRoute(Place place) {
		Bundle b = place.getAttributes();
		return b.getBoolean(STOP_ALONG_ROUTE, false);
	}	
	
	
	
	public static void setLineName(Place place, String name) {
		Bundle b = place.getAttributes();
		b.putString(LINE_NAME, name);
		
	}
	
	public static String getLineName(Place place) {
		String name = null;
		if (place != null) {
			Bundle b = place.getAttributes();
			if (b != null) {
				name = b.getString(LINE_NAME);
			}		 		
		}
		
		return name;
	}
	
	public static void setLineEnd(Place place, String name) {
		Bundle b = place.getAttributes();
		b.putString(LINE_END, name);
		
	}
	
	public static String getLineEnd(Place place) {
		String name = null;
		if (place != null) {
			Bundle b = place.getAttributes();
			if (b != null) {
				name = b.getString(LINE_END);
			}		 		
		}
		
		return name;
	}	
	
	public static void setLineColor(Place place, int color) {
		Bundle b = place.getAttributes();
		b.putInt(LINE_COLOR, color);
	}
	
	/**
	 * Defaults to 0xffffffff, which is opaque white as an Android ARGB color int, when the place,
	 * the Bundle or the entry is missing. The containsKey test keeps a stored 0 (transparent
	 * black) from being replaced by the default.
	 */
	public static int getLineColor(Place place) {
		int color = 0xffffffff;
		if (place != null) {
			Bundle b = place.getAttributes();
			if (b != null && b.containsKey(LINE_COLOR) == true) {
				color = b.getInt(LINE_COLOR);
			}		 		
		}			
		
		return color;
	}
	
	public static void setDepartureDate(Place place, long departureDate) {

		Bundle b = place.getAttributes();
		b.putLong(LINE_DEPARTURE_DATE, departureDate);		
	}
	
	/**
	 * Returns -1 only for a null place or Bundle. If the Bundle has no entry, Bundle.getLong
	 * returns 0, so an unset date reads as 0.
	 */
	public static long getDepartureDate(Place place) {
		long date = -1;
		if (place != null) {
			Bundle b = place.getAttributes();
			if (b != null) {
				date = b.getLong(LINE_DEPARTURE_DATE);
			}		 		
		}			
		
		return date;
	}
	
	
	public static void setItineraryText(Place place, String itinText) {
		Bundle b = place.getAttributes();
		b.putString(ITINERARY_TEXT, itinText);		
	}
	
	public static String getItineraryText(Place place) {
		String text = null;
		if (place != null) {
			Bundle b = place.getAttributes();
			if (b != null) {
				text = b.getString(ITINERARY_TEXT);
			}		 		
		}			
		
		return text;
	}	
	
	public static void setMapId(Place place, int mapId) {
		Bundle b = place.getAttributes();
		b.putInt(MAP_ID, mapId);		
		
	}
	
	/**
	 * Returns 0 for a null place, a null Bundle or a missing entry alike.
	 */
	public static int getMapId(Place place) {
		int val = 0;
		if (place != null) {
			Bundle b = place.getAttributes();
			if (b != null) {
				val = b.getInt(MAP_ID);
			}		 		
		}			
		
		return val;
	}	
	
	public static void setNodeId(Place place, int nodeId) {
		Bundle b = place.getAttributes();
		b.putInt(NODE_ID, nodeId);		
	}
	
	public static int getNodeId(Place place) {
		int val = 0;
		if (place != null) {
			Bundle b = place.getAttributes();
			if (b != null) {
				val = b.getInt(NODE_ID);
			}		 		
		}			
		
		return val;
	}		
	
	public static boolean hasIcon(Place place) {
		Bundle b = place.getAttributes();
		return b.containsKey(ICON_RES);
	}
	
	public static void setIcon(Place place, int res) {
		Bundle b = place.getAttributes();
		b.putInt(ICON_RES, res);
	}
	
	/**
	 * Returns 0 when no icon was set, because Bundle.getInt defaults to 0, and getIcon treats 0 as
	 * "no icon".
	 */
	public static int getIconRes(Place place) {
		Bundle b = place.getAttributes();
		return b.getInt(ICON_RES);
	}
	
	/**
	 * If the resource id is 0, returns null without touching the cache. Otherwise the first call
	 * for a given id decodes it through the application Context's resources, not the caller's, and
	 * stores the result. Later calls for the same id return that same Bitmap. If decoding yields
	 * null, the null is stored and the next call decodes again.
	 */
	public static Bitmap getIcon(Context ctx, Place place) {
		Bitmap b = null;
		int res = getIconRes(place);
		if (res == 0) {
			return null;
		}
		
		// The lookup and the insert sit under one lock, so two threads cannot both decode the same
		// resource at once.
		synchronized (CACHE) {
			b = CACHE.get(res);
			if (b == null) {
				b = BitmapFactory.decodeResource(ctx.getApplicationContext().getResources(), res);
				CACHE.put(res, b);
			}
		}
		
		return b;
	}

	/**
	 * Purge the cache.
	 */
	public static void purge() {
		// After clearing, getIcon decodes each icon again on its next request. Bitmaps already
		// returned stay with their callers.
		synchronized (CACHE) {
			CACHE.clear();
		}
	}

}
