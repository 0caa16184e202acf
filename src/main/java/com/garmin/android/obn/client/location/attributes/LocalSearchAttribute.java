package com.garmin.android.obn.client.location.attributes;

import android.os.Bundle;

import com.garmin.android.obn.client.location.Place;

/**
 * Helper class for storing and retrieving local search data for a <code>Place</code>.
 *
 */
public class LocalSearchAttribute {

    /**
     * The keys are private, so these attributes are set and read only through this class.
     */
    private static final String DESCRIPTION_ID = "place.local_description";
    private static final String EMAIL = "place.local_email";
    private static final String HOURS = "place.local_hours";
    private static final String URL = "place.local_url";
    private static final String LINK = "place.local_link";
    private static final String REPORT_LINK = "place.local_report_link";

    /**
     * @param place The place to get the description for.
     * @return The description or null if no description profile exists.
     */
    public static String getDescription(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            if (attributes != null) {
                return attributes.getString(DESCRIPTION_ID);
            }
        }

        return null;
    }

    /**
     * Sets the description for this local search.
     *
     * @param place The place to set the description to.
     * @param description The place description.
     */
    public static void setDescription(Place place, String description) {
        String cleanDescription = description;

        // Each pass cuts from the first '<' to the next '>' after it and removes every copy of
        // that piece. For example "Hi <b>there</b>" becomes "Hi there" after two passes. The loop
        // ends when either bracket no longer appears or no '>' follows the first '<'.
        while (cleanDescription != null && cleanDescription.contains("<") && cleanDescription.contains(">")) {
            final int start = cleanDescription.indexOf("<");
            final int end = cleanDescription.indexOf(">", start) + 1;
            if (end == 0) {
                break;
            }

            final String bad = cleanDescription.substring(start, end);
            cleanDescription = cleanDescription.replace(bad, "");
        }

        // A null description is still stored under the key. hasDescription treats it as absent.
        place.getAttributes().putString(DESCRIPTION_ID, cleanDescription);
    }

    /**
     * @param place The place to check the description attribute exists.
     * @return True if there is a description for this place.
     */
    public static boolean hasDescription(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            // When place is non-null its attributes must also be non-null, unlike in the getters.
            // Only non-empty strings count.
            final String description = attributes.getString(DESCRIPTION_ID);
            if (description != null && description.length() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param place The place to get the email from.
     * @return The email or null if no email profile exists.
     */
    public static String getEmail(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            if (attributes != null) {
                return attributes.getString(EMAIL);
            }
        }

        return null;
    }

    /**
     * Sets the email for the local search.
     *
     * @param place The place to set the email to.
     * @param email The email address.
     */
    public static void setEmail(Place place, String email) {
        // Null or empty values are stored as given. hasEmail reports them as absent.
        place.getAttributes().putString(EMAIL, email);
    }

    /**
     * @param place The place to check the email attribute exists.
     * @return True if there is an email attribute for this place.
     */
    public static boolean hasEmail(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            final String email = attributes.getString(EMAIL);
            if (email != null && email.length() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param place The place to get the operating hours for.
     * @return The operating hours for this place or null if no hour profile exists.
     */
    public static String getHours(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            if (attributes != null) {
                return attributes.getString(HOURS);
            }
        }

        return null;
    }

    /**
     * Sets the operating hours for the local search.
     *
     * @param place The place to set the operating hours to.
     * @param hours The operating hours.
     */
    public static void setHours(Place place, String hours) {
        // Null or empty hours are stored as given. hasHours reports them as absent.
        place.getAttributes().putString(HOURS, hours);
    }

    /**
     * @param place The place to check the operating hours attribute exists.
     * @return True if there is an operating hours attribute for the place.
     */
    public static boolean hasHours(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            final String hours = attributes.getString(HOURS);
            if (hours != null && hours.length() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param place The place to get the url for.
     * @return The url or null if no url profile exists.
     */
    public static String getUrl(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            if (attributes != null) {
                return attributes.getString(URL);
            }
        }

        return null;
    }

    /**
     * Sets the url for the local search.
     *
     * @param place The place to set the url to.
     * @param url The place url.
     */
    public static void setUrl(Place place, String url) {
        // Null or empty urls are stored as given. hasUrl reports them as absent.
        place.getAttributes().putString(URL, url);
    }

    /**
     * @param place The place to check the URL attribute exists.
     * @return True if there is a url for this place.
     */
    public static boolean hasUrl(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            final String url = attributes.getString(URL);
            if (url != null && url.length() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     *
     * @param place The place to get the link for.
     * @return The link or null if the profile does not exist.
     */
    public static String getLink(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            if (attributes != null) {
                return attributes.getString(LINK);
            }
        }

        return null;
    }

    /**
     * Sets the URL link for a place.
     * This is the link provided for the place, not a link to the place.
     *
     * @param place The place to set the link to.
     * @param link The link provided for the place.
     */
    public static void setLink(Place place, String link) {
        // Null or empty links are stored as given. hasLink reports them as absent.
        place.getAttributes().putString(LINK, link);
    }

    /**
     * @param place The place to check the link attribute exists.
     * @return True if there is a link for the place.
     */
    public static boolean hasLink(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            final String link = attributes.getString(LINK);
            if (link != null && link.length() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     *
     * @param place The place to get the report link profile for.
     * @return The report link for the place or null if no profile exists.
     */
    public static String getReportLink(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            if (attributes != null) {
                return attributes.getString(REPORT_LINK);
            }
        }

        return null;
    }

    /**
     * Sets the URL report link for a place.
     * This is the link used to report problems with the given place.
     *
     * @param place The place to set the link to.
     * @param link The link to report problem with the given place.
     */
    public static void setReportLink(Place place, String link) {
        // Null or empty report links are stored as given. hasReportLink reports them as absent.
        place.getAttributes().putString(REPORT_LINK, link);
    }

    /**
     * @param place The place to check the report link attribute exists.
     * @return True if there is a report link for the place.
     */
    public static boolean hasReportLink(Place place) {
        if (place != null) {
            final Bundle attributes = place.getAttributes();
            final String link = attributes.getString(REPORT_LINK);
            if (link != null && link.length() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param place The place to check for any local search attributed.
     * @return True if there is local search attribute data for this place.
     */
    public static boolean hasData(Place place) {
        // True if any one local search field is non-empty. Every check needs the place's
        // attributes to be non-null when the place is non-null.
        return hasDescription(place) || hasEmail(place) || hasHours(place) || hasLink(place)
                || hasReportLink(place) || hasUrl(place);
    }

}
