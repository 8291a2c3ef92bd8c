/*
 * Stand-in for the app's outside servers, for runs and tests on this machine (not the real servers):
 * the config host's servers.json, the media API (api.php) that it lists, and the update host's
 * version.json with its APK. Everything is read from stubs/data, the posters from its posters/, and
 * worked out per request; "{self}" in the data files stands for this server's own address.
 * Start: bash stubs/run.sh [port]   (listens on 127.0.0.1)
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StubServer {
    private final HttpServer server;
    private final Path dir;
    public final String url;

    private StubServer(int port, Path dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves dir (data files and posters/) on the port; 0 takes a free one. */
    public static StubServer start(int port, Path dir) throws IOException {
        return new StubServer(port, dir);
    }

    public void stop() {
        server.stop(0);
    }

    private String read(String name) throws IOException {
        return Files.readString(dir.resolve(name)).replace("{self}", url);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/tv/servers.json") || path.equals("/tv/version.json")) {
                send(ex, 200, "application/json", read(path.substring(4)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/tv/app.apk") || path.startsWith("/posters/")) {
                Path file = dir.resolve(path.substring(1).replace("tv/", ""));
                if (!file.normalize().startsWith(dir) || !Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", Files.readAllBytes(file));
                }
            } else if (path.equals("/api.php")) {
                api(ex, query(ex.getRequestURI().getRawQuery()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            json(ex, 500, error(e.toString()));
        }
    }

    private void api(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject servers = JsonParser.parseString(read("servers.json")).getAsJsonObject();
        String token = null;
        for (JsonElement s : servers.getAsJsonArray("servers")) {
            if (s.getAsJsonObject().get("base_url").getAsString().startsWith(url)) token = s.getAsJsonObject().get("token").getAsString();
        }
        if (token == null || !token.equals(q.get("token"))) {
            json(ex, 403, error("Неверный токен"));
            return;
        }
        String action = q.getOrDefault("action", "") + "/" + q.getOrDefault("sub", "");
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        switch (action) {
            case "categories/" -> out.add("data", JsonParser.parseString(read("categories.json")));
            case "news/list" -> {
                List<JsonObject> found = new ArrayList<>();
                String category = q.get("category");
                String search = q.get("search");
                for (JsonElement el : news()) {
                    JsonObject item = el.getAsJsonObject();
                    boolean inCategory = category == null || List.of(item.get("category").getAsString().split(",")).contains(category);
                    boolean matches = search == null || item.get("title").getAsString().toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
                    if (inCategory && matches) found.add(item);
                }
                int limit = Math.max(1, Integer.parseInt(q.getOrDefault("limit", "40")));
                int from = (Math.max(1, Integer.parseInt(q.getOrDefault("page", "1"))) - 1) * limit;
                JsonArray page = new JsonArray();
                found.stream().skip(from).limit(limit).forEach(page::add);
                JsonObject data = new JsonObject();
                data.add("items", page);
                data.addProperty("total", found.size());
                out.add("data", data);
            }
            case "news/get" -> {
                String id = q.getOrDefault("id", "");
                for (JsonElement el : news()) {
                    if (el.getAsJsonObject().get("id").getAsString().equals(id)) {
                        out.add("data", el);
                        json(ex, 200, out);
                        return;
                    }
                }
                json(ex, 200, error("Материал " + id + " не найден"));
                return;
            }
            default -> {
                json(ex, 400, error("Неизвестное действие " + action));
                return;
            }
        }
        json(ex, 200, out);
    }

    private JsonArray news() throws IOException {
        return JsonParser.parseString(read("news.json")).getAsJsonArray();
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error", message);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/data").toAbsolutePath().normalize();
        System.out.println("stub server on " + start(port, dir).url + " serving " + dir);
    }
}
