package com.zalrilia.healthmonitor;

import com.zalrilia.healthmonitor.Models.LoginResponse;
import com.zalrilia.healthmonitor.utils.HttpClient;
import com.zalrilia.healthmonitor.utils.ServerCalls;
import com.zalrilia.stubserver.BackendServer;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The backend's stand-in for tests: one per Robolectric sandbox (HttpClient keeps its first
 * address), on a free port, serving a copy of stubs/server/backend-data.json that a test may edit.
 */
final class TestBackend {
    private static BackendServer server;
    private static Path data;
    private static String seed;

    private TestBackend() {}

    /** Starts it once, points HttpClient at it and brings back the seed data. */
    static void start() {
        try {
            if (server == null) {
                seed = new String(Files.readAllBytes(Paths.get("stubs/server/backend-data.json")), "UTF-8");
                data = Files.createTempFile("backend-data", ".json");
                Files.write(data, seed.getBytes("UTF-8"));
                server = new BackendServer(0, data.toString());
                server.start();
                HttpClient.url = "http://127.0.0.1:" + server.getPort() + "/";
            }
            setData(seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Serves this data from now on, as the seed data. */
    static void setData(String json) throws IOException {
        Files.write(data, json.getBytes("UTF-8"));
        server.reset();
    }

    /** The compliance check the server stored last (the stand-in keeps these in memory only). */
    static JsonObject lastCompliance() throws ReflectiveOperationException {
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Field checks = store.getType().getDeclaredField("complianceChecks");
        checks.setAccessible(true);
        List<?> saved = (List<?>) checks.get(store.get(server));
        return (JsonObject) saved.get(saved.size() - 1);
    }

    static String seed() {
        return seed;
    }

    /** Signs in through ServerCalls and saves the sign-in as SplashActivity and LoginActivity do. */
    static void signIn(String user, String password) {
        AtomicReference<LoginResponse> answer = new AtomicReference<>();
        ServerCalls.getInstance().LogIn(user, password, new ServerCalls.OnLoginResult() {
            @Override
            public void onLoggedIn(LoginResponse response) {
                answer.set(response);
            }

            @Override
            public void onLoginFailed() {
                throw new AssertionError("sign-in refused");
            }

            @Override
            public void onRequestFailed(int code, String message) {
                throw new AssertionError(message);
            }
        });
        TestUtil.idleMainLooperUntil(() -> answer.get() != null, 10000);
        SharedPref pref = new SharedPref(AppController.getInstance());
        LoginResponse res = answer.get();
        pref.saveUserData(res.getAccessToken(), user, password, "", "", res.getHFCode(), res.getUserId(), res.getRole());
        pref.Saveloggedin("true");
    }
}
