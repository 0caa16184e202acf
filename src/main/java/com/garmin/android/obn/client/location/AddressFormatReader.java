package com.garmin.android.obn.client.location;

import android.app.ActivityThread;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.garmin.android.obn.client.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * This class is a helper class to read the address formatting rules.
 */
class AddressFormatReader {
	private static final String TAG = "AddressParserHandler";

	private static final String REGION_RULE = "region-rule";
	private static final String FORMAT = "format";
	private static final String COUNTRY = "country";
	private static final String FULL_ADDRESS = "full-address";
	private static final String SUMMARY = "summary";
	private static final String CITY_REGION = "city-region";
	private static final String STREET = "street";
	private static final String TYPE = "type";

	/**
	 * Helper function to parse the xml file and extract region rules. The xml file: country_address_format.xml contains the rules for formatting addresses, for every country, based on
	 * different types of address formatting functions available.
	 *
	 * @param fullAddressRulesList :
	 *            HashMap that has country as the key and full address rule as values.
	 * @param cityRegionRulesList :
	 *            HashMap that has country as the key and city region rule as values.
	 * @param summaryRulesList :
	 *            HashMap that has country as the key and summary rule as values.
	 * @param streetRulesList :
	 *            HashMap that has country as the key and street rule as values.
	 */
	public static void parseXmlFile(HashMap<String, String> fullAddressRulesList, HashMap<String, String> cityRegionRulesList,
			HashMap<String, String> summaryRulesList, HashMap<String, String> streetRulesList) {
		// Read all the address formatting rules only if not
		// read before.
		if (null == fullAddressRulesList || !fullAddressRulesList.isEmpty()) {
			// Only the full-address map is checked. All four maps are filled in the same pass, so
			// a non-empty full map means the file was already read.
			return;
		}

		// Initializing all the variables.
		String country = "";
		String format = "";
		boolean fullAddress = false;
		boolean cityRegion = false;
		boolean summary = false;
		boolean street = false;
		boolean readRule = false;

		XmlResourceParser parser = null;
		try {
			// get the working resources: the application's, which hold the rules file
			Resources res = ActivityThread.currentApplication().getResources();
			parser = res.getXml(R.xml.country_address_format);
			// Parse the xml file and store all the data in respective data storage types.
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals(REGION_RULE)) {
						// Only the first attribute is examined. If "country" sits elsewhere,
						// country stays empty and the rules inside are dropped.
						if (parser.getAttributeName(0).equals(COUNTRY)) {
							country = parser.getAttributeValue(0);
						}
					} else if (name.equals(FORMAT)) {
						if (parser.getAttributeName(0).equals(TYPE)) {
							format = parser.getAttributeValue(0);
						}

						// For an unrecognized type, readRule is set but no target flag is. The
						// flags were cleared at the previous format end tag, so that text is
						// stored nowhere.
						if (format.equals(FULL_ADDRESS)) {
							fullAddress = true;
							cityRegion = summary = street = false;
							readRule = true;
						} else if (format.equals(CITY_REGION)) {
							cityRegion = true;
							fullAddress = summary = street = false;
							readRule = true;
						} else if (format.equals(SUMMARY)) {
							summary = true;
							fullAddress = cityRegion = street = false;
							readRule = true;
						} else if (format.equals(STREET)) {
							street = true;
							fullAddress = summary = cityRegion = false;
							readRule = true;
						} else {
							readRule = true;
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String name = parser.getName();
					if (name.equals(REGION_RULE)) {
						country = "";
					} else if (name.equals(FORMAT)) {
						// Clearing at the end tag keeps whitespace text between format elements
						// out of the maps.
						fullAddress = summary = cityRegion = street = readRule = false;
					}
				} else if (eventType == XmlPullParser.TEXT) {
					if (country != "" && readRule) {

						// put replaces existing values, so a later text for the same country and
						// type overwrites the earlier one.
						if (fullAddress) {
							fullAddressRulesList.put(country, parser.getText());
						} else if (cityRegion) {
							cityRegionRulesList.put(country, parser.getText());
						} else if (summary) {
							summaryRulesList.put(country, parser.getText());
						} else if (street) {
							streetRulesList.put(country, parser.getText());
						}
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any exception ends parsing, and the maps keep what was read so far. A non-empty
			// full-address map then stops later calls from retrying.
			Log.i(TAG, "Exception thrown.");
			Log.i(TAG, "Localized Mssg: " + e.getLocalizedMessage());
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
	}

	private AddressFormatReader() {
		Log.i(TAG, "AddressFormatReader constructor.");
	}
}
