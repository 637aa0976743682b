// Stand-in for the YouTube Data API v3 server (googleapis cannot be reached here): see the class comment.
package stubs.youtube;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the YouTube Data API v3 server (googleapis cannot be reached here): a small HTTP
 * server on 127.0.0.1 that answers search, videos by id and videos with chart=mostPopular in the
 * API's JSON shape from a small catalogue file, and serves each video's thumbnails as plain
 * one-colour PNG images.
 * <p>
 * The catalogue is read at start from the file named by the system property
 * {@code youtube.catalogue}, else from {@code stubs/youtube-catalogue.json} under the working
 * directory, else from the class-path resource {@code /youtube-catalogue.json}.
 * <p>
 * The {@code fields} parameter is ignored: every response carries all the fields below.
 */
public class YouTubeDataApiServer {

    /** Catalogue property: path of the catalogue file. */
    public static final String CATALOGUE_PROPERTY = "youtube.catalogue";
    static final String DEFAULT_CATALOGUE = "stubs/youtube-catalogue.json";
    static final int DEFAULT_MAX_RESULTS = 5;
    static final int MAX_MAX_RESULTS = 50;
    static final String[] THUMB_SIZES = {"default", "medium", "high"};
    static final int[][] THUMB_DIMENSIONS = {{120, 90}, {320, 180}, {480, 360}};

    /** One catalogue entry, as held in the catalogue file. */
    static class CatalogueVideo {
        String id, title, channel, duration, categoryId;
        List<String> regions, tags;
        long viewCount;
    }

    private final HttpServer server;
    private final List<CatalogueVideo> catalogue;
    private final AtomicInteger requestCount = new AtomicInteger();
    private final Map<String, AtomicInteger> requestCountByPath = new ConcurrentHashMap<>();

    private YouTubeDataApiServer(HttpServer server, List<CatalogueVideo> catalogue) {
        this.server = server;
        this.catalogue = catalogue;
    }

    /** Starts a server on 127.0.0.1 at the given port (0: any free port). */
    public static YouTubeDataApiServer start(int port) throws IOException {
        List<CatalogueVideo> catalogue = loadCatalogue();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        YouTubeDataApiServer stub = new YouTubeDataApiServer(http, catalogue);
        http.createContext("/", stub::handle);
        http.start();
        return stub;
    }

    /** "http://127.0.0.1:port/": the client's root url (its service path is "youtube/v3/"). */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Number of requests served since start, on any path. */
    public int requestCount() {
        return requestCount.get();
    }

    /** Number of requests served on one path, e.g. "/youtube/v3/search". */
    public int requestCount(String path) {
        AtomicInteger count = requestCountByPath.get(path);
        return count == null ? 0 : count.get();
    }

    public static void main(String[] args) throws IOException {
        YouTubeDataApiServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(stub.rootUrl());
    }

    static List<CatalogueVideo> loadCatalogue() throws IOException {
        String property = System.getProperty(CATALOGUE_PROPERTY);
        Path file = Paths.get(property != null ? property : DEFAULT_CATALOGUE);
        InputStream in;
        if (property != null || Files.exists(file)) {
            in = Files.newInputStream(file);
        } else {
            in = YouTubeDataApiServer.class.getResourceAsStream("/youtube-catalogue.json");
            if (in == null) {
                throw new IOException("no YouTube catalogue: " + file.toAbsolutePath());
            }
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new ArrayList<>(Arrays.asList(new Gson().fromJson(reader, CatalogueVideo[].class)));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestCount.incrementAndGet();
        requestCountByPath.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        try {
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/thumbs/")) {
                serveThumbnail(exchange, path);
            } else if (!path.equals("/youtube/v3/search") && !path.equals("/youtube/v3/videos")) {
                sendError(exchange, 404, "Not Found", "notFound", "NOT_FOUND");
            } else if (params.getOrDefault("key", "").isEmpty()) {
                sendError(exchange, 403, "The request is missing a valid API key.", "forbidden", "PERMISSION_DENIED");
            } else if (params.getOrDefault("part", "").isEmpty()) {
                sendError(exchange, 400, "Required parameter: part", "required", "INVALID_ARGUMENT");
            } else if (path.equals("/youtube/v3/search")) {
                sendJson(exchange, 200, search(params));
            } else if (params.containsKey("id")) {
                sendJson(exchange, 200, videosById(params.get("id")));
            } else if ("mostPopular".equals(params.get("chart"))) {
                sendJson(exchange, 200, mostPopular(params));
            } else {
                sendError(exchange, 400, "No filter selected. Expected one of: chart, id, myRating.",
                        "missingRequiredParameter", "INVALID_ARGUMENT");
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Splits q into lowercase words; a video matches when any word equals a whole word of its
     * title, channel or tags. Ranked by the number of matching words, then by view count.
     * No q matches every video.
     */
    private JsonObject search(Map<String, String> params) {
        Set<String> words = new HashSet<>(words(params.getOrDefault("q", "")));
        String category = params.get("videoCategoryId");
        String type = params.get("type");
        List<CatalogueVideo> matches = catalogue.stream()
                .filter(v -> (category == null || category.equals(v.categoryId)) && (type == null || type.contains("video")))
                .filter(v -> words.isEmpty() || score(v, words) > 0)
                .sorted(Comparator.comparing((CatalogueVideo v) -> -score(v, words)).thenComparing(v -> -v.viewCount))
                .collect(Collectors.toList());
        return listResponse("youtube#searchListResponse", matches, maxResults(params), v -> obj("kind", "youtube#searchResult",
                "id", obj("kind", "youtube#video", "videoId", v.id), "snippet", snippet(v)));
    }

    private static int score(CatalogueVideo video, Set<String> words) {
        Set<String> videoWords = new HashSet<>(words(video.title + " " + video.channel + " " + String.join(" ", video.tags)));
        videoWords.retainAll(words);
        return videoWords.size();
    }

    /** The catalogue videos with the comma-separated ids, in the order asked; unknown ids are skipped. */
    private JsonObject videosById(String ids) {
        List<CatalogueVideo> matches = new ArrayList<>();
        for (String id : ids.split(",")) {
            catalogue.stream().filter(v -> v.id.equals(id.trim())).findFirst().ifPresent(matches::add);
        }
        return listResponse("youtube#videoListResponse", matches, matches.size(), this::videoItem);
    }

    /** Videos of the region (US when none is given), category filtered, most viewed first. */
    private JsonObject mostPopular(Map<String, String> params) {
        String region = params.getOrDefault("regionCode", "US");
        String category = params.get("videoCategoryId");
        List<CatalogueVideo> matches = catalogue.stream()
                .filter(v -> v.regions.stream().anyMatch(r -> r.equalsIgnoreCase(region)))
                .filter(v -> category == null || category.equals(v.categoryId))
                .sorted(Comparator.comparing((CatalogueVideo v) -> -v.viewCount))
                .collect(Collectors.toList());
        return listResponse("youtube#videoListResponse", matches, maxResults(params), this::videoItem);
    }

    private JsonObject videoItem(CatalogueVideo video) {
        JsonObject snippet = snippet(video);
        snippet.addProperty("categoryId", video.categoryId);
        return obj("kind", "youtube#video", "id", video.id, "snippet", snippet,
                "contentDetails", obj("duration", video.duration),
                "statistics", obj("viewCount", String.valueOf(video.viewCount)));
    }

    private JsonObject snippet(CatalogueVideo video) {
        JsonObject thumbnails = new JsonObject();
        for (int i = 0; i < THUMB_SIZES.length; i++) {
            thumbnails.add(THUMB_SIZES[i], obj("url", rootUrl() + "thumbs/" + video.id + "/" + THUMB_SIZES[i] + ".png",
                    "width", THUMB_DIMENSIONS[i][0], "height", THUMB_DIMENSIONS[i][1]));
        }
        return obj("title", video.title, "channelTitle", video.channel, "thumbnails", thumbnails);
    }

    /** The first max matches as items; pageInfo counts all matches. */
    private static JsonObject listResponse(String kind, List<CatalogueVideo> matches, int max,
                                           Function<CatalogueVideo, JsonObject> toItem) {
        JsonArray items = new JsonArray();
        matches.stream().limit(max).forEach(v -> items.add(toItem.apply(v)));
        return obj("kind", kind, "items", items, "pageInfo", obj("totalResults", matches.size(), "resultsPerPage", max));
    }

    /** A JSON object from name, value pairs (values: JsonElement, Number or String). */
    private static JsonObject obj(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = (String) namesAndValues[i];
            Object value = namesAndValues[i + 1];
            if (value instanceof JsonElement) {
                object.add(name, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(name, (Number) value);
            } else {
                object.addProperty(name, (String) value);
            }
        }
        return object;
    }

    /** maxResults as asked, 5 when absent, kept within 0..50. */
    private static int maxResults(Map<String, String> params) {
        String value = params.get("maxResults");
        int max = value == null ? DEFAULT_MAX_RESULTS : Integer.parseInt(value.trim());
        return Math.max(0, Math.min(MAX_MAX_RESULTS, max));
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** GET /thumbs/<id>/<default|medium|high>.png: a PNG of that size in one colour taken from the id. */
    private void serveThumbnail(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        int size = parts.length == 4 ? Arrays.asList(THUMB_SIZES).indexOf(parts[3].replace(".png", "")) : -1;
        boolean known = size >= 0 && parts[3].endsWith(".png")
                && catalogue.stream().anyMatch(v -> v.id.equals(parts[2]));
        if (!known) {
            sendError(exchange, 404, "Not Found", "notFound", "NOT_FOUND");
            return;
        }
        float hue = Math.floorMod(parts[2].hashCode() * 0x9E3779B9, 360) / 360f;
        send(exchange, 200, "image/png", solidPng(THUMB_DIMENSIONS[size][0], THUMB_DIMENSIONS[size][1],
                Color.getHSBColor(hue, 0.6f, 0.8f)));
    }

    static byte[] solidPng(int width, int height, Color colour) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(colour);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The API's error body: {"error":{"code":..,"message":..,"errors":[..],"status":..}}. */
    private static void sendError(HttpExchange exchange, int code, String message, String reason, String status) throws IOException {
        JsonArray errors = new JsonArray();
        errors.add(obj("message", message, "domain", "global", "reason", reason));
        sendJson(exchange, code, obj("error", obj("code", code, "message", message, "errors", errors, "status", status)));
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject body) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
