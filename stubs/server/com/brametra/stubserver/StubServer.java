/*
 * Stand-in for the app's backend (the server behind IHttpService.HOST_URL, which can't be had).
 * A small in-process HTTP server on 127.0.0.1 at a free port: it keeps every user, token, record and
 * message in memory and computes each answer from the requests it got, in the envelope the app reads:
 * {"code":200,"msg":...,"obj":...}. An unknown token answers 1001, which the app treats as a forced
 * logout; a page that can't be given answers an error page instead. The route groups (accounts,
 * contacts and chat, records ...) register their paths here.
 */
package com.brametra.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class StubServer {

    public static final Logger LOG = Logger.getLogger("stubserver");
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A route answers a request; it returns the whole reply (see ok / fail). */
    public interface Route {
        JsonElement handle(Request request) throws Exception;
    }

    /** Thrown by a route to answer with an error code and message. */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** What a request carried: query, form and multipart fields, uploaded files, headers. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;

        Request(String path, byte[] body) {
            this.path = path;
            this.body = body;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String require(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Failure(400, "缺少参数 " + name);
            }
            return value;
        }

        public int getInt(String name, int defaultValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, java.util.function.Function<Request, String>> pages = new ConcurrentHashMap<>();
    private final Map<String, byte[]> storedFiles = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    public final Accounts accounts;
    public final Social social;
    public final Records records;

    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        accounts = new Accounts(this);
        social = new Social(this);
        records = new Records(this);
    }

    public StubServer start() {
        http.start();
        LOG.info("stub backend on " + baseUrl());
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's setting points at, e.g. http://127.0.0.1:4711/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Registers a route under its path, without the leading slash. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Registers an HTML page under its path, without the leading slash. */
    public void page(String path, java.util.function.Function<Request, String> html) {
        pages.put(path, html);
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Keeps an uploaded file and gives the absolute address it is served under. */
    public String storeFile(String name, byte[] data) {
        String key = newId() + "_" + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        storedFiles.put(key, data);
        return baseUrl() + "files/" + key;
    }

    public byte[] file(String url) {
        int at = url.indexOf("files/");
        return at < 0 ? null : storedFiles.get(url.substring(at + 6));
    }

    public static JsonObject ok(Object obj) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", "成功");
        reply.add("obj", obj instanceof JsonElement ? (JsonElement) obj : GSON.toJsonTree(obj));
        return reply;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.startsWith("files/")) {
            byte[] data = storedFiles.get(path.substring(6));
            send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
            return;
        }
        Request request = new Request(path, readAll(exchange.getRequestBody()));
        for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(request.body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/")) {
            Multipart.parse(type, request);
        }
        if (pages.containsKey(path)) {
            int status = 200;
            String html;
            try {
                html = pages.get(path).apply(request);
            } catch (Failure failure) {
                // The error page: an unknown or expired token (1001) answers 401, others their own code.
                status = failure.code == 1001 ? 401 : failure.code;
                html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>出错了</title></head><body>"
                        + "<h3>出错了</h3><p>" + Records.escape(failure.getMessage()) + "（" + failure.code + "）</p></body></html>";
            }
            send(exchange, status, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            return;
        }
        Route route = routes.get(path);
        if (route == null && request.get("url") != null) {
            route = routes.get(path + "?url=" + request.get("url"));
        }
        JsonElement reply;
        int status = 200;
        if (route == null) {
            status = 404;
            reply = fail(404, "no such path: " + path);
        } else {
            try {
                reply = route.handle(request);
            } catch (Failure failure) {
                reply = fail(failure.code, failure.getMessage());
            } catch (Exception e) {
                reply = fail(500, String.valueOf(e));
            }
        }
        LOG.fine(path + " " + request.params + " -> " + reply);
        send(exchange, status, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
