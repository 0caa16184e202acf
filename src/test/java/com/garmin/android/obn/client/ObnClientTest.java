/*
 * Exercises client location code under Robolectric with a plain Application. A Place and the
 * attributes attached to it are turned into bytes and read back. Address attributes are rendered
 * through country rules read from the app's resources. Coordinates, distances and compass headings
 * are turned into display strings. The last tests cover the integer semicircle angle math and the
 * bounding-box checks built on it.
 */
package com.garmin.android.obn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.location.Address;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.garmin.android.obn.client.location.Place;
import com.garmin.android.obn.client.location.attributes.AddressAttribute;
import com.garmin.android.obn.client.location.attributes.LocalSearchAttribute;
import com.garmin.android.obn.client.location.attributes.RatingAttribute;
import com.garmin.android.obn.client.location.attributes.SocialAttribute;
import com.garmin.android.obn.client.location.attributes.TransitStopAttribute;
import com.garmin.android.obn.client.mpm.util.GeoBoundingBox;
import com.garmin.android.obn.client.util.math.SemicircleMath;
import com.garmin.android.obn.client.util.text.CoordinatesFormatter;
import com.garmin.android.obn.client.util.text.CoordinatesFormatter.CoordinatesFormat;
import com.garmin.android.obn.client.util.text.MeasurementConversion;
import com.garmin.android.obn.client.util.text.MeasurementConversion.LengthUnit;
import com.garmin.android.obn.client.util.text.MeasurementConversion.TemperatureUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObnClientTest {
    /**
     * Robolectric's application, needed wherever formatting reads strings or address rules from
     * resources; JUnit builds a new test instance, and so a new field, for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the same street address each time with only the country code changing, so any
     * difference in the display string comes from the country's rule alone. No address line is
     * set; tests that need one add it.
     */
    private static Address address(String countryCode) {
        Address a = new Address(Locale.US);
        a.setSubThoroughfare("1200");
        a.setThoroughfare("E 151st St");
        a.setLocality("Olathe");
        a.setAdminArea("KS");
        a.setPostalCode("66062");
        a.setCountryCode(countryCode);
        a.setCountryName("United States");
        return a;
    }

    @Test
    public void placeRoundTripsThroughBytesWithItsAttributes() throws Exception {
        Place place = new Place(Place.PlaceType.ADDRESS, 38.8574, -94.7988);
        place.setName("Office");
        Address a = address("US");
        a.setAddressLine(0, "1200 E 151st St");
        // Each attribute is stored on the place through a static helper, so the byte round trip
        // below has to carry every one of them.
        AddressAttribute.setAddress(place, a);
        AddressAttribute.setDisplayPhoneNumber(place, "913-555-0100");
        LocalSearchAttribute.setDescription(place, "Head office");
        TransitStopAttribute.setNodeId(place, 7);
        TransitStopAttribute.setMapId(place, 9);
        SocialAttribute.setNetworkId(place, "net-1");
        RatingAttribute.setRating(place, 4.5f);

        // After the round trip the test checks equality and then reads back each attribute on its
        // own.
        Place back = Place.createFromByteArray(place.toByteArray());

        assertEquals(place, back);
        assertEquals(Place.PlaceType.ADDRESS, back.getType());
        Address b = AddressAttribute.getAddress(back);
        assertEquals("1200 E 151st St", b.getAddressLine(0));
        assertEquals("Olathe", b.getLocality());
        assertEquals("66062", b.getPostalCode());
        assertEquals("913-555-0100", AddressAttribute.getDisplayPhoneNumber(back));
        assertEquals("Head office", LocalSearchAttribute.getDescription(back));
        assertEquals(7, TransitStopAttribute.getNodeId(back));
        assertEquals(9, TransitStopAttribute.getMapId(back));
        assertEquals("net-1", SocialAttribute.getNetworkId(back));
        // A delta of zero works because 4.5 is exact in binary floating point, so the float must
        // come back unchanged.
        assertEquals(4.5f, RatingAttribute.getRating(back), 0f);
    }

    @Test
    public void descriptionWithAGreaterThanSignBeforeATagLosesOnlyTheTags() throws Exception {
        Place place = new Place(Place.PlaceType.LOCAL_SEARCH, 38.8574, -94.7988);
        // The lone '>' before the tags must survive while <b> and </b> are removed; the same
        // stripped text is expected both on the live place and after a byte round trip.
        LocalSearchAttribute.setDescription(place, "Rated > 4 stars, <b>open</b> now");
        assertEquals("Rated > 4 stars, open now", LocalSearchAttribute.getDescription(place));
        Place back = Place.createFromByteArray(place.toByteArray());
        assertEquals("Rated > 4 stars, open now", LocalSearchAttribute.getDescription(back));
    }

    @Test
    public void addressIsFormattedByTheCountrysRuleFromTheAppResources() {
        Place us = new Place(Place.PlaceType.ADDRESS, 38.8574, -94.7988);
        AddressAttribute.setAddress(us, address("US"));
        // The US rule puts the number before the street and follows the locality with the region
        // and postal code; the subtitle keeps only the locality and the region.
        assertEquals("1200 E 151st St, Olathe, KS 66062", us.getDisplayString(context));
        assertEquals("Olathe, KS", us.getSubtitle());

        Place de = new Place(Place.PlaceType.ADDRESS, 52.52, 13.40);
        AddressAttribute.setAddress(de, address("DE"));
        // Same Address fields, German rule: the number follows the street and the postal code
        // comes before the locality.
        assertEquals("E 151st St 1200, 66062 Olathe", de.getDisplayString(context));

        // No rule for the country: the default rule, with the empty fields' separators dropped.
        Address bare = new Address(Locale.US);
        bare.setLocality("Reykjavik");
        bare.setCountryCode("IS");
        bare.setCountryName("Iceland");
        Place is = new Place(Place.PlaceType.ADDRESS, 64.1, -21.9);
        AddressAttribute.setAddress(is, bare);
        // Only locality and country name are set, so the result is those two joined by a single
        // separator.
        assertEquals("Reykjavik, Iceland", is.getDisplayString(context));

        // Only an address line (as the last-mile screen sets it): the line is the address.
        Address line = new Address(Locale.US);
        line.setAddressLine(0, "350 m");
        Place lm = new Place(Place.PlaceType.ADDRESS, 1.0, 1.0);
        AddressAttribute.setAddress(lm, line);
        // With no locality or country, the place shows its first address line unchanged.
        assertEquals("350 m", lm.getDisplayString(context));
    }

    @Test
    public void coordinatesAreFormattedInEachFormat() {
        CoordinatesFormatter f = new CoordinatesFormatter(context);
        // The default format is decimal degrees to five places with a hemisphere letter; the
        // negative longitude becomes W.
        assertEquals("N 38.85740\u00B0 W 94.79880\u00B0", f.getFormattedLatLon(38.8574, -94.7988));
        f.setCoordinatesFormat(CoordinatesFormat.DEGREES_WITH_MINUTES);
        // Minutes are the fraction of a degree times 60: 0.8574 × 60 = 51.444, printed to five
        // decimal places.
        assertEquals("N 38\u00B0 51.44400' W 94\u00B0 47.92800'", f.getFormattedLatLon(38.8574, -94.7988));
        f.setCoordinatesFormat(CoordinatesFormat.DEGREES_WITH_SECONDS);
        // Worked example: 0.859972 × 60 = 51.59832, so 51' and 0.59832 × 60 ≈ 35.9"; 0.211111 × 60
        // = 12.66666, so 12' and 0.66666 × 60 ≈ 40.0".
        assertEquals("S 33\u00B0 51' 35.90000\" E 151\u00B0 12' 40.00000\"",
                f.getFormattedLatLon(-33.859972, 151.211111));
        // Zero has no direction letter.
        assertEquals(" 0.00000\u00B0", new CoordinatesFormatter(context).getFormattedLat(0.0));
    }

    @Test
    public void roundedSecondsAndMinutesCarryOver() {
        // This constructor takes the format directly instead of calling setCoordinatesFormat
        // afterwards.
        CoordinatesFormatter f = new CoordinatesFormatter(context, CoordinatesFormat.DEGREES_WITH_SECONDS);
        // The expected strings show seconds rounded to a tenth: 0.99999° is 59.9994', so 59' and
        // 59.964", which rounds to 60.0" and carries into a whole minute and then a whole degree.
        assertEquals("N 11\u00B0 0' 0.00000\"", f.getFormattedLat(10.99999));
        // 0.99997° gives 59' 59.892", which rounds to 59.9" with no carry.
        assertEquals("N 10\u00B0 59' 59.90000\"", f.getFormattedLat(10.99997));
        // In doubles 1.4 - 1 is slightly under 0.4, so the minutes come out just below 24; the
        // rounding has to carry that up to 24' 0" rather than show 23' 59.99…".
        assertEquals("N 1\u00B0 24' 0.00000\"", f.getFormattedLat(1.4));
        f.setCoordinatesFormat(CoordinatesFormat.DEGREES_WITH_MINUTES);
        // Minutes round to three decimals here: 0.9999999 × 60 = 59.999994 rounds to 60.000 and
        // carries to 95°, while 0.99998 × 60 = 59.9988 rounds to 59.999.
        assertEquals("W 95\u00B0 0.00000'", f.getFormattedLon(-94.9999999));
        assertEquals("W 94\u00B0 59.99900'", f.getFormattedLon(-94.99998));
    }

    @Test
    public void distancesAndDirectionsInMetricAndImperial() {
        // Both converters use the US locale, so the only difference between their results is the
        // length unit.
        MeasurementConversion metric = new MeasurementConversion(Locale.US, LengthUnit.METRIC, TemperatureUnit.CELSIUS);
        MeasurementConversion us = new MeasurementConversion(Locale.US, LengthUnit.US, TemperatureUnit.FARENHEIT);
        // formatDistance takes metres. Below a kilometre it rounds to tens (347 gives 350 m), then
        // shows one decimal (1949 gives 1.9 km), and at 12345 whole kilometres (12 km).
        assertEquals("350 m", metric.formatDistance(347f, true));
        assertEquals("1.9 km", metric.formatDistance(1949f, true));
        assertEquals("12 km", metric.formatDistance(12345f, true));
        // In US units 100 m is about 328 ft, shown to the nearest hundred; 200 m is about 0.124 mi
        // and 2000 m about 1.243 mi, each shown to one decimal.
        assertEquals("300 ft", us.formatDistance(100f, true));
        assertEquals("0.1 mi", us.formatDistance(200f, true));
        assertEquals("1.2 mi", us.formatDistance(2000f, true));
        // Direction names come from app resources, hence the context argument.
        assertEquals("NE", metric.formatCardinalDirection(context, 45f));
        assertEquals("W", metric.formatCardinalDirection(context, 270f));
        // The expected letters match reading this value as a fraction of a 0x10000 full turn:
        // 0x8000 is half a turn, 180 degrees, so S.
        assertEquals("S", metric.formatCardinalDirection(context, 0x8000));
    }

    @Test
    public void measurementRoundingBoundaries() {
        MeasurementConversion metric = new MeasurementConversion(Locale.US, LengthUnit.METRIC, TemperatureUnit.CELSIUS);
        MeasurementConversion us = new MeasurementConversion(Locale.US, LengthUnit.US, TemperatureUnit.FARENHEIT);
        // Kilometres start at 950 m; 5 m rounds up to the next ten.
        assertEquals("940 m", metric.formatDistance(944f, true));
        // 945 rounds up to 950 m rather than switching units, 950 m itself becomes 1 km, and 9950
        // m rounds to 10 km with no decimal.
        assertEquals("950 m", metric.formatDistance(945f, true));
        assertEquals("1 km", metric.formatDistance(950f, true));
        assertEquals("10 km", metric.formatDistance(9950f, true));
        // Miles start above 528 ft; feet round to the nearest hundred.
        assertEquals("500 ft", us.formatDistance(161f, true));
        // 162 m is about 531 ft, past the switch, and shows as a tenth of a mile.
        assertEquals("0.1 mi", us.formatDistance(162f, true));
        // Sector edges of the compass.
        assertEquals("N", metric.formatCardinalDirection(context, 22.4f));
        // Each of the eight sectors is 45 degrees wide and centred on its direction, so N runs
        // from 337.5 up to 22.5: 22.4 stays N, 22.5 is already NE and 337.5 is already N.
        assertEquals("NE", metric.formatCardinalDirection(context, 22.5f));
        assertEquals("N", metric.formatCardinalDirection(context, 337.5f));
        // 0xEFFF + 0x1001 is 0x10000, a full turn back to N; 0xEFFF is just under 337.5 degrees of
        // that turn and so still NW.
        assertEquals("N", metric.formatCardinalDirection(context, 0xEFFF + 0x1001));
        assertEquals("NW", metric.formatCardinalDirection(context, 0xEFFF));
    }

    @Test
    public void semicirclesAndDistance() {
        // One semicircle unit is 180 / 2^31 degrees, so 45 degrees is 2^29, and the sign carries
        // through.
        assertEquals(1 << 29, SemicircleMath.decmalToSemicircle(45.0));
        assertEquals(-(1 << 29), SemicircleMath.decmalToSemicircle(-45.0));
        assertEquals(45.0, SemicircleMath.semicircleToDecmal(1 << 29), 0.0);
        // Converting there and back loses at most about one unit, roughly 8.4e-8 degrees, well
        // inside the tolerance.
        assertEquals(38.8574, SemicircleMath.semicircleToDecmal(SemicircleMath.decmalToSemicircle(38.8574)), 1e-6);
        // One degree of latitude is about 111.2 km.
        long meters = SemicircleMath.semicircleDeltaToDistance(
                SemicircleMath.decmalToSemicircle(10.0), 0, SemicircleMath.decmalToSemicircle(11.0), 0);
        // The arguments are latitude then longitude for each point; only the latitude moves by one
        // degree here, and the tolerance allows 500 m.
        assertEquals(111_200, meters, 500);
    }

    @Test
    public void semicirclesWrapAroundAt180Degrees() {
        // +180 degrees would be 2^31 units, which does not fit in an int, so it lands on
        // Integer.MAX_VALUE, one unit short; -180 fits as Integer.MIN_VALUE and converts back
        // exactly.
        assertEquals(Integer.MAX_VALUE, SemicircleMath.decmalToSemicircle(180.0));
        assertEquals(Integer.MIN_VALUE, SemicircleMath.decmalToSemicircle(-180.0));
        assertEquals(-180.0, SemicircleMath.semicircleToDecmal(Integer.MIN_VALUE), 0.0);
        // 179.9 E to 179.9 W is 0.2 degrees across the antimeridian, not 359.8 degrees.
        long meters = SemicircleMath.semicircleDeltaToDistance(0, SemicircleMath.decmalToSemicircle(179.9),
                0, SemicircleMath.decmalToSemicircle(-179.9));
        // Worked number: 0.2 degrees of longitude at the equator is about 0.2 × 111.2 km = 22.24
        // km.
        assertEquals(22_240, meters, 200);
    }

    @Test
    public void boundingBoxContainment() {
        // As the contains calls below show, the box spans -100 to 100 in the first coordinate and
        // -200 to 200 in the second.
        GeoBoundingBox box = new GeoBoundingBox(-100, -200, 100, 200);
        assertTrue(box.contains(0, 0));
        // Points on the edges count as inside: the corner (100, 200) is in, while 101 is out.
        assertTrue(box.contains(100, 200));
        assertFalse(box.contains(101, 0));
        assertTrue(box.contains(new GeoBoundingBox(-10, -10, 10, 10)));
        // A box counts as contained only if all of it is inside; 300 goes past the edge at 200.
        assertFalse(box.contains(new GeoBoundingBox(-10, -10, 10, 300)));
        assertTrue(box.intersects(new GeoBoundingBox(50, 150, 150, 250)));
        // Sharing an edge is no overlap.
        assertFalse(box.intersects(new GeoBoundingBox(100, 0, 150, 50)));
        assertEquals(0, box.getCenterLat());
        // The area is width times height in semicircle units, 400 × 200 = 80000, returned as an
        // object whose long value is compared.
        assertEquals(400L * 200L, box.getSemicircleArea().longValue());
    }
}
