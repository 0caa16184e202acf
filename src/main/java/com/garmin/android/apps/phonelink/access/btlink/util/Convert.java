package com.garmin.android.apps.phonelink.access.btlink.util;

/**
 * Static unit conversions. The float methods work in single precision.
 */
public class Convert {

   public static final long METERS_TO_KM = 1000;   
   public static final double MT_TO_KM = 0.001;
   public static final double MPS_TO_KPH = 3.6d;
   public static final double KPH_TO_MPS = (1/3.6d);
   public static final double MPS_TO_MPH = 2.2369d;
   /**
    * Equal to 1 / MPS_TO_MPH, i.e. 1 / 2.2369.
    */
   public static final double MPH_TO_MPS = 0.447047252894631d;

   /**
    * Converts semicircle coordinates to decimal degrees
    * @param sc The value to be converted
    * @return Decimal degree value double
    */
   public static double scToDeg(long sc) {
      // 2^31 semicircles equal 180 degrees, e.g. 1073741824 (2^30) gives 90.0.
      return (sc * (180 / Math.pow(2,31)));
   }

   /**
    * Converts decimal degree coordinates to semicircle values
    * @param deg The value to be converted
    * @return Semicircle coordinate value double
    */
   public static long degToSc(double deg) {
      // The cast truncates toward zero. 180 degrees gives 2^31, which fits a long but not an int.
      // A round trip through scToDeg can lose the fraction.
      return (long)(deg * (Math.pow(2,31)/ 180));
   }

   /**
    * Converts temperature values from Celsius to Farenheit
    * @param celsius Temperature value in Celsius
    * @return Temperature value in Farenheit
    */
   public static float celsiusToFarenheit( float celsius ) {
      // 100 C gives 212 F.
      return celsius * 1.8F + 32F;
   }

   /**
    * Converts temperature values from Celsius to Kelvin
    * @param celsius Temperature value in Celsius
    * @return Temperature value in Kelvin
    */
   public static float celsiusToKelvin( float celsius ) {
      return celsius + 273.15F;
   }

   /**
    * Converts degrees to radians
    * @param degrees Angular value in degrees
    * @return Angular value in radians
    */
   public static double degToRadians( float degrees ) {
      // The float argument is widened, and the result is double.
      return degrees * (Math.PI/180);
   }

   /**
    * Converts distance from feet to miles
    * @param feet Distance in feet
    * @return Distance in miles
    */
   public static float feetToMiles( float feet ) {
      return feet / 5280F;
   }

   /**
    * Converts ft/lb per second to horsepower
    * @param ftLbPerSecond Power in ft/lb per second
    * @return Power in horsepower
    */
   public static float ftLbPerSecondToHp( float ftLbPerSecond ) {
      return ftLbPerSecond / 550F;
   }

   /**
    * Converts gallons to liters
    * @param gal Volume in gallons
    * @return Volume in liters
    */
   public static float gallonsToLiters( float gal ) {
      return gal * 3.7854118F;
   }

   /**
    * Converts volumetric flow rate from gallons per second to liters per second
    * @param galPerSecond Volumetric flow rate in gallons per second
    * @return Volumetric flow rate in liters per second
    */
   public static float litersPerSecToGallonsPerSec( float galPerSecond ) {
      // Multiplies by liters per gallon, so the input is taken as gallons per second and the
      // result is liters per second.
      return galPerSecond * 3.7854118F;
   }

   /**
    * Converts acceleration in m/s^2 to g
    * @param ms2 Acceleration in m/s^2
    * @return Acceleration in g
    */
   public static float ms2ToG( float ms2 ) {
      // 0.10197 is about 1 / 9.80665, so 9.80665 m/s^2 gives about 1.0 g.
      return ms2 * 0.10197F;
   }

   /**
    * Converts power from watts to horsepower
    * @param watts Power in watts
    * @return Power in horsepower
    */
   public static float wattsToHp( float watts ) {
      // Uses 746 W per horsepower, e.g. 1492 W gives 2.0.
      return watts / 746F;
   }

   /**
    * Converts pressure from kilopascals to PSI
    * @param kPa Pressure in kilopascals
    * @return Pressure in PSI
    */
   public static float kPaToPSI( float kPa ) {
      return kPa * 0.14503263F;
   }

   /**
    * Converts pressure from PSI to kilopascals
    * @param psi Pressure in PSI
    * @return Pressure in kilopascals
    */
   public static float psiToKPa( float psi ) {
      return psi * 6.895F;
   }

   /**
    * Converts temperature values from Kelvin to Celsius
    * @param kelvin Temperature value in Kelvin
    * @return Temperature in value Celsius
    */
   public static float kelvinToCelsius( float kelvin ) {
      return kelvin - 273.15F;
   }

   /**
    * Converts radians to degrees
    * @param radians Angular value in radians
    * @return Angular value in degrees
    */
   public static double radiansToDeg( float radians ) {
      return (radians * (180d/Math.PI));
   }

   /**
    * Converts distance from kilometers to miles
    * @param km Distance in kilometers
    * @return Distance in miles
    */
   public static float kmToMiles( float km ) {
      return km * 0.6213712F;
   }

   /**
    * Converts distance from miles to kilometers
    * @param miles Distance in miles
    * @return Distance in kilometers
    */
   public static float milesToKm(float miles) {
      return miles * 1.609344F;
   }

   /**
    * Converts distance from miles to meters
    * @param miles Distance in miles
    * @return Distance in meters
    */
   public static float milesToMeters( float miles ) {
      return miles * 1609.344f;
   }

   /**
    * Converts distance from miles to feet
    * @param miles Distance in miles
    * @return Distance in feet
    */
   public static float milesToFeet( float miles ) {
      return miles * 5280f;
   }

   /**
    * Converts distance from meters to miles
    * @param meters Distance in meters
    * @return Distance in miles
    */
   public static float metersToMiles( float meters ) {
      return meters / 1609.344F;
   }

   /**
    * Converts distance from meters to feet
    * @param meters Distance in meters
    * @return Distance in feet
    */
   public static float metersToFeet( float meters ) {
      return meters * 3.28084F;
   }
   
   /**
    * Converts distance from meters to kilometers
    * @param meters The distance in meters
    * @return The distance in kilometers
    */
   public static float metersToKm( float meters ) {
      // The float is divided by the long 1000, which widens to float, e.g. 2500 gives 2.5.
      return meters / METERS_TO_KM;
   }

   /**
    * Converts volume from liters to gallons
    * @param liters Volume in liters
    * @return Volume in gallons
    */
   public static float litersToGallons(float liters) {
      return liters * 0.26417205F;
   }

   /**
    * Converts a rate measured in kilometers / liter to miles / gallon
    * @param kml Rate in kilometers / liter
    * @return Rate in miles / gallon
    */
   public static float kmlToMpg( float kml ) {
      // mpgToKml divides by the same factor, so a round trip returns the input up to float
      // rounding. 1 km/l gives about 2.352 mpg.
      return kml * 2.352146F;
   }

   /**
    * Converts a rate measured in miles / gallon to kilometers / liter
    * @param mpg Rate in miles / gallon
    * @return Rate in kilometers / liter
    */
   public static float mpgToKml( float mpg ) {
      return mpg / 2.352146F;
   }
   
   /**
    * Converts weight in kilograms to weight in pounds
    * @param kg Weight in kilograms
    * @return Weight in pounds
    */
   public static float kgToLb(float kg) {
      return kg * 2.2046225F;
   }
   
   /**
    * Converts weight in pounds to weight in kilograms
    * @param lb Weight in pounds
    * @return Weight in kilograms
    */
   public static float lbToKg(float lb) {
      return lb / 2.2046225F;
   }
   
   /**
    * Converts speed from kilometers/hour to miles/hour
    * @param kph Speed in kilometers/hour
    * @return Speed in miles/hour
    */
   public static float kmhToMph(float kph) {
      return kph * 0.6213712F;
   } 
   
   /**
    * Converts speed from meters/second to kilometers/hour
    * @param mps Speed in meters/second
    * @return Speed in kilometers/hour
    */
   public static float mpsToKmh(float mps) {
      return mps * 3.6F;
   }
   
   /**
    * Converts speed from kilometers/hour to meters/second
    * @param kph Speed in kilometers/hour
    * @return Speed in meters/second
    */
   public static float kmhToMps(float kph) {
      // 0.27778 is about 1 / 3.6, so 36 km/h gives about 10.0 m/s.
      return kph * 0.27778F;
   }
   
   /**
    * Converts speed from meters/second to miles/hour
    * @param mps Speed in meters/second
    * @return Speed in miles/hour
    */
   public static float mpsToMph(float mps) {
      return mps * 2.2369363F;
   }
   
   /**
    * Converts speed from miles/hour to meters/second
    * @param mph Speed in miles/hour
    * @return Speed in meters/second
    */
   public static float mphToMps(float mph) {
      // Uses 0.44704, which differs slightly from MPH_TO_MPS (0.4470473), the reciprocal of the
      // rounded 2.2369.
      return mph * 0.44704F;
   }
   
}
