// Stands in for the web services the share-location job calls: the geocoding web service
// (maps/api/geocode/json), the URL shortener (urlshortener/v1/url) and the map pages that shared
// links open. It serves them on 127.0.0.1 from a small table of places and links it holds.
package com.garmin.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlacesWebServer {

    /** A place of the table: its full address, the slug of its map page, and its position. */
    public static final class Entry {
        public final String address;
        public final String slug;
        public final double lat;
        public final double lng;

        Entry(String address, String slug, double lat, double lng) {
            this.address = address;
            this.slug = slug;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static final Entry[] PLACES = {
            new Entry("5 Avenue Anatole France, 75007 Paris, France", "eiffel-tower", 48.8584, 2.2945),
            new Entry("Marienplatz 1, 80331 Munich, Germany", "marienplatz", 48.1374, 11.5755),
            new Entry("1200 Getty Center Drive, Los Angeles, CA 90049, USA", "getty-center", 34.0780, -118.4741),
    };

    private static PlacesWebServer sInstance;

    private final HttpServer mServer;
    /** Short link path ("/s/CODE") to long link. */
    private final Map<String, String> mShortLinks = new LinkedHashMap<>();

    /**
     * Starts the server once for this class loader and points the app's service URLs at it
     * through the settings the app reads.
     */
    public static synchronized PlacesWebServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new PlacesWebServer();
            System.setProperty("phonelink.geocoding.url", sInstance.url("/maps/api/geocode/json"));
            System.setProperty("phonelink.urlshortener.url", sInstance.url("/urlshortener/v1/url"));
        }
        return sInstance;
    }

    private PlacesWebServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "PlacesWebServer");
            t.setDaemon(true);
            return t;
        }));
        mServer.createContext("/maps/api/geocode/json", this::geocode);
        mServer.createContext("/urlshortener/v1/url", this::shortener);
        mServer.createContext("/place/", this::placePage);
        mServer.createContext("/s/", this::shortLink);
        // the dispatcher thread takes its daemon flag from the thread that starts it
        Thread starter = new Thread(mServer::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Entry e : PLACES) {
            mShortLinks.put("/s/" + e.slug, pageUrl(e));
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /** The map page of a place; its query carries no position, the page does. */
    public String pageUrl(Entry e) {
        return url("/place/" + e.slug);
    }

    public String shortUrl(Entry e) {
        return url("/s/" + e.slug);
    }

    // ---- geocoding: ?address=...&key=...&language=...

    private void geocode(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI());
        StringBuilder json = new StringBuilder("{\n  \"results\" : [");
        String status;
        if (q.get("key") == null || q.get("key").isEmpty()) {
            status = "REQUEST_DENIED";
        } else {
            Entry e = find(q.get("address"));
            status = e == null ? "ZERO_RESULTS" : "OK";
            if (e != null) {
                json.append(String.format(Locale.US,
                        "\n    {\n      \"formatted_address\" : \"%s\",\n      \"geometry\" : {\n"
                                + "        \"location\" : { \"lat\" : %s, \"lng\" : %s }\n      }\n    }\n  ",
                        e.address, e.lat, e.lng));
            }
        }
        json.append("],\n  \"status\" : \"").append(status).append("\"\n}\n");
        send(ex, 200, "application/json", json.toString());
    }

    /**
     * The place whose address holds every word of the query (at least two words), as a search
     * engine matches an address in any order; a query that is a coordinate pair is answered with
     * that position, as the service does.
     */
    static Entry find(String address) {
        if (address == null) {
            return null;
        }
        Matcher pair = Pattern.compile("^\\s*([+-]?\\d{1,2}(?:\\.\\d+)?)[\\s,]+([+-]?\\d{1,3}(?:\\.\\d+)?)\\s*$").matcher(address);
        if (pair.find()) {
            double lat = Double.parseDouble(pair.group(1));
            double lng = Double.parseDouble(pair.group(2));
            if (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
                return new Entry(pair.group(1) + "," + pair.group(2), null, lat, lng);
            }
        }
        List<String> words = Arrays.asList(words(address).split(" "));
        if (words.size() < 2) {
            return null;
        }
        for (Entry e : PLACES) {
            if (Arrays.asList(words(e.address).split(" ")).containsAll(words)) {
                return e;
            }
        }
        return null;
    }

    private static String words(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    // ---- URL shortener: GET ?key=&shortUrl= expands, POST {"longUrl": ...} shortens

    private void shortener(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI());
        if (q.get("key") == null || q.get("key").isEmpty()) {
            send(ex, 400, "application/json", "{\n \"error\": \"key required\"\n}\n");
            return;
        }
        String shortUrl;
        String longUrl;
        if ("POST".equals(ex.getRequestMethod())) {
            Matcher m = Pattern.compile("\"longUrl\"\\s*:\\s*\"([^\"]*)\"").matcher(body(ex));
            if (!m.find()) {
                send(ex, 400, "application/json", "{\n \"error\": \"longUrl required\"\n}\n");
                return;
            }
            longUrl = m.group(1);
            synchronized (mShortLinks) {
                String path = null;
                for (Map.Entry<String, String> e : mShortLinks.entrySet()) {
                    if (e.getValue().equals(longUrl)) {
                        path = e.getKey();
                    }
                }
                if (path == null) {
                    path = "/s/" + Integer.toString(mShortLinks.size() + 1, 36);
                    mShortLinks.put(path, longUrl);
                }
                shortUrl = url(path);
            }
        } else {
            shortUrl = q.get("shortUrl");
            longUrl = shortUrl == null ? null : lookUp(shortUrl);
            if (longUrl == null) {
                send(ex, 404, "application/json", "{\n \"error\": \"not found\"\n}\n");
                return;
            }
        }
        send(ex, 200, "application/json", "{\n \"kind\": \"urlshortener#url\",\n \"id\": \"" + shortUrl
                + "\",\n \"longUrl\": \"" + longUrl + "\",\n \"status\": \"OK\"\n}\n");
    }

    private String lookUp(String shortUrl) {
        String path = URI.create(shortUrl.trim()).getPath();
        synchronized (mShortLinks) {
            return mShortLinks.get(path);
        }
    }

    /** A short link opened directly redirects to its long link, as a short-link host does. */
    private void shortLink(HttpExchange ex) throws IOException {
        String longUrl;
        synchronized (mShortLinks) {
            longUrl = mShortLinks.get(ex.getRequestURI().getPath());
        }
        if (longUrl == null) {
            send(ex, 404, "text/html", "<html><body>Not found</body></html>");
            return;
        }
        ex.getResponseHeaders().set("Location", longUrl);
        send(ex, 302, "text/html", "");
    }

    // ---- map pages: each place's page holds its position in one of the shapes map pages use

    private void placePage(HttpExchange ex) throws IOException {
        String slug = ex.getRequestURI().getPath().substring("/place/".length());
        for (int i = 0; i < PLACES.length; i++) {
            Entry e = PLACES[i];
            if (e.slug.equals(slug)) {
                String data;
                if (i % 3 == 0) {
                    // a highlighted result: [lat,lng] after the "spotlight" mark
                    data = String.format(Locale.US, "<div class=\"spotlight\"></div><script>var r=[\"%s\",[%s,%s]];</script>",
                            e.address, e.lat, e.lng);
                } else if (i % 3 == 1) {
                    // a place list entry: null,lat,lng]
                    data = String.format(Locale.US, "<script>var p=[\"%s\",[null,%s,%s]];</script>", e.address, e.lat, e.lng);
                } else {
                    // the page's start-up state: [zoom,lng,lat]
                    data = String.format(Locale.US, "<script>window.APP_INITIALIZATION_STATE=[[[1500.0,%s,%s],[0,0,0],[1024,768],13.1]];</script>",
                            e.lng, e.lat);
                }
                send(ex, 200, "text/html", "<html><head><title>" + e.address + "</title>" + data
                        + "</head><body>" + e.address + "</body></html>");
                return;
            }
        }
        send(ex, 404, "text/html", "<html><body>Not found</body></html>");
    }

    // ---- plumbing

    private static Map<String, String> query(URI uri) {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
