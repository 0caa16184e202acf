/*
 * Base for text requests sent to the GPS device. Subclasses supply the body, and toRawString wraps
 * it in an HTTP/1.1-style request line, a Host header, an optional Content-Length header and a
 * blank line. Path, method and host are set at construction but can be replaced through chained
 * setters before the text is built.
 */
package com.garmin.android.apps.phonelink.access.bt.client.requests;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class SppClientRequest {
	
    protected static final String SPP_HOST = "gps-device";
    protected static final String METHOD_POST = "POST";
    protected static final String METHOD_GET = "GET";
    protected static final String CRLF = "\r\n";

    private String mPath;
    private String mHost;
    private String mMethod;

    public SppClientRequest(String path, String method, String host) {
       mPath = path;
       mMethod = method;
       mHost = host;
    }


    public abstract String getRequestBody();


    /**
     * URL-encodes as UTF-8, which turns spaces into "+". If the encoding is reported unsupported,
     * the input is returned unchanged.
     */
    protected static String encode(String param) {
       String value = param;
       try {
          value = URLEncoder.encode(param, "utf-8");
       } catch (UnsupportedEncodingException e) {
       }
       return value;
    }

    
    public String getPath() {
       return mPath;
    }

    public SppClientRequest setPath(String path) {
       mPath = path;
       return this;
    }

    public String getHost() {
       return mHost;
    }

    public SppClientRequest setHost(String host) {
       mHost = host;
       return this;
    }

    public String getMethod() {
       return mMethod;
    }

    public SppClientRequest setMethod(String method) {
       mMethod = method;
       return this;
    }

	public String toRawString() {

		StringBuilder sb = new StringBuilder();

		// first line:
		// method single-space URI single-space HTTP-VERSION
		// e.g., GET /index.html HTTP/1.1
		String path = mPath.trim();
		// A missing leading slash is added, so "new-route" becomes "/new-route" and a
		// NewRouteRequest's first line reads "POST /new-route HTTP/1.1".
		if (!path.startsWith("/")) {
			path = "/" + mPath.trim();
		}
		String body = getRequestBody();
		// The length counts the body's characters, not bytes, and leaves out the CRLF appended
		// after the body. A null or empty body sends no Content-Length header.
		int contentLength = (null == body) ? 0 : body.length();
		String firstLine = String
				.format("%s %s HTTP/1.1", mMethod.toUpperCase(), path);     
		sb.append(firstLine).append(CRLF);
		sb.append(String.format("Host: %s", getHost())).append(CRLF);
		if (contentLength > 0) {
			sb.append(
					String.format("Content-Length: %s",
							String.valueOf(contentLength))).append(CRLF);
		}
      // This blank line ends the headers and must come before the body.
      sb.append(CRLF);
      if (null != body) {
         sb.append(body).append(CRLF);
      }
		return sb.toString();
	}

    /**
     * Returns the same text as toRawString.
     */
    public String flatten() {
       return toRawString();
    }

}
