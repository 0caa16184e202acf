// Stands in for the YouTube Data API v3 (videos, search, playlists, playlistItems, channels,
// subscriptions, activities) and for the thumbnail host, which the video browser calls. It serves
// them over HTTPS on 127.0.0.1 from a small data set it holds (channels, videos, one signed-in user
// with playlists and subscriptions), filtering and paging for real, and answers with the API's own
// JSON shapes and errors. The app's clients reach it through the system property
// "youtube.api.root.url", which start() sets to the service's host name www.googleapis.com; the
// host's name lookup (the hosts file the JVM is given in pom.xml, jdk.net.hosts.file) finds that
// name at the server while online, and the host trusts its certificate.
package com.garmin.host;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.Activity;
import com.google.api.services.youtube.model.ActivityContentDetails;
import com.google.api.services.youtube.model.ActivityContentDetailsRecommendation;
import com.google.api.services.youtube.model.ActivityContentDetailsUpload;
import com.google.api.services.youtube.model.ActivityListResponse;
import com.google.api.services.youtube.model.ActivitySnippet;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelContentDetails;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.ChannelSnippet;
import com.google.api.services.youtube.model.PageInfo;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistContentDetails;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemContentDetails;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.PlaylistSnippet;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.SearchResultSnippet;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionContentDetails;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;
import com.google.api.services.youtube.model.VideoStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves a fixed catalogue of channels, videos and playlists over HTTPS on the loopback address,
 * in the JSON shapes of the YouTube Data API list calls, and generates solid-colour thumbnail
 * images. start() builds one instance per class loader and points the clients' root URL at it; the
 * constructor derives an uploads playlist for each channel and loads a self-signed key store that
 * is made once per run and shared through a system property. handle() answers thumbnail paths
 * directly. Other requests resolve a bearer token from issueToken() or require a key, then go by
 * path to a list method, which pages its rows through page(). setOffline() rewrites the hosts file
 * so the name lookup fails, and handle() then closes each exchange without an answer.
 */
public final class YouTubeDataApiServer {

    /** The system property that the app's YouTube clients take their root URL from. */
    public static final String ROOT_URL_PROPERTY = "youtube.api.root.url";

    /** The signed-in user of the data set: the Google account and its channel. */
    public static final String USER_ACCOUNT = "alex.driver@example.com";
    public static final String USER_CHANNEL_TITLE = "Alex Driver";

    /** Region codes the chart knows; other codes are refused as the API refuses them. */
    private static final List<String> REGIONS = Arrays.asList("US", "GB", "DE", "FR", "JP", "TW");

    /** The service's host name, which the app's error checks look for. */
    private static final String HOST = "www.googleapis.com";
    private static final String KEYSTORE_PROPERTY = "youtube.standin.keystore";
    private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

    private static final class ChannelRow {
        final String id;
        final String title;

        ChannelRow(String id, String title) {
            this.id = id;
            this.title = title;
        }

        String uploadsId() {
            return "UU" + id.substring(2);
        }
    }

    private static final class VideoRow {
        final String id;
        final ChannelRow channel;
        final String title;
        final String duration;
        final long views;
        final String privacy;
        final List<String> regions;
        final DateTime published;

        VideoRow(String id, ChannelRow channel, String title, String duration, long views, String privacy,
                 String regions, String published) {
            this.id = id;
            this.channel = channel;
            this.title = title;
            this.duration = duration;
            this.views = views;
            this.privacy = privacy;
            this.regions = Arrays.asList(regions.split(","));
            this.published = new DateTime(published);
        }
    }

    private static final class PlaylistRow {
        final String id;
        final ChannelRow owner;
        final String title;
        final String description;
        final String privacy;
        final List<VideoRow> videos;

        PlaylistRow(String id, ChannelRow owner, String title, String description, String privacy,
                    List<VideoRow> videos) {
            this.id = id;
            this.owner = owner;
            this.title = title;
            this.description = description;
            this.privacy = privacy;
            this.videos = videos;
        }
    }

    // ---- the data set ----
    private final ChannelRow mRoads = new ChannelRow("UCmountainroads01", "Mountain Roads");
    private final ChannelRow mKitchen = new ChannelRow("UCcitykitchen0002", "City Kitchen");
    private final ChannelRow mSky = new ChannelRow("UCnightskywatch03", "Night Sky Watch");
    private final ChannelRow mUser = new ChannelRow("UCalexdriver00004", USER_CHANNEL_TITLE);
    private final List<ChannelRow> mChannels = Arrays.asList(mRoads, mKitchen, mSky, mUser);
    private final List<VideoRow> mVideos = Arrays.asList(
            new VideoRow("road0000001", mRoads, "Alpine pass road at dawn", "PT12M3S", 981000, "public", "US,GB,DE,FR", "2024-05-01T08:00:00Z"),
            new VideoRow("road0000002", mRoads, "Coast road: cliffs and tunnels", "PT8M41S", 754000, "public", "US,GB,DE", "2024-05-08T08:00:00Z"),
            new VideoRow("road0000003", mRoads, "Desert road at noon", "PT1H2M5S", 433000, "public", "US,DE", "2024-05-15T08:00:00Z"),
            new VideoRow("road0000004", mRoads, "Forest road in autumn", "PT9M", 329000, "public", "US,GB", "2024-05-22T08:00:00Z"),
            new VideoRow("road0000005", mRoads, "Road over the glacier", "PT15M20S", 288000, "public", "US,FR", "2024-05-29T08:00:00Z"),
            new VideoRow("road0000006", mRoads, "Night road through the valley", "PT7M7S", 197000, "public", "US,DE", "2024-06-05T08:00:00Z"),
            new VideoRow("road0000007", mRoads, "Mountain road hairpins", "PT4M59S", 153000, "public", "US,JP", "2024-06-12T08:00:00Z"),
            new VideoRow("road0000008", mRoads, "Lake road by bicycle", "PT21M", 98000, "public", "DE", "2024-06-19T08:00:00Z"),
            new VideoRow("cook0000001", mKitchen, "Ten-minute pasta", "PT10M2S", 1250000, "public", "US,GB,FR", "2024-04-02T12:00:00Z"),
            new VideoRow("cook0000002", mKitchen, "Roadside diner pancakes", "PT6M30S", 640000, "public", "US,GB", "2024-04-09T12:00:00Z"),
            new VideoRow("cook0000003", mKitchen, "Street food tour", "PT25M45S", 512000, "public", "US,TW,JP", "2024-04-16T12:00:00Z"),
            new VideoRow("cook0000004", mKitchen, "Bread without an oven", "PT11M11S", 377000, "public", "US,DE", "2024-04-23T12:00:00Z"),
            new VideoRow("cook0000005", mKitchen, "Soup for cold days", "PT5M", 91000, "public", "US,GB", "2024-04-30T12:00:00Z"),
            new VideoRow("cook0000006", mKitchen, "Test upload", "PT30S", 12, "private", "US", "2024-05-01T12:00:00Z"),
            new VideoRow("sky00000001", mSky, "Meteor shower from the road", "PT3M33S", 870000, "public", "US,GB,DE", "2024-08-12T22:00:00Z"),
            new VideoRow("sky00000002", mSky, "Full moon timelapse", "PT2M", 455000, "public", "US,JP", "2024-08-19T22:00:00Z"),
            new VideoRow("sky00000003", mSky, "Milky Way over the desert", "PT4M12S", 301000, "public", "US,FR", "2024-08-26T22:00:00Z"),
            new VideoRow("sky00000004", mSky, "Planets at dusk", "PT6M6S", 120000, "public", "US,GB", "2024-09-02T22:00:00Z"),
            new VideoRow("sky00000005", mSky, "Road to the observatory", "PT18M", 88000, "public", "US,DE", "2024-09-09T22:00:00Z"),
            new VideoRow("sky00000006", mSky, "Raw footage", "PT45M", 40, "unlisted", "US", "2024-09-10T22:00:00Z"),
            new VideoRow("alex0000001", mUser, "My first drive", "PT3M", 57, "public", "US", "2024-07-01T10:00:00Z"),
            new VideoRow("alex0000002", mUser, "Road trip highlights", "PT9M9S", 143, "public", "US", "2024-07-20T10:00:00Z"));
    private final List<PlaylistRow> mPlaylists = new ArrayList<>();
    private final List<ChannelRow> mUserSubscriptions = Arrays.asList(mRoads, mKitchen, mSky);

    private static YouTubeDataApiServer sInstance;

    private final HttpsServer mServer;
    private final Map<String, ChannelRow> mTokens = new ConcurrentHashMap<>();
    private volatile boolean mOffline;

    /**
     * Starts the server once for this class loader (and so each Robolectric sandbox), points the app's clients at it and makes the
     * host trust its certificate.
     */
    public static synchronized YouTubeDataApiServer start() throws Exception {
        if (sInstance == null) {
            sInstance = new YouTubeDataApiServer();
        }
        sInstance.setOffline(false);
        System.setProperty(ROOT_URL_PROPERTY, sInstance.url("/"));
        return sInstance;
    }

    private YouTubeDataApiServer() throws Exception {
        mPlaylists.add(new PlaylistRow("PLalexroadtrip01", mUser, "Road trip", "Drives for the summer", "public",
                videos("road0000001", "road0000003", "road0000005", "sky00000001", "alex0000002")));
        mPlaylists.add(new PlaylistRow("PLalexcooking002", mUser, "Cook later", "Recipes to try", "private",
                videos("cook0000001", "cook0000004", "cook0000005")));
        mPlaylists.add(new PlaylistRow("PLalexstars00003", mUser, "Stargazing", "Clear nights", "public",
                videos("sky00000002", "sky00000003", "sky00000004", "sky00000005")));
        for (ChannelRow channel : mChannels) {
            List<VideoRow> uploads = new ArrayList<>();
            for (VideoRow video : mVideos) {
                if (video.channel == channel && "public".equals(video.privacy)) {
                    uploads.add(video);
                }
            }
            Collections.reverse(uploads); // newest first
            mPlaylists.add(new PlaylistRow(channel.uploadsId(), channel, "Uploads from " + channel.title, "",
                    "public", uploads));
        }

        SSLContext ssl = sslContext();
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "youtube-data-api-standin");
            t.setDaemon(true);
            return t;
        }));
        mServer.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    public String url(String path) {
        return "https://" + HOST + ":" + mServer.getAddress().getPort() + path;
    }

    /**
     * While offline, as on a phone without network, the service's host name is not found (the hosts
     * file loses it, so a new connection fails at the name lookup) and a call on a connection made
     * before is dropped unanswered.
     */
    public void setOffline(boolean offline) throws IOException {
        mOffline = offline;
        Files.writeString(Paths.get(System.getProperty("jdk.net.hosts.file")),
                offline ? "" : mServer.getAddress().getAddress().getHostAddress() + " " + HOST + "\n");
    }

    /** Issues an OAuth token for the data set's user account (the sign-in stand-in asks for it). */
    public String issueToken(String accountName) {
        if (!USER_ACCOUNT.equals(accountName)) {
            throw new IllegalArgumentException("no such account in the data set: " + accountName);
        }
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        String token = "ya29.standin-" + new BigInteger(1, bytes).toString(16);
        mTokens.put(token, mUser);
        return token;
    }

    // ---- requests ----

    private static final class ApiError extends Exception {
        final int code;
        final String reason;

        ApiError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (mOffline) {
                return; // closed below with no answer
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/vi/") || path.startsWith("/ch/")) {
                image(exchange, path);
                return;
            }
            GenericJson body;
            try {
                ChannelRow user = user(exchange);
                if (user == null && isEmpty(q.get("key"))) {
                    throw new ApiError(403, "forbidden",
                            "The request is missing a valid API key.");
                }
                switch (path) {
                    case "/youtube/v3/videos":
                        body = videosList(q);
                        break;
                    case "/youtube/v3/search":
                        body = searchList(q);
                        break;
                    case "/youtube/v3/playlists":
                        body = playlistsList(q, user);
                        break;
                    case "/youtube/v3/playlistItems":
                        body = playlistItemsList(q, user);
                        break;
                    case "/youtube/v3/channels":
                        body = channelsList(q, user);
                        break;
                    case "/youtube/v3/subscriptions":
                        body = subscriptionsList(q, user);
                        break;
                    case "/youtube/v3/activities":
                        body = activitiesList(q, user);
                        break;
                    default:
                        throw new ApiError(404, "notFound", "Not Found");
                }
            } catch (ApiError e) {
                send(exchange, e.code, "application/json; charset=UTF-8", errorJson(e));
                return;
            }
            send(exchange, 200, "application/json; charset=UTF-8",
                    JacksonFactory.getDefaultInstance().toString(body).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private ChannelRow user(HttpExchange exchange) throws ApiError {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return null;
        }
        ChannelRow user = auth.startsWith("Bearer ") ? mTokens.get(auth.substring(7)) : null;
        if (user == null) {
            throw new ApiError(401, "authError", "Invalid Credentials");
        }
        return user;
    }

    private static ChannelRow requireUser(ChannelRow user) throws ApiError {
        if (user == null) {
            throw new ApiError(401, "required", "Login Required.");
        }
        return user;
    }

    private GenericJson videosList(Map<String, String> q) throws ApiError {
        List<String> parts = parts(q);
        List<VideoRow> rows = new ArrayList<>();
        PageInfo pageInfo;
        String next = null;
        if (q.containsKey("id")) {
            for (String id : q.get("id").split(",")) {
                VideoRow video = video(id);
                if (video != null) {
                    rows.add(video);
                }
            }
            pageInfo = new PageInfo().setTotalResults(rows.size()).setResultsPerPage(rows.size());
        } else if ("mostpopular".equalsIgnoreCase(q.get("chart"))) {
            String region = isEmpty(q.get("regionCode")) ? "US" : q.get("regionCode").toUpperCase(Locale.ROOT);
            if (!REGIONS.contains(region)) {
                throw new ApiError(400, "invalidRegionCode",
                        "The regionCode parameter specifies an invalid region code.");
            }
            List<VideoRow> chart = new ArrayList<>();
            for (VideoRow video : mVideos) {
                if ("public".equals(video.privacy) && video.regions.contains(region)) {
                    chart.add(video);
                }
            }
            chart.sort((a, b) -> Long.compare(b.views, a.views));
            Page<VideoRow> page = page(chart, q);
            rows = page.items;
            next = page.next;
            pageInfo = page.info;
        } else {
            throw new ApiError(400, "missingRequiredParameter",
                    "No filter selected. Expected one of: id, chart, myRating.");
        }
        List<Video> items = new ArrayList<>();
        for (VideoRow row : rows) {
            items.add(videoJson(row, parts));
        }
        return new VideoListResponse().setKind("youtube#videoListResponse").setItems(items)
                .setNextPageToken(next).setPageInfo(pageInfo);
    }

    private GenericJson searchList(Map<String, String> q) throws ApiError {
        // The type, order and other filters that the real search.list accepts are ignored here.
        // Results always list matching channels first, then public playlists other than uploads
        // lists, then public videos, each group in data-set order.
        String text = q.get("q") == null ? "" : q.get("q").toLowerCase(Locale.ROOT);
        List<SearchResult> hits = new ArrayList<>();
        for (ChannelRow channel : mChannels) {
            if (matches(channel.title, text)) {
                hits.add(new SearchResult().setKind("youtube#searchResult")
                        .setId(new ResourceId().setKind("youtube#channel").setChannelId(channel.id))
                        .setSnippet(new SearchResultSnippet().setTitle(channel.title).setChannelId(channel.id)
                                .setChannelTitle(channel.title).setThumbnails(channelThumbnails(channel))));
            }
        }
        for (PlaylistRow playlist : mPlaylists) {
            if ("public".equals(playlist.privacy) && !playlist.id.startsWith("UU") && matches(playlist.title, text)) {
                hits.add(new SearchResult().setKind("youtube#searchResult")
                        .setId(new ResourceId().setKind("youtube#playlist").setPlaylistId(playlist.id))
                        .setSnippet(new SearchResultSnippet().setTitle(playlist.title)
                                .setChannelId(playlist.owner.id).setChannelTitle(playlist.owner.title)
                                .setThumbnails(playlistThumbnails(playlist))));
            }
        }
        for (VideoRow video : mVideos) {
            if ("public".equals(video.privacy) && matches(video.title, text)) {
                hits.add(new SearchResult().setKind("youtube#searchResult")
                        .setId(new ResourceId().setKind("youtube#video").setVideoId(video.id))
                        .setSnippet(new SearchResultSnippet().setTitle(video.title).setChannelId(video.channel.id)
                                .setChannelTitle(video.channel.title).setPublishedAt(video.published)
                                .setThumbnails(videoThumbnails(video))));
            }
        }
        Page<SearchResult> page = page(hits, q);
        return new SearchListResponse().setKind("youtube#searchListResponse").setItems(page.items)
                .setNextPageToken(page.next).setPageInfo(page.info);
    }

    private GenericJson playlistsList(Map<String, String> q, ChannelRow user) throws ApiError {
        ChannelRow owner;
        if ("true".equals(q.get("mine"))) {
            owner = requireUser(user);
        } else if (q.containsKey("channelId")) {
            owner = channel(q.get("channelId"));
        } else {
            throw new ApiError(400, "missingRequiredParameter",
                    "No filter selected. Expected one of: channelId, id, mine.");
        }
        List<PlaylistRow> rows = new ArrayList<>();
        for (PlaylistRow playlist : mPlaylists) {
            if (playlist.owner == owner && !playlist.id.startsWith("UU")
                    && (owner == user || "public".equals(playlist.privacy))) {
                rows.add(playlist);
            }
        }
        Page<PlaylistRow> page = page(rows, q);
        List<Playlist> items = new ArrayList<>();
        for (PlaylistRow row : page.items) {
            items.add(new Playlist().setKind("youtube#playlist").setId(row.id)
                    .setSnippet(new PlaylistSnippet().setTitle(row.title).setDescription(row.description)
                            .setChannelId(row.owner.id).setChannelTitle(row.owner.title)
                            .setThumbnails(playlistThumbnails(row)))
                    .setContentDetails(new PlaylistContentDetails().setItemCount((long) row.videos.size())));
        }
        return new PlaylistListResponse().setKind("youtube#playlistListResponse").setItems(items)
                .setNextPageToken(page.next).setPageInfo(page.info);
    }

    private GenericJson playlistItemsList(Map<String, String> q, ChannelRow user) throws ApiError {
        PlaylistRow playlist = null;
        for (PlaylistRow row : mPlaylists) {
            if (row.id.equals(q.get("playlistId"))) {
                playlist = row;
            }
        }
        // A request with no playlistId also lands here as 404 playlistNotFound, whereas the real
        // API answers 400 for a missing filter. The real id filter is not supported here.
        if (playlist == null || (!"public".equals(playlist.privacy) && playlist.owner != user)) {
            throw new ApiError(404, "playlistNotFound",
                    "The playlist identified with the request's playlistId parameter cannot be found.");
        }
        Page<VideoRow> page = page(playlist.videos, q);
        List<PlaylistItem> items = new ArrayList<>();
        int position = page.offset;
        for (VideoRow video : page.items) {
            items.add(new PlaylistItem().setKind("youtube#playlistItem").setId(playlist.id + "." + video.id)
                    .setSnippet(new PlaylistItemSnippet().setTitle(video.title).setPlaylistId(playlist.id)
                            .setPosition((long) position++).setThumbnails(videoThumbnails(video))
                            .setResourceId(new ResourceId().setKind("youtube#video").setVideoId(video.id)))
                    .setContentDetails(new PlaylistItemContentDetails().setVideoId(video.id)));
        }
        return new PlaylistItemListResponse().setKind("youtube#playlistItemListResponse").setItems(items)
                .setNextPageToken(page.next).setPageInfo(page.info);
    }

    private GenericJson channelsList(Map<String, String> q, ChannelRow user) throws ApiError {
        List<ChannelRow> rows = new ArrayList<>();
        if ("true".equals(q.get("mine"))) {
            rows.add(requireUser(user));
        } else if (q.containsKey("id")) {
            for (String id : q.get("id").split(",")) {
                for (ChannelRow channel : mChannels) {
                    if (channel.id.equals(id)) {
                        rows.add(channel);
                    }
                }
            }
        } else {
            throw new ApiError(400, "missingRequiredParameter",
                    "No filter selected. Expected one of: id, mine, forUsername.");
        }
        List<Channel> items = new ArrayList<>();
        for (ChannelRow row : rows) {
            items.add(new Channel().setKind("youtube#channel").setId(row.id)
                    .setSnippet(new ChannelSnippet().setTitle(row.title).setThumbnails(channelThumbnails(row)))
                    .setContentDetails(new ChannelContentDetails().setRelatedPlaylists(
                            new ChannelContentDetails.RelatedPlaylists().setUploads(row.uploadsId()))));
        }
        return new ChannelListResponse().setKind("youtube#channelListResponse").setItems(items)
                .setPageInfo(new PageInfo().setTotalResults(items.size()).setResultsPerPage(items.size()));
    }

    private GenericJson subscriptionsList(Map<String, String> q, ChannelRow user) throws ApiError {
        if (!"true".equals(q.get("mine"))) {
            throw new ApiError(400, "missingRequiredParameter",
                    "No filter selected. Expected one of: channelId, id, mine.");
        }
        requireUser(user);
        Page<ChannelRow> page = page(mUserSubscriptions, q);
        List<Subscription> items = new ArrayList<>();
        for (ChannelRow channel : page.items) {
            int uploads = uploads(channel).videos.size();
            items.add(new Subscription().setKind("youtube#subscription").setId("SUB" + channel.id)
                    .setSnippet(new SubscriptionSnippet().setTitle(channel.title).setChannelId(user.id)
                            .setThumbnails(channelThumbnails(channel))
                            .setResourceId(new ResourceId().setKind("youtube#channel").setChannelId(channel.id)))
                    .setContentDetails(new SubscriptionContentDetails().setTotalItemCount((long) uploads)));
        }
        return new SubscriptionListResponse().setKind("youtube#subscriptionListResponse").setItems(items)
                .setNextPageToken(page.next).setPageInfo(page.info);
    }

    /** The home feed: the uploads of the user's subscriptions, newest first, and one recommendation. */
    private GenericJson activitiesList(Map<String, String> q, ChannelRow user) throws ApiError {
        if (!"true".equals(q.get("home"))) {
            throw new ApiError(400, "missingRequiredParameter",
                    "No filter selected. Expected one of: channelId, home, mine.");
        }
        requireUser(user);
        List<Activity> feed = new ArrayList<>();
        List<VideoRow> uploads = new ArrayList<>();
        for (ChannelRow channel : mUserSubscriptions) {
            uploads.addAll(uploads(channel).videos);
        }
        uploads.sort((a, b) -> Long.compare(b.published.getValue(), a.published.getValue()));
        for (VideoRow video : uploads) {
            feed.add(new Activity().setKind("youtube#activity").setId("ACT" + video.id)
                    .setSnippet(new ActivitySnippet().setType("upload").setTitle(video.title)
                            .setChannelId(video.channel.id).setChannelTitle(video.channel.title)
                            .setPublishedAt(video.published))
                    .setContentDetails(new ActivityContentDetails()
                            .setUpload(new ActivityContentDetailsUpload().setVideoId(video.id))));
        }
        VideoRow recommended = video("cook0000001");
        feed.add(1, new Activity().setKind("youtube#activity").setId("ACTrec" + recommended.id)
                .setSnippet(new ActivitySnippet().setType("recommendation").setTitle(recommended.title)
                        .setChannelId(recommended.channel.id).setChannelTitle(recommended.channel.title))
                .setContentDetails(new ActivityContentDetails().setRecommendation(
                        new ActivityContentDetailsRecommendation().setReason("videoWatched").setResourceId(
                                new ResourceId().setKind("youtube#video").setVideoId(recommended.id)))));
        Page<Activity> page = page(feed, q);
        return new ActivityListResponse().setKind("youtube#activityListResponse").setItems(page.items)
                .setNextPageToken(page.next).setPageInfo(page.info);
    }

    // ---- paging ----

    private static final class Page<T> {
        List<T> items;
        String next;
        PageInfo info;
        int offset;
    }

    /** maxResults (default 5, 0..50) items from the offset the pageToken holds. */
    private static <T> Page<T> page(List<T> all, Map<String, String> q) throws ApiError {
        int max = 5;
        if (q.containsKey("maxResults")) {
            max = Integer.parseInt(q.get("maxResults"));
            if (max < 0 || max > 50) {
                throw new ApiError(400, "invalidValue", "Invalid value for maxResults: " + max);
            }
        }
        int offset = 0;
        String token = q.get("pageToken");
        if (!isEmpty(token)) {
            offset = pageOffset(token);
            if (offset < 0 || offset > all.size()) {
                throw new ApiError(400, "invalidPageToken",
                        "The request specifies an invalid page token.");
            }
        }
        Page<T> page = new Page<>();
        page.offset = offset;
        page.items = new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + max)));
        page.next = offset + max < all.size() ? pageToken(offset + max) : null;
        page.info = new PageInfo().setTotalResults(all.size()).setResultsPerPage(max);
        return page;
    }

    private static String pageToken(int offset) {
        return "CA" + Integer.toString(offset, 36).toUpperCase(Locale.ROOT) + "QAA";
    }

    private static int pageOffset(String token) {
        if (!token.startsWith("CA") || !token.endsWith("QAA") || token.length() < 6) {
            return -1;
        }
        try {
            return Integer.parseInt(token.substring(2, token.length() - 3), 36);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- the data set's rows as the API's resources ----

    private Video videoJson(VideoRow row, List<String> parts) {
        Video video = new Video().setKind("youtube#video").setId(row.id);
        if (parts.contains("snippet")) {
            video.setSnippet(new VideoSnippet().setTitle(row.title).setChannelId(row.channel.id)
                    .setChannelTitle(row.channel.title).setPublishedAt(row.published)
                    .setThumbnails(videoThumbnails(row)));
        }
        if (parts.contains("contentDetails")) {
            video.setContentDetails(new VideoContentDetails().setDuration(row.duration));
        }
        if (parts.contains("statistics")) {
            video.setStatistics(new VideoStatistics().setViewCount(BigInteger.valueOf(row.views)));
        }
        if (parts.contains("status")) {
            video.setStatus(new VideoStatus().setPrivacyStatus(row.privacy));
        }
        return video;
    }

    private ThumbnailDetails videoThumbnails(VideoRow video) {
        return new ThumbnailDetails()
                .setDefault(new Thumbnail().setUrl(url("/vi/" + video.id + "/default.jpg")).setWidth(120L).setHeight(90L))
                .setMedium(new Thumbnail().setUrl(url("/vi/" + video.id + "/mqdefault.jpg")).setWidth(320L).setHeight(180L));
    }

    private ThumbnailDetails channelThumbnails(ChannelRow channel) {
        return new ThumbnailDetails()
                .setDefault(new Thumbnail().setUrl(url("/ch/" + channel.id + "/s88.png")).setWidth(88L).setHeight(88L))
                .setMedium(new Thumbnail().setUrl(url("/ch/" + channel.id + "/s240.png")).setWidth(240L).setHeight(240L));
    }

    private ThumbnailDetails playlistThumbnails(PlaylistRow playlist) {
        return playlist.videos.isEmpty() ? new ThumbnailDetails() : videoThumbnails(playlist.videos.get(0));
    }

    private VideoRow video(String id) {
        for (VideoRow video : mVideos) {
            if (video.id.equals(id)) {
                return video;
            }
        }
        return null;
    }

    private List<VideoRow> videos(String... ids) {
        List<VideoRow> rows = new ArrayList<>();
        for (String id : ids) {
            rows.add(video(id));
        }
        return rows;
    }

    private ChannelRow channel(String id) throws ApiError {
        for (ChannelRow channel : mChannels) {
            if (channel.id.equals(id)) {
                return channel;
            }
        }
        throw new ApiError(404, "channelNotFound", "Channel not found.");
    }

    private PlaylistRow uploads(ChannelRow channel) {
        for (PlaylistRow playlist : mPlaylists) {
            if (playlist.id.equals(channel.uploadsId())) {
                return playlist;
            }
        }
        throw new IllegalStateException(channel.id);
    }

    /** Every word of the query is in the title (case ignored); an empty query matches nothing. */
    private static boolean matches(String title, String query) {
        String[] words = query.trim().split("\\s+");
        if (query.trim().isEmpty()) {
            return false;
        }
        String lower = title.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    // ---- thumbnails: a solid image whose colour comes from the path ----

    private void image(HttpExchange exchange, String path) throws IOException {
        String[] segments = path.split("/");
        if (segments.length != 4 || (path.startsWith("/vi/") && video(segments[2]) == null)) {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int size = segments[3].startsWith("mq") ? 320 : segments[3].startsWith("s240") ? 240 : 120;
        int height = path.startsWith("/vi/") ? size * 9 / 16 : size;
        // Every thumbnail body is PNG data, even for the .jpg video paths sent as image/jpeg,
        // whereas the real thumbnail host serves JPEG data under those names.
        send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
                png(size, height, segments[2].hashCode()));
    }

    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                deflate.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(new byte[] {(byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
                (byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        int length = data.length;
        out.write(new byte[] {(byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length});
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(name);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---- plumbing ----

    private static byte[] errorJson(ApiError e) {
        Map<String, Object> error = new LinkedHashMap<>();
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("domain", "youtube.api");
        detail.put("reason", e.reason);
        detail.put("message", e.getMessage());
        error.put("errors", Collections.singletonList(detail));
        error.put("code", e.code);
        error.put("message", e.getMessage());
        try {
            return JacksonFactory.getDefaultInstance().toString(Collections.singletonMap("error", error))
                    .getBytes(StandardCharsets.UTF_8);
        } catch (IOException io) {
            throw new IllegalStateException(io);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close"); // a fresh connection per call
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Only videos.list calls this. The other list methods here neither require part nor trim their
     * resources to it, and they fill the same fields whatever part names. The real API rejects any
     * list call without part with 400 required.
     */
    private static List<String> parts(Map<String, String> q) throws ApiError {
        if (isEmpty(q.get("part"))) {
            throw new ApiError(400, "required", "Required parameter: part");
        }
        return Arrays.asList(q.get("part").split(","));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * A self-signed certificate for 127.0.0.1 and the service's host name, made once per run with the
     * JDK's keytool, serving the server and trusted by the host's HTTPS connections.
     */
    private static SSLContext sslContext() throws Exception {
        String path;
        synchronized (System.class) {
            path = System.getProperty(KEYSTORE_PROPERTY);
            if (path == null) {
                File file = File.createTempFile("youtube-standin", ".p12");
                file.delete();
                file.deleteOnExit();
                String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
                Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "EC",
                        "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:" + HOST,
                        "-storetype", "PKCS12", "-keystore", file.getPath(),
                        "-storepass", new String(KEYSTORE_PASSWORD)).redirectErrorStream(true).start();
                process.getInputStream().readAllBytes();
                if (process.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                path = file.getPath();
                System.setProperty(KEYSTORE_PROPERTY, path);
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }
}
