package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's two servers, sports-data.example:980 (its data API) and
 * push-backend.example:980 (push registrations), which cannot be reached here. Both names point at
 * 127.0.0.1 through stubs/hosts. It answers from a JSON file (stubs/data.json unless another is
 * given): rows newer than the unix in the path, tweets ten at a time, and it records the push ids
 * it is sent among the requests it logs. Bodies are gzipped when the request asks for it.
 */
public class StubServer {

    private static final int PORT = 980;
    private static HttpServer server;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final JsonObject data;

    private StubServer(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/data.json"));
    }

    /** Starts serving the data file, stopping a server started before. */
    public static synchronized void start(Path dataFile) throws IOException {
        // Port 980 stays bound until the old server stops, so binding again first would fail.
        stop();
        // Each start begins with an empty request log.
        requests.clear();
        StubServer stub = new StubServer(JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", stub::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests answered so far, each as method and path. */
    public static List<String> requests() {
        // A copy, so callers can iterate it while requests keep arriving.
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Logged before answering, so requests answered 404 are listed too.
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        // A leading slash makes p[0] empty, and split drops trailing empty parts, so "/api/x/"
        // gives three parts.
        String[] p = exchange.getRequestURI().getPath().split("/");
        JsonElement body = null;
        try {
            body = answer(exchange.getRequestMethod(), p);
        } catch (RuntimeException e) {
            // a malformed path: answered as not found
        }
        if (body == null) {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (encoding != null && encoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            // The gzip trailer is written only on close, so the stream must close before
            // toByteArray.
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length is taken after compression, so it matches the bytes written.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The body for a request split at its slashes (p[0] is empty, p[1] is "api"), or null. */
    private JsonElement answer(String method, String[] p) {
        if (p.length < 3 || !p[1].equals("api")) {
            return null;
        }
        // PUT /api/gcm/<id>: the id appears only in the request log.
        if (method.equals("PUT") && p[2].equals("gcm") && p.length == 4) {
            return new JsonObject();
        }
        if (!method.equals("GET")) {
            return null;
        }
        // Key is the endpoint plus the count of parts after it, e.g. /api/new2/0/0/0/0 gives
        // "new2/4".
        switch (p[2] + "/" + (p.length - 3)) {
            case "new2/4": {
                JsonObject all = new JsonObject();
                all.add("events", newer("events", num(p[3]), r -> true));
                all.add("races", newer("races", num(p[4]), r -> true));
                all.add("m", newer("scores", num(p[5]), score(1516, 1, 1)));
                all.add("w", newer("scores", num(p[6]), score(1516, 2, 1)));
                return wrap(all);
            }
            case "resrace/3": {
                JsonObject both = new JsonObject();
                // p[4] limits the race and p[5] the results, the reverse of the order they are
                // added in.
                both.add("results", newer("results", num(p[5]), race(p[3])));
                both.add("race", newer("races", num(p[4]), race(p[3])));
                return wrap(both);
            }
            case "results/2":
                return newer("results", num(p[4]), race(p[3]));
            case "stats/5":
                // /api/stats/score/<season>/<cat>/<type>/<unix>.
                return p[3].equals("score")
                        ? newer("scores", num(p[7]), score(num(p[4]), num(p[5]), num(p[6])))
                        : null;
            case "stats/4":
                return p[3].equals("shooting")
                        ? newer("shooting", num(p[6]), r -> num(r, "season") == num(p[4]) && num(r, "cat") == num(p[5]))
                        : null;
            case "twitter/2":
                return p[3].equals("offset") ? tweets(num(p[4])) : null;
            default:
                return null;
        }
    }

    /** The rows of a table with a unix greater than the one asked for that also match. */
    private JsonArray newer(String table, long unix, Predicate<JsonObject> match) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonObject row = e.getAsJsonObject();
            // Strictly greater, so asking with the newest unix returns an empty array.
            if (num(row, "unix") > unix && match.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Ten tweets from the n-th on, newest first. */
    private JsonArray tweets(long from) {
        List<JsonObject> all = new ArrayList<>();
        data.getAsJsonArray("tweets").forEach(e -> all.add(e.getAsJsonObject()));
        // id_str is compared as a number, not as text.
        all.sort((a, b) -> Long.compare(num(b, "id_str"), num(a, "id_str")));
        JsonArray out = new JsonArray();
        // With 25 tweets, from 20 gives the five at positions 20 to 24; from 25 or beyond gives
        // none.
        for (long i = from; i < Math.min(from + 10, all.size()); i++) {
            out.add(all.get((int) i));
        }
        return out;
    }

    private static Predicate<JsonObject> score(long season, long cat, long type) {
        return r -> num(r, "season") == season && num(r, "cat") == cat && num(r, "type") == type;
    }

    private static Predicate<JsonObject> race(String raceId) {
        return r -> r.get("race_id").getAsString().equals(raceId);
    }

    private static JsonArray wrap(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static long num(JsonObject row, String field) {
        return row.get(field).getAsLong();
    }

    private static long num(String s) {
        return Long.parseLong(s);
    }
}
