/*
 * Stand-in for the app's backend and for Tenor's v1 API, which can't be reached here: one HTTP
 * server on loopback, written from the app's callers. It serves the catalogue and the Tenor-style
 * gifs from the data files beside it, records subscribed tokens, stores uploaded faces, registers
 * uploaded gif urls and checks a face swap's inputs. The swap itself is a renderer, which this
 * stand-in does not rebuild: a valid request is answered with a placeholder gif and mp4 it serves.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendStub {
    public static final String DEFAULT_FACE = "52b7b47b5f807e04db2367b6b6a6a082";

    private final Path data;
    private final Gson gson = new Gson();
    private HttpServer server;
    private String base;
    private JsonObject catalogue;
    private JsonArray tenorGifs;

    /** Tokens subscribed to the topic. */
    public final Set<String> subscribedTokens = ConcurrentHashMap.newKeySet();
    /** Uploaded faces by img_id. */
    public final Map<String, byte[]> faces = new ConcurrentHashMap<>();
    /** Gif ids that a swap accepts, with their urls: the catalogue's and the uploaded ones. */
    public final Map<String, String> gifs = new ConcurrentHashMap<>();
    /** The paths of the requests received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger uploadedGifs = new AtomicInteger();

    public BackendStub() {
        this(Paths.get("stubs", "backend", "data"));
    }

    public BackendStub(Path data) {
        this.data = data;
    }

    public BackendStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        catalogue = load("catalogue.json").getAsJsonObject();
        tenorGifs = load("tenor.json").getAsJsonObject().getAsJsonArray("results");
        for (JsonElement category : catalogue.getAsJsonArray("categories")) {
            for (JsonElement gif : category.getAsJsonObject().getAsJsonArray("gifs")) {
                gifs.put(gif.getAsJsonObject().get("gif_id").getAsString(), gif.getAsJsonObject().get("url").getAsString());
            }
        }
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return this;
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private JsonElement load(String name) throws IOException {
        String text = new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
        return new JsonParser().parse(text.replace("{base}", base));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String[] parts = path.substring(1).split("/");
        if (path.equals("/api/fetch_all_gifs")) {
            JsonObject answer = status("1");
            answer.addProperty("message", "");
            answer.add("data", catalogue);
            sendJson(exchange, answer);
        } else if (path.startsWith("/api/subscribe/latte/latte/") && parts.length == 5) {
            subscribedTokens.add(parts[4]);
            sendJson(exchange, status("1"));
        } else if (path.startsWith("/api/latte/preprocess/") && parts.length == 4) {
            preprocess(exchange);
        } else if (path.startsWith("/api/apply_swap/") && parts.length == 3) {
            applySwap(exchange, parseForm(readBody(exchange)));
        } else if (path.equals("/api/latte/upload")) {
            uploadGif(exchange, parseForm(readBody(exchange)));
        } else if (path.equals("/v1/trending")) {
            sendJson(exchange, page(tenorGifs, query));
        } else if (path.equals("/v1/search")) {
            sendJson(exchange, page(search(query.getOrDefault("q", "")), query));
        } else if (path.startsWith("/files/") && parts.length == 2 && Files.isRegularFile(data.resolve("files").resolve(parts[1]))) {
            String type = parts[1].endsWith(".gif") ? "image/gif" : "video/mp4";
            send(exchange, 200, type, Files.readAllBytes(data.resolve("files").resolve(parts[1])));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Stores the multipart part "file" as a new face. */
    private void preprocess(HttpExchange exchange) throws IOException {
        byte[] file = multipartPart(exchange, "file");
        if (file == null || file.length == 0) {
            sendJson(exchange, failure("0", "Upload failed", "No photo was received, please try again."));
            return;
        }
        String imgId = UUID.randomUUID().toString().replace("-", "");
        faces.put(imgId, file);
        JsonObject answer = status("1");
        answer.addProperty("img_id", imgId);
        sendJson(exchange, answer);
    }

    private void applySwap(HttpExchange exchange, Map<String, String> form) throws IOException {
        String imageId = form.getOrDefault("image_id", "");
        if (!DEFAULT_FACE.equals(imageId) && !faces.containsKey(imageId)) {
            sendJson(exchange, failure("0", "Generating failed", "Unknown face, please take a new photo."));
        } else if (!gifs.containsKey(form.getOrDefault("gif_id", ""))) {
            sendJson(exchange, failure("0", "Generating failed", "Unknown GIF."));
        } else {
            JsonObject answer = status("1");
            answer.addProperty("data", base + "files/swap.gif");
            answer.addProperty("mp4_url", base + "files/swap.mp4");
            sendJson(exchange, answer);
        }
    }

    private void uploadGif(HttpExchange exchange, Map<String, String> form) throws IOException {
        String url = form.getOrDefault("url", "");
        JsonObject answer = new JsonObject();
        if (url.isEmpty()) {
            answer.addProperty("status", 0);
            answer.add("message", message("Analyzing failed", "No GIF url was received."));
        } else {
            String id = "tenor_" + uploadedGifs.incrementAndGet();
            gifs.put(id, url);
            answer.addProperty("status", 1);
            answer.addProperty("data", id);
        }
        sendJson(exchange, answer);
    }

    private JsonArray search(String q) {
        String needle = q.toLowerCase(Locale.ROOT).trim();
        JsonArray found = new JsonArray();
        for (JsonElement gif : tenorGifs) {
            String text = gif.getAsJsonObject().get("title").getAsString() + " "
                    + gif.getAsJsonObject().get("tags").toString();
            // Matching here is a plain lower-cased substring test on the title plus the tags' JSON
            // text, kept in file order, and a blank q finds nothing; Tenor's v1 search instead
            // returns the results it ranks most relevant for the term.
            if (!needle.isEmpty() && text.toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(gif);
            }
        }
        return found;
    }

    /**
     * A page of limit results from pos on; next is the pos of the following page, "" after the last.
     */
    private JsonObject page(JsonArray all, Map<String, String> query) {
        String pos = query.get("pos");
        int from = pos == null ? 0 : pos.isEmpty() ? all.size() : Integer.parseInt(pos);
        // The limit is used as given: with limit=100 over 120 gifs, from 0, the loop takes 100
        // results and next is "100", whereas Tenor's v1 API caps limit at 50.
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        JsonArray results = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) {
            results.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("next", from + limit < all.size() ? String.valueOf(from + limit) : "");
        return answer;
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static JsonObject failure(String status, String title, String body) {
        JsonObject answer = status(status);
        answer.add("message", message(title, body));
        return answer;
    }

    private static JsonObject message(String title, String body) {
        JsonObject message = new JsonObject();
        message.addProperty("title", title);
        message.addProperty("body", body);
        return message;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(readBytes(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    /** The bytes of the named part of a multipart/form-data body, or null when it has none. */
    private static byte[] multipartPart(HttpExchange exchange, String name) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readBytes(exchange.getRequestBody());
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(marker))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"" + name + "\"")) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
