package com.garmin.android.obn.client.util.text;

import android.content.Context;

import com.garmin.android.obn.client.R;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Simple Utility class to wrap up the formatting of different measurements
 */
public class MeasurementConversion {

    /** The conversion factor between meters and feet. */
    public static final float FEET_PER_METER = 3.28084f;

    /** The units that can be shown for a measurement. */
    public enum LengthUnit {
        METRIC,
        US
    };

    /** The units that can be shown for a measurement. */
    public enum TemperatureUnit {
        CELSIUS,
        FARENHEIT,
    };

    /** The unit to show distances with. */
    private LengthUnit mLengthUnit = LengthUnit.METRIC;
    /** The unit to show temperatures with. */
    private TemperatureUnit mTempUnit = TemperatureUnit.CELSIUS;
    /** The character to use when formatting a floating point number. */
    private final char mDecimalSeparator;

    /**
     * Default constructor.
     *
     * @deprecated Use MeasurementConversion(Context) instead.
     */
    @Deprecated
    public MeasurementConversion() {
        // This constructor uses US units and Fahrenheit, unlike the field defaults of metric and
        // Celsius.
        this(Locale.getDefault(), LengthUnit.US, TemperatureUnit.FARENHEIT);
    }

    /**
     * The public constructor to instantiate a MeasurementConversion object.
     *
     * @param context The context to use.
     */
    public MeasurementConversion(final Context context) {
        // Units keep their field defaults (metric, Celsius); only the default locale's decimal
        // separator is taken.
        final Locale loc = Locale.getDefault();
        final DecimalFormatSymbols radixSymbol = new DecimalFormatSymbols(loc);
        mDecimalSeparator = radixSymbol.getDecimalSeparator();

    }

    /**
     * Constructor with explicit locale and units.
     *
     * @param locale serves as context for the decimal separator, to support localization.
     * @param lengthUnit indicates the unit of measurement system (metric or US customary) to use
     * for distances/speeds.
     * @param temperatureUnit indicates the unit of measurement system (Celsius or Farenheit)
     * to use for temperatures.
     */
    public MeasurementConversion(final Locale locale,
            final LengthUnit lengthUnit, final TemperatureUnit temperatureUnit) {
        // A null lengthUnit takes the US branches, since only METRIC is compared. A null
        // temperatureUnit prints the bare number with no degree sign.
        mLengthUnit = lengthUnit;
        mTempUnit = temperatureUnit;

        final DecimalFormatSymbols radixSymbol = new DecimalFormatSymbols(locale);
        mDecimalSeparator = radixSymbol.getDecimalSeparator();
    }

    /**
     * Format a speed pretty
     *
     * This is a very complicated, dont try this at home! This function does its best
     * to create one tenth precision, but still best effort and try to keep the nice look
     * and not jumpy speed ranges when speed is increasing close to next whole value.
     *
     * @param speedInMetersPerSecond
     * @return String reprentation of the length in appropriate units.
     */
    public String formatSpeed(final float speedInMetersPerSecond) {
        final StringBuilder builder = new StringBuilder();
        // Zero and negative speeds both show "0"; the unit glyph is still appended.
        if (speedInMetersPerSecond == 0.0) {
            builder.append("0");
        }else if (speedInMetersPerSecond < 0.0){
            builder.append("0");
        }else if (mLengthUnit == LengthUnit.METRIC) {
            // Speed in tenths of km/h, truncated. Below 10 km/h one decimal is shown, e.g. 2.5 m/s
            // gives 90, shown as "9" + separator + "0". Otherwise 5 tenths are added and then
            // dropped, e.g. 12.96 m/s gives 466 and then 47.
            final int speedKph10 = (int)(speedInMetersPerSecond * 10.0f * 3600.0f / 1000.0f);
            if(speedKph10 < 100) {
                builder.append(speedKph10/10);
                builder.append(mDecimalSeparator);
                builder.append(speedKph10%10);
            }else{
                final int roundedSpeedKph = (speedKph10 + 5);
                builder.append(roundedSpeedKph/10);
            }
        } else {
            // Conversion from meters per second to miles per hour
            final int speedMph10 = (int)(speedInMetersPerSecond * 10.0f * 3600.0f / 1609.0f);
            if(speedMph10 < 100) {
                builder.append(speedMph10/10);
                builder.append(mDecimalSeparator);
                builder.append(speedMph10%10);
            }else{
                final int roundedSpeedMph = (speedMph10 + 5);
                builder.append(roundedSpeedMph/10);
            }

        }
        if (mLengthUnit == LengthUnit.METRIC) {
            builder.append('\ue0aa');
        } else {
            builder.append('\ue0ac');
        }

        return builder.toString();
    }

    /**
     * Format a speed given in whole meters per second.
     * @param distance the speed to format.
     * @return String reprentation of the speed in appropriate units.
     */
    public String formatSpeed(final int distance) {
        return formatSpeed((float)distance);
    }
    
    public String formatDistance(final float distanceInMeters) {
        return formatDistance(distanceInMeters, false);
    }

    public String formatDuration(final long duration) {
        // duration is in seconds, e.g. 3725 gives "1:02:05" and 125 gives "2:05".
        final long hours = (long) Math.floor(duration / 3600.0f);
        final long remainder = duration - 3600L * hours;
        final int min = (int) Math.floor(remainder / 60.0f);
        final int sec = (int) Math.floor(remainder - min * 60);
        String res;

        if (hours > 0) {
            res = String.format("%d:%02d:%02d", hours, min, sec);
        } else {
            res = String.format("%d:%02d", min, sec);
        }
        return res;
    }
    /**
     * Formats distance back and forth into US customary (Feet, miles)
     * and metric units (meters, kilometers).
     * @param distanceInMeters Distance to format.
     * @return String representation of the length in appropriate units.
     */
    public String formatDistance(final float distanceInMeters, final boolean textForm) {
        final StringBuilder builder = new StringBuilder();
        // Cast to long instead of int to get better range for measurement.
        final long distance = (long) distanceInMeters;
        long resultDouble = 0;
        if (mLengthUnit == LengthUnit.METRIC) {
            // 950 (rather than 1000) is used to start showing kilometers
            // to give a better overlap of ranges. This decreases the risk of
            // the distance jumping between,for example, 990 meters and 1.02 kilometers.
            if (distance > 949) {
                // Rounding to get tenth of kilometers.
                resultDouble = ((distance + 50) / 1000);
                builder.append(resultDouble);
                if (resultDouble < 10) {
                    // If we want one tenth of Kilometers, cut the last three digits.
                    final long dist = (distance + 50) % 1000;
                    if (dist >= 100) {
                        builder.append(mDecimalSeparator);
                        builder.append(dist / 100);
                    }
                }
                if (textForm) {
                    builder.append(" km");
                } else {
                    builder.append('\ue09d');
                }
            } else {
                // Round to tens of meters
                resultDouble = ((distance + 5) / 10) * 10;
                builder.append(resultDouble);
                if (textForm) {
                    builder.append(" m");
                } else {
                    builder.append('\ue09f');
                }
            }
        } else {
            // Convert meters to feet.
            resultDouble = ((distance * 328) / 100);
            // Miles start above 528 ft (a tenth of a mile). Adding 264 ft (half a tenth) rounds,
            // and the result is kept in thousandths of a mile. E.g. 200 m gives 656 ft, then 174,
            // printed "0.1".
            if (resultDouble > 528) {
                // Convert feet to miles.
                // International mile= 5280 International feet
                // Rounding to tenth of a mile.
                resultDouble = (1000 * (resultDouble + 264) / 5280);
                builder.append(resultDouble / 1000);
                if (resultDouble / 1000 < 10) {
                    // If we want one tenth of miles, cut the last three digits.
                    final long dist = resultDouble % 1000;
                    if (dist >= 100) {
                        builder.append(mDecimalSeparator);
                        builder.append(dist / 100);
                    }
                }
                if (textForm) {
                    builder.append(" mi");
                } else {
                    builder.append('\ue09e');
                }
            } else {
                // US legal feet but we want to create nice numbers.
                final int resultInt = (int)resultDouble / 100;
                
                if (resultDouble % 100 >= 50) {
                     builder.append((resultInt + 1) * 100);
                } else {
                    builder.append(resultInt * 100);
                }
                if (textForm) {
                    builder.append(" ft");
                } else {
                    builder.append('\ue09b');
                }
            }
        }
        return builder.toString();
    }
    /**
     * Formats distance back and forth into US customary (Feet, miles)
     * and metric units (meters, kilometers).
     * 
     * @param distanceInMeters
     * @return String representation of the length in appropriate units.
     */
    public String formatDistance(final long distanceInMeters) {
        return formatDistance((float)distanceInMeters);
    }
    
    /**
     * Formats distance back and forth into US customary (Feet, miles)
     * and metric units (meters, kilometers).
     * 
     * @param distanceInMeters
     * @param textForm when set to true this will draw normal text in the unit
     *  (for example 2km will be drawn as '2 km' so no unicode representing the distance string)
     * @return String representation of the length in appropriate units.
     */
    public String formatDistance(final long distanceInMeters, final boolean textForm) {
        return formatDistance((float)distanceInMeters, textForm);
    }
    
    /**
     * Formats distance unit back and forth into US customary (Feet, miles)
     * and metric units (meters, kilometers).
     * 
     * @param distanceInMeters
     * @return String with unit.
     */
    public String formatDistanceInBaseUnit(final float distanceInMeters) {
        final StringBuilder builder = new StringBuilder();
        float distance = distanceInMeters;
        if (mLengthUnit == LengthUnit.METRIC) {
            builder.append('\ue09f');
        } else {
            distance = distance * FEET_PER_METER;
            builder.append('\ue09b');
        }
        
        // %.0f rounds to whole units and uses the default locale.
        return String.format("%.0f%s", distance, builder.toString());
    }
    
    public String formatDistanceInBaseUnit(final long distanceInMeters) {
        return formatDistanceInBaseUnit((float)distanceInMeters);
    }
    
    public String formatTemperature(final int temperatureInCelsius) {
        return formatTemperature(temperatureInCelsius, true);
    }
    
    public String formatTemperature(final int temperatureInCelsius, final boolean showUnitSymbols) {
        final StringBuilder builder = new StringBuilder();
        String unit = "";

        if (mTempUnit == TemperatureUnit.FARENHEIT) {
            // Integer math truncates toward zero, e.g. 21 °C gives 69 (true 69.8) and -1 °C gives
            // 31 (true 30.2).
            builder.append(((temperatureInCelsius * 9) / 5) + 32);
            builder.append("\u00B0");
            unit = "F";
        } else if (mTempUnit == TemperatureUnit.CELSIUS) {
            builder.append(temperatureInCelsius);
            builder.append("\u00B0");
            unit = "C";
        } else {
            builder.append(temperatureInCelsius);
        }

        if (showUnitSymbols) {
            builder.append(unit);
        }
        return builder.toString();
    }

    public String formatCardinalDirection(final Context context,
            final float direction) {

        int resourceId;
        // 45-degree sectors centered on each direction. Any value of 337.5 or more, or below 22.5,
        // including negatives and values past 360, gives north.
        if (direction >= 337.5 || direction < 22.5) {
            resourceId = R.string.direction_n;
        } else if (direction >= 22.5 && direction < 67.5) {
            resourceId = R.string.direction_ne;
        } else if (direction >= 67.5 && direction < 112.5) {
            resourceId = R.string.direction_e;
        } else if (direction >= 112.5 && direction < 157.5) {
            resourceId = R.string.direction_se;
        } else if (direction >= 157.5 && direction < 202.5) {
            resourceId = R.string.direction_s;
        } else if (direction >= 202.5 && direction < 247.5) {
            resourceId = R.string.direction_sw;
        } else if (direction >= 247.5 && direction < 292.5) {
            resourceId = R.string.direction_w;
        } else {
            resourceId = R.string.direction_nw;
        }
        return context.getString(resourceId);
    }

    public String formatCardinalDirection(final Context context,
            final int direction) {
        // Only the low 16 bits count, so a full circle is 0x10000 and each sector is 0x2000. North
        // spans 0xF000 through 0x0FFF.
        final int dir = direction & 0xFFFF;
        int resourceId = -1;
        if ((dir >= 0xF000 && dir <= 0xFFFF) || (dir >= 0x0 && dir < 0x1000)) {
            resourceId = R.string.direction_n;
        } else if (dir >= 0x1000 && dir < 0x3000) {
            resourceId = R.string.direction_ne;
        } else if (dir >= 0x3000 && dir < 0x5000) {
            resourceId = R.string.direction_e;
        } else if (dir >= 0x5000 && dir < 0x7000) {
            resourceId = R.string.direction_se;
        } else if (dir >= 0x7000 && dir < 0x9000) {
            resourceId = R.string.direction_s;
        } else if (dir >= 0x9000 && dir < 0xB000) {
            resourceId = R.string.direction_sw;
        } else if (dir >= 0xB000 && dir < 0xD000) {
            resourceId = R.string.direction_w;
        } else {
            resourceId = R.string.direction_nw;
        }
        if (resourceId != -1) {
            return context.getString(resourceId);
        }
        return null;
    }
    
    /**
     * A null unit makes distance and speed formatting use the US branches.
     */
    public void setLengthUnit(LengthUnit lengthUnit) {
        mLengthUnit = lengthUnit;
    }
    
}
