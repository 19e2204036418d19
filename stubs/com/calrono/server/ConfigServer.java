/*
 * Stand-in for the SDK's own server, which cannot be had here (see README). On the JDK's HTTP
 * server, on a port of this machine's loopback address:
 * - POST /config answers {"ads": [...]} with the asked ad spaces ("ads": [{"id": ...}]) from a
 *   JSON file of ad spaces, every space when none is asked; an id the file lacks comes back
 *   {"id": ..., "invalid": true}.
 * - POST /event takes one event and prints it.
 * Run alone: mvn -q exec:java -Dexec.args="[port] [file]" (defaults 18080, stubs/ad_spaces.json).
 */
package com.calrono.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class ConfigServer {
    private final HttpServer server;
    private final JsonArray adSpaces;
    /**
     * Every request taken, its path under "path".
     */
    private final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<>());

    public ConfigServer(int port, String adSpacesFile) throws IOException {
        adSpaces = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(adSpacesFile)), StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> answer(exchange, config(read(exchange))));
        server.createContext("/event", exchange -> {
            System.out.println("event: " + read(exchange));
            answer(exchange, new JsonObject());
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<JsonObject> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject request = body.deepCopy();
            request.addProperty("path", exchange.getRequestURI().getPath());
            requests.add(request);
            return body;
        }
    }

    private JsonObject config(JsonObject request) {
        JsonArray answer = new JsonArray();
        JsonArray asked = request.getAsJsonArray("ads");
        if (asked == null || asked.size() == 0) {
            answer = adSpaces.deepCopy();
        } else {
            for (JsonElement ask : asked) {
                String id = ask.getAsJsonObject().get("id").getAsString();
                answer.add(find(id));
            }
        }
        JsonObject config = new JsonObject();
        config.add("ads", answer);
        return config;
    }

    private JsonObject find(String id) {
        for (JsonElement adSpace : adSpaces) {
            if (id.equals(adSpace.getAsJsonObject().get("id").getAsString())) {
                return adSpace.getAsJsonObject().deepCopy();
            }
        }
        JsonObject invalid = new JsonObject();
        invalid.addProperty("id", id);
        invalid.addProperty("invalid", true);
        return invalid;
    }

    private static void answer(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String file = args.length > 1 ? args[1] : "stubs/ad_spaces.json";
        ConfigServer server = new ConfigServer(port, file);
        System.out.println("config server stand-in on http://localhost:" + server.getPort() + " serving " + file);
    }
}
