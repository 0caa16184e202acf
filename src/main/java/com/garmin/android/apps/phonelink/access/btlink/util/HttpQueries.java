/*
 * Turns a bare query string or a full URL into a map from parameter name to decoded value using
 * URLEncodedUtils. Parameters with null values are left out, and a repeated name keeps its last
 * value.
 */
package com.garmin.android.apps.phonelink.access.btlink.util;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class HttpQueries {

   public static Map<String, String> parseQuery(String query, String encoding) 
   throws Exception {
      
      HashMap<String, String> keyValues = new HashMap<String, String>();
      
      String prefix = "";
      if (!query.contains("://")) {
         prefix = "http://noop";
      }
      if (!query.contains("?")) {
         prefix = prefix + "?";
      }
      query = prefix + query;
      
      // new line in the source string can not be handled by URI.  Needs to translate into '+'.
      if (query.indexOf("\n") > 0) {
         query = query.replaceAll("\n", "+");
      }
      
      // Throws URISyntaxException for text that URI cannot parse.
      URI uri = new URI(query);
      List<NameValuePair> params = URLEncodedUtils.parse(uri, encoding);
      
      for (NameValuePair p : params) {
         
         String value = p.getValue();
         if (value != null) {
            keyValues.put(p.getName(), value);
         }
      }
      
      return keyValues;
   }
}
