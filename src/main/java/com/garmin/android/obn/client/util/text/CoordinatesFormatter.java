package com.garmin.android.obn.client.util.text;

import android.content.Context;

import com.garmin.android.obn.client.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Coordinates formatter to transform coordinates values to String in the desired format <br>
 * 
 * The output starts with the direction string followed by the value in the current format.<br>
 * If the value is in the seconds component it is rounded to the nearest tenth of an arc-second.<br>
 */
public class CoordinatesFormatter {
   
   /** The unicode for the degree symbol. */
   public static final String DEGREE_SYMBOL = "\u00B0";
   
   /** Formatter used to round the values.*/
   private static DecimalFormat sFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
   /** Formatter used for the output numbers.*/
   private static NumberFormat sNumberFormat = NumberFormat.getNumberInstance(Locale.US);

   
   /** The time base 60 for minutes and seconds calculation.*/
   private static final int TIME_BASE = 60;
   /** The character for minutes values. */
   private static final char MINUTES_CHAR = '\'';
   /** The character for seconds values. */
   private static final char SECONDS_CHAR = '\"';
   /** Blank separator to be used between the coordinates fields. */
   private static final char SEPARATOR = ' ';
   /** Latitude and Longitude reference 0.0. */
   private static final double LAT_LON_REFERENCE = 0.0;
   
   /** Defines the different formats to display the coordinates. */
   public enum CoordinatesFormat {
       /** Displays the seconds part in the format DD° MM' SS" */
       DEGREES_WITH_SECONDS,
       /** Displays the minutes part in the format DD° MM.MMM' */
       DEGREES_WITH_MINUTES,
       /** Only the decimal part is displayed DD.dddd° */
       DEGREES_ONLY
   }
   
   /** The context for Context for localizable strings.*/
   private final Context mContext;
   
   /** The format type used to format the coordinates. */
   private CoordinatesFormat mCoordFormat;
   
   /** Static initializer.*/
   static {
       // Raising the minimum to 5 also raises the maximum, so every printed number has exactly
       // five decimals, e.g. 12.3 prints as 12.30000.
       sNumberFormat.setMinimumFractionDigits(5);
   }
   
   
   /**
    * Constructor for an instance of this class. The default format is DEGREES_ONLY.
    * 
    * @param context the context for localizable strings.
    *
    * @throws NullPointerException if the context is null.
    */
   public CoordinatesFormatter(Context context) {
       this(context, CoordinatesFormat.DEGREES_ONLY);
   }
   
   
   /**
    * Constructor for an instance of this class. If the format is null,
    * the default format is DEGREES_ONLY.
    *
    * @param context the context object
    * @param format the format to display the coordinates values
    *
    * @throws NullPointerException if the context is null.
    */
   public CoordinatesFormatter(Context context, CoordinatesFormat format) {
       // Checked here so a missing context fails at construction rather than at the first format
       // call.
       if (context == null) {
           throw new NullPointerException("Context is null");
       }
       mContext = context;
       // mCoordFormat is never null, so convertToFormat always takes one of its branches.
       mCoordFormat = (format == null) ? CoordinatesFormat.DEGREES_ONLY : format;
   }
   
   /**
    * Get the coordinates formatted in a string according to
    * the current format the coordinates.
    *
    * @param lat latitude to be converted
    * @param lon longitude to be converted
    *
    * @return a String with the lat, lon combination in the current format.
    * <ul><li>N/S " " [degrees] [degree_symbol] [separator]</li>
    * <li> [minutes][minute_symbol][separator] [seconds][second_symbol] [/ul]
    *
    * @see #setCoordinatesFormat(CoordinatesFormatter.CoordinatesFormat)
    */
   public String getFormattedLatLon(double lat, double lon) {
       StringBuilder builder = new StringBuilder()
           .append(getFormattedLat(lat))
           .append(" ")
           .append(getFormattedLon(lon));
       return builder.toString();
   }
   
   /**
    * Get the latitude coordinates formatted in a string according to
    * the current format of the coordinates.
    *
    * @param lat latitude to be converted
    *
    * @return a String with the lat combination in the current format.
    * <ul><li>+/- " " [degrees] [degree_symbol] [separator]</li>
    * <li> [minutes][minute_symbol][separator] [seconds][second_symbol] [/ul]
    *  The +/- sign represents S/N for latitudes.
    *
    * @see #setCoordinatesFormat(CoordinatesFormatter.CoordinatesFormat)
    */
   public String getFormattedLat(double lat) {
       StringBuilder builder = new StringBuilder();
       // Zero gets no direction letter, so the output starts with the separator. Negative values
       // are made positive so convertToFormat never floors toward minus infinity.
       if (lat > LAT_LON_REFERENCE) {
           builder.append(mContext.getString(R.string.direction_n));
       } else if (lat < LAT_LON_REFERENCE){
           builder.append(mContext.getString(R.string.direction_s));
           lat = Math.abs(lat);
       }
       builder.append(SEPARATOR).append(convertToFormat(lat));
       return builder.toString();
   }
   
   /**
    * Get the longitude coordinates formatted in a string according to
    * the current format the coordinates.
    *
    * @param lon longitude to be converted
    *
    * @return a String with the lon combination in the current format.
    * <ul><li>+/- " " [degrees] [degree_symbol] [separator]</li>
    * <li> [minutes][minute_symbol][separator] [seconds][second_symbol] [/ul]
    *  The +/- sign represents W/E for longitudes.
    *
    * @see #setCoordinatesFormat(CoordinatesFormatter.CoordinatesFormat)
    */
   public String getFormattedLon(double lon) {
       StringBuilder builder = new StringBuilder();
       // Same sign handling as latitude: zero has no letter and west values are passed on as
       // positive.
       if (lon > LAT_LON_REFERENCE) {
           builder.append(mContext.getString(R.string.direction_e));
       } else if (lon < LAT_LON_REFERENCE){
           builder.append(mContext.getString(R.string.direction_w));
           lon = Math.abs(lon);
       }
       builder.append(SEPARATOR).append(convertToFormat(lon));
       return builder.toString();
   }
   
   /**
    * Update the format of the coordinates. If the format is set to null,
    * the default value is set to CoordinatesFormat.DEGREES_ONLY.
    *
    * @param format format to be used for the coordinates
    */
   public void setCoordinatesFormat(CoordinatesFormat format) {
       mCoordFormat = (format == null) ? CoordinatesFormat.DEGREES_ONLY : format;
   }
   
   /**
    * Convert the value to be displayed in the specified format.
    * The result is a string with the value in the specified format.
    *
    * @param value
    * @return the string representation of the value
    *
    */
   private String convertToFormat(double value) {
       StringBuilder builder = new StringBuilder();
      
      double degrees;
      double minutes;
      double seconds;
      // The shared sFormatter has its pattern reset in each branch that uses it, since each
      // branch needs different rounding.
      if (mCoordFormat == CoordinatesFormat.DEGREES_WITH_SECONDS) {
          // round half-even to a whole count of tenths of an arc-second and split that count, so
          // that a rounded-up 60 seconds carries into the minutes and degrees
          long tenths = (long) Math.rint(value * TIME_BASE * TIME_BASE * 10);
          // compute the seconds (SS)
          degrees = tenths / (TIME_BASE * TIME_BASE * 10);
          minutes = tenths / (TIME_BASE * 10) % TIME_BASE;
          seconds = tenths % (TIME_BASE * 10) / 10.0;
          // build the coordinate value - no decimal part for degrees and minutes
          builder.append((int) degrees).append(DEGREE_SYMBOL).append(SEPARATOR);
          // minutes is not negative here, so the int cast equals floor.
          builder.append((int) minutes).append(MINUTES_CHAR).append(SEPARATOR);
          builder.append(sNumberFormat.format(seconds)).append(SECONDS_CHAR);
      } else if (mCoordFormat == CoordinatesFormat.DEGREES_WITH_MINUTES) {
          // round to nearest 3 decimal digits - approximately equivalent in meters to the above -
          // before splitting, so that a rounded-up 60 minutes carries into the degrees
          sFormatter.applyPattern("0.000");
          value = Double.valueOf(sFormatter.format(value * TIME_BASE)) / TIME_BASE;
          // compute the minutes (MM.MMM)
          degrees = Math.floor(value);
          minutes = (value - degrees) * TIME_BASE;
          // Rounded to three decimals before printing, so the printed minutes are the rounded
          // ones.
          minutes = Double.valueOf(sFormatter.format(minutes));
          // build the coordinate value
          builder.append((int) degrees).append(DEGREE_SYMBOL).append(SEPARATOR);
          builder.append(sNumberFormat.format(minutes)).append(MINUTES_CHAR);
      } else if (mCoordFormat == CoordinatesFormat.DEGREES_ONLY) {
          sFormatter.applyPattern("0.00000"); // round to 5 decimal digits
          // make sure period '.' is the decimal separator (not comma ',')
          String strAltNumber = sFormatter.format(value);
          DecimalFormatSymbols decSymbols = sFormatter.getDecimalFormatSymbols();
          char decSeparator = decSymbols.getDecimalSeparator();
          // Double.valueOf only accepts '.', so a comma separator is converted before parsing.
          if (decSeparator == ',') {
              strAltNumber = strAltNumber.replaceAll(",", ".");
          }
          double degreesValue = 0.0;
          try {
              degreesValue = Double.valueOf(strAltNumber);
          } catch (NumberFormatException e) {
              // On a parse failure degreesValue stays 0.0, and the finally block still prints
              // 0.00000°.
              e.printStackTrace();    
          } finally {
              degrees = degreesValue;
              builder.append(sNumberFormat.format(degrees)).append(DEGREE_SYMBOL);
          }
      }
      return builder.toString();
  }
}
