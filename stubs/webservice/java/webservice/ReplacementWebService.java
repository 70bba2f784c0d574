/*
 * Replacement of the app's web service (JudoproConstants.WS_ENDPOINT), a server that can't be had
 * here: a plain HTTP server on 127.0.0.1 that answers the app's signed POSTs from the JSON data
 * files of a folder (stubs/webservice/data), one file per path. Runs and tests start it and point
 * WS_ENDPOINT at it.
 */
package webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import fr.evbelix.judopro.pluginandroid.util.JudoproConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

public class ReplacementWebService {

    public static final Path DATA = Paths.get("stubs", "webservice", "data");

    /**
     * Paths that answer the item of their data file whose id is the request's "id".
     */
    private static final List<String> DETAIL_PATHS = Arrays.asList("/athlete", "/centerDetail", "/associationDetail", "/newsDetail");

    private final Path data;
    private final HttpServer server;

    public ReplacementWebService(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts the server and returns its endpoint, the value for JudoproConstants.WS_ENDPOINT.
     */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            if (!isSigned(request)) {
                reply(exchange, 403, "{}");
                return;
            }
            Path file = data.resolve(path.substring(1) + ".json");
            if (!Files.isRegularFile(file)) {
                reply(exchange, 404, "{}");
                return;
            }
            JsonElement content = JsonParser.parseString(Files.readString(file));
            if (DETAIL_PATHS.contains(path)) {
                content = findById(content.getAsJsonArray(), request.get("id"));
            } else if (path.equals("/news") && exchange.getRequestURI().getQuery() != null) {
                content = page(content.getAsJsonObject(), exchange.getRequestURI().getQuery());
            }
            if (content == null) {
                reply(exchange, 404, "{}");
            } else {
                reply(exchange, 200, content.toString());
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "{}");
        }
    }

    private static boolean isSigned(JsonObject request) {
        String timestamp = request.get("timestamp").getAsString();
        return JudoproConstants.WS_CALLER_ID.equals(request.get("wsCallerId").getAsString())
                && DigestUtils.sha1Hex(JudoproConstants.WS_CALLER_SECRET + timestamp).equals(request.get("hash").getAsString());
    }

    private static JsonElement findById(JsonArray items, JsonElement id) {
        for (JsonElement item : items) {
            if (id != null && item.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) {
                return item;
            }
        }
        return null;
    }

    /**
     * "count=2&offset=3" keeps the third and fourth news: offset 1 is the first item.
     */
    private static JsonObject page(JsonObject news, String query) {
        int count = 0;
        int offset = 1;
        for (String param : query.split("&")) {
            String[] pair = param.split("=");
            if (pair[0].equals("count")) {
                count = Integer.parseInt(pair[1]);
            } else if (pair[0].equals("offset")) {
                offset = Integer.parseInt(pair[1]);
            }
        }
        JsonArray all = news.getAsJsonArray("newsDto");
        JsonArray page = new JsonArray();
        for (int i = offset - 1; i >= 0 && i < all.size() && page.size() < count; i++) {
            page.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("newsDto", page);
        return result;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
