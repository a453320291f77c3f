// Stands in for the Health Monitor app's REST backend (the real server can't be had): the HTTP side.
package com.zalrilia.stubserver;

import static com.zalrilia.stubserver.Store.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;

/**
 * Serves the calls the app's utils.ServerCalls makes (paths of utils.HttpClient.HttpService) on
 * 127.0.0.1. Answers come from {@link Store}: the data file's look-ups and users, and records
 * seeded from it and changed by the save calls. Tokens from {@code POST Token} guard every call
 * but the app version and {@code Uploads/} (Glide loads pictures without a header).
 */
public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final int requestedPort;
    private final Store store;
    /** Issued access token -> its user; kept across {@link #reset()}. */
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer(int port, String dataPath) {
        this.requestedPort = port;
        this.store = new Store(Paths.get(dataPath));
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        store.deleteUploads();
    }

    /** Reloads the seed data and drops everything saved since; issued tokens stay valid. */
    public void reset() {
        store.reset();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String data = args.length > 1 ? args[1] : "stubs/server/backend-data.json";
        BackendServer backend = new BackendServer(port, data);
        backend.start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + backend.getPort() + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod().toUpperCase();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equalsIgnoreCase("Token") && method.equals("POST")) {
                token(ex, form(body));
            } else if (path.equalsIgnoreCase("api/Common/AppVersion") && method.equals("GET")) {
                send(ex, 200, store.appVersion());
            } else if (path.regionMatches(true, 0, "Uploads/", 0, 8) && method.equals("GET")) {
                byte[] picture = store.upload(path.substring(8));
                if (picture != null) send(ex, 200, "image/jpeg", picture);
                else send(ex, 404, json("Message", "No uploaded file named '" + path.substring(8) + "'."));
            } else {
                JsonObject user = authorize(ex.getRequestHeaders().getFirst("Authorization"));
                JsonElement answer = user == null ? null : route(method, path, form(ex.getRequestURI().getRawQuery()), body, user);
                if (user == null) send(ex, 401, json("Message", "Authorization has been denied for this request."));
                else if (answer == null) send(ex, 404, json("Message", "No HTTP resource matches " + method + " /" + path + "."));
                else send(ex, 200, answer);
            }
        } catch (RuntimeException e) {
            send(ex, 500, json("Message", "An error has occurred: " + e));
        } finally {
            ex.close();
        }
    }

    /** The api/ calls behind the token; null when nothing matches the verb and path. */
    private JsonElement route(String method, String path, Map<String, String> q, String body, JsonObject user) {
        String[] seg = path.split("/");
        if (seg.length < 3 || !seg[0].equalsIgnoreCase("api")) return null;
        String call = method + " " + (seg[1] + "/" + seg[2]).toLowerCase();
        String arg = seg.length > 3 ? seg[3] : null;
        String userName = user.get("Username").getAsString();
        switch (call) {
            case "GET tracking/getdivision": return store.lookup("Divisions", "Province", arg);
            case "GET tracking/getdistrict": return store.lookup("Districts", "Division", arg);
            case "GET tracking/gettehsils": return store.lookup("Tehsils", "District", q.get("id"));
            case "GET tracking/getlab": return json("Data", store.labs(q.get("Show")));
            case "GET tracking/getrelationscategory": return json("Data", store.lookup("RelationCategories", null, null));
            case "GET tracking/getrelations": return json("Data", store.lookup("Relations", "Category", q.get("code")));
            case "GET grididentifecation/getconsentddl": return json("res", store.lookup("ConsentReasons", null, null));
            case "GET common/getmediatype": return json("res", store.lookup("MediaTypes", null, null));
            case "GET tracking/getmedlist": return store.medicines();
            case "POST tracking/getconfirmedpaginglist": return store.page(body, user.get("UserId").getAsString());
            case "GET tracking/getchildlist": return store.children(arg);
            case "POST tracking/updatepatientexistances": return store.updateExistence(body);
            case "POST tracking/updatepatientstatusandclinical": return store.updateStatus(body);
            case "POST tracking/save": return store.saveContacts(body, userName);
            case "POST tracking/savesecreniginfo": return store.saveScreening(body);
            case "POST tracking/savesmartsamplingpateint": return store.saveSmartSampling(body, user);
            case "POST tracking/linkcontectsample": return store.linkBarcode(body);
            case "POST tracking/isbarcodeexist": return store.checkBarcode(body);
            case "POST tracking/savequarantinecheck": return store.saveQuarantine(body, userName);
            case "POST tracking/savecompliancecheck": return store.saveCompliance(body, userName);
            case "GET tracking/gethealtmoniterappcountsconfirmedpatients": return store.confirmedCounts(arg);
            case "GET tracking/gethealtmoniterappcountscontactpatients": return store.contactCounts(arg);
            default: return null;
        }
    }

    /** OAuth password grant: a fresh random token for the right user name and password. */
    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        JsonObject user = store.user(form.get("Username"), form.get("Password"));
        if (!"password".equals(form.get("grant_type"))) {
            send(ex, 400, json("error", "unsupported_grant_type"));
        } else if (user == null) {
            send(ex, 400, json("error", "invalid_grant", "error_description", "The user name or password is incorrect."));
        } else {
            byte[] raw = new byte[32];
            random.nextBytes(raw);
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
            tokens.put(token, user);
            send(ex, 200, json("access_token", token, "token_type", "bearer", "Role", user.get("Role"),
                    "HFCode", user.get("HFCode"), "UserId", user.get("UserId")));
        }
    }

    private JsonObject authorize(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        return tokens.get(header.substring(7).trim());
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
