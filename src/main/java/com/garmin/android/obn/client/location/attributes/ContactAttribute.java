package com.garmin.android.obn.client.location.attributes;

import android.net.Uri;
import android.os.Bundle;

import com.garmin.android.obn.client.location.Place;

/**
 * Helper class for storing and retrieving contact info for a <code>Place</code>.
 * 
 */
public class ContactAttribute
{

    public static final String URI              = "place.contact.uri";
    public static final String ROW_ID           = "place.contact.rowid";
    public static final String ADDRESS_TYPE     = "place.contact.address_type";

    /**
     * Sets the contact uri for the <code>Place</code>.
     * 
     * @param place The <code>Place</code> object.
     * @param uri The <code>Uri</code> for the an <code>Address</code> for a contact.
     */
    public static void setContactUri(Place place, Uri uri)
    {
        // uri must be non-null, since toString is called on it.
        place.getAttributes().putString(URI, uri.toString());
    }

    /**
     * @param place The <code>Place</code> object.
     * @return True if the URI profile exists for the <code>Place</code> object.
     */
    public static boolean hasContactUri(Place place)
    {
        // Unlike the getters, the has methods require a non-null place with attributes.
        return place.getAttributes().containsKey(URI);
    }

    /**
     * @param place The <code>place</code> to get the contact info for.
     * @return The contact uri, or null if the place has no attributes.
     */
    public static Uri getContactUri(Place place)
    {
        // Null comes back when place or its attributes are null, or no string is stored under URI.
        // Otherwise the stored string is parsed.
        Uri result = null;
        if(place != null)
        {
            Bundle attributes = place.getAttributes();
            if(attributes != null)
            {
                String uri = attributes.getString(URI);
                if(uri != null)
                {
                    result = Uri.parse(uri);
                }
            }
        }
        return result;
    }

    /**
     * Sets the contact rowId for the <code>Place</code>.
     * 
     * @param place The <code>Place</code> object.
     * @param rowId The row id for the contact address record in contacts provider.
     */
    public static void setContactRowId(Place place, long rowId)
    {
        place.getAttributes().putLong(ROW_ID, rowId);
    }

    /**
     * @param place The <code>Place</code> object.
     * @return True if the rowId profile exists for the <code>Place</code> object.
     */
    public static boolean hasContactRowId(Place place)
    {
        return place.getAttributes().containsKey(ROW_ID);
    }

    /**
     * @param place The <code>place</code> to get the contact row id for.
     * @return The row id, or -1 if the place has no attributes.
     */
    public static long getContactRowId(Place place)
    {
        // -1 comes back only for a null place or attributes. A place without a stored row id reads
        // 0, the Bundle default, so check hasContactRowId first.
        long result = -1;
        if(place != null)
        {
            Bundle attributes = place.getAttributes();
            if(attributes != null)
            {
                result = attributes.getLong(ROW_ID);
            }
        }

        return result;
    }

    /**
     * Sets the contact address type for the <code>Place</code>.
     * 
     * @param place The <code>Place</code> object.
     * @param addressType The address type for this contact.
     */
    public static void setContactAddressType(Place place, int addressType)
    {
        place.getAttributes().putInt(ADDRESS_TYPE, addressType);
    }

    /**
     * @param place The <code>Place</code> object.
     * @return True if the address type profile exists for the <code>Place</code> object.
     */
    public static boolean hasContactAddressType(Place place)
    {
        return place.getAttributes().containsKey(ADDRESS_TYPE);
    }

    /**
     * @param place The <code>place</code> to get the contact address type for.
     * @return The address type.
     */
    public static int getContactAddressType(Place place)
    {
        // As with the row id, a missing address type reads 0, not -1. Only a null place or
        // attributes gives -1.
        int result = -1;
        if(place != null)
        {
            Bundle attributes = place.getAttributes();
            if(attributes != null)
            {
                result = attributes.getInt(ADDRESS_TYPE);
            }
        }

        return result;
    }

}
