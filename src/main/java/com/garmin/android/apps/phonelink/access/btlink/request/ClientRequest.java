/*
 * Parses a raw HTTP request into an action, path, protocol spec, header map, body, host and port,
 * and can rebuild it as request text. parse first copies the request off the stream with
 * streamHTTPData: the header lines up to the blank line, plus exactly Content-Length body bytes
 * when that header is present. It then re-reads that byte copy line by line with readLine, which
 * needs a stream that supports mark and reset. Static helpers split a path from its query and
 * convert between query strings and maps.
 */
package com.garmin.android.apps.phonelink.access.btlink.request;

import android.util.Log;

import com.garmin.android.apps.phonelink.access.btlink.util.HttpQueries;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClientRequest {
   
   private static final String TAG = ClientRequest.class.getSimpleName();
   
   /**
    * Used when the request has no Host header, or its Host header has no port.
    */
   private static final int DEFAULT_HTTP_PORT = 80;
   
   /**
    * Construct a client request instance by parsing the raw request data
    * 
    * @param in data stream containing client request
    * @return parsed data as an instance of ClientRequest
    * @throws Exception for invalid/corrupted data.
    */
   public static ClientRequest parse(InputStream in) throws Exception {
      
      ClientRequest request = new ClientRequest();
      // With seek0 false, body bytes are copied only when a Content-Length header is found, so a
      // body without that header is left unread on the stream.
      request.mRawBytes = request.getHTTPData(in, false);
         
      ByteArrayInputStream bin = new ByteArrayInputStream(request.mRawBytes);
      
      // we expect the first line of the request in the following format
      // "ACTION PATH SPEC\r\n"
      String line = request.readLine(bin);
      // readLine returns null only when the stream is already at its end, so an empty request
      // fails here, while an empty first line yields no action or path.
      if (line != null) {
         int i1 = line.indexOf(" ");
         if (i1 > 0) {
            request.mAction = line.substring(0, i1);
         
            int i2 = line.indexOf(" ", i1+1);
            // For "GET /a?x=1 HTTP/1.1", i1 is 3 and i2 is 10, giving path "/a?x=1" and spec
            // "HTTP/1.1"; with no second space, the path stays null and the rest becomes the spec.
            if (i2 > i1+1) {
               request.mPath = line.substring(i1+1, i2);
               request.mSpec = line.substring(i2+1);
            } else {
               request.mSpec = line.substring(i1+1);
            }               
         }         
      } else {
         // unable to parse the request
         throw new Exception("Unable to parse the client request");         
      }
      
      // parse the headers 
      StringBuilder postContent = new StringBuilder();
      for (;;) {

         line = request.readLine(bin);
         // The blank line between headers and body comes back as "" rather than null, so the loop
         // keeps going into the body.
         if (line == null) break;
         
         int p = line.indexOf(": ");
         // Lines without ": " after at least one character, including the blank separator line, go
         // to the body; a repeated header name keeps only its last value.
         if (p > 0) {
            String key = line.substring(0,p);
            String value = line.substring(p+2);     
            request.mProperties.put(key, value);
         } else {
            // not a standard HTTP header, assume that it is post content
            postContent.append(line).append("\r\n");
         }
      }
      
      // trim drops the "\r\n" added for the blank separator line and any trailing line ends.
      request.setPostContent(postContent.toString().trim());
      
      // if Host is specified in the headers, use it
      String host = request.mProperties.get("Host");
      if (host != null) {
         
         int port = DEFAULT_HTTP_PORT;
         int i = host.indexOf(":");
         // "example.com:8080" gives host "example.com" and port 8080; a port that does not parse
         // leaves 80 but still cuts the host at the colon.
         if (i > 0) {
            try {
               port = Integer.valueOf(host.substring(i+1));
            } catch (Exception e) {}
            host = host.substring(0, i);
         }
         request.setHostName(host);
         request.setPort(port);         
      }
     
      return request;
   }
   
   public static String basePathOf(String path) {
      
      // "/a?b=1" gives "/a"; a "?" at index 0 is not treated as a separator, so "?b=1" comes back
      // whole.
      int index = path.indexOf("?");
      if (index > 0) {
         return path.substring(0, index);
      }
      return path;
   }
   
   public static Map<String, String> parseQuery(String query, String encoding) {
      
      // Any parse failure is logged and turns into an empty map, so callers never get null.
      try {
         return HttpQueries.parseQuery(query, encoding);
      } catch (Exception e) {
         
         Log.e(TAG, e.getMessage(), e);
      }
      return new HashMap<String, String>();
   }
   
   public static String toQueryString(Map<String, String> data) {
      
      StringBuilder b = new StringBuilder();
      
      Iterator<String> keys = data.keySet().iterator();
      while (keys.hasNext()) {
         
         String key = keys.next();
         String value = data.get(key);
         // Null values are dropped, and keys are written without encoding; {a="x y"} gives
         // "a=x+y", joined with "&" in the map's iteration order.
         if (value != null) {
            if (b.length() > 0) {
               b.append("&");
            }
            // The one-argument encode uses the platform's default charset.
            b.append(key).append("=").append(URLEncoder.encode(value));
         }         
      }
      return b.toString();
   }
   
   private ClientRequest() {
   }
   
   public String getAction() {
      return mAction;
   }
   
   public void setAction(String action) {
      mAction = action;
   }
   
   public String getHostName() {
      return mHost;
   }
   
   public void setHostName(String host) {
      mHost = host;
   }
   
   public int getPort() {
      return mPort;
   }
   
   public void setPort(int port) {
      mPort = port;
   }
   
   public String getPath() {
      return mPath;
   }
   
   public void setPath(String path) {
      mPath = path;
   }
   
   public boolean hasPostContent() {
      
      boolean result = false;
      // Content made only of whitespace counts as no body.
      if (mPostContent != null && mPostContent.trim().length() > 0) {
         result = true;
      }
      return result;
   }
   
   public String getPostContent() {
      return mPostContent;
   }
   
   /**
    * Set the POST body content.
    * 
    * @param content The POST body content.
    */
   public void setPostContent(String content) {
      mPostContent = content;
   }
   
   /**
    * Returns the live map, so changes made through it show up in toServerRequestString.
    */
   public HashMap<String, String> getProperties() {
      return mProperties;
   }
   
   public String getProperty(String key) {
      return mProperties.get(key);
   }
   
   public String getSpec() {
      return mSpec;
   }
   
   public byte[] getRawBytes() {
      return mRawBytes;
   }
   
   public String toServerRequestString() {
      
      StringBuilder b = new StringBuilder();
      
      // Rebuilds the request line from the parsed parts, not from mRawBytes.
      b.append(getAction()).append(" ").append(getPath()).append(" ")
            .append(getSpec()).append("\r\n");
      
      // Headers come out in HashMap order, which need not match the order they were received in.
      Iterator<String> keys = mProperties.keySet().iterator();
      while (keys.hasNext()) {
         String key = keys.next();
         String value = mProperties.get(key);
         b.append(key).append(": ").append(value).append("\r\n");
      }
      b.append("\r\n");
      if (hasPostContent()) {
         // The body is followed by an extra blank line after the header block's terminating blank
         // line.
         b.append(getPostContent()).append("\r\n\r\n");
      }
      return b.toString();
   }
   
   @Override
   public String toString() {
      
      return String.format(
            "{%s: action=%s path=%s host=%s port=%d properties=%s}",
            getClass().getSimpleName(), mAction, mPath, mHost, mPort,
            mProperties);
   }
   
   
   private String mAction;
   private String mPath;
   private String mHost;
   private int mPort = DEFAULT_HTTP_PORT;
   private String mPostContent;
   private String mSpec;  // e.g. "HTTP/1.1"
   private final HashMap<String, String> mProperties = 
         new HashMap<String, String>();
   
   /**
    * The exact header and body bytes that parse took from the stream.
    */
   private byte[] mRawBytes;
   
   private byte[] getHTTPData(InputStream in, boolean seek0) {
      
      StringBuffer host = new StringBuffer("");
      
      return getHTTPData(in, host, seek0);
   }   
   
   private byte[] getHTTPData(InputStream in, StringBuffer host, boolean seek0) {
      
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      streamHTTPData(in, o, host, seek0);
      return o.toByteArray();      
   }
   
   private int streamHTTPData(InputStream in, OutputStream out, boolean seek0) {
      
      StringBuffer host = new StringBuffer("");
      
      return streamHTTPData(in, out, host, seek0);
   }
      
   /**
    * Returns the number of header characters plus body bytes copied; header text is written in
    * ISO-8859-1, one byte per character, so the character count matches the bytes written.
    */
   private int streamHTTPData(InputStream in, OutputStream out, 
         StringBuffer host, boolean seek0) {
      
      StringBuffer header = new StringBuffer("");
      int body = 0;
      
      try {
         // read header
         int code = 200;
         String line = readLine(in);
         if (line != null) {
            header.append(line).append("\r\n");
            
            // Response line = "HTTP/1.0 200 {description}"
            int sp1 = line.indexOf(" ");
            // Only a response status line such as "HTTP/1.0 404 Not Found" sets code; a request
            // line leaves it at 200.
            if (line.toLowerCase().startsWith("http") && sp1 >= 0) {
               int sp2 = line.indexOf(" ", sp1+1);
               if (sp2 >= 0) {
                  String cs = line.substring(sp1+1, line.indexOf(" ", sp1+1));
                  try {
                     code = Integer.parseInt(cs);
                  } catch (Exception e) {
                     Log.e(TAG, e.getMessage(), e);
                  }
               }
            }
         }
         int bodySize = 0;
         do {
            line = readLine(in);
            // Stops at the blank line ending the headers, or at end of stream.
            if (line == null || line.length() == 0) break;
            header.append(line).append("\r\n");
            
            // get the host
            int hp = line.toLowerCase().indexOf("host:");
            // Every header line containing "host:" replaces what is held in host, so the last
            // match wins.
            if (hp >= 0) {
               host.setLength(0);
               host.append(line.substring(hp + 5).trim());
            }
            
            // get the content size;
            int cp = line.toLowerCase().indexOf("content-length:");
            if (cp >= 0) {
               String cs = line.substring(cp + 15).trim();
               // A length that does not parse throws here, and the outer catch then skips writing
               // the header at all.
               bodySize = Integer.parseInt(cs);
            }
            
         } while (true); 
         
         header.append("\r\n");
         
         // extract header bytes
         out.write(header.toString().getBytes("ISO-8859-1"), 0, header.length());
         
         // if we have an error code (not 200) and no content to be downloaded,
         // finish the job here
         if (code != 200 && bodySize == 0) {
            out.flush();
            return header.length();
         }
         
         if (bodySize > 0) {
            // A declared length takes priority over seek0, so the copy stops at that length and
            // not at end of stream.
            seek0 = false;
         }
         
         // copy over the content if seek0 is set,
         // otherwise do binary copy with set bodySize
         if (bodySize > 0 || seek0) {
            int b = 0;
            try {
               byte[] buf = new byte[4*1024];
               // Each read asks for up to 4 KB, but no more than the body bytes still expected, so
               // b stops at bodySize. The loop also stops at end of stream.
               while (b < bodySize || seek0) {
                  // With bodySize 10000, the reads ask for 4096, 4096 and then 1808 bytes; with
                  // seek0 and no length, each read asks for a full buffer until end of stream.
                  int len = in.read(buf, 0, seek0 ? buf.length : Math.min(buf.length, bodySize - b));
                  if (len >= 0) {
                     out.write(buf, 0, len);
                     b += len;
                  } else {
                     break;
                  }
               }
            } catch (Exception e) {
               Log.e(TAG, e.getMessage(), e);
            }
            // A failed read still reports the bytes copied before the failure.
            body = b;
         }
         
      } catch (Exception e) {
         Log.e(TAG, e.getMessage(), e);
      }
      
      try {
         out.flush();
      } catch (Exception e) {}
      
      return header.length() + body;
   }
      
   private String readLine(InputStream in) {
      
      StringBuffer buffer = new StringBuffer("");
      int c = 0;
      
      try {
         // Peeks one byte and pushes it back, which tells end of stream (null) apart from an empty
         // line ("").
         in.mark(1);
         if (in.read() == -1) {
            return null;
         }
         in.reset();
         
         do {
            c = in.read();
            // CR, LF, NUL and end of stream all end a line, and none of them are kept.
            if ((c < 0) || (c == 10) || (c == 0) || (c == 13)) break;            
            buffer.append((char) c);
         
         } while (true);
         
         // After a CR, a directly following LF is consumed so that "\r\n" ends just one line; any
         // other byte is pushed back.
         if (c == 13) {
            in.mark(1);
            if (in.read() != 10) {
               in.reset();
            }
         }
         
      } catch (Exception e) {
         Log.e(TAG, e.getMessage(), e);
      }
      return buffer.toString();
   }
}
