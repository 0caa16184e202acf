/*
 * Calls a URL shortening web service: shorten POSTs a JSON body holding the long URL, and expand
 * does a GET with the short URL as a parameter. Both scan the response line by line, not with a
 * JSON parser, and return null when the field they look for is missing.
 */
package com.garmin.android.apps.phonelink.access.btlink.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class URLShortener {

   /**
    * The endpoint can be overridden through the system property "phonelink.urlshortener.url".
    */
   private static final String API_URL = 
         System.getProperty("phonelink.urlshortener.url", "https://www.googleapis.com/urlshortener/v1/url");
   
   public URLShortener(String apikey, String url) {
      mApiKey = apikey;
      mUrl = url;
   }
   
   public String shorten() throws Exception {
      
      URL service = new URL(String.format("%s?key=%s", API_URL, mApiKey));
      URLConnection conn = service.openConnection();
      conn.setDoOutput(true);
      conn.addRequestProperty("Content-Type", "application/json");
      OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
      writer.write(String.format("{\"longUrl\": \"%s\"}\r\n", mUrl));
      writer.flush();
      writer.close();
      
      BufferedReader reader = 
            new BufferedReader(new InputStreamReader(conn.getInputStream()));

      String line = null;
      String shortId = null;
      try {
         while ((line = reader.readLine()) != null) {
         
            line = line.trim();
            if (line.startsWith("\"id\"")) {
               int i = line.indexOf(": \"");
               if (i > 0) {
                  shortId = line.substring(i + ": \"".length(), line.length()-2);
                  break;
               }
            }
         }
      
         // Null when no line starts with "id" followed by ": \"".
         return shortId;
      } finally {
         reader.close();
      }
   }
   
   public String expand() throws Exception {
      
      // mUrl goes into the query string as it is, without encoding.
      URL service = new URL(String.format("%s?key=%s&shortUrl=%s",
            API_URL, mApiKey, mUrl));
      URLConnection conn = service.openConnection();
      
      BufferedReader reader = 
            new BufferedReader(new InputStreamReader(conn.getInputStream()));

      String line = null;
      String longUrl = null;
      try {
         while ((line = reader.readLine()) != null) {
         
            line = line.trim();
            if (line.startsWith("\"longUrl\"")) {
               int i = line.indexOf(": \"");
               if (i > 0) {
                  // Expects the same one-field-per-line layout as shorten, with a closing quote
                  // and a comma at the end of the line.
                  longUrl = line.substring(i + ": \"".length(), line.length()-2);
                  break;
               }
            }
         }
      
         return longUrl;
      } finally {
         reader.close();
      }
   }
   
   private String mApiKey;
   private String mUrl;
}
