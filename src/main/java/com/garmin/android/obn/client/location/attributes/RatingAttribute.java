package com.garmin.android.obn.client.location.attributes;

import android.os.Bundle;

import com.garmin.android.obn.client.location.Place;

/**
 * Helper class for storing and retrieving rating attributes for a
 * <code>Place</code> object.
 *
 */
public class RatingAttribute {

    /**
     * These keys are public, so other code may read or write them in the attribute bundle
     * directly.
     */
    public static final String RATING_ID = "android.location.Rating";

    public static final String RATING_STARS = "android.location.Rating.Stars";

    /**
     * @param place The <code>Place</code> object with the rating attributes.
     * @return The float based rating value.
     */
    public static float getRating(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            if (attributes != null) {
                // A missing rating reads 0, the Bundle default, just like a null place. Use
                // hasRating to tell them apart.
                return attributes.getFloat(RATING_ID);
            }
        }

        return 0f;
    }

    /**
     * Sets the float based rating value.
     *
     * @param place The <code>Place</code> object.
     * @param rating The float based rating value.
     */
    public static void setRating(Place place, float rating) {
        place.getAttributes().putFloat(RATING_ID, rating);
    }

    /**
     * @param place The <code>Place</code> object.
     * @return True if the rating profile exists for the <code>Place</code> object.
     */
    public static boolean hasRating(Place place) {
        // Requires a non-null place with attributes, unlike the getters.
        return place.getAttributes().containsKey(RATING_ID);
    }

    /**
     * @param place The <code>Place</code> object to get the default number of
     *            stars.
     * @return The default number of stars.
     */
    public static int getNumStars(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            if (attributes != null) {
                // A missing star count reads 0, the same as for a null place or attributes.
                return attributes.getInt(RATING_STARS);
            }
        }

        return 0;
    }

    /**
     * Sets the default number of stars.
     *
     * @param place The <code>Place</code> object to attach the stars info to.
     * @param numStars The number of stars.
     */
    public static void setNumStars(Place place, int numStars) {
        place.getAttributes().putInt(RATING_STARS, numStars);
    }

}
